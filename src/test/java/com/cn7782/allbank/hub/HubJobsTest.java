/*
 * Drives the bank hub, MyMainActivity, the way a user reaches it. Each test puts one bank on the
 * home grid, waits for HomeActivity's first-start work, taps the tile and builds the hub from the
 * intent that was started. The hub's ViewPager holds one card per bank plus two more pages, so
 * tests subtract 2 from its count. The list under the pager holds the current card's function
 * tiles, and a search box feeds a suggestion list. Rate counts come from BackendServer, which
 * every test resets, and are also written to a cache file that is deleted before and after each
 * test.
 */
package com.cn7782.allbank.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.AddBankActivity;
import com.cn7782.allbank.activity.BankOfficaWebActivity;
import com.cn7782.allbank.activity.BankPJActivity;
import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.activity.SmsQueryActivity;
import com.cn7782.allbank.activity.fragment.CardFragment;
import com.cn7782.allbank.adapter.SearchDataAdapter;
import com.cn7782.allbank.config.FileCacheConfig;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.dao.impl.FunClickEventDaoImpl;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.BankRate;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J04 hub, J05 phone, J06 SMS query, J07 website, J26 report a bank: MyMainActivity as a home tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {

	/**
	 * The file the hub writes rate answers to; its existence is one sign that an answer has been
	 * handled.
	 */
	private final File cacheFile = new File(FileCacheConfig.rootFile, FileCacheConfig.fileCacheName + ".txt");

	@Before
	public void setUp() {
		BackendServer.reset();
		AppHost.setLocation(39.9, 116.4);
		// Deleted before each test so that a previous test's answers cannot satisfy ratesAnswered.
		cacheFile.delete();
	}

	@After
	public void tearDown() {
		cacheFile.delete();
	}

	/** The home grid holds one bank (title); its tile opens the hub, which has read all banks. */
	private ActivityController<MyMainActivity> openHub(String title) {
		HomeAddBankModel tile = new HomeAddBankModel();
		tile.setTitle(title);
		// The tile's model has only a title; it is written where HomeActivity reads its grid.
		new AddBankDaoImpl(RuntimeEnvironment.getApplication()).insert(tile);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Missing counts as true, so the wait ends only once HomeActivity has stored false for
		// this first-start flag.
		AppHost.idleUntil(() -> !BaseApplication.preferences.getBoolean("is_first_start_V37", true), 10000);
		GridView grid = (GridView) home.findViewById(R.id.home_card_gv);
		// No view is passed; position 0 is the tile added above.
		grid.performItemClick(null, 0, 0);
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the intent it polls for, since a lambda
		// cannot assign a local variable.
		AppHost.idleUntil(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null, 5000);
		// setup runs create, start and resume on a hub built from the home screen's intent.
		ActivityController<MyMainActivity> hub = Robolectric.buildActivity(MyMainActivity.class, next[0]).setup();
		ListView suggestions = (ListView) hub.get().findViewById(R.id.lv_searchs);
		// The suggestion adapter is set only once the hub has loaded its banks.
		AppHost.idleUntil(() -> suggestions.getAdapter() != null, 10000);
		// the hub asks for rates for its tile and after the cached pages; each answer rebuilds the
		// cards, which empties the search box: wait for both
		ratesAnswered(2);
		return hub;
	}

	/** Waits until the server has had `count` rate queries in all and their answers are in. */
	private void ratesAnswered(int count) {
		// count is the total since setUp reset the server, so callers pass 2 after openHub and one
		// more for each added card; the cache file must also exist.
		AppHost.idleUntil(() -> BackendServer.received("BANK_query_rate_info").size() >= count && cacheFile.exists(), 10000);
		// A further 500 ms of wall-clock time lets the card rebuild that follows the last answer
		// finish; idleUntil keeps the looper running meanwhile.
		long settled = System.currentTimeMillis() + 500;
		AppHost.idleUntil(() -> System.currentTimeMillis() > settled, 5000);
	}

	private static void vote(String bankCode, String rater, String upOrDown) throws Exception {
		// Votes are posted straight to the server, so the hub sees them on its first query; "1" is
		// an up vote and "0" a down vote, as the counts checked below show.
		HttpRequest.request(RequestConstant.BANK_RATE_INFO, new JSONObject().put("bank_code", bankCode)
				.put("brand_rate_all", upOrDown).put("rater_id", rater));
	}

	private static ViewPager pager(Activity hub) {
		return (ViewPager) hub.findViewById(R.id.viewPager);
	}

	private static CardFragment card(Activity hub) {
		ViewPager pager = pager(hub);
		// The tests read the fragment's view, so they rely on getItem returning the card at the
		// current position.
		return (CardFragment) ((FragmentStatePagerAdapter) pager.getAdapter())
				.getItem(pager.getCurrentItem());
	}

	private static String cardText(Activity hub, int id) {
		return ((TextView) card(hub).getView().findViewById(id)).getText().toString();
	}

	/** A function tile: row of the list under the card (as the list builds it), and the tile's id in that row. */
	private static void tapTile(Activity hub, int row, int id) {
		ListView tiles = (ListView) hub.findViewById(R.id.lv_datas);
		// getView builds the row fresh, with the adapter's click listeners attached, and the tile
		// inside it is clicked.
		tiles.getAdapter().getView(row, null, tiles).findViewById(id).performClick();
	}

	private static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void j04_tileOpensTheBanksCardWithServerCounts() throws Exception {
		// Two up votes and one down vote: the card shows 2 and 1, and 2/3 and 1/3 round to 67% and
		// 33%.
		vote("jiansheyinhang", "a", "1");
		vote("jiansheyinhang", "b", "1");
		vote("jiansheyinhang", "c", "0");
		MyMainActivity hub = openHub("建设银行").get();
		// The up count reaches "2" only after the rate answer has rebuilt the card.
		AppHost.idleUntil(() -> card(hub).getView() != null && cardText(hub, R.id.tv_up_count).equals("2"), 20000);

		assertEquals("建设银行", card(hub).getCurreBank().getBankName().trim());
		assertEquals("67%", cardText(hub, R.id.tv_up_pre));
		assertEquals("1", cardText(hub, R.id.tv_down_count));
		assertEquals("33%", cardText(hub, R.id.tv_down_pre));
		// The first rate query's bank_code need only contain this bank's code.
		JSONObject asked = BackendServer.received("BANK_query_rate_info").get(0).getJSONObject("BANK_query_rate_info");
		assertTrue(asked.getString("bank_code").contains("jiansheyinhang"));
		// Once the card is shown, the splash image is gone and the loading dialog is closed.
		assertEquals(View.GONE, hub.findViewById(R.id.img_splash).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the tiles under the card belong to it; ▶ moves to the next card and its tiles
		ListView tiles = (ListView) hub.findViewById(R.id.lv_datas);
		assertEquals(3, tiles.getAdapter().getCount());
		int at = pager(hub).getCurrentItem();
		hub.findViewById(R.id.btn_next).performClick();
		// With a zero timeout and an always-true condition, this only runs the tasks already
		// queued on the main looper.
		AppHost.idleUntil(() -> true, 0);
		assertEquals(at + 1, pager(hub).getCurrentItem());
		String next = card(hub).getCurreBank().getBankName().trim();
		AppHost.idleUntil(() -> tiles.getChildCount() > 0, 2000);
		// After the move, the first tile row names nearby branches of the new card's bank.
		assertEquals("附近" + next + "网点", ((TextView) tiles.getChildAt(0).findViewById(R.id.tv_bankname)).getText());
		hub.findViewById(R.id.btn_pre).performClick();
		AppHost.idleUntil(() -> true, 0);

		// tapping the card opens the rating screen (issue #9) with the bank and its counts
		card(hub).getView().findViewById(R.id.ly_root).performClick();
		Intent rate = nextStarted(hub);
		assertEquals(BankPJActivity.class.getName(), rate.getComponent().getClassName());
		// The rating screen gets the card's Bank and BankRate as serializable extras, with the up
		// count "2".
		assertEquals("jiansheyinhang", ((Bank) rate.getSerializableExtra("bank")).getBankNameCode());
		assertEquals("2", ((BankRate) rate.getSerializableExtra("bankRate")).getRate_all_1());
	}

	@Test
	public void j04_tileOfACardedBankOpensItsOwnCardOnceAndAsksForRates() {
		// " 兴业银行 " is a used bank; 法国兴业银行's name holds its name too
		MyMainActivity hub = openHub("兴业银行").get();
		AppHost.idleUntil(() -> BackendServer.received("BANK_query_rate_info").size() > 0, 20000);
		AppHost.idleUntil(() -> true, 0);
		assertEquals("兴业银行", card(hub).getCurreBank().getBankName().trim());
		// The pager holds 23 bank cards besides its two extra pages; the tile's bank already has a
		// card, so none is added for it.
		assertEquals(23, pager(hub).getAdapter().getCount() - 2);
	}

	@Test
	public void j04_aCardAddedInTheHubIsThereWhenTheHubOpensAgain() {
		ActivityController<MyMainActivity> controller = openHub("建设银行");
		MyMainActivity hub = controller.get();
		EditText box = (EditText) hub.findViewById(R.id.at_search);
		// A partial name narrows the suggestions to one bank, and clicking it adds a card for that
		// bank.
		box.setText("广州农");
		SearchDataAdapter suggestions = (SearchDataAdapter) ((ListView) hub.findViewById(R.id.lv_searchs)).getAdapter();
		AppHost.idleUntil(() -> suggestions.getCount() == 1, 5000);
		suggestions.getView(0, null, null).findViewById(R.id.ly_search_item).performClick();
		AppHost.idleUntil(() -> true, 0);
		card(hub).getView().findViewById(R.id.ly_root).performClick();
		controller.pause().stop().destroy();

		// A second hub is built with no intent; 24 cards, the 23 used ones plus this one, means
		// the added bank was stored.
		MyMainActivity again = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		AppHost.idleUntil(() -> pager(again).getAdapter() != null, 10000);
		assertEquals(24, pager(again).getAdapter().getCount() - 2);
	}

	/** Every used bank's card deleted, two banks added from search kept: the hub opens again on the two. */
	@Test
	public void j04_hubOfOnlyAddedBanksOpensAgain() {
		ActivityController<MyMainActivity> controller = openHub("建设银行");
		MyMainActivity hub = controller.get();
		EditText box = (EditText) hub.findViewById(R.id.at_search);
		SearchDataAdapter suggestions = (SearchDataAdapter) ((ListView) hub.findViewById(R.id.lv_searchs)).getAdapter();
		// openHub already waited for two rate queries; each card added from search brings one
		// more.
		int asked = 2;
		for (String name : new String[] { "广州农", "东亚银" }) {
			box.setText(name);
			AppHost.idleUntil(() -> suggestions.getCount() == 1, 5000);
			suggestions.getView(0, null, null).findViewById(R.id.ly_search_item).performClick();
			ratesAnswered(++asked);
			card(hub).getView().findViewById(R.id.ly_root).performClick(); // kept as added
		}
		// p advances only when the card is kept, because a deletion shifts the next card into
		// position p; the last page is an extra page and is never visited.
		for (int p = 1; p < pager(hub).getAdapter().getCount() - 1;) {
			pager(hub).setCurrentItem(p);
			if (card(hub).getCurreBank().getIsUsed() == 1) {
				hub.delCardFragment(p);
			} else {
				p++;
			}
		}
		// Only the two added banks are left, which is also the least delCardFragment keeps.
		assertEquals(2, pager(hub).getAdapter().getCount() - 2);
		controller.pause().stop().destroy();

		MyMainActivity again = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		AppHost.idleUntil(() -> pager(again).getAdapter() != null, 10000);
		// The reopened hub shows the same two cards, so both the deletions and the additions were
		// stored.
		assertEquals(2, pager(again).getAdapter().getCount() - 2);
	}

	@Test
	public void j04_offlineAfterFiveMinutesCountsComeFromTheFileCache() throws Exception {
		vote("jiansheyinhang", "a", "1");
		ActivityController<MyMainActivity> controller = openHub("建设银行");
		MyMainActivity hub = controller.get();
		AppHost.idleUntil(() -> card(hub).getView() != null && cardText(hub, R.id.tv_up_count).equals("1"), 20000);
		assertTrue(cacheFile.exists());

		// The server now holds two up votes, but the screen is expected to keep showing one, which
		// shows the count comes from the cache.
		vote("jiansheyinhang", "b", "1");
		controller.pause();
		ConnectivityManager cm = (ConnectivityManager) hub.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The last home time is set six minutes back, past the five-minute mark named in the test.
		SharepreferenceUtil.saveHomeLastTime(System.currentTimeMillis() - 6 * 60 * 1000);
		int asked = BackendServer.received("BANK_query_rate_info").size();
		controller.resume();
		AppHost.idleUntil(() -> card(hub).getView() != null, 5000);

		assertEquals("1", cardText(hub, R.id.tv_up_count));
		// With one up vote and no down vote, the up share is 100%.
		assertEquals("100%", cardText(hub, R.id.tv_up_pre));
		// No new rate query is sent while offline.
		assertEquals(asked, BackendServer.received("BANK_query_rate_info").size());
	}

	/** The first names in the search list. */
	private static List<String> names(SearchDataAdapter suggestions, int count) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			names.add(((TextView) suggestions.getView(i, null, null).findViewById(R.id.tv_brandName)).getText().toString());
		}
		return names;
	}

	/** The search list begins with the 21 used banks, in getUsedBanks' order; a typed name keeps that order. */
	@Test
	public void j04_searchListBeginsWithTheUsedBanks() {
		MyMainActivity hub = openHub("交通银行").get();
		SearchDataAdapter suggestions = (SearchDataAdapter) ((ListView) hub.findViewById(R.id.lv_searchs)).getAdapter();
		// Before any typing the list holds all 179 banks, with the 21 used banks first.
		assertEquals(179, suggestions.getCount());
		List<String> first = names(suggestions, 21);
		assertEquals(List.of("中国农业银行", "中国银行", "招商银行", "建设银行", "中信银行", "交通银行"), first.subList(0, 6));
		assertEquals("浙商银行", first.get(20));
		((EditText) hub.findViewById(R.id.at_search)).setText("杭州");
		// Typing narrows the list to two matches, which keep their relative order.
		AppHost.idleUntil(() -> suggestions.getCount() == 2, 5000);
		assertEquals(List.of("杭州银行", "杭州联合银行"), names(suggestions, 2));
	}

	@Test
	public void j04_searchMovesToACardOrAddsTheBank() {
		MyMainActivity hub = openHub("建设银行").get();
		EditText box = (EditText) hub.findViewById(R.id.at_search);
		int cards = pager(hub).getAdapter().getCount();

		// a bank already carded: the search button moves to its card
		box.setText("中国银行");
		// The full name of a bank that has a card only moves the pager to that card; the card
		// count stays the same.
		hub.findViewById(R.id.btn_search).performClick();
		AppHost.idleUntil(() -> true, 0);
		assertEquals("中国银行", card(hub).getCurreBank().getBankName().trim());
		assertEquals(cards, pager(hub).getAdapter().getCount());

		// the suggestion list narrows as one types; a bank without a card gets one
		box.setText("广州农");
		SearchDataAdapter suggestions = (SearchDataAdapter) ((ListView) hub.findViewById(R.id.lv_searchs)).getAdapter();
		AppHost.idleUntil(() -> suggestions.getCount() == 1, 5000);
		ListView list = (ListView) hub.findViewById(R.id.lv_searchs);
		View row = suggestions.getView(0, null, list);
		assertEquals("广州农村商业银行", ((TextView) row.findViewById(R.id.tv_brandName)).getText());
		row.findViewById(R.id.ly_search_item).performClick();
		AppHost.idleUntil(() -> true, 0);
		// Clicking the lone suggestion adds a card and makes it the current one.
		assertEquals(cards + 1, pager(hub).getAdapter().getCount());
		assertEquals("广州农村商业银行", card(hub).getCurreBank().getBankName().trim());

		// a name that is no bank goes to the report form with the name filled in
		suggestions.findBrand("示例村镇银行");
		// findBrand with a name that matches no bank starts AddBankActivity with the name filled
		// in.
		AddBankActivity form = AppHost.startNext(hub, 2000);
		assertEquals("示例村镇银行", ((EditText) form.findViewById(R.id.et_bank)).getText().toString());
	}

	@Test
	public void j04_deleteKeepsTwoCardsAtLeast() {
		MyMainActivity hub = openHub("建设银行").get();
		// the rate answer rebuilds the cards, so it is awaited before a card is deleted
		AppHost.idleUntil(() -> card(hub).getView() != null && !cardText(hub, R.id.tv_up_count).equals("--"), 20000);
		Bank first = card(hub).getCurreBank();
		// The card count, not counting the pager's two extra pages.
		int cards = pager(hub).getAdapter().getCount() - 2;

		card(hub).getView().findViewById(R.id.imgbtn_del).performClick();
		// The delete button asks first; clicking the positive button confirms.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true, 0);
		// Idling a second time runs tasks that the first pass queued.
		AppHost.idleUntil(() -> true, 0);
		assertEquals(cards - 1, pager(hub).getAdapter().getCount() - 2);
		// Every row with the deleted bank's code is set back to unadded.
		for (Bank b : new BankDaoImpl(hub).find(null, "bankNameCode=?", new String[] { first.getBankNameCode() }, null,
				null, null, null)) {
			assertEquals(0, b.getIsAdded());
		}

		// Cards are deleted at position 1 until two remain; delCardFragment is called directly,
		// with no dialog.
		while (pager(hub).getAdapter().getCount() - 2 > 2) {
			pager(hub).setCurrentItem(1);
			hub.delCardFragment(1);
		}
		// One more deletion is refused with a toast, and the count stays at two.
		hub.delCardFragment(1);
		assertEquals(2, pager(hub).getAdapter().getCount() - 2);
		assertEquals("至少要保留两张银行卡片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j05_hotlineTileConfirmsAndCalls() {
		MyMainActivity hub = openHub("建设银行").get();
		tapTile(hub, 0, R.id.rl_emergency);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog shows the number with its commas and '#'.
		assertEquals("拨打:\n95533,,,3,0#", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true, 0);

		Intent call = nextStarted(hub);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// In the tel: URI each ',' is encoded as %2C and '#' as %23.
		assertEquals("tel:95533%2C%2C%2C3%2C0%23", call.getDataString());
		// The call is saved in call history, and the tap is logged as a function click.
		assertEquals("建设银行", SharepreferenceUtil.getHisCallModels().get(0).getCallBankName().trim());
		assertEquals("紧急挂失", new FunClickEventDaoImpl(hub).find().get(0).getFunName());
	}

	@Test
	public void j05_creditHotlineCallIsRecordedAsSuch() {
		MyMainActivity hub = openHub("建设银行").get();
		tapTile(hub, 0, R.id.rl_tel);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true, 0);
		// isCallCredit "1" marks a call made from the credit-card hotline tile.
		assertEquals("1", SharepreferenceUtil.getHisCallModels().get(0).getIsCallCredit());
		assertEquals("4008200588", SharepreferenceUtil.getHisCallModels().get(0).getCallBankPhonNum());
	}

	@Test
	public void j06_smsTilesOpenTheFormOrTheSmsApp() {
		MyMainActivity hub = openHub("建设银行").get();
		// 余额查询 has a tip: the form composes the command from the card tail
		tapTile(hub, 2, R.id.rl_1);
		SmsQueryActivity form = AppHost.startNext(hub, 2000);
		((EditText) form.findViewById(R.id.et_cardno)).setText("1234");
		form.findViewById(R.id.btn_query).performClick();
		// The form starts an SMS intent to the bank's SMS number, with the command built from the
		// typed card tail.
		Intent sms = nextStarted(form);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:95533", sms.getDataString());
		assertEquals("CXYE#1234", sms.getStringExtra("sms_body"));

		// 招商银行's bill query has no tip: the tile opens the SMS app with the command as it is
		ViewPager pager = pager(hub);
		// Cards are stepped through from position 1 until one has the wanted bankNameCode,
		// skipping the two extra pages.
		for (int i = 1; i < pager.getAdapter().getCount() - 1; i++) {
			pager.setCurrentItem(i);
			AppHost.idleUntil(() -> true, 0);
			if (card(hub).getCurreBank().getBankNameCode().equals("zhaoshangyinhang")) {
				break;
			}
		}
		tapTile(hub, 1, R.id.rl_four_4);
		sms = nextStarted(hub);
		assertEquals("smsto:95555", sms.getDataString());
		// This tile starts the SMS app at once, with the stored command unchanged.
		assertEquals("#ZD", sms.getStringExtra("sms_body"));
	}

	@Test
	public void j07_websiteTileOpensTheBanksSite() {
		MyMainActivity hub = openHub("建设银行").get();
		// The website tile in row 2 opens the bank's site in BankOfficaWebActivity.
		tapTile(hub, 2, R.id.rl_3);
		BankOfficaWebActivity web = AppHost.startNext(hub, 2000);
		assertEquals("http://www.ccb.com/cn/home/index.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void j26_unknownNameIsReported() throws Exception {
		MyMainActivity hub = openHub("建设银行").get();
		EditText box = (EditText) hub.findViewById(R.id.at_search);
		box.setText("示例村镇银行");
		// The search button with a name that matches no bank opens the report form.
		hub.findViewById(R.id.btn_search).performClick();
		AddBankActivity form = AppHost.startNext(hub, 2000);
		assertEquals("示例村镇银行", ((EditText) form.findViewById(R.id.et_bank)).getText().toString());
		((EditText) form.findViewById(R.id.et_phonenum)).setText("96000");
		((EditText) form.findViewById(R.id.et_reporter_name)).setText("张三");
		((EditText) form.findViewById(R.id.et_reporter_phone)).setText("13800000000");
		form.findViewById(R.id.btn_submit).performClick();
		// Submitting posts the report to the server and finishes the form, which the test waits
		// for up to 20000 ms.
		AppHost.idleUntil(form::isFinishing, 20000);

		JSONObject sent = BackendServer.received("BANK_report_unknow_brand_info").get(0)
				.getJSONObject("BANK_report_unknow_brand_info");
		assertEquals("示例村镇银行", sent.getString("brand_name"));
		assertEquals("96000", sent.getString("brand_service_phone"));
		assertEquals("张三", sent.getString("reporter_name"));
		assertEquals("13800000000", sent.getString("reporter_phone"));
		assertEquals("提交成功，谢谢您的帮助", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
	}

	@Test
	public void votePercentagesRoundAndShowDashesWithoutARate() {
		// The activity is only built, not set up; it serves as the context for the TextViews.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		TextView up = new TextView(activity), down = new TextView(activity), upPre = new TextView(activity),
				downPre = new TextView(activity);
		BankRate rate = new BankRate();
		rate.setRate_all_1("1");
		rate.setRate_all_0("2");
		// One up vote and two down votes give 1/3 and 2/3, rounded to 33% and 67%.
		CommonUtil.setBankRateData(rate, up, down, upPre, downPre);
		assertEquals("1 2 33% 67%", up.getText() + " " + down.getText() + " " + upPre.getText() + " " + downPre.getText());
		// updateTvPre with 3 and 1 gives 3/4 and 1/4, shown as 75% and 25%.
		CommonUtil.updateTvPre(3, 1, upPre, downPre);
		assertEquals("75% 25%", upPre.getText() + " " + downPre.getText());
		// With no BankRate, all four fields show "--".
		CommonUtil.setBankRateData(null, up, down, upPre, downPre);
		assertEquals("-- -- -- --", up.getText() + " " + down.getText() + " " + upPre.getText() + " " + downPre.getText());
	}

	/** A bill query of a bank whose format takes the card tail, maybe a year-month, maybe a password. */
	private static String billSms(String format, int ym, int pwd, String yearMonth, String password) {
		// The bank is built in memory, so only the query format and the year-month and password
		// flags vary between calls.
		Bank bank = new Bank();
		bank.setBankName("示例银行");
		bank.setSmsTargetPhone("95000");
		bank.setCreditcardQueryFormat(format);
		bank.setCreditCardQueryTip("卡末四位");
		bank.setCreditCardQueryYM(ym);
		bank.setCreditCardQueryPWD(pwd);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsQueryActivity.class)
				.putExtra("data", bank).putExtra("fromType", 1);
		SmsQueryActivity form = Robolectric.buildActivity(SmsQueryActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.et_cardno)).setText("1234");
		((EditText) form.findViewById(R.id.et_yearmonth)).setText(yearMonth);
		((EditText) form.findViewById(R.id.et_smspwd)).setText(password);
		form.findViewById(R.id.btn_query).performClick();
		Intent sms = nextStarted(form);
		// When no SMS was started, the latest toast is returned instead, which is how the refusal
		// case is checked.
		return sms == null ? ShadowToast.getTextOfLatestToast() : sms.getStringExtra("sms_body");
	}

	@Test
	public void smsFormatTakesYearMonthAndPasswordOnlyWhenTheBankAsks() {
		// Placeholders take the card tail, then the year-month, then the password, each only when
		// its flag is 1; with both flags 0, only the tail is used.
		assertEquals("ZD#1234", billSms("ZD#%s", 0, 0, "", ""));
		// With the year-month flag at 1, the typed year-month follows the tail directly, because
		// the format has no separator between them.
		assertEquals("XZD1234201202", billSms("XZD%s%s", 1, 0, "201202", ""));
		assertEquals("CXZD#1234#888888", billSms("CXZD#%s#%s", 0, 1, "", "888888"));
		assertEquals("ZD#1234#201202#888888", billSms("ZD#%s#%s#%s", 1, 1, "201202", "888888"));
		// The year-month flag is set but the field is empty, so no SMS is started and a toast asks
		// for the billing period.
		assertEquals("请输入要查询的指定账期", billSms("XZD%s%s", 1, 0, "", ""));
	}
}
