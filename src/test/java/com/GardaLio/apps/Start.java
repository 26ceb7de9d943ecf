/*
 * Boots the app as a launcher would and prints a text transcript of the player. The launch intent
 * comes from the package manager, its component class is loaded by name and built as an Activity,
 * and each list row's title is printed from a freshly inflated adapter view. After the first row
 * is clicked, show prints the state and time labels immediately and after each of four simulated
 * seconds, so the first line falls inside the one-second preparation and later lines should show
 * the time moving.
 */
package com.GardaLio.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app on its host: launches the manifest's launcher activity the way Android does,
 * plays the first track of the playlist and prints what the screen shows. Run with
 * {@code mvn -B -ntp -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public final class Start {
	@Test
	public void start () throws Exception {
		// Robolectric's player knows no media: each source lasts a minute and prepares in a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000));
		AndroidHost host = new AndroidHost();
		// getLaunchIntentForPackage gives null when the manifest names no launcher activity, and
		// the next line would then throw.
		Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Activity screen = Robolectric.buildActivity(
			Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		host.run();
		ListView list = (ListView) screen.findViewById(android.R.id.list);

		System.out.println("Playlist:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.row_title)).getText());
		}
		shadowOf(list).performItemClick(0);
		show(screen, host);
		for (int second = 0; second < 4; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			show(screen, host);
		}
	}

	private static void show (Activity screen, AndroidHost host) {
		host.run();
		System.out.println(((TextView) screen.findViewById(R.id.state)).getText() + " "
			+ ((TextView) screen.findViewById(R.id.time)).getText());
	}
}
