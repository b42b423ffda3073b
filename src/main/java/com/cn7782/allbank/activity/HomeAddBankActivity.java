/*
 * Lets the user pick which banks appear in their saved list and stores the choice. onCreate binds
 * the views and listeners, then a background thread loads every bank from the ACache entry
 * "all_bank" or from BankDaoImpl and hands the list to the main-thread handler. initListViewData
 * splits the banks into three sections held in datas: banks already saved through AddBankDaoImpl,
 * preset welcome banks not yet saved, and all remaining banks sorted by sort key. Taps toggle each
 * row's choice, the side bar jumps within the third section, and the right button rewrites the
 * saved list from every chosen row.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn7782.allbank.AppManager;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.HomeAddBankAdapter;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.db.MyDBHelper;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.util.ACache;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.cn7782.allbank.view.MySideBar;
import com.cn7782.allbank.view.pinnedlistview.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// 我的银行
public class HomeAddBankActivity extends Activity implements View.OnClickListener {
	/**
	 * Index of the section that alphaIndexer searches.
	 */
	private static final int SELECT_LISTVIEW_POSITION = 2;// 选中listview的位置
	private ImageView left_btn, right_btn;
	private TextView tv_title; // 标题
	private PinnedHeaderListView bank_lv;// ListView
	private MySideBar mysidebar; // 右侧字母拖动效果条
	private TextView tvLetter; // 放大显示字母
	private View add_nav, bank_list; // 标题栏,银行列表
	/**
	 * Three sections in display order, filled by initListViewData: index 0 holds saved banks, 1
	 * holds unsaved welcome banks, 2 holds all other banks. It stays empty until the background
	 * load reaches the handler, so alphaIndexer and getExtraNumber must cope with fewer sections.
	 */
	private List<ArrayList<HomeAddBankModel>> datas;
	private ProgressBar progressbar; // 进度条
	/**
	 * Snapshot of the saved rows read before the list is built; saveSelectList writes it back if
	 * saving fails.
	 */
	private List<HomeAddBankModel> selectedListResult;

	private BankDaoImpl bankDaoImpl; // 查询银行数据
	private AddBankDaoImpl addBankDaoImpl; // 查询添加的银行数据

	private ACache mCache;
	private Context context;

	private HomeAddBankAdapter adapter;

	/**
	 * Message code tying the worker thread in findAllBankDatasFromDB to handleMessage.
	 */
	private static final int FINDALL_TASK = 2;

	/**
	 * Created with no looper argument while the activity is constructed, so it is bound to the
	 * main thread; the loaded bank list is turned into views here rather than on the worker
	 * thread, and the overlay-hiding Runnable also runs here.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FINDALL_TASK) {
				List<Bank> results = (List<Bank>) msg.obj;
				initListViewData(results);
				progressbar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.home_add_bank);

		initClass();
		initNav();
		initViews();
		initListViews();
		initListeners();
		// Runs last because the loaded data goes straight into bank_lv, which initListViews must
		// already have found.
		findAllBankDatasFromDB();
	}

	public void initClass() {
		context = this;
		mCache = ACache.get(context);
		datas = new ArrayList<ArrayList<HomeAddBankModel>>();

		MyDBHelper dbHelper = new MyDBHelper(context);
		dbHelper.getWritableDatabase();
		dbHelper.close();

		bankDaoImpl = new BankDaoImpl(HomeAddBankActivity.this);
		addBankDaoImpl = new AddBankDaoImpl(HomeAddBankActivity.this);
	}

	/** 初始化标题布局 */
	public void initNav() {
		add_nav = findViewById(R.id.add_nav);
		left_btn = (ImageView) add_nav.findViewById(R.id.btn_left);
		left_btn.setOnClickListener(this);
		right_btn = (ImageView) add_nav.findViewById(R.id.btn_right);
		right_btn.setOnClickListener(this);
		tv_title = (TextView) add_nav.findViewById(R.id.tv_title);
		tv_title.setText("选择你要添加的银行");
	}

	/** 初始化布局控件 */
	public void initViews() {
		bank_list = findViewById(R.id.bank_list);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		mysidebar = (MySideBar) findViewById(R.id.mysidebar);
		tvLetter = (TextView) findViewById(R.id.tvLetter);
		tvLetter.setVisibility(View.INVISIBLE);
	}

	/** 初始化银行列表 */
	public void initListViews() {
		// bank_list is set in initViews, so that method has to run first.
		bank_lv = (PinnedHeaderListView) bank_list.findViewById(R.id.lv_pois);
	}

	/** 添加事件监听 */
	public void initListeners() {
		// 共用同一个隐藏任务，以便取消上一次的延迟隐藏
		final OverlayThread overlayThread = new OverlayThread();
		// mysidebar的字母拖动监听效果
		mysidebar
				.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(final String s) {
						tvLetter.setText(s.trim());
						tvLetter.setVisibility(View.VISIBLE);
						handler.removeCallbacks(overlayThread);
						// 延迟一秒后执行，让tvLetter为不可见
						handler.postDelayed(overlayThread, 1000);

						// -1 means no sort key in the third section starts with the letter, and
						// the list stays where it is. Example: a match at index 4 with earlier
						// sections of 3 and 5 rows gives setSelection(4 + 10) = 14.
						if (alphaIndexer(s) >= 0) {
							bank_lv.setSelection(alphaIndexer(s)
									+ getExtraNumber());
						}
					}
				});
		// 给银行列表绑定点击事件
		bank_lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int section, int position, long id) {
				// section and position index datas directly, which matches the adapter because it
				// was built from the same list; saveSelectList later reads is_choose from these
				// same model objects.
				boolean ischeck = datas.get(section).get(position)
						.getIs_choose();
				adapter.setSelectPosition(section, position, !ischeck);
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int section, long id) {

			}
		});
	}

	/** 初始化listView数据 */
	public void initListViewData(List<Bank> bank) {
		// Saved banks become section 0 with is_choose already true, so saving without any taps
		// writes them back.
		selectedListResult = addBankDaoImpl.find(); // 查询添加的银行
		// 第一个集合
		ArrayList<HomeAddBankModel> selectedList = new ArrayList<HomeAddBankModel>();
		for (int i = 0; i < selectedListResult.size(); i++) {
			HomeAddBankModel model = new HomeAddBankModel();
			model.setTitle(selectedListResult.get(i).getTitle());
			model.setSort_key(selectedListResult.get(i).getSort_key());
			model.setIs_choose(true);
			selectedList.add(model);
		}
		// 第二个集合
		String[] welBanks = getResources().getStringArray(R.array.welcome_bank);
		// welcome_bank_pinyin is read by the same index i, so the two arrays must have equal
		// length and matching order.
		String[] welBanksPin = getResources().getStringArray(
				R.array.welcome_bank_pinyin);
		ArrayList<HomeAddBankModel> welBankList = new ArrayList<HomeAddBankModel>();
		for (int i = 0; i < welBanks.length; i++) {
			// isSelected returns true only when the name is absent from the list, so this keeps
			// the welcome banks that are not already saved.
			if (isSelected(welBanks[i], selectedList)) {
				HomeAddBankModel model = new HomeAddBankModel();
				model.setTitle(welBanks[i]);
				model.setSort_key(welBanksPin[i]);
				model.setIs_choose(false);
				welBankList.add(model);
			}
		}
		// 第三个集合
		ArrayList<HomeAddBankModel> noSelectedList = new ArrayList<HomeAddBankModel>();
		for (int i = 0; i < bank.size(); i++) {
			// A bank enters section 2 only if its name is in neither earlier section, so no bank
			// shown in sections 0 or 1 is repeated here.
			if (isSelected(bank.get(i).getBankName(), selectedList)
					&& isSelected(bank.get(i).getBankName(), welBankList)) {
				HomeAddBankModel model = new HomeAddBankModel();
				model.setTitle(bank.get(i).getBankName());
				model.setSort_key(bank.get(i).getBankNameCode());
				model.setIs_choose(false);
				noSelectedList.add(model);
			}
		}
		// 按拼音代码排序, 组头与字母索引一致
		Collections.sort(noSelectedList, new Comparator<HomeAddBankModel>() {
			@Override
			public int compare(HomeAddBankModel lhs, HomeAddBankModel rhs) {
				return lhs.getSort_key().compareTo(rhs.getSort_key());
			}
		});

		// 添加数据
		datas.add(selectedList);
		datas.add(welBankList);
		datas.add(noSelectedList);
		adapter = new HomeAddBankAdapter(context, datas);
		bank_lv.setAdapter(adapter);
	}

	/**
	 * 某银行不在列表中时返回true
	 */
	private boolean isSelected(String bankName, ArrayList<HomeAddBankModel> list) {
		// Compares trimmed titles, so "Bank A " in the list matches "Bank A": the method returns
		// false at the first such match and true when none matches, including for an empty list.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTitle().trim().equals(bankName.trim())) {
				return false;
			}
		}
		return true;
	}

	// 同步本地银行数据
	private void findAllBankDatasFromDB() {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The message is obtained from the handler so handleMessage receives it on the
				// main thread; the worker thread touches no views.
				Message msg = handler.obtainMessage();
				msg.what = FINDALL_TASK;
				List<Bank> tempList;
				// A non-null cached "all_bank" object wins over the database query; otherwise
				// BankDaoImpl.findAll supplies the list.
				if (mCache.getAsObject("all_bank") != null) {
					tempList = (List<Bank>) mCache.getAsObject("all_bank");
				} else {
					tempList = bankDaoImpl.findAll();
				}
				msg.obj = tempList;
				// The message is sent before logging, so the list may already be in use on the
				// main thread while its size is logged.
				handler.sendMessage(msg);
				LogUtil.i("coder", "所有银行数量>>" + tempList.size());
				if (tempList.size() > 0) {
					LogUtil.i("coder", "第一家银行>>" + tempList.get(0).getBankName());
					LogUtil.i("coder", "最后一家银行>>"
							+ tempList.get(tempList.size() - 1).getBankName());
				}
			}
		}.start();
	}

	/** 判断右侧拖动时，字母要选中的位置 */
	public int alphaIndexer(String s) {
		// Returns the first index in the third section whose upper-cased sort_key starts with s,
		// or -1 if none does. If that section is empty or not loaded yet, the loop never runs and
		// 0 is returned.
		int position = 0;
		for (int i = 0; datas.size() > SELECT_LISTVIEW_POSITION
				&& i < datas.get(SELECT_LISTVIEW_POSITION).size(); i++) {
			LogUtil.i("coder", datas.get(SELECT_LISTVIEW_POSITION).get(i).getSort_key());
			LogUtil.i("coder", s);
			if (datas.get(SELECT_LISTVIEW_POSITION).get(i).getSort_key().toUpperCase().startsWith(s)) {
				position = i;
				break;
			} else {
				position = -1;
			}
		}
		return position;
	}

	/** 获得多个list中选中字母时的位置 */
	public int getExtraNumber() {
		// Starts at 2 and adds the sizes of every section except the last; sections of 3, 5 and 7
		// rows give 2 + 3 + 5 = 10. With one section or none, it returns 2.
		int number = 2;
		if (datas.size() > 1) {
			for (int i = 0; i < datas.size() - 1; i++) {
				number = number + datas.get(i).size();
			}
		} else {
			return number;
		}
		return number;
	}

	/** 查詢添加银行列表 */
	public void queryAddBank() {
		MyDBHelper dbHelper = new MyDBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction(); // 开始事务
	}

	@Override
	public void onClick(View v) {
		// The left button leaves without saving; the right one saves and closes.
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_right:
			saveSelectList();
			break;
		default:
			break;
		}
	}

	// 线程，延迟执行隐藏tvLetter
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Runs on the main thread because it is posted through handler.
			tvLetter.setVisibility(View.GONE);
		}
	}

	// 保存设置
	public void saveSelectList() {
		try {
			// Every saved row is removed first, then each chosen row is inserted in section order,
			// so unchecking a saved bank removes it.
			addBankDaoImpl.deleteAll();
			for (int i = 0; i < datas.size(); i++) {
				for (int j = 0; j < datas.get(i).size(); j++) {
					if (datas.get(i).get(j).getIs_choose()) {
						HomeAddBankModel addBankModel = datas.get(i).get(j);
						addBankDaoImpl.insert(addBankModel);
					}
				}
			}
			ToastUtil.showMessage(context, "设置完成");
			// Both outcomes close the activity through AppManager, which it was registered with in
			// onCreate.
			AppManager.getAppManager().finishActivity();
		} catch (Exception e) {
			// 如果出错,则恢复被删除的表格
			addBankDaoImpl.deleteAll();
			// Restores the rows captured in selectedListResult when the list was built, then
			// closes just as on success.
			for (int i = 0; i < selectedListResult.size(); i++) {
				HomeAddBankModel addBankModel = selectedListResult.get(i);
				addBankDaoImpl.insert(addBankModel);
			}
			ToastUtil.showMessage(context, "设置失败,请重新设置");
			AppManager.getAppManager().finishActivity();

		}

	}
}
