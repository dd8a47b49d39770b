package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.privonor.appoffer.DownloadService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

/**
 * Plays Android's part for the app under Robolectric: the stand-in servers are up and the settings point at
 * them, activities are launched as the system would, and a started DownloadService is created and bound.
 */
public class Host {
	private static Application servedApp;
	private static DownloadService service;

	public static void up() throws Exception {
		Servers.up();
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		service(new Intent(RuntimeEnvironment.getApplication(), DownloadService.class));
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		startServices();
		return activity;
	}

	/** Launches the activity that the app last asked to start. */
	public static <T extends Activity> T launchStarted(Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("not started: " + type.getName() + ", but " + intent);
		}
		return launch(type, intent);
	}

	/** The app's DownloadService, created on its first bind or start as Android would, and reachable by bindService. */
	private static DownloadService service(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		if (servedApp != app) {
			service = Robolectric.buildService(DownloadService.class, intent).create().get();
			servedApp = app;
			shadowOf(app).setComponentNameAndServiceForBindService(
					new ComponentName(app, DownloadService.class), service.onBind(intent));
		}
		return service;
	}

	/** Hands each service start that the app asked for to the service. */
	private static void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				service(intent).onStartCommand(intent, 0, 1);
			}
		}
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
