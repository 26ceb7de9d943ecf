package com.GardaLio.apps;

import java.util.ArrayList;
import java.util.List;

/**
 * Track text fields with a list of entries, all starting empty.
 */
final class MetadataRecord {
	String album;
	String artist;
	final TrackInfoHolder owner;
	String title;
	String genre;
	List entries;

	/**
	 * @param owner The owning holder.
	 */
	private MetadataRecord (TrackInfoHolder owner) {
		// Every text field starts empty rather than null, and the list starts empty. The byte
		// constructor below only forwards here.
		this.owner = owner;
		title = "";
		artist = "";
		album = "";
		genre = "";
		entries = new ArrayList();
	}

	/**
	 * @param owner The owning holder.
	 * @param ignored Byte.
	 */
	MetadataRecord (TrackInfoHolder owner, byte ignored) {
		this(owner);
	}
}
