/*
 * Follows the finance news path end to end against BackendServer. The home tile opens the category
 * screen, which passes straight on to the news list. There the test pages, switches categories,
 * opens an article and shares it, checking both the rows shown and the requests the server
 * received. A second test reads the shipped category file directly.
 */
package com.cn7782.allbank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.share.ShareWebContentListActivity;
import com.cn7782.allbank.dao.RRSOutline;
import com.cn7782.allbank.service.RRSOutlineParseService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** J18 财经资讯: 首页第6格 → 分类(assets/RRSOutline.xml) → 资讯列表(分页) → 资讯页 → 分享。 */
@RunWith(RobolectricTestRunner.class)
public class FinanceNewsTest {

	/** 首页第 n 格(1 起), 两格一行, 经首页自己的适配器点开 */
	static void clickTile(HomeActivity home, int n) {
		ListView lv = (ListView) home.findViewById(R.id.lv_datas);
		// Tiles run two per row, so tile 6 is row 2, right cell.
		View row = lv.getAdapter().getView((n - 1) / 2, null, lv);
		row.findViewById(n % 2 == 1 ? R.id.ly_left : R.id.ly_right).performClick();
	}

	private static String title(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(R.id.rrs_name)).getText().toString();
	}

	/** 显示的资讯条数(不计头部和脚部) */
	private static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Subtracts the list's header and footer rows; a list with no adapter yet counts as empty.
		return a == null ? 0 : a.getCount() - 2;
	}

	@Test
	public void newsOfTwoCategoriesWithASecondPageOpensAndSharesAnItem() throws Exception {
		BackendServer.reset();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		clickTile(home, 6);
		HomeFinanceRRSActivity outline = AppHost.startNext(home, 5000);
		// The category screen hands on to the list screen by itself and finishes.
		HomeFinanceRRSItemsActivity items = AppHost.startNext(outline, 5000);
		assertTrue(outline.isFinishing());

		ListView lv = (ListView) items.findViewById(R.id.listview);
		AppHost.idleUntil(() -> rows(lv) == 10, 10000);
		assertEquals("央行开展逆回购操作 维护流动性合理充裕", title(lv, 1));
		JSONObject first = BackendServer.received("query_news_list_info").get(0).getJSONObject("query_news_list_info");
		assertEquals("a", first.getString("news_cat"));
		assertEquals("1", first.getString("page_index"));
		assertEquals("10", first.getString("page_num"));

		// 点脚部加载更多: 第2页的两条接在后面
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		// Moves the main looper's clock forward 2 s so delayed main-thread work from the load-more
		// tap can run before the wait for the second page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AppHost.idleUntil(() -> rows(lv) == 12, 10000);
		assertEquals("2", BackendServer.received("query_news_list_info").get(1)
				.getJSONObject("query_news_list_info").getString("page_index"));

		// 股票要闻
		items.findViewById(R.id.btn_gupiao).performClick();
		AppHost.idleUntil(() -> rows(lv) == 3, 10000);
		assertEquals("b", BackendServer.received("query_news_list_info").get(2)
				.getJSONObject("query_news_list_info").getString("news_cat"));
		assertEquals("沪深两市小幅收涨", title(lv, 1));

		// 回到财经: 从缓存显示两页, 不再请求
		items.findViewById(R.id.btn_caijin).performClick();
		// There is no wait here: the first category's two pages show at once, and the request
		// count below proves nothing was sent.
		assertEquals(12, rows(lv));
		assertEquals(3, BackendServer.received("query_news_list_info").size());

		// 第12条(位置0是头部)
		lv.performItemClick(lv.getAdapter().getView(12, null, lv), 12, 12);
		HomeFinanceWebActivity web = AppHost.startNext(items, 5000);
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.newsportal.example/") && url.endsWith("/news/112.html"));
		web.findViewById(R.id.btn_right).performClick();
		ShareWebContentListActivity share = AppHost.startNext(web, 5000);
		LinearLayout platforms = (LinearLayout) share.findViewById(R.id.scroollRootLayout);
		platforms.getChildAt(0).performClick(); // 新浪微博
		assertEquals(SHARE_MEDIA.SINA, UMSocialService.lastSharedPlatform);
		assertEquals("【银行网点智能化改造提速】多家银行推进网点转型，增设智能柜台。详情:http://www.newsportal.example/news/112.html "
				+ "分享自【示例应用】 @示例应用-示例账号  http://www.share-site.example", UMSocialService.lastSharedText);

		// 基金, then 理财 before 基金's answer: only 理财's three rows, whichever answer comes last
		items.findViewById(R.id.btn_jijing).performClick();
		items.findViewById(R.id.btn_licai).performClick();
		// The 1.5 s real-time floor gives the earlier category's answer time to arrive, so a late
		// answer that replaced the rows would be caught.
		long settled = System.currentTimeMillis() + 1500;
		AppHost.idleUntil(() -> System.currentTimeMillis() > settled && rows(lv) == 3, 10000);
		// Five requests: two pages of the first category, then one each for the next three.
		assertEquals(5, BackendServer.received("query_news_list_info").size());
		assertEquals("银行理财产品收益率走势分析", title(lv, 1));
		assertEquals("节假日理财小窍门", title(lv, 3));
	}

	/** 随应用发布的分类文件: 五类, 标题定 style a–e */
	@Test
	public void shippedOutlineGivesFiveCategoriesWithStylesAToE() throws Exception {
		List<RRSOutline> list = RRSOutlineParseService.getOutlines(
				RuntimeEnvironment.getApplication().getAssets().open("RRSOutline.xml"));
		String[] titles = { "财经要闻", "股票要闻", "基金要闻", "理财要闻", "期货要闻" };
		assertEquals(5, list.size());
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], list.get(i).getTitle());
			// 'a' + i gives a for the first title through e for the fifth.
			assertEquals(String.valueOf((char) ('a' + i)), list.get(i).getStyle());
		}
	}
}
