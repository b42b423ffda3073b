/*
 * Shows the user's bank cards in a ViewPager, with a search page at each end, and under the
 * current card a list of phone and query functions for that bank. Startup runs in a fixed order:
 * findViewById shows a loading dialog and starts insertData on a worker thread. The handler then
 * builds the card pages, starts findAllBankDatasFromDB to fill the search data, and calls loadData
 * to attach cached and then server rates. usedAndAddedBanks holds the card order, and fragments
 * mirrors it with one extra page at each end, so page i + 1 shows bank i. Worker threads only pass
 * lists or strings back through Message objects, and the handler applies them to the views.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn7782.allbank.AppManager;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.fragment.CardFragment;
import com.cn7782.allbank.adapter.CardFragmentAdpater;
import com.cn7782.allbank.adapter.FunctionItemAdapter;
import com.cn7782.allbank.adapter.SearchDataAdapter;
import com.cn7782.allbank.config.FileCacheConfig;
import com.cn7782.allbank.constrant.BankFunIDConstants;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.data.DataSource;
import com.cn7782.allbank.db.MyDBHelper;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.BankFunctionItem;
import com.cn7782.allbank.model.BankPhoneNum;
import com.cn7782.allbank.model.BankRate;
import com.cn7782.allbank.util.ACache;
import com.cn7782.allbank.util.AlarmSetUpdateUtil;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.EventReportUtil;
import com.cn7782.allbank.util.FileCacheUtil;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.PageAgent;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主界面
 * 
 **/
public class MyMainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult; find() starts AddBankActivity with ADDBRRAND.
	 */
	private static final int VIEWOTHERBRAND = 1;
	private static final int ADDBRRAND = 2;
	private static final int VIEWPOI_REQUESTCODE = 3;
	/**
	 * Message codes for the handler; they are compared with ==, so their distinct bit values are
	 * not combined anywhere.
	 */
	private static final int INSERT_FINDUSED_TASK = 0x01;
	private static final int FINDALL_TASK = 0x02;
	private static final int QUERY_DATA_FROM_FILECACHE_TASK = 0x04;
	private ImageView img_splash;
	private ImageButton btn_slide, btn_search;
	ViewPager viewPager;

	private EditText at_search;

	/**
	 * Bank names handed to the search adapter, appended in the FINDALL_TASK branch of the handler.
	 */
	private List<String> listStr;

	CardFragmentAdpater cardFragmentAdpater;
	/**
	 * Search candidates: the used banks first, then the entries of the full list from index 21
	 * onward.
	 */
	private List<Bank> allBanks = new ArrayList<Bank>();
	/**
	 * Card order shown in the pager; the bank at index i is on page i + 1, because page 0 is the
	 * leading search page.
	 */
	private List<Bank> usedAndAddedBanks = new ArrayList<Bank>();
	/**
	 * Full bank list searched for the bank named in the INTENT_BANK_NAME extra.
	 */
	private List<Bank> allListBanks = new ArrayList<Bank>();
	private BankDaoImpl bankDaoImpl;
	private ACache aCache;
	private TextView notice_tip;

	/**
	 * Trimmed bank name to Bank, filled from the full list; find() only accepts exact trimmed
	 * names present here.
	 */
	private Map<String, Bank> allBankMap;

	SearchDataAdapter searchDataAdapter;

	View main_search;
	ListView lv_datas;
	ListView lv_searchs;
	LinearLayout ly_searchdata;
	/**
	 * Always rebuilt as one search page (CardFragment(true)), then one card per bank, then a
	 * second search page, so its size is the bank count plus two.
	 */
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Intent extra key; its value is matched against card names when the cards are first built.
	 */
	public static final String INTENT_BANK_NAME = "CK";

	/**
	 * Index of the selected pager page, written by onPageSelected and by the handler; rebuilds use
	 * it to restore the page.
	 */
	int selPosition;
	private Dialog progressbar;
	/**
	 * Read on the insertData worker thread from the "is_first_start_V37" preference.
	 */
	private boolean is_first_start;
	private SharedPreferences preferences;
	ImageButton btn_pre, btn_next;

	/**
	 * Bank code to drawable id, used to give cards their icons; replaced in findViewById.
	 */
	private Map<String, Integer> imageIconMap = new HashMap<String, Integer>();

	FunctionItemAdapter functionItemAdapter;
	private ImageView img_tip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setData runs before findViewById because findViewById starts insertData, whose thread
		// reads aCache.
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setData();
		setContentView(R.layout.mymainv3);
		findViewById();
		setListener();

		// 请求定位信息 由于定位需要一定时间 所以在首页启动时开始定位 然后在主界面使用锁屏界面的时候 来获得最新的位置信息

		BaseApplication.getInstance().requestLocationInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs only the part of the class name from its last dot, e.g. ".MyMainActivity".
		String className = this.getClass().getName();
		LogUtil.trace(Log.DEBUG, "coder",
				"this.getClass().getName():"
						+ className.substring(className.lastIndexOf(".")));
		PageAgent.onResume(this);
		MobclickAgent.onResume(this);

		// Redraws the function list of the current card, if one has been built.
		if (functionItemAdapter != null) {
			Log.i("coder", "adapter刷新");
			functionItemAdapter.notifyDataSetChanged();
		}

		// 升级提醒时间 不设置 则没有提醒
		long triggerTime = System.currentTimeMillis() + 20L * 24 * 60 * 60
				* 1000;
		// Cancelling id 1111 before scheduling again keeps one pending reminder, so each resume
		// pushes it 20 days ahead (20 × 24 × 60 × 60 × 1000 = 1,728,000,000 ms, computed in long).
		AlarmSetUpdateUtil.cancelLocalNotification(MyMainActivity.this, 1111);
		AlarmSetUpdateUtil.setAlarmTime(MyMainActivity.this, triggerTime, 1111,
				"工作别太辛苦，别太累，出去逛逛街，旅旅游，放松一下吧!");
		Log.i("coder", "20天提醒：" + new Date(triggerTime).toLocaleString());

		// 离开首页超过5分钟则更新一次数据
		long lastTime = SharepreferenceUtil.getHomeLastTime();
		// Data is reloaded only if more than 5 minutes (300,000 ms) passed since the last saved
		// time. Example: saved 1,000,000, now 1,400,000 gives 400,000 − 300,000 = 100,000 > 0, so
		// loadData runs.
		long nowTime = System.currentTimeMillis();

		long betweenTime = nowTime - lastTime - 5 * 60 * 1000;
		Log.i("coder", "当前时间与上次时间比较值：" + betweenTime);
		// Both branches save the current time, so the five minutes count from the last resume, not
		// from the last reload.
		if (betweenTime > 0) {
			loadData();
			SharepreferenceUtil.saveHomeLastTime(nowTime);
		} else {
			SharepreferenceUtil.saveHomeLastTime(nowTime);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		PageAgent.onPause(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * No-argument helper, separate from Activity.findViewById(int): looks up views, shows the
	 * loading dialog and starts the first data load.
	 */
	private void findViewById() {
		img_splash = (ImageView) findViewById(R.id.img_splash);
		img_tip = (ImageView) findViewById(R.id.img_tip);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		btn_pre = (ImageButton) findViewById(R.id.btn_pre);
		btn_next = (ImageButton) findViewById(R.id.btn_next);
		main_search = findViewById(R.id.mymain_search);

		// The back and search buttons are looked up inside the included search bar view.
		btn_slide = (ImageButton) main_search.findViewById(R.id.btn_slide);
		btn_slide.setImageResource(R.drawable.main_activity_back);

		btn_search = (ImageButton) main_search.findViewById(R.id.btn_search);
		notice_tip = (TextView) findViewById(R.id.notice_tip);
		at_search = (EditText) findViewById(R.id.at_search);
		lv_datas = (ListView) findViewById(R.id.lv_datas);
		ly_searchdata = (LinearLayout) findViewById(R.id.ly_searchdata);
		lv_searchs = (ListView) findViewById(R.id.lv_searchs);

		// The dialog stays up until the FINDALL_TASK branch of the handler cancels it.
		progressbar = ProgressDialogUtil.createLoadingDialog(this, "加载中，请稍等...");
		if (progressbar != null && !progressbar.isShowing()) {
			progressbar.show();
		}

		// Fresh lists and map replace the field initialisers before any worker thread fills them.
		allBanks = new ArrayList<Bank>();
		usedAndAddedBanks = new ArrayList<Bank>();
		allBankMap = new HashMap<String, Bank>();
		listStr = new ArrayList<String>();

		preferences = BaseApplication.getInstance().preferences;
		bankDaoImpl = new BankDaoImpl(this);
		// Must follow the preferences and bankDaoImpl assignments, since the started thread reads
		// both.
		insertData();

		imageIconMap = GlobalConstant.getImageIconMap();
	}

	private void setData() {
		// Created here because insertData and findAllBankDatasFromDB read and write this cache
		// from worker threads.
		aCache = ACache.get(this);

		FileCacheConfig.init();

		// 直接使用umeng的api,监听未捕获的异常
		MobclickAgent.onError(this);

	}

	/**
	 * Rebuilds the function list for the bank on the selected card, with a new adapter on each
	 * call. The length() checks expect these string getters to return non-null values.
	 */
	public void setCurrentPhoneNumData(Bank currentBank) {

		// 如果正在输入文字，则隐藏键盘
		CommonUtil.hideInput(MyMainActivity.this, at_search);
		// 拨打电话功能
		List<BankPhoneNum> bankPhoneNums = new ArrayList<BankPhoneNum>();
		// 第一个添加的是 普通的电话

		BankPhoneNum telBankPhoneNum = new BankPhoneNum();
		telBankPhoneNum.setType("tel");
		telBankPhoneNum.setPhoneNum(currentBank.getBankTel());
		bankPhoneNums.add(telBankPhoneNum);

		// /第二个添加的是 信用卡热线
		if (currentBank.getBankCreditTel().length() != 0) {

			BankPhoneNum creditBankPhoneNum = new BankPhoneNum();
			creditBankPhoneNum.setType("creditTel");
			// Dashes and spaces are removed, so "400-820 1234" becomes "4008201234".
			String creditTelStr = currentBank.getBankCreditTel()
					.replace("-", "").replace(" ", "");
			creditBankPhoneNum.setPhoneNum(creditTelStr);
			bankPhoneNums.add(creditBankPhoneNum);

		}

		List<BankFunctionItem> bankFunctionItems = new ArrayList<BankFunctionItem>();

		bankFunctionItems.add(new BankFunctionItem(getString(R.string.fun1),
				currentBank.getEmergencyTel(), R.drawable.icon_emergency,
				BankFunIDConstants.FUNID_EMERGENCY));

		// 信用卡热线优先
		if (CommonUtil.hasCreditTel(currentBank)) {
			bankFunctionItems.add(new BankFunctionItem(
					getString(R.string.fun7), currentBank.getBankCreditTel(),
					R.drawable.icon_card, BankFunIDConstants.FUNID_CREDITTEL));
		} else if (currentBank.getBankTel().length() != 0) {
			bankFunctionItems.add(new BankFunctionItem(
					getString(R.string.fun5), currentBank.getBankTel(),
					R.drawable.icon_tel, BankFunIDConstants.FUNID_BANKTEL));
		}
		bankFunctionItems.add(new BankFunctionItem(getString(R.string.fun3),
				currentBank.getBankTel(), R.drawable.icon_point,
				BankFunIDConstants.FUNID_POINT));
		bankFunctionItems.add(new BankFunctionItem(getString(R.string.fun4),
				currentBank.getBankTel(), R.drawable.icon_money,
				BankFunIDConstants.FUNID_ATM));

		if (CommonUtil.hasCreditTel(currentBank)) {
			bankFunctionItems
					.add(new BankFunctionItem(getString(R.string.fun11),
							currentBank.getBankTel(),
							R.drawable.creditcard_tip,
							BankFunIDConstants.FUNID_CREDITHHTIP));
			if (currentBank.getBankTel().length() != 0) {
				bankFunctionItems.add(new BankFunctionItem(
						getString(R.string.fun5), currentBank.getBankTel(),
						R.drawable.icon_tel, BankFunIDConstants.FUNID_BANKTEL));
			}
		}

		// The rows below are added only when the bank has the matching number or SMS format.
		if (currentBank.getPersonServiceTel().length() != 0) {
			bankFunctionItems.add(new BankFunctionItem(
					getString(R.string.fun2), currentBank.getPersonServiceTel(),
					R.drawable.icon_person_tel,

				BankFunIDConstants.FUNID_PERSONSERVICE));

		}

		if (currentBank.getCreditcardQueryFormat().length() != 0) {
			bankFunctionItems
					.add(new BankFunctionItem(
							getString(R.string.fun6),
							currentBank.getCreditcardQueryFormat(),
							R.drawable.icon_card_check,

							BankFunIDConstants.FUNID_CREDITQUER));
		}

		if (currentBank.getSmsRemainFormat().length() != 0) {

			bankFunctionItems.add(new BankFunctionItem(
					getString(R.string.fun8), currentBank.getSmsRemainFormat(),
					R.drawable.icon_sms, BankFunIDConstants.FUNID_BANKQUERY));
		}

		if (currentBank.getCreditCardJFFormat().length() != 0) {

			bankFunctionItems.add(new BankFunctionItem(
					getString(R.string.fun9), currentBank
							.getCreditCardJFFormat(),
					R.drawable.icon_jifenquery, BankFunIDConstants.FUNID_CREDITJFQUERY));
		}

		// The website row is always last.
		bankFunctionItems.add(new BankFunctionItem(getString(R.string.fun10),
				currentBank.getBankWebUrl(), R.drawable.icon_www,
				BankFunIDConstants.FUNID_WWW));
		functionItemAdapter = new FunctionItemAdapter(MyMainActivity.this,
				bankFunctionItems, currentBank);

		lv_datas.setAdapter(functionItemAdapter);

	}

	private void setListener() {
		btn_slide.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		img_tip.setOnClickListener(this);

		// Giving the search box focus opens the search panel.
		at_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					ly_searchdata.setVisibility(View.VISIBLE);
				}

			}
		});
		// 搜索栏的搜索数据
		at_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.e("coder", "---addTextChangedListener-----");

				if (searchDataAdapter != null) {
					LogUtil.e("coder", "----filter----");
					searchDataAdapter.getFilter().filter(
							at_search.getText().toString());
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				CommonUtil.clearFocus(at_search);

				LogUtil.d("coder", "  setOnPageChangeListener position:"
						+ position);

				LogUtil.d("coder", "  fragments.size():" + fragments.size());

				// Page 0 and the last page are search pages; any other page p shows bank p − 1.
				// Example: 3 banks give 5 pages, page 2 shows bank index 1, and pages 0 and 4 open
				// search.
				selPosition = position;

				if (selPosition != (fragments.size() - 1) && selPosition != 0) {
					// 中间的

					LogUtil.d("coder", "-----中间的----");

					at_search.setText("");
					at_search.clearFocus();
					ly_searchdata.setVisibility(View.GONE);
					lv_datas.setVisibility(View.VISIBLE);

					// Uses the index shift from the page to usedAndAddedBanks, which keeps the
					// function list in step with the card.
					setCurrentPhoneNumData(usedAndAddedBanks
							.get(selPosition - 1));
					LogUtil.d("coder", "setOnPageChangeListener  bankName:"
							+ usedAndAddedBanks.get(selPosition - 1)
									.getBankName());

				} else {
					LogUtil.d("coder", "------最后一个和 第一个-----");
					// On a search page the function list is hidden and the search box gets focus
					// with the keyboard forced open.
					lv_datas.setVisibility(View.INVISIBLE);
					ly_searchdata.setVisibility(View.VISIBLE);
					at_search.setFocusableInTouchMode(true);
					at_search.setFocusable(true);
					at_search.requestFocus();

					InputMethodManager inputManager = (InputMethodManager) at_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);

					inputManager.toggleSoftInput(0,
							InputMethodManager.SHOW_FORCED);

				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// Steps back one page; on the first page there is nothing earlier, so the search panel is
		// opened instead.
		btn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.clearFocus(at_search);
				if (selPosition > 0) {
					viewPager.setCurrentItem(selPosition - 1);
				}

				if (selPosition == 0) {
					ly_searchdata.setVisibility(View.VISIBLE);

				}
			}
		});

		// Steps forward one page; on the last page the search panel is opened instead.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonUtil.clearFocus(at_search);
				if (selPosition < (fragments.size() - 1)) {
					viewPager.setCurrentItem(selPosition + 1);
				}

				if (selPosition == fragments.size() - 1) {
					ly_searchdata.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 插入数据
	 */
	private void insertData() {

		// Works on a worker thread and hands the card list to the handler with
		// INSERT_FINDUSED_TASK.
		new Thread() {
			@Override
			public void run() {

				Message msg = handler.obtainMessage();
				msg.what = INSERT_FINDUSED_TASK;

				List<Bank> tempList = new ArrayList<Bank>();

				is_first_start = preferences.getBoolean(
						"is_first_start_V37", true);
				if (is_first_start) {
					// 如果是第一次 则执行清空缓存数据操作
					if (aCache != null) {
						// The cached full list is dropped so later reads come from the reseeded
						// table.
						aCache.remove("all_bank");
					}
					long time1 = System.currentTimeMillis();
					LogUtil.trace(Log.DEBUG, "coder", "time1:" + time1);

					MyDBHelper dbHelper = new MyDBHelper(MyMainActivity.this);
					SQLiteDatabase sqLiteDatabase = dbHelper
							.getWritableDatabase();

					List<String> sqlListStr = DataSource.getSqlList();

					// The delete and every seed statement run in one transaction, so the table is
					// swapped as a whole.
					sqLiteDatabase.beginTransaction();

					sqLiteDatabase.execSQL(" delete from bank");
					for (int i = 0; i < sqlListStr.size(); i++) {
						sqLiteDatabase.execSQL(sqlListStr.get(i));
					}
					sqLiteDatabase.setTransactionSuccessful();
					sqLiteDatabase.endTransaction();

					if (sqLiteDatabase != null) {
						sqLiteDatabase.close();
					}

					long time2 = System.currentTimeMillis();
					LogUtil.trace(Log.DEBUG, "coder", "time2:" + time2);
					LogUtil.trace(Log.DEBUG, "coder", (time2 - time1) + "  ");
					// On a first start the cards are every bank with isAdded = 1.
					tempList = bankDaoImpl.find(null, "isAdded=?",
							new String[] { "1" }, null, null, null, null);
					LogUtil.trace(Log.DEBUG, "coder", "all data size" + tempList.size());
				} else {
					// 只需要需要运行MyMainActivity时，查询出keep为true和add为true的卡
					// 显示出来

					List<Bank> usedBanks;
					// Cached lists are preferred; the database is read only when the cache entry
					// is absent.
					if (aCache.getAsObject("used_bank") != null) {
						usedBanks = (List<Bank>) aCache
								.getAsObject("used_bank");

					} else {
						usedBanks = bankDaoImpl.find(null, "isAdded=? and isUsed=?",
								new String[] { "1", "1" }, null, null, null,
								null);
					}
					tempList.addAll(usedBanks);
					// Half the used-bank count, rounded down, marks where added banks are
					// inserted.
					int startLocation = usedBanks.size() / 2;

					List<Bank> addedBanks;
					if (aCache.getAsObject("add_bank") != null) {
						addedBanks = (List<Bank>) aCache
								.getAsObject("add_bank");
					} else {
						addedBanks = bankDaoImpl.find(null, "isAdded=? and isUsed=?",
								new String[] { "1", "0" }, null, null, null,
								null);
					}
					// 添加的银行插入到常用银行的中间位置之后
					for (int i = 0; i < addedBanks.size(); i++) {

						Bank b = addedBanks.get(i);
						Log.e("coder", "-----brand---" + b.toString());
						// Added banks go after the middle of the used banks. For example, with 5
						// used banks startLocation is 2, so added banks land at indexes 3, 4 and
						// so on. With no used banks they are simply appended.
						tempList.add(Math.min(startLocation + i + 1, tempList.size()), b);
					}

				}
				// An empty list is still sent, so the handler runs on every start.
				msg.obj = tempList;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 查询出所有已经添加使用的和未添加使用的银行
	 */
	private void findAllBankDatasFromDB() {

		// Loads the full bank list on a worker thread, from the "all_bank" cache or from the
		// database when the cache entry is missing or empty, and posts it as FINDALL_TASK.
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = FINDALL_TASK;
				List<Bank> tempList;
				if (aCache.getAsObject("all_bank") == null) {
					tempList = bankDaoImpl.find();
				} else {
					tempList = (List<Bank>) aCache
							.getAsObject("all_bank");
					if (tempList == null || tempList.size() == 0) {
						tempList = bankDaoImpl.find();
					}
				}
				msg.obj = tempList;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 加载网络页面的数据
	 * 
	 */
	private void loadData() {
		// Offline, the cached rate file is parsed directly and no request is made; with no cache
		// file nothing happens.
		if (!CheckNetUtil.isNetworkAvailable(MyMainActivity.this)) {
			// 处理无网络的情况

			if (FileCacheUtil
					.fileIsExist(FileCacheConfig.fileCacheName)) {

				LogUtil.e("coder", "缓存文件存在  从缓存文件中拿");
				String cacheData;

				try {
					cacheData = FileCacheUtil
							.getCacheDataToSDCardFile(FileCacheConfig.fileCacheName);
					LogUtil.e("coder", "cacheData:" + cacheData);

					JSONObject jsonObject = new JSONObject(cacheData);

					parseJsonObject(jsonObject);

				} catch (Exception e1) {}
			}

		} else {

			// Online, the file is read on a worker thread; the handler parses it and then asks the
			// server. If the read yields null, the handler does neither.
			new Thread() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					String cacheData = FileCacheUtil
							.getCacheDataToSDCardFile(FileCacheConfig.fileCacheName);
					msg.obj = cacheData;
					msg.what = QUERY_DATA_FROM_FILECACHE_TASK;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Sends the codes of all card banks, joined by commas, to the rate service. Example: codes A,
	 * B, C give "A,B,C", with no trailing comma.
	 */
	private void queryBankRateInfo() {

		StringBuffer bank_codeSB = new StringBuffer();

		int size = usedAndAddedBanks.size();
		for (int i = 0; i < size; i++) {
			Bank item = usedAndAddedBanks.get(i);
			bank_codeSB.append(item.getBankNameCode());
			if (i != (size - 1)) {
				bank_codeSB.append(",");
			}
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bank_code", bank_codeSB.toString());
			jsonObject.put("my_id", "");
			AsyncHttpClientUtil.request(RequestConstant.BANK_QUERY_RATE_INFO,
					jsonObject, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,
								org.json.JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response",
									"  QUERY_RATE_INFO  response:"
											+ response.toString());
							try {
								String common_return = JsonUtil
										.getCommonReturn(response);
								// Only a response whose common return is "true" replaces the cache
								// file and rebuilds the cards; failures are only logged.
								if ("true".equals(common_return)) {

									// 删除原数据

									FileCacheUtil
											.deleteCacheFile(FileCacheConfig.fileCacheName);

									// 保存数据到缓存文件
									FileCacheUtil
											.saveCacheDataToSDCardFile(
													FileCacheConfig.fileCacheName,
													response.toString());

									// 获得数据 放入集合
									parseJsonObject(response);
								}
							} catch (Exception e) {}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LogUtil.e("coder", "onFailure" + content
									+ error.toString());
						}

						@Override
						public void onFinish() {
							LogUtil.d("coder", "----onFinish---");

							super.onFinish();
						}
					});
		} catch (Exception e) {}
	}

	/**
	 * Adds the leading search page; every rebuild calls it right after clearing fragments.
	 */
	private void addFirstPage() {

		fragments.add(new CardFragment(true));
	}

	/**
	 * Rebuilds every page from usedAndAddedBanks, attaching rates to banks whose code has one.
	 * With duplicate bank codes in the response, the later rate wins in the map.
	 */
	private void parseJsonObject(JSONObject jsonObject) {

		try {
			List<BankRate> bankRates = JSONParamUtil
					.parseBankRateList(jsonObject);
			Map<String, BankRate> map = new HashMap<String, BankRate>();

			for (int i = 0; i < bankRates.size(); i++) {
				map.put(bankRates.get(i).getBank_code(), bankRates.get(i));
			}

			if (bankRates.size() > 0) {
				fragments.clear();
				// 表示有数据
				addFirstPage();
				for (int i = 0; i < usedAndAddedBanks.size(); i++) {
					if (map.containsKey(usedAndAddedBanks.get(i)
							.getBankNameCode())) {
						Bank b = usedAndAddedBanks.get(i);
						// The rate is stored on the Bank itself, so later rebuilds through
						// reSetFragmentData keep showing it.
						b.setBankRate(map.get(usedAndAddedBanks.get(i)
								.getBankNameCode()));
						fragments.add(new CardFragment("new-has--- name", i, b));
					} else {
						fragments.add(new CardFragment("new name", i,
								usedAndAddedBanks.get(i)));
					}
				}
				fragments.add(new CardFragment(true));

				cardFragmentAdpater = new CardFragmentAdpater(
						getSupportFragmentManager(), fragments);
				viewPager.setAdapter(cardFragmentAdpater);
				// A new adapter is set, so the previously selected page is restored from
				// selPosition.
				viewPager.setCurrentItem(selPosition);

			} else {
				// With no rates in the data the pages are still rebuilt, and banks keep any rates
				// set on them earlier.
				fragments.clear();
				addFirstPage();
				for (int i = 0; i < usedAndAddedBanks.size(); i++) {
					fragments.add(new CardFragment("new name", i,
							usedAndAddedBanks.get(i)));
				}
				fragments.add(new CardFragment(true));
				cardFragmentAdpater = new CardFragmentAdpater(
						getSupportFragmentManager(), fragments);
				viewPager.setAdapter(cardFragmentAdpater);
				viewPager.setCurrentItem(selPosition);
			}
		} catch (Exception e) {
			LogUtil.e("coder", "e:" + e.getMessage() + e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled; super is called afterwards either way.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// 设置返回值
				case VIEWOTHERBRAND :
					// 点击了其它品牌然后 返回来的
					if (data.hasExtra("data")) {
						at_search.setText("");
						Bank b = (Bank) data.getSerializableExtra("data");
						b.setIsAdded(1);
						if (b.getIsUsed() == 1) {
							b.setImageIconId(imageIconMap.get(b.getBankNameCode()
										.trim()));
						}
						LogUtil.trace(Log.DEBUG, "coder", "---打了电话 回来---"
									+ b.toString());
						callBackUpdateViewPager(b, true);
					}

					break;
				case ADDBRRAND :
					// The search text is cleared.
					at_search.setText("");
					break;
				case VIEWPOI_REQUESTCODE :
					if (data.hasExtra("data")) {
						at_search.setText("");
						Bank b = (Bank) data.getSerializableExtra("data");
						// Only banks that are not used banks are added from this result.
						if (b.getIsUsed() != 1) {
							b.setIsAdded(1);
							callBackUpdateViewPager(b, true);
						}

					}
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// 每个按钮都添加事件监听

		switch (v.getId()) {
			case R.id.img_tip :
				// The first-visit tip is hidden and its flag saved, so it stays hidden on later
				// starts.
				img_tip.setVisibility(View.GONE);
				CommonUtil.savePageFirstFlag("mainpage_isfirst");
				break;
			case R.id.btn_slide :
				// This button acts as back and also closes the search panel.
				this.onBackPressed();
				if (ly_searchdata != null) {
					ly_searchdata.setVisibility(View.GONE);
				}
				break;

			case R.id.btn_search :
				// 查询 跳转到查询界面 然后 查询除了已经选择的其他银行信息
				if (ly_searchdata != null) {
					ly_searchdata.setVisibility(View.GONE);
				}
				// 隐藏键盘
				CommonUtil.hideInput(MyMainActivity.this, at_search);

				// 搜索 如果为空白 则提示用户提示信息
				if (at_search.getText().toString().length() == 0) {
					ToastUtil.showMessage(MyMainActivity.this,
							R.string.find_empty_tip);
					return;
				}
				find(at_search.getText().toString().trim());
				LogUtil.trace(Log.DEBUG, "coder", "getAddress:"
							+ BaseApplication.getInstance().getMyAddress()
										.getAddress());
				break;

			default :
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search panel first; only when it is closed does the activity go
		// back. The key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ly_searchdata.getVisibility() == View.VISIBLE) {
				CommonUtil.clearFocus(at_search);
				ly_searchdata.setVisibility(View.GONE);
			} else {
				this.onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 输入框失去焦点和 GONE
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// On each touch-down outside the focused EditText, its focus is cleared and the
			// keyboard hidden; the event is still dispatched as usual.
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// 隐藏键盘 失去焦点
				v.clearFocus();
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only for an EditText touched outside its bounds. Example: a box at left 10,
		// top 100, 200 × 40, touched at (50, 120), is inside and returns false; at (50, 200) it
		// returns true. Edges count as outside because the comparisons are strict.
		if ((v != null) && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
						+ v.getWidth();
			if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A null token, as for a view not attached to a window, does nothing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 查找
	 * 
	 * @param keyBankName
	 */
	private void find(String keyBankName) {

		// Matching is on the exact trimmed name. A bank that already has a card is only scrolled
		// to (page i + 1). A known bank without a card is marked added in memory and inserted
		// without a database update. An unknown name opens AddBankActivity with ADDBRRAND.
		if (allBankMap.containsKey(keyBankName.trim())) {
			// 如果有在user bank中 显示到vieWPager中否则 进入查看页面

			for (int i = 0; i < usedAndAddedBanks.size(); i++) {
				if (keyBankName.trim().equals(
						usedAndAddedBanks.get(i).getBankName().trim())) {
					viewPager.setCurrentItem(i + 1);
					return;
				}

			}

			LogUtil.trace(Log.DEBUG, "coder", "-----有找到就去查看----"
						+ allBankMap.get(keyBankName.trim()));

			Bank b = allBankMap.get(keyBankName.trim());
			b.setIsAdded(1);

			if (b.getIsUsed() == 1) {
				b.setImageIconId(GlobalConstant.getImageIconMap().get(
						b.getBankNameCode().trim()));
			}
			callBackUpdateViewPager(b, false);
		} else {
			Intent intent = new Intent(MyMainActivity.this,
					AddBankActivity.class);
			intent.putExtra("bank_name", keyBankName.trim());
			startActivityForResult(intent, ADDBRRAND);
		}

	}

	private void showExitDialog() {
		// Confirming uploads the recorded events and then exits the app; cancelling does nothing.
		new AlertDialog.Builder(MyMainActivity.this).setTitle("系统提示")
					.setMessage("您确定要退出应用吗?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// 再发送一次事件数据
							EventReportUtil
										.uploadAllEventToServer(MyMainActivity.this);
							AppManager.getAppManager()
										.exitApp(MyMainActivity.this);
						}
					})// 设置确定按钮
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
											int which) {}
							})// 设置取消按钮
					.create().show();
	}

	/**
	 * Two banks count as the same when their trimmed bank codes are equal.
	 */
	private boolean hasContains(Bank addBankItem) {

		boolean flag = false;
		for (Bank b : usedAndAddedBanks) {
			if (addBankItem.getBankNameCode().trim()
					.equals(b.getBankNameCode().trim())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Optionally saves the bank, then inserts it in the middle of the cards and shows it. Example:
	 * with 4 cards it goes to index 2, shown on page 3.
	 */
	public void callBackUpdateViewPager(Bank bankDatas, boolean isupdate) {
		LogUtil.d("coder", "----callBackUpdateViewPager-----");

		// 搜索出来的和 添加到 所有的list中
		if (isupdate) {
			bankDaoImpl.update(bankDatas);
		}
		int datasMid = usedAndAddedBanks.size() / 2;
		LogUtil.e("coder",
				"-----callBackUpdateViewPager-还没有包括在这里-----datasMid:"
						+ datasMid);
		usedAndAddedBanks.add(datasMid, bankDatas);

		// Runs after the insert, so the rate request includes the new bank's code. The reply
		// rebuilds the pages again through parseJsonObject.
		reloadData();
		reSetFragmentData(usedAndAddedBanks);
		viewPager.setCurrentItem(datasMid + 1);
		at_search.clearFocus();
		ly_searchdata.setVisibility(View.GONE);

	}

	public void delCardFragment(int position) {

		// 删除就从viewpager中删除就行了

		// 最少剩下 两张卡
		if (usedAndAddedBanks.size() > 2) {
			int currentShowPosition = viewPager.getCurrentItem();
			BankDaoImpl bankDaoImpl = new BankDaoImpl(MyMainActivity.this);
			// 根据当前位置删除该数据
			Bank delBank = usedAndAddedBanks.get(currentShowPosition - 1);

			// 如果添加就改为false即可
			delBank.setIsAdded(0);
			bankDaoImpl.update(delBank);
			usedAndAddedBanks.remove(currentShowPosition - 1);

			reSetFragmentData(usedAndAddedBanks);
			// The same page index then shows the next bank, or the trailing search page if the
			// last card was removed.
			viewPager.setCurrentItem(currentShowPosition);

		} else {

			ToastUtil.showMessage(MyMainActivity.this, "至少要保留两张银行卡片");

		}
	}

	public void updateCountData(int position, int upcount, int downcount) {

		LogUtil.d("coder", "updateCountData  upcount:" + upcount
				+ " downcount:" + downcount);

		// Stores the up and down counts as strings on the card's rate (rate_all_1 up, rate_all_0
		// down), creating the rate first if the bank has none. Then the pages are rebuilt at
		// selPosition.
		if (null == usedAndAddedBanks.get(position).getBankRate()) {
			BankRate b = new BankRate();
			b.setBank_code(usedAndAddedBanks.get(position).getBankNameCode());
			b.setRate_all_1(String.valueOf(upcount));
			b.setRate_all_0(String.valueOf(downcount));
			usedAndAddedBanks.get(position).setBankRate(b);

			reSetFragmentData(usedAndAddedBanks);
			viewPager.setCurrentItem(selPosition);
		} else {
			// 只刷新数据就好了
			usedAndAddedBanks.get(position).getBankRate()
					.setRate_all_0(String.valueOf(downcount));
			usedAndAddedBanks.get(position).getBankRate()
					.setRate_all_1(String.valueOf(upcount));
			reSetFragmentData(usedAndAddedBanks);
			viewPager.setCurrentItem(selPosition);
		}

	}

	/**
	 * The parameter shadows the field; callers pass the field. A new adapter is built each time,
	 * so callers select the wanted page afterwards.
	 */
	private void reSetFragmentData(List<Bank> usedAndAddedBanks) {

		fragments.clear();
		addFirstPage();
		for (int i = 0; i < usedAndAddedBanks.size(); i++) {
			fragments.add(new CardFragment(usedAndAddedBanks.get(i)
					.getBankName(), i, usedAndAddedBanks.get(i)));
		}
		fragments.add(new CardFragment(true));

		cardFragmentAdpater = new CardFragmentAdpater(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(cardFragmentAdpater);
	}

	/**
	 * Expects an adapter from an earlier rebuild.
	 */
	public void notifyFragmentData() {
		// 设置界面同步刷新数据
		cardFragmentAdpater.notifyDataSetChanged();
	}

	/**
	 * 重新加载所有的数据
	 */
	public void reloadData() {
		// Reloading means only a new rate request; the card list itself is not reread.
		queryBankRateInfo();
	}

	/**
	 * Created with the activity, so the worker threads' messages are handled on that thread, where
	 * the views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == QUERY_DATA_FROM_FILECACHE_TASK) {

				// 从缓存文件中拿数据 并且获取解析数据
				if (msg.obj != null) {
					try {
						String cacheData = (String) msg.obj;
						JSONObject jsonObject = new JSONObject(cacheData);
						parseJsonObject(jsonObject);
					} catch (Exception e) {}
					// Cached pages, if any, are shown first, then the server is asked for current
					// rates.
					queryBankRateInfo();
				}

			} else if (msg.what == INSERT_FINDUSED_TASK) {

				// The full-list load starts here, so the search data is built while the cards are
				// being set up.
				findAllBankDatasFromDB();

				// The first-start flag is cleared only after a card list arrives, so the seed SQL
				// runs again on the next start until that happens.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(
						"is_first_start_V37", false);
				editor.commit();

				if (preferences.getBoolean("mainpage_isfirst", true)) {
					img_tip.setVisibility(View.VISIBLE);

				} else {
					img_tip.setVisibility(View.GONE);
				}
				List<Bank> datas = (List<Bank>) msg.obj;
				LogUtil.trace(Log.DEBUG, "coder", "handler  size:" + datas.size());
				// Attaches icons by trimmed code and appends to usedAndAddedBanks, which nothing
				// else fills during startup.
				for (int i = 0; i < datas.size(); i++) {
					Bank b = datas.get(i);
					if (imageIconMap.containsKey(b.getBankNameCode().trim())) {
						b.setImageIconId(imageIconMap.get(b
								.getBankNameCode().trim()));
					}
					usedAndAddedBanks.add(b);
				}
				fragments.clear();
				addFirstPage();

				for (int i = 0; i < usedAndAddedBanks.size(); i++) {
					fragments.add(new CardFragment(usedAndAddedBanks.get(i)
							.getBankName(), i, usedAndAddedBanks.get(i)));
				}
				fragments.add(new CardFragment(true));

				cardFragmentAdpater = new CardFragmentAdpater(
						getSupportFragmentManager(), fragments);
				viewPager.setAdapter(cardFragmentAdpater);

				// Opens at page size / 2. Example: 5 cards give page 2, which shows bank index 1.
				int mid = usedAndAddedBanks.size() / 2;
				selPosition = mid;
				viewPager.setCurrentItem(mid);

				// 从Intent中获取需要提示的银行
				if (getIntent().hasExtra(INTENT_BANK_NAME)) {
					String currentTipBank = getIntent().getStringExtra(
							INTENT_BANK_NAME);

					Log.i("coder", currentTipBank);
					// 匹配当前是哪个银行的

					for (int i = 0; i < usedAndAddedBanks.size(); i++) {
						Bank b = usedAndAddedBanks.get(i);
						if (currentTipBank.contains(b.getBankName().trim())) {
							viewPager.setCurrentItem(i + 1);
							break;
						}
					}

					// 添加到已经添加的数据中去
					allListBanks = (List<Bank>) aCache
							.getAsObject("all_bank");
					if (null == allListBanks) {
						allListBanks = bankDaoImpl.find();
					}
					Bank currentTipBankObj = null;
					// The bank whose trimmed name equals the extra.
					for (int i = 0; i < allListBanks.size(); i++) {
						if (allListBanks.get(i).getBankName().trim()
									.equals(currentTipBank.trim())) {
							currentTipBankObj = allListBanks.get(i);
						}
					}

					// A bank that already has a card gets no second one, but its rates are still
					// asked for.
					if (null != currentTipBankObj && hasContains(currentTipBankObj)) {
						reloadData();
					} else if (null != currentTipBankObj) {
						currentTipBankObj.setIsAdded(1);

						if (currentTipBankObj.getIsUsed() == 1) {
							currentTipBankObj.setImageIconId(GlobalConstant
										.getImageIconMap().get(
													currentTipBankObj
																.getBankNameCode()
																.trim()));

						}

						callBackUpdateViewPager(currentTipBankObj, false);
					}
				}
				// The rate load runs after the cards exist, so the cached or fetched rates have
				// banks to attach to.
				loadData();

			} else if (msg.what == FINDALL_TASK) {
				LogUtil.e("coder", "----findall------");
				List<Bank> results = (List<Bank>) msg.obj;
				// The map and allBanks are reset here; listStr is only appended to.
				allBankMap.clear();
				allBanks.clear();
				if (results.size() > 0) {

					List<Bank> usedBanks = CommonUtil.getUsedBanks(results);
					allBanks.addAll(usedBanks);
					for (Bank bankNameItem : usedBanks) {
						String bankName = bankNameItem.getBankName().trim();
						listStr.add(bankName);
						allBankMap.put(bankName, bankNameItem);
					}

					// Entries before index 21 of the full list are not added by this loop; only
					// the used banks above come from that part.
					for (int i = 21; i < results.size(); i++) {
						Bank bankNameItem = results.get(i);
						String bankName = bankNameItem.getBankName().trim();
						listStr.add(bankName);
						allBankMap.put(bankName, bankNameItem);
						allBanks.add(bankNameItem);
					}

				}

				// The adapter gets the live card list, pager and search box.
				searchDataAdapter = new SearchDataAdapter(MyMainActivity.this,
						listStr, usedAndAddedBanks, viewPager, allBankMap,
						at_search);
				lv_searchs.setAdapter(searchDataAdapter);

				// The loading dialog and splash image end here, once both the cards and the search
				// data are ready.
				if (progressbar != null && progressbar.isShowing()) {
					progressbar.cancel();
				}
				img_splash.setVisibility(View.GONE);

			}
		}
	};

	/**
	 * Closes the search panel; does nothing before the views are looked up.
	 */
	public void hideLySearchData() {

		if (ly_searchdata != null) {
			ly_searchdata.setVisibility(View.GONE);
		}

	}

}
