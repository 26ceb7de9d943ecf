/*
 * Builds a status-change listener for the service that owns the receiver which took the loaded
 * cache.
 */
package com.GardaLio.apps;

/**
 * Broadcasts the status changes of a loaded cache.
 */
final class LoadedCacheListener
extends ServiceCacheListener 
{
	/**
	 * @param receiver The receiver that took the loaded cache.
	 */
	LoadedCacheListener (AudioCacheService.AudioCacheLoaderReceiver receiver) {
		super(receiver.service);
	}
}
