package com.GardaLio.apps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the {@link AudioService}.
 */
final class AudioServiceConnection
implements ServiceConnection 
{
	private final Audio48035 audio;

	/**
	 * @param audio The activity.
	 */
	AudioServiceConnection (Audio48035 audio) {
		this.audio = audio;
	}

	/**
	 * Keeps the bound service and syncs its playlist with the activity's one.
	 * @param name
	 * @param service
	 */
	@Override
	public final void onServiceConnected (ComponentName name, IBinder service) {
		// The binder must be a ServiceBinder holding an AudioService; anything else throws
		// ClassCastException.
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		audio.audioServiceBound = true;

		audio.onAudioServiceBound();

		if (audio.audioService.getState() == PlaybackState.Paused) {
			Audio48035.startBlinking(audio);
		}

		// audioService was just set, so this mostly depends on the activity having a playlist.
		// Without one, nothing is synced.
		if (audio.playlist != null && audio.audioService != null) {
			Playlist playlist = audio.audioService.getPlaylist();

			// a non-empty playlist of the service is taken over by the activity
			if (playlist != null && playlist.size() != 0) {
				// The activity's playlist and the adapter are replaced only when the two playlists
				// differ; an equal one leaves both untouched.
				if (audio.playlist.differsFrom(playlist)) {
					audio.playlist = playlist;
					audio.audioService.syncPlaylist();
					audio.audioService.setTag(Audio48035.getPlaylistOwner());

					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();

					if (adapter != null) {
						adapter.setPlaylist(playlist);
					}
				}
			} else {
				// otherwise the service gets the activity's playlist
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.syncPlaylist();
				audio.audioService.setTag(Audio48035.getPlaylistOwner());
			}

			// The restore steps run only after both sides hold the same playlist.
			if (audio.restoreState) {
				Audio48035.selectCurrentItem(audio);
				Audio48035.restoreTrackInfo(audio);
			}
		}

		Audio48035.updateControls(audio);
	}

	/**
	 * @param name The component name.
	 */
	@Override
	public final void onServiceDisconnected (ComponentName name) {
		// Only the flag changes; audioService still refers to the last service.
		audio.audioServiceBound = false;
	}

}
