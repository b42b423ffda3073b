/*
 * Shows banks or ATMs near the user's current location as a two-section list and as markers on a
 * Baidu map, and switches between the two with a 3D flip. onCreate starts the shared map manager,
 * builds the views and the pop-up bubbles, reads the bank and search type from the intent and
 * fires a nearby search over several keywords. The search callback sorts each hit into the bank's
 * own section or the other-banks section. setMapOverlay then draws the markers, builds the
 * sectioned adapter, fits the map around all points and asks the server for ratings. Ratings are
 * matched back to rows by an MD5 of name plus address, the same key passed to the detail screen,
 * and are fetched again when that screen returns RESULT_OK.
 */
package com.cn7782.allbank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.cn7782.allbank.AppManager;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.PoiListAdapter;
import com.cn7782.allbank.anim.Rotate3dAnimation;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.model.MyAddress;
import com.cn7782.allbank.model.MyPoiInfo;
import com.cn7782.allbank.model.PoiListDataModel;
import com.cn7782.allbank.model.PoiRate;
import com.cn7782.allbank.overlay.MyItemizedOverlay;
import com.cn7782.allbank.overlay.MyOverlay;
import com.cn7782.allbank.util.CheckNetUtil;
import com.cn7782.allbank.util.CommonUtil;
import com.cn7782.allbank.util.JSONParamUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.Md5Util;
import com.cn7782.allbank.util.MyPoiInfoComparator;
import com.cn7782.allbank.util.PageAgent;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.cn7782.allbank.view.pinnedlistview.PinnedHeaderListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: PoiListActivity
 * @Description: 附近查询结果列表
 * 
 */
public class PoiListActivity extends MapActivity implements View.OnClickListener {

	private int DEFAULT_LEVEL = 12;
	private static final String TAG = "poilistactivity";
	private MapView mapView = null;
	private View poiPopView;
	private ImageView closePopView;
	private OverlayItem poiItem;

	private View title_btn;
	private View poilist_layout1;
	private View poilist_layout2;
	private ImageButton btn_left;
	private ImageButton btn_right;

	private ProgressBar progressbar;
	private PinnedHeaderListView lv_pois;// 第一个列表

	/**
	 * Every marker point plus the user's own location is appended here by setMapOverlay, so
	 * adjustMapCenterView can fit the map around all of them.
	 */
	private List<GeoPoint> allGeoPoints = new ArrayList<GeoPoint>();// 所有的点聚合在一起
	private ViewFlipper viewFlipper;

	/**
	 * Bubble shown above the user's own marker; initPoiPopView inflates it and attaches it to
	 * mapView, and showMyLocationPopView positions it.
	 */
	View myLocationPopView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poilist);
		AppManager.getAppManager().addActivity(this);
		// 地图初始化
		app = (BaseApplication) this.getApplication();
		// The BMapManager is held on the application object, so it is created and initialised only
		// when no earlier activity has done so; later activities reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager
					.init("YOUR_BAIDU_MAP_KEY", new BaseApplication.MyGeneralListener());
		}
		app.mBMapManager.start();

		// Hands the started manager to the MapActivity base before any map view work below.
		super.initMapActivity(app.mBMapManager);

		// Order matters here: initPoiPopView adds bubbles to the mapView found by initViews, and
		// searchPoi reads the currentBank, searchKey and searchType set by getIntentData.
		initViews();
		initPoiPopView();
		getIntentData();
		searchPoi(searchType);

		MobclickAgent.onError(this);
		
		lv_pois.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				LogUtil.d("coder", "section:" + section + "position:" + position);
				// Group rows are section headers or placeholders and do not open anything.
				if (!adapter.getItem(section, position).isGroup()) {
					// 没有经纬度的网点无法查看详情
					if (adapter.getItem(section, position).getPt().getLatitudeE6() == 0) {
						ToastUtil.showMessage(PoiListActivity.this,
								R.string.poi_nolatlng_tip);
					} else {
						gotoPoiDetailActivity(adapter.getItem(section, position));
					}
				}
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int section, long id) {
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session and page tracking started here are paired with the calls in
		// onPause.
		MobclickAgent.onResume(this);
		PageAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);		
		PageAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Looks up the title bar, the list page, the map page and the flipper. The two POI lists are
	 * created here because searchPoi clears them before anything else fills them.
	 */
	private void initViews() {
		title_btn = findViewById(R.id.title_btn);
		poilist_layout1 = findViewById(R.id.poilist_layout1);
		poilist_layout2 = findViewById(R.id.poilist_layout2);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mapView = (MapView) poilist_layout2.findViewById(R.id.bmapView);

		btn_left = (ImageButton) title_btn.findViewById(R.id.btn_left);
		btn_right = (ImageButton) title_btn.findViewById(R.id.btn_right);
		tv_title = (TextView) title_btn.findViewById(R.id.tv_title);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);

		lv_pois = (PinnedHeaderListView) poilist_layout1
				.findViewById(R.id.lv_pois);

		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		// The right button shows the map icon while the list is up; changeListOrMap swaps the icon
		// on each flip.
		btn_right.setImageResource(R.drawable.icon_map);
		officalPoiInfos = new ArrayList<MyPoiInfo>();
		otherPoiInfos = new ArrayList<MyPoiInfo>();
	}

	BaseApplication app;
	private static final int DETAIL_REQUESTCODE = 1;

	/**
	 * Shared by every marker overlay from setMapOverlay. On each focus change the bubble is hidden
	 * first, and a null item means focus was cleared, so it stays hidden. Otherwise the bubble is
	 * filled from the matching adapter row, pinned to the item's point, and the map animates
	 * there.
	 */
	ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

		@Override
		public void onFocusChanged(ItemizedOverlay<?> overlay,
				final OverlayItem itemOverlay) {
			if (poiPopView != null) {
				poiPopView.setVisibility(View.GONE);
			}

			if (itemOverlay != null) {

				MapView.LayoutParams geoLP = (MapView.LayoutParams) poiPopView
						.getLayoutParams();
				geoLP.point = itemOverlay.getPoint();

				// snippet 格式为 "分组;位置"
				String[] descArrays = itemOverlay.getSnippet().split(";");
				// For example, the third marker of the other-banks section carries "1;2", which
				// resolves to adapter.getItem(1, 2). Section 0 is the bank's own list and 1 holds
				// the other banks, in the order setMapOverlay adds them to datas.
				int section = Integer.parseInt(descArrays[0]);
				int position = Integer.parseInt(descArrays[1]);
				final MyPoiInfo myPoiInfo = adapter.getItem(section, position);

				final TextView tv_distance = (TextView) poiPopView
						.findViewById(R.id.tv_distance);
				if (myPoiInfo != null) {
					// Distances of 1000 m or more are shown in kilometres with one decimal place;
					// shorter ones are shown as whole metres.
					if (myPoiInfo.getDistance() >= 1000) {
						double distance = myPoiInfo.getDistance() / 1000;
						DecimalFormat df = new DecimalFormat("0.0");
						tv_distance.setText(df.format(distance) + "km");
					} else {
						int meters = (int) myPoiInfo.getDistance();
						tv_distance.setText(meters + "m");
					}
				}

				final TextView title = (TextView) poiPopView
						.findViewById(R.id.map_bubbleTitle);
				final String bankName = itemOverlay.getTitle();
				title.setText(bankName);

				TextView desc = (TextView) poiPopView
						.findViewById(R.id.map_bubbleText);

				TextView tv_label1 = (TextView) poiPopView
						.findViewById(R.id.tv_label1);
				TextView tv_value1 = (TextView) poiPopView
						.findViewById(R.id.tv_value1);
				TextView tv_label2 = (TextView) poiPopView
						.findViewById(R.id.tv_label2);
				TextView tv_value2 = (TextView) poiPopView
						.findViewById(R.id.tv_value2);

				if (!TextUtils.isEmpty(myPoiInfo.getAddress())) {
					desc.setVisibility(View.VISIBLE);
					desc.setText(myPoiInfo.getAddress());
				} else {
					desc.setVisibility(View.GONE);
				}

				// The image at the bubble's corner dials the point's phone number and only appears
				// when a number is known.
				if (!TextUtils.isEmpty(myPoiInfo.getPhoneNum())) {
					closePopView.setVisibility(View.VISIBLE);

					closePopView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CommonUtil.callPhoneNum(PoiListActivity.this,
									myPoiInfo.getPhoneNum(), bankName);
						}
					});
				} else {
					closePopView.setVisibility(View.GONE);
				}

				// The labels depend only on searchType. The values need a PoiRate, which arrives
				// later from queryPOIRateInfo, so rows without one show "--".
				CommonUtil.setPoiRateTextLableValue(PoiListActivity.this,
						tv_label1, tv_label2, searchType);
				if (myPoiInfo.getPoiRate() != null) {
					CommonUtil.setPoiRateTextViewValue(PoiListActivity.this,
							tv_value1, tv_value2, myPoiInfo.getPoiRate(),
							searchType);
				} else {
					if (searchType == SearchTypeConstant.SEARCH_ATM) {
						tv_value1.setText("--");
						tv_value2.setText("--");
					} else {
						tv_value1.setText("--");
						tv_value2.setText("--");
					}
				}

				// The bubble's layout point is set to the marker before it is shown, so it appears
				// over the tapped item.
				mapView.updateViewLayout(poiPopView, geoLP);
				// 显示popView
				poiPopView.setVisibility(View.VISIBLE);

				mapView.getController().animateTo(itemOverlay.getPoint());

				LinearLayout rl_overlay = (LinearLayout) poiPopView
						.findViewById(R.id.rl_overlay);
				// This listener is replaced on every focus change, so a tap on the bubble opens
				// the detail screen of the point that currently has focus.
				rl_overlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoPoiDetailActivity(myPoiInfo);
					}
				});
			}

		}

	};
	private Bank currentBank;
	private MyAddress myAddress;
	/**
	 * A new MKSearch is created on each searchPoi call; its results come back through
	 * MyMKSearchListener.
	 */
	MKSearch mSearch = null; // 搜索模块
	/**
	 * 1 while the list page is showing, 2 while the map page is showing.
	 */
	private int listOrMap = 1;

	/**
	 * Rows for section 0, the selected bank's own points; when empty it gets one group row
	 * carrying the section title.
	 */
	private List<MyPoiInfo> officalPoiInfos;// 机构分类
	private List<MyPoiInfo> otherPoiInfos;// 其他分类
	/**
	 * Both sections joined, official first, used to build the comma-separated id list for the
	 * rating query.
	 */
	private List<MyPoiInfo> allPoiInfos = new ArrayList<MyPoiInfo>();// 所有的点

	private PoiListAdapter adapter;
	private int searchType;
	private String searchKey;

	private TextView tv_title;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK return from the detail screen triggers only a rating refresh; the point list
		// itself is not searched again.
		if (resultCode == RESULT_OK && requestCode == DETAIL_REQUESTCODE) {
			reloadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only onGetPoiResult acts, since the only search issued here is poiMultiSearchNearBy; the
	 * other callbacks are empty.
	 */
	class MyMKSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			LogUtil.d("coder", "---onGetPoiResult----error" + error);
			// The spinner is hidden on every callback, including errors and null results.
			progressbar.setVisibility(View.GONE);
			if (result == null) {
				return;
			}

			// A multi-keyword search returns one sub-result per keyword. Each one is unpacked and
			// classified, so a point found by several keywords can be added several times.
			if (result.getMultiPoiResult() != null
					&& result.getMultiPoiResult().size() > 0) {// 有子节点

				int size = result.getMultiPoiResult().size();

				for (int i = 0; i < size; i++) {

					List<MKPoiInfo> mkPoiInfos = ((MKPoiResult) result
							.getMultiPoiResult().get(i)).getAllPoi();
					if (mkPoiInfos != null) {
						Log.e(TAG, "mkPoiInfos.size" + mkPoiInfos.size());
						addPoiInfosToList(mkPoiInfos);

					}
				}

				MyPoiInfoComparator comp = new MyPoiInfoComparator();
				Collections.sort(otherPoiInfos, comp);

				// Both lists go through removeDuplicateWithOrder and are sorted again with the
				// same comparator before they replace the fields that setMapOverlay and the
				// adapter read.
				List<MyPoiInfo> newOfficalMyPoiInfos = CommonUtil
						.removeDuplicateWithOrder(officalPoiInfos);
				List<MyPoiInfo> newOtherMyPoiInfos = CommonUtil
						.removeDuplicateWithOrder(otherPoiInfos);

				Collections.sort(newOfficalMyPoiInfos, comp);
				Collections.sort(newOtherMyPoiInfos, comp);

				officalPoiInfos = newOfficalMyPoiInfos;
				otherPoiInfos = newOtherMyPoiInfos;

				// Reached only when at least one sub-result exists; otherwise no adapter is
				// created and the list stays empty.
				setMapOverlay();

			}
		}

		@Override
		public void onGetRGCShareUrlResult(String url, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}

	}

	/**
	 * Converts each SDK point into a MyPoiInfo, stamps its distance from the user and files it
	 * under the official or the other list. Points that match neither check for the current
	 * searchType are dropped. Requires myAddress, which searchPoi sets before it starts the
	 * search.
	 */
	private void addPoiInfosToList(List<MKPoiInfo> mkPoiInfos) {
		for (int i = 0; i < mkPoiInfos.size(); i++) {
			MKPoiInfo mkPoiInfo = mkPoiInfos.get(i);
			String mkPoiInfoName = mkPoiInfo.name;// 银行，网点名称
			MyPoiInfo myPoiInfo = new MyPoiInfo(mkPoiInfo.address,
					mkPoiInfo.city, mkPoiInfo.ePoiType,
					mkPoiInfo.hasCaterDetails, mkPoiInfo.name,
					mkPoiInfo.phoneNum, mkPoiInfo.postCode, mkPoiInfo.pt,
					mkPoiInfo.uid);

			LogUtil.trace(Log.DEBUG, TAG, "mkPoiInfo.uid：" + mkPoiInfo.uid);
			myPoiInfo.setGroup(false);

			// Coordinates are E6 integers, so dividing by 1E6 gives degrees: a latitudeE6 of
			// 39915000 becomes 39.915. Both ends are passed as longitude first, then latitude.
			myPoiInfo.setDistance(CommonUtil.GetDistance(
					myAddress.getLng(),
					myAddress.getLat(),
					mkPoiInfo.pt.getLongitudeE6() / 1E6,
					mkPoiInfo.pt.getLatitudeE6() / 1E6));
			LogUtil.trace(Log.DEBUG, TAG, "searchType:" + searchType + "---mkPoiInfoName:" + mkPoiInfoName + "searchKey:" + searchKey);
			// Any searchType other than SEARCH_BANK is treated as an ATM search.
			if (searchType == SearchTypeConstant.SEARCH_BANK) {
				if (CommonUtil.isOfficalBank(mkPoiInfoName, searchKey)) {
					Log.e(TAG, "------是官方的" + mkPoiInfoName + "------");
					officalPoiInfos.add(myPoiInfo);

				} else if (CommonUtil.isOtherBank(mkPoiInfoName, searchKey)) {
					otherPoiInfos.add(myPoiInfo);
				}
			} else {
				// search=atm
				if (CommonUtil.isOfficalBankATM(mkPoiInfoName, searchKey)) {
					officalPoiInfos.add(myPoiInfo);
				} else if (CommonUtil.isOtherBankATM(mkPoiInfoName, searchKey)) {
					otherPoiInfos.add(myPoiInfo);
				}
			}

		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_right:
			changeListOrMap();
			break;
		}
	}

	/**
	 * Flips between list and map with two 300 ms rotations about the flipper's centre. The
	 * outgoing page turns from 0 to 90 degrees (0 to -90 going back). The incoming page waits 300
	 * ms through its start offset and then turns from -90 (or 90) to 0, so the two halves run one
	 * after the other for about 600 ms in all.
	 */
	private void changeListOrMap() {
		Log.d("coder", "--changeListOrMap--");

		float halfWidth = viewFlipper.getWidth() / 2.0f;
		float halfHeight = viewFlipper.getHeight() / 2.0f;
		int duration = 300;
		int depthz = 0;

		if (listOrMap == 1) {
			listOrMap = 2;
			btn_right.setImageResource(R.drawable.icon_list);
			Rotate3dAnimation in = new Rotate3dAnimation(-90, 0, halfWidth,
					halfHeight, depthz, false);
			in.setDuration(duration);
			in.setStartOffset(duration);
			viewFlipper.setInAnimation(in);
			Rotate3dAnimation out = new Rotate3dAnimation(0, 90, halfWidth,
					halfHeight, depthz, false);
			out.setDuration(duration);
			viewFlipper.setOutAnimation(out);
			viewFlipper.showNext();
		} else {
			// On the way back the page visibilities are also set directly before showPrevious.
			listOrMap = 1;
			poilist_layout1.setVisibility(View.VISIBLE);
			poilist_layout2.setVisibility(View.GONE);
			btn_right.setImageResource(R.drawable.icon_map);
			Rotate3dAnimation in = new Rotate3dAnimation(90, 0, halfWidth,
					halfHeight, depthz, false);
			in.setDuration(duration);
			in.setStartOffset(duration);
			viewFlipper.setInAnimation(in);
			Rotate3dAnimation out = new Rotate3dAnimation(0, -90, halfWidth,
					halfHeight, depthz, false);
			out.setDuration(duration);
			viewFlipper.setOutAnimation(out);
			viewFlipper.showPrevious();
		}

	}

	@Override
	public void onBackPressed() {
		// Back from the map page flips to the list instead of leaving the screen.
		if (listOrMap == 2) {
			changeListOrMap();
			listOrMap = 1;
		} else {
			//判断是否有打了电话
			if(adapter!=null&&adapter.isCall())
			{
				Log.e(TAG, "-----打了电话呀-----");
				// When the adapter reports that a call was placed, the caller gets RESULT_OK and,
				// when it is known, the bank under "data".
				Intent data = new Intent(); 
				if(currentBank!=null)
				{
					data.putExtra("data", currentBank);
				}
				setResult(RESULT_OK, data);
				finish();
			}else{
				finish();
			}
			
			
			super.onBackPressed();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Opens the detail screen for one point and also stores that point on the application object.
	 * poi_id is the MD5 of name plus address, the same key queryPOIRateInfo sends and
	 * parseJsonObject matches on, so the detail screen refers to the same rating. The screen is
	 * started for a result so that a RESULT_OK return refreshes the ratings here.
	 */
	private void gotoPoiDetailActivity(MyPoiInfo myPoiInfo) {
		app.setTargetMyPoiInfo(myPoiInfo);
		Intent intent = new Intent(PoiListActivity.this,
				PoiDetailActivity.class);
		String md5key = Md5Util.getMD5Str(myPoiInfo.getName()
				+ myPoiInfo.getAddress());
		intent.putExtra("poi_id", md5key);
		intent.putExtra("data", currentBank);
		intent.putExtra("searchType", searchType);
		
		intent.putExtra("poi_city", myPoiInfo.getAddress());
		intent.putExtra("poi_name", myPoiInfo.getName());
		intent.putExtra("poi_addr", myPoiInfo.getAddress());
		// Coordinates are passed on as E6 integers.
		intent.putExtra("poi_lat", myPoiInfo.getPt().getLatitudeE6());
		intent.putExtra("poi_lng", myPoiInfo.getPt().getLongitudeE6());
		if (myPoiInfo.getPoiRate() != null) {
			LogUtil.d("coder", "detail:" + myPoiInfo.getPoiRate());
			intent.putExtra("poiRate", myPoiInfo.getPoiRate());
		}
		startActivityForResult(intent, DETAIL_REQUESTCODE);
	}

	/**
	 * Section titles built by addDefault from the bank name and search type; they head the two
	 * PoiListDataModel entries in datas.
	 */
	private String officalGroupTitle = "";
	private String otherGroupTitle = "";

	// 1:附近网点、附近ATM机
	private List<PoiListDataModel> datas = new ArrayList<PoiListDataModel>();

	/**
	 * Reads currentBank, so it relies on getIntentData having found the "data" extra. For a bank
	 * named X it gives "附近的XATM机" in ATM mode, with the name trimmed, and "附近的X" in bank mode. Any
	 * other search type leaves both titles empty.
	 */
	private void addDefault(int searchType) {
		if (searchType == SearchTypeConstant.SEARCH_ATM) {
			officalGroupTitle = "附近的" + currentBank.getBankName().trim() + "ATM机";
			otherGroupTitle = "附近的其他银行ATM机";
		} else if (searchType == SearchTypeConstant.SEARCH_BANK) {
			officalGroupTitle = "附近的" + currentBank.getBankName();
			otherGroupTitle = "附近的其他银行";
		}
	}

	/**
	 * 检索附近
	 * 
	 * @param searchType
	 */
	private void searchPoi(int searchType) {
		// Resets both sections and the titles, then starts one nearby search over several
		// keywords.
		progressbar.setVisibility(View.VISIBLE);
		officalPoiInfos.clear();
		otherPoiInfos.clear();
		addDefault(searchType);
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MyMKSearchListener());

		String[] keys;
		// With a selected bank, its name is appended as a seventh keyword, so the bank's own
		// points are searched for directly.
		if (currentBank != null) {
			keys = new String[] { "银行", "银行网点", "自助银行", "ATM", "柜员机", "储蓄",
					currentBank.getBankName() };
		} else {
			keys = new String[] { "银行", "银行网点", "自助银行", "ATM", "柜员机", "储蓄" };
		}

		myAddress = app.getMyAddress();
		LogUtil.trace(Log.DEBUG, TAG, "----search---" + myAddress);
		// Without a known location no search is started: a new location request is made and this
		// call ends without results.
		if (myAddress == null) {
			ToastUtil.showMessage(this, "无法获取您现在的位置，请确认您是否开启网络连接和打开gps");
			progressbar.setVisibility(View.GONE);
			BaseApplication.getInstance().requestLocationInfo();
		} else {
			if (!CheckNetUtil.isNetworkAvailable(this)) {
				ToastUtil.showMessage(this, R.string.not_connected_network);
				progressbar.setVisibility(View.GONE);
				return;
			}
			// GeoPoint takes latitude first, in E6 units, so a user at 39.9, 116.4 becomes
			// (39900000, 116400000). The search radius is GlobalConstant.ROUNDSPOI_DISTANCE.
			mSearch.poiMultiSearchNearBy(keys, new GeoPoint(
					(int) (myAddress.getLat() * 1E6),
					(int) (myAddress.getLng() * 1E6)), GlobalConstant.ROUNDSPOI_DISTANCE);
		}
	}

	/**
	 * Adds one MyItemizedOverlay per real point, each with an icon chosen from the point's name.
	 * It then builds the two-section adapter, fires the rating query, adds the user's own marker
	 * and bubble, and fits the map around every point.
	 */
	private void setMapOverlay() {

		Drawable drawable = null;
		if (officalPoiInfos != null) {
			for (int i = 0; i < officalPoiInfos.size(); i++) {
				MyPoiInfo myPoiInfo = officalPoiInfos.get(i);
				if (!myPoiInfo.isGroup()) {
					int resID = CommonUtil.getOverLayDrawableResouceIdByPoiName(
							myPoiInfo.getName(), searchType);
					drawable = this.getResources().getDrawable(resID);
					MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(this,
							drawable);
					itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);

					GeoPoint point = myPoiInfo.getPt();
					allGeoPoints.add(point);
					OverlayItem overlayItem = new OverlayItem(point,
							myPoiInfo.getName(), "0;" + i);
					itemizedOverlay.addOverlay(overlayItem);

					if ((mapView != null && mapView.getOverlays() != null)) {
						mapView.getOverlays().add(itemizedOverlay);
					}
				}

			}
		}
		if (otherPoiInfos != null) {
			for (int i = 0; i < otherPoiInfos.size(); i++) {
				MyPoiInfo myPoiInfo = otherPoiInfos.get(i);
				if (!myPoiInfo.isGroup()) {
					int resID = CommonUtil.getOverLayDrawableResouceIdByPoiName(
							myPoiInfo.getName(), searchType);
					drawable = this.getResources().getDrawable(resID);
					MyItemizedOverlay itemizedOverlay = new MyItemizedOverlay(this,
							drawable);
					itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
					GeoPoint point = myPoiInfo.getPt();
					allGeoPoints.add(point);
					OverlayItem overlayItem = new OverlayItem(point,
							myPoiInfo.getName(), "1;" + i);
					itemizedOverlay.addOverlay(overlayItem);
					if ((mapView != null && mapView.getOverlays() != null)) {
						mapView.getOverlays().add(itemizedOverlay);
					}
				}
			}
		}
		if (drawable == null) {
			LogUtil.trace(Log.DEBUG, TAG, "--drawable  is null----");
		}
		// An empty official section still gets a group row with its title, so the section is shown
		// with its heading.
		if (officalPoiInfos.size() == 0) {
			officalPoiInfos.add(0, new MyPoiInfo(true, officalGroupTitle));
		}

		allPoiInfos.addAll(officalPoiInfos);
		allPoiInfos.addAll(otherPoiInfos);

		datas.add(new PoiListDataModel(officalGroupTitle, officalPoiInfos));

		datas.add(new PoiListDataModel(otherGroupTitle, otherPoiInfos));

		adapter = new PoiListAdapter(PoiListActivity.this, datas, currentBank,
				searchType);
		lv_pois.setAdapter(adapter);

		// Ratings are requested only after the adapter exists, because parseJsonObject notifies
		// it.
		queryPOIRateInfo();

		// 添加自己的定位
		MyAddress myAddress = BaseApplication.getInstance().getMyAddress();
		MyOverlay itemizedOverlay = new MyOverlay(drawable);
		if (myAddress != null) {
			LogUtil.d("coder", "my adderss is  not  null");
			GeoPoint point2 = new GeoPoint((int) (myAddress.getLat() * 1E6),
					(int) (myAddress.getLng() * 1E6));
			OverlayItem item2 = new OverlayItem(point2, "title2", "desc2");
			allGeoPoints.add(point2);
			// Drawables from getResources have no bounds until setBounds is called, so this one is
			// sized to its intrinsic size before it is used as the marker.
			drawable = this.getResources().getDrawable(
					R.drawable.icon_mylocation);
			// 重新设置位图边界
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			item2.setMarker(drawable);
			itemizedOverlay.addOverlay(item2);
			// popview
			showMyLocationPopView(item2);
			if ((mapView != null && mapView.getOverlays() != null)) {
				mapView.getOverlays().add(itemizedOverlay);
			}
		}

		adjustMapCenterView(allGeoPoints);

	}

	/**
	 * Centres and zooms the map on the bounding box of the given points, all in E6 units. nw keeps
	 * the largest latitude and smallest longitude, se the smallest latitude and largest longitude,
	 * and the centre is their midpoint. With longitudes 116,300,000 and 116,340,000 the centre
	 * longitude is 116,320,000 and lngSpan is 40,000. With an empty list the start values remain,
	 * giving centre (0, 0) and spans of 180,000,000 by 360,000,000.
	 */
	private void adjustMapCenterView(List<GeoPoint> allGeos) {
		// nw -- northwest se--southeast
		int nwLat = -90 * 1000000, nwLng = 180 * 1000000, seLat = 90 * 1000000, seLng = -180 * 1000000;

		for (GeoPoint geo : allGeos) {
			nwLat = Math.max(nwLat, geo.getLatitudeE6());
			nwLng = Math.min(nwLng, geo.getLongitudeE6());
			seLat = Math.min(seLat, geo.getLatitudeE6());
			seLng = Math.max(seLng, geo.getLongitudeE6());
		}

		GeoPoint center = new GeoPoint((nwLat + seLat) / 2, (nwLng + seLng) / 2);
		// The zoom span is the bounding box. For example, points 20,000 E6 apart in latitude give
		// a latSpan of 20,000.
		int latSpan = Math.abs(nwLat - seLat);
		int lngSpan = Math.abs(seLng - nwLng);
		if (center == null) {
			Log.e("coder", "center is null");
		}
		if (mapView != null) {
			mapView.getController().animateTo(center);
			mapView.getController().zoomToSpan(latSpan, lngSpan);
			mapView.requestLayout();
		}
	}

	/**
	 * Inflates the marker bubble and the own-location bubble and attaches both to mapView. Each
	 * gets a null point, bottom-centre alignment and a horizontal offset from dimension resources,
	 * and both start hidden until a point is assigned. Needs the mapView found by initViews.
	 */
	private void initPoiPopView() {
		/** ******使用OnFocusChangeListener组件的弹出View *****************************/
		final int PopView_x = (int) getResources().getDimension(
				R.dimen.PopView_x);

		poiPopView = View.inflate(this, R.layout.overlay_item_view2, null);
		// 设置popview的位置，对齐方式为底部居中
		mapView.addView(poiPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				PopView_x, 0, MapView.LayoutParams.BOTTOM_CENTER));
		// 设置为隐藏
		poiPopView.setVisibility(View.GONE);

		// This image serves as the call button in onFocusChanged.
		closePopView = (ImageView) poiPopView.findViewById(R.id.map_bubbleImage);

		/*************************************************************************************/
		// 增加自己位置的popView

		myLocationPopView = View.inflate(this, R.layout.mylocationpopview, null);
		final int myLocationPopView_x = (int) getResources().getDimension(
				R.dimen.myLocationPopView_x);

		// 设置popview的位置
		mapView.addView(myLocationPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				myLocationPopView_x, 0, MapView.LayoutParams.BOTTOM_CENTER));
		// 设置为隐藏
		myLocationPopView.setVisibility(View.GONE);
	}

	/**
	 * Moves the own-location bubble onto the user's marker and shows it; requires initPoiPopView
	 * to have attached the bubble to mapView.
	 */
	private void showMyLocationPopView(final OverlayItem itemOverlay) {
		GeoPoint geopoint = itemOverlay.getPoint();
		MapView.LayoutParams params = (MapView.LayoutParams) myLocationPopView
				.getLayoutParams();

		params.point = geopoint;
		mapView.updateViewLayout(myLocationPopView, params);
		// 显示popView
		myLocationPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the MD5 ids of all real points, comma-separated, to the rating service, along with
	 * BANK or ATM; group rows are skipped. Exceptions while building or sending the request are
	 * caught and dropped.
	 */
	private void queryPOIRateInfo() {
		StringBuffer poi_idSB = new StringBuffer();
		int size = allPoiInfos.size();
		for (int i = 0; i < size; i++) {
			MyPoiInfo item = allPoiInfos.get(i);
			if (!item.isGroup()) {
				String poi_id = Md5Util.getMD5Str(item.getName()
						+ item.getAddress());
				poi_idSB.append(poi_id);
				if (i != size - 1) {
					poi_idSB.append(",");
				}
			}
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poi_id", poi_idSB.toString());
			if (searchType == SearchTypeConstant.SEARCH_BANK) {
				jsonObject.put("poi_type", "BANK");
			} else {
				jsonObject.put("poi_type", "ATM");
			}

			AsyncHttpClientUtil.request(
					RequestConstant.BANK_QUERY_POI_RATE_INFO, jsonObject,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "response:" + response.toString());
							try {
								String common_return = JsonUtil
										.getCommonReturn(response);
								// Ratings are applied only when the common return flag is "true";
								// parsing errors are caught and the list stays as it was.
								if ("true".equals(common_return)) {
									parseJsonObject(response);
								}
							} catch (Exception e1) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							LogUtil.e("coder",
									"onFailure" + content + error.toString());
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
	 * Indexes the returned ratings by poi_id, where a later entry with the same id replaces an
	 * earlier one. Each rating is then attached to the row whose name plus address hashes to that
	 * id. The official list is rebuilt without group rows, and the other list keeps every row.
	 */
	private void parseJsonObject(JSONObject jsonObject) {
		// 解析
		List<PoiRate> poiRates = JSONParamUtil.parsePoiRateList(jsonObject);
		LogUtil.d("coder", "poiRates.size:" + poiRates.size());
		Map<String, PoiRate> map = new HashMap<String, PoiRate>();
		for (int i = 0; i < poiRates.size(); i++) {
			PoiRate poiRate = poiRates.get(i);
			map.put(poiRate.getPoi_id(), poiRate);
		}
		List<MyPoiInfo> newOfficalPoiInfos = new ArrayList<MyPoiInfo>();

		int officalPoiInfoSize = officalPoiInfos.size();
		for (int i = 0; i < officalPoiInfoSize; i++) {
			MyPoiInfo myPoiInfo = officalPoiInfos.get(i);
			if (!myPoiInfo.isGroup()) {
				StringBuffer sb = new StringBuffer();
				sb.append(myPoiInfo.getName()).append(myPoiInfo.getAddress());
				String md5Key = Md5Util.getMD5Str(sb.toString());
				if (map.containsKey(md5Key)) {
					myPoiInfo.setPoiRate(map.get(md5Key));
				}
				newOfficalPoiInfos.add(myPoiInfo);
			}

		}
		if (newOfficalPoiInfos.size() == 0) {
			newOfficalPoiInfos.add(0, new MyPoiInfo(true, "附近的"
					+ currentBank.getBankName().trim() + "ATM机"));
		}
		List<MyPoiInfo> newOtherPoiInfos = new ArrayList<MyPoiInfo>();
		for (int i = 0; i < otherPoiInfos.size(); i++) {
			MyPoiInfo myPoiInfo = otherPoiInfos.get(i);
			String md5Key = Md5Util.getMD5Str(myPoiInfo.getName()
					+ myPoiInfo.getAddress());
			if (map.containsKey(md5Key)) {
				myPoiInfo.setPoiRate(map.get(md5Key));
			}
			newOtherPoiInfos.add(myPoiInfo);
		}

		// datas is cleared and refilled in place, using the titles from addDefault, before the
		// adapter is told to redraw.
		datas.clear();
		datas.add(new PoiListDataModel(officalGroupTitle, newOfficalPoiInfos));

		datas.add(new PoiListDataModel(otherGroupTitle, newOtherPoiInfos));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reads the selected bank, which also becomes the title and supplies searchKey, and the search
	 * type. If the searchType extra is absent, the field keeps its default of 0.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("data")) {
			currentBank = (Bank) intent.getSerializableExtra("data");
			LogUtil.d("coder", "currentBank:" + currentBank);
			tv_title.setText(currentBank.getBankName());

			searchKey = currentBank.getSearchKey();
		}
		if (intent.hasExtra("searchType")) {// 检索结果是银行还是atm
			searchType = intent.getIntExtra("searchType",
					SearchTypeConstant.SEARCH_BANK);

			LogUtil.d("coder", "searchType:" + searchType);
		}

	}

	/**
	 * 刷新从上个页面返回的时候
	 */
	private void reloadData() {
		// Fetches the ratings again and reuses the point lists already held; no new search is
		// made.
		LogUtil.e("coder", "poilist reloaddata");
		queryPOIRateInfo();
	}
}
