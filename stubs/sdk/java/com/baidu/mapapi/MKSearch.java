// Stand-in for Baidu Map SDK 1.x MKSearch, Baidu's search server, as a small working replacement.
// Nearby POI searches answer from a POI file: its path is the system property baidu.poi.file
// (default stubs/baidu/pois.txt, relative to the working directory), one POI a line,
// "name|address|phone|latitude|longitude" in degrees, blank lines and lines starting with # left
// out. A POI is found for a key when its name or address holds the key and it lies within the
// radius (metres, great-circle) of the centre. Walking, driving and transit searches answer with
// a route computed from the two points along the straight line between them (transit: a walk, one
// ride and a walk; none when the ride would be shorter than one stop). Answers reach the
// listener as the SDK delivers them: on the main thread after the call returns, with a non-zero
// error code and a null result when nothing is found.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MKSearch {

	private static final String TAG = "MKSearch";
	private static final String POI_FILE_PROPERTY = "baidu.poi.file";
	private static final String DEFAULT_POI_FILE = "stubs/baidu/pois.txt";

	private static final int ERROR_NONE = 0;
	private static final int ERROR_NOT_INIT = -1;
	/** The POI file could not be read. */
	private static final int ERROR_DATA = 3;
	/** A start or end point is missing. */
	private static final int ERROR_ROUTE_ADDR = 4;
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private static final int TYPE_MULTI_POI_LIST = 1;

	private static final double EARTH_RADIUS = 6371000.0;
	/** Length of one step of a walking or driving route, in metres. */
	private static final int STEP_LENGTH = 500;
	private static final int MAX_STEPS = 4;
	/** Longest walk at each end of a transit plan, and the distance between two stops. */
	private static final int MAX_TRANSIT_WALK = 500;
	private static final int STOP_SPACING = 800;

	private MKSearchListener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return manager != null;
	}

	/** The transit policy only chooses among the server's plans; the one plan here is kept. */
	public int setTransitPolicy(int policy) {
		return ERROR_NONE;
	}

	/** The driving policy only chooses among the server's routes; the one route here is kept. */
	public int setDrivingPolicy(int policy) {
		return ERROR_NONE;
	}

	public int poiMultiSearchNearBy(String[] keys, GeoPoint center, int radius) {
		if (listener == null) {
			return ERROR_NOT_INIT;
		}
		List<MKPoiInfo> pois;
		try {
			// The POI file is read again on every search, so changes to it apply at once; the SDK
			// asks Baidu's search server instead.
			pois = readPois();
		} catch (IOException e) {
			Log.e(TAG, "cannot read the POI file", e);
			deliverPoi(null, ERROR_DATA);
			return ERROR_NONE;
		}
		ArrayList<MKPoiResult> perKey = new ArrayList<MKPoiResult>();
		boolean found = false;
		for (String key : keys == null ? new String[0] : keys) {
			ArrayList<MKPoiInfo> hits = new ArrayList<MKPoiInfo>();
			if (key != null && key.trim().length() > 0 && center != null) {
				for (MKPoiInfo poi : pois) {
					boolean holdsKey = poi.name.contains(key.trim()) || poi.address.contains(key.trim());
					if (holdsKey && distance(center, poi.pt) <= radius) {
						hits.add(poi);
					}
				}
			}
			sortByDistance(hits, center);
			found |= !hits.isEmpty();
			perKey.add(new MKPoiResult(hits.isEmpty() ? null : hits, null));
		}
		if (found) {
			deliverPoi(new MKPoiResult(null, perKey), ERROR_NONE);
		} else {
			deliverPoi(null, ERROR_RESULT_NOT_FOUND);
		}
		return ERROR_NONE;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (listener == null) {
			return ERROR_NOT_INIT;
		}
		final MKWalkingRouteResult result = hasPoints(start, end)
				? new MKWalkingRouteResult(plan(start.pt, end.pt, "步行")) : null;
		final int error = result == null ? ERROR_ROUTE_ADDR : ERROR_NONE;
		final MKSearchListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetWalkingRouteResult(result, error);
			}
		});
		return ERROR_NONE;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (listener == null) {
			return ERROR_NOT_INIT;
		}
		final MKDrivingRouteResult result = hasPoints(start, end)
				? new MKDrivingRouteResult(plan(start.pt, end.pt, "行驶")) : null;
		final int error = result == null ? ERROR_ROUTE_ADDR : ERROR_NONE;
		final MKSearchListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetDrivingRouteResult(result, error);
			}
		});
		return ERROR_NONE;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		if (listener == null) {
			return ERROR_NOT_INIT;
		}
		MKTransitRouteResult found = null;
		int error = ERROR_ROUTE_ADDR;
		if (hasPoints(start, end)) {
			MKTransitRoutePlan plan = transitPlan(start.pt, end.pt);
			if (plan != null) {
				ArrayList<MKTransitRoutePlan> plans = new ArrayList<MKTransitRoutePlan>();
				plans.add(plan);
				found = new MKTransitRouteResult(plans);
			}
			error = plan == null ? ERROR_RESULT_NOT_FOUND : ERROR_NONE;
		}
		final MKTransitRouteResult result = found;
		final int code = error;
		final MKSearchListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetTransitRouteResult(result, code);
			}
		});
		return ERROR_NONE;
	}

	private void deliverPoi(final MKPoiResult result, final int error) {
		final MKSearchListener l = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiResult(result, TYPE_MULTI_POI_LIST, error);
			}
		});
	}

	private static List<MKPoiInfo> readPois() throws IOException {
		String path = System.getProperty(POI_FILE_PROPERTY, DEFAULT_POI_FILE);
		List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				if (f.length != 5) {
					Log.w(TAG, "skipping POI line: " + line);
					continue;
				}
				MKPoiInfo poi = new MKPoiInfo();
				poi.name = f[0].trim();
				poi.address = f[1].trim();
				poi.phoneNum = f[2].trim();
				poi.pt = new GeoPoint((int) Math.round(Double.parseDouble(f[3].trim()) * 1e6),
						(int) Math.round(Double.parseDouble(f[4].trim()) * 1e6));
				// The uid here is a hash of name and address, not the server's POI id as in the
				// SDK, so POIs with the same name and address share one uid.
				poi.uid = Integer.toHexString((poi.name + poi.address).hashCode());
				pois.add(poi);
			}
		} finally {
			in.close();
		}
		return pois;
	}

	private static void sortByDistance(List<MKPoiInfo> pois, final GeoPoint center) {
		Collections.sort(pois, new Comparator<MKPoiInfo>() {
			@Override
			public int compare(MKPoiInfo a, MKPoiInfo b) {
				return Double.compare(distance(center, a.pt), distance(center, b.pt));
			}
		});
	}

	private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	/** Great-circle distance in metres. */
	static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1e6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The point at fraction f of the straight line from a to b. */
	private static GeoPoint between(GeoPoint a, GeoPoint b, double f) {
		return new GeoPoint(a.getLatitudeE6() + (int) Math.round((b.getLatitudeE6() - a.getLatitudeE6()) * f),
				a.getLongitudeE6() + (int) Math.round((b.getLongitudeE6() - a.getLongitudeE6()) * f));
	}

	/** Compass direction from a to b, in the words of the route texts. */
	private static String direction(GeoPoint a, GeoPoint b) {
		double dy = b.getLatitudeE6() - a.getLatitudeE6();
		double dx = (b.getLongitudeE6() - a.getLongitudeE6()) * Math.cos(Math.toRadians(a.getLatitudeE6() / 1e6));
		if (dx == 0 && dy == 0) {
			return null;
		}
		String[] names = { "东", "东北", "北", "西北", "西", "西南", "南", "东南" };
		int sector = (int) Math.round(Math.atan2(dy, dx) / (Math.PI / 4));
		return names[(sector + 8) % 8];
	}

	/** A walking or driving plan of one route: a few steps along the line from a to b. */
	private static ArrayList<MKRoutePlan> plan(GeoPoint a, GeoPoint b, String verb) {
		MKRoute route = route(0, a, b, "起点", verb);
		ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
		routes.add(route);
		ArrayList<MKRoutePlan> plans = new ArrayList<MKRoutePlan>();
		plans.add(new MKRoutePlan(route.getDistance(), routes));
		return plans;
	}

	/**
	 * A route from a (called from) to b split into legs of about STEP_LENGTH (at most MAX_STEPS).
	 * Step i stands at the start of leg i and tells its direction and length; the last step is the
	 * arrival.
	 */
	private static MKRoute route(int index, GeoPoint a, GeoPoint b, String from, String verb) {
		int total = (int) Math.round(distance(a, b));
		// Steps here are equal cuts of the straight line, about 500 m each and at most four (a
		// 2300 m route gives four legs of 575 m), while the SDK's steps follow roads and turns.
		int legs = Math.max(1, Math.min(MAX_STEPS, (total + STEP_LENGTH - 1) / STEP_LENGTH));
		String dir = direction(a, b) == null ? "" : "向" + direction(a, b);
		ArrayList<MKStep> steps = new ArrayList<MKStep>();
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		int done = 0;
		for (int i = 0; i < legs; i++) {
			int leg = (total * (i + 1)) / legs - done;
			done += leg;
			GeoPoint p = between(a, b, (double) i / legs);
			points.add(p);
			String text = (i == 0 ? "从" + from + dir + "出发，" : "继续" + dir + "，") + verb + leg + "米";
			steps.add(new MKStep(p, text));
		}
		points.add(b);
		steps.add(new MKStep(b, "到达终点"));
		ArrayList<ArrayList<GeoPoint>> arrayPoints = new ArrayList<ArrayList<GeoPoint>>();
		arrayPoints.add(points);
		return new MKRoute(index, total, b, steps, arrayPoints);
	}

	/**
	 * A transit plan of one ride along the line from a to b: a walk to the stop where the ride
	 * starts, the ride, and a walk from the last stop to b. Each walk is a tenth of the way, at most
	 * MAX_TRANSIT_WALK; the line is numbered from its stops' positions. There is no plan (null) when
	 * the ride would not reach the next stop.
	 */
	private static MKTransitRoutePlan transitPlan(GeoPoint a, GeoPoint b) {
		int total = (int) Math.round(distance(a, b));
		int walk = Math.min(MAX_TRANSIT_WALK, total / 10);
		double f = total == 0 ? 0 : (double) walk / total;
		GeoPoint on = between(a, b, f);
		GeoPoint off = between(a, b, 1 - f);
		int ride = total - 2 * walk;
		if (ride < STOP_SPACING) {
			return null;
		}

		MKPoiInfo onStop = stop(on, "起点");
		MKPoiInfo offStop = stop(off, "终点");
		// The line number is made from the stop coordinates, from 1 to 300 for real positions, and
		// names no real line as the SDK's results do.
		int lineNo = 1 + Math.abs(on.getLatitudeE6() + off.getLongitudeE6()) % 300;
		ArrayList<MKLine> lines = new ArrayList<MKLine>();
		// Via stops are counted from the 800 m spacing, not from a real line: a ride of 2400 m
		// gives 2400 / 800 - 1 = 2.
		lines.add(new MKLine(lineNo + "路", ride, onStop, offStop, ride / STOP_SPACING - 1));

		ArrayList<MKRoute> routes = new ArrayList<MKRoute>();
		routes.add(route(0, a, on, "起点", "步行"));
		routes.add(route(1, off, b, offStop.name + "站", "步行"));
		int distance = routes.get(0).getDistance() + ride + routes.get(1).getDistance();
		return new MKTransitRoutePlan(distance, routes, lines);
	}

	private static MKPoiInfo stop(GeoPoint pt, String near) {
		MKPoiInfo stop = new MKPoiInfo();
		stop.name = near + "附近";
		stop.pt = pt;
		return stop;
	}
}
