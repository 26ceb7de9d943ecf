/*
 * Stand-ins for the ad SDK wrappers, whose SDKs are not available: no SDK, no network traffic.
 * Each loads and shows nothing, like NoAdNetwork.
 */
package com.GardaLio.apps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads, shows and fills nothing.
 */
abstract class StandInAdNetwork
extends AdNetwork 
{
	@Override public final boolean load (Activity activity) { return false; }
	@Override public final boolean show (Activity activity, ViewGroup container, AdPlacement placement) { return false; }
	@Override protected final boolean isReady () { return false; }
	@Override protected final boolean populateView (View view) { return false; }
	@Override public final View createView (LayoutInflater inflater) { return null; }
	@Override protected final int getContainerId () { return 0; }
	@Override protected final int getLayoutId () { return 0; }
}

final class RootAdNetwork extends StandInAdNetwork {}
final class BannerAdNetwork extends StandInAdNetwork {}
final class InterstitialAdNetwork extends StandInAdNetwork {}
final class VideoAdNetwork extends StandInAdNetwork {}
final class NativeAdNetwork extends StandInAdNetwork {}
final class LeadBoltAdNetwork extends StandInAdNetwork {}
final class AdMobAdNetwork extends StandInAdNetwork {}
final class VungleAdNetwork extends StandInAdNetwork {}
final class ChartboostAdNetwork extends StandInAdNetwork {}
final class MoPubAdNetwork extends StandInAdNetwork {}
final class InMobiAdNetwork extends StandInAdNetwork {}
final class StartAppAdNetwork extends StandInAdNetwork {}
