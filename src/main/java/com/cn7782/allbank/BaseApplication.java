/*
 * Holds app-wide state: shared preferences, a device id, the last location fix, and two values
 * handed between screens. onCreate sets the static instance and preferences first, then installs
 * the crash handler and image loader, then starts locating. requestLocationInfo either reuses the
 * newest known fix or asks one provider for a single update, and both paths end in setLocation.
 * setLocation stores the coordinates at once and fills in city and province from a background
 * geocoder thread. getMyAddress returns null until the first fix arrives.
 */
package com.cn7782.allbank;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.cn7782.allbank.constrant.PreferenceConstant;
import com.cn7782.allbank.model.HisCallModel;
import com.cn7782.allbank.model.MyAddress;
import com.cn7782.allbank.model.MyPoiInfo;
import com.cn7782.allbank.util.SysUtil;
import com.cn7782.allbank.util.ToastUtil;
import com.cn7782.allbank.util.log.GlobalExceptionHandler;
import com.cn7782.allbank.util.log.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 应用: 全局偏好、设备标识、定位结果, 以及界面间传递的通话记录和目标网点。
 */
public class BaseApplication extends Application {

	private static final String TAG = "BaseApplication";

	private static BaseApplication instance;

	/** 全应用共用的偏好 */
	public static SharedPreferences preferences;

	/** 地图引擎, 由第一个地图界面创建 */
	public BMapManager mBMapManager;

	private MyAddress myAddress;
	private List<HisCallModel> hisCallModels;
	private MyPoiInfo targetMyPoiInfo;

	/**
	 * Only onLocationChanged does any work; the single update from requestSingleUpdate is routed
	 * to setLocation.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// This must run before requestLocationInfo, because setLocation writes through this static
		// field.
		preferences = getSharedPreferences("allbank", MODE_PRIVATE);
		Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(this));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 定位需要一定时间, 所以在启动时就开始定位, 附近网点等界面打开时就有位置
		requestLocationInfo();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/** 设备标识, 同 SysUtil.getUniqueId */
	public String getIMEI() {
		return SysUtil.getUniqueId(this);
	}

	/** 最近一次定位的位置, 还没有定位时为 null */
	public MyAddress getMyAddress() {
		return myAddress;
	}

	/**
	 * 请求定位: 有最近的已知位置就用它, 否则向一个已打开的定位源请求一次定位。
	 * 结果存入 getMyAddress() 和偏好 lat、lng、city_name、province_name(字符串)。
	 */
	public void requestLocationInfo() {
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			Location last = null;
			String provider = null;
			// Only enabled providers are scanned, and the newest getTime wins: a network fix at
			// time 100 and a GPS fix at time 200 leave the GPS fix in last.
			for (String p : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(p);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
				// 请求新位置时优先网络定位, 不用被动定位源
				if (!LocationManager.PASSIVE_PROVIDER.equals(p)
						&& (provider == null || LocationManager.NETWORK_PROVIDER.equals(p))) {
					provider = p;
				}
			}
			// A cached fix, however old, means no fresh request is made. A single update is asked
			// for only when no provider has a cached fix. Nothing happens if the passive provider
			// is the only one enabled.
			if (last != null) {
				setLocation(last);
			} else if (provider != null) {
				lm.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
			}
		} catch (Exception e) {
			// Failures such as a SecurityException when location permission is missing are only
			// logged, and myAddress stays as it was.
			LogUtil.e(TAG, "定位失败: " + e);
		}
	}

	private void setLocation(Location location) {
		final double lat = location.getLatitude();
		final double lng = location.getLongitude();
		// The address text starts empty and is filled in later by the geocoder thread; the
		// coordinates go into preferences as strings right away.
		myAddress = new MyAddress(lat, lng, "", "");
		preferences.edit().putString(PreferenceConstant.LAT, String.valueOf(lat))
				.putString(PreferenceConstant.LNG, String.valueOf(lng)).commit();
		if (!Geocoder.isPresent()) {
			return;
		}
		// 地址解析可能较慢, 放在后台线程
		final MyAddress address = myAddress;
		// The thread writes into the captured MyAddress object, not the field, so a lookup that
		// finishes after a newer fix updates the object it started with.
		new Thread() {
			public void run() {
				try {
					List<Address> list = new Geocoder(BaseApplication.this)
							.getFromLocation(lat, lng, 1);
					if (list == null || list.isEmpty()) {
						return;
					}
					Address a = list.get(0);
					// getMaxAddressLineIndex is -1 when the result has no address lines.
					if (a.getMaxAddressLineIndex() >= 0) {
						address.setAddress(a.getAddressLine(0));
					}
					SharedPreferences.Editor editor = preferences.edit();
					// A missing locality or admin area leaves the city or province saved earlier
					// in place.
					if (a.getLocality() != null) {
						editor.putString(PreferenceConstant.CITY_NAME, a.getLocality());
					}
					if (a.getAdminArea() != null) {
						editor.putString(PreferenceConstant.PROVINCE_NAME, a.getAdminArea());
					}
					editor.commit();
				} catch (Exception e) {
					LogUtil.e(TAG, "地址解析失败: " + e);
				}
			}
		}.start();
	}

	public List<HisCallModel> getHisCallModels() {
		return hisCallModels;
	}

	public void setHisCallModels(List<HisCallModel> hisCallModels) {
		this.hisCallModels = hisCallModels;
	}

	public MyPoiInfo getTargetMyPoiInfo() {
		return targetMyPoiInfo;
	}

	public void setTargetMyPoiInfo(MyPoiInfo targetMyPoiInfo) {
		this.targetMyPoiInfo = targetMyPoiInfo;
	}

	/** 地图引擎的网络和授权事件 */
	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Any nonzero network state from the map engine shows the not-connected toast through the
		 * application instance.
		 */
		public void onGetNetworkState(int error) {
			if (error != 0) {
				ToastUtil.showMessage(instance, R.string.not_connected_network);
			}
		}

		public void onGetPermissionState(int error) {
			if (error != 0) {
				LogUtil.e(TAG, "地图授权失败: " + error);
			}
		}
	}
}
