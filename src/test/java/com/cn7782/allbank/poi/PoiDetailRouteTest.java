/*
 * Tests for the point detail screen (rating, comments and replies) and the route screen. Each test
 * enters them by clicking one row of the home branch list that `NearbyPoiTest.nearby` seeds.
 * Assertions go through the visible views and through the requests the backend logged.
 */
package com.cn7782.allbank.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.CommentDetailActivity;
import com.cn7782.allbank.activity.HomePoiListActivity;
import com.cn7782.allbank.activity.NavDetailActivity;
import com.cn7782.allbank.activity.PoiDetailActivity;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.util.Md5Util;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** J09 网点详情(评价、评论)和 J10 路线, 都从附近网点列表的一行进入。 */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailRouteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by `detail` so a test can feed the detail screen's result back to the list that opened
	 * it.
	 */
	private Activity list;

	/** 首页“银行网点”列表里点第row行(0起)进详情 */
	private PoiDetailActivity detail(int row) throws Exception {
		NearbyPoiTest.nearby(tmp);
		list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomePoiListActivity.class)
				.putExtra("searchType", SearchTypeConstant.SEARCH_BANK));
		ListView lv = (ListView) list.findViewById(R.id.lv_pois);
		// The list holds one header plus four points, so 5 positions. `row + 1` skips the header:
		// row 0 is ICBC, row 2 is Xihu and row 3 is Nanshan.
		AppHost.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5, 5000);
		lv.performItemClick(lv.getAdapter().getView(row + 1, null, lv), row + 1, 0);
		PoiDetailActivity detail = AppHost.startNext(list, 5000);
		// Opening the detail screen queries comments once. The wait keeps later `sent` calls from
		// racing the screen's load.
		AppHost.idleUntil(() -> BackendServer.received("BANK_query_poi_comment_info").size() == 1, 5000);
		return detail;
	}

	@Test
	public void ratingReachesServerAndTheListOnReturn() throws Exception {
		PoiDetailActivity detail = detail(2);
		View root = detail.getWindow().getDecorView();
		assertEquals(NearbyPoiTest.XIHU, NearbyPoiTest.text(root, R.id.tv_poiname));
		assertEquals("0571-111", NearbyPoiTest.text(root, R.id.tv_phonenum));

		// Picks option 3 in the first rating group, which is sent as `poi_rate_service` "3".
		detail.findViewById(R.id.pjitem1).findViewById(R.id.ly_pj_item3).performClick();
		AppHost.idleUntil(() -> BackendServer.received("BANK_poi_rate_info").size() == 1, 5000);
		JSONObject rate = NearbyPoiTest.sent("BANK_poi_rate_info");
		assertEquals(Md5Util.getMD5Str(NearbyPoiTest.XIHU + NearbyPoiTest.XIHU_ADDR), rate.getString("poi_id"));
		assertEquals("BANK", rate.getString("poi_type"));
		assertEquals("3", rate.getString("poi_rate_service"));
		// The latitude comes from the file's "30.0030" and goes out as "30.003".
		assertEquals("30.003", rate.getString("poi_loc_lat"));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Handing the result back to the list makes it query ratings again, so the Xihu row now
		// shows this vote.
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("附近的银行网点", "中国工商银行(湖滨支行) 111m -- --", "招商银行ATM(湖滨) 222m -- --",
				NearbyPoiTest.XIHU + " 333m 不满意 一般", "招商银行(南山支行) 1.4km -- --"),
				NearbyPoiTest.rowsOnceRated(list));
	}

	@Test
	public void theDetailCountsTheAcceptedRatingAtOnce() throws Exception {
		View row = detail(2).findViewById(R.id.pjitem1);
		row.findViewById(R.id.ly_pj_item3).performClick();
		AppHost.idleUntil(() -> NearbyPoiTest.text(row, R.id.tv_pj_count3).equals("(1)"), 5000);
		// A second choice by the same user moves the vote instead of adding one: option 1 reaches
		// (1) and option 3 drops back to (0).
		row.findViewById(R.id.ly_pj_item1).performClick();
		AppHost.idleUntil(() -> NearbyPoiTest.text(row, R.id.tv_pj_count1).equals("(1)"), 5000);
		assertEquals("(0)", NearbyPoiTest.text(row, R.id.tv_pj_count3));
	}

	@Test
	public void commentsArePostedUnderThePoiAndOpenItsReplies() throws Exception {
		PoiDetailActivity detail = detail(0);
		((EditText) detail.findViewById(R.id.et_comment)).setText("人不多");
		detail.findViewById(R.id.btn_submit).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.lv_comments);
		AppHost.idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1, 5000);
		String poiId = NearbyPoiTest.sent("BANK_query_poi_comment_info").getString("poi_id");
		// The comment is posted under the same `poi_id` the screen queried comments with.
		assertEquals(poiId, NearbyPoiTest.sent("BANK_poi_comment_submit_info").getString("poi_id"));

		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		CommentDetailActivity replies = AppHost.startNext(detail, 5000);
		AppHost.idleUntil(() -> BackendServer.received("BANK_poi_query_comment_replys_info").size() == 1, 5000);
		assertEquals("BANK", NearbyPoiTest.sent("BANK_poi_query_comment_replys_info").getString("poi_type"));
		assertEquals("人不多", NearbyPoiTest.text(replies.getWindow().getDecorView(), R.id.tv_comment));
	}

	@Test
	public void routeWalksByDefaultThenBusAndDriveAndShowsAStep() throws Exception {
		PoiDetailActivity detail = detail(3);
		detail.findViewById(R.id.imgbtn_location).performClick();
		NavDetailActivity nav = AppHost.startNext(detail, 5000);
		View root = nav.getWindow().getDecorView();
		assertEquals("招商银行(南山支行)", NearbyPoiTest.text(root, R.id.tv_title));
		// Nanshan lies due east at the same latitude, so the walking route of about 1.4km matches
		// the straight-line distance shown in the list.
		AppHost.idleUntil(() -> NearbyPoiTest.text(root, R.id.suggest_line).startsWith("推荐步行路线:约1.4km"), 5000);
		ListView tips = (ListView) nav.findViewById(R.id.lv_tips);
		assertEquals(3, tips.getAdapter().getCount());

		// Selecting the second step opens a map bubble with that step's text.
		tips.performItemClick(null, 1, 1);
		View bubble = nav.findViewById(R.id.map_bubbleTitle);
		assertEquals(View.VISIBLE, ((View) bubble.getParent()).getVisibility());
		assertTrue(((TextView) bubble).getText().toString().startsWith("继续向东"));

		nav.findViewById(R.id.btn_bus).performClick();
		// Bus time and length are not fixed, so only the label prefix and a non-empty step list
		// are checked.
		AppHost.idleUntil(() -> NearbyPoiTest.text(root, R.id.suggest_line).startsWith("推荐公交路线:约"), 5000);
		assertTrue(tips.getAdapter().getCount() > 0);
		nav.findViewById(R.id.btn_drive).performClick();
		AppHost.idleUntil(() -> NearbyPoiTest.text(root, R.id.suggest_line).startsWith("推荐驾驶路线:约1.4km"), 5000);
		assertEquals(3, tips.getAdapter().getCount());
	}
}
