/*
 * Lets Robolectric tests drive the app's services in place of the system. The constructor creates
 * every service the manifest declares and registers each non-null binder for bindService. The
 * StartedServices shadow records the Intents passed to startService. run alternates between idling
 * the main looper and handing those Intents to onStartCommand until both have nothing left. await
 * repeats run until a condition holds, leaving worker threads time to progress between rounds.
 */
package com.GardaLio.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Does the Android system's part for the app under Robolectric: creates the services that the
 * manifest declares, hands their binders to bindService and delivers the Intents that the app
 * starts services with.
 */
final class AndroidHost {
	final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, Service> services = new HashMap<>();
	/**
	 * Increases with each delivered Intent, so each onStartCommand gets a new start id; the count
	 * runs across all of this host's services.
	 */
	private int startId;

	AndroidHost () throws Exception {
		// The recorded list is static and shared by all hosts, so a new host drops Intents left
		// over from an earlier test or host.
		StartedServices.intents.clear();
		for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_SERVICES).services) {
			Intent intent = new Intent().setClassName(app, info.name);
			Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class),
				intent).create().get();
			services.put(info.name, service);
			IBinder binder = service.onBind(intent);
			// Services that only start, such as FileDownloader, return null and are not registered
			// for binding.
			if (binder != null) {
				shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
			}
		}
	}

	<T extends Service> T service (Class<T> type) {
		return type.cast(services.get(type.getName()));
	}

	/** Runs the main looper and delivers started Intents until neither has anything left. */
	void run () {
		boolean delivered;
		do {
			// Idling first lets main-thread work send broadcasts or start more services before the
			// delivery pass.
			shadowOf(Looper.getMainLooper()).idle();
			delivered = false;
			// Delivering can start further services, so the outer loop repeats until a pass
			// delivers nothing.
			for (Intent intent; !StartedServices.intents.isEmpty(); delivered = true) {
				intent = StartedServices.intents.remove(0);
				services.get(intent.getComponent().getClassName()).onStartCommand(intent, 0, ++startId);
			}
		} while (delivered);
	}

	/** Runs the app until the condition holds; fails after ten seconds. */
	void await (BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Each round sleeps 10 ms so worker threads and the HTTP server can progress, and the
		// deadline is checked only when the condition still fails.
		for (run(); !condition.getAsBoolean(); run()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Keeps the Intents that services are started with; Robolectric's own list holds those that
	 * bindService records too, which Android does not deliver to onStartCommand.
	 */
	@Implements(Instrumentation.class)
	public static final class StartedServices
	extends ShadowInstrumentation
	{
		static final List<Intent> intents = new ArrayList<>();

		@Override
		protected ComponentName startService (Intent intent) {
			intents.add(intent);
			return super.startService(intent);
		}
	}
}
