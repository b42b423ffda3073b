/*
 * Exercises a bank's rating page: totals, this device's vote, comments with paging, and replies on
 * the comment detail page. post sends a request the way another device would, to the URL that
 * BackendServer answers. BackendServer records every request, so tests can check both the server's
 * totals and what the app sent. The static helpers post, vote, totals, root and text are also used
 * by BankRankTest. setUp resets the server and deletes the cached rates file before each test.
 */
package com.cn7782.allbank.rate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.BankPJActivity;
import com.cn7782.allbank.activity.CommentDetailActivity;
import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.MyMainActivity;
import com.cn7782.allbank.config.FileCacheConfig;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.HomeAddBankModel;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** J11: a bank's votes, comments and replies (BankPJActivity, CommentDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class BankRateTest {

	@Before
	public void setUp() {
		// Server state is shared across tests, so it is cleared before each one.
		BackendServer.reset();
		// a rate cache left by another test makes the hub query twice, and a late answer rebuilds the cards
		new File(FileCacheConfig.rootFile, FileCacheConfig.fileCacheName + ".txt").delete();
	}

	/** Another device's request, sent to the server as the app would send it. */
	static JSONObject post(String key, JSONObject body) throws Exception {
		// The envelope names the operation in request_key and holds the body under that same key,
		// e.g. {"request_key":"BANK_rate_info","source":"android","BANK_rate_info":{…}}.
		JSONObject request = new JSONObject().put("request_key", key).put("source", "android").put(key, body);
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.service.example/phone/terminal")
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is a single form field, jsonparam, holding URL-encoded JSON. UTF-8 keeps
			// the Chinese content intact.
			out.write(("jsonparam=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes("UTF-8"));
		}
		// Reading the input stream completes the exchange. A reply that is not JSON throws
		// JSONException.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	static void vote(String code, String rater, String vote) throws Exception {
		// "1" is an up vote and "0" a down vote, matching bank_rate_all_1 and bank_rate_all_0 in
		// totals.
		post("BANK_rate_info", new JSONObject().put("bank_code", code).put("brand_rate_all", vote).put("rater_id", rater));
	}

	/** The server's totals for one bank: "up/down". */
	static String totals(String code) throws Exception {
		// Reads the first entry of return_info; an empty array throws.
		JSONObject rate = post("BANK_query_rate_info", new JSONObject().put("bank_code", code))
				.getJSONArray("return_info").getJSONObject(0);
		// For example, one up and one down vote give "1/1".
		return rate.getInt("bank_rate_all_1") + "/" + rate.getInt("bank_rate_all_0");
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	static String text(View root, int id) {
		// The id must name a TextView, or the cast throws.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Up count, down count and their percentages as the page or card shows them. */
	static String counts(View root) {
		// For example, two up and one down read "2 1 67% 33%".
		return text(root, R.id.tv_up_count) + " " + text(root, R.id.tv_down_count) + " "
				+ text(root, R.id.tv_up_pre) + " " + text(root, R.id.tv_down_pre);
	}

	/** Leaves a screen by Back and hands its result to the one that started it. */
	static void back(Activity child, Activity parent) {
		// Robolectric does not deliver a result by itself, so the child's result code and intent
		// are handed to the parent here. The zero-timeout idle then runs whatever the main looper
		// has queued.
		child.onBackPressed();
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		AppHost.idleUntil(() -> true, 0);
	}

	/**
	 * The Bank carries only a code and a name, so the page has to query the totals itself.
	 */
	static BankPJActivity open(String code, String name) {
		Bank bank = new Bank();
		bank.setBankNameCode(code);
		bank.setBankName(name);
		// as HomeBankRankActivity opens it: the bank only, the totals are queried
		return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BankPJActivity.class).putExtra("bank", bank));
	}

	private static View currentCard(MyMainActivity hub) {
		ViewPager pager = hub.findViewById(R.id.viewPager);
		// The current page's fragment view can be null before it is created, so callers check for
		// null while waiting.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	@Test
	public void cardOpensRatingWhereAVoteAndACommentGoBackToTheCard() throws Exception {
		// The seeded down vote makes the card start at 0 up, 1 down, i.e. 0% and 100%.
		vote("zhaoshangyinhang", "other-device", "0");
		HomeAddBankModel chosen = new HomeAddBankModel();
		chosen.setTitle("招商银行");
		// With this one bank chosen, grid item 0 on the first card page is 招商银行.
		new AddBankDaoImpl(RuntimeEnvironment.getApplication()).insert(chosen);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AppHost.idleUntil(() -> true, 0);
		GridView grid = ((ViewGroup) home.findViewById(R.id.cardPages)).getChildAt(0).findViewById(R.id.home_card_gv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		MyMainActivity hub = AppHost.startNext(home, 5000);
		// The card fills in only after its rate query answers, so this waits up to 20 s for the
		// down count.
		AppHost.idleUntil(() -> currentCard(hub) != null && text(currentCard(hub), R.id.tv_down_count).equals("1"), 20000);
		assertEquals("0 1 0% 100%", counts(currentCard(hub)));

		currentCard(hub).findViewById(R.id.ly_root).performClick();
		BankPJActivity pj = AppHost.startNext(hub, 5000);
		ListView comments = pj.findViewById(R.id.lv_comments);
		AppHost.idleUntil(() -> comments.getAdapter() != null, 10000);
		assertEquals("招商银行", text(root(pj), R.id.tv_title).trim());
		assertEquals("0 1 0% 100%", counts(root(pj)));
		// The empty tip shows because the bank has no comments yet.
		assertEquals(View.VISIBLE, pj.findViewById(R.id.ly_empty_tip).getVisibility());

		((EditText) pj.findViewById(R.id.et_comment)).setText("服务不错");
		pj.findViewById(R.id.btn_submit).performClick();
		AppHost.idleUntil(() -> comments.getAdapter().getCount() == 1, 10000);
		assertEquals("服务不错", text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment));
		// The commenter id the app sends must be this device's IMEI.
		String me = BaseApplication.getInstance().getIMEI();
		JSONObject sent = BackendServer.received("BANK_comment_submit_info").get(0).getJSONObject("BANK_comment_submit_info");
		assertEquals(me, sent.getString("commenter_id"));

		// Tapping up changes the counts on the page at once: 1 up and 1 down give 50% and 50%.
		pj.findViewById(R.id.ly_up).performClick();
		assertEquals("1 1 50% 50%", counts(root(pj)));
		back(pj, hub);
		// The vote is sent only after leaving the page. It is the second BANK_rate_info, after the
		// seeded one.
		AppHost.idleUntil(() -> BackendServer.received("BANK_rate_info").size() == 2, 10000);
		JSONObject rate = BackendServer.received("BANK_rate_info").get(1).getJSONObject("BANK_rate_info");
		assertEquals("zhaoshangyinhang 1 " + me, rate.getString("bank_code") + " " + rate.getString("brand_rate_all")
				+ " " + rate.getString("rater_id"));
		assertEquals("1 1 50% 50%", counts(currentCard(hub)));
		// The server now holds the seeded down vote and this device's up vote.
		assertEquals("1/1", totals("zhaoshangyinhang"));
	}

	@Test
	public void aChangedVoteReplacesThisDevicesEarlierOne() throws Exception {
		// Rater "me" is this device, so its seeded down vote is the one the page should show as
		// selected. Two ups and one down give 67% and 33%.
		String me = BaseApplication.getInstance().getIMEI();
		vote("minshengyinhang", "a", "1");
		vote("minshengyinhang", "b", "1");
		vote("minshengyinhang", me, "0");
		BankPJActivity pj = open("minshengyinhang", "民生银行");
		ImageView down = pj.findViewById(R.id.img_down);
		AppHost.idleUntil(() -> text(root(pj), R.id.tv_up_count).equals("2")
				&& shadowOf(down.getDrawable()).getCreatedFromResId() == R.drawable.icon_down_big, 10000);
		assertEquals("2 1 67% 33%", counts(root(pj)));

		// Switching to up replaces this device's down vote rather than adding to it: 3 up, 0 down.
		pj.findViewById(R.id.ly_up).performClick();
		assertEquals("3 0 100% 0%", counts(root(pj)));
		pj.onBackPressed();
		// Four rate requests: the three seeded ones plus the app's.
		AppHost.idleUntil(() -> BackendServer.received("BANK_rate_info").size() == 4, 10000);
		assertEquals("3/0", totals("minshengyinhang"));
	}

	@Test
	public void moreCommentsThanAPageAndARepliesCountGoingBack() throws Exception {
		// 31 comments from distinct commenters, one more than a page holds.
		for (int i = 1; i <= 31; i++) {
			post("BANK_comment_submit_info", new JSONObject().put("bank_code", "jiansheyinhang")
					.put("comment_content", "评论" + i).put("commenter_id", "user" + i).put("commenter_phone_type", "P"));
		}
		// The test expects record c1 to be the first comment submitted (评论1), so that comment
		// already has one reply.
		post("BANK_reply_comment_info", new JSONObject().put("record_id", "c1").put("reply_content", "早先的回复")
				.put("replyer_id", "user9"));
		BankPJActivity pj = open("jiansheyinhang", "建设银行");
		ListView comments = pj.findViewById(R.id.lv_comments);
		AppHost.idleUntil(() -> comments.getAdapter() != null && text(root(pj), R.id.tv_up_pre).endsWith("%"), 10000);
		assertEquals("no votes yet", "0 0 0% 0%", counts(root(pj)));
		// Newest comments come first, so 评论31 heads the first page.
		assertEquals(30 + 1, comments.getAdapter().getCount()); // a page and the footer
		assertEquals("评论31", text(comments.getAdapter().getView(0, null, comments), R.id.tv_comment));

		// Clicking the footer loads page 2, which holds only 评论1. The list then has 31 comments
		// plus the footer.
		comments.getAdapter().getView(30, null, comments).performClick();
		AppHost.idleUntil(() -> comments.getAdapter().getCount() == 31 + 1, 10000);
		assertEquals(2, BackendServer.received("BANK_query_comment_info").get(1)
				.getJSONObject("BANK_query_comment_info").getInt("page_index"));
		assertEquals("评论1", text(comments.getAdapter().getView(30, null, comments), R.id.tv_comment));

		// Position 30 is now 评论1, the comment that already has a reply.
		comments.performItemClick(comments.getAdapter().getView(30, null, comments), 30, 30);
		CommentDetailActivity detail = AppHost.startNext(pj, 5000);
		ListView replies = detail.findViewById(R.id.lv_comments);
		AppHost.idleUntil(() -> replies.getAdapter() != null, 10000);
		assertEquals("评论1", text(root(detail), R.id.tv_comment));
		assertEquals(1, replies.getAdapter().getCount());

		((EditText) detail.findViewById(R.id.et_comment)).setText("同意");
		detail.findViewById(R.id.btn_submit).performClick();
		// The new reply goes on top, giving two replies.
		AppHost.idleUntil(() -> replies.getAdapter().getCount() == 2, 10000);
		assertEquals("同意", text(replies.getAdapter().getView(0, null, replies), R.id.tv_comment));
		assertEquals("2", text(root(detail), R.id.tv_reply_count));
		List<JSONObject> sent = BackendServer.received("BANK_reply_comment_info");
		assertEquals("c1", sent.get(1).getJSONObject("BANK_reply_comment_info").getString("record_id"));

		// Going back hands the detail page's result to the rating page, and that comment's row
		// then shows 2 replies.
		back(detail, pj);
		assertEquals("2", text(comments.getAdapter().getView(30, null, comments), R.id.tv_reply_count));
	}
}
