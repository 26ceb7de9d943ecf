/*
 * Collects six tag strings through chained setters, each of which replaces null with "". build
 * copies the current values into a new Metadata, so reusing or changing the builder afterwards
 * leaves built objects as they were.
 */
package com.GardaLio.apps;

/**
 * Builds a {@link Metadata} from the strings MediaMetadataRetriever gives; a null string is
 * stored as "".
 */
final class MetadataBuilder
{
	private String title = "";
	private String artist = "";
	private String album = "";
	private String year = "";
	private String duration = "";
	private String genre = "";

	MetadataBuilder setTitle (String title) {
		this.title = orEmpty(title);
		return this;
	}

	MetadataBuilder setArtist (String artist) {
		this.artist = orEmpty(artist);
		return this;
	}

	MetadataBuilder setAlbum (String album) {
		this.album = orEmpty(album);
		return this;
	}

	MetadataBuilder setYear (String year) {
		this.year = orEmpty(year);
		return this;
	}

	MetadataBuilder setDuration (String duration) {
		this.duration = orEmpty(duration);
		return this;
	}

	MetadataBuilder setGenre (String genre) {
		this.genre = orEmpty(genre);
		return this;
	}

	Metadata build () {
		return new Metadata(title, artist, album, year, duration, genre);
	}

	/**
	 * Every setter passes through here, which is how build never hands Metadata a null.
	 */
	private static String orEmpty (String value) {
		return value != null ? value : "";
	}
}
