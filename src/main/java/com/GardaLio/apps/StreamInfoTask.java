/*
 * Fetches a stream server's status page on AsyncTask's background thread and delivers the parsed
 * StreamInfo from onPostExecute on the main thread. doInBackground only unpacks the location;
 * readStreamInfo does the network read and the parse. Any failure falls back to the shared empty
 * StreamInfo, so a delivered value is never null. Cancelling drops the listener reference and
 * suppresses delivery.
 */
package com.GardaLio.apps;

import android.os.AsyncTask;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the status page (/7.html) of a stream's server in the background and hands it to a 
 * {@link StreamInfoCallback}.
 */
public final class StreamInfoTask
extends AsyncTask
implements AsyncCallback 
{
	/**
	 * Cleared in onCancelled, so after a cancel this task no longer refers to the callback.
	 */
	private StreamInfoCallback listener;

	/**
	 * @param listener Receives the stream info.
	 */
	public StreamInfoTask (StreamInfoCallback listener) {
		this.listener = listener;
	}

	/**
	 * Reads CURRENTLISTENERS,STREAMSTATUS,PEAKLISTENERS,MAXLISTENERS,UNIQUELISTENERS,BITRATE,SONGTITLE;
	 * the song title may hold commas.
	 * @return A StreamInfo object, or the empty one if the server gave none.
	 */
	private static StreamInfo readStreamInfo (String location) {
		try {
			URL url = new URL(location);
			// Keeps only the protocol, host and port of the stream location and swaps the path for
			// /7.html. A URL without an explicit port gives -1, which URL takes to mean the
			// protocol's default port.
			HttpURLConnection connection = (HttpURLConnection) new URL(url.getProtocol(), url.getHost(), url.getPort(),
				"/7.html").openConnection();

			try {
				// such servers answer 7.html only to browsers
				connection.setRequestProperty("User-Agent", "Mozilla/5.0");
				// a server that does not answer must not hold up the tasks queued behind this one
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					StringBuilder body = new StringBuilder();

					try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
						for (String line; (line = in.readLine()) != null;) {
							body.append(line);
						}
					}

					// Tags are stripped and the lines joined without separators, then split into
					// at most seven parts so that commas stay in the title. For example
					// "<body>3,1,5,100,2,128,A, B</body>" yields the title "A, B".
					String[] f = body.toString().replaceAll("<[^>]*>", "").trim().split(",", 7);

					// Too few fields, or a counter that is not a number (the NumberFormatException
					// is caught below), both end in the empty StreamInfo.
					if (f.length == 7) {
						int[] n = new int[6];

						for (int i = 0; i < 6; i++) {
							n[i] = Integer.parseInt(f[i].trim());
						}
						return new StreamInfo(n[0], n[1], n[2], n[3], n[4], n[5], f[6]);
					}
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException | NumberFormatException e) {
			e.printStackTrace();
		}

		return StreamInfo.empty();
	}

	/**
	 * @param location The stream's location.
	 * @return The StreamInfo object.
	 */
	@Override
	protected final Object doInBackground (Object[] location) {
		return readStreamInfo((String) location[0]);
	}

	@Override
	protected final void onCancelled () {
		// After this, onPostExecute delivers nothing, even if it runs.
		listener = null;
	}

	/**
	 * Passes the stream info on unless the task was cancelled.
	 * @param streamInfo
	 */
	@Override
	protected final void onPostExecute (Object streamInfo) {
		if (!isCancelled() && listener != null) {
			listener.onStreamInfoReceived((StreamInfo) streamInfo);
		}
	}
}
