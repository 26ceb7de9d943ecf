/*
 * Restores a saved cache map when started: it reads the file named in the intent, puts the map
 * into a LOADED broadcast and stops itself. A missing file yields an empty map. A read failure
 * turns the broadcast into ERROR, which still names the file.
 */
package com.GardaLio.apps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads an {@link AudioCacheMap} from an app-private file and broadcasts LOADED with it, or
 * ERROR.
 */
public final class AudioCacheLoader
extends Service 
{
	@Override
	public final int onStartCommand (Intent intent, int flags, int startId) {
		String filename = intent.getStringExtra("com.GardaLio.apps.extra.FILENAME");
		Intent msg = new Intent("com.GardaLio.apps.AudioCacheLoader.broadcast.LOADED")
				.addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra("com.GardaLio.apps.extra.FILENAME", filename);

		try (DataInputStream in = new DataInputStream(new BufferedInputStream(
				openFileInput(filename)))) {
			// Fails with IllegalArgumentException when a stored status name matches no
			// DownloadStatus, and the second catch turns that into ERROR.
			msg.putExtra("com.GardaLio.apps.extra.AUDIO_CACHE", AudioCacheMap.read(in));
		} catch (FileNotFoundException e) {
			// Not saved yet: the cache starts empty under this name.
			msg.putExtra("com.GardaLio.apps.extra.AUDIO_CACHE", new AudioCacheMap());
		} catch (IOException | IllegalArgumentException e) {
			// unreadable file or unknown status name
			msg.setAction("com.GardaLio.apps.AudioCacheLoader.broadcast.ERROR");
		}

		sendBroadcast(msg);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public final IBinder onBind (Intent intent) {
		return null;
	}
}
