package com.GardaLio.apps;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads the metadata of an asset file in the background and hands it to a 
 * {@link MetadataCallback}.
 */
public final class MetadataTask
extends AsyncTask
implements AsyncCallback 
{
	/**
	 * Cleared in onCancelled, so after a cancel this task no longer refers to the callback.
	 */
	private MetadataCallback listener;

	/**
	 * @param listener Receives the metadata.
	 */
	public MetadataTask (MetadataCallback listener) {
		this.listener = listener;
	}

	/**
	 * Reads the metadata of the first file descriptor.
	 * @return A Metadata object, or the empty one if none could be read.
	 */
	private static Metadata extractMetadata (AssetFileDescriptor[] fd) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();

		// Only fd[0] is read. An empty array throws ArrayIndexOutOfBoundsException here, because
		// this access is outside the try.
		if (fd[0] != null) {
			try {
				mmr.setDataSource(fd[0].getFileDescriptor(), fd[0].getStartOffset(),
					fd[0].getLength());

				// the album artist stands in for a missing artist
				return new MetadataBuilder()
					.setTitle(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.setArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
						? mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
						: mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
					.setAlbum(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.setYear(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.setDuration(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.setGenre(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
					.build();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the successful return, after the result has been
				// built. Since Android 10 release may throw an IOException.
				try {
					mmr.release();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached when fd[0] is null or reading failed, so callers get the empty Metadata and
		// never null.
		return Metadata.empty();
	}

	/**
	 * @param fd {@link AssetFileDescriptor}s of the item.
	 * @return The Metadata object.
	 */
	@Override
	protected final Object doInBackground (Object[] fd) {
		return extractMetadata((AssetFileDescriptor[]) fd);
	}

	@Override
	protected final void onCancelled () {
		listener = null;
	}

	/**
	 * Passes the metadata on unless the task was cancelled.
	 * @param metadata
	 */
	@Override
	protected final void onPostExecute (Object metadata) {
		Metadata info = (Metadata) metadata;

		// Both checks are needed: isCancelled drops a late result even before onCancelled has
		// cleared the listener.
		if (!isCancelled() && listener != null) {
			listener.onMetadataReceived(info);
		}
	}
}
