package com.GardaLio.apps;

import android.content.DialogInterface;

/**
 * Cancels the background task for the track info when the progress dialog 
 * is cancelled.
 */
final class CancelTrackInfoListener
implements DialogInterface.OnCancelListener 
{
	private final Audio48035 audio;

	/**
	 * @param audio
	 */
	CancelTrackInfoListener (Audio48035 audio) {
		this.audio = audio;
	}

	/**
	 * @param dialog DialogInterface.
	 */
	@Override
	public final void onCancel (DialogInterface dialog) {
		// A task must exist for anything to happen. Only then is it cancelled and dialog 3
		// removed; otherwise this listener does nothing.
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			Audio48035.resetTrackInfoScroll(audio);
			Audio48035.clearInfoTask(audio);
			// progress dialog
			audio.removeDialog(3);
		}
	}

}
