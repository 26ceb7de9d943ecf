/*
 * Holds a track's six tag strings immutably, with one shared all-empty instance for reads that
 * found nothing. Only artist, album and year are exposed.
 */
package com.GardaLio.apps;

/**
 * The metadata of a track; every field is a string, never null.
 */
final class Metadata
{
	/** Shared by every read that found nothing. */
	private static final Metadata EMPTY = new Metadata("", "", "", "", "", "");

	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final String duration;
	private final String genre;

	/**
	 * Stores the arguments as given; the non-null rule holds only for values from MetadataBuilder
	 * or empty().
	 */
	Metadata (String title, String artist, String album, String year, String duration, String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	/**
	 * @return The one shared empty Metadata.
	 */
	static Metadata empty () {
		return EMPTY;
	}

	String getArtist () {
		return artist;
	}

	String getAlbum () {
		return album;
	}

	String getYear () {
		return year;
	}
}
