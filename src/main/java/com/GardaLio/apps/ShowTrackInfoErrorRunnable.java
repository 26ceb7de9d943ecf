package com.GardaLio.apps;

import android.widget.Toast;

/**
 * Closes the progress dialog and tells the user that the track info could 
 * not be read.
 */
final class ShowTrackInfoErrorRunnable
implements Runnable 
{
	private final Audio48035 audio;

	/**
	 * @param audio The activity.
	 */
	ShowTrackInfoErrorRunnable (Audio48035 audio) {
		this.audio = audio;
	}

	@Override
	public final void run () {
		// progress dialog
		audio.removeDialog(3);
		// trackInfoShowing is not set on this path, because the info dialog is not shown.
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
		.show();
	}

}
