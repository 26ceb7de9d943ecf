/*
 * Owns the single MediaPlayer and a play order over the playlist's indices. play releases any old
 * player, picks a data source and prepares asynchronously. onPrepared then starts playback, and
 * onCompletion chooses the next index by repeat mode. Every state change goes out as a
 * STATE_CHANGED broadcast, which bound screens answer by reading the getters. syncPlaylist must
 * run after setPlaylist or a play order change, since order stays empty until then and next or
 * previous find nothing.
 */
package com.GardaLio.apps;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

/**
 * Plays the items of its playlist with a {@link MediaPlayer} and broadcasts each change of its
 * state.
 */
public class AudioService
extends Service
implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	static final String STATE_CHANGED = "com.GardaLio.apps.AudioService.broadcast.STATE_CHANGED";
	static final String ASSET_PREFIX = "file:///android_asset/";

	private final Random random = new Random();
	private MediaPlayer player;
	private Playlist playlist;
	/** Playlist indices in the order they are played. */
	private int[] order = new int[0];
	/**
	 * Playlist index of the loaded item, -1 when none; it indexes the playlist, not order.
	 */
	private int current = -1;
	private PlaybackState state = PlaybackState.Stopped;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private AudioCacheStore cache;

	@Override
	public IBinder onBind (Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	public void onDestroy () {
		release();
		super.onDestroy();
	}

	/**
	 * Plays the playlist's item at the index: a bundled asset through its descriptor, an item
	 * that the cache holds from its local file, anything else from its location.
	 */
	final void play (int index) {
		// Only one player exists at a time; the previous one is released before its replacement is
		// made.
		release();
		current = index;
		String location = playlist.get(index).getLocation();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			if (location.startsWith(ASSET_PREFIX)) {
				AssetFileDescriptor fd = getAssets().openFd(location.substring(ASSET_PREFIX.length()));
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			} else if (cache != null && cache.isCached(location)) {
				player.setDataSource(cache.getFilePath(location));
			} else {
				player.setDataSource(location);
			}
			// Preparing is broadcast before prepareAsync, and getPosition and getDuration report
			// -1 until onPrepared moves the state to Playing.
			setState(PlaybackState.Preparing);
			player.prepareAsync();
		} catch (IOException e) {
			Log.e(Audio48035.getLogTag(), "Cannot play " + location, e);
			stop();
		}
	}

	@Override
	public void onPrepared (MediaPlayer mp) {
		mp.start();
		setState(PlaybackState.Playing);
	}

	/**
	 * Moves on by the repeat mode: the same track, the next one, or past the last one to the first
	 * only when all tracks repeat.
	 */
	@Override
	public void onCompletion (MediaPlayer mp) {
		int next = repeatMode == RepeatMode.ONE_TRACK ? current : step(1, repeatMode == RepeatMode.ALL_TRACKS);

		if (next != -1) {
			play(next);
		} else {
			stop();
		}
	}

	@Override
	public boolean onError (MediaPlayer mp, int what, int extra) {
		Log.e(Audio48035.getLogTag(), "Player error " + what + ", " + extra);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion, which would start another track.
		stop();
		return true;
	}

	final void pause () {
		// The state check guarantees that a player exists; in any other state the call does
		// nothing.
		if (state == PlaybackState.Playing) {
			player.pause();
			setState(PlaybackState.Paused);
		}
	}

	final void resume () {
		if (state == PlaybackState.Paused) {
			player.start();
			setState(PlaybackState.Playing);
		}
	}

	final void stop () {
		release();
		setState(PlaybackState.Stopped);
	}

	final void next () {
		int next = step(1, true);

		if (next != -1) {
			play(next);
		}
	}

	final void previous () {
		int previous = step(-1, true);

		if (previous != -1) {
			play(previous);
		}
	}

	/**
	 * @return The playlist index that lies the given steps from the current item in the play
	 * order, or -1 past either end unless it wraps around, or when the playlist is empty.
	 */
	private int step (int steps, boolean wrap) {
		int at = -1;

		// Keeps the last matching position; if current is -1 or absent, at stays -1, so one step
		// forward lands on order[0].
		for (int i = 0; i < order.length; i++) {
			if (order[i] == current) {
				at = i;
			}
		}
		at += steps;
		if (order.length == 0 || !wrap && (at < 0 || at >= order.length)) {
			return -1;
		}
		// Example: order {2,0,1} and current 1 give at 2. One step gives 3, which wraps to
		// order[0] = 2, or returns -1 without wrap. Going back from at 0 gives (-1 + 3) % 3 = 2.
		return order[(at + order.length) % order.length];
	}

	private void release () {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void setState (PlaybackState state) {
		this.state = state;
		// Every change is broadcast, even to the same state, and the player screen refreshes its
		// controls on each one.
		sendBroadcast(new Intent(STATE_CHANGED));
	}

	/**
	 * @return The position in ms, or -1 when nothing is loaded.
	 */
	final int getPosition () {
		return player != null && state != PlaybackState.Preparing ? player.getCurrentPosition() : -1;
	}

	/**
	 * @return The duration in ms; -1 when nothing is loaded, and not above 0 for a stream of
	 * unknown length.
	 */
	final int getDuration () {
		return player != null && state != PlaybackState.Preparing ? player.getDuration() : -1;
	}

	final void seekTo (int ms) {
		// Precondition: an item is loaded, since player is null after stop.
		player.seekTo(ms);
	}

	final boolean isPlaying () {
		return state == PlaybackState.Playing;
	}

	final PlaybackState getState () {
		return state;
	}

	final int getCurrentIndex () {
		return current;
	}

	final Playlist getPlaylist () {
		return playlist;
	}

	final void setPlaylist (Playlist playlist) {
		this.playlist = playlist;
	}

	/**
	 * Brings the play order and the current index in line with the playlist; a current index
	 * past its end stops playback.
	 */
	final void syncPlaylist () {
		int size = playlist != null ? playlist.size() : 0;

		// Rebuilt from scratch each time, so a shuffle draws a new order whenever the play order
		// is set.
		order = new int[size];
		for (int i = 0; i < size; i++) {
			order[i] = i;
		}
		if (playOrder == PlayOrder.SHUFFLE) {
			// Fisher–Yates shuffle: each position, from the end down, swaps with a random position
			// at or before it, which gives every order an equal chance.
			for (int i = size - 1; i > 0; i--) {
				int j = random.nextInt(i + 1);
				int swap = order[i];
				order[i] = order[j];
				order[j] = swap;
			}
		}
		// An index past a shrunken playlist is dropped before stopping, so no later step or play
		// uses it.
		if (current >= size) {
			current = -1;
			stop();
		}
	}

	/**
	 * Records the owner of the playlist in the log.
	 */
	final void setTag (String tag) {
		Log.d(Audio48035.getLogTag(), "Playlist of " + tag);
	}

	final PlayOrder getPlayOrder () {
		return playOrder;
	}

	final void setPlayOrder (PlayOrder playOrder) {
		this.playOrder = playOrder;
		syncPlaylist();
	}

	final RepeatMode getRepeatMode () {
		return repeatMode;
	}

	final void setRepeatMode (RepeatMode repeatMode) {
		this.repeatMode = repeatMode;
	}

	/**
	 * @param cache The cache whose downloaded files are played instead of their sources.
	 */
	final void setCache (AudioCacheStore cache) {
		this.cache = cache;
	}
}
