/*
 * Tests AudioCacheService end to end. Each test starts a local HttpServer and builds the services
 * through AndroidHost. It sends action Intents through startService and records the cache's
 * broadcasts as short strings in events, so order can be asserted. The server answers every path
 * with the same AUDIO body, typed text/html for .html paths and audio/mpeg otherwise. For /slow
 * paths it holds back the second half, so a download can be caught mid-copy. ShadowMediaPlayer's
 * info provider logs each data source that is played.
 */
package com.GardaLio.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The audio cache against a local HTTP server, through its Intents, its service and the screen. */
@RunWith(RobolectricTestRunner.class)
public final class AudioCacheTest {
	private static final String APP = "com.GardaLio.apps.";
	/**
	 * 20 characters repeated 2000 times gives 40000 bytes. Half of that, 20000, spans several
	 * 8192-byte buffers, so a held /slow answer leaves the download mid-copy rather than done.
	 */
	private static final byte[] AUDIO = "ID3 not quite audio ".repeat(2000).getBytes();

	/** The cache's broadcasts: the action's last word, then the status or the file name. */
	private final List<String> events = new ArrayList<>();
	private final List<DataSource> played = new ArrayList<>();
	/**
	 * Counts HTTP requests, so a test can show that a cached URI is not fetched again.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/** Holds back the second half of a /slow answer. */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private AndroidHost host;
	private AudioCacheService cache;

	@Before
	public void setUp () throws Exception {
		// Records every data source a MediaPlayer prepares and reports a 60-second duration with
		// no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		// Port 0 lets the system pick a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
		host = new AndroidHost();
		cache = host.service(AudioCacheService.class);
		IntentFilter filter = new IntentFilter();
		// Only these cache actions are recorded. The DEFAULT category is added so that broadcasts
		// carrying it still match the filter.
		for (String event : "STATUS_CHANGE DOWNLOADED ALREADY_IN_CACHE DELETED SAVED LOADED ERROR".split(" ")) {
			filter.addAction(APP + "AudioCache.broadcast." + event);
		}
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive (Context context, Intent intent) {
				// STATUS wins over FILENAME. For example, a status change to QUEUED is recorded as
				// "STATUS_CHANGE QUEUED", and a broadcast with neither extra as just the last word
				// of its action.
				String detail = intent.hasExtra(APP + "extra.STATUS") ? intent.getStringExtra(APP + "extra.STATUS")
					: intent.getStringExtra(APP + "extra.FILENAME");
				events.add(intent.getAction().replaceAll(".*\\.", "") + (detail != null ? " " + detail : ""));
			}
		}, filter);
	}

	@After
	public void tearDown () {
		// Releases a /slow handler that may still be waiting before the server stops.
		release.countDown();
		server.stop(0);
	}

	private void serve (HttpExchange exchange) throws IOException {
		requests.incrementAndGet();
		String path = exchange.getRequestURI().getPath();
		exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "audio/mpeg");
		// The full length is declared up front, so while a /slow answer is held the client waits
		// for the rest instead of seeing the end of the stream.
		exchange.sendResponseHeaders(200, AUDIO.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(AUDIO, 0, AUDIO.length / 2);
			out.flush();
			// For /slow paths the second half is sent only after release is counted down, or never
			// if ten seconds pass first.
			if (!path.startsWith("/slow") || release.await(10, TimeUnit.SECONDS)) {
				out.write(AUDIO, AUDIO.length / 2, AUDIO.length - AUDIO.length / 2);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private String url (String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Sends an AudioCache action with one string extra through startService; StartedServices
	 * records it and host.run delivers it.
	 */
	private void start (String action, String extra, String value) {
		host.app.startService(new Intent(host.app, AudioCacheService.class)
			.setAction(APP + "AudioCache.action." + action).putExtra(APP + "extra." + extra, value));
	}

	private String download (String path) throws InterruptedException {
		String uri = url(path);
		start("DOWNLOAD", "FROM_URI", uri);
		// contains compares whole strings, so this matches only the final DOWNLOADED broadcast,
		// not "STATUS_CHANGE DOWNLOADED".
		host.await(() -> events.contains("DOWNLOADED"));
		return uri;
	}

	@Test
	public void downloadStoresTheFileOnceThenAnswersFromTheCache () throws Exception {
		String uri = download("/a.mp3");
		assertEquals(Arrays.asList("STATUS_CHANGE QUEUED", "STATUS_CHANGE DOWNLOADING", "STATUS_CHANGE DOWNLOADED",
			"DOWNLOADED"), events);
		assertArrayEquals(AUDIO, Files.readAllBytes(new File(cache.getFilePath(uri)).toPath()));

		// A second request for the same URI must be answered from the cache, for one HTTP request
		// in all.
		start("DOWNLOAD", "FROM_URI", uri);
		host.await(() -> events.contains("ALREADY_IN_CACHE"));
		assertEquals(1, requests.get());
	}

	@Test
	public void htmlAnswerIsRefused () throws Exception {
		String uri = url("/page.html");
		start("DOWNLOAD", "FROM_URI", uri);
		host.await(() -> events.contains("ERROR"));
		assertEquals(DownloadStatus.ERROR, cache.getStatus(uri));
		// A refused answer must leave neither a cache entry nor a file behind.
		assertFalse(cache.isCached(uri) || new File(cache.getFilePath(uri)).exists());
		Intent error = shadowOf(host.app).getBroadcastIntents().stream()
			.filter(intent -> intent.getAction().equals(APP + "AudioCache.broadcast.ERROR")).findFirst().get();
		// The ERROR broadcast names the URI in FILE and carries the downloader's exception text
		// unchanged.
		assertEquals(uri, error.getStringExtra(APP + "extra.FILE"));
		assertEquals("java.io.IOException: Unacceptable content type: text/html",
			error.getStringExtra(APP + "extra.ERROR_MESSAGE"));
	}

	@Test
	public void cancelStopsARunningDownload () throws Exception {
		String uri = url("/slow.mp3");
		start("DOWNLOAD", "FROM_URI", uri);
		// Waits until DOWNLOADING is reported while the second half is held back, so the cancel
		// meets a copy that is running.
		host.await(() -> cache.getStatus(uri) == DownloadStatus.DOWNLOADING);
		cache.cancelDownload(uri);
		// Delivers whatever the cancel started before the held half is released.
		host.run();
		release.countDown();
		host.await(() -> cache.getStatus(uri) == DownloadStatus.CANCELLED);
		assertFalse(cache.isCached(uri) || new File(cache.getFilePath(uri)).exists());
	}

	@Test
	public void deleteRemovesTheCachedFile () throws Exception {
		String uri = download("/a.mp3");
		File file = new File(cache.getFilePath(uri));
		start("DELETE", "FROM_URI", uri);
		host.await(() -> events.contains("DELETED"));
		assertFalse(file.exists() || cache.isCached(uri));
		assertEquals(DownloadStatus.NONE, cache.getStatus(uri));
	}

	@Test
	public void deleteOfAFileAlreadyGoneClearsTheEntry () throws Exception {
		String uri = download("/a.mp3");
		// Removes the file without the cache's knowledge; the entry must still clear although the
		// delete finds nothing.
		new File(cache.getFilePath(uri)).delete();
		start("DELETE", "FROM_URI", uri);
		// No broadcast is awaited here; one run must be enough to leave the entry cleared.
		host.run();
		assertFalse(cache.isCached(uri));
		assertEquals(DownloadStatus.NONE, cache.getStatus(uri));
	}

	@Test
	public void savedCacheLoadsBackInANewService () throws Exception {
		String uri = download("/a.mp3");
		// An empty FILENAME must make the cache use its default file name, which the SAVED event
		// shows.
		start("SAVE_CACHE", "FILENAME", "");
		host.await(() -> events.contains("SAVED com.GardaLio.apps_cache.dat"));
		assertTrue(host.app.getFileStreamPath("com.GardaLio.apps_cache.dat").exists());

		// The new host builds fresh service instances. start still goes through host.app, but next
		// drains the shared recorded list, so LOAD_CACHE reaches next's service and its state can
		// come only from the saved file.
		AndroidHost next = new AndroidHost();
		AudioCacheService loaded = next.service(AudioCacheService.class);
		start("LOAD_CACHE", "FILENAME", "");
		next.await(() -> "com.GardaLio.apps_cache.dat".equals(loaded.cacheFileName));
		// The loaded entry must point at the same file the first service wrote.
		assertTrue(loaded.isCached(uri) && cache.getFilePath(uri).equals(loaded.getFilePath(uri)));
		assertEquals(DownloadStatus.DOWNLOADED, loaded.getStatus(uri));
	}

	@Test
	public void queuedLoadSavesTheCurrentFileFirst () throws Exception {
		start("LOAD_CACHE", "FILENAME", "one.dat");
		host.await(() -> "one.dat".equals(cache.cacheFileName));
		String uri = download("/a.mp3");
		events.clear();
		cache.queueLoad("two.dat");
		host.await(() -> "two.dat".equals(cache.cacheFileName));
		// queueLoad must save one.dat before loading two.dat, and the new cache must not keep the
		// old entry.
		assertEquals(Arrays.asList("SAVED one.dat", "LOADED two.dat"), events);
		assertTrue(host.app.getFileStreamPath("one.dat").exists());
		assertFalse(cache.contains(uri));
	}

	@Test
	public void screenDownloadsPlaysAndDeletesARow () throws Exception {
		String uri = url("/a.mp3");
		// The audio service gets a one-row playlist holding the test URI before the activity is
		// built.
		host.service(AudioService.class).setPlaylist(new Playlist(new String[] {"Song"}, new String[] {uri}));
		Audio48035 audio = Robolectric.buildActivity(Audio48035.class).setup().get();
		host.run();
		ListView list = audio.getListView();

		choose(list, R.string.download);
		host.await(() -> events.contains("DOWNLOADED"));
		// Index 3 is DOWNLOADED's ordinal, which PlaylistAdapter uses to pick the row's label.
		assertEquals(audio.getResources().getStringArray(R.array.download_status)[3], rowStatus(list));
		String path = cache.getFilePath(uri);

		shadowOf(list).performItemClick(0);
		host.run();
		// Clicking the row must play the cached file's path, not the remote URI.
		assertEquals(Arrays.asList(DataSource.toDataSource(path)), played);

		choose(list, R.string.delete_download);
		host.await(() -> events.contains("DELETED"));
		assertFalse(new File(path).exists());
		// After the delete the row must show an empty status label.
		assertEquals("", rowStatus(list));
	}

	/** Long-presses the first row and picks the context menu's item. */
	private void choose (ListView list, int id) {
		// Long-pressing the first visible row opens its context menu, which Robolectric shows as
		// an AlertDialog listing MenuItems.
		list.getChildAt(0).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks each entry whose id matches; host.run then delivers any Intents the choice
		// started.
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (((MenuItem) menu.getListView().getItemAtPosition(i)).getItemId() == id) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		host.run();
	}

	private static String rowStatus (ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.row_status)).getText().toString();
	}
}
