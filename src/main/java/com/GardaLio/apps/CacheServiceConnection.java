package com.GardaLio.apps;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the {@link AudioCacheService}.
 */
final class CacheServiceConnection
implements ServiceConnection 
{
	private final Audio48035 audio;

	/**
	 * @param audio The activity.
	 */
	CacheServiceConnection (Audio48035 audio) {
		this.audio = audio;
	}

	/**
	 * Loads the cache file when the service connects.
	 * @param name
	 * @param service
	 */
	@Override
	public final void onServiceConnected (ComponentName name, IBinder service) {
		// The binder must be a ServiceBinder holding an AudioCacheService; anything else throws
		// ClassCastException.
		audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		audio.audioCacheServiceBound = true;

		// The cache file is loaded again on every connect.
		audio.audioCacheService.loadCache("Audio48035_cache.dat");
	}

	/**
	 * @param name
	 */
	@Override
	public final void onServiceDisconnected (ComponentName name) {
		// audioCacheService keeps its last reference, so only the flag shows the connection is
		// gone.
		audio.audioCacheServiceBound = false;

		Audio48035.refreshList(audio);
	}
}
