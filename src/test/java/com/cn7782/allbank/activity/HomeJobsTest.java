/*
 * Tests the start screen's notice check, the home screen's seeding, bank pages, feature list and
 * slide menu, and the bank chooser, all against BackendServer, which setUp resets before each
 * test. Home bank choices are written straight into the AddBankDaoImpl table, and the home screen
 * picks up changes when the controller pauses and resumes it. Helpers read the pager's grids,
 * click list rows and return the intent that resulted.
 */
package com.cn7782.allbank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.feedback.FeedBackActivity;
import com.cn7782.allbank.activity.share.ShareListActivity;
import com.cn7782.allbank.adapter.HomeCardFragmentAdpater;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.model.SlideMenuItem;
import com.cn7782.allbank.util.ACache;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.view.pinnedlistview.SectionedBaseAdapter;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** 启动页、首页(银行宫格、功能列表、侧滑菜单)和选择首页银行。 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendServer.reset();
	}

	private void chooseForHome(int count) {
		// Names and pinyin keys are parallel arrays, so index i takes the i-th bank from both.
		String[] names = app.getResources().getStringArray(R.array.welcome_bank);
		String[] keys = app.getResources().getStringArray(R.array.welcome_bank_pinyin);
		AddBankDaoImpl dao = new AddBankDaoImpl(app);
		// Clears earlier choices so that exactly count banks are stored.
		dao.deleteAll();
		for (int i = 0; i < count; i++) {
			HomeAddBankModel model = new HomeAddBankModel();
			model.setTitle(names[i]);
			model.setSort_key(keys[i]);
			dao.insert(model);
		}
	}

	/** 首页第 i 页的银行宫格 */
	private static GridView page(HomeActivity home, int i) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.cardPages);
		// Switching without animation and idling once lets the pager attach that page's fragment
		// before its view is read.
		pager.setCurrentItem(i, false);
		AppHost.idleUntil(() -> true, 0);
		View view = ((HomeCardFragmentAdpater) pager.getAdapter()).getItem(i).getView();
		return (GridView) view.findViewById(R.id.home_card_gv);
	}

	private static List<String> titles(GridView grid) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			titles.add(((HomeAddBankModel) grid.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	private static Intent clickRow(HomeActivity home, ListView list, int position) {
		// With a null view only the list's item-click listener runs. The returned intent is null
		// when the click opens a dialog instead of starting an activity.
		list.performItemClick(null, position, position);
		AppHost.idleUntil(() -> true, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	/** J01: 启动页查询公告, 有新公告时点亮喇叭, 约两秒后进入首页 */
	@Test
	public void startQueriesNoticesAndOpensHome() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Nothing is started at once; the move to the home screen comes later.
		assertNull(shadowOf(start).peekNextStartedActivity());

		// Waits until the notice answer has been compared with the stored notices and the flag has
		// been set.
		AppHost.idleUntil(SharepreferenceUtil::getTipStatus, 10000);
		assertEquals(3, new JSONArray(SharepreferenceUtil.getNoticeJson()).length());
		assertEquals(1, BackendServer.received("BANK_query_notice_info").size());

		HomeActivity home = AppHost.startNext(start, 10000);
		assertTrue(start.isFinishing());
		// 首页“公告活动”换成红喇叭
		ListView tiles = (ListView) home.findViewById(R.id.lv_datas);
		// Row 4 holds tiles 9 and 10, and the left cell is the notices tile.
		ImageView notice = (ImageView) tiles.getAdapter().getView(4, null, tiles).findViewById(R.id.img_1);
		assertEquals(R.drawable.horn_red, shadowOf(notice.getDrawable()).getCreatedFromResId());
	}

	/** 公告比较: 只有出现没存过的 notice_id 才点亮喇叭, 顺序不同不算 */
	@Test
	public void onlyAnUnseenNoticeIdSetsTheFlag() {
		// The first stored list holds ids 1, 3 and 2, the second only 1 and 2; the flag is
		// expected only for the second.
		String[] stored = { "[{\"notice_id\":\"1\"},{\"notice_id\":\"3\"},{\"notice_id\":\"2\"}]",
				"[{\"notice_id\":\"1\"},{\"notice_id\":\"2\"}]" };
		for (String json : stored) {
			SharepreferenceUtil.saveNoticeJson(json);
			Robolectric.buildActivity(StartActivity.class).setup();
			// The check is done once the stored JSON has been replaced by the server's answer,
			// which carries notice names.
			AppHost.idleUntil(() -> SharepreferenceUtil.getNoticeJson().contains("notice_name"), 10000);
			// == compares the loop variable with the same array element, so it is true only on the
			// second pass.
			assertEquals(json == stored[1], SharepreferenceUtil.getTipStatus());
		}
	}

	/** J02: 首次启动写入银行表并填缓存; 已选银行按页显示, 功能列表、首次提示、签到、退出对话框 */
	@Test
	public void homeSeedsOnFirstStartAndPagesTheChosenBanks() {
		chooseForHome(7);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ACache cache = ACache.get(app);
		// Seeding is done once the first-start flag is cleared and the all-bank cache is filled.
		AppHost.idleUntil(() -> !BaseApplication.preferences.getBoolean("is_first_start_V37", true)
				&& cache.getAsObject("all_bank") != null, 10000);
		assertEquals(23, ((List<?>) cache.getAsObject("used_bank")).size());
		assertEquals(0, ((List<?>) cache.getAsObject("add_bank")).size());
		assertEquals(179, ((List<?>) cache.getAsObject("all_bank")).size());

		assertEquals(2, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
		// Seven banks plus the trailing "+/-" make 8 cards: 6 on page 0 and 2 on page 1, hence the
		// two dots.
		assertEquals(6, page(home, 0).getCount());
		assertEquals(List.of("中国邮政储蓄银行", "+/-"), titles(page(home, 1)));
		// Five rows of two tiles each.
		assertEquals(5, ((ListView) home.findViewById(R.id.lv_datas)).getCount());

		View tip = home.findViewById(R.id.img_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		assertFalse(BaseApplication.preferences.getBoolean("mainpage_isfirst", true));

		// User info is reported once in the background.
		AppHost.idleUntil(() -> BackendServer.received("submit_user_info").size() == 1, 10000);

		// 顶栏的搜索按钮打开银行主页(带搜索框)
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(MyMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Back on the home screen asks for confirmation instead of closing.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出应用吗?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true, 0);
		assertTrue(home.isFinishing());
	}

	/** 分页规则: 连同末尾的“+/-”每页六个, 只有一页时不显示圆点, 只有“+/-”时显示添加提示 */
	@Test
	public void homeCardsSplitIntoPagesOfSix() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.cardPages);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewGroup);
		// With no banks chosen, the only card is "+/-".
		assertEquals(List.of("+/-"), titles(page(home, 0)));
		assertEquals(View.VISIBLE, ((View) page(home, 0).getParent()).findViewById(R.id.add_bank_tip).getVisibility());
		assertEquals(0, dots.getChildCount());

		// The number of pages is ceil((banks + 1) / 6). For example, 11 banks make 12 cards, which
		// fill 2 pages; 12 banks make 13 cards, and the third page holds only "+/-".
		int[][] cases = { { 5, 1, 6 }, { 6, 2, 1 }, { 11, 2, 6 }, { 12, 3, 1 } }; // 银行数, 页数, 末页个数
		for (int[] c : cases) {
			chooseForHome(c[0]);
			// Pausing and resuming makes the home screen reload the choices just written.
			controller.pause().resume();
			assertEquals(c[1], pager.getAdapter().getCount());
			assertEquals(c[1] == 1 ? 0 : c[1], dots.getChildCount());
			GridView last = page(home, c[1] - 1);
			assertEquals(c[2], last.getCount());
			assertEquals("+/-", titles(last).get(c[2] - 1));
		}
	}

	/** J03: “+/-”进入选择页, 勾选后保存, addhome 换成新的一组, 首页回来后显示它们 */
	@Test
	public void chosenBanksReplaceTheHomeSet() {
		chooseForHome(1); // 中国工商银行
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		GridView grid = page(home, 0);
		// Position 1 is the "+/-" card after the single chosen bank, and it opens the chooser.
		grid.performItemClick(null, 1, 1);
		HomeAddBankActivity add = AppHost.startNext(home, 5000);
		ListView list = (ListView) add.findViewById(R.id.lv_pois);
		AppHost.idleUntil(() -> list.getAdapter() != null, 10000);
		// 已选 1 家 / 热门 15 家(去掉已选的) / 其余 163 家, 各带一行组头
		assertEquals(3 + 1 + 15 + 163, list.getCount());

		// Positions: 0 is the chosen header, 1 the chosen bank, 2 the hot header, 3 to 17 the hot
		// banks, 18 the others header and 19 the first other bank.
		list.performItemClick(null, 1, 0); // 取消中国工商银行
		list.performItemClick(null, 3 + 4, 0); // 热门第 5 家: 招商银行
		list.performItemClick(null, 2 + 16 + 1, 0); // 其余第 1 家: 安徽省农村信用社联合社
		// Saving is the right-hand button of the chooser's navigation bar.
		add.findViewById(R.id.add_nav).findViewById(R.id.btn_right).performClick();
		assertTrue(add.isFinishing());
		assertEquals("设置完成", ShadowToast.getTextOfLatestToast());

		controller.pause().resume();
		// The unticked bank is gone, and the two ticked banks come before "+/-".
		assertEquals(List.of("招商银行", "安徽省农村信用社联合社", "+/-"), titles(page(home, 0)));
		assertEquals(2, new AddBankDaoImpl(app).find().size());
	}

	/** J03: 选择页“未选择的银行”按拼音代码排列, 每个字母一个组头 */
	@Test
	public void chooserGroupsUnchosenBanksOncePerLetter() {
		chooseForHome(1);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits for the all-bank cache so the chooser can build its third section.
		AppHost.idleUntil(() -> ACache.get(app).getAsObject(HomeActivity.CACHE_ALL_BANK) != null, 10000);
		page(home, 0).performItemClick(null, 1, 1);
		HomeAddBankActivity add = AppHost.startNext(home, 5000);
		ListView list = (ListView) add.findViewById(R.id.lv_pois);
		AppHost.idleUntil(() -> list.getAdapter() != null, 10000);
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) list.getAdapter();
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < adapter.getCountForSection(2); i++) {
			// Each row has a letter label that is shown only on the first row of its letter, so
			// the visible labels spell each letter once, in order.
			TextView letter = (TextView) adapter.getItemView(2, i, null, list).findViewById(R.id.tv_sortkey);
			if (letter.getVisibility() == View.VISIBLE) {
				letters.append(letter.getText());
			}
		}
		assertEquals("ABCDEFGHJKLMNPQRSTWXYZ", letters.toString());
	}

	/** 侧滑菜单的固定行: 反馈、分享、评分(应用市场)、关于(及其微博链接)、检查更新 */
	@Test
	public void slideMenuRowsOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_slide).performClick();
		ListView menu = (ListView) home.findViewById(R.id.lv_slide);

		assertEquals(FeedBackActivity.class.getName(), clickRow(home, menu, 0).getComponent().getClassName());
		assertEquals(ShareListActivity.class.getName(), clickRow(home, menu, 1).getComponent().getClassName());
		Intent market = clickRow(home, menu, 2);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.cn7782.allbank", market.getDataString());

		AboutActivity about = AppHost.start(clickRow(home, menu, 3));
		about.findViewById(R.id.tv_weibo).performClick();
		assertEquals(app.getString(R.string.our_weibo), shadowOf(about).getNextStartedActivity().getDataString());

		clickRow(home, menu, 4);
		// With no newer release available, the update check only shows a toast.
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
	}

	/** J24: 当前版本, 更新文件里的版本比装的新: 对话框给出版本和说明, 更新按钮打开下载地址 */
	@Test
	public void versionRowOffersANewerReleaseWhoseButtonOpensItsPath() throws Exception {
		File release = File.createTempFile("update", ".json");
		Files.write(release.toPath(), ("{\"version_code\":38,\"version_name\":\"3.8\",\"update_log\":\"修复已知问题\","
				+ "\"path\":\"http://www.app-site.example/download/3.8.apk\"}").getBytes(StandardCharsets.UTF_8));
		// The system property points the update check at the temporary file; it is cleared in
		// finally so later tests do not see it.
		System.setProperty("umeng.update.file", release.getPath());
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			// Idling once lets the home screen's start-up work run before the menu row is clicked.
			AppHost.idleUntil(() -> true, 0);
			clickRow(home, (ListView) home.findViewById(R.id.lv_slide), 4);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 3.8", shadowOf(dialog).getTitle().toString());
			assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHost.idleUntil(() -> true, 0);
			Intent open = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("http://www.app-site.example/download/3.8.apk", open.getDataString());
		} finally {
			System.clearProperty("umeng.update.file");
		}
	}

	/** 推荐应用: 两组依次从服务端取来; 确认下载打开其地址并上报下载事件 */
	@Test
	public void recommendedAppDownloadOpensItsUrlAndReports() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.lv_slide);
		// The menu has nine rows once both recommended groups have arrived from the server.
		AppHost.idleUntil(() -> menu.getCount() == 9, 10000);
		assertEquals(app.getString(R.string.slide_menu_title3), ((SlideMenuItem) menu.getItemAtPosition(5)).getGroupTitle());
		SlideMenuItem item = (SlideMenuItem) menu.getItemAtPosition(7);
		assertEquals(app.getString(R.string.slide_menu_title4), item.getGroupTitle());

		// The click opens a confirmation dialog, not an activity, so no intent is queued.
		assertNull(clickRow(home, menu, 7));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要下载【信用卡管家】吗", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> true, 0);
		assertEquals(item.getApp_url(), shadowOf(home).getNextStartedActivity().getDataString());

		// The download is reported to the server as an event in the background.
		AppHost.idleUntil(() -> BackendServer.received("event_report_info").size() == 1, 10000);
		JSONObject event = BackendServer.received("event_report_info").get(0)
				.getJSONObject("event_report_info").getJSONArray("event_info").getJSONObject(0);
		assertEquals("BANK_IN_APP_CLICK_EVENT", event.getString("event_type"));
		assertEquals("信用卡管家", event.getJSONArray("event_param").getJSONObject(0).getString("value"));
	}
}
