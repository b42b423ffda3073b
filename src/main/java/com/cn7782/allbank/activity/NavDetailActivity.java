/*
 * Shows route guidance on a Baidu map from the user's stored position to a stored target, by
 * walking, transit or driving. onCreate sets up the views, starts the shared BMapManager and runs
 * a walking search. Each mode button clears the shared tip list, point list and map overlays, then
 * starts a new search. Results arrive in MyMKSearchListener, which draws the first plan, fills
 * tipStrs with instructions and geoList with points, and refreshes the list. Tapping a tip moves
 * the map to the point at that index and shows a bubble there.
 */
package com.cn7782.allbank.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKLine;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKRoute;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRoutePlan;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.cn7782.allbank.AppManager;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.NavTipAdapter;
import com.cn7782.allbank.overlay.MyOverlay;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.log.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends MapActivity, so the map manager must be handed to initMapActivity before the MapView is
 * used.
 */
public class NavDetailActivity extends MapActivity
{
	/**
	 * 顶部标题
	 * **/
	private View title_btn;
	private ImageButton btn_left, btn_right;
	private LinearLayout ly_right;
	private TextView tv_title;

	MapView mapView;
	Button btn_walk, btn_bus, btn_drive;
	TextView suggest_line;
	ListView lv_tips;
	NavTipAdapter adapter;
	Dialog progressDialog;
	MKSearch mSearch = null;
	/**
	 * Backing list of NavTipAdapter; the search callbacks append to it and the mode buttons clear
	 * it before each new search.
	 */
	List<String> tipStrs = new ArrayList<String>();
	/**
	 * Points matched to tips by list position; the item click handler reads geoList.get(position)
	 * for the tapped tip.
	 */
	ArrayList<GeoPoint> geoList = new ArrayList<GeoPoint>();

	private BaseApplication app;

	/**
	 * Filled from preferences in findViewById and passed as the city to every route search; it
	 * falls back to an empty string when no city is stored.
	 */
	private String cityName = "";

	@Override
	protected boolean isRouteDisplayed()
	{
		// No route is reported to the map framework, so this always answers false.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navdetail);
		// 交给AppManager管理activity
		AppManager.getAppManager().addActivity(this);

		app = (BaseApplication) this.getApplication();
		// The manager is created once and kept on the application object, so later map screens
		// reuse it; start() still runs on every create.
		if (app.mBMapManager == null)
		{
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new BaseApplication.MyGeneralListener());
		}
		app.mBMapManager.start();
		super.initMapActivity(app.mBMapManager);

		// Order matters: the views and progressDialog must exist before the listeners are set and
		// before searchLine and the location overlay use them.
		findViewById();
		setListener();
		// The first search is walking, matching the mode button state that the layout shows first.
		searchLine(1);
		GeoPoint locPoint = addGetMyLocationOverlay();
		mapView.getController().setCenter(locPoint);
	}

	/***
	 * 初始化控件
	 */
	private void findViewById()
	{
		title_btn = findViewById(R.id.title_btn);

		btn_left = (ImageButton) title_btn.findViewById(R.id.btn_left);
		btn_right = (ImageButton) title_btn.findViewById(R.id.btn_right);
		// The right title button is hidden on this screen; the ly_right container is shown instead
		// below.
		btn_right.setVisibility(View.GONE);
		tv_title = (TextView) title_btn.findViewById(R.id.tv_title);
		ly_right = (LinearLayout) findViewById(R.id.ly_right);

		btn_left.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		// The title shows the target's name only when the caller passed a poiName extra.
		if (getIntent().hasExtra("poiName"))
		{
			tv_title.setText(getIntent().getStringExtra("poiName"));
		}

		cityName = BaseApplication.getInstance().preferences.getString("city_name", "");

		ly_right.setVisibility(View.VISIBLE);

		mapView = (MapView) findViewById(R.id.bmapView);
		btn_walk = (Button) findViewById(R.id.btn_walk);
		btn_bus = (Button) findViewById(R.id.btn_bus);
		btn_drive = (Button) findViewById(R.id.btn_drive);
		suggest_line = (TextView) findViewById(R.id.suggest_line);
		// One dialog instance is reused: each search shows it and each result callback dismisses
		// it.
		progressDialog = ProgressDialogUtil.getProgressDialog(this, "正在帮你查找相关线路...");
		lv_tips = (ListView) findViewById(R.id.lv_tips);

		adapter = new NavTipAdapter(this, tipStrs);
		lv_tips.setAdapter(adapter);

		// A single bubble view is added to the map once and kept hidden; showPopView later moves
		// it to a point and makes it visible.
		myLocationPopView = View.inflate(this, R.layout.nav_poi_view, null);
		navTipInfo = (TextView) myLocationPopView.findViewById(R.id.map_bubbleTitle);
		// 弹出气泡位置的调偏移量
		int popOffsetX = (int) getResources().getDimension(R.dimen.myLocationPopView_x);
		// 底部居中对齐
		mapView.addView(myLocationPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, 0, 0, MapView.LayoutParams.BOTTOM_CENTER));
		myLocationPopView.setVisibility(View.GONE);
	}

	/***
	 * 设置监听
	 */
	private void setListener()
	{
		// Each mode handler clears tips, points and all overlays first, so results from the
		// previous mode are not mixed with the new ones. The location overlay is then added again
		// and the button backgrounds mark the chosen mode.
		btn_walk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tipStrs.clear();
				geoList.clear();
				mapView.getOverlays().clear();

				searchLine(1);
				GeoPoint locPoint = addGetMyLocationOverlay();
				mapView.getController().setCenter(locPoint);
				mapView.refreshDrawableState();

				btn_walk.setBackgroundResource(R.drawable.nav_left_pressed);
				btn_bus.setBackgroundResource(R.drawable.nav_mid_normal);
				btn_drive.setBackgroundResource(R.drawable.nav_right_normal);
			}
		});

		btn_bus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tipStrs.clear();
				geoList.clear();
				mapView.getOverlays().clear();

				searchLine(2);
				GeoPoint locPoint = addGetMyLocationOverlay();
				mapView.getController().setCenter(locPoint);
				mapView.refreshDrawableState();

				btn_walk.setBackgroundResource(R.drawable.nav_left_normal);
				btn_bus.setBackgroundResource(R.drawable.nav_mid_pressed);
				btn_drive.setBackgroundResource(R.drawable.nav_right_normal);
			}
		});

		btn_drive.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tipStrs.clear();
				geoList.clear();
				mapView.getOverlays().clear();

				searchLine(3);
				GeoPoint locPoint = addGetMyLocationOverlay();
				mapView.getController().setCenter(locPoint);
				mapView.refreshDrawableState();
				btn_walk.setBackgroundResource(R.drawable.nav_left_normal);
				btn_bus.setBackgroundResource(R.drawable.nav_mid_normal);
				btn_drive.setBackgroundResource(R.drawable.nav_right_pressed);

			}
		});

		// Marks the tapped row as selected even when there are no points, then stops early if
		// geoList is empty.
		lv_tips.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				adapter.setPosition(position);
				adapter.notifyDataSetChanged();

				if (geoList == null || geoList.size() == 0)
				{
					return;
				}
				GeoPoint poi = geoList.get(position);
				String tipInfo = tipStrs.get(position);
				// Drops the number prefix from driving and walking tips for the bubble, for
				// example "2、左转" becomes "左转". Composed transit tips have no "、" and are shown
				// whole.
				if (tipInfo.contains("、"))
				{
					navTipInfo.setText(tipInfo.substring(tipInfo.indexOf("、") + 1));
				}
				else
				{
					navTipInfo.setText(tipInfo);
				}

				mapView.getController().animateTo(poi);
				addNavPoi(poi);
				mapView.refreshDrawableState();
			}
		});

	}

	/**
	 * 在地图上显示导航列表的地图标注
	 * 
	 * @param geoPoint
	 */
	private void addNavPoi(GeoPoint geoPoint)
	{
		// The pin drawable only sets up the overlay item; what appears on screen here is the
		// bubble placed at the item's point.
		Drawable drawable = this.getResources().getDrawable(R.drawable.pin01);
		MyOverlay poiDetailOverlay = new MyOverlay(drawable);
		OverlayItem overlayItem1 = new OverlayItem(geoPoint, "name", "address");
		poiDetailOverlay.addOverlay(overlayItem1);
		showPopView(overlayItem1, null);
	}

	TextView navTipInfo;
	View myLocationPopView = null;

	/**
	 * 显示我的位置气泡
	 */
	private void showPopView(OverlayItem overlayItem, String myPoiInfo)
	{
		// The bubble's layout point is set to the item's point, and updateViewLayout moves it
		// there before it is made visible.
		GeoPoint geoPoint = overlayItem.getPoint();
		MapView.LayoutParams layoutParams = (MapView.LayoutParams) myLocationPopView.getLayoutParams();
		layoutParams.point = geoPoint;
		mapView.updateViewLayout(myLocationPopView, layoutParams);
		myLocationPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * Type 1 searches walking, 2 transit and 3 driving; any other value builds the nodes but
	 * starts no search and shows no dialog. Each call makes a new MKSearch with its own listener,
	 * and results come back through MyMKSearchListener.
	 */
	private void searchLine(int type)
	{
		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MyMKSearchListener());
		MKPlanNode start = new MKPlanNode();
		if (app.getMyAddress() != null)
		{
			// Converts degrees to the integer micro-degree form GeoPoint uses, truncating: a
			// latitude of 30.5 becomes 30500000.
			start.pt = new GeoPoint((int) (app.getMyAddress().getLat() * 1e6),
					(int) (app.getMyAddress().getLng() * 1e6));
		}
		else
		{
			// Fixed start point used when the application has no stored address.
			start.pt = new GeoPoint(23128964, 113379471);
		}

		MKPlanNode end = new MKPlanNode();
		if (app.getTargetMyPoiInfo() != null)
		{
			end.pt = app.getTargetMyPoiInfo().getPt();
		}
		else
		{
			// Fixed end point used when no target point was chosen.
			end.pt = new GeoPoint(23148964, 113359471);
		}
		if (type == 1)
		{
			if (progressDialog != null)
			{
				progressDialog.show();
			}
			mSearch.walkingSearch(cityName, start, cityName, end);

		}
		else if (type == 2)
		{
			if (progressDialog != null)
			{
				progressDialog.show();
			}
			// Transit and driving set a search policy code before searching; walking takes none.
			mSearch.setTransitPolicy(3);
			mSearch.transitSearch(cityName, start, end);
		}
		else if (type == 3)
		{
			if (progressDialog != null)
			{
				progressDialog.show();
			}
			mSearch.setDrivingPolicy(0);
			mSearch.drivingSearch(cityName, start, cityName, end);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Stops location updates of the current overlay so they do not continue after the screen
		// closes.
		if (locationOverlay != null)
		{
			locationOverlay.disableMyLocation();
		}
		super.onDestroy();
	}

	/** 当前的定位图层 */
	private MyLocationOverlay locationOverlay;

	// 添加我的位置图标
	private GeoPoint addGetMyLocationOverlay()
	{

		// 换下的定位图层不再定位
		if (locationOverlay != null)
		{
			// Only the newest overlay keeps locating; the one it replaces is switched off first,
			// because callers add a fresh overlay after every clear.
			locationOverlay.disableMyLocation();
		}
		locationOverlay = new MyLocationOverlay(this, mapView);
		// 定位
		locationOverlay.enableMyLocation();
		// 隐藏方向
		locationOverlay.disableCompass();
		// The overlay is added only when the map and its overlay list exist.
		if (mapView != null && mapView.getOverlays() != null)
		{
			mapView.getOverlays().add(locationOverlay);
		}

		// Returns the position the new overlay reports at this moment, which callers use to center
		// the map.
		return locationOverlay.getMyLocation();
	}

	/**
	 * Distances above 1000 metres become kilometres with one decimal, for example 1234 gives
	 * "1.2km"; 1000 and below stay in metres, for example 999 gives "999m".
	 */
	public static String formatNumber(int instance)
	{
		String s = "";
		if (instance > 1000)
		{
			double kmInstance = instance / 1000.0;
			DecimalFormat df = new DecimalFormat("#.0");
			String s1 = df.format(kmInstance);
			s = new StringBuilder(s1).append("km").toString();
		}
		else
		{
			String s1 = String.valueOf(instance);
			s = new StringBuilder(s1).append("m").toString();
		}
		return s;
	}

	class MyMKSearchListener implements MKSearchListener
	{

		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int error)
		{
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error)
		{
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error)
		{
			// Uses only the first plan and its first route, both for the drawn overlay and for the
			// tips.
			LogUtil.d("coder", "---onGetDrivingRouteResult--");
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			if (result != null)
			{
				adapter.setPosition(0);
				suggest_line.setText("推荐驾驶路线:约" + formatNumber(result.getPlan(0).getDistance()));
				// Clearing the overlays also removes the location overlay, which is why
				// addGetMyLocationOverlay runs again after the route is drawn.
				mapView.getOverlays().clear();
				RouteOverlay routeOverlay = new RouteOverlay(NavDetailActivity.this, mapView);
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				mapView.getOverlays().add(routeOverlay);
				mapView.getController().setZoom(19);
				addGetMyLocationOverlay();
				mapView.refreshDrawableState();

				MKRoute mkRoute = result.getPlan(0).getRoute(0);

				int numSteps = mkRoute.getNumSteps();
				LogUtil.d("coder", "numSteps:" + numSteps);
				// Steps 0 to numSteps - 2 become tips numbered from 1, for example "1、..." and
				// "2、...", and each step's point goes into geoList at the same index.
				for (int i = 0; i < numSteps - 1; i++)
				{

					LogUtil.d("coder", "驾车线路:" + mkRoute.getStep(i).getContent());

					String temp2 = mkRoute.getStep(i).getContent();
					tipStrs.add(new StringBuffer().append((i + 1) + "").append("、").append(temp2).toString());

					geoList.add(mkRoute.getStep(i).getPoint());
				}

				// The tip list is shown only when at least one tip was made; otherwise it is
				// hidden.
				if (tipStrs.size() > 0)
				{
					lv_tips.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				else
				{
					lv_tips.setVisibility(View.GONE);
				}
			}
			else
			{
				// With no result, the map keeps only the location overlay and the tip list is
				// hidden.
				suggest_line.setText("推荐驾驶路线:未找到合适方案！");
				mapView.getOverlays().clear();
				lv_tips.setVisibility(View.GONE);
				addGetMyLocationOverlay();
			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int result, int error)
		{
		}

		@Override
		public void onGetPoiResult(MKPoiResult poiResult, int pageIndex, int error)
		{
		}

		@Override
		public void onGetRGCShareUrlResult(String url, int error)
		{
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult suggestion, int error)
		{
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error)
		{
			LogUtil.d("coder", "---onGetTransitRouteResult--");
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			if (result != null)
			{
				adapter.setPosition(0);
				suggest_line.setText("推荐公交路线:约" + formatNumber(result.getPlan(0).getDistance()));
			
				// Log lines report how many walking segments (routes) and transit lines the first
				// plan has.
				Log.i("coder", "Route Number>>" + result.getPlan(0).getNumRoute());
				Log.i("coder", "Line Number>>" + result.getPlan(0).getNumLines());

				mapView.getOverlays().clear();
				int numPlan = result.getNumPlan();
				LogUtil.d("coder", "---numPlan--" + numPlan);
				// Draws the whole first transit plan in one overlay; the other plans are only
				// counted in the log.
				TransitOverlay transitOverlay = new TransitOverlay(NavDetailActivity.this, mapView);
				transitOverlay.setData(result.getPlan(0));
				mapView.getOverlays().add(transitOverlay);
				addGetMyLocationOverlay();
				mapView.getController().setZoom(19);
				mapView.refreshDrawableState();

				LogUtil.d("coder", result.getPlan(0).toString());
				MKTransitRoutePlan mkTransitRoutePlan = result.getPlan(0);
				int routes = mkTransitRoutePlan.getNumRoute();
				int lines = mkTransitRoutePlan.getNumLines();
				LogUtil.d("coder", "routes:" + routes + "  lines:" + lines);
				StringBuffer strBuf = new StringBuffer();
				// For every route after the first, adds the get-off point of the line before it, then
				// the route's end point, one point per tip. For example, 3 routes and 2 lines give
				// [end0, off0, end1, off1, end2].
				for (int i = 0; i < routes; i++)
				{
					LogUtil.d("coder", "步行" + mkTransitRoutePlan.getRoute(i).getDistance());
					 // 获取路段终点
					GeoPoint point1 = mkTransitRoutePlan.getRoute(i).getEnd();
					if (i != 0)
					{
						GeoPoint point2 = mkTransitRoutePlan.getLine(i - 1).getGetOffStop().pt;
						geoList.add(point2);
					}

	
					 // 保存路段终点
					geoList.add(point1);
				}

				// 拼接路线提示（只处理第一个方案）
				String[] Content = new String[1];
				for (int planindex = 0; planindex < 1; planindex++)
				{
					// strroute stays 0, so strdistan is just the summed line distance.
					int strline = 0;
					String strcontent = "";
					int strroute = 0;
					String str = "";
					MKTransitRoutePlan plan = result.getPlan(planindex);
					MKTransitRoutePlan mTransitRoutePlan = result.getPlan(planindex);
					String title[] = new String[mTransitRoutePlan.getNumLines()];

					String OnStop[] = new String[mTransitRoutePlan.getNumLines()];
					String OffStop[] = new String[mTransitRoutePlan.getNumLines()];
					int NumViaStops[] = new int[mTransitRoutePlan.getNumLines()];
					int Distance[] = new int[mTransitRoutePlan.getNumRoute()];
					String concent[] = new String[mTransitRoutePlan.getNumLines()];
					// Collects per-line title, boarding stop, alighting stop and stop count into
					// arrays indexed by line, and joins the titles with "→" into strcontent.
					for (int j = 0; j < mTransitRoutePlan.getNumLines(); j++)
					{
						MKLine mkLine = plan.getLine(j);// 线路
						int Distance1 = mkLine.getDistance();
						strline = strline + Distance1;
						String temp = mkLine.getTitle();
						if (j == mTransitRoutePlan.getNumLines() - 1)
						{
							strcontent = strcontent + mkLine.getTitle();
						}
						else
						{
							strcontent = strcontent + mkLine.getTitle() + "→";
						}
						title[j] = mkLine.getTitle();
						MKPoiInfo getOnStop = mkLine.getGetOnStop();
						OnStop[j] = getOnStop.name;
						MKPoiInfo getOffStop = mkLine.getGetOffStop();
						OffStop[j] = getOffStop.name;
						mkLine.getNumViaStops();
						NumViaStops[j] = mkLine.getNumViaStops();
					}
					// Stores the walking distance of each route segment, indexed by route.
					for (int j = 0; j < mTransitRoutePlan.getNumRoute(); j++)
					{
						Log.i("coder", "route: " + mTransitRoutePlan.getNumRoute());
						Log.i("coder", "route index>>" + j);
						MKRoute mkroute = mTransitRoutePlan.getRoute(j);
						int Distance0 = mkroute.getDistance();
						Distance[j] = mkroute.getDistance();

					}

					int strdistan = strline + strroute;

					for (int mRoutendex = 0; mRoutendex < mTransitRoutePlan.getNumRoute() - 1; mRoutendex++)
					{
						Log.i("coder", "routePlan>>" + mTransitRoutePlan.getRoute(mRoutendex).getArrayPoints().size());
						if (mRoutendex == 0)
						{
							if (Distance[0] == 0)
							{
								tipStrs.add("从" + OnStop[mRoutendex] + "站乘坐" + title[mRoutendex] + "经过"
										+ NumViaStops[mRoutendex] + "站在" + OffStop[mRoutendex] + "站下车");
								concent[0] = "从" + OnStop[mRoutendex] + "站乘坐" + title[mRoutendex] + "经过"
										+ NumViaStops[mRoutendex] + "站在" + OffStop[mRoutendex] + "站下车";
							}
							else
							{
								tipStrs.add("步行" + Distance[mRoutendex] + "米到" + OnStop[mRoutendex] + "站");
								tipStrs.add("乘坐" + title[mRoutendex] + "经过" + NumViaStops[mRoutendex] + "站在"
										+ OffStop[mRoutendex] + "站下车");
								concent[mRoutendex] = "步行" + Distance[mRoutendex] + "米从" + OnStop[mRoutendex] + "站乘坐"
										+ title[mRoutendex] + "经过" + NumViaStops[mRoutendex] + "站在"
										+ OffStop[mRoutendex] + "站下车";
							}

						}
						else
						{
							tipStrs.add("步行" + Distance[mRoutendex] + "米到" + OnStop[mRoutendex] + "站");
							tipStrs.add("乘坐" + title[mRoutendex] + "经过" + NumViaStops[mRoutendex] + "站在"
									+ OffStop[mRoutendex] + "站下车");
							concent[mRoutendex] = "步行" + Distance[mRoutendex] + "米从" + OnStop[mRoutendex] + "站乘坐"
									+ title[mRoutendex] + "经过" + NumViaStops[mRoutendex] + "站在" + OffStop[mRoutendex]
									+ "站下车";
						}
						str = str + concent[mRoutendex];
						LogUtil.d("coder", "str:" + str);
					}

					// The last segment's distance picks the final tip: 0 m adds the joined ride
					// text plus "到站" as the final tip, otherwise a walk-to-destination tip with
					// that distance is added.
					if (Distance[mTransitRoutePlan.getNumRoute() - 1] == 0)
					{
						Content[planindex] = str + "到站";
						System.out.println("str=====" + str + "到站");
						tipStrs.add(Content[planindex]);
					}
					else
					{
						Content[planindex] = str + "步行" + Distance[mTransitRoutePlan.getNumRoute() - 1] + "米到站";
						tipStrs.add("步行" + Distance[mTransitRoutePlan.getNumRoute() - 1] + "米到达目的地");
					}
				}
				if (tipStrs.size() > 0)
				{
					lv_tips.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				else
				{
					lv_tips.setVisibility(View.GONE);
				}
				LogUtil.d("coder", "desc:" + Content[0]);
			}
			else
			{
				// The no-result path mirrors driving: message, cleared map, hidden list and a
				// fresh location overlay.
				LogUtil.d("coder", "---result  is  null--");
				suggest_line.setText("推荐公交路线:未找到合适方案！");
				mapView.getOverlays().clear();
				lv_tips.setVisibility(View.GONE);
				addGetMyLocationOverlay();
			}
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error)
		{
			// Logs the first plan's distance only when a result exists, since getPlan(0) is called
			// on the result.
			if (result != null)
			{
				LogUtil.d("coder", "上午路程距离：" + result.getPlan(0).getDistance());
			}
			LogUtil.d("coder", "--onGetWalkingRouteResult---");
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			if (result != null)
			{
				// Same flow as driving: first plan and first route drawn, zoom 19, location
				// overlay re-added, then numbered step tips with matching points.
				adapter.setPosition(0);
				suggest_line.setText("推荐步行路线:约" + formatNumber(result.getPlan(0).getDistance()));
				mapView.getOverlays().clear();
				RouteOverlay routeOverlay = new RouteOverlay(NavDetailActivity.this, mapView);
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				mapView.getOverlays().add(routeOverlay);
				mapView.getController().setZoom(19);
				addGetMyLocationOverlay();
				mapView.refreshDrawableState();

				MKRoute mkRoute = result.getPlan(0).getRoute(0);
				int index = mkRoute.getIndex();
				LogUtil.d("coder", "-本路线在方案中的索引位置---index:" + index);
				int numSteps = mkRoute.getNumSteps();
				LogUtil.d("coder", "numSteps:" + numSteps);
				// As with driving, the loop runs to numSteps - 2, giving tips "1、" upward paired
				// with step points in geoList.
				for (int i = 0; i < numSteps - 1; i++)
				{

					LogUtil.d("coder", mkRoute.getStep(i).getContent());
					tipStrs.add(new StringBuffer().append((i + 1) + "").append("、")
							.append(mkRoute.getStep(i).getContent()).toString());

					geoList.add(mkRoute.getStep(i).getPoint());
				}

				// With a null result, this callback only dismisses the dialog and leaves the map
				// and list unchanged.
				if (tipStrs.size() > 0)
				{
					lv_tips.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				else
				{
					lv_tips.setVisibility(View.GONE);
				}
			}
		}
	}
}
