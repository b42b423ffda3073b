/*
 * Checks three platform hooks in the application: setting the push alias from the device id on the
 * first screen, turning the platform location into an address and into event headers, and writing
 * uncaught exceptions to the log file. NanjingGeocoder shadows Geocoder so reverse lookups give a
 * fixed address without a network. The location test waits on preferences the app fills
 * asynchronously, then runs the event upload service and reads the header it sent to
 * BackendServer. The crash test installs a recording handler before the application's onCreate, so
 * the application's handler has one to pass on to.
 */
package com.cn7782.allbank.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.telephony.TelephonyManager;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.activity.AboutActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.activity.StartActivity;
import com.cn7782.allbank.service.PageEventUploadService;
import com.cn7782.allbank.util.log.Config;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** J31 push alias, J32 location, J33 crash log. */
@RunWith(RobolectricTestRunner.class)
public class PushLocationCrashTest {

	/**
	 * The cast throws unless the test application is a BaseApplication.
	 */
	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	/** The phone's geocoder: every point lies in Nanjing. */
	@Implements(Geocoder.class)
	public static class NanjingGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address address = new Address(Locale.CHINA);
			address.setAddressLine(0, "江苏省南京市玄武区中山路1号");
			address.setLocality("南京市");
			address.setAdminArea("江苏省");
			return Collections.singletonList(address);
		}
	}

	@Test
	public void firstScreenSetsThePushAliasToTheDeviceId() {
		// Without this permission the device id cannot be read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("866123456789012");
		// Cleared first, so the assert proves the start screen set the alias.
		JPushInterface.alias = null;
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals("866123456789012", JPushInterface.alias);
		assertEquals("866123456789012", BaseApplication.preferences.getString("deviceImei", ""));

		// Another screen must not set the alias; only the first screen does.
		JPushInterface.alias = null;
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertNull(JPushInterface.alias);
	}

	@Test
	@org.robolectric.annotation.Config(shadows = NanjingGeocoder.class)
	public void platformLocationReachesAddressPreferencesAndEventHeader() throws Exception {
		BackendServer.reset();
		AppHost.setLocation(32.0603, 118.7969);
		ActivityController<MyMainActivity> main = Robolectric.buildActivity(MyMainActivity.class,
				new Intent(app, MyMainActivity.class).putExtra(MyMainActivity.INTENT_BANK_NAME, "浙商银行")).setup();
		// City and province are written asynchronously after the location arrives, so this waits
		// for city_name.
		AppHost.idleUntil(() -> !BaseApplication.preferences.getString("city_name", "").isEmpty(), 5000);
		assertEquals(32.0603, app.getMyAddress().getLat(), 1e-9);
		assertEquals(118.7969, app.getMyAddress().getLng(), 1e-9);
		assertEquals("南京市", BaseApplication.preferences.getString("city_name", ""));
		assertEquals("江苏省", BaseApplication.preferences.getString("province_name", ""));

		// Pausing ends the page stay, so the upload service has an event to report, and its header
		// must carry the location.
		main.pause();
		Robolectric.buildService(PageEventUploadService.class).create().startCommand(0, 1);
		AppHost.idleUntil(() -> BackendServer.received("event_report_info").size() == 1, 10000);
		JSONObject host = BackendServer.received("event_report_info").get(0).getJSONObject("event_report_info")
				.getJSONObject("event_host_info");
		// The coordinates go out as strings with the same digits as the input.
		assertEquals("32.0603", host.getString("dev_loc_lat"));
		assertEquals("118.7969", host.getString("dev_loc_lng"));
	}

	@Test
	public void uncaughtExceptionTraceIsWrittenToTheLog() throws Exception {
		File log = new File(Config.LOG_DIR, "log.txt");
		// Removes any earlier log so the asserts read only this test's output.
		log.delete();
		Throwable[] passedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e); // the platform's, which ends the process
		// Running onCreate again installs the application's handler over the recording one.
		RuntimeEnvironment.getApplication().onCreate();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("崩溃测试");
		});
		thread.start();
		// join waits until the handler has run and written the log.
		thread.join();
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("GlobalExceptionHandler: java.lang.IllegalStateException: 崩溃测试"));
		// The trace must include this class's frames, where the thrown exception was created.
		assertTrue(text, text.contains("at " + PushLocationCrashTest.class.getName()));
		// After logging, the application's handler still passes the exception to the handler that
		// was there before it.
		assertEquals("崩溃测试", passedOn[0].getMessage());
	}
}
