package com.GardaLio.apps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad network that never loads or shows anything.
 */
public final class NoAdNetwork
extends AdNetwork 
{
	/**
	 * @param ignoredReason
	 * @return Always false.
	 */
	@Override
	public final boolean load (Activity ignoredReason) {
		// Every call reports failure, so this network never loads, shows or fills anything.
		return false;
	}

	/**
	 * @param ignoredReason
	 * @param ignoredRequest
	 * @param ignoredView
	 * @return Always false.
	 */
	@Override
	public final boolean show (Activity ignoredReason, ViewGroup ignoredRequest, AdPlacement ignoredView) {
		return false;
	}

	/**
	 * @return Always false.
	 */
	@Override
	protected final boolean isReady () {
		return false;
	}

	/**
	 * @return Always false.
	 */
	@Override
	protected final boolean populateView (View view) {
		return false;
	}

	/**
	 * @param ignored
	 * @return Always null.
	 */
	@Override
	public final View createView (LayoutInflater ignored) {
		// Callers get no view from this network and must cope with null.
		return null;
	}

	/**
	 * @return Always 0.
	 */
	@Override
	protected final int getContainerId () {
		// The container and layout ids are both 0, so no view is tied to this network.
		return 0;
	}

	/**
	 * @return Always 0.
	 */
	@Override
	protected final int getLayoutId () {
		return 0;
	}
}
