/*
 * Callback that a cache map calls each time it sets an entry's download status.
 */
package com.GardaLio.apps;

/**
 * Told when the status of a cache entry is set.
 */
interface AudioCacheListener {
	void onStatusChange (String uri, DownloadStatus status);
}
