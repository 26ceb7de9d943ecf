/*
 * Wraps the cache service in the same binder type the player service returns when bound.
 */
package com.GardaLio.apps;

/**
 * Binder of the {@link AudioCacheService}.
 */
final class AudioCacheBinder
extends ServiceBinder 
{
	/**
	 * @param service
	 */
	AudioCacheBinder (AudioCacheService service) {
		super(service);
	}
}
