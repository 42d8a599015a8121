/*
 * Starts a Sina Weibo share by constructing a SinaWeiBoShare from the context and content.
 */
package com.common.share.util;

import android.content.Context;

public class SinaWeiBoShareUtil {

    public static void share(Context context, ShareContent shareContent) {
        new SinaWeiBoShare(context, shareContent);
    }
}
