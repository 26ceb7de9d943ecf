/*
 * Drives the Audio48035 screen and the AudioService together through Robolectric, with every media
 * source reporting a one-minute length. Each test fixes the media info and, where needed, the
 * service's playlist before it opens the screen. Helpers then tap rows or click buttons and
 * advance the main looper's clock, calling host.run on both sides of each advance. Assertions read
 * both the screen's widgets and the service's state, so the two must agree after every step.
 */
package com.GardaLio.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public final class PlayerTest {
	private static final Playlist THREE = new Playlist(new String[] {"One", "Two", "Three"},
		new String[] {"/music/1.ogg", "/music/2.ogg", "/music/3.ogg"});

	private AndroidHost host;
	private AudioService service;
	private ActivityController<Audio48035> controller;
	private Audio48035 audio;

	@Before
	public void setUp () throws Exception {
		// each item lasts a minute, and preparing it takes a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
		host = new AndroidHost();
		// The service is taken from the host before any screen opens, so a test can set its
		// playlist and the next screen must pick it up.
		service = host.service(AudioService.class);
	}

	private void open () {
		// setup() takes the activity through create, start and resume, so the list and controls
		// exist before host.run.
		controller = Robolectric.buildActivity(Audio48035.class).setup();
		audio = controller.get();
		host.run();
	}

	private void tap (int row) {
		shadowOf(audio.getListView()).performItemClick(row);
		// One second matches the preparing delay set in setUp, so after a tap the item is playing
		// rather than preparing.
		idle(1000);
	}

	private void click (int id) {
		audio.findViewById(id).performClick();
		// 100 ms stays well short of the 500 ms blink step, so a check right after a click sees
		// the state the click set.
		idle(100);
	}

	private void idle (long ms) {
		host.run();
		// idleFor runs every main-looper task due within the span, so timers such as the time
		// display and track ends fire in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.run();
	}

	private String text (int id) {
		return ((TextView) audio.findViewById(id)).getText().toString();
	}

	@Test
	public void screenAndServiceShareThePlaylist () {
		open();
		// With no playlist set, the screen starts with a two-item list.
		assertEquals(2, audio.getListAdapter().getCount());
		assertSame(audio.playlist, service.getPlaylist());

		// Destroying first makes the new screen build from the service's playlist rather than
		// reuse the old screen.
		controller.destroy();
		service.setPlaylist(THREE);
		open();
		assertSame(THREE, audio.playlist);
		assertEquals(3, audio.getListAdapter().getCount());
	}

	@Test
	public void tappedRowPreparesThenPlaysAndTheTimeAdvances () {
		open();
		shadowOf(audio.getListView()).performItemClick(0);
		// Without idling, the one-second preparation has not finished, so the state still reads
		// preparing.
		host.run();
		assertEquals(audio.getString(R.string.state_preparing), text(R.id.state));
		idle(1000);
		assertEquals(audio.getString(R.string.state_playing), text(R.id.state));
		idle(2000);
		// The seek bar counts milliseconds: 2000 ms of play reads 0:02 on the label and 2000 /
		// 1000 = 2 on the bar.
		assertEquals("0:02", text(R.id.time));
		assertEquals(2, audio.seekBar.getProgress() / 1000);
	}

	@Test
	public void pauseBlinksPlayResumesAndStopResets () {
		open();
		tap(0);
		idle(1000);
		// After the tap and one more second the item is playing, so this click pauses it; the
		// blink view is hidden 100 ms later and shown again 500 ms on.
		click(R.id.play);
		assertEquals(PlaybackState.Paused, service.getState());
		assertEquals(View.INVISIBLE, audio.blinkView.getVisibility());
		idle(500);
		assertEquals(View.VISIBLE, audio.blinkView.getVisibility());

		click(R.id.play);
		idle(500);
		assertTrue(service.isPlaying());
		assertEquals(View.VISIBLE, audio.blinkView.getVisibility());

		click(R.id.stop);
		assertEquals("0:00", text(R.id.time));
		assertEquals(0, audio.seekBar.getProgress());
		// Stop leaves no position at all: -1, not 0.
		assertEquals(-1, service.getPosition());
	}

	@Test
	public void dragSeeksOnlyWhatIsLoaded () {
		open();
		shadowOf(audio.getListView()).performItemClick(0);
		host.run();
		SeekBar.OnSeekBarChangeListener drag = shadowOf(audio.seekBar).getOnSeekBarChangeListener();
		// This drag lands while the item is still preparing: the label follows it at once, but the
		// later position under 5000 shows the seek did not reach the player.
		drag.onProgressChanged(audio.seekBar, 5000, true);
		assertEquals("0:05", text(R.id.time));
		idle(1000);
		assertTrue(service.isPlaying());
		assertTrue(service.getPosition() < 5000);

		// Once playing, the same kind of drag to 30000 moves the player exactly there.
		drag.onProgressChanged(audio.seekBar, 30000, true);
		host.run();
		assertEquals(30000, service.getPosition());
		assertEquals("0:30", text(R.id.time));
	}

	@Test
	public void nextPreviousAndTrackEndsFollowTheModes () {
		// Zero preparation time lets each click start playback within its 100 ms idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		service.setPlaylist(THREE);
		open();
		click(R.id.play);
		click(R.id.next);
		assertEquals(1, service.getCurrentIndex());
		click(R.id.previous);
		// Previous from index 0 wraps round to the last item, 2.
		click(R.id.previous);
		assertEquals(2, service.getCurrentIndex());
		// 60500 ms passes the one-minute end; with repeat off, the end of the last item stops
		// playback.
		idle(60500);
		assertEquals(PlaybackState.Stopped, service.getState());

		click(R.id.repeat);
		assertEquals(audio.getString(R.string.repeat_one), text(R.id.repeat));
		click(R.id.play);
		// With repeat one, item 2 starts again at its own end.
		idle(60500);
		assertEquals(2, service.getCurrentIndex());
		assertEquals(PlaybackState.Playing, service.getState());

		click(R.id.repeat);
		click(R.id.shuffle);
		assertEquals(audio.getString(R.string.repeat_all), text(R.id.repeat));
		assertEquals(audio.getString(R.string.shuffle_on), text(R.id.shuffle));
		Set<Integer> played = new HashSet<>();
		// Under repeat all with shuffle on, three track ends must land on three different indices,
		// so the set holds all of 0, 1 and 2.
		for (int track = 0; track < 3; track++) {
			idle(60500);
			played.add(service.getCurrentIndex());
		}
		assertEquals(Set.of(0, 1, 2), played);
	}

	@Test
	public void recreatedScreenKeepsPlaylistPlayingItemAndTrackInfo () {
		service.setPlaylist(THREE);
		open();
		tap(2);
		audio.onContextItemSelected(new RoboMenuItem(R.string.track_info) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo () {
				// Menu info for position 2 with id 2; no target view is needed.
				return new AdapterView.AdapterContextMenuInfo(null, 2, 2);
			}
		});
		// idle(0) runs tasks already due without moving the clock.
		idle(0);
		assertTrue(audio.trackInfoShowing);

		// recreate destroys and rebuilds the activity as a configuration change does, so playlist,
		// selection, the bold playing row and the open track info dialog must all survive it.
		controller.recreate();
		audio = controller.get();
		idle(0);
		assertSame(THREE, audio.playlist);
		assertTrue(service.isPlaying());
		assertEquals(2, audio.getListView().getSelectedItemPosition());
		View row = audio.getListAdapter().getView(2, null, audio.getListView());
		assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.row_title)).getTypeface().getStyle());
		assertTrue(audio.trackInfoShowing);
		assertEquals("Three", ((TextView) ShadowDialog.getLatestDialog()
			.findViewById(R.id.info_title)).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
