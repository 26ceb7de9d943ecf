/*
 * Immutable result of one reading of a stream server's status line: six integer counters and the
 * song title. One shared instance, with every counter zero and an empty title, marks a failed
 * read. Callers compare a result with empty() by identity to tell the two apart.
 */
package com.GardaLio.apps;

/**
 * The status a stream's server reports: song title, status, listener counts and bitrate.
 */
final class StreamInfo
{
	/** Shared by every read that found nothing; callers compare with it by identity. */
	private static final StreamInfo EMPTY = new StreamInfo(0, 0, 0, 0, 0, 0, "");

	private final int currentListeners;
	private final int status;
	private final int peakListeners;
	private final int maxListeners;
	private final int uniqueListeners;
	private final int bitrate;
	private final String songTitle;

	/** In the order of the server's status line. */
	StreamInfo (int currentListeners, int status, int peakListeners, int maxListeners, int uniqueListeners,
		int bitrate, String songTitle) {
		// The parameters follow StreamInfoTask's parse, which takes the six comma-separated
		// numbers in turn. For example "5,1,9,100,7,128,Song" gives five current listeners, status
		// 1, peak 9, maximum 100, 7 unique listeners, bitrate 128 and the title "Song".
		this.currentListeners = currentListeners;
		this.status = status;
		this.peakListeners = peakListeners;
		this.maxListeners = maxListeners;
		this.uniqueListeners = uniqueListeners;
		this.bitrate = bitrate;
		this.songTitle = songTitle;
	}

	/**
	 * @return The one shared empty StreamInfo.
	 */
	static StreamInfo empty () {
		return EMPTY;
	}

	String getSongTitle () {
		return songTitle;
	}

	int getStatus () {
		return status;
	}

	int getCurrentListeners () {
		return currentListeners;
	}

	int getUniqueListeners () {
		return uniqueListeners;
	}

	int getPeakListeners () {
		return peakListeners;
	}

	int getMaxListeners () {
		return maxListeners;
	}

	int getBitrate () {
		return bitrate;
	}
}
