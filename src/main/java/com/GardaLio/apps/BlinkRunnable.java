package com.GardaLio.apps;

import android.view.View;

/**
 * Toggles the visibility of the blinking view.
 */
final class BlinkRunnable
implements Runnable {
	private final Audio48035 audio;

	/**
	 * @param audio The activity.
	 */
	BlinkRunnable (Audio48035 audio) {
		this.audio = audio;
	}

	@Override
	public final void run () {
		if (audio.blinkView != null) {
			// Each run sets the view from the flag and then flips it, so repeated runs make it
			// blink. INVISIBLE keeps the view's layout space.
			if (audio.blinkVisible) {
				audio.blinkView.setVisibility(View.VISIBLE);
			} else {
				audio.blinkView.setVisibility(View.INVISIBLE);
			}

			audio.blinkVisible = !audio.blinkVisible;
		}
	}

}
