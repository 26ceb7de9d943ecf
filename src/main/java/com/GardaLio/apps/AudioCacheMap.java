/*
 * Keeps one CacheItem per source URI in a hash map. The setters create entries on demand, and the
 * getters fall back to an empty item without adding one. One binary layout serves both file
 * storage and parcels: write emits a count and then each entry's fields, read rebuilds the map in
 * that order, and the parcel form wraps those bytes in one byte array. Only status changes reach
 * the optional listener.
 */
package com.GardaLio.apps;

import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cache entries by source URI. A setter on an unknown URI adds its entry.
 */
public final class AudioCacheMap
implements AudioCacheStore, Parcelable 
{
	static final AudioCacheMap theSampleCache = new AudioCacheMap();

	public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
		@Override
		public AudioCacheMap createFromParcel (Parcel in) {
			try {
				// The whole map arrives as the one byte array written by writeToParcel; an
				// IOException while parsing surfaces as BadParcelableException.
				return read(new DataInputStream(new ByteArrayInputStream(in.createByteArray())));
			} catch (IOException e) {
				throw new BadParcelableException(e);
			}
		}

		@Override
		public AudioCacheMap[] newArray (int size) {
			return new AudioCacheMap[size];
		}
	};

	private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
	private AudioCacheListener listener;

	/**
	 * @return The entry of the URI, added if missing.
	 */
	private CacheItem item (String uri) {
		CacheItem item = items.get(uri);
		if (item == null) {
			item = new CacheItem();
			items.put(uri, item);
		}
		return item;
	}

	/**
	 * Reads a map written by {@link #write}.
	 */
	static AudioCacheMap read (DataInput in) throws IOException {
		AudioCacheMap map = new AudioCacheMap();
		// Layout of each entry after the leading count: URI, file path, status name, percent,
		// downloaded flag. A count of 0 or less reads no entries.
		for (int i = in.readInt(); i > 0; i--) {
			CacheItem item = map.item(in.readUTF());
			item.filePath = in.readUTF();
			item.status = DownloadStatus.valueOf(in.readUTF());
			item.pctComplete = in.readInt();
			item.downloaded = in.readBoolean();
		}
		return map;
	}

	/**
	 * Writes the entries; the listener is not written.
	 */
	void write (DataOutput out) throws IOException {
		// The field order must stay the same as in read, field for field, or saved files and
		// parcels no longer load.
		out.writeInt(items.size());
		for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeUTF(item.filePath);
			out.writeUTF(item.status.name());
			out.writeInt(item.pctComplete);
			out.writeBoolean(item.downloaded);
		}
	}

	@Override
	public final int describeContents () {
		return 0;
	}

	/**
	 * Writes the entries as {@link #write} does.
	 */
	@Override
	public final void writeToParcel (Parcel dest, int flags) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes));
		} catch (IOException e) {
			throw new BadParcelableException(e);
		}
		dest.writeByteArray(bytes.toByteArray());
	}

	@Override
	public final CacheItem getItem (String fromUri) {
		CacheItem item = items.get(fromUri);
		// Unlike the setters, a lookup never adds an entry, so contains stays false for URIs that
		// are only read.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public final String getAudioCacheDir () {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.GardaLio.apps/cache/audio").getPath();
	}

	@Override
	public final void setListener (AudioCacheListener listener) {
		this.listener = listener;
	}

	@Override
	public final void setProgress (String uri, int pctComplete) {
		item(uri).pctComplete = pctComplete;
	}

	@Override
	public final void setItem (String uri, int pctComplete, DownloadStatus status) {
		// Progress is set before status, so a listener reacting to the status change already sees
		// the new percentage.
		setProgress(uri, pctComplete);
		setStatus(uri, status);
	}

	@Override
	public final void setStatus (String uri, DownloadStatus status) {
		item(uri).status = status;
		// Only status changes notify; progress, path and downloaded flag change silently.
		if (listener != null) {
			listener.onStatusChange(uri, status);
		}
	}

	@Override
	public final void setFilePath (String fromUri, String toPath) {
		item(fromUri).filePath = toPath;
	}

	@Override
	public final void setDownloaded (String uri, boolean value) {
		item(uri).downloaded = value;
	}

	@Override
	public final boolean contains (String uri) {
		return items.containsKey(uri);
	}

	@Override
	public final boolean isCached (String uri) {
		return getItem(uri).downloaded;
	}

	@Override
	public final DownloadStatus getStatus (String uri) {
		return getItem(uri).status;
	}

	@Override
	public final String getFilePath (String uri) {
		return getItem(uri).filePath;
	}

	/**
	 * @return The hex hash of the URI plus the extension of its path.
	 */
	@Override
	public final String getFileId (String fromUri) {
		// String.valueOf turns a null path into the text null, so a URI without a path yields a
		// name with no extension. Example: for a path ending in song.mp3, the id is the URI's hash
		// in hex followed by .mp3.
		String name = new File(String.valueOf(Uri.parse(fromUri).getPath())).getName();
		int dot = name.lastIndexOf('.');
		return Integer.toHexString(fromUri.hashCode()) + (dot < 0 ? "" : name.substring(dot));
	}

	/**
	 * @return A path in the cache folder that no file takes yet: the file id, with a counter
	 * before the extension when needed.
	 */
	@Override
	public final String generatePath (String uri) {
		String id = getFileId(uri);
		// the hex hash has no dot, so a dot starts the extension
		int dot = id.indexOf('.') < 0 ? id.length() : id.indexOf('.');
		File file = new File(getAudioCacheDir(), id);
		// Only checks existence and creates nothing. Example: if 1f3a.mp3 exists, the loop tries
		// 1f3a-1.mp3, then 1f3a-2.mp3, until one is free.
		for (int i = 1; file.exists(); i++) {
			file = new File(getAudioCacheDir(), id.substring(0, dot) + "-" + i + id.substring(dot));
		}
		return file.getPath();
	}
}
