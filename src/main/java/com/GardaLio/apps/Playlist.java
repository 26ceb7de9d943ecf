/*
 * Pairs a title array with a location array into an ordered list of AudioItem, either from given
 * arrays or from the app's resources. differsFrom compares two playlists item by item.
 */
package com.GardaLio.apps;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that the player plays.
 */
final class Playlist {
	private final List items = new ArrayList();

	/**
	 * @param titles The items' titles.
	 * @param locations The items' locations, in the same order.
	 */
	Playlist (String[] titles, String[] locations) {
		// The loop runs over locations, so titles must be at least as long. Extra titles are
		// ignored, and a shorter titles array throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < locations.length; i++) {
			items.add(new AudioItem(titles[i], locations[i]));
		}
	}

	/**
	 * @return The app's own playlist from its resources.
	 */
	static Playlist fromResources (Resources resources) {
		return new Playlist(resources.getStringArray(R.array.playlist_titles),
			resources.getStringArray(R.array.playlist_locations));
	}

	final int size () {
		return items.size();
	}

	final AudioItem get (int index) {
		return (AudioItem) items.get(index);
	}

	/**
	 * @return Whether the other playlist holds other items or the same in another order.
	 */
	final boolean differsFrom (Playlist other) {
		// Different sizes differ at once. Otherwise title and location are compared with equals at
		// each index, so the same items in another order also differ.
		if (other.size() != size()) {
			return true;
		}
		for (int i = 0; i < size(); i++) {
			if (!get(i).getTitle().equals(other.get(i).getTitle())
				|| !get(i).getLocation().equals(other.get(i).getLocation())) {
				return true;
			}
		}
		return false;
	}
}
