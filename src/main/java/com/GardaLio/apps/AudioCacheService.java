/*
 * Keeps an in-memory audio cache map inside an Android Service and forwards every AudioCacheStore
 * call to it, returning neutral defaults once the map is gone. Saving, loading and downloading are
 * handed to separate helper services by intent. Their outcomes come back as broadcasts to three
 * receivers registered in onCreate. Those receivers update the shared state (cache, cacheFileName,
 * pendingFileName and the saving/loading names) and re-broadcast under AudioCache actions.
 * Switching files goes through queueLoad: it saves the current map first, and the saver receiver
 * starts the pending load once that save ends.
 */
package com.GardaLio.apps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {
	/**
	 * Every store method delegates to this map. It is null after onDestroy, which is why each
	 * delegate checks for null first.
	 */
	AudioCacheStore cache;
    /**
     * Name of the file the current map came from. It is set only when a LOADED broadcast matches
     * loadingFileName; while empty, queueLoad loads directly without saving first.
     */
    String cacheFileName;
    /**
     * File to load once the in-flight save ends. It is cleared when that load starts, when it
     * completes, or when queueLoad is asked for the current file.
     */
    String pendingFileName;
    AudioCacheListener listener;
    boolean saving;
    /**
     * The save started for this name; saveCache drops a repeat request for it, and the saver
     * receiver ignores broadcasts carrying any other name.
     */
    String savingFileName;
    boolean loading;
    /**
     * Same role as savingFileName, but for loads: loadCache drops a repeat request, and the loader
     * receiver only acts on broadcasts with this name.
     */
    String loadingFileName;
    
    private final Handler handler = new Handler();
	
	/**
	 * Starts with an empty map and empty names, so queueLoad sees "nothing loaded" until a load
	 * completes.
	 */
	public AudioCacheService() {
		super();
		cacheFileName = "";
		pendingFileName = "";
		cache = new AudioCacheMap();
	}
	
	/**
	 * Dispatches on the action string. START only ensures the service exists, and SET_ITEM is
	 * ignored. START_NOT_STICKY means that if the process is killed, the system does not restart
	 * the service until another start request arrives.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String intentAction = intent.getAction();

		if (!intentAction.equals(
				"com.GardaLio.apps.AudioCache.action.START")) {
			if (intentAction.equals(
					"com.GardaLio.apps.AudioCache.action.SAVE_CACHE")) {
				String filename = intent.getStringExtra(
						"com.GardaLio.apps.extra.FILENAME");
				// A missing or empty FILENAME extra falls back to the default cache file name;
				// LOAD_CACHE below does the same.
				if ( null == filename || 0 == filename.length()) {
					filename = "com.GardaLio.apps_cache.dat";
				}
				saveCache( filename );
			} else if (intentAction.equals(
				"com.GardaLio.apps.AudioCache.action.LOAD_CACHE")) {
				String filename = intent.getStringExtra(
						"com.GardaLio.apps.extra.FILENAME");
				if ( null == filename || 0 == filename.length()) {
					filename = "com.GardaLio.apps_cache.dat";
				}
				// This calls loadCache directly rather than queueLoad, so the current map is not
				// saved before the loaded one replaces it.
				loadCache( filename );
			} else if (intentAction.equals(
					"com.GardaLio.apps.AudioCache.action.SET_ITEM")) {
				// Not handled
			} else if (intentAction.equals(
					"com.GardaLio.apps.AudioCache.action.DOWNLOAD")) {
				String fromUrl = intent.getStringExtra(
						"com.GardaLio.apps.extra.FROM_URI");
				// With overwrite false, a cached file that still exists on disk is reported as
				// already in cache instead of being fetched again.
				boolean overwrite = intent.getBooleanExtra(
						"com.GardaLio.apps.extra.OVERWRITE", false);
				boolean autoplay= intent.getBooleanExtra(
						"com.GardaLio.apps.extra.AUTOPLAY", false);
				download(fromUrl, overwrite, autoplay);
			} else if (intentAction.equals(
					"com.GardaLio.apps.AudioCache.action.DELETE")) {
				String fromUrl = intent.getStringExtra(
						"com.GardaLio.apps.extra.FROM_URI");
				deleteCachedFile(fromUrl);
			}
		}
		
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Passes the whole map to AudioCacheSaver as a parcelable extra. Only a request for the name
	 * already being saved is dropped: saveCache("a") twice before SAVED arrives sends one intent,
	 * but saveCache("b") still starts a second save while saving is true.
	 */
	private void saveCache(String filename) {
		if ( null != filename && filename.length() > 0 
				&& null != cache
				&& ( ! filename.equals(savingFileName) ) ) {
			Intent saverIntent = new Intent(this,
					AudioCacheSaver.class);
			saverIntent.putExtra(
					"com.GardaLio.apps.extra.AUDIO_CACHE",
					(AudioCacheMap) cache);
			saverIntent.putExtra(
					"com.GardaLio.apps.extra.FILENAME", 
					filename);
			saving = true;
			savingFileName = filename;
			startService(saverIntent);
		}
	}
	
	/**
	 * For each of SAVED, CANCELLED and ERROR carrying the current savingFileName, this
	 * re-broadcasts the outcome, clears the saving state, then starts the pending load. A load
	 * queued behind a save therefore proceeds even when the save failed or was cancelled.
	 */
	public class AudioCacheSaverReceiver 
		extends BroadcastReceiver {
		final AudioCacheService service;
		
		public AudioCacheSaverReceiver(AudioCacheService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();

			if ("com.GardaLio.apps.AudioCacheSaver.broadcast.SAVED"
					.equals(intentAction)) {
				String filename = intent.getStringExtra(
						"com.GardaLio.apps.extra.FILENAME");
				if ( null != filename 
					&& filename.equals(
							service.savingFileName)) {
					service.broadcastSaved(filename);
					service.saving = false;
					service.savingFileName = "";
					if ( null != service.pendingFileName 
							&& service.pendingFileName.length() > 0 ) {
						// loadCache clears pendingFileName itself when it starts that load. The
						// explicit clear after it also covers a declined request, such as the same
						// file already loading.
						service.loadCache( service.pendingFileName );
						service.pendingFileName = "";
					}
				}
			} else if ("com.GardaLio.apps.AudioCacheSaver.broadcast.CANCELLED"
						.equals(intentAction)) {
			String filename = intent.getStringExtra(
					"com.GardaLio.apps.extra.FILENAME");
			if ( null != filename 
				&& filename.equals(
						service.savingFileName)) {
				service.broadcastCancelled(filename);
				service.saving = false;
				service.savingFileName = "";
				if ( null != service.pendingFileName 
						&& service.pendingFileName.length() > 0 ) {
					service.loadCache( service.pendingFileName );
					service.pendingFileName = "";
				}
			}
			} else if ("com.GardaLio.apps.AudioCacheSaver.broadcast.ERROR"
					.equals(intentAction)) {
			String filename = intent.getStringExtra(
					"com.GardaLio.apps.extra.FILENAME");
			if ( null != filename 
				&& filename.equals(
						service.savingFileName)) {
				// The no-argument broadcastError sends an empty FILE extra, so listeners are not
				// told which save failed.
				service.broadcastError();	
				service.saving = false;
				service.savingFileName = "";
				if ( null != service.pendingFileName 
						&& service.pendingFileName.length() > 0 ) {
					service.loadCache( service.pendingFileName );
					service.pendingFileName = "";
				}
			}
			}


		}
		
	}
	
	private AudioCacheSaverReceiver saverReceiver;
	
	/**
	 * Starts AudioCacheLoader for the file but leaves the map and cacheFileName untouched until
	 * the LOADED broadcast arrives. A request for the name already loading is dropped.
	 */
	void loadCache(String filename) {
		if ( null != filename && filename.length() > 0 
				&& null != cache
				&& ( ! filename.equals(loadingFileName) ) ) {
			Intent loaderIntent = new Intent(this,
					AudioCacheLoader.class);
			loaderIntent.putExtra(
					"com.GardaLio.apps.extra.FILENAME", 
					filename);
			loading = true;
			loadingFileName = filename;
			startService(loaderIntent);
			if ( filename.equals(pendingFileName) ) {
				pendingFileName = "";
			}
		}
	}
	
	/**
	 * Worked example: with cacheFileName "a.dat", queueLoad("b.dat") stores "b.dat" as pending and
	 * saves "a.dat"; the saver receiver later calls loadCache("b.dat"). queueLoad("a.dat") only
	 * clears the pending name. With no file loaded yet, the load starts at once. A null or empty
	 * name is ignored.
	 */
	public void queueLoad(String filename) {
		if ( null != filename && filename.length() > 0 ) {
			if ( null == cacheFileName 
					|| 0 == cacheFileName.length()) {
				loadCache(filename);
			} else if (!filename.equals(
					cacheFileName)){
				// Save the current cache first; the pending file is loaded once saving ends
				pendingFileName = filename;
				saveCache( cacheFileName );
			} else {
				pendingFileName = "";
			}
		}
	}
	
	/**
	 * On LOADED, this swaps in the parcelled map and records its file name. CANCELLED and ERROR
	 * only re-broadcast and clear the loading state, leaving the previous map and cacheFileName in
	 * use.
	 */
	public class AudioCacheLoaderReceiver 
		extends BroadcastReceiver {
		final AudioCacheService service;
		
		public AudioCacheLoaderReceiver(AudioCacheService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();

			if ("com.GardaLio.apps.AudioCacheLoader.broadcast.LOADED"
					.equals(intentAction)) {
				String filename = intent.getStringExtra(
						"com.GardaLio.apps.extra.FILENAME");
				if ( null != filename 
					&& filename.equals(
							service.loadingFileName)) {
					service.cacheFileName = filename;
					// From here on, all store calls and the downloader receiver operate on the
					// loaded map.
					service.cache = (AudioCacheMap)
							intent.getParcelableExtra(
							"com.GardaLio.apps.extra.AUDIO_CACHE");
					if ( filename.equals(
							service.pendingFileName )) {
						service.pendingFileName = "";
					}
					// The loaded map gets a LoadedCacheListener bound to this receiver, not the
					// ServiceCacheListener that onCreate attaches.
					service.cache.setListener(
							new LoadedCacheListener(this));
					service.broadcastLoaded(filename);
					service.loading = false;
					service.loadingFileName = "";
				}
			} else if ("com.GardaLio.apps.AudioCacheLoader.broadcast.CANCELLED"
						.equals(intentAction)) {
				String filename = intent.getStringExtra(
						"com.GardaLio.apps.extra.FILENAME");
				if ( null != filename 
						&& filename.equals(
								service.loadingFileName)) {
					service.broadcastCancelled(filename);
					service.loading = false;
					service.loadingFileName = "";
				}
			} else if ("com.GardaLio.apps.AudioCacheLoader.broadcast.ERROR"
					.equals(intentAction)) {
				String filename = intent.getStringExtra(
						"com.GardaLio.apps.extra.FILENAME");
				if ( null != filename 
						&& filename.equals(
								service.loadingFileName)) {
					service.broadcastError();
					service.loading = false;
					service.loadingFileName = "";
				}
			}
		}
	}
	
	private AudioCacheLoaderReceiver loaderReceiver;

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new binder wrapping this service instance.
		return new AudioCacheBinder(this);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again after all have
		// unbound.
		return true;
	}

	@Override
	public void onCreate() {
		// A null map or the shared sample instance is replaced, so this service never attaches its
		// listener to, or writes into, the sample cache.
		if ( null == cache || cache == AudioCacheMap.theSampleCache) {
			cache = new AudioCacheMap();
		}
		cache.setListener(new ServiceCacheListener(this));
		
		// Each receiver is created and registered at most once, guarded by its null check, and
		// unregistered in onDestroy.
		if (null == downloaderReceiver) {
			IntentFilter filter = new IntentFilter(
					"com.GardaLio.apps.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.GardaLio.apps.FileDownloader.broadcast.DOWNLOADING");
			filter.addAction("com.GardaLio.apps.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.GardaLio.apps.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(
					this);
			if ( null != downloaderReceiver ) {
				registerReceiver(downloaderReceiver, filter);		
			}
		}
		
		if ( null == saverReceiver ) {
			IntentFilter filter = new IntentFilter(
					"com.GardaLio.apps.AudioCacheSaver.broadcast.SAVED");
			filter.addAction("com.GardaLio.apps.AudioCacheSaver.broadcast.CANCELLED");
			filter.addAction("com.GardaLio.apps.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(
					this);
			if ( null != saverReceiver ) {
				registerReceiver(saverReceiver, filter);
				// Clearing the saving state at registration prevents a stale name from blocking
				// saveCache's duplicate check. The loading state is reset the same way below.
				saving = false;
				savingFileName = "";
			}
		}
		if ( null == loaderReceiver ) {
			IntentFilter filter = new IntentFilter(
					"com.GardaLio.apps.AudioCacheLoader.broadcast.LOADED");
			filter.addAction("com.GardaLio.apps.AudioCacheLoader.broadcast.CANCELLED");
			filter.addAction("com.GardaLio.apps.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(
					this);
			if ( null != loaderReceiver ) {
				registerReceiver(loaderReceiver, filter);
				loading = false;
				loadingFileName = "";
			}
		}
	}
	
	/**
	 * The receivers are unregistered before the final save, so its SAVED broadcast is never
	 * handled by this instance. Clearing savingFileName also guarantees the final saveCache is not
	 * dropped as a duplicate.
	 */
	@Override
	public void onDestroy() {
		if (null != downloaderReceiver) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (null != saverReceiver) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFileName = "";
		}
		if (null != loaderReceiver) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFileName = "";
		}
		
		// If cacheFileName is empty because no load ever completed, saveCache does nothing, so
		// that map is not persisted here.
		saveCache(cacheFileName);
		
		if(null != cache) {
			cache.setListener(null);
		}
		// After this, the delegates below return their defaults: CacheItem.empty(), an empty
		// string, false or NONE.
		cache = null;
	}
	
	@Override
	public CacheItem getItem(String fromUri) {
		if ( null != cache) {
			return cache.getItem(fromUri);
		} else {
			return CacheItem.empty();
		}
	}
	
	@Override
	public String getAudioCacheDir() {
		if ( null != cache) {
			return cache.getAudioCacheDir();
		} else {
			return "";
		}
	}

	@Override
	public void setListener(AudioCacheListener listener) {
		// The listener is kept on the service and not forwarded, so the map keeps the listener
		// attached in onCreate or by the loader receiver.
		this.listener = listener;
	}
	
	@Override
	public void setProgress(String uri, int pctComplete) {
		if ( null != cache ) {
			cache.setProgress(uri, pctComplete);
		}
	}

	@Override
	public void setItem(String uri, int pctComplete,
			DownloadStatus status) {
		if ( null != cache ) {
			cache.setItem( uri, pctComplete, status );
		}
	}

	@Override
	public void setStatus(String uri, DownloadStatus status) {
		if ( null != cache ) {
			cache.setStatus( uri, status );
		}
	}

	@Override
	public void setFilePath(String fromUri, String toPath) {
		if ( null != cache ) {
			cache.setFilePath( fromUri, toPath);
		}
	}

	@Override
	public void setDownloaded(String uri, boolean value) {
		if ( null != cache ) {
			cache.setDownloaded(uri, value);
		}
	}

	@Override
	public boolean contains(String uri) {
		return null != cache ? cache.contains(uri) : false;
	}
	
	@Override
	public boolean isCached(String uri) {
		return null != cache ? cache.isCached(uri) : false;
	}

	@Override
	public DownloadStatus getStatus(String uri) {
		return null != cache ? cache.getStatus(uri) : DownloadStatus.NONE;
	}
	
	@Override
	public String getFilePath(String uri) {
		return null != cache ? cache.getFilePath(uri) : "";
	}
	
	@Override
	public String getFileId(String fromUri) {
		return null != cache ? cache.getFileId(fromUri) : "";
	}

	@Override
	public String generatePath(String uri) {
		return null != cache ? cache.generatePath(uri) : "";
	}


	
	private FileDownloaderReceiver downloaderReceiver;
	
	
	/**
	 * Returns true when an existing file was reported or a download was requested. It returns
	 * false for a null map, a null or empty URI, or no connectivity. Example: overwrite false,
	 * isCached true and the file present gives status READY plus an ALREADY_IN_CACHE broadcast,
	 * with no network check.
	 */
	public boolean download(String fromUri, boolean overwrite, boolean autoplay) {
		if ( null != cache && fromUri != null && fromUri.length() > 0) {
			
			if ( ! overwrite && cache.isCached(fromUri) ) {
				// File should already be on device
				String toPath = cache.getFilePath(fromUri);
			
				java.io.File file = new java.io.File(toPath);
				// A cached entry whose file is missing falls through to a fresh download rather
				// than failing.
				if ( file.exists()){
					cache.setStatus(fromUri, DownloadStatus.READY);
				
					Intent msg = new Intent();
					msg.setAction("com.GardaLio.apps.AudioCache.broadcast.ALREADY_IN_CACHE");
					msg.addCategory(Intent.CATEGORY_DEFAULT);
					msg.putExtra("com.GardaLio.apps.extra.FROM_URI",
							fromUri);
					msg.putExtra("com.GardaLio.apps.extra.TO_PATH", 
							toPath);
					msg.putExtra("com.GardaLio.apps.extra.AUTOPLAY", 
							autoplay);
					sendBroadcast(msg);
				
					return true;
				}
				// Nothing in local file system by this name, so download it
			}
			
			// When offline, the item's status is left unchanged and the method returns false.
			if (ConnectivityChecker.isAvailable()) {
				
				cache.setStatus(fromUri, DownloadStatus.QUEUED);
			
				String cacheDir = cache.getAudioCacheDir();
				// mkdirs returns false when the directory already exists, so its result is not
				// checked.
				new java.io.File(
						cacheDir).mkdirs();
			
				// A new path is generated and stored before the intent reads it back through
				// getFilePath, so the downloader and the map agree on the destination.
				String toPath = cache.generatePath(fromUri);
				cache.setFilePath( fromUri, toPath);
			
				Intent intent = new Intent(this, FileDownloader.class);
				intent.putExtra("com.GardaLio.apps.extra.FROM_URI",
						fromUri);
				intent.putExtra("com.GardaLio.apps.extra.TO_PATH", 
						cache.getFilePath(fromUri));
				intent.putExtra("com.GardaLio.apps.extra.ACCEPT_HEADER",
						"audio/*");
				intent.putExtra("com.GardaLio.apps.extra.AUTOPLAY", autoplay);
				// The caller's overwrite flag only decides whether an on-disk copy is reused
				// above; the downloader is always sent false.
				intent.putExtra( "com.GardaLio.apps.extra.OVERWRITE", false);
				
				// Reject HTML responses
				ArrayList<String> unacceptableTypes = new ArrayList<String>();
				unacceptableTypes.add("text/html");
				intent.putStringArrayListExtra(
						"com.GardaLio.apps.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);
				
				startService(intent);
			
				return true;
			}

		}
		
		return false;
	}
	
	/**
	 * Updates status only for URIs present in whatever map is current. Events for URIs missing
	 * from it, for example after a load swapped maps, are dropped. CANCELLED only sets the status;
	 * the other outcomes are also re-broadcast.
	 */
	public class FileDownloaderReceiver 
		extends BroadcastReceiver {
		final AudioCacheService service;
		
		public FileDownloaderReceiver(AudioCacheService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();

			if ("com.GardaLio.apps.FileDownloader.broadcast.DOWNLOADING"
					.equals(intentAction)) {
				String tempUri = intent.getStringExtra(
						"com.GardaLio.apps.extra.FROM_URI");
				if ( null != tempUri 
						&& tempUri.length() > 0
						&& service.cache.contains(tempUri)) {
					String toPath = intent.getStringExtra(
							"com.GardaLio.apps.extra.TO_PATH");
					service.cache.setStatus(tempUri, DownloadStatus.DOWNLOADING );
					service.broadcastDownloading( tempUri, toPath );
				}
			}		
			// This is a separate if rather than else-if, but since the action strings differ, at
			// most one branch runs per broadcast.
			if ("com.GardaLio.apps.FileDownloader.broadcast.DOWNLOADED"
					.equals(intentAction)) {
				String tempUri = intent.getStringExtra(
						"com.GardaLio.apps.extra.FROM_URI");
				if ( null != tempUri 
						&& tempUri.length() > 0
						&& service.cache.contains(tempUri)) {
					String toPath = intent.getStringExtra(
							"com.GardaLio.apps.extra.TO_PATH");
					// The downloaded flag is set before the status moves to DOWNLOADED.
					service.cache.setDownloaded(tempUri, true);
					service.cache.setStatus( tempUri, DownloadStatus.DOWNLOADED);
					boolean autoplay = intent.getBooleanExtra(
							"com.GardaLio.apps.extra.AUTOPLAY", false);
					service.broadcastDownloaded(tempUri, toPath, autoplay);
				}
			} else if ("com.GardaLio.apps.FileDownloader.broadcast.CANCELLED"
					.equals(intentAction)) {
				String tempUri = intent.getStringExtra(
						"com.GardaLio.apps.extra.FROM_URI");
				if ( null != tempUri 
						&& tempUri.length() > 0
						&& service.cache.contains(tempUri)) {
					service.cache.setStatus(tempUri, DownloadStatus.CANCELLED);
				}
			} else if ("com.GardaLio.apps.FileDownloader.broadcast.ERROR"
					.equals(intentAction)) {
				String tempUri = intent.getStringExtra(
						"com.GardaLio.apps.extra.FROM_URI");
				if ( null != tempUri 
						&& tempUri.length() > 0
						&& service.cache.contains(tempUri)) {
					service.cache.setStatus(tempUri, DownloadStatus.ERROR);
					String errorMessage = intent.getStringExtra(
							"com.GardaLio.apps.extra.ERROR_MESSAGE");
					// When the downloader supplies a message, it is sent with the URI; otherwise
					// the generic error goes out with an empty FILE extra.
					if(null != errorMessage && errorMessage.length() > 0 ) {
						service.broadcastErrorMessage(tempUri, errorMessage);
					} else {
						service.broadcastError();
					}
					
				}
				
			}
		}
		
	}
	
	void broadcastDeleted(String fromUri, String toPath) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.DELETED");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FROM_URI", fromUri);
		msg.putExtra("com.GardaLio.apps.extra.TO_PATH", toPath);
		sendBroadcast(msg);
	}
	
	void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.DOWNLOADED");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FROM_URI", fromUri);
		msg.putExtra("com.GardaLio.apps.extra.TO_PATH", toPath);
		msg.putExtra("com.GardaLio.apps.extra.AUTOPLAY", autoplay);
		sendBroadcast(msg);
	}

	
	void broadcastDownloading(String fromUri, String toPath) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.DOWNLOADING");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FROM_URI", fromUri);
		msg.putExtra("com.GardaLio.apps.extra.TO_PATH", toPath);
		sendBroadcast(msg);
	}
	
	void broadcastStatusChange(String uri, DownloadStatus status) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.STATUS_CHANGE");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		// The status travels as its enum name string under STATUS, with the URI under FILE.
		msg.putExtra("com.GardaLio.apps.extra.STATUS", status.name());
		msg.putExtra("com.GardaLio.apps.extra.FILE", uri );
		sendBroadcast(msg);
	}
	
	void broadcastError() {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.ERROR");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FILE", "");
		sendBroadcast(msg);
	}
	
	void broadcastErrorMessage(String fromUri, String errorMessage) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.ERROR");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.ERROR_MESSAGE", errorMessage );
		msg.putExtra("com.GardaLio.apps.extra.FILE", fromUri );
		sendBroadcast(msg);
	}
	
	void broadcastLoaded(String filename) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.LOADED");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FILENAME", filename );
		sendBroadcast(msg);
	}
	
	void broadcastCancelled(String filename) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.CANCELLED");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FILENAME", filename );
		sendBroadcast(msg);
	}
	
	void broadcastSaved(String filename) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.SAVED");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FILENAME", filename );
		sendBroadcast(msg);
	}
	
	/**
	 * Unlike the no-argument form, this puts the given name in FILE.
	 */
	void broadcastError(String filename) {
		Intent msg = new Intent();
		msg.setAction("com.GardaLio.apps.AudioCache.broadcast.ERROR");
		msg.addCategory(Intent.CATEGORY_DEFAULT);
		msg.putExtra("com.GardaLio.apps.extra.FILE", filename );
		sendBroadcast(msg);
	}
	
	/**
	 * Only a DOWNLOADING item gets a CANCEL intent to FileDownloader; QUEUED and all other
	 * statuses are left alone. The CANCELLED status is set later, when the downloader's broadcast
	 * reaches FileDownloaderReceiver.
	 */
	public void cancelDownload(String tempUri) {
		// If cached item is downloading, cancel
		
		if ( null != cache && null != tempUri && tempUri.length() > 0) {
		
			DownloadStatus status = cache.getStatus(tempUri);
			
			if (status == DownloadStatus.QUEUED) { 
			
				// Not currently active, so it is not cancelled here
			
			} else if (status == DownloadStatus.DOWNLOADING) {
				// Tell the downloader to cancel
				Intent intent = new Intent(
						"com.GardaLio.apps.FileDownloader.action.CANCEL").setClass(this, FileDownloader.class);
				intent.putExtra("com.GardaLio.apps.extra.FROM_URI",
						tempUri);
				startService(intent);
			}
		}

	}
	
	/**
	 * Returns false for a null map, an empty URI, no connectivity, or an item that is not cached.
	 * Any cached item returns true. An existing file is deleted in the background, and
	 * FileDeleteCallback receives the service, URI and path. A missing file is marked not
	 * downloaded with status NONE right away.
	 */
	public boolean deleteCachedFile(String fromUri) {
		if ( null != cache && null != fromUri && fromUri.length() > 0 
				&& ConnectivityChecker.isAvailable() ) {
		
			if (cache.isCached(fromUri)) {
			
				String fileName = cache.getFilePath(fromUri);
			
				if ( null != fileName && fileName.length() > 0 ) {
				
					java.io.File file = new java.io.File(fileName);
				
					if (file.exists()) {
					
						// Delete the file in the background, with a callback when done
						FileDeleteCallback callback = new FileDeleteCallback(
								this,
								fromUri,
								fileName);
						new FileDeleteTask(callback).execute(fileName);

						return true;
					
					} else{
						// File is already gone, mark it as not downloaded
						cache.setDownloaded(fromUri, false);
						cache.setStatus(fromUri, DownloadStatus.NONE);
					
						return true;
					}
				}
				
				// A cached item with an empty path also returns true, with its state unchanged.
				return true;
			}
		}
		return false;
	}


}
