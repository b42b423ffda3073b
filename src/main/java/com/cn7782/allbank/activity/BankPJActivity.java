/*
 * Shows one bank's comment page: a header with up and down vote counts and percentages, a paged
 * comment list, and a box for posting a new comment. On create it reads the bank from the intent
 * and starts async requests for this device's own vote and the first comment page, plus the bank's
 * totals unless a BankRate was passed in. Loaded pages pile up in replyModels, and currentPage
 * moves forward only after a successful load. A vote tap only changes the header on screen; the
 * vote is sent, and the new counts returned to the caller, when the user backs out. Opening a
 * comment starts the detail screen for a result, and the reply count it returns is added back into
 * that list item.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.BankPJCommentAdapter;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.BankRate;
import com.cn7782.allbank.model.ReplyModel;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.CommonUtil;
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

public class BankPJActivity extends BaseActivity implements OnClickListener {

	private View common_replay;
	private Button btn_submit;
	private EditText et_comment;
	private ListView lv_comments;
	private View listFooterView, headView;
	private RelativeLayout xlistview_footer_content;
	private ProgressBar xlistview_footer_progressbar;
	private TextView xlistview_footer_hint_textview;
	/**
	 * Backing list for the adapter; new comments go in at the front and loaded pages at the end.
	 * The same instance is handed to every adapter created here.
	 */
	private LinkedList<ReplyModel> replyModels = new LinkedList<ReplyModel>();
	private BankPJCommentAdapter adapter;
	private Dialog dialog;
	/**
	 * Set from the "bank" extra; the submit, paging and back handlers all dereference it.
	 */
	private Bank currBank;
	/**
	 * One-based page index sent as page_index. Page 1 decides whether the progress dialog shows
	 * and whether a fresh adapter is set.
	 */
	private int currentPage = 1;
	/**
	 * This device's vote as reported by the server: 0 none, 1 up, 2 down. onClick uses it to
	 * decide how the counts shift.
	 */
	private int selPosition;
	/**
	 * Base totals parsed from the BankRate. Taps compute the shown values from these without
	 * changing them, so repeated taps never keep adding.
	 */
	private int upCount, downCount;
	/**
	 * List position of the comment opened in the detail screen, read again in onActivityResult.
	 */
	private int gotoCommentPosition;
	private BankRate bankRate;
	private LinearLayout ly_empty_tip, ly_up, ly_down;
	private TextView tv_up_count, tv_down_count, tv_up_pre, tv_down_pre;
	private ImageView img_up, img_down, img_tip;
	/**
	 * True when the last tap was up; picks "1" or "0" for the vote sent on back.
	 */
	private boolean bank_rate_all_1;
	private int greenColor, mainTextColor;
	private static final int VIEWCOMMENTDETAIL_REQUESTCODE = 1;
	/**
	 * Set by any up or down tap; it switches onBackPressed from plain back to return-and-submit.
	 */
	private boolean hasChangeRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.bank_pj);
		// Views must be bound first, because getIntentData may call setBankRateData, which writes
		// into the header text views at once.
		findViewById();
		getIntentData();
		setListener();
	}

	/**
	 * Binds the content and header views. The footer is inflated separately and is attached to the
	 * list only when the first page reports more than one page. The progress dialog made here is
	 * the one shown for the first page load.
	 */
	private void findViewById() {
		greenColor = Color.rgb(35, 156, 173);
		mainTextColor = Color.rgb(130, 130, 130);
		common_replay = findViewById(R.id.common_replay);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		btn_submit = (Button) common_replay.findViewById(R.id.btn_submit);
		et_comment = (EditText) common_replay.findViewById(R.id.et_comment);
		headView = findViewById(R.id.bank_pj_list_header);
		ly_empty_tip = (LinearLayout) headView.findViewById(R.id.ly_empty_tip);
		// Inflated with no parent, so it stays detached until a multi-page result arrives.
		listFooterView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
		xlistview_footer_content = (RelativeLayout) listFooterView.findViewById(R.id.xlistview_footer_content);
		xlistview_footer_progressbar = (ProgressBar) listFooterView.findViewById(R.id.xlistview_footer_progressbar);
		xlistview_footer_hint_textview = (TextView) listFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		ly_up = (LinearLayout) headView.findViewById(R.id.ly_up);
		ly_down = (LinearLayout) headView.findViewById(R.id.ly_down);
		ly_up.setOnClickListener(this);
		ly_down.setOnClickListener(this);
		tv_up_count = (TextView) headView.findViewById(R.id.tv_up_count);
		tv_down_count = (TextView) headView.findViewById(R.id.tv_down_count);
		tv_up_pre = (TextView) headView.findViewById(R.id.tv_up_pre);
		tv_down_pre = (TextView) headView.findViewById(R.id.tv_down_pre);
		img_up = (ImageView) headView.findViewById(R.id.img_up);
		img_down = (ImageView) headView.findViewById(R.id.img_down);
		img_tip = (ImageView) findViewById(R.id.img_tip);
		hideBtnRight();
		dialog = ProgressDialogUtil.getProgressDialog(this, R.string.loadcommenting);

		// The tip overlay shows until the user taps it; that tap stores the same key through
		// savePageFirstFlag.
		if (BaseApplication.getInstance().preferences.getBoolean("bjpage_isfirst", true)) {
			img_tip.setVisibility(View.VISIBLE);
		} else {
			img_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * With a "bank" extra and a network connection, this fetches the device's vote and the first
	 * comment page. Without the extra, currBank stays null.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("bank")) {
			currBank = (Bank) intent.getSerializableExtra("bank");
			setTitle(currBank.getBankName());
			if (!CheckNetUtil.isNetworkAvailable(this)) {
				ToastUtil.showMessage(this, R.string.not_connected_network);
			} else {
				queryMyRateInfo(currBank.getBankNameCode(), BaseApplication.getInstance().getIMEI());
				// Reset so the response handler treats the reply as the first page, building a new
				// adapter and possibly attaching the footer.
				currentPage = 1;
				queryCommentInfoByBankCode(currBank.getBankNameCode(), "");// 查询评论信息
			}
		}

		// A BankRate passed in skips the rate request; otherwise queryBankRateInfo fetches it, and
		// that request also reads currBank.
		if (intent.hasExtra("bankRate")) {
			bankRate = (BankRate) intent.getSerializableExtra("bankRate");
			setBankRateData(bankRate);// 设置银行升值状态信息
		} else {
			if (!CheckNetUtil.isNetworkAvailable(this)) {
				ToastUtil.showMessage(this, R.string.not_connected_network);
			} else {
				queryBankRateInfo();// 查询银行升值状态信息
			}
		}

	}

	/**
	 * 设置银行升值状态信息
	 */
	private void setBankRateData(BankRate bankRate) {
		// CommonUtil fills the four header text views. The counts are also kept as ints, as the
		// base for vote taps. An empty string keeps the earlier value (0 at first); non-numeric
		// text makes parseInt throw to the caller.
		if (bankRate != null) {
			CommonUtil.setBankRateData(bankRate, tv_up_count, tv_down_count, tv_up_pre, tv_down_pre);
			if (!TextUtils.isEmpty(bankRate.getRate_all_1()))
				upCount = Integer.parseInt(bankRate.getRate_all_1());
			if (!TextUtils.isEmpty(bankRate.getRate_all_0()))
				downCount = Integer.parseInt(bankRate.getRate_all_0());
		}
	}

	private void setListener() {
		img_tip.setOnClickListener(this);
		// Tapping the footer loads the next page. The progress bar's visibility doubles as the
		// in-flight guard, and the query's onFinish hides it again.
		listFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 上一页还在加载
				if (xlistview_footer_progressbar.getVisibility() == View.VISIBLE) {
					return;
				}
				xlistview_footer_progressbar.setVisibility(View.VISIBLE);
				xlistview_footer_hint_textview.setVisibility(View.GONE);
				// currentPage was already moved on by the last success, so this asks for the next
				// page; after a failed load the same page is asked for again.
				queryCommentInfoByBankCode(currBank.getBankNameCode(), "");
			}
		});

		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 提交评论操作
				 */
				if (TextUtils.isEmpty(et_comment.getText().toString())) {
					ToastUtil.showMessage(BankPJActivity.this, "评论内容不能为空");
				} else {
					submitCommentInfo(currBank.getBankNameCode(), et_comment.getText().toString(), BaseApplication
							.getInstance().getIMEI());
				}

			}
		});

		getBtnLeft().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		lv_comments.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is used directly as the index into replyModels. The result
				// comes back through onActivityResult under VIEWCOMMENTDETAIL_REQUESTCODE.
				if (replyModels.size() > 0) {
					Intent intent = new Intent(BankPJActivity.this, CommentDetailActivity.class);
					gotoCommentPosition = position;
					intent.putExtra("record_id", replyModels.get(gotoCommentPosition).getRecord_id());
					intent.putExtra("searchType", SearchTypeConstant.SEARCH_BANK);
					intent.putExtra("replyModel", replyModels.get(gotoCommentPosition));
					intent.putExtra("from", 1);
					startActivityForResult(intent, VIEWCOMMENTDETAIL_REQUESTCODE);
				}
			}
		});
	}

	/**
	 * 提交评论操作
	 */
	private void submitCommentInfo(final String bank_code, final String comment_content, final String commenter_id) {
		// Each submit makes a new dialog and stores it in the shared field, so later first-page
		// loads show this dialog rather than the one made in findViewById.
		dialog = ProgressDialogUtil.getProgressDialog(BankPJActivity.this, R.string.subcommenting);
		// The input is cleared and the button disabled before the request, which blocks a second
		// submit while one is in flight; onFinish turns the button back on. The text survives in
		// comment_content.
		et_comment.setText("");
		btn_submit.setEnabled(false);
		if (dialog != null)
			dialog.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bank_code", bank_code);
			jsonObject.put("comment_content", comment_content);
			jsonObject.put("commenter_id", commenter_id);
			jsonObject.put("commenter_phone_type", SysUtil.getPhoneBrand());
			// Province and city come from preferences and are empty strings when not stored.
			jsonObject.put("province_name", BaseApplication.getInstance().preferences.getString("province_name", ""));
			jsonObject.put("city_name", BaseApplication.getInstance().preferences.getString("city_name", ""));

			AsyncHttpClientUtil.request(RequestConstant.BANK_COMMENT_SUBMIT_INFO, jsonObject,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "response:" + response.toString());
							try {
								String common_return = JsonUtil.getCommonReturn(response);
								// Success is judged only by the common_return value being the
								// string "true".
								if ("true".equals(common_return)) {
									ly_empty_tip.setVisibility(View.GONE);
									ToastUtil.showMessage(BankPJActivity.this, "评论成功");
									JSONObject return_info_obj = JsonUtil.getReturnInfoObject(response);
									String comment_id = return_info_obj.optString("comment_id");
									// Builds the new item locally from the submitted values and
									// the server's comment_id, so the list shows it without a
									// reload. The reply count starts at "0" and the date is the
									// local time in milliseconds.
									ReplyModel replyModel = new ReplyModel();
									replyModel.setRecord_id(comment_id);

									replyModel.setProvince_name(BaseApplication.getInstance().preferences.getString(
											"province_name", ""));
									replyModel.setCity_name(BaseApplication.getInstance().preferences.getString(
											"city_name", ""));
									replyModel.setRecord_content(comment_content);
									replyModel.setRecord_reply_count("0");

									replyModel.setRecord_date(System.currentTimeMillis());
									replyModel.setUser_id(commenter_id);
									replyModel.setUser_phone_type(SysUtil.getPhoneBrand());

									// addFirst puts the newest comment at the top. An adapter is
									// created here if no comment page has loaded yet.
									replyModels.addFirst(replyModel);
									if (adapter == null) {
										adapter = new BankPJCommentAdapter(BankPJActivity.this, replyModels);
										lv_comments.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									ToastUtil.showMessage(BankPJActivity.this, "评论失败");
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.e("coder", "onFailure" + content + error.toString());
							ToastUtil.showMessage(BankPJActivity.this, R.string.error_service_tip);
						}

						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the button and
							// dialog are always reset.
							btn_submit.setEnabled(true);
							if (dialog != null)
								dialog.dismiss();
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 获取银行升值状态信息
	 */
	private void queryBankRateInfo() {
		// Asks for the bank's overall up and down totals with an empty my_id. Only the first
		// BankRate in the parsed list is used.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bank_code", currBank.getBankNameCode());
			jsonObject.put("my_id", "");

			AsyncHttpClientUtil.request(RequestConstant.BANK_QUERY_RATE_INFO, jsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "  QUERY_RATE_INFO  response:" + response.toString());
							try {
								String common_return = JsonUtil.getCommonReturn(response);
								if ("true".equals(common_return)) {
									List<BankRate> bankRates = JSONParamUtil.parseBankRateList(response);
									if (bankRates.size() > 0) {
										bankRate = bankRates.get(0);
										setBankRateData(bankRate);
									}

								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LogUtil.e("coder", "onFailure" + content + error.toString());
						}

						@Override
						public void onFinish() {
							LogUtil.d("coder", "----onFinish---");
							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 获取本机对该银行的升值降价信息
	 */
	private void queryMyRateInfo(String bank_code, String my_id) {
		// Asks for this device's own vote on the bank and reflects it in selPosition and the
		// header icons. Unlike the other queries, it does not check common_return.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bank_code", bank_code);
			jsonObject.put("my_id", my_id);
			AsyncHttpClientUtil.request(RequestConstant.BANK_QUERY_MY_RATE_INFO, jsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "BANK_query_my_rate_info  response:" + response.toString());
							try {
								JSONObject return_info_Json_object = JsonUtil.getReturnInfoObject(response);
								// "1" sets selPosition 1 and highlights up; "0" sets 2 and
								// highlights down; any other number leaves selPosition at 0.
								if (!TextUtils.isEmpty(return_info_Json_object.optString("bank_rate_all"))) {
									int bank_rateAll = Integer.parseInt(return_info_Json_object
											.optString("bank_rate_all"));
									if (bank_rateAll == 1) {
										selPosition = 1;
										swtichImgResourceAndTextColor(1);
									} else if (bank_rateAll == 0) {
										selPosition = 2;
										swtichImgResourceAndTextColor(2);
									}
								}

							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LogUtil.e("coder", "onFailure" + content + error.toString());

						}

						@Override
						public void onFinish() {

							super.onFinish();
						}
					});
		} catch (Exception e) {
		}
	}

	/**
	 * 获取评论信息
	 */
	private void queryCommentInfoByBankCode(String bank_code, String my_id) {
		// The dialog is shown only for the first page; later pages rely on the footer's progress
		// bar.
		if (dialog != null && currentPage == 1)
			dialog.show();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bank_code", bank_code);
			jsonObject.put("my_id", my_id);
			jsonObject.put("page_index", currentPage);
			// Page size is fixed at 30 comments per request.
			jsonObject.put("page_num", 30);

			AsyncHttpClientUtil.request(RequestConstant.BANK_QUERY_COMMENT_INFO, jsonObject,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "response:" + response.toString());
							try {
								String common_return = JsonUtil.getCommonReturn(response);
								if ("true".equals(common_return)) {
									JSONObject return_info_obj = JsonUtil.getReturnInfoObject(response);
									int total_page = return_info_obj.optInt("total_page");
									LogUtil.e("coder", "total_page:" + total_page);
									List<ReplyModel> results = parseJsonObject(response);
									// Three cases: a non-empty first page hides the empty tip and,
									// if total_page is above 1 (say 3), attaches the footer once;
									// an empty first page shows the empty tip; an empty later page
									// shows the no-more-data toast.
									if (results.size() > 0 && currentPage == 1) {

										if (total_page > 1) {// 如果是分页，则添加listview的脚部布局
											lv_comments.addFooterView(listFooterView);
										}
										ly_empty_tip.setVisibility(View.GONE);
									} else if (results.size() == 0 && currentPage == 1) {
										ly_empty_tip.setVisibility(View.VISIBLE);
									} else if (results.size() == 0 && currentPage > 1) {
										ToastUtil.showMessage(BankPJActivity.this, R.string.no_moredata_tip);
									}

									// Both branches append to the end of the list.
									for (ReplyModel replyModel : results) {// 将结果保存到一个容器中去
										if (currentPage == 1) {
											replyModels.add(replyModel);
										} else {
											replyModels.addLast(replyModel);
										}
									}

									// Page 1 sets a new adapter over the same list; later pages
									// only notify the existing one.
									if (currentPage == 1) {
										adapter = new BankPJCommentAdapter(BankPJActivity.this, replyModels);
										lv_comments.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}

									LogUtil.d("coder",
											String.valueOf(BankPJActivity.this.replyModels.size()));
									// Moves on only after a "true" response, so a failed or
									// rejected load keeps the same page for the next footer tap.
									currentPage = currentPage + 1;
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.e("coder", "onFailure" + content + error.toString());
							ToastUtil.showMessage(BankPJActivity.this, R.string.error_service_tip);
						}

						@Override
						public void onFinish() {
							// Runs after any outcome, putting the footer back to its idle state
							// and releasing the footer-tap guard.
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
	 * 解析json的方法
	 */
	private List<ReplyModel> parseJsonObject(JSONObject result) {
		// Parsing is handed to JSONParamUtil; the local list shadows the field of the same name.
		List<ReplyModel> replyModels = JSONParamUtil.parseReplyModelList(result);
		return replyModels;
	}

	@Override
	public void onBackPressed() {
		// After a vote tap, the shown counts are parsed back to ints as "upcount" and "downcount",
		// with empty text giving 0, and returned with RESULT_OK. The vote is then sent as "1" or
		// "0" with the device id. Without a tap, back behaves normally and no result is set.
		if (hasChangeRate) {
			Intent intent = new Intent();
			if (tv_up_count.getText().toString().length() != 0) {
				intent.putExtra("upcount", Integer.parseInt(tv_up_count.getText().toString()));
			} else {
				intent.putExtra("upcount", 0);
			}
			if (tv_down_count.getText().toString().length() != 0) {
				intent.putExtra("downcount", Integer.parseInt(tv_down_count.getText().toString()));
			} else {
				intent.putExtra("downcount", 0);
			}
			intent.putExtra("test", "test");
			setResult(Activity.RESULT_OK, intent);
			// finish() only schedules the close, so the vote submission below still runs, with
			// this activity as its context.
			this.finish();
			if (bank_rate_all_1) {
				CommonUtil.subitBankRateInfo(BankPJActivity.this, currBank.getBankNameCode(), "1", BaseApplication
						.getInstance().getIMEI());// 1代表升值
			} else {
				CommonUtil.subitBankRateInfo(BankPJActivity.this, currBank.getBankNameCode(), "0", BaseApplication
						.getInstance().getIMEI());// 0代表降低
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Adds the returned replyCount to the item's stored count: a stored "4" and a returned 2
		// give "6". An empty stored count counts as 0. Other results go straight to super.
		if (resultCode == Activity.RESULT_OK && requestCode == VIEWCOMMENTDETAIL_REQUESTCODE) {
			if (data != null && data.hasExtra("replyCount")) {
				int replyCount = data.getIntExtra("replyCount", 0);
				int originReplyCount = 0;
				if (!TextUtils.isEmpty(replyModels.get(gotoCommentPosition).getRecord_reply_count())) {
					originReplyCount = Integer.parseInt(replyModels.get(gotoCommentPosition).getRecord_reply_count());
				}
				replyModels.get(gotoCommentPosition).setRecord_reply_count(String.valueOf(originReplyCount + replyCount));
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shown counts are always derived from the upCount and downCount bases and the server-side
	 * selPosition, never from the previous tap. Example: up 10, down 5, server vote down (2):
	 * tapping up shows 11 and 4, then tapping down shows 10 and 5 again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_up:
			bank_rate_all_1 = true;
			hasChangeRate = true;
			if (selPosition == 2) {
				tv_up_count.setText("" + (upCount + 1));
				tv_down_count.setText("" + (downCount - 1));
				CommonUtil.updateTvPre(upCount + 1, (downCount - 1), tv_up_pre, tv_down_pre);// 更新百分比
			} else if (selPosition == 1) {
				tv_up_count.setText("" + upCount);
				tv_down_count.setText("" + downCount);
				CommonUtil.updateTvPre(upCount, downCount, tv_up_pre, tv_down_pre);
			} else if (selPosition == 0) {
				tv_up_count.setText("" + (upCount + 1));
				tv_down_count.setText("" + downCount);
				CommonUtil.updateTvPre(upCount + 1, downCount, tv_up_pre, tv_down_pre);
			}
			swtichImgResourceAndTextColor(1);
			break;
		case R.id.ly_down:
			bank_rate_all_1 = false;
			hasChangeRate = true;
			if (selPosition == 2) {
				tv_up_count.setText("" + upCount);
				tv_down_count.setText("" + downCount);
				CommonUtil.updateTvPre(upCount, downCount, tv_up_pre, tv_down_pre);
			} else if (selPosition == 1) {
				tv_up_count.setText("" + (upCount - 1));
				tv_down_count.setText("" + (downCount + 1));
				CommonUtil.updateTvPre(upCount - 1, downCount + 1, tv_up_pre, tv_down_pre);
			} else if (selPosition == 0) {
				tv_up_count.setText("" + upCount);
				tv_down_count.setText("" + (downCount + 1));
				CommonUtil.updateTvPre(upCount, downCount + 1, tv_up_pre, tv_down_pre);
			}
			swtichImgResourceAndTextColor(2);
			break;
		// Hides the tip and stores the flag so it does not show again on later visits.
		case R.id.img_tip:
			img_tip.setVisibility(View.GONE);
			CommonUtil.savePageFirstFlag("bjpage_isfirst");
			break;

		default:
			break;
		}
	}

	/**
	 * 动态切换ImageView的图片资源和TextView的颜色
	 */
	private void swtichImgResourceAndTextColor(int selPosition) {
		// 1 gives the up icon and up texts the highlight colour, with down in black; 2 does the
		// reverse; any other value changes nothing.
		if (selPosition == 1) {
			img_up.setImageResource(R.drawable.icon_up_big);
			img_down.setImageResource(R.drawable.icon_down_big_nor);
			tv_up_count.setTextColor(Color.rgb(38, 158, 168));
			tv_up_pre.setTextColor(Color.rgb(38, 158, 168));
			tv_down_count.setTextColor(Color.BLACK);
			tv_down_pre.setTextColor(Color.BLACK);
		} else if (selPosition == 2) {
			img_up.setImageResource(R.drawable.icon_up_big_nor);
			img_down.setImageResource(R.drawable.icon_down_big);
			tv_up_count.setTextColor(Color.BLACK);
			tv_up_pre.setTextColor(Color.BLACK);

			tv_down_count.setTextColor(Color.rgb(38, 158, 168));
			tv_down_pre.setTextColor(Color.rgb(38, 158, 168));
		}
	}
}
