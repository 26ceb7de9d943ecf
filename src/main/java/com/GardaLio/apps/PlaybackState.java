/*
 * Player states; the constant names are capitalised, so valueOf needs that exact spelling.
 */
package com.GardaLio.apps;

/**
 * States of the {@link AudioService}'s player.
 */
enum PlaybackState {
	Preparing, Stopped, Playing, Paused
}
