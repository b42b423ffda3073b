/*
 * Shows a bank ranking built from review statistics. The bank list comes from the ACache entry
 * "all_bank" or the local database, and all its bank codes are sent in one request to the
 * rate-info service. A successful reply is parsed into BankRank rows kept in allBankRankBase,
 * while allBankRank holds the at most 20 rows currently shown. Each of the three header views
 * re-sorts by positive rate, vote count or message count and alternates direction through its own
 * flag. Tapping a row opens BankPJActivity for the matching Bank.
 */
package com.cn7782.allbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.HomeBankRankListAdapter;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.BankRank;
import com.cn7782.allbank.model.BankRate;
import com.cn7782.allbank.util.ACache;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.ComparatorBankRankGood;
import com.cn7782.allbank.util.ComparatorBankRankMessage;
import com.cn7782.allbank.util.ComparatorBankRankVote;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** 银行排行榜 **/
public class HomeBankRankActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "coder";
	private static final int QUERY_ALL_DATA = 1;
	private LinearLayout llTitle;
	private TextView positiveScale;// 好评率
	private TextView voteNumber;// 评价人数
	private TextView messageNumber;// 点评数

	private ProgressBar progressbar;
	private ListView listView;
	
	private Context context = this;

	private HomeBankRankListAdapter adapter;
	
	/**
	 * Each flag picks the direction of the next tap on its header and is flipped by the sort it
	 * runs; true calls the variant without Desc.
	 */
	private boolean sortGoodType = true;
	private boolean sortVoteType = true;
	private boolean sortMessageType = true;

	/**
	 * Bank list whose codes are sent to the server and whose entries are passed to the detail
	 * screen.
	 */
	List<Bank> allBank = null; // 所有银行

	/**
	 * Rows currently shown, at most 20; each sort replaces it with a new list.
	 */
	List<BankRank> allBankRank;// 所有银行排行

	/**
	 * Every parsed row; the vote and message sorts reorder this list in place before cutting it
	 * down to 20.
	 */
	List<BankRank> allBankRankBase;// 基础数据

	private BankDaoImpl bankDaoImpl;
	private ACache aCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.notice_listview);
		initClass();
		initViews();
		initListeners();
		initListView();// 初始化listView
	}

	private void initViews() {
		setTitle("银行排行榜");
		llTitle = (LinearLayout) findViewById(R.id.ll_title);
		llTitle.setVisibility(View.VISIBLE);
		positiveScale = (TextView) findViewById(R.id.positive_scale);
		positiveScale.setOnClickListener(this);
		// The headers stay unclickable until the reply arrives, because every sort reads
		// allBankRankBase, which is null before then.
		positiveScale.setClickable(false);
		voteNumber = (TextView) findViewById(R.id.vote_number);
		voteNumber.setOnClickListener(this);
		voteNumber.setClickable(false);
		messageNumber = (TextView) findViewById(R.id.message_number);
		messageNumber.setOnClickListener(this);
		messageNumber.setClickable(false);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		listView = (ListView) findViewById(R.id.listview_notice);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转评论
				int index = getBankNameIndex(allBankRank.get(position)
						.getBankName());
				// Rows store the bank code as their name, so getBankNameIndex matches it against
				// each Bank's code to find the Bank that BankPJActivity receives.
				Bank bank = allBank.get(index);
				Intent detailIntent = new Intent(context,
						BankPJActivity.class);
				detailIntent.putExtra("bank", bank);
				startActivity(detailIntent);
			}
		});
		getBtnLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		hideBtnRight();
	}

	private void initClass() {
		aCache = ACache.get(context);
		bankDaoImpl = new BankDaoImpl(context);
	}

	private void initListView() {
		// 在缓存和本地数据库都读取allBank
		getAllBank();
		// 获得allBankRank
		queryBankRank();
	}

	// 在缓存和本地数据库都读取allBank
	@SuppressWarnings("unchecked")
	private void getAllBank() {
		// Cache first; a missing or empty cached list falls back to BankDaoImpl.find.
		allBank = (List<Bank>) aCache.getAsObject("all_bank");
		if (allBank == null || allBank.size() == 0) {
			allBank = bankDaoImpl.find();
		}
	}

	/** 查詢点评列表 */
	public void queryBankRank() {
		if (allBank != null && allBank.size() != 0) {
			// Every code is followed by a comma, so codes X and Y give "X,Y,".
			StringBuffer sb = new StringBuffer();// 拼装全部银行代码
			for (int i = 0; i < allBank.size(); i++) {
				sb.append(allBank.get(i).getBankNameCode());
				sb.append(",");
			}
			try {
				// Without a network, no request is sent and only a toast is shown.
				if (CheckNetUtil.isNetworkAvailable(context)) {
					JSONObject obj = new JSONObject();
					obj.put("bank_code", sb.toString());
					obj.put("is_need_comment_count", "1");
					// 请求所有银行的点评统计
					AsyncHttpClientUtil.request(
							RequestConstant.BANK_QUERY_RATE_INFO, obj,
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									progressbar.setVisibility(View.VISIBLE);
									super.onStart();
								}

								@Override
								public void onSuccess(String content) {
									try {
										LogUtil.i(TAG, "onSuccess");
										LogUtil.i(TAG, "onSuccess》结果》" + content);
										String common_return = JsonUtil
												.getCommonReturn(content);
										// Rows are built only when JsonUtil reports a "true"
										// common return; any other value leaves the list unchanged
										// and shows no message.
										if ("true".equals(common_return)) {
											JSONObject json = new JSONObject(
													content);
											List<BankRate> bankRate = JSONParamUtil
													.parseBankRateList(json);
											LogUtil.i(TAG, "bankRate>>"
													+ bankRate.size());
											// allBankRankBase must be set before sortGoodScale,
											// which starts from sortVoteNumber and reads that
											// list.
											allBankRankBase = processToBankRank(bankRate);
											allBankRank = allBankRankBase; // 默认好评率排序
											sortGoodScale();
											freshList();
											
											voteNumber.setClickable(true);
											positiveScale.setClickable(true);
											messageNumber.setClickable(true);
										}
									} catch (Exception e) {
										// Parse errors land here, including a
										// NumberFormatException from processToBankRank when a
										// count is not an integer.
										ToastUtil.showMessage(context, "查询出错，请重试");
									}
									super.onSuccess(content);
								}

								@Override
								public void onFinish() {
									// onFinish hides the progress bar whether the request
									// succeeded or failed.
									progressbar.setVisibility(View.GONE);
									super.onFinish();
								}
							});
				} else {
					ToastUtil.showMessage(context, "当前网络不可用");
					progressbar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
		} else {
			ToastUtil.showMessage(context, "查询出错，请重试");
		}
	}

	// 处理json解析到的数据
	private List<BankRank> processToBankRank(List<BankRate> bankRate) {
		List<BankRank> brList = new ArrayList<BankRank>();
		for (int i = 0; i < bankRate.size(); i++) {
			BankRank bankRank = new BankRank();
			BankRate br = bankRate.get(i);
			// The bank code, not a display name, becomes the row's name; getBankNameIndex relies
			// on this.
			String name = br.getBank_code();
			String messageNum = br.getRate_reply_number();
			// rate_all_1 counts as good votes and rate_all_0 as bad. With 30 good and 10 bad,
			// voteNum is 40 and goodRate is 0.75, stored as "0.75". Zero votes count as 0.
			int goodNum = Integer.parseInt(br.getRate_all_1());
			int badNum = Integer.parseInt(br.getRate_all_0());
			int voteNum = goodNum + badNum;
			float goodRate = voteNum == 0 ? 0 : (float) goodNum / (float) voteNum;

			bankRank.setBankName(name);
			// The rate is stored as the float's string form, e.g. "0.75", not as a percentage.
			bankRank.setPositiveScale(goodRate + "");
			bankRank.setVoteNumber(voteNum + "");
			bankRank.setMessageNumber(messageNum);

			brList.add(bankRank);
		}
		return brList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positive_scale:
			if (sortGoodType) {
				sortGoodScale();
			} else {
				sortGoodScaleDesc();
			}
			freshList();
			// Styles are reset before the clicked header is highlighted; the other order would
			// wipe out the highlight.
			clearAllViewBG();
			positiveScale.setBackgroundResource(R.drawable.title_bg_line);
			positiveScale.setTextColor(getResources().getColor(R.color.common_main_color));
			break;
		case R.id.vote_number:
			if (sortVoteType) {
				sortVoteNumber();
			} else {
				sortVoteNumberDesc();
			}
			freshList();
			clearAllViewBG();
			voteNumber.setBackgroundResource(R.drawable.title_bg_line);
			voteNumber.setTextColor(getResources().getColor(R.color.common_main_color));
			break;
		case R.id.message_number:
			if (sortMessageType ) {
				sortMessageNum();
			} else {
				sortMessageNumDesc();
			}
			freshList();
			clearAllViewBG();
			messageNumber.setBackgroundResource(R.drawable.title_bg_line);
			messageNumber.setTextColor(getResources().getColor(R.color.common_main_color));
			break;
		default:
			break;
		}
	}

	// 清除所有按钮的背景
	private void clearAllViewBG() {
		positiveScale.setBackgroundResource(R.drawable.title_bg_new);
		positiveScale.setTextColor(getResources().getColor(R.color.black));
		voteNumber.setBackgroundResource(R.drawable.title_bg_new);
		voteNumber.setTextColor(getResources().getColor(R.color.black));
		messageNumber.setBackgroundResource(R.drawable.title_bg_new);
		messageNumber.setTextColor(getResources().getColor(R.color.black));
	}

	// 刷新listview
	public void freshList() {
		// A new adapter is built on each refresh because the sorts replace allBankRank with a new
		// list instead of changing the old one.
		adapter = new HomeBankRankListAdapter(context, allBankRank, allBank);
		listView.setAdapter(adapter);
	}

	// 保留两位小数
	public static String formatTwoPoint(float Fnum) {
		// Zero returns a fixed "0.00"; other values use the pattern "#.00", which always prints
		// two decimals, e.g. 3.5 gives "3.50".
		if (Fnum == 0) {
			return "0.00";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			return df.format(Fnum);
		}
	}

	/** 好评率排序 */
	private void sortGoodScale() {
		// Starts from the 20 rows chosen by sortVoteNumber and ranks only those by rate; this also
		// sets sortVoteType to false, so the next tap on the vote header runs sortVoteNumberDesc.
		sortVoteNumber();
		ComparatorBankRankGood comparator = new ComparatorBankRankGood();
		Collections.sort(allBankRank, comparator);
		LogUtil.i(TAG, "sortGoodScale>>allBankRank " + allBankRank.size());

		List<BankRank> temp = new ArrayList<BankRank>();
		// Copying from the end reverses the comparator's order; the next tap on this header keeps
		// that order through sortGoodScaleDesc.
		for (int i = allBankRank.size() - 1; i > -1; i--) {
			LogUtil.i(TAG, "allBankRank 2>>" + allBankRank.get(i).getPositiveScale());
			temp.add(allBankRank.get(i));
		}
		allBankRank = temp;
		sortGoodType = false;
	}
	
	/** 好评率排序 */
	private void sortGoodScaleDesc() {
		sortVoteNumber();
		ComparatorBankRankGood comparator = new ComparatorBankRankGood();
		Collections.sort(allBankRank, comparator);
		LogUtil.i(TAG, "sortGoodScaleDesc>>allBankRank " + allBankRank.size());

		List<BankRank> temp = new ArrayList<BankRank>();
		// Plain copy in the comparator's order, the reverse of sortGoodScale.
		for (int i = 0; i < allBankRank.size(); i++) {
			LogUtil.i(TAG, "allBankRank 2>>" + allBankRank.get(i).getPositiveScale());
			temp.add(allBankRank.get(i));
		}
		allBankRank = temp;
		sortGoodType = true;
	}

	/** 评价人数排序,取前20条 */
	private void sortVoteNumber() {
		ComparatorBankRankVote comparator = new ComparatorBankRankVote();
		Collections.sort(allBankRankBase, comparator);
		List<BankRank> tempList = new ArrayList<BankRank>();
		// Takes the last 20 entries after sorting, from last to first; all of them when there are
		// fewer.
		for (int i = allBankRankBase.size() - 1; i >= 0 && i > allBankRankBase.size() - 21; i--) {
			// With 25 rows, i runs from 24 down to 5, giving 20 rows; with 8 rows it runs from 7
			// down to 0.
			tempList.add(allBankRankBase.get(i));
		}
		allBankRank = tempList;
		sortVoteType = false;
	}
	
	/** 评价人数排序,取前20条 */
	private void sortVoteNumberDesc() {
		ComparatorBankRankVote comparator = new ComparatorBankRankVote();
		Collections.sort(allBankRankBase, comparator);
		List<BankRank> tempList = new ArrayList<BankRank>();
		// Same last 20 entries as sortVoteNumber, but in sorted order.
		for (int i = Math.max(0, allBankRankBase.size() - 20); i < allBankRankBase.size(); i++) {
			// With 25 rows this copies indices 5 to 24, the same rows as sortVoteNumber in the
			// opposite order.
			tempList.add(allBankRankBase.get(i));
		}
		allBankRank = tempList;
		sortVoteType = true;
	}

	/** 点评数排序,取前20条 */
	private void sortMessageNum() {
		ComparatorBankRankMessage comparator = new ComparatorBankRankMessage();
		Collections.sort(allBankRankBase, comparator);
		List<BankRank> tempList = new ArrayList<BankRank>();
		// Last 20 entries by message count, from last to first; all of them when there are fewer.
		for (int i = allBankRankBase.size() - 1; i >= 0 && i > allBankRankBase.size() - 21; i--) {
			// Same cut as sortVoteNumber: 25 rows give indices 24 down to 5.
			tempList.add(allBankRankBase.get(i));
		}
		allBankRank = tempList;
		sortMessageType = false;
	}
	
	/** 点评数排序,取前20条 */
	private void sortMessageNumDesc() {
		ComparatorBankRankMessage comparator = new ComparatorBankRankMessage();
		Collections.sort(allBankRankBase, comparator);
		List<BankRank> tempList = new ArrayList<BankRank>();
		// Last 20 entries by message count in sorted order.
		for (int i = Math.max(0, allBankRankBase.size() - 20); i < allBankRankBase.size(); i++) {
			// Same rows as sortMessageNum in the opposite order; Math.max keeps the start at 0
			// when there are fewer than 20 rows.
			tempList.add(allBankRankBase.get(i));
		}
		allBankRank = tempList;
		sortMessageType = true;
	}
	
	/** 通过BankNameCode取得银行在allBank中的index **/
	public int getBankNameIndex(String bankName) {
		// Linear scan that returns the first Bank whose code equals the given value.
		for (int j = 0; j < allBank.size(); j++) {
			// Matches the bank code exactly.
			if (allBank.get(j).getBankNameCode().equals(bankName)) {
				return j;
			}
		}
		return 1;
	}
}
