/*
 * Shows finance news in five tabs, fetching each category page by page through the
 * "query_news_list_info" request, and opens a tapped item in HomeFinanceWebActivity. The category
 * styles come from the RRSOutline list passed in the starting Intent, indexed by tab number 0 to
 * 4. Each successful fetch appends to the shared list behind the adapter and then copies that
 * whole list into a per-tab cache through saveTemp. Switching back to a tab that has a cache shows
 * the cache without a network call. tabNumber and pageIndex are the shared state that the tab
 * buttons, pull-to-refresh and load-more handlers set before calling makeRequest.
 */
package com.cn7782.allbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.RRSItemsAdapter;
import com.cn7782.allbank.dao.RRSDao;
import com.cn7782.allbank.dao.RRSOutline;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.view.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 财经资讯 显示一级分类
 * 
 */
public class HomeFinanceRRSItemsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Intent extra key under which the tapped RRSDao is passed to HomeFinanceWebActivity.
	 */
	public static final String RRS_ITEM = "rrs_item";
	private Context context = HomeFinanceRRSItemsActivity.this;
	private static final String TAG = "coder";

	private Button btn_caijin, btn_gupiao, btn_jijing, btn_licai, btn_qidai;
	private RRSItemsAdapter adapter;
	private XListView listView;
	private ProgressBar progressbar;
	/**
	 * makeRequest sends the style of element number as news_cat, so this list needs an entry for
	 * each tab index from 0 to 4.
	 */
	private List<RRSOutline> rrsOutline;
	private String rrsOutlineStyle;

	/**
	 * Index of the selected tab, from 0 to 4; onSuccess also reads it to drop replies for a tab
	 * that is no longer shown.
	 */
	private int tabNumber = 0; // 默认显示第一个列表
	private int pageIndex = 1;

	private static boolean isFirst = false;
	/**
	 * Per-tab caches filled by saveTemp; a tab button requests again only when its cache is empty.
	 */
	private List<RRSDao> cjList;
	private List<RRSDao> gpList;
	private List<RRSDao> jjList;
	private List<RRSDao> lcList;
	private List<RRSDao> qdList;
	
	private Handler mHandler;
	/**
	 * Rows currently shown; each adapter is built over this same list object, so clearing or
	 * appending changes what the list view shows once the adapter is notified.
	 */
	private List<RRSDao> list = new ArrayList<RRSDao>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.rrs_listview);

		// initClass creates mHandler and the caches, initViews finds the views that initListeners
		// wires up, and getData sends the first request, which needs both.
		initClass();
		initViews();
		initListeners();
		getData();
	}

	/**
	 * 初始化保存各分类内容的list
	 */
	private void initClass() {
		mHandler = new Handler();

		cjList = new ArrayList<RRSDao>();
		gpList = new ArrayList<RRSDao>();
		jjList = new ArrayList<RRSDao>();
		lcList = new ArrayList<RRSDao>();
		qdList = new ArrayList<RRSDao>();
	}

	private void initViews() {
		// 设置标题
		hideBtnRight();
		setTitle("财经资讯");

		btn_caijin = (Button) findViewById(R.id.btn_caijin);
		btn_caijin.setClickable(false);
		btn_gupiao = (Button) findViewById(R.id.btn_gupiao);
		btn_jijing = (Button) findViewById(R.id.btn_jijing);
		btn_licai = (Button) findViewById(R.id.btn_licai);
		btn_qidai = (Button) findViewById(R.id.btn_qidai);

		listView = (XListView) findViewById(R.id.listview);
		// Both pull gestures call back into this activity, through onRefresh and onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position为0时是HeaderView
				if (position != 0) {

					// Position 0 is the XListView header, so data rows start at position 1, and
					// subtracting 1 gives the index in list.
					RRSDao dao = list.get(position - 1);
					Intent intent = new Intent(context,
							HomeFinanceWebActivity.class);
					intent.putExtra(RRS_ITEM, dao);
					context.startActivity(intent);
				}

			}
		});

		// 返回键
		getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_caijin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab resets paging to page 1. An empty cache means that tab has never
				// loaded, so the rows are cleared and page 1 is requested; otherwise the cached
				// rows are shown with no request.
				tabNumber = 0;
				pageIndex = 1;
				if (cjList == null || cjList.size() == 0) {
					clearList();
					makeRequest(tabNumber, pageIndex);
				} else {
					displayTempList(cjList, tabNumber);
				}
			}
		});

		btn_gupiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabNumber = 1;
				pageIndex = 1;
				if (gpList == null || gpList.size() == 0) {
					clearList();
					makeRequest(tabNumber, pageIndex);
				} else {
					displayTempList(gpList, tabNumber);
				}
			}
		});
		btn_jijing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabNumber = 2;
				pageIndex = 1;
				if (jjList == null || jjList.size() == 0) {
					clearList();
					makeRequest(tabNumber, pageIndex);
				} else {
					displayTempList(jjList, tabNumber);
				}
			}
		});
		btn_licai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabNumber = 3;
				pageIndex = 1;
				if (lcList == null || lcList.size() == 0) {
					clearList();
					makeRequest(tabNumber, pageIndex);
				} else {
					displayTempList(lcList, tabNumber);
				}
			}
		});
		btn_qidai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabNumber = 4;
				pageIndex = 1;
				if (qdList == null || qdList.size() == 0) {
					clearList();
					makeRequest(tabNumber, pageIndex);
				} else {
					displayTempList(qdList, tabNumber);
				}
			}
		});
	}

	/**
	 * 将原来显示的信息暂时清空
	 */
	public void clearList() {
		// The tab highlight is changed before the rows are emptied, so the bar and the list switch
		// together.
		changeColor(tabNumber);
		list.clear();
		// 首次加载未成功时还没有适配器
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将保存的数据展示出来
	 * 
	 * @param tempList
	 *            保存的数据容器
	 * @param number
	 *            用于变化颜色
	 */
	public void displayTempList(List<RRSDao> tempList, int number) {
		changeColor(number);
		list.clear();
		// The cache is copied into list rather than shown directly, so later load-more appends
		// leave the cache alone until saveTemp copies them back.
		list.addAll(tempList);
		adapter = new RRSItemsAdapter(context, list);
		listView.setAdapter(adapter);
	}

	/**
	 * 根据点击按钮的不同改变显示颜色
	 * 
	 * @param index
	 */
	public void changeColor(int index) {
		// index follows tabNumber. The selected button gets its pressed drawable, and the left,
		// middle and right shapes follow each button's position. Any other value leaves the
		// backgrounds unchanged.
		switch (index) {
		case 0:
			btn_caijin.setBackgroundResource(R.drawable.nav_left_pressed);
			btn_gupiao.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_jijing.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_licai.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_qidai.setBackgroundResource(R.drawable.nav_right_normal);
			break;
		case 1:
			btn_caijin.setBackgroundResource(R.drawable.nav_left_normal);
			btn_gupiao.setBackgroundResource(R.drawable.nav_mid_pressed);
			btn_jijing.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_licai.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_qidai.setBackgroundResource(R.drawable.nav_right_normal);
			break;
		case 2:
			btn_caijin.setBackgroundResource(R.drawable.nav_left_normal);
			btn_gupiao.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_jijing.setBackgroundResource(R.drawable.nav_mid_pressed);
			btn_licai.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_qidai.setBackgroundResource(R.drawable.nav_right_normal);
			break;
		case 3:
			btn_caijin.setBackgroundResource(R.drawable.nav_left_normal);
			btn_gupiao.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_jijing.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_licai.setBackgroundResource(R.drawable.nav_mid_pressed);
			btn_qidai.setBackgroundResource(R.drawable.nav_right_normal);
			break;
		case 4:
			btn_caijin.setBackgroundResource(R.drawable.nav_left_normal);
			btn_gupiao.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_jijing.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_licai.setBackgroundResource(R.drawable.nav_mid_normal);
			btn_qidai.setBackgroundResource(R.drawable.nav_right_pressed);
			break;
		}
	}

	/**
	 * 获取提交过来的数据
	 */
	private void getData() {
		Intent intent = getIntent();
		if (intent.hasExtra(HomeFinanceRRSActivity.RRS_OUTLINE_ITEM)) {
			rrsOutline = (List<RRSOutline>) intent
					.getSerializableExtra(HomeFinanceRRSActivity.RRS_OUTLINE_ITEM);
			tabNumber = 0;
		}

		// The first request always targets tab 0, page 1, and needs the rrsOutline list read
		// above.
		makeRequest(0, 1);
	}

	private void makeRequest(final int number, final int pageNumber) {
		JSONObject jsonObject = new JSONObject();
		try {

			// For example, tab 2 sends rrsOutline.get(2).getStyle(). If building the JSON fails,
			// the error is only printed and the request still goes out with whatever fields were
			// already put.
			jsonObject.put("news_cat", rrsOutline.get(number).getStyle());
			jsonObject.put("page_index", pageNumber + "");
			// onLoadMore's page arithmetic assumes this page size of 10.
			jsonObject.put("page_num", "10");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (CheckNetUtil.isNetworkAvailable(context)) {
			AsyncHttpClientUtil.request("query_news_list_info", jsonObject,
					new AsyncHttpResponseHandler() {
						// 开始加载
						@Override
						public void onStart() {
							progressbar.setVisibility(View.VISIBLE);
						}

						// 获取数据成功会调用这里
						@Override
						public void onSuccess(String content) {
							// 已切换到别的栏目时不再显示这一栏目的回复
							if (number != tabNumber) {
								// number is the tab captured when the request was sent, while
								// tabNumber is read when the reply arrives.
								return;
							}
							try {
								String common_return = JsonUtil
										.getCommonReturn(content);
								if ("true".equals(common_return)) {
									// The check runs before addAll, because after a non-empty page
									// the list is never empty. This local shadows the static field
									// of the same name.
									boolean isFirst = false;

									if (list != null && list.size() == 0) {
										isFirst = true;
									}

									List<RRSDao> tempList = JSONParamUtil
											.parseNewsList(new JSONObject(
													content));
									// A null or empty parse is treated as the end of the data, and
									// the rows and caches are left unchanged.
									if (tempList == null
											|| tempList.size() == 0) {
										ToastUtil.showMessage(context,
												"已加载全部内容了");

									} else {
										list.addAll(tempList);
										if (isFirst) { // 列表原为空时新建适配器，否则只通知更新
											adapter = new RRSItemsAdapter(
													context, list);
											listView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
										onLoad();
										// The whole shown list, not just the new page, replaces
										// the cache of the category whose style matches.
										saveTemp(
												rrsOutline.get(number)
														.getStyle(), list);

									}

								} else {
									ToastUtil.showMessage(context,
											"出错了，请重试");
								}
							} catch (final Exception ex) {
								ex.printStackTrace();
							}

						};

						@Override
						public void onFinish() {
							// AsyncHttpResponseHandler calls onFinish after both success and
							// failure, so the progress bar and pull headers are reset either way.
							onLoad();
						}
					});
		} else {
			ToastUtil.showMessage(context, "当前网络不可用");
			onLoad(); // 隐藏进度条
		}
	}

	// 加载结束，恢复列表状态
	private void onLoad() {
		// Refresh and load-more also call this directly, right after makeRequest and before the
		// reply arrives.
		progressbar.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setClickable(true);
	}

	/**
	 * 将已经加载的RRS 放到对应 种类的list中，若再访问某一类，可以将其直接显示 从而减少访问网络的次数
	 * 
	 * @param type
	 * @param tempList
	 */
	private void saveTemp(String type, List<RRSDao> tempList) {
		// The cache is chosen by the first letter from a to e that the style contains, checked in
		// that order. A style with none of these letters is not cached, and one with several goes
		// to the earliest match.
		if (type.contains("a")) {
			cjList.clear();
			cjList.addAll(tempList);
		} else if (type.contains("b")) {
			gpList.clear();
			gpList.addAll(tempList);
		} else if (type.contains("c")) {
			jjList.clear();
			jjList.addAll(tempList);
		} else if (type.contains("d")) {
			lcList.clear();
			lcList.addAll(tempList);
		} else if (type.contains("e")) {
			qdList.clear();
			qdList.addAll(tempList);
		}
	}

	@Override
	public void onRefresh() {
		// Row clicks are disabled during a refresh; onLoad enables them again.
		listView.setClickable(false);
		// After 2000 ms the rows are cleared, page 1 of the current tab is requested, and a new
		// adapter is set over the empty list. If the list is still empty when the reply arrives,
		// onSuccess sets yet another adapter.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex = 1;
				// 设置pageIndex 重新显示，现将原先数据清除
				list.clear();
				makeRequest(tabNumber, pageIndex);
				adapter = new RRSItemsAdapter(context, list);
				listView.setAdapter(adapter);

				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		// 实现加载 添加到列表中
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (list != null) {
					// With 20 rows, 20 % 10 == 0, so page 20 / 10 + 1 = 3 is requested. With 15
					// rows, page 15 / 10 + 2 = 3 is requested. With 0 rows, page 1 is requested.
					if (list.size() % 10 == 0) { // 10条数据
													// 点击加载更多时，加载下一页数据
						pageIndex = (list.size() / 10) + 1;
					} else
						pageIndex = (list.size() / 10) + 2;
					makeRequest(tabNumber, pageIndex);
					onLoad();
				}
			}
		}, 2000);
	}
}
