/*
 * Checks the track info dialog that the context menu opens for each kind of playlist item: an app
 * asset, a stream, a plain location, an asset that will not open, a cancelled read and a reopened
 * dialog. Each test builds a playlist of the given locations titled "Item 0", "Item 1" and so on,
 * opens the screen, selects Track info for one position and waits until the screen's infoTask
 * clears before reading the latest dialog. Stream items point at a local HttpServer whose /7.html
 * handler answers with page. Two latches let a test see the request arrive and hold back its
 * answer.
 */
package com.GardaLio.apps;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Track info of the screen's playlist items, as the context menu shows it. */
@RunWith(RobolectricTestRunner.class)
public final class TrackInfoTest {
	private AndroidHost host;
	private Audio48035 screen;
	private HttpServer server;
	private String stream;
	/** The status page's body; null answers 404. */
	private volatile String page;
	/**
	 * Counts down on the first request only; later requests find it already at zero.
	 */
	private final CountDownLatch asked = new CountDownLatch(1);
	/**
	 * A count of zero lets the handler answer at once; a test swaps in a count of one to hold the
	 * answer until it releases it.
	 */
	private volatile CountDownLatch answer = new CountDownLatch(0);

	@Before
	public void setUp () throws Exception {
		host = new AndroidHost();
		// Port 0 lets the system pick a free port, read back below; backlog 0 takes the system
		// default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/7.html", exchange -> {
			asked.countDown();
			try {
				// If never released, the handler answers anyway after ten seconds.
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = page != null ? page.getBytes("UTF-8") : new byte[0];
			// A length of -1 tells HttpExchange there is no body, which covers the 404 and an
			// empty page; 0 would mean a chunked body.
			exchange.sendResponseHeaders(page != null ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		stream = "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
	}

	@After
	public void tearDown () {
		// Releasing the latch first keeps a held handler from waiting out its timeout before
		// stop(0) closes the server without delay.
		answer.countDown();
		server.stop(0);
	}

	@Test
	public void assetShowsItsTagsWithTheAlbumArtistForAMissingArtist () throws Exception {
		launch("file:///android_asset/tone.ogg");
		// The transform turns each file descriptor into the key "asset@" plus its offset, so
		// metadata added under the tone asset's start offset is what the retriever reports when
		// the screen opens that asset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		DataSource tone = DataSource.toDataSource("asset@" + host.app.getAssets().openFd("tone.ogg").getStartOffset());
		ShadowMediaMetadataRetriever.addMetadata(tone, METADATA_KEY_ARTIST, "Artist");
		ShadowMediaMetadataRetriever.addMetadata(tone, METADATA_KEY_ALBUMARTIST, "Band");
		ShadowMediaMetadataRetriever.addMetadata(tone, METADATA_KEY_ALBUM, "Album");
		ShadowMediaMetadataRetriever.addMetadata(tone, METADATA_KEY_YEAR, "1999");
		trackInfo(0);
		assertEquals("Artist: Artist", shown(R.id.info_artist));
		assertEquals("Album: Album", shown(R.id.info_album));
		assertEquals("Year: 1999", shown(R.id.info_year));

		// With the artist tag gone, the album artist, Band, fills the Artist line.
		ShadowMediaMetadataRetriever.addMetadata(tone, METADATA_KEY_ARTIST, null);
		trackInfo(0);
		assertEquals("Artist: Band", shown(R.id.info_artist));
	}

	@Test
	public void streamShowsItsStatusPageOrOnlyItsTitle () throws Exception {
		// The body splits at commas: 3 listeners, status 1 shown as online, peak 10, maximum 100,
		// 2 unique, bitrate 128, then the song title, whose own comma stays part of it.
		page = "<html><body>3,1,10,100,2,128,Artist - Song, Live</body></html>";
		launch(stream);
		trackInfo(0);
		String nl = System.lineSeparator();
		assertEquals("Item 0" + nl + nl + "Artist - Song, Live", shown(R.id.info_title));
		assertEquals(String.join(nl, "Status: online", "Listeners: 3 (2 unique)", "Peak listeners: 10",
			"Maximum listeners: 100", "Bitrate: 128 kbps"), shown(R.id.info_status));

		// A null page makes the server answer 404, and the dialog falls back to the bare title
		// with the status line hidden.
		page = null;
		trackInfo(0);
		assertEquals("Item 0", shown(R.id.info_title));
		assertEquals("", shown(R.id.info_status));
	}

	@Test
	public void otherItemShowsItsTitleAndLocationOnly () throws Exception {
		launch("/sdcard/x.mp3");
		trackInfo(0);
		assertEquals("Item 0", shown(R.id.info_title));
		assertEquals("Location: /sdcard/x.mp3", shown(R.id.info_location));
		for (int id : new int[] {R.id.info_artist, R.id.info_album, R.id.info_year, R.id.info_status}) {
			assertEquals("", shown(id));
		}
	}

	@Test
	public void assetThatCannotBeOpenedShowsAToast () throws Exception {
		launch("file:///android_asset/missing.ogg");
		trackInfo(0);
		assertEquals("Unable to get the track info", ShadowToast.getTextOfLatestToast());
		assertNoTrackInfo();
	}

	@Test
	public void cancellingTheProgressDialogDropsTheRead () throws Exception {
		answer = new CountDownLatch(1);
		page = "<html><body>3,1,10,100,2,128,Song</body></html>";
		launch(stream);
		select(0);
		// The task is kept here because cancelling clears screen.infoTask.
		AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) screen.infoTask;
		// Waiting for the request means the back press cancels a read already in flight.
		host.await(() -> asked.getCount() == 0);
		ShadowDialog.getLatestDialog().onBackPressed();
		host.run();
		assertNull(screen.infoTask);

		answer.countDown();
		// Once released, the request completes, and even after the task has finished no track info
		// dialog may appear.
		host.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		assertNoTrackInfo();
	}

	@Test
	public void closedDialogShowsTheNextItemAgain () throws Exception {
		launch("/sdcard/a.mp3", "content://media/b");
		trackInfo(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run();
		assertFalse(screen.trackInfoShowing || dialog.isShowing());

		trackInfo(1);
		assertEquals("Item 1", shown(R.id.info_title));
		assertEquals("Location: content://media/b", shown(R.id.info_location));
		// The back press goes to the dialog from the first display, so the test expects the second
		// display to show that same dialog again.
		dialog.onBackPressed();
		host.run();
		assertFalse(screen.trackInfoShowing || dialog.isShowing());
	}

	private void launch (String... locations) {
		String[] titles = new String[locations.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = "Item " + i;
		}
		host.service(AudioService.class).setPlaylist(new Playlist(titles, locations));
		screen = Robolectric.buildActivity(Audio48035.class).setup().get();
		host.run();
	}

	private void select (int position) {
		// The target view is null; position and id are both the row.
		ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		screen.onContextItemSelected(new RoboMenuItem(R.string.track_info) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo () {
				return info;
			}
		});
	}

	private void trackInfo (int position) throws InterruptedException {
		select(position);
		// Waits until the screen has cleared infoTask, which the following assertions take as the
		// read being over.
		host.await(() -> screen.infoTask == null);
	}

	/** @return The view's text in the showing track info dialog, or "" when the view is hidden. */
	private String shown (int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails on a progress dialog or a closed one, so text is never read from the loading
		// dialog.
		assertTrue(dialog.isShowing() && !(dialog instanceof ProgressDialog) && screen.trackInfoShowing);
		TextView view = dialog.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	private void assertNoTrackInfo () {
		assertFalse(screen.trackInfoShowing);
		// Robolectric's removeDialog forgets the progress dialog without closing it
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(dialog instanceof ProgressDialog);
		}
	}
}
