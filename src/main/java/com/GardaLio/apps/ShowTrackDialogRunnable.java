package com.GardaLio.apps;

/**
 * Shows the track info dialog with only the item's own details.
 */
final class ShowTrackDialogRunnable
implements Runnable 
{
	private final Audio48035 audio;
	private final AudioItem item;

	/**
	 * @param audio
	 * @param item
	 */
	ShowTrackDialogRunnable (Audio48035 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run () {
		// progress dialog
		audio.removeDialog(3);

		Audio48035.clearInfoTask(audio);
		Audio48035.resetTrackInfoScroll(audio);

		// No metadata or stream info is read here. Artist, album, year and status are cleared, so
		// only the item's title and location are shown.
		audio.trackTitle = item.getTitle();
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";

		audio.trackStatus = "";
		audio.trackLocation = item.getLocation();

		Audio48035.fillTrackInfo(audio);

		// finally set the flag that the dialog is showing and show it
		audio.trackInfoShowing = true;
		audio.showDialog(2);
	}

}
