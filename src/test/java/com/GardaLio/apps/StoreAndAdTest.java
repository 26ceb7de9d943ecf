/*
 * Checks which link each store item of the options menu opens, and that the ad slot stays empty.
 * setUp opens Audio48035 once per test; opened feeds a menu item to onOptionsItemSelected and pops
 * the intent it started. With Robolectric's activity checking turned on, only intents that resolve
 * can start, which steers the screen from the market link to the web link and then to a toast.
 */
package com.GardaLio.apps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The screen's store links and its ad slot. */
@RunWith(RobolectricTestRunner.class)
public final class StoreAndAdTest {
	private static final String WEB = "http://play.google.com/store/apps/details?id=com.GardaLio.apps";
	private AndroidHost host;
	private ActivityController<Audio48035> controller;
	private Audio48035 screen;

	@Before
	public void setUp () throws Exception {
		host = new AndroidHost();
		controller = Robolectric.buildActivity(Audio48035.class).setup();
		screen = controller.get();
		host.run();
	}

	@Test
	public void storeItemsViewTheirMarketLinks () {
		assertEquals("market://details?id=com.GardaLio.apps", opened(R.string.market_app));
		assertEquals("market://developer?id=GardaLio", opened(R.string.market_developer));
	}

	@Test
	public void webLinkOpensWhenNoStoreAppDoes () {
		// With checking on, starting an intent that no activity handles throws
		// ActivityNotFoundException instead of being recorded.
		shadowOf(host.app).checkActivities(true);
		// Only this exact web view intent resolves, so the market intent still fails and the
		// screen must fall back to the web link.
		shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
			new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), new ResolveInfo());
		assertEquals(WEB, opened(R.string.market_app));
	}

	@Test
	public void toastWhenNoLinkOpens () {
		shadowOf(host.app).checkActivities(true);
		screen.onOptionsItemSelected(new RoboMenuItem(R.string.market_app));
		// Nothing started shows that both the market and the web intents failed.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Unable to open the store", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adSlotStaysEmptyThroughPauseResumeAndClose () {
		controller.pause().resume();
		// The slot must have no children after a pause and resume, and closing through destroy
		// must not throw.
		assertEquals(0, ((ViewGroup) screen.findViewById(R.id.ad_slot)).getChildCount());
		controller.pause().stop().destroy();
	}

	/** @return The link that the options item views. */
	private String opened (int item) {
		assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(item)));
		// getNextStartedActivity removes the intent it returns, so each call checks one start; a
		// null here fails with a NullPointerException.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
}
