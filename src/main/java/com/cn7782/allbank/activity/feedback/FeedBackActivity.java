/*
 * Builds a two-part feedback form from server data and submits the user's choices. onCreate queues
 * QUERY_FEEDBACK_TASK through HandlerUtil and hands in this activity as both the data source and
 * the receiver: getData makes the HTTP call for a task id, and callBack handles the reply. The
 * reply fills one list for the current version and one for the next. Each list is rendered as
 * checkable rows followed by one free-text row, and the row index keys selectMap1/selectMap2 and
 * imageViews1/imageViews2. Submitting first writes the selections into the shared jsonObject
 * through initJsonObject, then queues SUBMIT_FEEDBACK_TASK, whose getData sends that object.
 */
package com.cn7782.allbank.activity.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.handler.HandlerUtil;
import com.cn7782.allbank.handler.ICallbackListener;
import com.cn7782.allbank.handler.ICallbackObject;
import com.cn7782.allbank.handler.IGetDataListener;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.model.FeedBackItem;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements OnClickListener,
		IGetDataListener<String>, ICallbackListener<String> {

	private Button btn_submit;
	private View contentView;
	/**
	 * The free-text fields exist only after the query reply has built the sections. Until then
	 * they are null, and initJsonObject sends empty strings in their place.
	 */
	private EditText et_contact, et_curother, et_nextother;
	private TextView tv_title1, tv_title2,tv_giftrule;
	/**
	 * Replaced by the parsed server items with one blank FeedBackItem appended, so the last index
	 * belongs to the free-text row rather than to a real option.
	 */
	private List<FeedBackItem> feedBackItems1 = null;
	private List<FeedBackItem> feedBackItems2 = null;
	private LinearLayout scroollRootLayout1, scroollRootLayout2;
	private ConvertViveClickListener1 convertViveClickListener1;
	private ConvertViveClickListener2 convertViveClickListener2;
	CheckBoxChangeList1 checkBoxChangeList1;
	CheckBoxChangeList2 checkBoxChangeList2;
	/**
	 * Maps row index to selected state. Every index from 0 to the list size minus one gets an
	 * entry, including the free-text row, which stays false. initJsonObject relies on these
	 * contiguous keys when it calls get(i).
	 */
	private Map<Integer, Boolean> selectMap1;
	private Map<Integer, Boolean> selectMap2;
	/**
	 * Holds the checkboxes in row order. Only the last row has no checkbox, so a row's index is
	 * also its position in this list.
	 */
	private List<CheckBox> imageViews1;
	private List<CheckBox> imageViews2;

	private static final int QUERY_FEEDBACK_TASK = 1;
	private static final int SUBMIT_FEEDBACK_TASK = 2;

	/**
	 * Filled by initJsonObject and read by getData for the submit task, so it must be built before
	 * sumbitToServer runs. A repeated submit overwrites the same keys.
	 */
	private JSONObject jsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.feedback);
		contentView = getLyContentView();
		jsonObject = new JSONObject();
		initViews();
		// Without a network connection no rows are built, the maps stay empty, and any submit ends
		// in the nothing-selected message.
		if (CheckNetUtil.isNetworkAvailable(this)) {
			ICallbackObject<String> serviceObject = new ICallbackObject<String>(
					this, this,
					ProgressDialogUtil.getProgressDialog(this,
							R.string.loading));
			HandlerUtil.execute(QUERY_FEEDBACK_TASK, serviceObject);
		} else {
			ToastUtil.showMessage(this, R.string.not_connected_network);
		}
	}

	private void initViews() {
		setTitle(R.string.feedback_title);

		et_contact = (EditText) contentView.findViewById(R.id.et_contact);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);

		tv_giftrule = (TextView) findViewById(R.id.tv_giftrule);

		feedBackItems1 = new ArrayList<FeedBackItem>();
		feedBackItems2 = new ArrayList<FeedBackItem>();
		selectMap1 = new HashMap<Integer, Boolean>();
		selectMap2 = new HashMap<Integer, Boolean>();

		imageViews1 = new ArrayList<CheckBox>();
		imageViews2 = new ArrayList<CheckBox>();

		scroollRootLayout1 = (LinearLayout) findViewById(R.id.scroollRootLayout1);
		scroollRootLayout2 = (LinearLayout) findViewById(R.id.scroollRootLayout2);

		getBtnLeft().setOnClickListener(this);
		getBtnRight().setOnClickListener(this);

		convertViveClickListener1 = new ConvertViveClickListener1();
		convertViveClickListener2 = new ConvertViveClickListener2();

		checkBoxChangeList1 = new CheckBoxChangeList1();
		checkBoxChangeList2 = new CheckBoxChangeList2();

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * Turns each section's selected rows into a comma-separated id string. For example, selectMap1
	 * {0:true, 1:false, 2:true, 3:false} over items a, b, c plus the blank row gives "a,c".
	 * Returns false without touching jsonObject when neither section has a selection, even if the
	 * contact or free-text fields were filled. Otherwise it writes every field and returns true,
	 * including when a put throws.
	 */
	private boolean initJsonObject() {

		// 拼接第一页列表ID
		StringBuffer sb1 = new StringBuffer();
		List<String> selectItemIds1 = new ArrayList<String>();
		for (int i = 0; i < selectMap1.size(); i++) {
			if (selectMap1.get(i)) {
				selectItemIds1.add(feedBackItems1.get(i).getItem_id());
			}
		}
		for (int i = 0; i < selectItemIds1.size(); i++) {
			sb1.append(selectItemIds1.get(i));
			if (i != selectItemIds1.size() - 1) {
				sb1.append(",");
			}
		}

		// 拼接第二页列表ID
		StringBuffer sb2 = new StringBuffer();
		List<String> selectItemIds2 = new ArrayList<String>();
		for (int i = 0; i < selectMap2.size(); i++) {
			if (selectMap2.get(i)) {
				selectItemIds2.add(feedBackItems2.get(i).getItem_id());
			}
		}
		for (int i = 0; i < selectItemIds2.size(); i++) {
			sb2.append(selectItemIds2.get(i));
			if (i != selectItemIds2.size() - 1) {
				sb2.append(",");
			}
		}

		Log.i("coder", "item1>>" + selectItemIds1.size());
		Log.i("coder", "item2>>" + selectItemIds2.size());

		// Both lists are created above, so the null checks always pass and only the two sizes
		// decide the result.
		if (selectItemIds1 != null && selectItemIds2 != null
				&& selectItemIds1.size() == 0 && selectItemIds2.size() == 0) {
			return false;
		} else {
			try {
				// 基本信息
				jsonObject.put("user_id",
						SysUtil.getUniqueId(getApplicationContext()));
				// The feedback time is sent as epoch milliseconds.
				jsonObject.put("feedback_time", System.currentTimeMillis());
				jsonObject.put("feedback_app_version",
						SysUtil.getVerName(getApplicationContext()));
				jsonObject.put("feedback_contact", et_contact.getText()
						.toString());
				// 当前版本
				jsonObject.put("feedback_current_version_item_id",
						sb1.toString());
				if (et_curother != null) {
					jsonObject.put("feedBack_current_version_item_other",
							et_curother.getText().toString());
				} else {
					jsonObject
							.put("feedBack_current_version_item_other", "");
				}

				// 下一版本
				jsonObject
						.put("feedback_next_version_item_id", sb2.toString());
				if (et_nextother != null) {
					jsonObject.put("feedBack_next_version_item_other",
							et_nextother.getText().toString());
				} else {
					jsonObject
							.put("feedBack_next_version_item_other", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
		case R.id.btn_right:

			// A false result sends nothing and leaves jsonObject as it was.
			if (initJsonObject()) {
				sumbitToServer();

				// Hides the keyboard of whichever view holds focus, after the request has been
				// queued.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Success is reported, and the screen closed, once the server's reply says so
				// (callBack).
			} else {
				ToastUtil.showMessage(this, "请输入意见或反馈再提交！");
			}

			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void sumbitToServer() {
		ICallbackObject<String> serviceObject = new ICallbackObject<String>(
				this, this,
				ProgressDialogUtil.getProgressDialog(this, "正在提交您的反馈信息"));
		HandlerUtil.execute(SUBMIT_FEEDBACK_TASK, serviceObject);
	}

	@Override
	public void callBack(int taskId, String result) {
		// A null reply is ignored; getData returns null for an unknown task id, for example. The
		// status is read through JsonUtil.getCommonReturn before the code branches on the task.
		if (result != null) {
			try {
				String common_return = JsonUtil.getCommonReturn(result);
				switch (taskId) {
				case QUERY_FEEDBACK_TASK:
					// Only a "true" status builds the form. Any other status leaves both sections
					// empty, so a later submit gets the nothing-selected message.
					if ("true".equals(common_return)) {
						feedBackItems1 = JSONParamUtil.convertFeedBackItemsByJson(result,
								"return_current_version_info");
						feedBackItems1.add(new FeedBackItem());
						
						JSONObject jsonObject = new JSONObject(result);
						String gift_rule = jsonObject.optString("gift_rule");
						tv_giftrule.setText(Html.fromHtml(gift_rule));
						
						// optString returns an empty string for a missing key, so a missing title
						// falls back to the string resources. Both titles are made visible in
						// either case.
						String title1 = jsonObject.optString("current_version_question_title");
						String title2 = jsonObject.optString("next_version_question_title");
						if(title1 != null && title1.length() != 0){
							tv_title1.setText(title1);
						}else{
							tv_title1.setText(R.string.feedback_title1);
						}
                         tv_title1.setVisibility(View.VISIBLE);
						
						if(title2 != null && title2.length() != 0){
							tv_title2.setText(title2);
						}else{
							tv_title2.setText(R.string.feedback_title2);
						}
						 tv_title2.setVisibility(View.VISIBLE);

						feedBackItems2 = JSONParamUtil.convertFeedBackItemsByJson(result,
								"return_next_version_info");
						feedBackItems2.add(new FeedBackItem());

						// The sections are built only after both lists have their trailing blank
						// item, because the builders treat the last item as the free-text row.
						addSectionToScrollview1(feedBackItems1,
								scroollRootLayout1);
						addSectionToScrollview2(feedBackItems2,
								scroollRootLayout2);
					}
					break;
				case SUBMIT_FEEDBACK_TASK:
					if (common_return.equals("true")) {
						ToastUtil.showMessage(this, "您的反馈已成功提交，感谢您的支持！");
						setResult(RESULT_OK);
						finish();
					} else {
						// On failure the status text itself is shown to the user and the screen
						// stays open.
						ToastUtil.showMessage(this, common_return);
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 执行网络请求
	@Override
	public String getData(int taskId) {
		// Both tasks post through HttpRequest.request. The query sends an empty object, and the
		// submit sends the jsonObject filled by initJsonObject. Any other id returns null.
		String response = null;
		switch (taskId) {
		case QUERY_FEEDBACK_TASK:
			response = HttpRequest.request(RequestConstant.QUERY_FEEDBACK_INFO,
					new JSONObject());
			break;
		case SUBMIT_FEEDBACK_TASK:
			response = HttpRequest.request(
					RequestConstant.USER_FEEDBACK_INFO, jsonObject);
			break;
		default:
			break;
		}
		return response;
	}

	/**
	 * Adds one view per item and resets that item's map entry to false. Every item except the last
	 * gets a checkbox row tagged with its index, and the last becomes the et_curother text field.
	 * With 4 items the backgrounds are top, middle, middle, bottom. A single item, when the server
	 * sent none, gets top because i == 0 is tested first.
	 */
	private void addSectionToScrollview1(List<FeedBackItem> list,
			LinearLayout linearLayout) {

		for (int i = 0; i < list.size(); i++) {
			selectMap1.put(i, false);

			FeedBackItem model = list.get(i);
			View convertView;

			if (i != list.size() - 1) {
				convertView = LayoutInflater.from(this).inflate(
						R.layout.feedback_item, null);
				TextView tv_feedbackcontent = (TextView) convertView
						.findViewById(R.id.tv_feedbackcontent);
				TextView tv_label = (TextView) convertView
						.findViewById(R.id.tv_label);
				tv_label.setVisibility(View.GONE);

				CheckBox img_check = (CheckBox) convertView
						.findViewById(R.id.img_check);
				// 设置状态改变监听
				img_check.setTag(i);
				img_check.setOnCheckedChangeListener(checkBoxChangeList1);

				imageViews1.add(img_check);

				tv_feedbackcontent.setText(model.getItem_desc());

			} else {
				convertView = LayoutInflater.from(this).inflate(
						R.layout.et_feedback, null);
				et_curother = (EditText) convertView
						.findViewById(R.id.et_feedback);
				et_curother.setHint("您的其他建议...");
			}

			if (i == 0) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_top));
			} else if (i == list.size() - 1) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_bottom));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_middle));
			}

			convertView.setTag(i);

			// The text row gets no click listener, so tapping it never toggles a selection.
			if (i != list.size() - 1) {
				convertView.setOnClickListener(convertViveClickListener1);
			}

			linearLayout.addView(convertView);
		}

	}

	/**
	 * Mirrors addSectionToScrollview1 for the next-version section, writing to selectMap2 and
	 * imageViews2 and assigning et_nextother with its own hint.
	 */
	private void addSectionToScrollview2(List<FeedBackItem> list,
			LinearLayout linearLayout) {

		for (int i = 0; i < list.size(); i++) {
			selectMap2.put(i, false);

			FeedBackItem model = list.get(i);
			View convertView;

			if (i != list.size() - 1) {
				convertView = LayoutInflater.from(this).inflate(
						R.layout.feedback_item, null);
				TextView tv_feedbackcontent = (TextView) convertView
						.findViewById(R.id.tv_feedbackcontent);
				TextView tv_label = (TextView) convertView
						.findViewById(R.id.tv_label);
				tv_label.setVisibility(View.GONE);

				CheckBox img_check = (CheckBox) convertView
						.findViewById(R.id.img_check);
				// 设置状态改变监听
				img_check.setTag(i);
				img_check.setOnCheckedChangeListener(checkBoxChangeList2);

				imageViews2.add(img_check);

				tv_feedbackcontent.setText(model.getItem_desc());

			} else {
				convertView = LayoutInflater.from(this).inflate(
						R.layout.et_feedback, null);
				et_nextother = (EditText) convertView
						.findViewById(R.id.et_feedback);
				et_nextother.setHint("您的奇思妙想...");
			}

			if (i == 0) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_top));
			} else if (i == list.size() - 1) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_bottom));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_middle));
			}

			convertView.setTag(i);

			if (i != list.size() - 1) {
				convertView.setOnClickListener(convertViveClickListener2);
			}

			linearLayout.addView(convertView);
		}

	}

	/**
	 * Keeps selectMap1 in step when the checkbox itself is tapped. setChecked called from
	 * ConvertViveClickListener1 also fires this listener, which writes the same value again.
	 */
	class CheckBoxChangeList1 implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int tag = (Integer) buttonView.getTag();
			selectMap1.put(tag, isChecked);

		}
	}

	/**
	 * Does the same as CheckBoxChangeList1, for selectMap2.
	 */
	class CheckBoxChangeList2 implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int tag = (Integer) buttonView.getTag();
			selectMap2.put(tag, isChecked);
		}
	}

	/**
	 * A row tap toggles both the map entry and the checkbox, so tapping the row text and tapping
	 * the box give the same result. Using tag as an index into imageViews1 works because only the
	 * last row lacks a checkbox.
	 */
	class ConvertViveClickListener1 implements OnClickListener {
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			if (tag != feedBackItems1.size() - 1) {// 最后一项不响应点击
				boolean isSelect = selectMap1.get(tag);
				if (isSelect) {
					selectMap1.put(tag, false);
					imageViews1.get(tag).setChecked(false);
				} else {
					selectMap1.put(tag, true);
					imageViews1.get(tag).setChecked(true);
				}
			}
		}
	}

	/**
	 * Applies the same toggle to the next-version section through selectMap2 and imageViews2.
	 */
	class ConvertViveClickListener2 implements OnClickListener {
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			if (tag != feedBackItems2.size() - 1) {// 最后一项不响应点击
				boolean isSelect = selectMap2.get(tag);
				if (isSelect) {
					selectMap2.put(tag, false);
					imageViews2.get(tag).setChecked(false);
				} else {
					selectMap2.put(tag, true);
					imageViews2.get(tag).setChecked(true);
				}
			}
		}
	}
}
