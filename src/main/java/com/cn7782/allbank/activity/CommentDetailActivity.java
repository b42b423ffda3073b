/*
 * Shows one comment with its replies, loads those replies from a server page by page, and posts
 * new replies. onCreate binds the views first, then reads the intent extras: the serialized
 * comment fills the header, and record_id starts the first page query. Both queries and posts pick
 * an endpoint by from, and requests outside the from == 1 case also carry a poi_type taken from
 * searchType. One LinkedList backs the adapter: fetched pages go to its tail and a successful post
 * goes to its head. currentPage and the footer's progress bar drive paging, and replyCount goes
 * back to the caller when the screen closes.
 */
package com.cn7782.allbank.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.CommentDetailCommentAdapter;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.ReplyModel;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.DateUtil;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CommentDetailActivity extends BaseActivity {

	View common_replay;
	Button btn_submit;
	EditText et_comment;
	ListView lv_comments;
	/**
	 * Created when the first page arrives or when the first reply is posted, whichever comes
	 * first, so it can still be null before that.
	 */
	CommentDetailCommentAdapter adapter;
	View listFooterView;
	ProgressBar xlistview_footer_progressbar;
	TextView xlistview_footer_hint_textview;
	LinearLayout ly_empty_tip;
	/**
	 * Shared list behind the adapter. Its order is newest local replies at the head and server
	 * pages, in the order fetched, after them.
	 */
	LinkedList<ReplyModel> replyModels = new LinkedList<ReplyModel>();
	private Dialog dialog;
	/**
	 * Next page to request. It goes up by one after each response whose return flag is "true",
	 * even when that page was empty.
	 */
	private int currentPage = 1;// 默认第一页
	private ReplyModel replyModel;
	View bank_pj_comment_item;
	TextView tv_phone;
	TextView tv_comment;
	TextView tv_reply_count;
	TextView tv_date;
	String record_id;
	/**
	 * Number of replies posted successfully in this session. It is added to the original count for
	 * display and is returned from onBackPressed.
	 */
	private int replyCount = 0;
	private int from;// 1：银行点评，其他：网点点评
	/**
	 * 查询类型
	 */
	private int searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.commentdetail);
		findViewById();
		// Must run after findViewById, because setOrigialData writes to the header views and the
		// query shows the dialog created there.
		getIntentData();
		setData();
		setListener();
	}

	private void findViewById() {
		hideBtnRight();
		common_replay = findViewById(R.id.common_replay);
		btn_submit = (Button) common_replay.findViewById(R.id.btn_submit);
		et_comment = (EditText) common_replay.findViewById(R.id.et_comment);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		listFooterView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.xlistview_footer, null);
		xlistview_footer_progressbar = (ProgressBar) listFooterView
				.findViewById(R.id.xlistview_footer_progressbar);
		xlistview_footer_hint_textview = (TextView) listFooterView
				.findViewById(R.id.xlistview_footer_hint_textview);
		ly_empty_tip = (LinearLayout) findViewById(R.id.ly_empty_tip);
		bank_pj_comment_item = findViewById(R.id.bank_pj_comment_item);
		tv_phone = (TextView) bank_pj_comment_item.findViewById(R.id.tv_phone);
		tv_comment = (TextView) bank_pj_comment_item
				.findViewById(R.id.tv_comment);
		tv_reply_count = (TextView) bank_pj_comment_item
				.findViewById(R.id.tv_reply_count);
		tv_date = (TextView) bank_pj_comment_item.findViewById(R.id.tv_date);

		dialog = ProgressDialogUtil.getProgressDialog(this,
				R.string.loadreplaycommenting);

	}

	private void getIntentData() {
		Intent intent = getIntent();
		// When the extra is absent, searchType keeps the int default 0.
		if (intent.hasExtra("searchType")) {
			searchType = intent.getIntExtra("searchType",
					SearchTypeConstant.SEARCH_BANK);
			LogUtil.e("coder", "  commentdetail   searchType:" + searchType);
		}
		if (intent.hasExtra("replyModel")) {
			replyModel = (ReplyModel) intent.getSerializableExtra("replyModel");
			// The header is filled only when a serialized comment was passed.
			setOrigialData();
		}
		if (intent.hasExtra("from")) {
			from = intent.getIntExtra("from", 1);
		}
		if (intent.hasExtra("record_id")) {
			record_id = intent.getStringExtra("record_id");
			// Without a network no query is sent, so the list stays empty and the empty tip is not
			// shown.
			if (CheckNetUtil.isNetworkAvailable(this)) {// 是否有网
				queryCommentReplysInfo(record_id);
			} else {
				ToastUtil.showMessage(this, R.string.not_connected_network);
			}
		}

	}

	private void setData() {
	}

	private void setOrigialData() {
		if (replyModel != null) {
			tv_comment.setText(replyModel.getRecord_content());
			String address = replyModel.getProvince_name()
					+ replyModel.getCity_name();
			Log.i("coder", "address: " + address);
			StringBuffer commentSB = new StringBuffer();
			// When both names are empty the placeholder "unknown location" is shown. Otherwise the
			// province and city suffix characters are stripped, so a province and city pair is
			// shown in its short form.
			if (null == address || address.length() == 0) {
				commentSB.append("未知位置");
			} else {
				commentSB.append(
						replyModel.getProvince_name().replace("省", ""))
						.append(replyModel.getCity_name().replace("市", ""));
			}
			tv_phone.setText(commentSB.append("的")
					.append(replyModel.getUser_phone_type()).append("用户***")
					.append(replyModel.getUser_id().substring(replyModel.getUser_id().length()-3))
					.append(" 说:").toString());
			// An empty reply count is shown as "0".
			if (TextUtils.isEmpty(replyModel.getRecord_reply_count())) {
				tv_reply_count.setText("0");
			} else {
				tv_reply_count.setText(replyModel.getRecord_reply_count());
			}
			
			setTitle("评论回复");
			btn_submit.setText("回复");
			tv_date.setText(DateUtil.formartDate("MM/dd",
					DateUtil.getDateFromMilliseconds(replyModel
							.getRecord_date())));
		}
	}

	private void setListener() {
		getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(et_comment.getText().toString())) {
					ToastUtil.showMessage(CommentDetailActivity.this, "回复内容不能为空");
				} else {// 回复
					replayPOIComment(record_id, et_comment.getText().toString());
				}

			}
		});
		listFooterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 上一页还在加载
				if (xlistview_footer_progressbar.getVisibility() == View.VISIBLE) {
					return;
				}
				xlistview_footer_progressbar.setVisibility(View.VISIBLE);
				xlistview_footer_hint_textview.setVisibility(View.GONE);
				queryCommentReplysInfo(record_id);
			}
		});

	}

	/**
	 * 回复评论
	 * 
	 * @param record_id
	 * @param reply_content
	 */
	private void replayPOIComment(String record_id, String reply_content) {
		// The input is cleared and the button disabled at once. MyJsonHttpResponseHandler.onFinish
		// enables the button again after success or failure.
		et_comment.setText("");
		btn_submit.setEnabled(false);
		// Replaces the shared dialog with one showing the submit message. Both handlers dismiss
		// whichever dialog the field holds at that moment.
		dialog = ProgressDialogUtil.getProgressDialog(this,
				R.string.subreplaycommenting);
		if (dialog != null) {
			dialog.show();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("record_id", record_id);
			jsonObject.put("reply_content", reply_content);
			jsonObject.put("replyer_id", BaseApplication.getInstance().getIMEI());
			jsonObject.put("replyer_phone_type", SysUtil.getPhoneBrand());
			jsonObject.put("province_name", BaseApplication.getInstance().preferences
					.getString("province_name", ""));
			jsonObject.put("city_name", BaseApplication.getInstance().preferences
					.getString("city_name", ""));
			// from == 1 goes to the bank comment endpoint without poi_type. Any other value goes
			// to the POI endpoint, with "ATM" for SEARCH_ATM and "BANK" for every other
			// searchType.
			if (from == 1) {//点评
				AsyncHttpClientUtil.request(
						RequestConstant.BANK_REPLY_COMMENT_INFO, jsonObject,
						new MyJsonHttpResponseHandler(reply_content));
			} else {//网点回复
				if (searchType == SearchTypeConstant.SEARCH_ATM) {
					jsonObject.put("poi_type", "ATM");
				} else {
					jsonObject.put("poi_type", "BANK");
				}
				AsyncHttpClientUtil.request(
						RequestConstant.BANK_POI_REPLY_COMMENT_INFO,
						jsonObject,
						new MyJsonHttpResponseHandler(reply_content));
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 查询评论回复
	 * 
	 * @param record_id
	 */
	private void queryCommentReplysInfo(String record_id) {
		// Only the first page shows the blocking dialog. Later pages show progress in the list
		// footer instead.
		if (dialog != null && currentPage == 1) {
			dialog.show();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("record_id", record_id);
			jsonObject.put("page_index", currentPage);
			// Page size is 30 replies.
			jsonObject.put("page_num", 30);
			if (from == 1) {//点评
				AsyncHttpClientUtil.request(
						RequestConstant.BANK_QUERY_COMMENT_REPLYS_INFO,
						jsonObject, new CommentReplysJsonHttpResponseHandler());
			} else {//网点回复
				LogUtil.e("coder","queryCommentReplysInfo  searchType:"+searchType);
				// Unlike the reply path, a searchType that is neither ATM nor BANK sends no
				// poi_type here.
				if (searchType == SearchTypeConstant.SEARCH_ATM) {
					jsonObject.put("poi_type", "ATM");
				} else if (searchType == SearchTypeConstant.SEARCH_BANK) {
					jsonObject.put("poi_type", "BANK");
				} 
				AsyncHttpClientUtil.request(
						RequestConstant.BANK_POI_QUERY_COMMENT_REPLYS_INFO,
						jsonObject, new CommentReplysJsonHttpResponseHandler());
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Keeps the submitted text so that a successful post can be shown in the list without fetching
	 * it again.
	 */
	class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
		private String reply_content = "";

		public MyJsonHttpResponseHandler(String reply_content) {
			this.reply_content = reply_content;
		}

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			super.onSuccess(statusCode, response);
			LogUtil.d("response", "response:" + response.toString());
			String pps_value = "";
			try {
				pps_value = JsonUtil.getCommonReturn(response);
				// The post counts as successful only when the common return value is the string
				// "true".
				if ("true".equals(pps_value)) {
					ly_empty_tip.setVisibility(View.GONE);
					ToastUtil.showMessage(CommentDetailActivity.this, "回复成功");
					replyCount++;
					// 原回复数为空时按0计算
					int baseCount = 0;
					if (replyModel != null
							&& !TextUtils.isEmpty(replyModel.getRecord_reply_count())) {
						baseCount = Integer.parseInt(replyModel
								.getRecord_reply_count());
					}
					// Example: an original count of "5" and two successful replies this session
					// give 5 + 2 = 7.
					tv_reply_count.setText("" + (baseCount + replyCount));
					// The server's comment_id becomes the record id of the local entry.
					String comment_id = JsonUtil.getReturnInfoObject(response)
							.optString("comment_id");
					ReplyModel replyModel = new ReplyModel();
					replyModel.setRecord_id(comment_id);
					replyModel
							.setProvince_name(BaseApplication.getInstance().preferences
									.getString("province_name", "").replace("省",
											""));
					replyModel.setCity_name(BaseApplication.getInstance().preferences
							.getString("city_name", "").replace("市", ""));
					replyModel.setRecord_content(reply_content);
					replyModel.setRecord_reply_count("0");
					replyModel.setRecord_date(System.currentTimeMillis());
					replyModel.setUser_id(BaseApplication.getInstance()
							.getIMEI());
					replyModel.setUser_phone_type(SysUtil.getPhoneBrand());
					// Shadows the field of the same name. The new reply goes to the head so it
					// shows first. Without a first page loaded, the adapter is made here.
					replyModels.addFirst(replyModel);
					if (adapter == null) {
						// Reached when no first page has loaded yet, for example with no network
						// or a query that has not returned.
						adapter = new CommentDetailCommentAdapter(CommentDetailActivity.this, replyModels);
						lv_comments.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {// 表示失败
					ToastUtil.showMessage(CommentDetailActivity.this, "回复失败");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Log.e("coder", "onFailure" + content + error.toString());
			ToastUtil.showMessage(CommentDetailActivity.this,
					R.string.error_service_tip);
		}

		@Override
		public void onFinish() {
			// onFinish runs after either onSuccess or onFailure, so the button and the dialog are
			// restored in both cases.
			btn_submit.setEnabled(true);
			if (dialog != null) {
				dialog.dismiss();
			}
			super.onFinish();
		}

	}

	class CommentReplysJsonHttpResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			super.onSuccess(statusCode, response);
			String pps_value = "";
			try {
				pps_value = JsonUtil.getCommonReturn(response);
				// 查询返回值
				// 根据查询到的数据，生成列表
				if ("true".equals(pps_value)) {
					LogUtil.d("response", "response:" + response.toString());
					List<ReplyModel> results = parseJsonObject(response);
					int total_page = JsonUtil.getReturnInfoObject(response).optInt(
							"total_page");
					LogUtil.d("coder", "total_page:" + total_page);
					// The footer is added only once, on page 1, and only when there are more
					// pages. Example: total_page 3 adds the footer, currentPage becomes 2, and a
					// tap on the footer then requests page 2.
					if (results.size() > 0 && currentPage == 1) {
						if (total_page > 1) {
							LogUtil.d("coder", "add footer view ");
							lv_comments.addFooterView(listFooterView);
						}
						ly_empty_tip.setVisibility(View.GONE);
					} else if (results.size() == 0 && currentPage == 1) {
						ly_empty_tip.setVisibility(View.VISIBLE);
					} else if (results.size() == 0 && currentPage > 1) {
						ToastUtil.showMessage(CommentDetailActivity.this,
								R.string.no_moredata_tip2);
					}
					for (ReplyModel replyModel : results) {
						// On a LinkedList, add and addLast both append at the tail, so the two
						// branches give the same order.
						if (currentPage == 1) {// 第一页
							replyModels.add(replyModel);
						} else {
							replyModels.addLast(replyModel);
						}
					}
					if (currentPage == 1) {
						// Page 1 sets a new adapter over the same list. Later pages only notify
						// the existing adapter.
						adapter = new CommentDetailCommentAdapter(
								CommentDetailActivity.this, replyModels);
						lv_comments.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					currentPage++;
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Log.e("coder", "onFailure" + content + error.toString());
			ToastUtil.showMessage(CommentDetailActivity.this,
					R.string.error_service_tip);
		}

		@Override
		public void onFinish() {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Puts the footer back into its hint state, which lets the next tap on the footer
			// start a load.
			xlistview_footer_progressbar.setVisibility(View.GONE);
			xlistview_footer_hint_textview.setVisibility(View.VISIBLE);
			super.onFinish();
		}
	}

	/**
	 * 解析json
	 * 
	 * @param responseJsonObject
	 * @return
	 */
	private List<ReplyModel> parseJsonObject(JSONObject responseJsonObject) {
		List<ReplyModel> replyModels = JSONParamUtil
				.parseReplyModelList(responseJsonObject);
		return replyModels;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The caller gets RESULT_OK in every case, but replyCount only when at least one reply was
		// posted.
		if (replyCount > 0) {
			intent.putExtra("replyCount", replyCount);
		}
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}
}
