/*
 * Checks the notice and share flows under Robolectric. Notice JSON saved in preferences feeds both
 * the home list and NoticeActivity. A notice row opens a web page, and that page's share button
 * leads to a platform list. The text a share posts is read back from UMSocialService's static
 * lastSharedText and lastSharedPlatform. A second path takes the slide menu's app-share entry,
 * waits for link info from BackendServer and checks the SMS intent it builds. ShareActivity is
 * also started directly, and NoticeAdapter is fed bare Notice objects to check each status label
 * and color.
 */
package com.cn7782.allbank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.share.ShareActivity;
import com.cn7782.allbank.activity.share.ShareListActivity;
import com.cn7782.allbank.activity.share.ShareWebContentListActivity;
import com.cn7782.allbank.adapter.NoticeAdapter;
import com.cn7782.allbank.model.Notice;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J20 公告活动、J19 分享(应用分享列表, 编辑后分享)。 */
@RunWith(RobolectricTestRunner.class)
public class NoticeShareTest {

	/**
	 * Reads the text of the TextView with the given id inside a row or screen; a missing id or a
	 * view of another type fails the test with an exception rather than an assertion.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 启动时存下的两条公告, 其中一条是新的(喇叭变红) */
	@Test
	public void twoNoticesOneNewAreListedAndOpenAPageToShare() {
		// Clears what BackendServer recorded and served before, so later checks see only this
		// test's requests.
		BackendServer.reset();
		// Three notices are saved, but only the two with notice_time are expected in the list,
		// which is why the count below is 2 and not 3.
		SharepreferenceUtil.saveNoticeJson("[{\"notice_id\":\"8\",\"notice_name\":\"新春刷卡\",\"notice_desc\":\"满100减20\","
				+ "\"notice_time\":1391256000000,\"notice_status\":\"1\",\"notice_web_addr\":\"http://api.service.example/notice/8.html\"},"
				+ "{\"notice_id\":\"7\",\"notice_name\":\"新版上线\",\"notice_desc\":\"欢迎升级\","
				+ "\"notice_time\":1388577600000,\"notice_status\":\"3\",\"notice_web_addr\":\"http://api.service.example/notice/7.html\"},"
				+ "{\"notice_id\":\"6\",\"notice_name\":\"无日期\",\"notice_status\":\"3\"}]"); // 没有时间的一条不列出
		// A true tip status is what makes the horn red on the home list; opening the notice list
		// is expected to set it back to false.
		SharepreferenceUtil.saveTipStatus(true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView homeList = (ListView) home.findViewById(R.id.lv_datas);
		// Position 4 of the home list is the row holding the horn image; getView builds it fresh,
		// with no recycled view.
		ImageView horn = (ImageView) homeList.getAdapter().getView(4, null, homeList).findViewById(R.id.img_1);
		assertEquals(R.drawable.horn_red, shadowOf(horn.getDrawable()).getCreatedFromResId());

		// Tile 9 is clicked with FinanceNewsTest's helper; AppHost.startNext then waits up to 5000
		// ms for the activity the home screen starts.
		FinanceNewsTest.clickTile(home, 9);
		NoticeActivity notices = AppHost.startNext(home, 5000);
		assertFalse(SharepreferenceUtil.getTipStatus());
		ListView lv = (ListView) notices.findViewById(R.id.listview_notice);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("新春刷卡", text(row, R.id.notice_name));
		assertEquals("进行中", text(row, R.id.notice_status));
		assertEquals("满100减20", text(row, R.id.notice_desc));
		// The millisecond notice_time is shown as a year-month-day string, and the second row's
		// older time is shown the same way.
		assertEquals("2014-02-01", text(row, R.id.notice_time));
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("公告说明", text(second, R.id.notice_status));
		assertEquals("2014-01-01", text(second, R.id.notice_time));

		// Clicking row 0 opens the first notice, so the page loads its notice_web_addr and shows
		// its notice_name as the title.
		lv.performItemClick(row, 0, 0);
		BankOfficaWebActivity page = AppHost.startNext(notices, 5000);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertEquals("http://api.service.example/notice/8.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("新春刷卡", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		page.findViewById(R.id.btn_right).performClick();
		ShareWebContentListActivity share = AppHost.startNext(page, 5000);
		((LinearLayout) share.findViewById(R.id.scroollRootLayout)).getChildAt(0).performClick(); // 新浪微博
		// The posted text is notice_desc followed by a fixed suffix naming the app, its account
		// and its site.
		assertEquals("满100减20分享自【示例应用】 @示例应用-示例账号  http://www.share-site.example", UMSocialService.lastSharedText);
	}

	/** 侧栏“应用分享”: 取服务器给的链接, 短信分享带上这段文字 */
	@Test
	public void appShareBySmsCarriesTheServersLinks() throws Exception {
		BackendServer.reset();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView slide = (ListView) home.findViewById(R.id.lv_slide);
		// Slide menu position 1 is the app-share entry; both the position and the id passed to
		// performItemClick are 1.
		slide.performItemClick(slide.getAdapter().getView(1, null, slide), 1, 1);
		ShareListActivity share = AppHost.startNext(home, 5000);
		// onSuccess 先记下 isquery_url_info, 再在同一回调里取链接
		AppHost.idleUntil(() -> BaseApplication.preferences.getBoolean("isquery_url_info", false), 10000);
		// Exactly one link query must reach the server, so opening the share list does not ask
		// twice.
		assertEquals(1, BackendServer.received("BANK_query_url_info").size());

		LinearLayout rows = (LinearLayout) share.findViewById(R.id.scroollRootLayout);
		View sms = rows.getChildAt(7); // 6 个平台, 分隔, 短信
		assertEquals("短信分享", text(sms, R.id.tv_platform));
		sms.performClick();
		// getNextStartedActivity returns the intent that the SMS row started, without launching
		// the SMS app.
		Intent intent = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:", intent.getDataString());
		// The SMS body is the share_string resource followed by the site, Android and iOS links
		// from the server, each after " ;".
		assertEquals(share.getString(R.string.share_string) + "网站:http://www.share-site.example/"
				+ " ;Android下载地址:http://www.share-site.example/download/android.apk"
				+ " ;ios下载地址:http://www.share-site.example/download/ios", intent.getStringExtra("sms_body"));
	}

	/** ShareActivity: 发出的是用户改过的文字 */
	@Test
	public void shareActivityPostsTheEditedText() {
		// The platform travels as the enum constant's name in a string extra and is expected to
		// come back as SHARE_MEDIA.TENCENT.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("sharetext", "原来的文字").putExtra("share_media", "TENCENT");
		ShareActivity activity = AppHost.start(intent);
		EditText et = (EditText) activity.findViewById(R.id.et_sharetext);
		assertEquals("原来的文字", et.getText().toString());
		et.setText("改过的文字");
		activity.findViewById(R.id.btn_right).performClick();
		// Posting and finishing happen after the click, so the test idles until the activity
		// finishes, for at most 5000 ms.
		AppHost.idleUntil(activity::isFinishing, 5000);
		assertEquals("改过的文字", UMSocialService.lastSharedText);
		assertEquals(SHARE_MEDIA.TENCENT, UMSocialService.lastSharedPlatform);

		// 没有指定平台: 按分享不发也不关
		ShareActivity bare = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("sharetext", "原来的文字"));
		bare.findViewById(R.id.btn_right).performClick();
		assertFalse(bare.isFinishing());
	}

	/** 状态码 → 标签和颜色; 码两边的空格去掉, 其它码无标签 */
	@Test
	public void noticeStateLabels() {
		// " 1 " has spaces around the code and "9" is a code with no label; the labels array lines
		// up with the codes by index.
		String[] codes = { "0", " 1 ", "2", "3", "9" };
		String[] labels = { "已结束", "进行中", "即将开始", "公告说明", "" };
		List<Notice> list = new ArrayList<Notice>();
		for (String code : codes) {
			Notice n = new Notice();
			n.setStatus(code);
			list.add(n);
		}
		NoticeAdapter adapter = new NoticeAdapter(RuntimeEnvironment.getApplication(), list);
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
		int main = RuntimeEnvironment.getApplication().getResources().getColor(R.color.common_main_color);
		for (int i = 0; i < codes.length; i++) {
			TextView status = (TextView) adapter.getView(i, null, null).findViewById(R.id.notice_status);
			assertEquals(labels[i], status.getText().toString());
			// Only the four known codes are checked for color; the unknown code is checked only
			// for its empty label.
			if (i < 4) {
				// Index 1 holds " 1 ", the in-progress code, which is red; codes 0, 2 and 3 use
				// the main color.
				assertEquals(i == 1 ? red : main, status.getCurrentTextColor());
			}
		}
	}
}
