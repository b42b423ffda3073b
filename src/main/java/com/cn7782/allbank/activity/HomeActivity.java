/*
 * Sets up the app's home screen with a left sliding menu, a paged strip of bank cards and a
 * two-column list of feature shortcuts. onCreate builds everything in a fixed order and starts two
 * background jobs. The first job seeds the bank table and caches bank lists, then reports back
 * through the handler. The second is a network request for recommended apps, whose success chains
 * a second request that fills the sliding menu. The handler, created on the UI thread, is the only
 * place where background results reach shared state. onResume rebuilds the card pages and dots
 * each time and reports device info to the server at most once every 180 seconds.
 */
package com.cn7782.allbank.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn7782.allbank.AppManager;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.fragment.HomeCardFragment;
import com.cn7782.allbank.adapter.HomeCardFragmentAdpater;
import com.cn7782.allbank.adapter.HomeFunctionItemAdapter;
import com.cn7782.allbank.config.FileCacheConfig;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.dao.impl.AddBankDaoImpl;
import com.cn7782.allbank.dao.impl.BankDaoImpl;
import com.cn7782.allbank.data.DataSource;
import com.cn7782.allbank.db.MyDBHelper;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.AppRecommd;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.HomeAddBankModel;
import com.cn7782.allbank.model.HomeFunctionItem;
import com.cn7782.allbank.service.BootReceiver;
import com.cn7782.allbank.util.ACache;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.EventReportUtil;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.MySlideMenuUtil;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 作为应用的主页面和侧滑菜单的父页面
 */
public class HomeActivity extends SlidingFragmentActivity implements
        View.OnClickListener {

    /**
     * Keys into the ACache instance. The all-bank list is stored by the handler's default branch,
     * while the used-bank and added-bank lists are stored by insertData.
     */
    public static final String CACHE_ALL_BANK = "all_bank";
    public static final String CACHE_USED_BANK = "used_bank";
    public static final String CACHE_ADD_BANK = "add_bank";

    private ImageButton btn_slide;
    private ImageButton btn_search;
    private View home_nav;
    private Context context;

    private ACache mCache;

    private ViewPager viewPager;
    private HomeCardFragmentAdpater homeCardFragmentAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<HomeAddBankModel> cardList;
    private ViewGroup dotGroup;

    private ListView lv_datas;
    private HomeFunctionItemAdapter adapter;
    private List<ArrayList<HomeFunctionItem>> functionList;

    private List<HomeAddBankModel> selectedList;

    private SlidingMenu slidingMenu;

    /**
     * Zero means nothing has been sent yet in this activity instance, so the first onResume always
     * reports.
     */
    private long recordTime = 0;// 上次提交用户记录的时间点

    private SharedPreferences preferences;

    private AddBankDaoImpl addBankDaoImpl;

    private BankDaoImpl bankDaoImpl;

    private HomeCardFragment homeCardFragment;

    // 从数据库获取所有银行数据的异步任务
    private static final int FINDALL_TASK = 2;

    // 插入默认银行数据并缓存已用、已添加银行的异步任务
    private static final int INSERT_FINDUSED_TASK = 1;

    // 查询臻选必备或者玩转银行类手机应用一览表异步任务标识
    private static final int QUERY_APPS_TASK = 3;

    // 查询推荐手机应用一览表异步任务标识
    private static final int QUERY_CUSTOMER_APPS_TASK = 5;

    // 从文件缓存查询数据的异步任务标识
    private static final int QUERY_DATA_FROM_FILECACHE_TASK = 4;

    /**
     * Written on the background thread in insertData from the is_first_start_V37 preference, which
     * defaults to true when absent.
     */
    private boolean is_first_start;

    private ImageView img_tip;

    private View slideView;
    private MySlideMenuUtil mySlideMenuUtil;

    /**
     * Order matters here. initClass must run before initInsertData, because insertData's thread
     * reads preferences, mCache and bankDaoImpl. initViews must run before initIndicatorDot, which
     * fills dotGroup, and initListViewsData must run before initListViews, which wraps
     * functionList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        initSlideMenu();
        setContentView(R.layout.home);
        // 00初始化本页面相关的类的实例
        initClass();
        // 01初始化默认数据
        initInsertData();
        // 02-1初始化布局控件
        initNav();
        // 02-2初始化绑定其他的布局控件
        initViews();
        // 03为ListView中的各项功能赋值
        initListViewsData();
        // 04初始化ListView
        initListViews();
        // 05为中间banner部分的数据赋初值
        initCardList();
        // 06初始化介绍页面的数据
        initFragmentData();
        // 07同上
        initFragmentAdapter();
        // 08初始化ViewPager并为其赋各种值
        initViewPager();
        // 09初始化底部圆点
        initIndicatorDot();
        // 10网络请求获取在手机应用类列表数据
        initAppsTask();
        // 重新设置所有定时提醒
        resetAllTipAlarm();
    }

    /**
     * onResume runs after onCreate and on every return to this screen. It re-reads the added banks
     * and builds new fragments and a new adapter, so card changes made elsewhere appear here.
     */
    protected void onResume() {
        initCardList();
        initFragmentData();
        initFragmentAdapter();
        initViewPager();
        initIndicatorDot();
        adapter.notifyDataSetChanged();

        // Example: if the last report was at time t, resuming at t+200000 ms sends again because
        // 200000 > 180000, while resuming at t+100000 ms does not.
        if (recordTime == 0
                || System.currentTimeMillis() - recordTime > 180000) {// 首次启动或上次启动已经大于180秒
            LogUtil.i("coder", "执行了一次记录!");
            remarkUserRecord();
            recordTime = System.currentTimeMillis();
        }
        super.onResume();
    };

    /**
     * The file cache is initialised before insertData starts its thread.
     */
    private void initInsertData() {
        // 初始化缓存
        FileCacheConfig.init();
        // 开启错误报告
        MobclickAgent.onError(this);
        // 检测更新库
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);// 不限于Wi-Fi下检查更新
        insertData();
    }

    /**
     * Inflates the menu layout, hands it to MySlideMenuUtil (which later receives the app lists),
     * then configures shadow, offset and fade. The full-screen touch mode set here is switched per
     * page in onPageSelected.
     */
    private void initSlideMenu() {
        slideView = LayoutInflater.from(this).inflate(
                R.layout.extendsbindlayout, null);
        mySlideMenuUtil = new MySlideMenuUtil(this, slideView);
        setBehindContentView(slideView);

        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);

        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * @Description: 00初始化本页面相关的类的实例
     * @return void
     */
    private void initClass() {
        // Used as the Context for the cache, the list adapter and the dot ImageViews.
        context = HomeActivity.this;
        mCache = ACache.get(context);
        fragments = new ArrayList<Fragment>();
        bankDaoImpl = new BankDaoImpl(this);
        preferences = BaseApplication.getInstance().preferences;
        addBankDaoImpl = new AddBankDaoImpl(this);

    }

    /**
     * @Description: 02-1初始化布局控件实例
     * @return void
     */
    private void initNav() {
        home_nav = findViewById(R.id.home_nav);
        btn_slide = (ImageButton) home_nav.findViewById(R.id.btn_slide);
        btn_slide.setOnClickListener(this);
        // 搜索按钮
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
    }

    /**
     * @Description: 02-2初始化绑定其他的布局控件
     * @return void
     */
    private void initViews() {
        // 底部圆点的容器
        dotGroup = (ViewGroup) findViewById(R.id.viewGroup);
        img_tip = (ImageView) findViewById(R.id.img_tip);
        img_tip.setOnClickListener(this);
        // The tip shows until onClick hides it and saves the flag, so it appears on every launch
        // until tapped once.
        if (preferences.getBoolean("mainpage_isfirst", true)) {
            img_tip.setVisibility(View.VISIBLE);
        } else {
            img_tip.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 03为ListView中的各项功能赋值
     * @return void
     */
    private void initListViewsData() {
        // titleArr, clazzArr and iconArr are parallel and indexed by the same j below. clazzArr
        // and iconArr must have at least as many entries as titleArr, or the loop throws
        // ArrayIndexOutOfBoundsException.
        String[] titleArr = {
                // 功能列表的所有字段值（Title）
                "附近银行网点", // 1
                "附近ATM取款机", // 2
                "还款提醒", // 3
                "扣款提醒", // 4
                "银行排行榜", // 5
                "财经资讯", // 6
                "个税计算", // 7
                "房贷计算", // 8
                "公告活动" // 9
        };
        Class clazzArr[] = {
                // 功能列表的所有跳转
                HomePoiListActivity.class, // 1
                HomePoiListActivity.class, // 2
                HomeCreditTipListActivity.class, // 3
                HomeConsumeTipListActivity.class, // 4
                HomeBankRankActivity.class, // 5
                HomeFinanceRRSActivity.class, // 6
                HomeTaxCalculateActivity.class, // 7
                HomeProvideCalculateActivity.class, // 8
                NoticeActivity.class // 9
        };

        int[] iconArr = {
                // 功能列表的所有图标
                R.drawable.icon_point, R.drawable.icon_money,
                R.drawable.huangkuang, R.drawable.koukuang,
                R.drawable.icon_ranking, R.drawable.icon_caijing,
                R.drawable.icon_tax, R.drawable.icon_calculator,
                R.drawable.horn };

        functionList = new ArrayList<ArrayList<HomeFunctionItem>>();
        // Groups items into rows of two. With 9 titles, i takes the values 0, 2, 4, 6 and 8,
        // giving five rows. For the last row, i+2=10 exceeds 9, so maxNumber is clamped to 9 and
        // that row holds only item 8.
        for (int i = 0; i < titleArr.length; i = i + 2) {// 每次循环内部定义一个list列表tempList并add到function列表当中
            ArrayList<HomeFunctionItem> tempList = new ArrayList<HomeFunctionItem>();
            int maxNumber;
            if (i + 2 > titleArr.length) {
                maxNumber = titleArr.length;
            } else {
                maxNumber = i + 2;
            }
            for (int j = i; j < maxNumber; j++) {
                HomeFunctionItem item = new HomeFunctionItem();
                item.setTitle(titleArr[j]);
                item.setIconImage(iconArr[j]);
                item.setAnimActivity(clazzArr[j]);
                ArrayList<String> keyList = new ArrayList<String>();
                ArrayList<Object> valueList = new ArrayList<Object>();
                // Items 0 and 1 open the same activity and differ only in the searchType extra
                // (bank branches versus ATMs). Every other item gets empty key and value lists.
                if (j == 0) {
                    keyList.add("searchType");
                    valueList.add(SearchTypeConstant.SEARCH_BANK);
                } else if (j == 1) {
                    keyList.add("searchType");
                    valueList.add(SearchTypeConstant.SEARCH_ATM);
                }
                item.setKeysList(keyList);
                item.setValuesList(valueList);
                tempList.add(item);
            }
            functionList.add(tempList);
        }
    }

    /**
     * @Description: 04初始化ListView
     * @return void
     */
    private void initListViews() {
        lv_datas = (ListView) findViewById(R.id.lv_datas);
        adapter = new HomeFunctionItemAdapter(context, functionList);
        lv_datas.setAdapter(adapter);
    }

    /**
     * @Description: 05为中间banner部分的数据赋初值
     * @return void
     */
    private void initCardList() {
        // Clearing is needed because onResume calls this again. Without it, the old pages would
        // stay in the list alongside the new ones.
        fragments.clear();// 清空列表fragments
        // 下面是直接从数据库里取信息的代码
        cardList = new ArrayList<HomeAddBankModel>();

        long begin = System.currentTimeMillis();
        // The query runs on the UI thread, and its duration is logged.
        selectedList = addBankDaoImpl.find();
        LogUtil.i("coder", "select 耗时："
                + (System.currentTimeMillis() - begin) + "ms");
        cardList.addAll(selectedList);
        // The add/remove entry is always appended last, so cardList has at least one element and
        // initFragmentData always produces at least one page.
        cardList.add(addLastBtn()); // 末尾添加“+/-”按钮
    }

    /**
     * @Description: 06初始化介绍页面的数据
     * @return void
     */
    private void initFragmentData() {
        // Ceiling division into pages of six. Example: 5 banks plus the button make 6 entries,
        // giving 1 page. 7 banks plus the button make 8 entries, giving 2 pages: page 0 takes
        // indices 0–5 and the last page takes 6–7.
        int number;
        // 按每页六项计算cardList所需的页数
        if (cardList.size() % 6 == 0) {
            number = cardList.size() / 6;
        } else {
            number = cardList.size() / 6 + 1;
        }
        if (number == 1) {
            // A single page receives cardList itself rather than a copy.
            HomeCardFragment fragment = new HomeCardFragment(cardList);
            fragments.add(fragment);
        } else {
            for (int i = 0; i < number; i++) {
                ArrayList<HomeAddBankModel> pageList = new ArrayList<HomeAddBankModel>();
                if (i == number - 1) {
                    for (int j = (i * 6); j < cardList.size(); j++) {
                        pageList.add(cardList.get(j));
                    }
                } else {
                    for (int j = 0; j < 6; j++) {
                        int index = (i * 6) + j;
                        pageList.add(cardList.get(index));
                    }
                }
                HomeCardFragment fragment = new HomeCardFragment(pageList);
                fragments.add(fragment);
            }
        }
    }

    /**
     * @Description: 07初始化HomeCardFragmentAdapter
     * @return void
     */
    private void initFragmentAdapter() {
        // A new adapter is built over the same fragments list each time it is refilled.
        homeCardFragmentAdapter = new HomeCardFragmentAdpater(
                getSupportFragmentManager(), fragments);
    }

    /**
     * @Description: 08初始化ViewPager并为其赋各种值
     * @return void
     */
    private void initViewPager() {
        // 拿到控件cardPages的id，并赋给viewPager
        viewPager = (ViewPager) findViewById(R.id.cardPages);
        // 将HomeCardFragmentAdapter设置给ViewPager
        viewPager.setAdapter(homeCardFragmentAdapter);
        // On each page change, the dots are rebuilt with the selected index pressed, one dot per
        // fragment. Off the first page, the menu is limited to margin touches, so a swipe across
        // the cards turns pages instead of opening the menu.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                LogUtil.d("coder", position + "");
                if (position != 0) {
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                } else {
                    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                }
                dotGroup.removeAllViews();
                for (int i = 0; i < fragments.size(); i++) {
                    if (position == i) {
                        dotGroup.addView(getPressedDotImageView());
                    } else {
                        dotGroup.addView(getNormalDotImageView());
                    }
                }
            }
        });
    }

    /**
     * @Description: 09初始化底部圆点
     * @return void
     */
    private void initIndicatorDot() {
        // With a single page no dots are added. Otherwise the first dot starts pressed, matching
        // the pager's initial page 0.
        dotGroup.removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.size() != 1) {
                if (i == 0) {
                    dotGroup.addView(getPressedDotImageView());
                } else {
                    dotGroup.addView(getNormalDotImageView());
                }
            }
        }
    }

    private ImageView getPressedDotImageView() {
        ImageView imageView = new ImageView(context);
        // LayoutParams sizes are in pixels, so each dot is 32×32 px with 20 px horizontal padding
        // on each side.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        imageView.setPadding(20, 0, 20, 0);
        imageView.setBackgroundResource(R.drawable.home_indicator_focused);
        return imageView;
    }

    private ImageView getNormalDotImageView() {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(32, 32));
        imageView.setPadding(20, 0, 20, 0);
        imageView.setBackgroundResource(R.drawable.home_indicator);
        return imageView;
    }

    /**
     * @Description: 形状为“+/-”的最后一个按钮
     * @return HomeAddBankModel
     */
    public HomeAddBankModel addLastBtn() {
        // The entry carries only the title GlobalConstant.ADD_BTN_NAME, which distinguishes it
        // from the bank entries taken from the database.
        HomeAddBankModel model = new HomeAddBankModel();
        model.setTitle(GlobalConstant.ADD_BTN_NAME);
        return model;
    }

    /**
     * @Description: 10网络请求类，首先要判断网络状态
     * @return void
     */
    private void initAppsTask() {
        // Without a network, neither request is made, because the customer-app request is only
        // started from the handler after this one returns.
        if (CheckNetUtil.isNetworkAvailable(this)) {
            CommonUtil.getAppRecomdList(handler, QUERY_APPS_TASK);
        }
    }

    private void initCustomerAppsTask() {
        if (CheckNetUtil.isNetworkAvailable(this)) {
            CommonUtil.getCustomerAppRecomdList(handler,
                    QUERY_CUSTOMER_APPS_TASK);
        }
    }

    /**
     * @Description: 在后台线程中插入默认银行数据，并缓存已用和已添加的银行
     * @return void
     */
    private void insertData() {
        // The database and cache work runs off the UI thread, and its completion is posted to the
        // handler. On a first start, the whole cache is cleared and the bank table is replaced in
        // one transaction with DataSource's statements. Otherwise tempList stays empty.
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = INSERT_FINDUSED_TASK;
                List<Bank> tempList = new ArrayList<Bank>();
                is_first_start = preferences.getBoolean("is_first_start_V37",
                        true);
                if (is_first_start) { // 首次启动
                    // 在数据库中插入所有默认选中的银行名字的数据库,存储到data中
                    if (mCache != null) {
                        // Clearing the cache makes the null checks below pass, so the used and
                        // added lists are reloaded from the freshly seeded table.
                        mCache.clear();
                    }
                    MyDBHelper dbHelper = new MyDBHelper(context);
                    SQLiteDatabase sqLiteDatabase = dbHelper
                            .getWritableDatabase();
                    List<String> sqlListStr = DataSource.getSqlList();
                    sqLiteDatabase.beginTransaction();
                    // The table is emptied first so that seeding again cannot leave duplicate
                    // rows.
                    sqLiteDatabase.execSQL(" delete from bank");
                    for (int i = 0; i < sqlListStr.size(); i++) {
                        sqLiteDatabase.execSQL(sqlListStr.get(i));
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                    if (sqLiteDatabase != null) {
                        sqLiteDatabase.close();
                    }
                    tempList = bankDaoImpl.find(null, "isAdded=?",
                            new String[] { "1" }, null, null, null, null);
                    LogUtil.d("coder", "数据库长度：" + tempList.size());
                }
                // 若缓存cache为空则在数据库中查找关键字符串isAdded
                if (mCache.getAsObject(CACHE_USED_BANK) == null) {
                    List<Bank> usedBanks = bankDaoImpl.find(null,
                            "isAdded=? and isUsed=?", new String[] { "1", "1" },
                            null, null, null, null);
                    mCache.put(CACHE_USED_BANK, (Serializable) usedBanks);
                }
                if (mCache.getAsObject(CACHE_ADD_BANK) == null) {
                    List<Bank> addedBanks = bankDaoImpl.find(null,
                            "isAdded=? and isUsed=?", new String[] { "1", "0" },
                            null, null, null, null);
                    mCache.put(CACHE_ADD_BANK, (Serializable) addedBanks);
                }
                // The INSERT_FINDUSED_TASK branch of the handler never reads msg.obj, so this list
                // is not used further.
                msg.obj = tempList; // 将list换为obj
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Loads every bank row on a background thread. The result is stored under CACHE_ALL_BANK by
     * the handler's default branch.
     */
    private void findAllBankDatasFromDB() {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = FINDALL_TASK;
                // 构建listAllBank
                List<Bank> tempList = bankDaoImpl.findAll();
                msg.obj = tempList;
                handler.sendMessage(msg);
            }
        }.start();
    }

    Handler handler = new Handler() {
        // Dispatches on msg.what. Code 1 records that seeding is done and loads all banks. Code 3
        // updates the menu's recommended apps and then requests the customer apps. Code 5 updates
        // the customer apps. Any other code is treated as a bank list to cache.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == INSERT_FINDUSED_TASK) { // 如果msg.what=1
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is written only after the seeding thread has finished, so if the
                // process dies earlier, the next launch seeds again.
                editor.putBoolean("is_first_start_V37", false);
                editor.commit(); // 将sp编辑
                // 11查询数据库中的所有银行数据: after the insert, so a first start caches the seeded table
                findAllBankDatasFromDB();
            } else if (msg.what == QUERY_APPS_TASK) {
                // Parse errors are swallowed. The customer-app request at the end still runs
                // whether or not this response parsed.
                try {
                    String common_return = JsonUtil.getCommonReturn(msg.obj
                            .toString());
                    // The common-return field is compared as the string "true". Any other value
                    // leaves the menu unchanged.
                    if ("true".equals(common_return)) {
                        List<AppRecommd> appRecommds = JSONParamUtil
                                .convertAppRecommdsByJson(
                                        msg.obj.toString(),
                                        "return_info");
                        LogUtil.i("coder", "myApp>>" + msg.obj.toString());
                        mySlideMenuUtil.updateData(appRecommds);
                    }
                } catch (Exception e) {
                }
                initCustomerAppsTask();
            } else if (msg.what == QUERY_CUSTOMER_APPS_TASK) {
                try {
                    String common_return = JsonUtil.getCommonReturn(msg.obj
                            .toString());
                    if ("true".equals(common_return)) {
                        List<AppRecommd> appRecommds = JSONParamUtil
                                .convertAppRecommdsByJson(
                                        msg.obj.toString(),
                                        "return_info");
                        LogUtil.i("coder", "CustomerApp>>" + msg.obj.toString());
                        mySlideMenuUtil.updateCustomerData(appRecommds);
                    }
                } catch (Exception e) {
                }
            } else {
                // Reached for FINDALL_TASK. It stores the full bank list under CACHE_ALL_BANK,
                // replacing any earlier entry.
                List<Bank> result = (List<Bank>) msg.obj;
                mCache.put(CACHE_ALL_BANK, (Serializable) result);
            }
        }
    };

    /**
     * The back key is always consumed here, so it never closes the activity directly and only
     * opens the exit confirmation.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this).setTitle("系统提示").setMessage("您确定要退出应用吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    // Pending events are uploaded before the app is shut down through AppManager.
                    public void onClick(DialogInterface dialog, int which) {
                        // 发送全部事件
                        EventReportUtil.uploadAllEventToServer(context);
                        // 退出应用
                        AppManager.getAppManager().exitApp(context);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * 重新设置所有的旧的闹铃
     */
    private void resetAllTipAlarm() {
        LogUtil.i("coder", "重新设置所有的闹钟");
        // 重新设置所有未到期的消费提醒的通知，若无需，不会设置
        BootReceiver.resetAllAlarm(context);
    }

    /** 记录设备相关信息 */
    private void remarkUserRecord() {
        // Sends the IMEI as user_id, together with the platform, version name and saved location.
        // Province and city default to empty strings when no location has been saved. Only a
        // successful response is logged.
        BaseApplication app = BaseApplication.getInstance();
        String province = preferences.getString("province_name", "");
        String city = preferences.getString("city_name", "");
        String imei = app.getIMEI();
        String versionName = SysUtil.getVerName(context);
        LogUtil.i("coder", "imei: " + imei);
        LogUtil.i("coder", "province: " + province);
        LogUtil.i("coder", "city: " + city);
        LogUtil.i("coder", "versionName: " + versionName);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", imei);
            jsonObject.put("source", "android");
            jsonObject.put("current_version", versionName);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
        } catch (Exception e) {
        }
        AsyncHttpClientUtil.request(
                "submit_user_info", jsonObject,
                new AsyncHttpResponseHandler() {
                    public void onSuccess(String response) {
                        LogUtil.i("coder", "submit_user_info: " + response);
                    }
                });
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_tip:
            img_tip.setVisibility(View.GONE);
            // Saving the flag keeps the tip hidden on later launches, because initViews reads the
            // same key.
            CommonUtil.savePageFirstFlag("mainpage_isfirst");
            break;
        case R.id.btn_slide:
            // Opens or closes the sliding menu, depending on its current state.
            slidingMenu.toggle();
            break;
        case R.id.btn_search:
            startActivity(new Intent(context, MyMainActivity.class));
            break;
        }
    }

}
