package com.GardaLio.apps;

import android.content.DialogInterface;

/**
 * Clears the track info showing flag when the dialog is cancelled.
 */
final class DismissCancelListener
implements DialogInterface.OnCancelListener 
{
	private final Audio48035 audio;

	/**
	 * @param audio
	 */
	DismissCancelListener (Audio48035 audio) {
		this.audio = audio;
	}

	/**
	 * @param ignored DialogInterface.
	 */
	@Override
	public final void onCancel (DialogInterface ignored) {
		// The flag is cleared on cancel as well as on a button click, so closing the dialog either
		// way resets it.
		audio.trackInfoShowing = false;
	}

}
