package com.GardaLio.apps;

import android.widget.SeekBar;

/**
 * Seeks the playback when the user drags the seek bar.
 */
final class SeekBarListener
implements SeekBar.OnSeekBarChangeListener 
{
	private final Audio48035 audio;

	/**
	 * @param audio The activity.
	 */
	SeekBarListener (Audio48035 audio) {
		this.audio = audio;
	}

	/**
	 * @param ignored The seek bar.
	 * @param newProgress Int.
	 * @param fromUser Boolean.
	 */
	@Override
	public final void onProgressChanged (SeekBar ignored, int newProgress, boolean fromUser) {
		// Only user drags act here. Progress set by code arrives with fromUser false and is
		// ignored.
		if (fromUser && audio.audioService != null) {
			if (audio.canSeek()) {
				audio.audioService.seekTo(newProgress);
			}

			// The time text follows the drag even when canSeek is false and no seek happens.
			Audio48035.setTimeText(audio, Audio48035.formatTime(newProgress));
		}
	}

	@Override
	public final void onStartTrackingTouch (SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch (SeekBar seekBar) {
	}

}
