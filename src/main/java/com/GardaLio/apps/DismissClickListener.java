package com.GardaLio.apps;

import android.content.DialogInterface;

/**
 * Clears the track info showing flag when a dialog button is clicked.
 */
final class DismissClickListener
implements DialogInterface.OnClickListener 
{
	private final Audio48035 audio;

	/**
	 * @param audio
	 */
	DismissClickListener (Audio48035 audio) {
		this.audio = audio;
	}

	/**
	 * @param dialog The dialog.
	 * @param which The clicked button.
	 */
	@Override
	public final void onClick (DialogInterface dialog, int which) {
		// Any button clears the flag; which button was pressed is not checked.
		audio.trackInfoShowing = false;
	}

}
