/*
 * Immutable pair of a title and a location; the location decides how the player and the track info
 * read load the item.
 */
package com.GardaLio.apps;

/**
 * One entry of a {@link Playlist}.
 */
final class AudioItem {
	private final String title;
	private final String location;

	/**
	 * @param title The shown title.
	 * @param location The URI the audio is played from.
	 */
	AudioItem (String title, String location) {
		this.title = title;
		this.location = location;
	}

	final String getTitle () {
		return title;
	}

	final String getLocation () {
		return location;
	}
}
