/*
 * Forwards each status change for a URI to the service's broadcastStatusChange. It is not final,
 * so LoadedCacheListener reuses it for a loaded cache's service.
 */
package com.GardaLio.apps;

/**
 * Broadcasts the status changes of the service's cache.
 */
class ServiceCacheListener
implements AudioCacheListener 
{
	private final AudioCacheService service;

	/**
	 * @param service
	 */
	ServiceCacheListener (AudioCacheService service) {
		this.service = service;
	}

	@Override
	public final void onStatusChange (String uri, DownloadStatus status) {
		service.broadcastStatusChange(uri, status);
	}
}
