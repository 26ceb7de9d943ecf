package com.GardaLio.apps;

/**
 * Fills in the track info from the read metadata and shows the track 
 * info dialog.
 */
final class ShowMetadataCallback
implements MetadataCallback 
{
	private final Audio48035 audio;
	private final AudioItem item;

	/**
	 * @param audio
	 * @param item
	 */
	ShowMetadataCallback (Audio48035 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	/**
	 * @param metadata
	 */
	@Override
	public final void onMetadataReceived (Metadata metadata) {
		// progress dialog
		audio.removeDialog(3);
		Audio48035.clearInfoTask(audio);

		// The title always comes from the item, never from the metadata.
		audio.trackTitle = item.getTitle();

		// A null result clears these fields, so values from a track shown earlier are not kept.
		if (metadata != null) {
			audio.trackArtist = metadata.getArtist();
			audio.trackAlbum = metadata.getAlbum();
			audio.trackYear = metadata.getYear();
		} else {
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackYear = "";
		}

		// Metadata carries no stream status, so the status is cleared.
		audio.trackStatus = "";
		audio.trackLocation = item.getLocation();

		Audio48035.fillTrackInfo(audio);
		audio.trackInfoShowing = true;
		Audio48035.resetTrackInfoScroll(audio);
		// track info dialog
		audio.showDialog(2);
	}

}
