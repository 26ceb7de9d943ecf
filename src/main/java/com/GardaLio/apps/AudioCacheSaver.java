/*
 * Writes a cache map, handed over as a parcelable extra, into an app-private file and replaces its
 * earlier content. It then broadcasts SAVED or ERROR with the file name and stops itself.
 */
package com.GardaLio.apps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the given {@link AudioCacheMap} to an app-private file and broadcasts SAVED or ERROR.
 */
public final class AudioCacheSaver
extends Service 
{
	@Override
	public final int onStartCommand (Intent intent, int flags, int startId) {
		String filename = intent.getStringExtra("com.GardaLio.apps.extra.FILENAME");
		AudioCacheMap cache = intent.getParcelableExtra("com.GardaLio.apps.extra.AUDIO_CACHE");
		String result = "SAVED";

		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				openFileOutput(filename, MODE_PRIVATE)))) {
			cache.write(out);
		} catch (IOException e) {
			result = "ERROR";
		}

		// The result word completes the action, so listeners filter on the SAVED or ERROR action
		// rather than on an extra.
		sendBroadcast(new Intent("com.GardaLio.apps.AudioCacheSaver.broadcast." + result)
				.addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("com.GardaLio.apps.extra.FILENAME", filename));
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public final IBinder onBind (Intent intent) {
		return null;
	}
}
