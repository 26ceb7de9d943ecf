/*
 * Feeds the playlist to a list view, one row per item, and reads live state from the activity
 * every time a row is drawn. That state is whether the audio service is bound and which index it
 * plays, and whether the cache service is bound and what it holds for the row's location.
 * setPlaylist swaps the list and asks the view to redraw.
 */
package com.GardaLio.apps;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Shows the playlist's items, the playing one in bold, each with its download status.
 */
final class PlaylistAdapter
extends BaseAdapter
{
	private final Audio48035 audio;
	private Playlist playlist;

	/**
	 * @param audio The activity.
	 * @param playlist The shown playlist.
	 */
	PlaylistAdapter (Audio48035 audio, Playlist playlist) {
		this.audio = audio;
		this.playlist = playlist;
	}

	final void setPlaylist (Playlist playlist) {
		this.playlist = playlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount () {
		return playlist.size();
	}

	@Override
	public Object getItem (int position) {
		return playlist.get(position);
	}

	@Override
	public long getItemId (int position) {
		// The position doubles as the id, so ids follow rows, not items, across setPlaylist.
		return position;
	}

	@Override
	public View getView (int position, View view, ViewGroup parent) {
		// Recycled rows are reused, so the text, bold style and status below are all set again to
		// keep nothing from an earlier item.
		if (view == null) {
			view = audio.getLayoutInflater().inflate(R.layout.playlist_row, parent, false);
		}
		String location = playlist.get(position).getLocation();
		TextView title = (TextView) view.findViewById(R.id.row_title);
		TextView status = (TextView) view.findViewById(R.id.row_status);

		title.setText(playlist.get(position).getTitle());
		title.setTypeface(null, audio.audioServiceBound && audio.audioService.getCurrentIndex() == position
			? Typeface.BOLD : Typeface.NORMAL);
		status.setText("");
		if (audio.audioCacheServiceBound) {
			// A cached file always shows as DOWNLOADED, whatever status the service records. The
			// ordinal picks the label, e.g. DOWNLOADED (ordinal 3) takes the fourth
			// download_status string.
			DownloadStatus cached = audio.audioCacheService.isCached(location) ? DownloadStatus.DOWNLOADED
				: audio.audioCacheService.getStatus(location);
			status.setText(audio.getResources().getStringArray(R.array.download_status)[cached.ordinal()]);
		}
		return view;
	}
}
