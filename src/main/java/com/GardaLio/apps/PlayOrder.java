/*
 * The two orders the player can follow: in sequence or shuffled.
 */
package com.GardaLio.apps;

/**
 * Order in which the playlist is played.
 */
enum PlayOrder {
	SEQUENTIAL, SHUFFLE
}
