/*
 * Contract for tracking downloads by source URI: progress, status, local path and downloaded flag
 * for each entry, a status listener, and helpers that derive a file id and a free path in the
 * cache folder for a URI.
 */
package com.GardaLio.apps;

/**
 * Download state of audio files, by source URI.
 */
interface AudioCacheStore {
	CacheItem getItem (String fromUri);

	String getAudioCacheDir ();

	void setListener (AudioCacheListener listener);

	void setProgress (String uri, int pctComplete);

	void setItem (String uri, int pctComplete, DownloadStatus status);

	void setStatus (String uri, DownloadStatus status);

	void setFilePath (String fromUri, String toPath);

	void setDownloaded (String uri, boolean value);

	boolean contains (String uri);

	boolean isCached (String uri);

	DownloadStatus getStatus (String uri);

	String getFilePath (String uri);

	String getFileId (String fromUri);

	String generatePath (String uri);
}
