/*
 * Plays a tapped notification into the app's push receiver. tap wraps JSON content in a
 * MiPushMessage, delivers it through MiPushClient as a clicked message, idles the main looper so
 * the receiver runs, and returns the first activity the app started. With no running task the
 * receiver opens MainTabActivity with the id in bussId, and MainTabActivity then opens the detail
 * screen. With MainTabActivity registered as the running task, ctt_type and news_type pick the
 * screen directly. tapped asserts which screen was opened, and next skips other started activities
 * until it finds the one wanted.
 */
package com.dradelor.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradelor.ApiTestSupport;
import com.dradelor.MainTabActivity;
import com.dradelor.ui.center.IntegralActiveListActivity;
import com.dradelor.ui.convience.CityConvenienceDetailActivity;
import com.dradelor.ui.convience.DiscountDetailActivity;
import com.dradelor.ui.convience.NoticeDetailActivity;
import com.dradelor.ui.news.NewsDetailActivity;
import com.dradelor.ui.news.NewsVideoActivity;
import com.dradelor.util.UUIDSystem;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: at start the app registers with its client id as alias and account; a tapped notification is handed
 * by the push stand-in to the app's receiver, which opens the screen it names, through MainTabActivity when the
 * app is not running.
 */
public class MiPushMessageReceiverTest extends ApiTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushedNewsOpensItsDetailThroughMainTabOnAColdStart() {
		// No task is registered in this test, so the app counts as not running and the tap goes
		// through MainTabActivity.
		Intent main = tap("{\"ctt_type\":\"01\",\"push_ctt\":\"N0001\",\"news_type\":\"1\"}");
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("N0001", main.getStringExtra("bussId"));

		// Setting up MainTabActivity with the push intent makes it start the news detail; next is
		// used because other activities may be started before it.
		Robolectric.buildActivity(MainTabActivity.class, main).setup();
		Intent detail = next(NewsDetailActivity.class);
		assertEquals("N0001", detail.getStringExtra("news_id"));
	}

	@Test
	public void eachKindOpensItsScreenDirectlyWhileTheAppRuns() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, MainTabActivity.class);
		// One task with MainTabActivity as both top and base is the running-app case; it lasts for
		// every tap below.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		// A news item with news_type 3 opens the video screen, not NewsDetailActivity, still with
		// news_id.
		assertEquals("N0003", tapped("{\"ctt_type\":\"01\",\"push_ctt\":\"N0003\",\"news_type\":\"3\"}", NewsVideoActivity.class)
				.getStringExtra("news_id"));
		// Kinds 02, 03 and 04 pass push_ctt in the conv_id extra; kind 05 opens its list with no
		// id.
		assertEquals("NTF001", tapped("{\"ctt_type\":\"02\",\"push_ctt\":\"NTF001\"}", NoticeDetailActivity.class)
				.getStringExtra("conv_id"));
		assertEquals("CVN001", tapped("{\"ctt_type\":\"03\",\"push_ctt\":\"CVN001\"}", CityConvenienceDetailActivity.class)
				.getStringExtra("conv_id"));
		assertEquals("EVT001", tapped("{\"ctt_type\":\"04\",\"push_ctt\":\"EVT001\"}", DiscountDetailActivity.class)
				.getStringExtra("conv_id"));
		tapped("{\"ctt_type\":\"05\"}", IntegralActiveListActivity.class);
		// an unknown kind brings the app forward, with no screen to open
		assertFalse(tapped("{\"ctt_type\":\"00\"}", MainTabActivity.class).hasExtra("clazz"));
		// live news (type 6) has no push screen, and a message that is not JSON is dropped
		assertNull(tap("{\"ctt_type\":\"01\",\"push_ctt\":\"N0006\",\"news_type\":\"6\"}"));
		assertNull(tap("not json"));
	}

	@Test
	public void startRegistersForPushWithTheClientIdAsAliasAndAccount() {
		String clientId = UUIDSystem.getUUID(app);
		assertNotNull(MiPushClient.getRegId(app));
		// Alias and account lists must each hold exactly the client id once, so a second or
		// different entry fails the list comparison.
		assertEquals(Collections.singletonList(clientId), MiPushClient.getAllAlias(app));
		assertEquals(Collections.singletonList(clientId), MiPushClient.getAllUserAccount(app));
	}

	/** The user taps a notification with this content; returns the activity the app started, or null. */
	private Intent tap(String content) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(content);
		MiPushClient.deliverMessage(app, MiPushClient.KIND_CLICKED, message);
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each tap sees only what its own
		// delivery started, or null when nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent tapped(String content, Class<?> screen) {
		Intent started = tap(content);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}

	private Intent next(Class<?> screen) {
		Intent started;
		// Each pass removes one started intent, so intents before the match are dropped; if the
		// queue runs out first, the test fails with the screen's name.
		while ((started = shadowOf(app).getNextStartedActivity()) != null)
			if (screen.getName().equals(started.getComponent().getClassName()))
				return started;
		throw new AssertionError(screen.getName() + " was not started");
	}
}
