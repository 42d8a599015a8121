/*
 * Drives the interaction tab inside the main tab screen under Robolectric: with no login the
 * handy-shoot entry starts the login screen, after a saved login it starts the handy-shoot screen,
 * and the two-dimensional code entry starts the scanner. Each check pops the next started intent
 * recorded on the application, so the clicks and the pops must stay in the same order.
 */
package com.dradelor.ui.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dradelor.ApiTestSupport;
import com.dradelor.MainTabActivity;
import com.dradelor.R;
import com.dradelor.init.LoginModel;
import com.dradelor.ui.center.LoginActivity;
import com.galtevik.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The interaction tab: handy shoot asks for a login first, QR scan opens the scanner.
 */
public class InteractionActivityTest extends ApiTestSupport {

	@After
	public void logOff() {
		LoginModel.logOff();
	}

	@Test
	public void tabOpensHandyShootAfterLoginAndTheScanner() {
		// Clears any login left over, since the first click must find none.
		LoginModel.logOff();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.getTabHost().setCurrentTabByTag("active");
		// The tab's activity exists only after switching to its tag, and is reached through the
		// parent's local activity manager.
		InteractionActivity tab = (InteractionActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(tab.getString(R.string.tab_interaction), ((TextView) tab.findViewById(R.id.bar_title)).getText().toString());

		tab.findViewById(R.id.interactive_handy_shoot).performClick();
		assertEquals(LoginActivity.class.getName(), next(tab));

		LoginModel.saveLogin("U0001", "s1", "13800000001");
		tab.findViewById(R.id.interactive_handy_shoot).performClick();
		assertEquals(HandyShootActivity.class.getName(), next(tab));

		tab.findViewById(R.id.interactive_dimession_code).performClick();
		assertEquals(CaptureActivity.class.getName(), next(tab));
		// Three clicks started three screens and each was popped once, so no other start happened.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
	}

	/** the screen the tab started (a tab's activity starts screens through its parent) */
	private static String next(InteractionActivity tab) {
		// getNextStartedActivity removes the intent it returns, so each call yields the following
		// start; the tab argument is not read.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}
}
