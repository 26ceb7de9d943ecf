/*
 * Thin wrapper over findViewById that looks up a view by id below the given root.
 */
package com.GardaLio.apps;

import android.view.View;

/**
 * View helpers.
 */
final class ViewUtils
{
	/**
	 * @return The view with the id inside root, or null.
	 */
	static View findView (View root, int id) {
		return root.findViewById(id);
	}
}
