/*
 * Drives the bank ranking screen opened from the home list and checks its rows, its three sort
 * orders and the rating page a row opens. Votes and comments are seeded on BackendServer through
 * BankRateTest's post and vote helpers before the screen opens, because the ranking reads them
 * when it loads. openRanking waits for the cached bank list, taps the tile, then waits for the
 * ranking adapter. rows renders every adapter position to one flat string so whole slices can be
 * compared. Each test resets the server first so all counts start from zero.
 */
package com.cn7782.allbank.rate;

import static com.cn7782.allbank.rate.BankRateTest.post;
import static com.cn7782.allbank.rate.BankRateTest.root;
import static com.cn7782.allbank.rate.BankRateTest.text;
import static com.cn7782.allbank.rate.BankRateTest.vote;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.BankPJActivity;
import com.cn7782.allbank.activity.HomeActivity;
import com.cn7782.allbank.activity.HomeBankRankActivity;
import com.cn7782.allbank.util.ACache;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J12: the bank ranking from home tile 5, its three orders and a row opening the bank's rating. */
@RunWith(RobolectricTestRunner.class)
public class BankRankTest {

	/** Each row as "name approval raters comments". */
	private static List<String> rows(ListView list) {
		// Each row comes from getView(i, null, list), so every position is read, not only the rows
		// laid out on screen. getCount is called on each pass, so the current adapter is read
		// after a sort.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The name is trimmed so padding in it cannot break comparisons. For example, a bank
			// with 3 up and 1 down votes and no comments reads "招商银行 75% 4 0".
			rows.add(text(row, R.id.bank_name).trim() + " " + text(row, R.id.positive_scale) + " "
					+ text(row, R.id.vote_number) + " " + text(row, R.id.message_number));
		}
		return rows;
	}

	/**
	 * Each comment has a distinct commenter id (user0, user1, …), so comment(code, 2) raises that
	 * bank's comment count to 2.
	 */
	private static void comment(String code, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			post("BANK_comment_submit_info", new JSONObject().put("bank_code", code).put("comment_content", "好")
					.put("commenter_id", "user" + i));
		}
	}

	/** Home tile 5, 银行排行榜, once its list is there. */
	private static HomeBankRankActivity openRanking() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tile only works once the home screen has cached the full bank list, so this waits up
		// to 10 s for it.
		AppHost.idleUntil(() -> ACache.get(home).getAsObject(HomeActivity.CACHE_ALL_BANK) != null, 10000);
		ListView tiles = home.findViewById(R.id.lv_datas);
		// Taps the left cell of the third laid-out row. getChildAt only sees rows the list has
		// laid out, which setup has done.
		tiles.getChildAt(2).findViewById(R.id.ly_left).performClick();
		HomeBankRankActivity rank = AppHost.startNext(home, 5000);
		ListView list = rank.findViewById(R.id.listview_notice);
		// The adapter is set only once the ranking data has arrived, so callers can read rows as
		// soon as this returns.
		AppHost.idleUntil(() -> list.getAdapter() != null, 10000);
		return rank;
	}

	/** 山西省农村信用社联合社's code holds 陕西省农村信用社's and comes first in the bank table. */
	@Test
	public void aRowOpensTheBankWithExactlyItsCode() throws Exception {
		BackendServer.reset();
		vote("shanxishengnongcunxinyongshe", "a", "1");
		HomeBankRankActivity rank = openRanking();
		ListView list = rank.findViewById(R.id.listview_notice);
		// Only the one voted bank is above 0%, so it sorts to position 0. Its page must show the
		// bank whose code is exactly the voted one, not the earlier bank whose code contains it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		BankPJActivity pj = AppHost.startNext(rank, 5000);
		assertEquals("陕西省农村信用社", text(root(pj), R.id.tv_title).trim());
	}

	@Test
	public void rankingSortsThreeWaysEachReversibleAndARowOpensItsBank() throws Exception {
		BackendServer.reset();
		// Three up votes plus the down vote below, all from distinct raters, give 3 of 4 = 75%.
		for (String rater : new String[] { "a", "b", "c" }) {
			vote("zhaoshangyinhang", rater, "1");
		}
		vote("zhaoshangyinhang", "d", "0"); // 75%, 4 raters
		vote("jiansheyinhang", "a", "1"); // 100%, 1 rater
		vote("minshengyinhang", "a", "1");
		vote("minshengyinhang", "b", "0"); // 50%, 2 raters
		comment("jiansheyinhang", 2);
		comment("minshengyinhang", 1);

		HomeBankRankActivity rank = openRanking();
		ListView list = rank.findViewById(R.id.listview_notice);

		// by approval, highest first; banks nobody rated count as 0% and come last
		List<String> rows = rows(list);
		// Every bank in the table is listed, rated or not, which is 20 rows here.
		assertEquals(20, rows.size());
		assertEquals("[建设银行 100% 1 2, 招商银行 75% 4 0, 民生银行 50% 2 1]", rows.subList(0, 3).toString());
		// Cutting at the first space drops the name, so any unrated bank matches. Position 3 is
		// the first of them.
		assertEquals(" 0% 0 0", rows.get(3).substring(rows.get(3).indexOf(' ')));
		// A second click on the approval header reverses the order: the three rated banks move to
		// positions 17–19, lowest approval first.
		rank.findViewById(R.id.positive_scale).performClick();
		assertEquals("[民生银行 50% 2 1, 招商银行 75% 4 0, 建设银行 100% 1 2]", rows(list).subList(17, 20).toString());

		// by raters: this header's first order is ascending, the next descending
		rank.findViewById(R.id.vote_number).performClick();
		// Ascending by raters puts the unrated banks (0) first, so the rated ones with 1, 2 and 4
		// raters fill the last three places.
		assertEquals("[建设银行 100% 1 2, 民生银行 50% 2 1, 招商银行 75% 4 0]", rows(list).subList(17, 20).toString());
		rank.findViewById(R.id.vote_number).performClick();
		assertEquals("[招商银行 75% 4 0, 民生银行 50% 2 1, 建设银行 100% 1 2]", rows(list).subList(0, 3).toString());

		// by comments: most first, then reversed
		rank.findViewById(R.id.message_number).performClick();
		// Most comments first: 2, then 1. 招商银行 has none, so it falls among the zero-comment ties.
		assertEquals("[建设银行 100% 1 2, 民生银行 50% 2 1]", rows(list).subList(0, 2).toString());
		rank.findViewById(R.id.message_number).performClick();
		// Reversed, 民生银行 (1) and 建设银行 (2) take the last two places.
		assertEquals("[民生银行 50% 2 1, 建设银行 100% 1 2]", rows(list).subList(18, 20).toString());

		// After the last sort, position 18 is 民生银行. Its page must query comments under that bank's
		// own code.
		list.performItemClick(list.getAdapter().getView(18, null, list), 18, 18);
		BankPJActivity pj = AppHost.startNext(rank, 5000);
		assertEquals("民生银行", text(root(pj), R.id.tv_title));
		// One up and one down vote give 50%.
		AppHost.idleUntil(() -> text(root(pj), R.id.tv_up_pre).equals("50%"), 10000);
		assertEquals("minshengyinhang", BackendServer.received("BANK_query_comment_info").get(0)
				.getJSONObject("BANK_query_comment_info").getString("bank_code"));
	}
}
