/*
 * Repeat choices: none, the current track, or the whole playlist.
 */
package com.GardaLio.apps;

/**
 * What follows the end of a track.
 */
enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
