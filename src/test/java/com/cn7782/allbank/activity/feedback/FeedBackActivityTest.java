/*
 * Follows the feedback flow from the home screen's slide menu. FeedBackActivity loads its
 * questionnaire from BackendServer into two lists of checkable rows, each list ending with a text
 * box. Submitting free text with nothing checked is refused with a toast. Once items are checked
 * and a contact is given, the activity stays open until the server answers, then finishes with
 * RESULT_OK. The posted JSON is then checked field by field.
 */
package com.cn7782.allbank.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppHost;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.HomeActivity;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J21: 侧滑菜单「反馈有礼」→ 问卷来自服务器, 勾选、填写后提交。 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	/** 用户点进输入框打字: 焦点落在框上(宿主由 ShadowActivity 报告当前焦点)。 */
	private static void type(Activity activity, EditText box, String text) {
		box.requestFocus();
		// The text is set only after focus is in place, so code that reads the activity's current
		// focus when the text changes finds this box.
		shadowOf(activity).setCurrentFocus(box);
		box.setText(text);
	}

	@Test
	public void feedbackFromSlideMenuIsPostedToServer() throws Exception {
		BackendServer.reset();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView menu = (ListView) home.findViewById(R.id.lv_slide);
		// Slide menu position 0 is the feedback entry.
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		FeedBackActivity feedback = AppHost.startNext(home, 10000);

		TextView title1 = (TextView) feedback.findViewById(R.id.tv_title1);
		// The title becomes visible only once the questionnaire has loaded, which the test waits
		// for up to 10000 ms.
		AppHost.idleUntil(() -> title1.getVisibility() == View.VISIBLE, 10000);
		assertEquals("您对示例应用当前版本的意见", title1.getText().toString());
		assertTrue(((TextView) feedback.findViewById(R.id.tv_giftrule)).getText().toString().contains("20元话费"));
		LinearLayout list1 = (LinearLayout) feedback.findViewById(R.id.scroollRootLayout1);
		LinearLayout list2 = (LinearLayout) feedback.findViewById(R.id.scroollRootLayout2);
		assertEquals(4, list1.getChildCount()); // 三个问题 + 文字框
		assertEquals("增加汇率查询",
				((TextView) list2.getChildAt(1).findViewById(R.id.tv_feedbackcontent)).getText().toString());

		// 只写文字、不勾选: 拒绝
		EditText other2 = (EditText) list2.getChildAt(3).findViewById(R.id.et_feedback);
		type(feedback, other2, "加个基金净值");
		feedback.findViewById(R.id.btn_submit).performClick();
		// Text in a box with no checked item counts as no feedback: the toast appears and the
		// activity stays open.
		assertEquals("请输入意见或反馈再提交！", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		list1.getChildAt(1).performClick(); // 点整行
		list2.getChildAt(0).findViewById(R.id.img_check).performClick(); // 点勾
		// Clicking a whole row and clicking only its check icon both mark the item, as the two
		// clicks above show.
		list2.getChildAt(2).performClick();
		type(feedback, (EditText) feedback.findViewById(R.id.et_contact), "qq 10001");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertFalse(feedback.isFinishing()); // 等服务器的答复

		AppHost.idleUntil(() -> "您的反馈已成功提交，感谢您的支持！".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(feedback.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
		assertEquals(1, BackendServer.received("BANK_user_feedback_info").size());
		JSONObject sent = BackendServer.received("BANK_user_feedback_info").get(0)
				.getJSONObject("BANK_user_feedback_info");
		// Row 1 of the first list sends item id "2", and rows 0 and 2 of the second list send
		// "11,13", the ids joined by commas in row order; the first list's untouched text box
		// sends "".
		assertEquals("2", sent.getString("feedback_current_version_item_id"));
		assertEquals("", sent.getString("feedBack_current_version_item_other"));
		assertEquals("11,13", sent.getString("feedback_next_version_item_id"));
		assertEquals("加个基金净值", sent.getString("feedBack_next_version_item_other"));
		assertEquals("qq 10001", sent.getString("feedback_contact"));
	}
}
