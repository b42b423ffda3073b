/*
 * A started service that sends the app's stored call history to a server. Each start builds a JSON
 * event report on a new thread and posts it as "event_report_info". The response goes to the
 * main-thread handler, which stops the service and clears the stored history only when the common
 * return is "true". An exception on the worker thread stops the service straight away, so the
 * history stays stored.
 */
package com.cn7782.allbank.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.model.HisCallModel;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadService extends Service {

	private static final String TAG = "uploadservice";
	/**
	 * The handler is created with the service, so it runs on the main thread. It gets a message
	 * only when the upload thread reaches its end without an exception. It then stops the service
	 * and clears the stored call history once the server has accepted it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			UploadService.this.stopSelf();
			try {
				// msg.obj is always the String set on the worker thread. Any exception here is
				// swallowed, which leaves the history stored.
				if ("true".equals(JsonUtil.getCommonReturn(msg.obj.toString()))) {
					/**
					 * 清除客户端历史拨号数据
					 */
					SharepreferenceUtil.clearHisCallModeInHis();
				}
			} catch (Exception e) {
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only works through start calls.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "-----onStart-----");
		// Each start launches its own upload thread.
		sendHisModelToServer();
	}

	private void sendHisModelToServer() {
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = handler.obtainMessage();
					// A null list fails in the loop below and ends in the catch block, which stops
					// the service.
					List<HisCallModel> hisCallModels = BaseApplication.getInstance().getHisCallModels();
					JSONObject event_report_infoObject = new JSONObject();
					// 第三层 event_info
					JSONArray event_infoArray = new JSONArray();
					for (HisCallModel hisCallModel : hisCallModels) {
						// 第四层 event_item ...
						JSONObject event_infoItemObject = new JSONObject();
						// Each call record becomes one event item with a fixed type and name.
						event_infoItemObject.put("event_type", "BANK_CALL_EVENT");
						String event_time = hisCallModel.getCallDate();
						// The stored call date string is used as it is. When it is null or empty,
						// the current epoch milliseconds are put instead as a number, so this
						// field can hold either JSON type.
						if(event_time != null && event_time.length()!=0){
							event_infoItemObject.put("event_time",event_time);
						}else{
							event_infoItemObject.put("event_time",System.currentTimeMillis());
						}
						Log.d(TAG, "event_time:"+hisCallModel.getCallDate());

						// 第五层 event_param
						JSONArray event_paramArray = new JSONArray();
						// Four parameters follow, in the order bank phone, bank name, credit-card
						// flag and duration. Each is an object with value, name and type keys.
						JSONObject event_paramItemObject1 = new JSONObject();
						event_paramItemObject1.put("value", hisCallModel.getCallBankPhonNum());
						event_paramItemObject1.put("name", "银行电话");
						event_paramItemObject1.put("type", "bankphone");
						event_paramArray.put(event_paramItemObject1);

						JSONObject event_paramItemObject2 = new JSONObject();
						event_paramItemObject2.put("value", hisCallModel.getCallBankName());
						event_paramItemObject2.put("name", "银行名称");
						event_paramItemObject2.put("type", "bankname");
						event_paramArray.put(event_paramItemObject2);

						JSONObject event_paramItemObject3 = new JSONObject();
						event_paramItemObject3.put("value", hisCallModel.getIsCallCredit());
						event_paramItemObject3.put("name", "是否信用卡电话");
						event_paramItemObject3.put("type", "isCreditCard");

						event_paramArray.put(event_paramItemObject3);

						String duration = hisCallModel.getCallDuration();
						// A missing duration is sent as "0".
						if (duration == null || duration.length() == 0) {
							duration = "0";
						}

						JSONObject event_paramItemObject4 = new JSONObject();
						event_paramItemObject4.put("value", duration);
						event_paramItemObject4.put("name", "通话时间");
						event_paramItemObject4.put("type", "duration");
						event_paramArray.put(event_paramItemObject4);

						event_infoItemObject.put("event_param", event_paramArray);
						event_infoItemObject.put("event_name", "拨号统计");

						event_infoArray.put(event_infoItemObject);

					}

					event_report_infoObject.put("event_info", event_infoArray);
					// Host details come from JsonUtil, with this service as the context.
					event_report_infoObject.put("event_host_info", JsonUtil.getEvent_host_infoJsonObject(UploadService.this));

					/**
					 * 判断客户端是否存在拨号历史数据
					 */
					String response = "";
					// With no history no request is made, but the message is still sent, so the
					// service still stops.
					if(hisCallModels.size()>0){
						response = HttpRequest.request("event_report_info", event_report_infoObject);						
					}
					msg.obj = response;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// The handler is never reached on this path, so the history is not cleared.
					UploadService.this.stopSelf();
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
