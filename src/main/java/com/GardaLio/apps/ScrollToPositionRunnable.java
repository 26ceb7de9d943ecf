package com.GardaLio.apps;

import android.widget.ScrollView;

/**
 * Scrolls a {@link ScrollView} to the activity's saved scroll position.
 */
final class ScrollToPositionRunnable
implements Runnable 
{
	private final Audio48035 audio;
	private final ScrollView view;

	/**
	 * @param audio The activity.
	 * @param view The {@link ScrollView} to scroll.
	 */
	ScrollToPositionRunnable (Audio48035 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run () {
		// scrollPosition is read when this runs, not when it was created, so the latest saved
		// value is used.
		view.scrollTo(0, audio.scrollPosition);
	}
}
