/*
 * Checks the prize screens against the seeded server: the integral list, the prize detail with its
 * exchange flow, and the map screen placing the prize's provider. A detail is opened with a
 * prize_id extra and the tests wait until its name is filled before tapping, since taps before the
 * prize loads do nothing. Exchanges are confirmed by toast and by reading acrdt_cnt back from the
 * server, while offline and a replaced session cover the failure paths.
 */
package com.dradelor.ui.center;

import static com.dradelor.ui.center.LoginAndCentreTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.baidu.mapapi.map.MapView;
import com.dradelor.R;
import com.dradelor.init.LoginModel;
import com.dradelor.map.LocationOverlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The integral list (J17), prize detail and exchange (J18), and the prize's place on the map. */
public class IntegralPrizeTest extends CenterTestSupport {

	/**
	 * A non-empty name is taken as the sign that the detail request has answered; which prize
	 * loaded is not checked.
	 */
	private PrizeDetailActivity prize(String id) {
		Intent intent = new Intent().putExtra("prize_id", id);
		PrizeDetailActivity detail = open(PrizeDetailActivity.class, intent);
		waitFor("the prize", () -> !text(detail, R.id.prize_name).isEmpty());
		return detail;
	}

	@Test
	public void listOpensThePrizeWhichIsExchangedAgainstTheCredit() throws Exception {
		IntegralActiveListActivity integral = open(IntegralActiveListActivity.class, null);
		waitFor("the prizes", () -> rows(integral) == 5);
		assertEquals("积分兑好礼", text(integral, R.id.active_title));
		// The row is tapped before login, but follow only creates the detail afterwards, so it
		// loads with PHONE_1 logged in and 300 credits.
		list(integral).performItemClick(null, 1, 0);
		loginAs(PHONE_1, "123456");
		PrizeDetailActivity detail = follow(integral, PrizeDetailActivity.class);
		waitFor("the prize", () -> "电影票两张".equals(text(detail, R.id.prize_name)));
		assertEquals("所需积分：200", text(detail, R.id.prize_intergral));

		detail.findViewById(R.id.prize_exchange_submit).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("the exchange", () -> str(R.string.prize_exchange_success).equals(toast()));
		// 300 available less the 200 needed leaves 100 on the server.
		assertEquals("100", serverUser().getString("acrdt_cnt"));
		// the credit left is read again: 100 is not enough for a second one
		waitFor("the credit refreshed", () -> detail.avalIntegral == 100);
		detail.findViewById(R.id.prize_exchange_submit).performClick();
		assertEquals(str(R.string.prize_intergral_not_enough), toast());
	}

	@Test
	public void notEnoughCreditAndSoldOut() throws Exception {
		loginAs("13800000002", "654321");
		PrizeDetailActivity detail = prize("PRZ002");
		detail.findViewById(R.id.prize_exchange_submit).performClick();
		assertEquals(str(R.string.prize_intergral_not_enough), toast());
		// The refused exchange never reached the server: 40 credits is less than the prize needs
		// and stays unchanged.
		assertEquals("40", serverUser().getString("acrdt_cnt"));
		PrizeDetailActivity sold = prize("PRZ003");
		assertFalse(sold.findViewById(R.id.prize_exchange_submit).isEnabled());
	}

	@Test
	public void loginFromThePrizeThenExchange() throws Exception {
		// Built directly rather than through open, so the lifecycle can be driven by hand; the
		// test destroys it itself at the end.
		ActivityController<PrizeDetailActivity> c = Robolectric
				.buildActivity(PrizeDetailActivity.class, new Intent().putExtra("prize_id", "PRZ004")).setup();
		PrizeDetailActivity detail = c.get();
		waitFor("the prize", () -> !text(detail, R.id.prize_name).isEmpty());
		detail.findViewById(R.id.prize_exchange_submit).performClick();
		assertEquals(LoginActivity.class.getName(), started(detail));
		// Stopping, logging in, then restarting and resuming plays out the return from the login
		// screen; the credit is read again on the way back, 300 for this user.
		c.pause().stop();
		loginAs(PHONE_1, "123456");
		c.restart().resume();
		waitFor("the credit after login", () -> detail.avalIntegral == 300);
		detail.findViewById(R.id.prize_exchange_submit).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		waitFor("the exchange", () -> str(R.string.prize_exchange_success).equals(toast()));
		c.pause().stop().destroy();
	}

	@Test
	public void tapsBeforeThePrizeHasLoadedOpenNothing() throws Exception {
		loginAs(PHONE_1, "123456");
		offline(() -> {
			PrizeDetailActivity detail = open(PrizeDetailActivity.class, new Intent().putExtra("prize_id", "PRZ001"));
			// The condition holds at once, so only the clicks that follow are checked against the
			// failed load.
			waitFor("the failed load", () -> true);
			for (int id : new int[] { R.id.prize_exchange_submit, R.id.location_image, R.id.telephone_image })
				detail.findViewById(id).performClick();
			// Neither the exchange, map nor phone entry starts anything while no prize is loaded.
			assertNull(started(detail));
		});
	}

	@Test
	public void lostSessionSendsTheUserToLogin() throws Exception {
		loginAs(PHONE_1, "123456");
		// Keeps the user id but replaces the session with one the server does not know, so the
		// next request finds it ended.
		LoginModel.saveLogin(LoginModel.getUserId(), "ended", PHONE_1);
		PrizeDetailActivity detail = open(PrizeDetailActivity.class, new Intent().putExtra("prize_id", "PRZ001"));
		// The detail screen finishes itself on the lost session, clears the saved login and starts
		// the login screen.
		waitFor("the login screen", detail::isFinishing);
		assertFalse(LoginModel.isLogin());
		assertEquals(LoginActivity.class.getName(), started(detail));
	}

	@Test
	public void showsThePrizeProviderOnTheMap() {
		PrizeDetailActivity detail = prize("PRZ001");
		detail.findViewById(R.id.location_image).performClick();
		LocationOverlay map = follow(detail, LocationOverlay.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// Both values are in millionths of a degree, as the E6 getters return them, and one
		// overlay marks the spot.
		assertEquals(26571000, view.getMapCenter().getLatitudeE6());
		assertEquals(106712000, view.getMapCenter().getLongitudeE6());
		assertEquals(1, view.getOverlays().size());

		// Empty lat and lng make the map screen finish at once with the invalid-location toast.
		LocationOverlay none = open(LocationOverlay.class, new Intent().putExtra("lat", "").putExtra("lng", ""));
		assertTrue(none.isFinishing());
		assertEquals(str(R.string.valid_location_info), toast());
	}
}
