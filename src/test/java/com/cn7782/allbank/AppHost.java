/*
 * Helpers that let tests drive the app under Robolectric. They idle the main looper until a
 * condition holds while background threads get real time, turn a started-activity intent into a
 * live activity, feed location fixes and save a rendered screen as a PNG. startNext is built on
 * idleUntil and start, and every member is static and runs on the test thread.
 */
package com.cn7782.allbank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The host's part in runs and tests: the main looper, started activities, location, pictures. */
public final class AppHost {

	private AppHost() {
	}

	/** Runs the main looper, with short real-time waits for network and timer threads, until cond holds. */
	public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is tested after each idle and before the timeout check, so a timeout
			// of 0 with a condition that already holds idles exactly once.
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMs + " ms");
			}
			try {
				// A real sleep lets threads off the looper make progress between idles.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity that `from` starts next and creates it as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from, long timeoutMs) {
		// A one-element array lets the lambda hand the intent out. getNextStartedActivity removes
		// the intent from the queue, so it is read only once.
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
		return (T) start(next[0]);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			// The intent must name an explicit component, whose class is loaded by name.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start, post-create, resume and visible.
			ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Gives the platform's location providers a fix at this point. */
	public static void setLocation(double lat, double lng) {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// Both providers are enabled, and each gets the same fix stamped with the current
			// time.
			shadowOf(lm).setProviderEnabled(provider, true);
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(location);
		}
	}

	/** Saves a picture of the activity's window as target/screens/name.png. */
	public static File picture(Activity activity, String name) {
		View root = activity.getWindow().getDecorView();
		// A window that has not been laid out reports 0, so 480 x 800 is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		// Measuring and laying out at that exact size gives draw real content to render.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and missing parent directories are
		// created.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
