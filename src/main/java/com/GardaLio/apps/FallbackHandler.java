/*
 * Declares resetting the fallback position and loading the next ad network into a view.
 */
package com.GardaLio.apps;

import android.view.View;

/**
 * Picks the next ad network when one fails.
 */
interface FallbackHandler
{
	void resetFallbackIndex ();

	void loadFallbackNetwork (View adView);
}
