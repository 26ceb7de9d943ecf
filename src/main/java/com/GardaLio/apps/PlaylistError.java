/*
 * The three failures a playlist file operation can report: saving, loading and expanding.
 */
package com.GardaLio.apps;

/**
 * Errors of playlist files.
 */
enum PlaylistError {
	ERROR_SAVING, ERROR_LOADING, ERROR_EXPANDING
}
