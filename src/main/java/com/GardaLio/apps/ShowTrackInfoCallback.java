package com.GardaLio.apps;

/**
 * Fills in the track info from the received stream info and shows the 
 * track info dialog.
 */
final class ShowTrackInfoCallback
implements StreamInfoCallback 
{
	private final Audio48035 audio;
	private final AudioItem item;

	/**
	 * @param audio
	 * @param item The item whose info is shown.
	 */
	ShowTrackInfoCallback (Audio48035 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	/**
	 * Set the text that shows the stream info.
	 * @param streamInfo The stream's info.
	 */
	@Override
	public final void onStreamInfoReceived (StreamInfo streamInfo) {
		// progress dialog
		audio.removeDialog(3);
		Audio48035.clearInfoTask(audio);

		// Compared by identity with StreamInfo.empty(). An empty result is handled like null,
		// showing the item's title and no status.
		if (streamInfo != null && streamInfo != StreamInfo.empty()) {
			String lineSeparator = System.getProperty("line.separator");

			// Two separators leave a blank line between the item and the song. For example, "A"
			// and "B" give A, an empty line, then B.
			if (streamInfo.getSongTitle().length() > 0) {
				audio.trackTitle = item.getTitle() + lineSeparator + lineSeparator + streamInfo.getSongTitle();
			} else {
				audio.trackTitle = item.getTitle();
			}

			// Any non-zero status counts as online. Every line except the bitrate ends with the
			// platform line separator.
			audio.trackStatus = new StringBuilder()
				.append(streamInfo.getStatus() != 0 ? audio.getString(R.string.metadata_status_online)
					: audio.getString(R.string.metadata_status_offline)).append(lineSeparator)
				.append(audio.getString(R.string.metadata_current_listeners, streamInfo.getCurrentListeners(),
					streamInfo.getUniqueListeners())).append(lineSeparator)
				.append(audio.getString(R.string.metadata_peak_listeners, streamInfo.getPeakListeners())).append(lineSeparator)
				.append(audio.getString(R.string.metadata_max_listeners, streamInfo.getMaxListeners())).append(lineSeparator)
				.append(audio.getString(R.string.metadata_bitrate, streamInfo.getBitrate())).toString();
		} else {
			audio.trackTitle = item.getTitle();
			audio.trackStatus = "";
		}

		// Stream info has no artist, album or year, so they are cleared rather than left over from
		// a track shown earlier.
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackLocation = item.getLocation();

		Audio48035.fillTrackInfo(audio);

		audio.trackInfoShowing = true;
		Audio48035.resetTrackInfoScroll(audio);
		// track info dialog
		audio.showDialog(2);
	}

}
