/*
 * Checks that page stays, tile taps and bank calls are stored on the phone and uploaded as event
 * reports when the user exits. CallLogProvider backs the CallLog authority with an in-memory
 * SQLite table; it is registered before each test, and call inserts rows into it as the phone
 * would. next builds the activity a screen started, confirm presses OK on a dialog found by its
 * message, and events flattens what BackendServer received into parameter maps by event type. The
 * exit test runs every queued service by hand, because Robolectric starts none on its own.
 */
package com.cn7782.allbank.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.AboutActivity;
import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.activity.StartActivity;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.FunClickEventDaoImpl;
import com.cn7782.allbank.dao.impl.PageEventDaoImpl;
import com.cn7782.allbank.model.HisCallModel;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.model.PageEventModel;
import com.cn7782.allbank.service.UploadService;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.UploadDurationUtil;

import backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J30: page stays, tile taps and calls are kept on the phone and uploaded when the user exits. */
@RunWith(RobolectricTestRunner.class)
public class UsageStatsTest {

	private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

	/** The phone's call log (CallLog.Calls) on an in-memory table. */
	public static class CallLogProvider extends ContentProvider {
		/**
		 * Holds the calls table for this provider instance only.
		 */
		private SQLiteDatabase db;

		public boolean onCreate() {
			// An in-memory database, so each test's registered provider starts with an empty log.
			db = SQLiteDatabase.create(null);
			// The column names match CallLog.Calls NUMBER, TYPE, DATE and DURATION, so the app's
			// projections and selections apply to this table unchanged.
			db.execSQL("create table calls (number text, type integer, date integer, duration integer)");
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI is ignored; projection, selection and order go straight to the table.
			return db.query("calls", projection, selection, args, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Returns the given URI rather than one for the new row.
			db.insert("calls", null, values);
			return uri;
		}

		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Delete and update change nothing and report 0 rows.
		 */
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void callLog() {
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
	}

	/**
	 * date is in milliseconds, seconds is the call length.
	 */
	private void call(String number, int type, long date, long seconds) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, seconds);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** Creates, as the system would, the activity that `from` started. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> next(Activity from) {
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent once it appears; the wait gives up
		// after 10 s.
		AppHost.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
		try {
			// An intent naming a class that cannot be loaded fails the test with an
			// AssertionError.
			Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
			return Robolectric.buildActivity(cls, next[0]).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Confirms the dialog showing the message (a loading dialog may be on top of it). */
	private static void confirm(String message) {
		// The first AlertDialog that is still showing and whose message starts with the prefix
		// gets its positive button pressed. The main looper is then idled so the click's work
		// runs.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith(message)) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no dialog " + message);
	}

	/** The params of each event the server received, by event type. */
	private static Map<String, List<Map<String, String>>> events() throws Exception {
		Map<String, List<Map<String, String>>> byType = new HashMap<>();
		for (JSONObject request : BackendServer.received("event_report_info")) {
			// Each report holds an event_info array. Each event's event_param list of {type,
			// value} pairs becomes a map filed under its event_type. For example, a call event
			// with bankphone 95527 and duration 75 lands in BANK_CALL_EVENT as {bankphone=95527,
			// duration=75, …}.
			JSONArray infos = request.getJSONObject("event_report_info").getJSONArray("event_info");
			for (int i = 0; i < infos.length(); i++) {
				JSONArray params = infos.getJSONObject(i).getJSONArray("event_param");
				Map<String, String> event = new HashMap<>();
				for (int j = 0; j < params.length(); j++) {
					event.put(params.getJSONObject(j).getString("type"), params.getJSONObject(j).getString("value"));
				}
				byType.computeIfAbsent(infos.getJSONObject(i).getString("event_type"), k -> new ArrayList<>())
						.add(event);
			}
		}
		return byType;
	}

	@Test
	public void visitsTapsAndCallsReachTheServerOnExit() throws Exception {
		BackendServer.reset();
		HomeAddBankModel bank = new HomeAddBankModel();
		bank.setTitle("浙商银行");
		// With only this bank chosen, home card 0 is 浙商银行.
		new AddBankDaoImpl(app).insert(bank);

		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		ActivityController<HomeActivity> home = next(start.get());
		// Pausing the start screen stores its stay.
		start.pause();
		GridView cards = home.get().findViewById(R.id.home_card_gv);
		// Only the position matters to the click handler here, so no view is passed.
		cards.performItemClick(null, 0, 0);
		ActivityController<MyMainActivity> main = next(home.get());
		home.pause();
		// the hotline tile: confirm the call, the phone dials it and logs 75 s
		ListView tiles = main.get().findViewById(R.id.lv_datas);
		// The hotline button sits in row 0 of the bank's tiles.
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.rl_tel).performClick();
		confirm("拨打");
		Intent dial = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("tel:95527", dial.getDataString());
		// Logs the finished outgoing call, 75 s long, that the app looks up on exit.
		call("95527", CallLog.Calls.OUTGOING_TYPE, 1700000000000L, 75);
		main.pause();
		main.get().finish();
		home.resume();
		// Back on the home screen asks to exit. Confirming it queues the upload services.
		home.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm("您确定要退出");
		Intent service;
		// getNextStartedService removes each intent it returns, so the loop ends once no service
		// is queued, including services started by those it ran.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(service.getComponent().getClassName())
					.asSubclass(Service.class);
			Robolectric.buildService(cls, service).create().startCommand(0, 1);
		}
		// Done only when both local event tables and the call history are empty and three reports
		// have arrived.
		AppHost.idleUntil(() -> new PageEventDaoImpl(app).find().isEmpty() && new FunClickEventDaoImpl(app).find().isEmpty()
				&& BackendServer.received("event_report_info").size() == 3 && SharepreferenceUtil.getHisCallModels().isEmpty(), 10000);

		Map<String, List<Map<String, String>>> events = events();
		Map<String, String> tap = events.get("BANK_FUNC_USE_EVENT").get(0);
		assertEquals("浙商银行", tap.get("bankname"));
		assertEquals(app.getString(R.string.fun5), tap.get("funname"));
		List<String> pages = new ArrayList<>();
		for (Map<String, String> page : events.get("BANK_PAGE_STAY_EVENT")) {
			pages.add(page.get("pageName"));
		}
		// Page names are the activity's short name with a leading dot, in the order the stays were
		// recorded.
		assertEquals(List.of(".StartActivity", ".MyMainActivity"), pages);
		Map<String, String> call = events.get("BANK_CALL_EVENT").get(0);
		assertEquals("95527", call.get("bankphone"));
		assertEquals("75", call.get("duration"));
		// The number was saved as a non-credit-card call, so the event reports "0".
		assertEquals("0", call.get("isCreditCard"));
	}

	@Test
	public void stayIsTimedInSecondsUnderTheScreensShortName() {
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		try {
			// The stay is measured by the wall clock, so the test really waits 1.5 s.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		about.pause();
		List<PageEventModel> rows = new PageEventDaoImpl(app).find();
		assertEquals(1, rows.size());
		assertEquals(".AboutActivity", rows.get(0).getPageName());
		float seconds = Float.parseFloat(rows.get(0).getPageTime());
		// At least the time slept, and well under 10 s, which allows for a slow run.
		assertTrue(seconds + " s", seconds >= 1.5f && seconds < 10);
	}

	@Test
	public void durationIsTheLatestOutgoingCallToTheNumber() {
		SharepreferenceUtil.saveHisCallModelToHis(new HisCallModel("浙商银行", "95527", null, null, "0"));
		SharepreferenceUtil.saveHisCallModelToHis(new HisCallModel("徽商银行", "4008896588", null, null, "1"));
		// The last argument is the credit-card flag, which shows up as getIsCallCredit.
		SharepreferenceUtil.saveHisCallModelToHis(new HisCallModel("", "95528", null, null, "0")); // a branch without a name
		// For 95527 the latest outgoing call (date 3000, 75 s) must win. The newer incoming call
		// at 5000 is ignored, and 4008896588 has no call, so its duration stays null.
		call("95527", CallLog.Calls.OUTGOING_TYPE, 1000, 30);
		call("95527", CallLog.Calls.OUTGOING_TYPE, 3000, 75);
		call("95527", CallLog.Calls.INCOMING_TYPE, 5000, 300);
		call("95528", CallLog.Calls.OUTGOING_TYPE, 6000, 40);

		UploadDurationUtil.checkHasDurationAndUpload(app);

		List<HisCallModel> calls = app.getHisCallModels();
		assertEquals("75", calls.get(0).getCallDuration());
		assertEquals("3000", calls.get(0).getCallDate());
		assertNull(calls.get(1).getCallDuration());
		assertEquals("1", calls.get(1).getIsCallCredit());
		assertEquals("40", calls.get(2).getCallDuration());
		// After the durations are filled in, an upload is queued through UploadService.
		assertEquals(UploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
