/*
 * Drives QQZoneShareUtil.share twice against a Robolectric activity: the first share's sign-in
 * request is answered as cancelled and the second's with a token. It then checks the callback
 * results and the Open API call recorded on the Tencent instance. The helper signIn takes the
 * sign-in activity the share started for a result and feeds QQ's reply back through
 * TencentOAuthClient.onSsoAuthReturn, so each share must be followed by exactly one signIn.
 */
package com.common.share.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.common.share.oauth.TencentOAuthClient;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The QQ Zone share: QQ signs in first (its answer comes back as an activity result), then the Open API call. */
@RunWith(RobolectricTestRunner.class)
public class QQZoneShareUtilTest {

	@Test
	public void sharesAfterSignInAndFailsWhenSignInIsCancelled() {
		ReflectionHelpers.setStaticField(Tencent.class, "sInstance", null); // no session of an earlier test
		Activity activity = Robolectric.setupActivity(Activity.class);
		TencentOAuthClient qq = new TencentOAuthClient(activity);
		List<String> results = new ArrayList<String>();
		ShareCallback callback = new ShareCallback() {
			@Override
			public void OnSentComplete(int ret, String msg) {
				results.add("sent " + ret);
			}

			@Override
			public void OnSentFailed(int ret, String msg) {
				results.add("failed " + ret);
			}
		};
		ShareContent news = new ShareContent.Builder().setTitle("图集：春到花溪湿地公园")
				.setWebUrl("http://m.newsapp.example/news/N0002").build();

		// With no session, the share has to ask for a sign-in first, which signIn then answers.
		QQZoneShareUtil.share(activity, news, callback, qq);
		signIn(activity, qq, Activity.RESULT_CANCELED, null);
		QQZoneShareUtil.share(activity, news, callback, qq);
		signIn(activity, qq, Activity.RESULT_OK, "{\"access_token\":\"t1\",\"expires_in\":3600}");
		// The cancelled sign-in reports failure with code -6 and the signed-in share reports 0;
		// the order ties each result to its own share.
		assertEquals("[failed -6, sent 0]", results.toString());
		// The assertions below rely on createInstance with the same app id returning the instance
		// the share used, so its recorded graph path and params can be read.
		Tencent tencent = Tencent.createInstance(TencentOAuthClient.APP_ID, activity);
		assertEquals("share/add_share", tencent.lastGraphPath);
		assertEquals("图集：春到花溪湿地公园", tencent.lastParams.getString("title"));
		assertEquals("http://m.newsapp.example/news/N0002", tencent.lastParams.getString("url"));
	}

	/** QQ's answer to the sign-in that the share asked for. */
	private static void signIn(Activity activity, TencentOAuthClient qq, int result, String response) {
		// Takes the oldest activity started for a result; it must be the QQ login action, and its
		// request code is passed back so the client can match the reply to its request.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Tencent.ACTION_LOGIN, asked.intent.getAction());
		qq.onSsoAuthReturn(asked.requestCode, result, new Intent().putExtra(Tencent.KEY_RESPONSE, response));
	}
}
