/*
 * Acts on the result of a background file delete for the cache service. On success it clears the
 * entry's downloaded flag, sets its status to NONE and broadcasts the deletion with the URI and
 * file name. On failure it broadcasts an error that names only the file.
 */
package com.GardaLio.apps;

/**
 * Updates the cache entry of a deleted file.
 */
final class FileDeleteCallback {
	private final AudioCacheService service;
	private final String fromUri;
	private final String fileName;

	/**
	 * @param service
	 * @param fromUri Source URI of the entry.
	 * @param fileName The file being deleted.
	 */
	FileDeleteCallback (AudioCacheService service, String fromUri, String fileName) {
		this.service = service;
		this.fromUri = fromUri;
		this.fileName = fileName;
	}

	/**
	 * @param deleted Whether the file was deleted.
	 */
	final void onFileDeleted (boolean deleted) {
		if (deleted) {
			service.setDownloaded(fromUri, false);
			service.setStatus(fromUri, DownloadStatus.NONE);
			service.broadcastDeleted(fromUri, fileName);
		} else {
			service.broadcastError(fileName);
		}
	}
}
