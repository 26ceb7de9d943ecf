package com.GardaLio.apps;

/**
 * Updates the playback progress and the shown position, and repeats every 
 * second while playing.
 */
final class ProgressUpdateRunnable
implements Runnable 
{
	private final Audio48035 audio;

	/**
	 * @param audio
	 */
	ProgressUpdateRunnable (Audio48035 audio) {
		this.audio = audio;
	}

	@Override
	public final void run () {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int position = audio.audioService.getPosition();

				// A position of -1 is still passed to the bar, but the text shows 0:00 instead of
				// a formatted -1.
				if (position != -1) {
					audio.seekBar.setProgress(position);
					Audio48035.setTimeText(audio, Audio48035.formatTime(position));
				} else {
					audio.seekBar.setProgress(position);
					Audio48035.setTimeText(audio, "0:00");
				}

				// It reschedules only while playing, so pausing or stopping ends the loop and it
				// must be posted again to resume.
				if (audio.audioService.isPlaying()) {
					// schedule the next progress update
					audio.seekBar.postDelayed(audio.progressUpdater, 1000);
				}
			}
		}
	}

}
