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
	 * @param activity
	 * @return Always false.
	 */
	@Override
	public final boolean load (Activity activity) {
		// Every call reports failure, so this network never loads, shows or fills anything.
		return false;
	}

	/**
	 * @param activity
	 * @param container
	 * @param placement
	 * @return Always false.
	 */
	@Override
	public final boolean show (Activity activity, ViewGroup container, AdPlacement placement) {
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
	 * @param inflater
	 * @return Always null.
	 */
	@Override
	public final View createView (LayoutInflater inflater) {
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
