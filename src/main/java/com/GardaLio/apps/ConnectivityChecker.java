/*
 * Keeps, in one static flag, whether the latest system connectivity broadcast reported a network.
 */
package com.GardaLio.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Keeps the last connectivity state broadcast by the system.
 */
public final class ConnectivityChecker
extends BroadcastReceiver 
{
	/**
	 * Starts true, so the network counts as available until a broadcast says otherwise; volatile
	 * so other threads see each update.
	 */
	private static volatile boolean available = true;

	/**
	 * @return false once the last broadcast told of no connectivity.
	 */
	static boolean isAvailable () {
		return available;
	}

	@Override
	public final void onReceive (Context context, Intent intent) {
		available = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	}
}
