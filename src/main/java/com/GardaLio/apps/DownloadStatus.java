/*
 * Download states of a cache entry; their ordinals index the download_status string array.
 */
package com.GardaLio.apps;

/**
 * Download state of a cache entry.
 */
enum DownloadStatus {
	NONE, QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY
}
