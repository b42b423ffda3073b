/*
 * Robolectric tests for the nearby branch and ATM lists, driven through the app's real screens
 * against a local backend. `nearby` seeds a points file and a fixed location, and `rate` posts
 * ratings through the app's own request before any screen opens. `rows` and `tapMarker` then read
 * the sectioned list and the map the way a user would. All tests share the `BackendServer` request
 * log, so later assertions read the newest request sent under a given key.
 */
package com.cn7782.allbank.poi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.activity.PoiDetailActivity;
import com.cn7782.allbank.activity.PoiListActivity;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.PoiRate;
import com.cn7782.allbank.overlay.MyItemizedOverlay;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.Md5Util;
import com.cn7782.allbank.view.pinnedlistview.SectionedBaseAdapter;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J08 附近网点/ATM: 首页两个格子(任意银行)和银行页的网点/ATM格子(一家银行, 两组); 列表、地图气泡、评价、拨打。 */
@RunWith(RobolectricTestRunner.class)
public class NearbyPoiTest {

	/**
	 * The address contains a space, and that space is part of the hashed id, so the hub test
	 * checks that a rating still matches this branch.
	 */
	static final String XIHU = "招商银行(西湖支行)", XIHU_ADDR = "湖滨路 12号";

	/**
	 * Each test gets a fresh folder, so the points file written by `nearby` never leaks between
	 * tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 我在(30,120); 工行111m(名称和地址各中一个关键词), ATM 222m, 西湖333m, 南山约1.4km, 建行约3.3km(半径外) */
	static void nearby(TemporaryFolder tmp) throws Exception {
		// Runs before anything else so the request counts that `rate` and the tests wait on begin
		// empty for this test.
		BackendServer.reset();
		File pois = tmp.newFile("pois.txt");
		// One point per line as name|address|phone|lat|lon. With 1° of latitude ≈ 111 km, a 0.001
		// latitude gap gives ICBC's 111m. The 0.015 longitude gap of Nanshan is about
		// 0.015×111km×cos30° ≈ 1.44km, shown as "1.4km".
		Files.write(pois.toPath(), (XIHU + "|" + XIHU_ADDR + "|0571-111|30.0030|120.0000\n"
				+ "招商银行(南山支行)|南山路8号|0571-222|30.0000|120.0150\n"
				+ "中国工商银行(湖滨支行)|湖滨路银行网点1号|0571-333|30.0010|120.0000\n"
				+ "中国建设银行(远郊支行)|远郊路1号|0571-444|30.0300|120.0000\n"
				+ "招商银行ATM(湖滨)|湖滨路14号|95555|30.0020|120.0000\n").getBytes(StandardCharsets.UTF_8));
		// The map search reads its points from this path, so the test can also overwrite the file,
		// as `hubAtmListKeepsOtherBanksTellerMachines` does.
		System.setProperty("baidu.poi.file", pois.getPath());
		AppHost.setLocation(30.0, 120.0); // the app asked for a fix when it started
		// Blocks up to 5 s until the app has turned the fix into an address, so lists opened
		// afterwards already have a location to measure distances from.
		AppHost.idleUntil(() -> BaseApplication.getInstance().getMyAddress() != null, 5000);
	}

	/** 经app自己的评价请求: 每个评价人一项服务态度选择 */
	static void rate(String name, String addr, String... services) {
		// The wait counts from the number already received, so calling `rate` twice in one test
		// still waits for exactly this call's requests.
		int before = BackendServer.received("BANK_poi_rate_info").size();
		for (int i = 0; i < services.length; i++) {
			// The id is the MD5 of name plus address, the same key the detail screen later
			// receives as `poi_id`. One request is sent per rater, and each rater gets a distinct
			// name.
			CommonUtil.subitPoiRateInfo(RuntimeEnvironment.getApplication(), Md5Util.getMD5Str(name + addr),
					services[i], "1", "", "", "rater" + i, "BANK", name, addr, 30003000, 120000000);
		}
		AppHost.idleUntil(() -> BackendServer.received("BANK_poi_rate_info").size() == before + services.length, 5000);
	}

	/** 最近一次用这个键发给服务器的参数 */
	static JSONObject sent(String key) throws Exception {
		List<JSONObject> all = BackendServer.received(key);
		// The newest request wins. Each logged request nests its parameters under the same key it
		// was sent with.
		return all.get(all.size() - 1).getJSONObject(key);
	}

	/** 每组: 组头, 再每行"名称 距离 评价1 评价2" */
	static List<String> rows(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_pois);
		SectionedBaseAdapter a = (SectionedBaseAdapter) lv.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Reads headers and rows straight from the adapter rather than from visible list children,
		// so rows scrolled off screen are still counted.
		for (int s = 0; s < a.getSectionCount(); s++) {
			rows.add(text(a.getSectionHeaderView(s, null, lv), R.id.tv_groupTitle));
			for (int i = 0; i < a.getCountForSection(s); i++) {
				View v = a.getItemView(s, i, null, lv);
				rows.add(text(v, R.id.tv_poiname) + " " + text(v, R.id.tv_distance) + " "
						+ text(v, R.id.tv_poi_value1) + " " + text(v, R.id.tv_poi_value2));
			}
		}
		return rows;
	}

	static List<String> rowsOnceRated(Activity list) {
		// "不满意" contains "满意", so this waits for either label to appear, meaning the rate query
		// has answered.
		AppHost.idleUntil(() -> ((ListView) list.findViewById(R.id.lv_pois)).getAdapter() != null
				&& rows(list).toString().contains("满意"), 5000);
		return rows(list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 在地图上点第n个网点标注, 返回弹出的气泡 */
	static View tapMarker(Activity list, int n) throws Exception {
		// The right title button flips the ViewFlipper to child 1, the map.
		list.findViewById(R.id.btn_right).performClick();
		assertEquals(1, ((ViewFlipper) list.findViewById(R.id.viewFlipper)).getDisplayedChild());
		List<Overlay> markers = new ArrayList<Overlay>();
		for (Overlay o : ((MapView) list.findViewById(R.id.bmapView)).getOverlays()) {
			// Only markers are collected, so `n` counts points in list order across all sections.
			// In the hub test, index 2 is ICBC, the first row after the two China Merchants rows.
			if (o instanceof MyItemizedOverlay) {
				markers.add(o);
			}
		}
		// `onTap(int)` is not public, so reflection calls it with item 0 of the chosen marker
		// overlay.
		Method onTap = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
		onTap.setAccessible(true);
		onTap.invoke(markers.get(n), 0);
		View bubble = ((MapView) list.findViewById(R.id.bmapView)).findViewById(R.id.rl_overlay);
		// Visibility is checked on the bubble's parent, since the parent is the container that is
		// shown or hidden.
		assertEquals(View.VISIBLE, ((View) bubble.getParent()).getVisibility());
		return bubble;
	}

	@Test
	public void homeTilesListBranchesAndAtmsNearestFirstOnceEach() throws Exception {
		nearby(tmp);
		// Two votes for option 3 and one for option 1 give "不满意" as the most voted service label.
		rate(XIHU, XIHU_ADDR, "3", "3", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView tiles = (ListView) home.findViewById(R.id.lv_datas);
		// On the home grid, the left half of tile 0 opens branches and the right half opens ATMs.
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.ly_left).performClick();
		Activity list = AppHost.startNext(home, 5000);

		// Rows are nearest first, and each point appears once. The 3.3km China Construction branch
		// is missing because it is outside the search radius.
		assertEquals(Arrays.asList("附近的银行网点", "中国工商银行(湖滨支行) 111m -- --", "招商银行ATM(湖滨) 222m -- --",
				XIHU + " 333m 不满意 很快", "招商银行(南山支行) 1.4km -- --"), rowsOnceRated(list));
		assertEquals("银行网点", text(list.getWindow().getDecorView(), R.id.tv_title));

		// 地图: 标注与列表同组同行, 气泡给出距离和评价, 点气泡进详情
		View bubble = tapMarker(list, 2);
		assertEquals(XIHU, text(bubble, R.id.map_bubbleTitle));
		assertEquals("333m", text(bubble, R.id.tv_distance));
		assertEquals("不满意", text(bubble, R.id.tv_value1));
		((View) bubble.getParent()).findViewById(R.id.map_bubbleImage).performClick();
		// The bubble's image dials the branch's phone number directly.
		assertEquals("tel:0571-111", shadowOf(list).getNextStartedActivity().getDataString());
		bubble.performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Md5Util.getMD5Str(XIHU + XIHU_ADDR), detail.getStringExtra("poi_id"));

		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.ly_right).performClick();
		Activity atms = AppHost.startNext(home, 5000);
		AppHost.idleUntil(() -> ((ListView) atms.findViewById(R.id.lv_pois)).getAdapter() != null, 5000);
		// The ATM list keeps only the ATM entry at 222m.
		assertEquals(Arrays.asList("附近的ATM取款机", "招商银行ATM(湖滨) 222m -- --"), rows(atms));
	}

	/** 招商银行的银行页, 等到格子属于它 */
	static MyMainActivity zhaoshangHub() {
		MyMainActivity hub = Robolectric.buildActivity(MyMainActivity.class,
				new Intent().putExtra(MyMainActivity.INTENT_BANK_NAME, "招商银行")).setup().get();
		ListView tiles = (ListView) hub.findViewById(R.id.lv_datas);
		// Waits until tile 0 names this bank, so the clicks below hit this bank's tile and not an
		// earlier placeholder.
		AppHost.idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() > 0
				&& text(tiles.getAdapter().getView(0, null, tiles), R.id.tv_bankname).contains("招商银行"), 10000);
		return hub;
	}

	@Test
	public void hubTileSplitsTheBankFromOtherBanks() throws Exception {
		nearby(tmp);
		// One vote for option 1 labels the service "满意".
		rate(XIHU, XIHU_ADDR, "1");
		MyMainActivity hub = zhaoshangHub();
		ListView tiles = (ListView) hub.findViewById(R.id.lv_datas);
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.rl_point).performClick();
		PoiListActivity list = AppHost.startNext(hub, 5000);

		// 本行网点地址里有空格: 评价按请求时的键对上
		assertEquals(Arrays.asList("附近的招商银行 ", XIHU + " 333m 满意 很快", "招商银行(南山支行) 1.4km -- --",
				"附近的其他银行", "中国工商银行(湖滨支行) 111m -- --"), rowsOnceRated(list));
		// Opened from the branch cell, the rate query asks for BANK points.
		assertEquals("BANK", sent("BANK_query_poi_rate_info").getString("poi_type"));
		ListView lv = (ListView) list.findViewById(R.id.lv_pois);
		((SectionedBaseAdapter) lv.getAdapter()).getItemView(0, 0, null, lv).findViewById(R.id.imgbtn_itemcall)
				.performClick();
		// The call button first asks for confirmation, and the dial intent is only started after
		// the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true, 0);
		assertEquals("tel:0571-111", shadowOf(list).getNextStartedActivity().getDataString());

		View bubble = tapMarker(list, 2);
		assertEquals("中国工商银行(湖滨支行)", text(bubble, R.id.map_bubbleTitle));
		assertEquals("111m", text(bubble, R.id.tv_distance));
		// 返回: 先回到列表, 再带着银行离开(打过电话)
		list.onBackPressed();
		list.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("招商银行 ", ((Bank) shadowOf(list).getResultIntent().getSerializableExtra("data")).getBankName());

		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.rl_atm).performClick();
		PoiListActivity atms = AppHost.startNext(hub, 5000);
		// The ATM list sends a second rate query. Waiting for the count to reach 2 keeps `sent`
		// from returning the branch list's request.
		AppHost.idleUntil(() -> BackendServer.received("BANK_query_poi_rate_info").size() == 2, 5000);
		assertEquals("ATM", sent("BANK_query_poi_rate_info").getString("poi_type"));
		assertEquals(Arrays.asList("附近的招商银行ATM机", "招商银行ATM(湖滨) 222m -- --", "附近的其他银行ATM机"), rows(atms));
	}

	@Test
	public void hubAtmListKeepsOtherBanksTellerMachines() throws Exception {
		nearby(tmp);
		// Replaces the whole points file with one teller-machine line, so only that point is
		// searchable.
		Files.write(new File(System.getProperty("baidu.poi.file")).toPath(),
				"建设银行柜员机(总府路)|总府路2号|95533|30.0010|120.0000\n".getBytes(StandardCharsets.UTF_8));
		MyMainActivity hub = zhaoshangHub();
		ListView tiles = (ListView) hub.findViewById(R.id.lv_datas);
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.rl_atm).performClick();
		PoiListActivity atms = AppHost.startNext(hub, 5000);
		AppHost.idleUntil(() -> ((ListView) atms.findViewById(R.id.lv_pois)).getAdapter() != null, 5000);
		List<String> rows = rows(atms);
		// Only the last two rows are checked: a teller machine of another bank lands under the
		// other-banks ATM header.
		assertEquals(Arrays.asList("附近的其他银行ATM机", "建设银行柜员机(总府路) 111m -- --"),
				rows.subList(rows.size() - 2, rows.size()));
	}

	@Test
	public void mostVotedOptionLabelsTheRate() {
		TextView v1 = new TextView(RuntimeEnvironment.getApplication());
		TextView v2 = new TextView(RuntimeEnvironment.getApplication());
		PoiRate rate = new PoiRate();
		// Security votes are 2, 5 and 5 for options 1 to 3.
		rate.setPoi_rate_security_1(2);
		rate.setPoi_rate_security_2(5);
		rate.setPoi_rate_security_3(5); // 平票取前一项
		CommonUtil.setPoiRateTextViewValue(RuntimeEnvironment.getApplication(), v1, v2, rate,
				SearchTypeConstant.SEARCH_ATM);
		assertEquals("一般", v1.getText().toString());
		assertEquals("一般", v2.getText().toString()); // 无人投票显示中间项
		// A single vote for option 3 is now the maximum, so the label leaves the middle option.
		rate.setPoi_rate_personflow_3(1);
		CommonUtil.setPoiRateTextViewValue(RuntimeEnvironment.getApplication(), v1, v2, rate,
				SearchTypeConstant.SEARCH_ATM);
		assertEquals("人多", v2.getText().toString());
	}
}
