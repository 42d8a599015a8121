/*
 * Launches the app from its manifest launcher intent and follows each path to MainTabActivity: the
 * first-boot guide, the later-boot splash timing, double-Back exit, and notification extras that
 * route to a detail screen. showTabs starts the tab activity from the intent the welcome screen
 * sent, waits through waitFor until the news list shows, and then write saves a screenshot and the
 * visible texts. The NATIVE graphics mode is what lets root.draw render real pixels into the saved
 * PNG.
 */
package com.dradelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.dradelor.init.Global;
import com.dradelor.ui.convience.CityConvenienceDetailActivity;
import com.dradelor.ui.news.NewsDetailActivity;

/**
 * The start (README): the app in Robolectric as its host, against the API replacement. The application and the
 * launcher activity come from the manifest; each launch ends on MainTabActivity, whose screen is written to
 * target/start-*.png and its texts to target/start-*.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ApiTestSupport {

	@Test
	public void firstLaunchShowsTheGuideThenTheTabs() throws Exception {
		Activity welcome = launch();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.startViewPager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Jumps without animation to the third guide page; idling then lets the pager build its
		// page views.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// go starts unset; the loop takes the go button of whichever child page shows it, because
		// the pager holds more than one page at a time.
		View go = pager.findViewWithTag(null);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(R.id.welcome_step_go).getVisibility() == View.VISIBLE)
				go = pager.getChildAt(i).findViewById(R.id.welcome_step_go);
		go.performClick();
		showTabs(welcome, "first");
	}

	@Test
	public void laterLaunchShowsTheSplashForFourSeconds() throws Exception {
		// Marks an earlier boot, so the welcome screen skips the guide and shows the splash.
		Global.getInstance().flagNotFirstBoot();
		Activity welcome = launch();
		assertEquals(View.GONE, welcome.findViewById(R.id.startViewPager).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		// At 3900 ms nothing has started yet; the next 100 ms, reaching 4000 ms, is what starts
		// the tabs.
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		showTabs(welcome, "later");
	}

	@Test
	public void backTwiceWithinTenSecondsExits() {
		MainTabActivity.backTime = 0; // no Back of an earlier test (the time is static)
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The first Back only shows the exit hint toast; a second Back within the window finishes
		// the activity.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!tabs.isFinishing());
		assertEquals(tabs.getString(R.string.exit_app_hint), ShadowToast.getTextOfLatestToast());
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void notificationTapOpensTheNamedScreenWithItsId() {
		// The tap names the target screen class in clazz, and msgType "0" makes the id travel as
		// news_id.
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.putExtra("bussId", "N0001").putExtra("msgType", "0").putExtra("clazz", NewsDetailActivity.class);
		Robolectric.buildActivity(MainTabActivity.class, tap).setup();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("N0001", started.getStringExtra("news_id"));
		// with no message type the id goes as a convenience id
		Intent noType = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.putExtra("bussId", "CVN001").putExtra("clazz", CityConvenienceDetailActivity.class);
		Robolectric.buildActivity(MainTabActivity.class, noType).setup();
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("CVN001", started.getStringExtra("conv_id"));
	}

	/** The launcher activity of the manifest, started as the launcher starts it. */
	private Activity launch() throws Exception {
		// Asks the package manager for the launcher intent, then loads its component class so the
		// activity is built as the manifest declares it.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	private void showTabs(Activity welcome, String name) throws Exception {
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// The welcome screen must finish itself once it has started the tabs.
		assertTrue(welcome.isFinishing());
		// visible() attaches the window, so the views are laid out and can be drawn later.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().visible().get();
		TabHost host = tabs.getTabHost();
		assertEquals(4, host.getTabWidget().getTabCount());
		View root = tabs.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		// Texts are collected afresh on each pass; the condition wants the label 推荐 on screen and
		// at least one row in a list.
		waitFor("the first news rows", () -> {
			texts.setLength(0);
			collectTexts(root, texts);
			return texts.indexOf("推荐") >= 0 && newsRows(root) > 0;
		});
		write(root, texts, name);
	}

	/** Rows shown by the lists on screen. */
	private static int newsRows(View v) {
		// Counts the children of each ListView and recurses through every group, so nested lists
		// add up; a list's children are only the rows it has laid out.
		int rows = v instanceof ListView ? ((ListView) v).getChildCount() : 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				rows += newsRows(((ViewGroup) v).getChildAt(i));
		return rows;
	}

	private static void collectTexts(View v, StringBuilder out) {
		// Views that are not VISIBLE are skipped with their whole subtree, so only texts on screen
		// are kept.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), out);
	}

	private static void write(View root, CharSequence texts, String name) throws Exception {
		File dir = new File("target");
		dir.mkdirs();
		// createBitmap needs a non-zero width and height, which the layout from visible()
		// provides.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// Files go under target named after the run, e.g. start-first.png and start-first.txt.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "start-" + name + ".png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter out = new PrintWriter(new File(dir, "start-" + name + ".txt"), "UTF-8")) {
			out.print(texts);
		}
	}
}
