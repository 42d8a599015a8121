/*
 * All the work happens in the constructor: it builds the Weibo share page URL from the content and
 * starts an ACTION_VIEW intent for it, so the object needs no further use.
 */
package com.common.share.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 分享到新浪微博: opens Weibo's share page (service.weibo.com) with the link and, as the text,
 * the title and description. The Weibo app or browser takes it from there; nothing is
 * reported back.
 */
public class SinaWeiBoShare {

    static final String SHARE_PAGE = "http://service.weibo.com/share/share.php";

    public SinaWeiBoShare(Context context, ShareContent content) {
        // A null title becomes "" and a description is added after a space: "News" and "Today"
        // give "News Today", while a null title with "Today" gives " Today".
        String text = content.getTitle() == null ? "" : content.getTitle();
        if (content.getDescription() != null) text += " " + content.getDescription();
        Uri.Builder uri = Uri.parse(SHARE_PAGE).buildUpon().appendQueryParameter("title", text);
        if (content.getWebUrl() != null) uri.appendQueryParameter("url", content.getWebUrl());
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }
}
