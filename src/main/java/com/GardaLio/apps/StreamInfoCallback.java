/*
 * Receives a stream status reading on the main thread when a StreamInfoTask finishes.
 */
package com.GardaLio.apps;

/**
 * Receives the stream info read by a {@link StreamInfoTask}.
 */
interface StreamInfoCallback
{
	void onStreamInfoReceived (StreamInfo streamInfo);
}
