package com.GardaLio.apps;

/**
 * Ordinal tables for switches on the player's enums.
 */
final class SwitchMaps {
	/**
	 * Each table maps an enum ordinal to a case number starting at 1, and unlisted ordinals stay
	 * 0. For example, PlaybackState.Paused maps to 4.
	 */
	static final int[] $SwitchMap$com$GardaLio$apps$PlayOrder = new int[PlayOrder.values().length];
	static final int[] $SwitchMap$com$GardaLio$apps$PlaylistError;
	static final int[] $SwitchMap$com$GardaLio$apps$PlaybackState;
	static final int[] $SwitchMap$com$GardaLio$apps$RepeatMode;

	static {
		// Each entry has its own guard. If a constant no longer exists at run time
		// (NoSuchFieldError), only that slot stays 0 and the rest are still filled.
		try {
			$SwitchMap$com$GardaLio$apps$PlayOrder[PlayOrder.SEQUENTIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$PlayOrder[PlayOrder.SHUFFLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$GardaLio$apps$PlaylistError = new int[PlaylistError.values().length];
		try {
			$SwitchMap$com$GardaLio$apps$PlaylistError[PlaylistError.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$PlaylistError[PlaylistError.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$PlaylistError[PlaylistError.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$GardaLio$apps$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$GardaLio$apps$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$GardaLio$apps$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$GardaLio$apps$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$com$GardaLio$apps$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
