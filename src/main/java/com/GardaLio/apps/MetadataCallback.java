/*
 * One-method hook through which a metadata read hands back its result.
 */
package com.GardaLio.apps;

/**
 * Receives the metadata read by a {@link MetadataTask}.
 */
interface MetadataCallback
{
	void onMetadataReceived (Metadata metadata);
}
