/*
 * Turns store sub links into launchable links and opens them. extractAppId pulls the id query
 * value out with a regex, and resolveMarketId prefixes that value with the alternate store's link.
 * openMarketLink tries the given link first, falls back to the web link, and shows a toast when
 * neither opens. The two build flags are compile-time constants, so each build takes one fixed
 * path wherever callers test them.
 */
package com.GardaLio.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens store links for the store this build is for.
 */
final class MarketLinkHelper
{
	/** Build setting: this build is for the Amazon Appstore. */
	private static final boolean AMAZON_APPSTORE = false;

	/** Build setting: this build is for the alternate store. */
	private static final boolean ALTERNATE_MARKET = false;

	/** The alternate store's link to an app, followed by the app id. */
	private static final String ALTERNATE_MARKET_PREFIX = "market://details?id=";

	/** The id query parameter of a sub link. */
	private static final Pattern APP_ID = Pattern.compile("(?:^|[?&])id=([^&]*)");

	static boolean isAmazonAppstore () {
		return AMAZON_APPSTORE;
	}

	static boolean isAlternateMarket () {
		return ALTERNATE_MARKET;
	}

	/** @return The id parameter of a sub link such as details?id=..., or "" when there is none. */
	static String extractAppId (String subLink) {
		// The id must start the string or follow ? or &. So "details?id=a.b&x=1" gives "a.b",
		// "appid=x" does not match, and a present but empty "id=" gives "".
		Matcher m = APP_ID.matcher(subLink);
		return m.find() ? m.group(1) : "";
	}

	/** @return The alternate store's link for the sub link, or "" when it names no app. */
	static String resolveMarketId (Context context, String subLink) {
		String appId = extractAppId(subLink);
		return appId.length() > 0 ? ALTERNATE_MARKET_PREFIX + appId : "";
	}

	/** Views uri, or webUrl when no activity takes uri; shows a toast when neither opens. */
	static void openMarketLink (Context context, String uri, String webUrl) {
		try {
			// ActivityNotFoundException means no installed activity handles the link, so the web
			// link is tried next.
			context.startActivity(viewIntent(uri));
		} catch (ActivityNotFoundException e) {
			try {
				context.startActivity(viewIntent(webUrl));
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static Intent viewIntent (String uri) {
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the viewer.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
