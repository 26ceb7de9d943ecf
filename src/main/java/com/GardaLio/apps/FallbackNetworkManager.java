/*
 * Keeps static references to ad network objects, passes activity lifecycle events on to those
 * already created, and walks a numbered fallback chain to fill an ad view. The networks and the
 * fallback counter are static, so every instance shares them and they outlive a single activity.
 * resetFallbackIndex sets the counter to 0, and each loadFallbackNetwork call then advances it by
 * one, searches the chain from that index, marks the chosen network as a fallback and lets it
 * populate its container inside the given view.
 */
package com.GardaLio.apps;

import android.app.Activity;
import android.view.View;

/**
 * This class handles getting the next ad network in the fallback chain.
 */
public final class FallbackNetworkManager
implements FallbackHandler 
{
	/** Enables or disables the LeadBolt fallback ad network. */
	private static final boolean leadBoltEnabled = false;

	private static final boolean testMode = false;
	
    /**
     * Each reference stays null until a network is created, and the lifecycle methods skip the
     * null ones.
     */
    private static RootAdNetwork rootNetwork;
    private static BannerAdNetwork bannerNetwork;
    private static InterstitialAdNetwork interstitialNetwork;
    private static VideoAdNetwork videoNetwork;
    private static NativeAdNetwork nativeNetwork;
    private static LeadBoltAdNetwork leadBoltNetwork;
    private static AdMobAdNetwork adMobNetwork;
    private static VungleAdNetwork vungleNetwork;
    private static ChartboostAdNetwork chartboostNetwork;
    private static NoAdNetwork appLovinNetwork;
    private static MoPubAdNetwork mopubNetwork;
    private static InMobiAdNetwork inMobiNetwork;
    private static StartAppAdNetwork startAppNetwork;
	
	/**
	 * Shared position in the fallback chain; after a reset to 0 the next search starts at index 1.
	 */
	private static int mCurrentFallbackIndex;

    /**
     * Per-network chain slots; all start at -1 except interstitialSecondaryIndex, which starts at
     * 0.
     */
    private static int rootPrimaryIndex = -1;
    private static int rootSecondaryIndex = -1;
    private static int bannerPrimaryIndex = -1;
    private static int bannerSecondaryIndex = -1;
    private static int interstitialPrimaryIndex = -1;
    private static int interstitialSecondaryIndex = 0;
    private static int videoPrimaryIndex = -1;
    private static int videoSecondaryIndex = -1;
    private static int nativePrimaryIndex = -1;
    private static int nativeSecondaryIndex = -1;
    private static int leadBoltPrimaryIndex = -1;
    private static int leadBoltSecondaryIndex = -1;
    private static int adMobPrimaryIndex = -1;
    private static int adMobSecondaryIndex = -1;
    private static int vunglePrimaryIndex = -1;
    private static int vungleSecondaryIndex = -1;
    private static int chartboostPrimaryIndex = -1;
    private static int chartboostSecondaryIndex = -1;
    private static int appLovinPrimaryIndex = -1;
    private static int appLovinSecondaryIndex = -1;
    private static int mopubPrimaryIndex = -1;
    private static int mopubSecondaryIndex = -1;
    private static int inMobiPrimaryIndex = -1;
    private static int inMobiSecondaryIndex = -1;
    private static int startAppPrimaryIndex = -1;
    private static int startAppSecondaryIndex = -1;
    private static boolean fallbackStarted = false;
    
    // highest index that the fallback chain is searched up to
    private static final int maxFallbackIndex = 
    		Math.max(leadBoltEnabled ? 1 : 0, 7);
    
    /**
     * Forwards destruction to every network created so far, in field order; the null checks let
     * this run before any network exists.
     */
    static void onActivityDestroy (Activity activity) {
        if (rootNetwork != null) rootNetwork.onDestroy(activity);
        if (bannerNetwork != null) bannerNetwork.onDestroy(activity);
        if (interstitialNetwork != null) interstitialNetwork.onDestroy(activity);
        if (videoNetwork != null) videoNetwork.onDestroy(activity);
        if (nativeNetwork != null) nativeNetwork.onDestroy(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onDestroy(activity);
        if (adMobNetwork != null) adMobNetwork.onDestroy(activity);
        if (vungleNetwork != null) vungleNetwork.onDestroy(activity);
        if (chartboostNetwork != null) chartboostNetwork.onDestroy(activity);
        if (appLovinNetwork != null) appLovinNetwork.onDestroy(activity);
        if (mopubNetwork != null) mopubNetwork.onDestroy(activity);
        if (inMobiNetwork != null) inMobiNetwork.onDestroy(activity);
        if (startAppNetwork != null) startAppNetwork.onDestroy(activity);
    }
    
    static void clearNetworkReferences() {
    }
    
    /**
     * Same null-guarded forwarding as onActivityDestroy, for pause.
     */
    static void onActivityPause (Activity activity) {
        if (rootNetwork != null) rootNetwork.onPause(activity);
        if (bannerNetwork != null) bannerNetwork.onPause(activity);
        if (interstitialNetwork != null) interstitialNetwork.onPause(activity);
        if (videoNetwork != null) videoNetwork.onPause(activity);
        if (nativeNetwork != null) nativeNetwork.onPause(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onPause(activity);
        if (adMobNetwork != null) adMobNetwork.onPause(activity);
        if (vungleNetwork != null) vungleNetwork.onPause(activity);
        if (chartboostNetwork != null) chartboostNetwork.onPause(activity);
        if (appLovinNetwork != null) appLovinNetwork.onPause(activity);
        if (mopubNetwork != null) mopubNetwork.onPause(activity);
        if (inMobiNetwork != null) inMobiNetwork.onPause(activity);
        if (startAppNetwork != null) startAppNetwork.onPause(activity);
    }
    
    static void reserved() {
    }
    
    /**
     * Same null-guarded forwarding, for resume.
     */
    static void onActivityResume (Activity activity) {
        if (rootNetwork != null) rootNetwork.onResume(activity);
        if (bannerNetwork != null) bannerNetwork.onResume(activity);
        if (interstitialNetwork != null) interstitialNetwork.onResume(activity);
        if (videoNetwork != null) videoNetwork.onResume(activity);
        if (nativeNetwork != null) nativeNetwork.onResume(activity);
        if (leadBoltNetwork != null) leadBoltNetwork.onResume(activity);
        if (adMobNetwork != null) adMobNetwork.onResume(activity);
        if (vungleNetwork != null) vungleNetwork.onResume(activity);
        if (chartboostNetwork != null) chartboostNetwork.onResume(activity);
        if (appLovinNetwork != null) appLovinNetwork.onResume(activity);
        if (mopubNetwork != null) mopubNetwork.onResume(activity);
        if (inMobiNetwork != null) inMobiNetwork.onResume(activity);
        if (startAppNetwork != null) startAppNetwork.onResume(activity);
    }

    /**
	 * Sets the fallback index counter back to the default value.
	 */
	@Override
	public final void resetFallbackIndex() {
		mCurrentFallbackIndex = 0;
	}

	/**
	 * Picks the next network of the fallback chain and lets it fill the 
	 * matching view inside the given view.
	 * 
	 * @param adView
	 *            {@link View}
	 */
	@Override
	public final void loadFallbackNetwork (View adView) {
		// A null view returns before the counter moves, so the call does not use up a step of the
		// chain.
		if (adView == null) {
			return;
		}

		// The counter is advanced and stored before the search, so a search that finds nothing
		// still moves the chain on; for example, from 0 this call stores 1 and searches indexes 1
		// to 7.
		int index = mCurrentFallbackIndex + 1;
		mCurrentFallbackIndex = index;
		AdNetwork nextNetwork = null;

		// Searches up to maxFallbackIndex inclusive, which is max(0, 7) = 7 with LeadBolt off and
		// max(1, 7) = 7 with it on; the loop variable is local, so the stored counter keeps the
		// starting index, not the one where the loop stopped.
		for (; index <= maxFallbackIndex; index++) {
			// LeadBolt is the only network this chain can choose
			if (leadBoltEnabled && index == -1) {
				// Created on first use and then reused on later calls, because the field is
				// static.
				if (leadBoltNetwork == null) {
					leadBoltNetwork = new LeadBoltAdNetwork();
				}

				nextNetwork = leadBoltNetwork;
				break;
			}
		}

		// The network gets this manager as its fallbackHandler and its fallback flag before it is
		// asked to fill a view.
		if (nextNetwork != null) {
			nextNetwork.fallbackHandler = this;
			nextNetwork.isFallback = true;
		}

		if (nextNetwork != null) {
			// The network's container is looked up inside the given view by id; if it is not
			// there, nothing is filled and the counter stays advanced, so the next call starts one
			// index further on.
			View view = ViewUtils.findView(adView, nextNetwork.getContainerId());

			if (view != null) {
				// The boolean from populateView is not checked; the method returns either way.
				nextNetwork.populateView(view);
				return;
			}
		}
	}
}
