/*
 * Abstract base for an ad source. A subclass loads an ad, reports whether it is ready, inflates
 * its layout and fills it, then shows it in a container for a placement. The fallback fields let a
 * network that fails hand over to a chain of others. The lifecycle hooks do nothing unless a
 * subclass overrides them.
 */
package com.GardaLio.apps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad network that loads ads and shows them in a view.
 */
public abstract class AdNetwork
{
	/** Asked for the next network; set when this one is chosen as a fallback. */
	FallbackHandler fallbackHandler;

	/** Whether this network was chosen as a fallback. */
	boolean isFallback;

	public abstract boolean load (Activity activity);

	public abstract boolean show (Activity activity, ViewGroup container, AdPlacement placement);

	protected abstract boolean isReady ();

	protected abstract boolean populateView (View view);

	public abstract View createView (LayoutInflater inflater);

	protected abstract int getContainerId ();

	protected abstract int getLayoutId ();

	void onPause (Activity activity) {
		// nothing to pause for a network without an SDK
	}

	void onResume (Activity activity) {
		// nothing to resume for a network without an SDK
	}

	void onDestroy (Activity activity) {
		// nothing to release for a network without an SDK
	}
}
