/*
 * Maps each enum constant's ordinal to a fixed case number from 1 up, so the switches on these
 * enums keep their cases if constant order changes; unset slots stay 0. Every store is wrapped in
 * a NoSuchFieldError catch, so a missing constant leaves its slot at 0 instead of failing class
 * initialisation.
 */
package com.GardaLio.apps;

/**
 * Ordinal tables for switches on the player's enums.
 */
final class SwitchMaps {
	/**
	 * Sized from values().length, so each array has one slot per constant at run time.
	 */
	static final int[] playOrder = new int[PlayOrder.values().length];
	static final int[] playlistError;
	static final int[] playbackState;
	static final int[] repeatMode;

	static {
		try {
			playOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			playOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		// Each remaining table is created just before its own stores.
		playlistError = new int[PlaylistError.values().length];
		try {
			playlistError[PlaylistError.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			playlistError[PlaylistError.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			playlistError[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		playbackState = new int[PlaybackState.values().length];
		try {
			playbackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			playbackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			playbackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			playbackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		repeatMode = new int[RepeatMode.values().length];
		try {
			repeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			repeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			repeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
