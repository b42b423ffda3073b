/*
 * Shows nearby bank branches or ATMs, chosen by an intent extra, both as a sectioned list and as
 * map markers, and switches between the two views with a 3D flip. onCreate starts the shared map
 * manager, builds the views and popups, reads the search type and runs a multi-keyword nearby POI
 * search around the application's stored address. The search listener converts, sorts and
 * de-duplicates the results, then setMapOverlay adds the markers, fills the list adapter, fits the
 * camera and requests rate data keyed by an MD5 of name plus address. parseJsonObject attaches the
 * returned rates and rebuilds the list data; the same request runs again when the detail screen
 * returns RESULT_OK.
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
import com.cn7782.allbank.adapter.HomePoiListAdapter;
import com.cn7782.allbank.anim.Rotate3dAnimation;
import com.cn7782.allbank.constrant.GlobalConstant;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.constrant.SearchTypeConstant;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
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
 * The activity is its own click listener for the two title buttons; MapView support comes from
 * MapActivity.
 */
public class HomePoiListActivity extends MapActivity implements View.OnClickListener{
	private static final String TAG = "poilistactivity";
	private ViewFlipper viewFlipper;
	private View title_btn,poilist_layout1,poilist_layout2;
	private TextView tv_title;
	private PinnedHeaderListView lv_pois;
	private ImageButton btn_left,btn_right;
	private ProgressBar progressbar;
	private MapView mapView =null;
	private OverlayItem poiItem;
	/**
	 * Collects each marker's point plus the user's location in setMapOverlay, so
	 * adjustMapCenterView can fit the camera around all of them.
	 */
	private List<GeoPoint> allGeoPoints = new ArrayList<GeoPoint>();
	View myLocationPopView = null;
	BaseApplication app;
	private HomePoiListAdapter  adapter;
	MKSearch mSearch = null;
	/**
	 * Default type, replaced by the intent's searchType extra when present; it also selects marker
	 * icons, rate labels and the rate query's poi_type.
	 */
	private int searchType = 2;
	private List<MyPoiInfo> officalPoiInfos,otherPoiInfos;
	/**
	 * Holds the POIs whose ids go into the rate query; setMapOverlay appends otherPoiInfos to it
	 * before querying.
	 */
	private List<MyPoiInfo> allPoiInfos = new ArrayList<MyPoiInfo>();
	private String searchKey;
	private MyAddress myAddress;
	
		//1为列表，2为地图
	private int listOrMap = 1;
	private View poiPopView;
	private ImageView closePopView;
	/**
	 * Sections backing the list adapter, each a title with its POIs; parseJsonObject clears it and
	 * adds one rebuilt section.
	 */
	private List<PoiListDataModel> datas = new ArrayList<PoiListDataModel>();
	/**
	 * Filled by addDefault from the search type and used as the list section title.
	 */
	private String otherGroupTitle="";
	/**
	 * Matched in onActivityResult to decide whether rates should be reloaded after the detail
	 * screen.
	 */
	private static final int DETAIL_REQUESTCODE = 1;
	
	/**
	 * Tells MapActivity that this screen draws no route.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Order matters: the map manager must be started before initMapActivity, initViews must find
	 * mapView before initPoiPopView adds popups to it, and getIntentData sets searchType and the
	 * title before searchPoi uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poilist);
		AppManager.getAppManager().addActivity(this);
		app = (BaseApplication) this.getApplication();
		// The manager is kept on the application object, so it is created and initialised only the
		// first time; later calls just start it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/*
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new BaseApplication.MyGeneralListener());
		}
		/*
		 * 如果BMapManager没有启动则启动BMapManager
		 */
		app.mBMapManager.start();
		/*
		 * 如果使用到百度地图或百度地图sdk组件，必须要先调用BMapManager的init方法
		 */
		super.initMapActivity(app.mBMapManager);
	
		initViews();
		initPoiPopView();
		getIntentData();
		
		// Results arrive asynchronously in MyMKSearchListener, which fills the list and the map.
		searchPoi(searchType);
		MobclickAgent.onError(this);
		lv_pois.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				LogUtil.d("coder", "section:"+section+"position:"+position);
				  // Group header rows do nothing; a POI whose latitude is 0 is treated as having
				  // no coordinates, so a toast is shown instead of opening the detail screen.
				  if(!adapter.getItem(section,position).isGroup()){
					  if(adapter.getItem(section, position).getPt().getLatitudeE6()==0){
						  ToastUtil.showMessage(HomePoiListActivity.this, R.string.poi_nolatlng_tip);
					  }else{
						  gotoPoiDetailActivity(adapter.getItem(section, position));
					  }
				  }
			}
			
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking is paired with the matching calls in onPause.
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
	 * Finds the list page and the map page inside the flipper. The POI lists are created here
	 * because searchPoi clears otherPoiInfos immediately afterwards.
	 */
	private void initViews() {
		title_btn = findViewById(R.id.title_btn);
		poilist_layout1 = findViewById(R.id.poilist_layout1);
		poilist_layout2 = findViewById(R.id.poilist_layout2);
		
		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
		mapView = (MapView)poilist_layout2.findViewById(R.id.bmapView);
		btn_left = (ImageButton) title_btn.findViewById(R.id.btn_left);
		btn_right = (ImageButton) title_btn.findViewById(R.id.btn_right);
		tv_title = (TextView) title_btn.findViewById(R.id.tv_title);
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		lv_pois = (PinnedHeaderListView) poilist_layout1.findViewById(R.id.lv_pois);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_right.setImageResource(R.drawable.icon_map);
		officalPoiInfos=new ArrayList<MyPoiInfo>();
		otherPoiInfos=new ArrayList<MyPoiInfo>();
		
	}

	/**
	 * Without the extra, searchType keeps its default and the title is left as the layout set it;
	 * any value other than SEARCH_BANK gets the ATM title.
	 */
	private void getIntentData() {
		Intent intent =getIntent();
		if(intent.hasExtra("searchType")){
			searchType=intent.getIntExtra("searchType"
					, SearchTypeConstant.SEARCH_BANK);
			if(searchType==SearchTypeConstant.SEARCH_BANK){
				tv_title.setText("银行网点");
			}else{
				tv_title.setText("ATM取款机");
			}
		    LogUtil.d("coder", "searchType:"+searchType);
		}
	}
	
	/**
	 * Shared by every marker overlay: fills the single popup bubble with the focused POI's data
	 * and anchors it at that marker.
	 */
	ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		@Override
		public void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus) {
			// The popup is hidden first, so a null focus leaves it hidden.
			if(poiPopView!=null)
				poiPopView.setVisibility(View.GONE);
			if (newFocus != null) {
				MapView.LayoutParams geoLP = (MapView.LayoutParams)poiPopView.getLayoutParams();
				geoLP.point = newFocus.getPoint();
				// The snippet holds "section;index" as written by setMapOverlay; for example "0;3"
				// looks up section 0, row 3 of the adapter.
				String[] descArrays = newFocus.getSnippet().split(";");
				LogUtil.i("coder", "descArrays0:" + descArrays[0]);
				LogUtil.i("coder", "descArrays1:" + descArrays[1]);
				int section = Integer.parseInt(descArrays[0]);
				int position = Integer.parseInt(descArrays[1]);
				final MyPoiInfo myPoiInfo = adapter.getItem(section, position);
				final TextView tv_distance = (TextView)poiPopView.findViewById(R.id.tv_distance);
				if(myPoiInfo!=null){
					// Distances of 1000 or more are shown in kilometres with one decimal, e.g.
					// 1500 gives "1.5km"; smaller values are cast to int and shown as metres, e.g.
					// 850.7 gives "850m".
					if(myPoiInfo.getDistance()>=1000){
						double distance = myPoiInfo.getDistance()/1000;
						DecimalFormat df = new DecimalFormat("0.0");
						tv_distance.setText(df.format(distance)+"km");
					}else{
						int distanc = (int)myPoiInfo.getDistance();
						tv_distance.setText(distanc+"m");
					}
				}
				
				TextView title = (TextView) poiPopView.findViewById(R.id.map_bubbleTitle);
				
				final String bankName = newFocus.getTitle();
				title.setText(bankName);
				
				TextView desc = (TextView) poiPopView.findViewById(R.id.map_bubbleText);
				TextView tv_label1 = (TextView) poiPopView.findViewById(R.id.tv_label1);
				TextView tv_value1 = (TextView) poiPopView.findViewById(R.id.tv_value1);
				TextView tv_label2 = (TextView) poiPopView.findViewById(R.id.tv_label2);
				TextView tv_value2 = (TextView) poiPopView.findViewById(R.id.tv_value2);
				if(!TextUtils.isEmpty(myPoiInfo.getAddress())){
					desc.setVisibility(View.VISIBLE);
					desc.setText(myPoiInfo.getAddress());
				}else{
					desc.setVisibility(View.GONE);
				}
				// The bubble image becomes a call button only when the POI has a phone number; it
				// is bound again on each focus change so it dials the current POI.
				if(!TextUtils.isEmpty(myPoiInfo.getPhoneNum())){
					closePopView.setVisibility(View.VISIBLE);
					closePopView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
					       CommonUtil.callPhoneNum(HomePoiListActivity.this, myPoiInfo.getPhoneNum(), bankName);
						}
					});
				}else{
					closePopView.setVisibility(View.GONE);
				}
				// Labels depend on the search type; when no rate has arrived yet, both values show
				// "--".
				CommonUtil.setPoiRateTextLableValue(HomePoiListActivity.this, tv_label1, tv_label2, searchType);
               if(myPoiInfo.getPoiRate()!=null){
            	   CommonUtil.setPoiRateTextViewValue(HomePoiListActivity.this, tv_value1, tv_value2,
            			   myPoiInfo.getPoiRate(), searchType);
               }else{
            	   if(searchType==SearchTypeConstant.SEARCH_ATM){
            		   tv_value1.setText("--");
            		   tv_value2.setText("--");
            	   }else{
            		   tv_value1.setText("--");
            		   tv_value2.setText("--");
            	   }
               }
				// The layout params now carry the marker point, so updating them moves the bubble
				// onto the marker before the map pans there.
				mapView.updateViewLayout(poiPopView, geoLP);
				poiPopView.setVisibility(View.VISIBLE);
				mapView.getController().animateTo(newFocus.getPoint());
			
				// Tapping the bubble body opens the detail screen for the same POI that was looked
				// up from the snippet.
				LinearLayout rl_overlay = (LinearLayout) poiPopView.findViewById(R.id.rl_overlay);
				rl_overlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoPoiDetailActivity(myPoiInfo); 
					}
				});
			}
		}
	};
	
	/**
	 * Builds one overlay per non-group POI in both lists, then hands otherPoiInfos to the adapter,
	 * starts the rate query, adds the user's location marker and fits the camera. It expects the
	 * search listener to have already sorted and de-duplicated the lists.
	 */
	private void setMapOverlay(){
		/*
		 * 创建自定义的ItemizedOverlay
		 */
		Drawable drawable=null;
		if(officalPoiInfos!=null){
			for(int i=0;i<officalPoiInfos.size();i++){
				MyPoiInfo myPoiInfo = officalPoiInfos.get(i);
				if(!myPoiInfo.isGroup()){
					// The icon is chosen from the POI name and search type, so each POI gets its
					// own overlay holding a single item with its own drawable.
					drawable =getResources().getDrawable(CommonUtil.getOverLayDrawableResouceIdByPoiName(myPoiInfo.getName(),searchType));
					MyItemizedOverlay itemOverlay = new MyItemizedOverlay(this,drawable);
					// 点击监听
					itemOverlay.setOnFocusChangeListener(onFocusChangeListener);
					GeoPoint point = myPoiInfo.getPt();
					allGeoPoints.add(point);
					// The snippet encodes the adapter section and the list index, which
					// onFocusChanged later parses to find the POI.
					OverlayItem overlayItem = new OverlayItem(point,myPoiInfo.getName(),"0;"+i);
					itemOverlay.addOverlay(overlayItem);
					if(mapView!=null&&mapView.getOverlays()!=null){
						mapView.getOverlays().add(itemOverlay);
					}
				}
			}
		}
		if(otherPoiInfos!=null){
			for(int i=0;i<otherPoiInfos.size();i++){
				MyPoiInfo myPoiInfo = otherPoiInfos.get(i);
				if(!myPoiInfo.isGroup()){
					drawable = getResources().getDrawable(CommonUtil.getOverLayDrawableResouceIdByPoiName(myPoiInfo.getName(),searchType));
                    MyItemizedOverlay itemOverlay = new MyItemizedOverlay(this,drawable);
					// 点击监听
					itemOverlay.setOnFocusChangeListener(onFocusChangeListener);
					GeoPoint point = myPoiInfo.getPt();
					allGeoPoints.add(point);
					OverlayItem overlayItem = new OverlayItem(point,myPoiInfo.getName(),"0;"+i);
					itemOverlay.addOverlay(overlayItem);
					if(mapView!=null&&mapView.getOverlays()!=null){
						mapView.getOverlays().add(itemOverlay);
					}
				}
			}
		}
		// drawable stays null only if neither list contains a non-group POI.
		if(drawable==null)
			LogUtil.trace(Log.DEBUG, TAG, "--drawable  is null----");
		// allPoiInfos must be filled before queryPOIRateInfo, because it builds the poi_id list
		// from this collection.
		allPoiInfos.addAll(otherPoiInfos);
		LogUtil.i("coder", "title:"+otherGroupTitle+" poiInfos size:"+otherPoiInfos.size() );
	    datas.add(new PoiListDataModel(otherGroupTitle, otherPoiInfos));
		     /* 
			 * 给ViewAdapter填充数据
			 */
			adapter = new HomePoiListAdapter(this, datas,searchType);
			// The adapter has to exist before the rate response arrives, because parseJsonObject
			// calls notifyDataSetChanged on it.
			lv_pois.setAdapter(adapter);
		/*
		 * 查询POI返利信息
		 */
		queryPOIRateInfo();
			/*
			 * 添加我的位置经纬度信息
			 */
		myAddress = BaseApplication.getInstance().getMyAddress();
			// The location overlay is built with the last POI drawable, or null if there was none;
			// the item's own marker then replaces it, with bounds set so it can be drawn.
			MyOverlay mLocationOverlay = new MyOverlay(drawable);
			if (myAddress != null) {
				LogUtil.d("coder", "my adderss is  not  null");
					// Degrees become E6 integers, e.g. a latitude of 31.2304 becomes 31230400.
					GeoPoint point2 = new GeoPoint(
							(int) (myAddress.getLat() * 1e6),
							(int) (myAddress.getLng() * 1e6));
					// 创建OverlayItem
					OverlayItem overlayItem = new OverlayItem(point2, "title2",
							"desc2");
					allGeoPoints.add(point2);
					Drawable myDrawable = getResources().getDrawable(R.drawable.icon_mylocation);
					myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
	                overlayItem.setMarker(myDrawable);
					mLocationOverlay.addOverlay(overlayItem);
					// Anchors the "my location" popup at the user's point as soon as the marker is
					// created.
					showMyLocationPopView(overlayItem);
					if(mapView!=null&&mapView.getOverlays()!=null){
						mapView.getOverlays().add(mLocationOverlay);
					}
			} 
			// Called last, so the camera fit includes every POI point and the user's location.
			adjustMapCenterView(allGeoPoints);	
	}

	/**
	 * 调整地图地址和缩放比例
	 * @param points
	 */
	private void adjustMapCenterView(List<GeoPoint> points) {
		// The loop folds each point's E6 coordinates into these four running bounds. For an empty
		// list they keep their start values, giving a centre of (0, 0) and spans of 180000000 and
		// 360000000.
		int minLatitude= -90000000;
		int maxLatitude= 180000000;
		int minLongtitud= 90000000;
		int maxLongtitud= -180000000;
		// （南北东西极点坐标）
		for (GeoPoint p : points) {
		minLatitude= Math.max(minLatitude, p.getLatitudeE6());	//LatitudeE6 北极点
		maxLatitude= Math.min(maxLatitude, p.getLongitudeE6());   //LongitudeE6 西
		minLongtitud= Math.min(minLongtitud, p.getLatitudeE6());  //LatitudeE6 南
		maxLongtitud= Math.max(maxLongtitud, p.getLongitudeE6());//LongitudeE6 东
		}

		// The centre is the average of the first and third bound for latitude and of the second
		// and fourth bound for longitude.
		GeoPoint centre= new GeoPoint((minLatitude+ minLongtitud)/2,(maxLatitude+ maxLongtitud)/2);

		// The span passed to zoomToSpan is the box size, so every point is on the map. For the
		// latitudes above that is 1000000.
		int spanLatitude = Math.abs(minLatitude- minLongtitud);
		int spanLongtitud = Math.abs(maxLongtitud- maxLatitude);
		
		if(centre==null){
			Log.e("coder", "center is null");
		}
		// The camera animates to the centre first; zoomToSpan then picks a zoom level that covers
		// the computed spans.
		if(mapView!=null){
			mapView.getController().animateTo(centre);
			mapView.getController().zoomToSpan(spanLatitude, spanLongtitud);
			mapView.requestLayout();
		}
	}
	/**
	 * Requires mapView from initViews. Both popups are added to the map once and are then only
	 * moved and shown or hidden.
	 */
	private void initPoiPopView(){
		int PopView_x = (int)getResources().getDimension(R.dimen.PopView_x);
		poiPopView = View.inflate(this, R.layout.overlay_item_view2, null);
		// The geo point starts as null and is set later through the layout params; the anchor is
		// bottom-centre, shifted horizontally by a dimension resource so the bubble sits above the
		// marker.
		mapView.addView(poiPopView,new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				null,PopView_x,0,MapView.LayoutParams.BOTTOM_CENTER));
		poiPopView.setVisibility(View.GONE);
		
		// This image inside the bubble serves as the call button in onFocusChanged.
		closePopView = (ImageView)poiPopView
				.findViewById(R.id.map_bubbleImage);
		
		myLocationPopView = View.inflate(this,
				R.layout.mylocationpopview,null);
		int myLocationPopView_x = (int)getResources().getDimension(R.dimen.myLocationPopView_x);
		mapView.addView(myLocationPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,myLocationPopView_x,0,MapView.LayoutParams.BOTTOM_CENTER));
		// 默认隐藏:
		myLocationPopView.setVisibility(View.GONE);
	}
	
	/**
	 * Moves the location popup onto the given item's point by rewriting the point in its layout
	 * params, then makes it visible.
	 */
	private void showMyLocationPopView(OverlayItem overlayItem) {
		GeoPoint geoPoint = overlayItem.getPoint();

		// MapView.LayoutParams :
		// 需要指定 子view在地图上的经纬度位置
		MapView.LayoutParams geoLP = (MapView.LayoutParams) myLocationPopView
				.getLayoutParams();
		geoLP.point = geoPoint;
		mapView.updateViewLayout(myLocationPopView, geoLP);
		myLocationPopView.setVisibility(View.VISIBLE);
	}
	/**
	 * Only an OK result from the detail screen triggers a reload, and the reload refreshes the
	 * rates only, not the POI search.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==DETAIL_REQUESTCODE){
				reloadData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * The left button behaves like Back, and the right button toggles between the list and the
	 * map.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.onBackPressed();
			break;
		case R.id.btn_right:
			changeListOrMap();
			break;
		}
	}
	
	/**
	 * listOrMap is the only record of which page is showing, so it is updated here together with
	 * the icon and the flip direction.
	 */
	private void changeListOrMap(){
		Log.d("coder", "--changeListOrMap--");
		Rotate3dAnimation in;
		// The rotation pivots on the flipper's centre, measured when the call is made.
		final float centerX = viewFlipper.getWidth() / 2.0f;
		final float centerY = viewFlipper.getHeight() / 2.0f;
		Rotate3dAnimation out;
		if (listOrMap==1) {
			listOrMap=2;
			btn_right.setImageResource(R.drawable.icon_list);
			in = new Rotate3dAnimation(-90, 0, centerX, centerY,0.0f, false);
			// The outgoing page turns away over 300 ms; the incoming page waits 300 ms and then
			// turns in, so the two rotations play one after the other.
			in.setDuration(300);
			in.setStartOffset(300);
			viewFlipper.setInAnimation(in);

			out = new Rotate3dAnimation(0, 90, centerX, centerY,0.0f, false);
			out.setDuration(300);
			viewFlipper.setOutAnimation(out);
			
			viewFlipper.showNext();
		}else{	
			listOrMap=1;
			// Going back to the list also sets both pages' visibility directly, in addition to
			// flipping to the previous child.
			poilist_layout1.setVisibility(View.VISIBLE);
		    poilist_layout2.setVisibility(View.GONE);
			btn_right.setImageResource(R.drawable.icon_map);

			in = new Rotate3dAnimation(90, 0, centerX, centerY,0.0f, false);
			in.setDuration(300);
			in.setStartOffset(300);
			viewFlipper.setInAnimation(in);

			out = new Rotate3dAnimation(0, -90, centerX, centerY,0.0f, false);
			out.setDuration(300);
			viewFlipper.setOutAnimation(out);
			viewFlipper.showPrevious();
		}

	}
	/**
	 * In map mode, Back flips to the list instead of leaving; in list mode the activity finishes
	 * on every branch.
	 */
	@Override
	public void onBackPressed() {
		if(listOrMap==2){
			changeListOrMap();
			listOrMap=1;
		}else{
			if(adapter!=null){
				if(adapter.isCall()){
					Log.e(TAG, "-----打了电话呀-----");
					this.finish();
				}else{
					this.finish();
				}
			}else{
				this.finish();
			}
			super.onBackPressed();
		}
		
	}
	
	
	/**
	 * 跳转到网点详情
	 * @param myPoiInfo
	 */
	private void gotoPoiDetailActivity(MyPoiInfo myPoiInfo) {
		// The full POI object is passed through the application, while the intent carries its
		// fields as extras.
		app.setTargetMyPoiInfo(myPoiInfo);
		Intent intent = new Intent(HomePoiListActivity.this,PoiDetailActivity.class);
		// The MD5 of name plus address is the same id used by queryPOIRateInfo and parseJsonObject
		// to match rates.
		String md5key = Md5Util.getMD5Str(myPoiInfo.getName()+myPoiInfo.getAddress());
		intent.putExtra("poi_id", md5key);
		intent.putExtra("searchType", searchType);
		intent.putExtra("poi_city", myPoiInfo.getAddress());
		intent.putExtra("poi_name", myPoiInfo.getName());
		intent.putExtra("poi_addr", myPoiInfo.getAddress());
		intent.putExtra("poi_lat", myPoiInfo.getPt().getLatitudeE6());
		intent.putExtra("poi_lng", myPoiInfo.getPt().getLongitudeE6());
		if(myPoiInfo.getPoiRate()!=null){
	    	 LogUtil.d("coder", "detail:"+myPoiInfo.getPoiRate());
			intent.putExtra("poiRate",myPoiInfo.getPoiRate());
		}
		// Started for a result so that onActivityResult can reload rates when the detail screen
		// returns RESULT_OK.
		startActivityForResult(intent, DETAIL_REQUESTCODE);
	}
	 /**
	   * 设置分组标题“附近的ATM取款机” 或者 “附近的银行网点”
	   * @param searchType
	   */
	  private void addDefault(int searchType){
		// Any other type leaves otherGroupTitle with its previous value.
		if(searchType==SearchTypeConstant.SEARCH_ATM){
			otherGroupTitle = "附近的ATM取款机";
		}else if(searchType==SearchTypeConstant.SEARCH_BANK){
              otherGroupTitle = "附近的银行网点";
		}
	}
	  /**
	   * 查询附近的银行网点或者ATM取款机的数据
	   */
	private void searchPoi(int searchType){
		// Clears earlier results, sets the section title and starts an asynchronous search; each
		// check below that fails hides the progress bar and returns without searching.
		progressbar.setVisibility(View.VISIBLE);
		otherPoiInfos.clear();
		this.addDefault(searchType);
		// A new search object is created and bound to the shared manager on each call, with the
		// listener that receives the results.
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MyMKSearchListener());
		String[] keys=null;
		if(searchType==SearchTypeConstant.SEARCH_BANK){
			keys=new String[]{"银行","银行网点","储蓄"};
		}else if(searchType==SearchTypeConstant.SEARCH_ATM){
			keys=new String[]{"自助银行","ATM","柜员机"};
		}
		 // Without a stored location, a location request is started and the user must run the
		 // screen again, because this call does not retry.
		 myAddress = app.getMyAddress();
			if(myAddress==null){
				ToastUtil.showMessage(this, "无法获取您现在的位置，请确认您是否开启网络连接和打开gps");
				progressbar.setVisibility(View.GONE);
				BaseApplication.getInstance().requestLocationInfo();
				return;
			}
			// 判断网络可用性
			if (!CheckNetUtil.isNetworkAvailable(HomePoiListActivity.this)) {
				ToastUtil.showMessage(this, R.string.not_connected_network);
				progressbar.setVisibility(View.GONE);
				return;
			}
			// Searches all keywords around the user's position, converted to E6, within the radius
			// given by GlobalConstant.
			mSearch.poiMultiSearchNearBy(keys, new GeoPoint(
					(int) (myAddress.getLat() * 1e6), (int) (myAddress
							.getLng() * 1e6)), GlobalConstant.ROUNDSPOI_DISTANCE
					);
	}
	/**
	 * Only the POI callback is used; the other search callbacks are left empty.
	 */
	class MyMKSearchListener implements MKSearchListener{
		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
			LogUtil.d("coder","---onGetPoiResult----error"+error);
			// The progress bar is hidden whatever the outcome; an empty or null result leaves the
			// list and the map unfilled.
			progressbar.setVisibility(View.GONE);
			if(result!=null&&result.getMultiPoiResult()!=null&&result.getMultiPoiResult().size()>0){
				int size = result.getMultiPoiResult().size();
				for (int i = 0; i < size; i++) {
					List<MKPoiInfo> mkPoiInfos = result.getMultiPoiResult().get(i).getAllPoi();
					if(mkPoiInfos!=null){
						Log.e(TAG, "mkPoiInfos.size"+mkPoiInfos.size());
						addPoiInfosToList(mkPoiInfos);
					}
				}
			    // Results from all keywords are sorted, then de-duplicated in order and sorted
			    // again, because different keywords can return the same place.
			    MyPoiInfoComparator comp =new MyPoiInfoComparator();
			    Collections.sort(otherPoiInfos,comp);
			    
			    List<MyPoiInfo> newOfficalMyPoiInfos = CommonUtil.removeDuplicateWithOrder(officalPoiInfos); 
			    List<MyPoiInfo> newOtherMyPoiInfos = CommonUtil.removeDuplicateWithOrder(otherPoiInfos); 
			    Collections.sort(newOfficalMyPoiInfos,comp);
			    Collections.sort(newOtherMyPoiInfos,comp);
			    
			    officalPoiInfos = newOfficalMyPoiInfos;
			    otherPoiInfos = newOtherMyPoiInfos;
				// Markers, the adapter and the rate query are all built from the lists as they
				// stand after this step.
				setMapOverlay();
		}
	}
		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {				
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult result,
				int error) {
		}
		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int error) {
		}
		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}
		@Override
		public void onGetRGCShareUrlResult(String url, int error) {
		}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult result,
				int error) {
		}
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int error) {	
		}
		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int error) {
		}
		
	}
	/**
	 * Converts each result into a non-group entry with its distance from the user filled in; it
	 * relies on myAddress, which searchPoi checks before searching.
	 */
	private void addPoiInfosToList(List<MKPoiInfo> mkPoiInfos){
		for(int i=0;i<mkPoiInfos.size();i++){
			MKPoiInfo mkPoiInfo  = mkPoiInfos.get(i);
			String mkPoiInfoName = mkPoiInfo.name;
				MyPoiInfo myPoiInfo =new MyPoiInfo(mkPoiInfo.address, mkPoiInfo.city, 
						mkPoiInfo.ePoiType, mkPoiInfo.hasCaterDetails, mkPoiInfo.name, 
						mkPoiInfo.phoneNum, mkPoiInfo.postCode, mkPoiInfo.pt, mkPoiInfo.uid);
				LogUtil.trace(Log.DEBUG, TAG, "mkPoiInfo.uid：" + mkPoiInfo.uid);
				myPoiInfo.setGroup(false);
				// The argument order is the user's longitude and latitude, then the POI's, with
				// the POI coordinates converted from E6 back to degrees.
				myPoiInfo.setDistance(CommonUtil.GetDistance(myAddress.getLng(), 
						myAddress.getLat(), 
						((double)mkPoiInfo.pt.getLongitudeE6())/(1e6), 
						((double)mkPoiInfo.pt.getLatitudeE6())/(1e6)));
				LogUtil.trace(Log.DEBUG, TAG, "searchType:"+searchType+
						"---mkPoiInfoName:"+mkPoiInfoName+"searchKey:"+searchKey);
					// Both search types add the entry to the same list.
					if(searchType==SearchTypeConstant.SEARCH_BANK){
						 otherPoiInfos.add(myPoiInfo);
					}else{
						otherPoiInfos.add(myPoiInfo);
					}	
		}
	}
	/**
	* 查询所有节点的返利信息
	*/
	private void queryPOIRateInfo() {
		// Sends the ids of all non-group POIs as one comma-separated string, e.g. "a,b,c" for
		// three entries; the comma is skipped only after the last index.
		StringBuffer poi_idSB = new StringBuffer();
		int size = allPoiInfos.size();
		String md5Key;
		for(int i=0;i<size;i++){
			MyPoiInfo item = allPoiInfos.get(i);
			if(!item.isGroup()){
				md5Key = Md5Util.getMD5Str(item.getName()+item.getAddress());
				poi_idSB.append(md5Key);
				if(i!=size-1){
					poi_idSB.append(",");
				}
			}
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("poi_id", poi_idSB.toString());
			// Any type other than SEARCH_BANK is queried as ATM.
			if (searchType == SearchTypeConstant.SEARCH_BANK) {
				jsonObject.put("poi_type", "BANK");
			}else {
				jsonObject.put("poi_type", "ATM");
			}
			// The response is handled asynchronously; the rates are applied only when the common
			// return field is the string "true".
			AsyncHttpClientUtil.request(
					RequestConstant.BANK_QUERY_POI_RATE_INFO, jsonObject,
					new JsonHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							LogUtil.d("response", "response:"+response.toString());
							String common_return;
							try {
								common_return = JsonUtil.getCommonReturn(response);
								if("true".equals(common_return)){
									parseJsonObject(response);
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// On failure the list keeps its current rates, or "--" placeholders
							// where none have arrived.
							LogUtil.e("coder", "onFailure" + content+error.toString());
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
	 * Indexes the returned rates by poi_id, where a later duplicate id overwrites an earlier one,
	 * then attaches each match to its POI through the name-plus-address MD5.
	 */
	private void parseJsonObject(JSONObject jsonObject){
		List<PoiRate> poiRates = JSONParamUtil.parsePoiRateList(jsonObject);
		LogUtil.d("coder","poiRates.size:"+poiRates.size());
		Map<String,PoiRate> map = new HashMap<String,PoiRate>();
		PoiRate poiRate;
		for(int i=0;i<poiRates.size();i++){
			poiRate = poiRates.get(i);
			map.put(poiRate.getPoi_id(),poiRate);
		}
		List<MyPoiInfo> newOtherPoiInfos = new ArrayList<MyPoiInfo>();
		MyPoiInfo myPoiInfo;
		String md5Key;
		for(int j=0;j<otherPoiInfos.size();j++){
			myPoiInfo = otherPoiInfos.get(j);
			md5Key = Md5Util.getMD5Str(myPoiInfo.getName()+myPoiInfo.getAddress());
			if(map.containsKey(md5Key)){
				myPoiInfo.setPoiRate(map.get(md5Key));
			}
			newOtherPoiInfos.add(myPoiInfo);
		}
		
		// The list data is replaced with a single section using the current title, and the adapter
		// redraws; the map bubble reads rates through the adapter on the next focus change.
		datas.clear();
	    datas.add(new PoiListDataModel(otherGroupTitle, newOtherPoiInfos));
	    adapter.notifyDataSetChanged();
	}
	
	/**
	 * Refreshes only the rate information for the POIs already loaded.
	 */
	private void reloadData(){
		LogUtil.e("coder","poilist reloaddata");
		queryPOIRateInfo();
	}
}
