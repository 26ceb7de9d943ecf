/*
 * Deletes the path passed as the first execute argument on AsyncTask's background thread, then
 * hands File.delete's result to the callback on the main thread.
 */
package com.GardaLio.apps;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes a file in the background and tells a {@link FileDeleteCallback}.
 */
final class FileDeleteTask
extends AsyncTask<String, Void, Boolean> 
{
	private final FileDeleteCallback callback;

	/**
	 * @param callback
	 */
	FileDeleteTask (FileDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Boolean doInBackground (String... fileName) {
		// File.delete returns false when the file is already gone, and the callback then takes the
		// error path.
		return new File(fileName[0]).delete();
	}

	@Override
	protected final void onPostExecute (Boolean deleted) {
		callback.onFileDeleted(deleted);
	}
}
