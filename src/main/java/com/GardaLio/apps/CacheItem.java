/*
 * Holds one URI's cache state (file path, download status, percent done, downloaded flag), plus
 * one shared blank entry.
 */
package com.GardaLio.apps;

/**
 * One cache entry.
 */
final class CacheItem {
	private static final CacheItem EMPTY = new CacheItem();

	String filePath = "";
	DownloadStatus status = DownloadStatus.NONE;
	int pctComplete;
	boolean downloaded;

	/**
	 * @return The shared item of unknown URIs; not to be changed.
	 */
	static CacheItem empty () {
		return EMPTY;
	}
}
