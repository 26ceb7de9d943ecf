/*
 * onStartCommand runs on the main thread and does two things only: it records cancels and queues
 * work. All network and file I/O happens in download, on the single worker thread. The cancelled
 * set is the only state the two threads share. A cancel adds its URI at once, so it can reach a
 * copy that is already running, and download removes the URI before it starts. Each finished
 * download is reported by one broadcast built by message, which carries the source URI.
 */
package com.GardaLio.apps;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one file at a time on a worker thread and broadcasts DOWNLOADING, DOWNLOADED,
 * CANCELLED or ERROR. A CANCEL intent stops the running download of its URI.
 */
public final class FileDownloader
extends Service 
{
	private static final String EXTRA = "com.GardaLio.apps.extra.";

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/** URIs whose download is to stop; cleared when a download of the URI starts. */
	private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public final int onStartCommand (final Intent intent, int flags, final int startId) {
		// Any other action, or no action at all, counts as a download request.
		final boolean cancel = "com.GardaLio.apps.FileDownloader.action.CANCEL".equals(intent.getAction());

		if (cancel) {
			// Added here on the calling thread, not on the worker, because the worker may be busy
			// with the very download this cancel must stop.
			cancelled.add(intent.getStringExtra(EXTRA + "FROM_URI"));
		}
		// Every start is stopped in order on the worker, so the service stops after the last one.
		worker.execute(() -> {
			if (!cancel) {
				download(intent);
			}
			stopSelf(startId);
		});
		return START_NOT_STICKY;
	}

	/**
	 * Builds an action that ends in the event name, e.g. "...broadcast.ERROR", with the default
	 * category and the source URI attached.
	 */
	private Intent message (String event, String fromUri) {
		return new Intent("com.GardaLio.apps.FileDownloader.broadcast." + event)
				.addCategory(Intent.CATEGORY_DEFAULT)
				.putExtra(EXTRA + "FROM_URI", fromUri);
	}

	private void download (Intent intent) {
		String fromUri = intent.getStringExtra(EXTRA + "FROM_URI");
		String toPath = intent.getStringExtra(EXTRA + "TO_PATH");
		File file = new File(toPath);
		HttpURLConnection connection = null;
		boolean writing = false;
		boolean stopped = false;

		// Clears any earlier cancel for this URI, including one sent while this download was still
		// queued, so only cancels that arrive from now on stop it.
		cancelled.remove(fromUri);
		try {
			// An existing target is replaced only when OVERWRITE is true. Otherwise the request
			// fails before any network access, and because writing is still false the file is
			// kept.
			if (file.exists() && !intent.getBooleanExtra(EXTRA + "OVERWRITE", false)) {
				throw new IOException("File exists: " + toPath);
			}
			connection = (HttpURLConnection) new URL(fromUri).openConnection();
			connection.setRequestProperty("Accept", intent.getStringExtra(EXTRA + "ACCEPT_HEADER"));
			// String.valueOf turns a missing type into "null". Only the part before any parameters
			// is compared, lowercased, so "Audio/MPEG; charset=x" is checked as "audio/mpeg".
			String type = String.valueOf(connection.getContentType()).split(";")[0].trim()
					.toLowerCase(Locale.US);
			if (intent.getStringArrayListExtra(EXTRA + "UNACCEPTABLE_MIME_TYPES").contains(type)) {
				throw new IOException("Unacceptable content type: " + type);
			}

			// getInputStream throws on an HTTP error status, which ends in ERROR before any
			// DOWNLOADING broadcast.
			try (InputStream in = connection.getInputStream()) {
				sendBroadcast(message("DOWNLOADING", fromUri).putExtra(EXTRA + "TO_PATH", toPath));
				// From here on the target may be partly written, so every failure path must delete
				// it.
				writing = true;
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					int n;
					// cancelled.remove both tests and consumes the cancel after each successful
					// read of up to 8192 bytes. When read returns -1 the check is skipped, so a
					// cancel that comes after the last read leaves the download complete.
					while ((n = in.read(buffer)) != -1 && !(stopped = cancelled.remove(fromUri))) {
						out.write(buffer, 0, n);
					}
				}
			}

			// The partial file is deleted only after both streams have been closed by the try
			// blocks.
			if (stopped) {
				file.delete();
				sendBroadcast(message("CANCELLED", fromUri));
			} else {
				sendBroadcast(message("DOWNLOADED", fromUri).putExtra(EXTRA + "TO_PATH", toPath)
						.putExtra(EXTRA + "AUTOPLAY", intent.getBooleanExtra(EXTRA + "AUTOPLAY", false)));
			}
		} catch (IOException e) {
			// A file that existed before the request, or a failure before streaming began, leaves
			// the target untouched.
			if (writing) {
				file.delete();
			}
			sendBroadcast(message("ERROR", fromUri).putExtra(EXTRA + "ERROR_MESSAGE", e.toString()));
		} finally {
			// connection is still null when the failure came before openConnection.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public final void onDestroy () {
		// shutdown lets already queued tasks run but accepts no new ones.
		worker.shutdown();
	}

	@Override
	public final IBinder onBind (Intent intent) {
		// Started only; there is no binder to hand out.
		return null;
	}
}
