/*
 * Drives the player screen: it shows the playlist, starts and binds the playback service, binds
 * the download cache service, and turns button, list and menu input into calls on the playback
 * service. State comes back through broadcasts. A player state change redraws the controls, and a
 * cache change hands the cache to the player again and redraws the list. Track details are read in
 * the background into fields that survive recreation through the saved state. An empty ad slot is
 * filled through a fallback chain.
 */
package com.GardaLio.apps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * The player screen: lists the playlist and plays it through the {@link AudioService}, with the
 * downloads of the {@link AudioCacheService}.
 */
public class Audio48035
extends ListActivity
implements TrackInfoHolder, View.OnClickListener
{
	private static final String TAG = "Audio48035";
	private static final String PLAYLIST_OWNER = "com.GardaLio.apps.Audio48035";
	private static final String TRACK_INFO_SHOWING = "trackInfoShowing";
	private static final String SCROLL_POSITION = "scrollPosition";
	private static final String TRACK_INFO = "trackInfo";

	AudioService audioService;
	/**
	 * Set by the connection callbacks, and checked before audioService is used in input and
	 * broadcast handling.
	 */
	boolean audioServiceBound;
	AudioCacheService audioCacheService;
	boolean audioCacheServiceBound;
	Playlist playlist;
	/**
	 * True when the activity is recreated from saved state.
	 */
	boolean restoreState;
	SeekBar seekBar;
	ProgressUpdateRunnable progressUpdater;
	TextView blinkView;
	boolean blinkVisible;
	int scrollPosition;
	AsyncCallback infoTask;
	/**
	 * The track detail fields start empty, which setTrackInfo shows as hidden rows; they are saved
	 * and restored as one six-element array in a fixed order.
	 */
	String trackTitle = "";
	String trackArtist = "";
	String trackAlbum = "";
	String trackYear = "";
	String trackStatus = "";
	String trackLocation = "";
	/**
	 * Whether the track info dialog is open, so a recreated screen can reopen it through
	 * restoreTrackInfo.
	 */
	boolean trackInfoShowing;

	private final AudioServiceConnection audioConnection = new AudioServiceConnection(this);
	private final CacheServiceConnection cacheConnection = new CacheServiceConnection(this);
	private final Handler handler = new Handler();
	private final BlinkRunnable blinkRunnable = new BlinkRunnable(this);
	/** Blinks the time view every half second until the controls change again. */
	private final Runnable blinkLoop = new Runnable() {
		@Override
		public void run () {
			blinkRunnable.run();
			// Reposts itself every 500 ms; only removeCallbacks in updateControls, startBlinking
			// or onDestroy ends the loop.
			blinkView.postDelayed(this, 500);
		}
	};
	/** Follows the player's state and the cache's changes. */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive (Context context, Intent intent) {
			if (AudioService.STATE_CHANGED.equals(intent.getAction())) {
				if (audioServiceBound) {
					updateControls(Audio48035.this);
				}
			} else {
				// Any other registered action is a cache change; handing the cache to the player
				// again lets it play newly downloaded files from disk.
				if (audioServiceBound) {
					onAudioServiceBound();
				}
				refreshList(Audio48035.this);
			}
		}
	};
	private TextView stateView;
	private Button playButton;
	private Button shuffleButton;
	private Button repeatButton;
	private ScrollView trackInfoView;

	@Override
	protected void onCreate (Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.main);

		// Read from the app's resources; the adapter and the context menu both index into this
		// same list.
		playlist = Playlist.fromResources(getResources());
		setListAdapter(new PlaylistAdapter(this, playlist));
		registerForContextMenu(getListView());

		stateView = (TextView) findViewById(R.id.state);
		blinkView = (TextView) findViewById(R.id.time);
		seekBar = (SeekBar) findViewById(R.id.seek);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		progressUpdater = new ProgressUpdateRunnable(this);
		playButton = (Button) findViewById(R.id.play);
		shuffleButton = (Button) findViewById(R.id.shuffle);
		repeatButton = (Button) findViewById(R.id.repeat);
		for (int id : new int[] {R.id.previous, R.id.play, R.id.stop, R.id.next, R.id.shuffle, R.id.repeat}) {
			findViewById(id).setOnClickListener(this);
		}

		// Restores what onSaveInstanceState wrote; the array order title, artist, album, year,
		// status, location must match it.
		if (state != null) {
			restoreState = true;
			trackInfoShowing = state.getBoolean(TRACK_INFO_SHOWING);
			scrollPosition = state.getInt(SCROLL_POSITION);
			String[] info = state.getStringArray(TRACK_INFO);
			trackTitle = info[0];
			trackArtist = info[1];
			trackAlbum = info[2];
			trackYear = info[3];
			trackStatus = info[4];
			trackLocation = info[5];
		}

		IntentFilter filter = new IntentFilter(AudioService.STATE_CHANGED);
		filter.addAction("com.GardaLio.apps.AudioCache.broadcast.STATUS_CHANGE");
		filter.addAction("com.GardaLio.apps.AudioCache.broadcast.LOADED");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(receiver, filter);

		Intent intent = new Intent(this, AudioService.class);
		// Started as well as bound, so playback keeps going after this screen unbinds in
		// onDestroy.
		startService(intent);
		bindService(intent, audioConnection, BIND_AUTO_CREATE);
		bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);

		// the ad slot stays empty unless a network of the fallback chain fills it
		NoAdNetwork network = new NoAdNetwork();
		if (!network.load(this)) {
			network.fallbackHandler = new FallbackNetworkManager();
			network.fallbackHandler.resetFallbackIndex();
			network.fallbackHandler.loadFallbackNetwork(findViewById(R.id.ad_slot));
		}
	}

	@Override
	protected void onResume () {
		super.onResume();
		FallbackNetworkManager.onActivityResume(this);
	}

	@Override
	protected void onPause () {
		FallbackNetworkManager.onActivityPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy () {
		// Callbacks are removed before unbinding, so no posted progress or blink run touches the
		// views of a destroyed screen.
		unregisterReceiver(receiver);
		seekBar.removeCallbacks(progressUpdater);
		blinkView.removeCallbacks(blinkLoop);
		unbindService(audioConnection);
		unbindService(cacheConnection);
		audioServiceBound = false;
		audioCacheServiceBound = false;
		FallbackNetworkManager.onActivityDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState (Bundle state) {
		super.onSaveInstanceState(state);
		// The live scroll offset is taken only while the dialog view exists; otherwise the last
		// restored value is saved again.
		if (trackInfoView != null) {
			scrollPosition = trackInfoView.getScrollY();
		}
		state.putBoolean(TRACK_INFO_SHOWING, trackInfoShowing);
		state.putInt(SCROLL_POSITION, scrollPosition);
		state.putStringArray(TRACK_INFO,
			new String[] {trackTitle, trackArtist, trackAlbum, trackYear, trackStatus, trackLocation});
	}

	/**
	 * Lets the player play downloaded files once both services are bound.
	 */
	final void onAudioServiceBound () {
		// Does nothing until the cache service is bound too; the receiver calls this again on each
		// cache broadcast.
		if (audioCacheServiceBound) {
			audioService.setCache(audioCacheService);
		}
	}

	/**
	 * @return Whether the loaded item has a known length to seek in.
	 */
	final boolean canSeek () {
		// getDuration is -1 while preparing or with nothing loaded, and a stream of unknown length
		// reports no positive value.
		return audioService != null && audioService.getDuration() > 0;
	}

	@Override
	protected void onListItemClick (ListView list, View view, int position, long id) {
		if (audioServiceBound) {
			audioService.play(position);
		}
	}

	@Override
	public void onClick (View view) {
		// Ignored until the service is bound or when the playlist is empty, so the cases below may
		// call the service freely.
		if (!audioServiceBound || playlist.size() == 0) {
			return;
		}
		switch (view.getId()) {
		case R.id.play:
			if (audioService.getState() == PlaybackState.Playing) {
				audioService.pause();
			} else if (audioService.getState() == PlaybackState.Paused) {
				audioService.resume();
			} else if (audioService.getState() == PlaybackState.Stopped) {
				// From Stopped, this restarts the last played item, or the first (index 0) when
				// current is -1; in the Preparing state nothing happens.
				audioService.play(Math.max(audioService.getCurrentIndex(), 0));
			}
			break;
		case R.id.stop:
			audioService.stop();
			break;
		case R.id.previous:
			audioService.previous();
			break;
		case R.id.next:
			audioService.next();
			break;
		case R.id.shuffle:
			// Toggles between the two orders; the service rebuilds its order array on each change,
			// drawing a new shuffle every time SHUFFLE is chosen.
			audioService.setPlayOrder(audioService.getPlayOrder() == PlayOrder.SEQUENTIAL ? PlayOrder.SHUFFLE
				: PlayOrder.SEQUENTIAL);
			updateControls(this);
			break;
		case R.id.repeat:
			// Cycles the repeat mode by ordinal; for example, with three modes ordinal 2 becomes
			// (2 + 1) % 3 = 0, back to the first.
			audioService.setRepeatMode(RepeatMode.values()[(audioService.getRepeatMode().ordinal() + 1)
				% RepeatMode.values().length]);
			updateControls(this);
			break;
		}
	}

	@Override
	public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		// The string resource id doubles as the menu item id, which onContextItemSelected switches
		// on.
		menu.add(0, R.string.track_info, 0, R.string.track_info);
		menu.add(0, R.string.download, 0, R.string.download);
		menu.add(0, R.string.delete_download, 0, R.string.delete_download);
	}

	@Override
	public boolean onContextItemSelected (MenuItem menuItem) {
		// The long-pressed row's position indexes the playlist the adapter shows.
		AudioItem item = playlist.get(((AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo()).position);

		switch (menuItem.getItemId()) {
		case R.string.track_info:
			showTrackInfo(item);
			return true;
		case R.string.download:
			if (audioCacheServiceBound) {
				// Download and delete are silently skipped while the cache service is unbound, but
				// the item still counts as handled.
				audioCacheService.download(item.getLocation(), false, false);
			}
			return true;
		case R.string.delete_download:
			if (audioCacheServiceBound) {
				audioCacheService.deleteCachedFile(item.getLocation());
			}
			return true;
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		menu.add(0, R.string.market_app, 0, R.string.market_app);
		menu.add(0, R.string.market_developer, 0, R.string.market_developer);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		if (item.getItemId() == R.string.market_app) {
			new Market34404().runIntent(this);
		} else if (item.getItemId() == R.string.market_developer) {
			new Market34405().runIntent(this);
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Shows the progress dialog and reads the item's details: an asset's tags, a stream's status
	 * page, or for anything else only what the item holds.
	 */
	private void showTrackInfo (AudioItem item) {
		String location = item.getLocation();

		// progress dialog
		showDialog(3);
		if (location.startsWith(AudioService.ASSET_PREFIX)) {
			try {
				AssetFileDescriptor fd = getAssets().openFd(location.substring(AudioService.ASSET_PREFIX.length()));
				MetadataTask task = new MetadataTask(new ShowMetadataCallback(this, item));
				// Kept in infoTask so the running read stays reachable until clearInfoTask drops
				// it.
				infoTask = task;
				task.execute(new AssetFileDescriptor[] {fd});
			} catch (IOException e) {
				// An unreadable asset is reported through a posted runnable, after showDialog has
				// returned.
				handler.post(new ShowTrackInfoErrorRunnable(this));
			}
		} else if (location.startsWith("http://") || location.startsWith("https://")) {
			StreamInfoTask task = new StreamInfoTask(new ShowTrackInfoCallback(this, item));
			infoTask = task;
			task.execute(location);
		} else {
			handler.post(new ShowTrackDialogRunnable(this, item));
		}
	}

	@Override
	protected Dialog onCreateDialog (int id) {
		// Id 3 is the cancelable progress dialog; every other id builds the track info dialog.
		if (id == 3) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.reading_track_info));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new CancelTrackInfoListener(this));
			return dialog;
		}
		// track info dialog
		trackInfoView = (ScrollView) getLayoutInflater().inflate(R.layout.track_info, null);
		fillTrackInfo(this);
		return new AlertDialog.Builder(this)
			.setTitle(R.string.track_info)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new DismissClickListener(this))
			.setOnCancelListener(new DismissCancelListener(this))
			.create();
	}

	private void setTrackInfo (int id, int label, String value) {
		TextView view = (TextView) trackInfoView.findViewById(id);

		// A label of 0 shows the value as it is; otherwise the value fills the label's format
		// string. An empty value hides the row, so the value must not be null.
		view.setText(label != 0 ? getString(label, value) : value);
		view.setVisibility(value.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * @return The time as m:ss.
	 */
	static String formatTime (int ms) {
		// Minutes are not wrapped into hours. Example: 125000 ms gives 2 minutes and 125 % 60 = 5
		// seconds, "2:05"; 3725000 ms gives "62:05".
		return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
	}

	/**
	 * @return The log tag.
	 */
	static String getLogTag () {
		return TAG;
	}

	/**
	 * The track info read is over.
	 */
	static void clearInfoTask (Audio48035 audio) {
		audio.infoTask = null;
	}

	/**
	 * @return The owner of the service's playlist.
	 */
	static String getPlaylistOwner () {
		return PLAYLIST_OWNER;
	}

	/**
	 * Writes the track info into the track info dialog, when it exists.
	 */
	static void fillTrackInfo (Audio48035 audio) {
		// Does nothing before the dialog has been created once; the title and status rows carry no
		// label.
		if (audio.trackInfoView != null) {
			audio.setTrackInfo(R.id.info_title, 0, audio.trackTitle);
			audio.setTrackInfo(R.id.info_artist, R.string.info_artist, audio.trackArtist);
			audio.setTrackInfo(R.id.info_album, R.string.info_album, audio.trackAlbum);
			audio.setTrackInfo(R.id.info_year, R.string.info_year, audio.trackYear);
			audio.setTrackInfo(R.id.info_status, 0, audio.trackStatus);
			audio.setTrackInfo(R.id.info_location, R.string.info_location, audio.trackLocation);
		}
	}

	/**
	 * The track info dialog starts again at the top.
	 */
	static void resetTrackInfoScroll (Audio48035 audio) {
		audio.scrollPosition = 0;
		if (audio.trackInfoView != null) {
			audio.trackInfoView.scrollTo(0, 0);
		}
	}

	/**
	 * Shows the text in the time view.
	 */
	static void setTimeText (Audio48035 audio, String text) {
		audio.blinkView.setText(text);
	}

	/**
	 * Starts blinking the time view.
	 */
	static void startBlinking (Audio48035 audio) {
		// Removing first keeps a second call from starting a parallel loop; the flag is reset so
		// the first run starts from false.
		audio.blinkView.removeCallbacks(audio.blinkLoop);
		audio.blinkVisible = false;
		audio.blinkView.post(audio.blinkLoop);
	}

	/**
	 * Brings the controls in line with the player's state, its play order and its repeat mode.
	 */
	static void updateControls (Audio48035 audio) {
		AudioService service = audio.audioService;

		// Stops both repeating callbacks and shows the time view, so each state starts clean; only
		// the cases that need progress or blinking restart them.
		audio.seekBar.removeCallbacks(audio.progressUpdater);
		audio.blinkView.removeCallbacks(audio.blinkLoop);
		audio.blinkView.setVisibility(View.VISIBLE);
		// Defaults to Pause; the Stopped and Paused cases switch it to Play.
		audio.playButton.setText(R.string.pause);
		// Maps the state's ordinal to a case number; which state each case handles shows in the
		// text it sets.
		switch (SwitchMaps.playbackState[service.getState().ordinal()]) {
		case 1:
			audio.stateView.setText(R.string.state_preparing);
			audio.stateView.post(new AnimationStarter(audio.stateView,
				AnimationUtils.loadAnimation(audio, android.R.anim.fade_in)));
			audio.seekBar.post(audio.progressUpdater);
			break;
		case 2:
			audio.stateView.setText(R.string.state_stopped);
			audio.playButton.setText(R.string.play);
			audio.seekBar.post(audio.progressUpdater);
			break;
		case 3:
			audio.stateView.setText(R.string.state_playing);
			// The maximum is set only once Playing, since getDuration is -1 while preparing;
			// Math.max keeps a negative result at 0.
			audio.seekBar.setMax(Math.max(service.getDuration(), 0));
			audio.seekBar.post(audio.progressUpdater);
			break;
		case 4:
			audio.stateView.setText(R.string.state_paused);
			audio.playButton.setText(R.string.play);
			// Paused shows no progress updates; the frozen time blinks instead.
			startBlinking(audio);
			break;
		}
		switch (SwitchMaps.playOrder[service.getPlayOrder().ordinal()]) {
		case 1:
			audio.shuffleButton.setText(R.string.shuffle_off);
			break;
		case 2:
			audio.shuffleButton.setText(R.string.shuffle_on);
			break;
		}
		switch (SwitchMaps.repeatMode[service.getRepeatMode().ordinal()]) {
		case 1:
			audio.repeatButton.setText(R.string.repeat_off);
			break;
		case 2:
			audio.repeatButton.setText(R.string.repeat_one);
			break;
		case 3:
			audio.repeatButton.setText(R.string.repeat_all);
			break;
		}
		refreshList(audio);
	}

	/**
	 * Shows the playing item in the list.
	 */
	static void selectCurrentItem (Audio48035 audio) {
		// -1 means nothing is loaded, so the list position is left alone.
		if (audio.audioService.getCurrentIndex() != -1) {
			audio.getListView().setSelection(audio.audioService.getCurrentIndex());
		}
	}

	/**
	 * Brings the track info dialog back at its scroll position.
	 */
	static void restoreTrackInfo (Audio48035 audio) {
		if (audio.trackInfoShowing) {
			audio.showDialog(2);
			// Posted, so the scroll runs on a later pass of the UI thread than the dialog's
			// creation.
			audio.trackInfoView.post(new ScrollToPositionRunnable(audio, audio.trackInfoView));
		}
	}

	/**
	 * Shows the list again, as the playing item or the cache changed.
	 */
	static void refreshList (Audio48035 audio) {
		((PlaylistAdapter) audio.getListAdapter()).notifyDataSetChanged();
	}
}
