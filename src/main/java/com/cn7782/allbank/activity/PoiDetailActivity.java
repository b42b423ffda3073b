/*
 * Shows one branch or ATM, lets the user rate it on two three-choice scales, and lists, pages and
 * posts comments for it. onCreate binds the views first, then getIntentData fills the fixed fields
 * and, when the network is up, requests the user's earlier ratings and the first comment page.
 * Every rating tap submits both rows at once and sets RESULT_OK. Comments live in replyModels,
 * which the adapter shares: pages are appended, a posted comment is prepended, and the reply
 * screen's result adds to the tapped entry's count.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.BankPJCommentAdapter;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.MyPoiInfo;
import com.cn7782.allbank.model.PoiRate;
import com.cn7782.allbank.model.ReplyModel;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.cn7782.allbank.view.PJItemView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 网点/ATM详情：名称、地址、电话；两项评价（网点：服务、等候时间；ATM：安全、人流），
 * 点选即提交并返回RESULT_OK让列表重新查询评价；网点评论（分页30条）及发表评论；
 * 点评论进入回复页；“路线”进入NavDetailActivity。
 */
public class PoiDetailActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for the reply screen; onActivityResult only updates counts for results that
	 * carry it.
	 */
	private static final int VIEWCOMMENTDETAIL_REQUESTCODE = 1;

	private String poiId;
	private String poiName;
	private String poiAddr;
	private String phoneNum;
	/**
	 * The coordinates arrive as int extras, default 0, and are passed unchanged with each rating
	 * submission.
	 */
	private int poiLat, poiLng;
	/**
	 * Decides between ATM and branch everywhere: labels, rating fields, and the poi_type string
	 * sent in every request. Any value other than SEARCH_ATM is treated as a branch.
	 */
	private int searchType;
	/**
	 * Vote counts per option. This is null when the caller sent no poiRate, and then every count
	 * shows (0).
	 */
	private PoiRate poiRate;

	private PJItemView pjitem1, pjitem2;
	/** 本机对两项评价的选择，"1"～"3"，未选为"" */
	private String rate1 = "", rate2 = "";

	private ListView lv_comments;
	private View listFooterView;
	private ProgressBar xlistview_footer_progressbar;
	private TextView xlistview_footer_hint_textview;
	private TextView tv_empty_tip;
	private Button btn_submit;
	private EditText et_comment;
	private Dialog dialog;
	/**
	 * The adapter holds this same list by reference, so changes only need notifyDataSetChanged,
	 * not a new adapter.
	 */
	private LinkedList<ReplyModel> replyModels = new LinkedList<ReplyModel>();
	private BankPJCommentAdapter adapter;
	/**
	 * One-based index of the next page to fetch. It advances only after a response whose common
	 * return is "true", so a failed page is requested again on the next footer tap.
	 */
	private int currentPage = 1;
	/**
	 * Index of the comment whose reply screen is open, used to apply the returned reply count.
	 */
	private int gotoCommentPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.poidetail);
		// Views must be bound first, because getIntentData writes into them and may start requests
		// whose callbacks use them; listeners are attached last.
		findViewById();
		getIntentData();
		setListener();
	}

	private void findViewById() {
		hideBtnRight();
		View header = findViewById(R.id.poi_pj_list_header);
		pjitem1 = (PJItemView) header.findViewById(R.id.pjitem1);
		pjitem2 = (PJItemView) header.findViewById(R.id.pjitem2);
		tv_empty_tip = (TextView) header.findViewById(R.id.tv_empty_tip);
		View common_replay = findViewById(R.id.common_replay);
		btn_submit = (Button) common_replay.findViewById(R.id.btn_submit);
		et_comment = (EditText) common_replay.findViewById(R.id.et_comment);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		// The footer is inflated once and attached only when the first page reports more than one
		// page.
		listFooterView = LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
		xlistview_footer_progressbar = (ProgressBar) listFooterView.findViewById(R.id.xlistview_footer_progressbar);
		xlistview_footer_hint_textview = (TextView) listFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// This dialog is shown only for page 1; later pages show the footer spinner instead.
		dialog = ProgressDialogUtil.getProgressDialog(this, R.string.loadcommenting);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		poiId = intent.getStringExtra("poi_id");
		poiName = intent.getStringExtra("poi_name");
		poiAddr = intent.getStringExtra("poi_addr");
		poiLat = intent.getIntExtra("poi_lat", 0);
		poiLng = intent.getIntExtra("poi_lng", 0);
		searchType = intent.getIntExtra("searchType", SearchTypeConstant.SEARCH_BANK);
		// poiRate is optional; without it the counts stay at zero.
		if (intent.hasExtra("poiRate")) {
			poiRate = (PoiRate) intent.getSerializableExtra("poiRate");
		}
		// 电话不在extras里，取列表页存下的目标网点
		MyPoiInfo target = BaseApplication.getInstance().getTargetMyPoiInfo();
		// If the list screen stored no target, or the target has no phone number, phoneNum stays
		// null.
		if (target != null) {
			phoneNum = target.getPhoneNum();
		}

		setTitle(poiName);
		((TextView) findViewById(R.id.tv_poiname)).setText(poiName);
		((TextView) findViewById(R.id.tv_address)).setText(poiAddr);
		TextView tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		// With no number the call button is hidden, so onClick never receives imgbtn_call with an
		// empty phoneNum.
		if (TextUtils.isEmpty(phoneNum)) {
			tv_phonenum.setText("--");
			findViewById(R.id.imgbtn_call).setVisibility(View.GONE);
		} else {
			tv_phonenum.setText(phoneNum);
		}
		setPJItems();

		// Offline, only the toast appears: neither the earlier ratings nor the comments are
		// requested from here.
		if (!CheckNetUtil.isNetworkAvailable(this)) {
			ToastUtil.showMessage(this, R.string.not_connected_network);
		} else {
			queryMyPoiRateInfo();
			queryPoiCommentInfo();
		}
	}

	/**
	 * 两行评价的标题、三个选项及各自票数；ATM评安全和人流，网点评服务和等候时间
	 */
	private void setPJItems() {
		boolean atm = searchType == SearchTypeConstant.SEARCH_ATM;
		pjitem1.setLabelText(getString(atm ? R.string.poi_atm_label1 : R.string.poi_bank_label1));
		pjitem2.setLabelText(getString(atm ? R.string.poi_atm_label2 : R.string.poi_bank_label2));
		String[] items1 = getResources().getStringArray(atm ? R.array.poi_atm_value1_array : R.array.poi_bank_vale1_array);
		String[] items2 = getResources().getStringArray(atm ? R.array.poi_atm_value2_array : R.array.poi_bank_vale2_array);
		// Each string array must hold at least three entries, because indexes 0 to 2 are read.
		pjitem1.setTvPjLabel1(items1[0]);
		pjitem1.setTvPjLabel2(items1[1]);
		pjitem1.setTvPjLabel3(items1[2]);
		pjitem2.setTvPjLabel1(items2[0]);
		pjitem2.setTvPjLabel2(items2[1]);
		pjitem2.setTvPjLabel3(items2[2]);
		// Indexes 0 to 2 are the first row's three options and 3 to 5 the second row's. For
		// example, branch service votes of 5, 2 and 1 show as (5)(2)(1) on the first row.
		int[] counts = new int[6];
		if (poiRate != null) {
			if (atm) {
				counts = new int[] { poiRate.getPoi_rate_security_1(), poiRate.getPoi_rate_security_2(),
						poiRate.getPoi_rate_security_3(), poiRate.getPoi_rate_personflow_1(),
						poiRate.getPoi_rate_personflow_2(), poiRate.getPoi_rate_personflow_3() };
			} else {
				counts = new int[] { poiRate.getPoi_rate_service_1(), poiRate.getPoi_rate_service_2(),
						poiRate.getPoi_rate_service_3(), poiRate.getPoi_rate_waittime_1(),
						poiRate.getPoi_rate_waittime_2(), poiRate.getPoi_rate_waittime_3() };
			}
		}
		pjitem1.setTvPjCount1("(" + counts[0] + ")");
		pjitem1.setTvPjCount2("(" + counts[1] + ")");
		pjitem1.setTvPjCount3("(" + counts[2] + ")");
		pjitem2.setTvPjCount1("(" + counts[3] + ")");
		pjitem2.setTvPjCount2("(" + counts[4] + ")");
		pjitem2.setTvPjCount3("(" + counts[5] + ")");
	}

	private void setListener() {
		getBtnLeft().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.imgbtn_call).setOnClickListener(this);
		findViewById(R.id.imgbtn_location).setOnClickListener(this);

		pjitem1.setOnPJItemLyClickListener(new PJItemView.OnPJItemLyClickListener() {

			@Override
			public void lyPjItem1Click() {
				// rate(row, option): row 1 is the first scale, and options 1 to 3 follow display
				// order.
				rate(1, 1);
			}

			@Override
			public void lyPjItem2Click() {
				rate(1, 2);
			}

			@Override
			public void lyPjItem3Click() {
				rate(1, 3);
			}
		});
		pjitem2.setOnPJItemLyClickListener(new PJItemView.OnPJItemLyClickListener() {

			@Override
			public void lyPjItem1Click() {
				rate(2, 1);
			}

			@Override
			public void lyPjItem2Click() {
				rate(2, 2);
			}

			@Override
			public void lyPjItem3Click() {
				rate(2, 3);
			}
		});

		// Tapping the footer swaps the hint for the spinner and loads currentPage; onFinish swaps
		// them back whatever the outcome.
		listFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xlistview_footer_progressbar.setVisibility(View.VISIBLE);
				xlistview_footer_hint_textview.setVisibility(View.GONE);
				queryPoiCommentInfo();
			}
		});

		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only empty text is rejected; any other text, including spaces, is submitted as
				// typed.
				if (TextUtils.isEmpty(et_comment.getText().toString())) {
					ToastUtil.showMessage(PoiDetailActivity.this, "评论内容不能为空");
				} else {
					submitCommentInfo(et_comment.getText().toString());
				}
			}
		});

		lv_comments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 脚部“查看更多”有自己的点击事件
				if (position < replyModels.size()) {
					// The position is stored so that onActivityResult knows which entry's reply
					// count to raise.
					gotoCommentPosition = position;
					ReplyModel replyModel = replyModels.get(position);
					Intent intent = new Intent(PoiDetailActivity.this, CommentDetailActivity.class);
					intent.putExtra("record_id", replyModel.getRecord_id());
					intent.putExtra("searchType", searchType);
					intent.putExtra("replyModel", replyModel);
					intent.putExtra("from", 2);// 网点评论
					startActivityForResult(intent, VIEWCOMMENTDETAIL_REQUESTCODE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_call:
			CommonUtil.callPhoneNum(this, phoneNum, poiName);
			break;
		case R.id.imgbtn_location:
			// 路线的终点是列表页存下的目标网点
			Intent intent = new Intent(this, NavDetailActivity.class);
			intent.putExtra("poiName", poiName);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 选中第row行评价的第index项，立即提交本机的两项评价，并让列表返回后重新查询评价
	 */
	private void rate(int row, int index) {
		// Sets this row's choice and highlight and keeps the other row's last choice, or "" if it
		// has none.
		if (row == 1) {
			rate1 = String.valueOf(index);
			pjitem1.setFocus(index);
		} else {
			rate2 = String.valueOf(index);
			pjitem2.setFocus(index);
		}
		// Both rows are submitted together in the fields of the current type. For a branch with
		// service 2 and no waiting-time choice yet, the service fields are "2" and "" and the ATM
		// fields are "" and "".
		String type = searchType == SearchTypeConstant.SEARCH_ATM ? "ATM" : "BANK";
		if (searchType == SearchTypeConstant.SEARCH_ATM) {
			CommonUtil.subitPoiRateInfo(this, poiId, "", "", rate1, rate2, BaseApplication.getInstance()
					.getIMEI(), type, poiName, poiAddr, poiLat, poiLng);
		} else {
			CommonUtil.subitPoiRateInfo(this, poiId, rate1, rate2, "", "", BaseApplication.getInstance()
					.getIMEI(), type, poiName, poiAddr, poiLat, poiLng);
		}
		// The result is set on every tap, but the caller only sees it once this screen finishes.
		setResult(Activity.RESULT_OK);
	}

	/**
	 * 查询本网点各项评价的票数，更新两行评价的计数
	 */
	public void queryPoiRateInfo() {
		// Errors while building the request are swallowed, and the counts are left as they were.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poi_id", poiId);
			jsonObject.put("poi_type", searchType == SearchTypeConstant.SEARCH_ATM ? "ATM" : "BANK");
			AsyncHttpClientUtil.request(RequestConstant.BANK_QUERY_POI_RATE_INFO, jsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							List<PoiRate> poiRates = JSONParamUtil.parsePoiRateList(response);
							// Only the first PoiRate is used; an empty list leaves the current
							// counts unchanged.
							if (!poiRates.isEmpty()) {
								poiRate = poiRates.get(0);
								setPJItems();
							}
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 查询本机以前的评价，选中对应项
	 */
	private void queryMyPoiRateInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poi_id", poiId);
			jsonObject.put("my_id", BaseApplication.getInstance().getIMEI());
			jsonObject.put("poi_type", searchType == SearchTypeConstant.SEARCH_ATM ? "ATM" : "BANK");
			AsyncHttpClientUtil.request(RequestConstant.BANK_QUERY_MY_POI_RATE_INFO, jsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "query_my_poi_rate_info response:" + response.toString());
							try {
								JSONObject info = JsonUtil.getReturnInfoObject(response);
								boolean atm = searchType == SearchTypeConstant.SEARCH_ATM;
								String my1 = info.optString(atm ? "poi_rate_security" : "poi_rate_service");
								String my2 = info.optString(atm ? "poi_rate_personflow" : "poi_rate_waittime");
								// Only "1", "2" or "3" is applied. Anything else, including the ""
								// that optString returns for a missing field, leaves the row
								// unselected.
								if (my1.matches("[123]")) {
									rate1 = my1;
									pjitem1.setFocus(Integer.parseInt(my1));
								}
								if (my2.matches("[123]")) {
									rate2 = my2;
									pjitem2.setFocus(Integer.parseInt(my2));
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LogUtil.e("coder", "onFailure" + content + error.toString());
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 查询网点评论，每页30条，第一页时显示进度框
	 */
	private void queryPoiCommentInfo() {
		// The progress dialog appears only when currentPage is 1; a later page means a load
		// started from the footer.
		if (dialog != null && currentPage == 1)
			dialog.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poi_id", poiId);
			jsonObject.put("poi_type", searchType == SearchTypeConstant.SEARCH_ATM ? "ATM" : "BANK");
			jsonObject.put("my_id", "");
			jsonObject.put("page_index", currentPage);
			// Pages hold 30 comments; total_page in the response decides whether the footer is
			// needed.
			jsonObject.put("page_num", 30);
			AsyncHttpClientUtil.request(RequestConstant.BANK_QUERY_POI_COMMENT_INFO, jsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "query_poi_comment_info response:" + response.toString());
							try {
								// A response whose common return is not "true" changes nothing,
								// and currentPage stays the same.
								if ("true".equals(JsonUtil.getCommonReturn(response))) {
									int total_page = JsonUtil.getReturnInfoObject(response).optInt("total_page");
									List<ReplyModel> results = JSONParamUtil.parseReplyModelList(response);
									if (currentPage == 1) {
										// The footer is added only on page 1 and only when
										// total_page is above 1: a total_page of 2 adds it, and 1
										// does not.
										if (results.size() > 0 && total_page > 1) {
											lv_comments.addFooterView(listFooterView);
										}
										tv_empty_tip.setVisibility(results.size() == 0 ? View.VISIBLE : View.GONE);
									} else if (results.size() == 0) {
										ToastUtil.showMessage(PoiDetailActivity.this, R.string.no_moredata_tip);
									}
									replyModels.addAll(results);
									// The adapter is created by the first successful load or the
									// first posted comment, whichever comes first, and reused
									// after that.
									if (adapter == null) {
										adapter = new BankPJCommentAdapter(PoiDetailActivity.this, replyModels);
										lv_comments.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									currentPage = currentPage + 1;
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LogUtil.e("coder", "onFailure" + content + error.toString());
							ToastUtil.showMessage(PoiDetailActivity.this, R.string.error_service_tip);
						}

						@Override
						public void onFinish() {
							// Runs after success or failure alike: it resets the footer and
							// dismisses the first-page dialog.
							xlistview_footer_progressbar.setVisibility(View.GONE);
							xlistview_footer_hint_textview.setVisibility(View.VISIBLE);
							if (dialog != null)
								dialog.dismiss();
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 发表网点评论，成功后把新评论放在列表最前面
	 */
	private void submitCommentInfo(final String comment_content) {
		// These values are read up front and kept final so the callback can build the local entry
		// without another request.
		final String commenter_id = BaseApplication.getInstance().getIMEI();
		final String province = BaseApplication.getInstance().preferences.getString("province_name", "");
		final String city = BaseApplication.getInstance().preferences.getString("city_name", "");
		final Dialog submitDialog = ProgressDialogUtil.getProgressDialog(this, R.string.subcommenting);
		et_comment.setText("");
		// The button stays disabled until onFinish, so one comment is in flight at a time.
		btn_submit.setEnabled(false);
		if (submitDialog != null)
			submitDialog.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poi_id", poiId);
			jsonObject.put("poi_type", searchType == SearchTypeConstant.SEARCH_ATM ? "ATM" : "BANK");
			jsonObject.put("comment_content", comment_content);
			jsonObject.put("commenter_id", commenter_id);
			jsonObject.put("commenter_phone_type", SysUtil.getPhoneBrand());
			jsonObject.put("province_name", province);
			jsonObject.put("city_name", city);
			AsyncHttpClientUtil.request(RequestConstant.POI_COMMENT_SUBMIT_INFO, jsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "poi_comment_submit_info response:" + response.toString());
							try {
								if ("true".equals(JsonUtil.getCommonReturn(response))) {
									ToastUtil.showMessage(PoiDetailActivity.this, "评论成功");
									tv_empty_tip.setVisibility(View.GONE);
									ReplyModel replyModel = new ReplyModel();
									replyModel.setRecord_id(JsonUtil.getReturnInfoObject(response).optString("comment_id"));
									replyModel.setRecord_content(comment_content);
									replyModel.setRecord_reply_count("0");
									replyModel.setRecord_date(System.currentTimeMillis());
									replyModel.setUser_id(commenter_id);
									replyModel.setUser_phone_type(SysUtil.getPhoneBrand());
									replyModel.setProvince_name(province);
									replyModel.setCity_name(city);
									// The new entry is built from the submitted values plus the
									// returned comment_id, with reply count "0" and the current
									// time, and goes to index 0.
									replyModels.addFirst(replyModel);
									if (adapter == null) {
										adapter = new BankPJCommentAdapter(PoiDetailActivity.this, replyModels);
										lv_comments.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									ToastUtil.showMessage(PoiDetailActivity.this, "评论失败");
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LogUtil.e("coder", "onFailure" + content + error.toString());
							ToastUtil.showMessage(PoiDetailActivity.this, R.string.error_service_tip);
						}

						@Override
						public void onFinish() {
							btn_submit.setEnabled(true);
							if (submitDialog != null)
								submitDialog.dismiss();
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回复页返回新增的回复数，加到该条评论上
		if (resultCode == Activity.RESULT_OK && requestCode == VIEWCOMMENTDETAIL_REQUESTCODE && data != null
				&& data.hasExtra("replyCount") && gotoCommentPosition < replyModels.size()) {
			// An entry with count "3" and a returned replyCount of 2 becomes "5"; an empty count
			// is treated as 0.
			ReplyModel replyModel = replyModels.get(gotoCommentPosition);
			int origin = 0;
			if (!TextUtils.isEmpty(replyModel.getRecord_reply_count())) {
				origin = Integer.parseInt(replyModel.getRecord_reply_count());
			}
			replyModel.setRecord_reply_count(String.valueOf(origin + data.getIntExtra("replyCount", 0)));
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
