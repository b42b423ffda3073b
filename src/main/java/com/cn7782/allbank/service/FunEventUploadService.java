/*
 * Uploads recorded function-click events and then stops itself. onCreate opens the DAO; each
 * onStart runs a worker thread that reads all records, builds one event_report_info JSON body,
 * posts it with HttpRequest and passes the response to handler. When the reply's common return is
 * "true", handler deletes the uploaded rows; it then stops the service and clears a stored flag.
 */
package com.cn7782.allbank.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cn7782.allbank.R;
import com.cn7782.allbank.dao.impl.FunClickEventDaoImpl;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.model.FunctionClickModel;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能事件上传服务
 * 
 */
public class FunEventUploadService extends Service {

	private static final String TAG = "funeventuploadservice";
	/**
	 * Created in onCreate, which runs before onStart, so the worker thread finds it set. The
	 * sentMaxId below is written by that thread and read later by handler; it holds the _ID of the
	 * last record iterated.
	 */
	private FunClickEventDaoImpl funClickEventDaoImpl;
	/** 已上传的最后一条记录的主键 */
	private int sentMaxId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		funClickEventDaoImpl = new FunClickEventDaoImpl(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "-----onStart-----");
		// 将功能点击事件转换为JSON形式，并发布到服务器
		sendHisModelToServer();
	}

	/**
	 * Built when the service object is constructed, so its messages are handled on that thread's
	 * looper. Parse errors are swallowed, and the service still stops and clears the flag.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				try {
				String common_return = JsonUtil.getCommonReturn(msg.obj.toString());
				if("true".equals(common_return)) {
					//删除已上传的记录
					funClickEventDaoImpl.deleteUpTo(sentMaxId);
				}
				} catch (Exception e) {
					
				}
			}
			FunEventUploadService.this.stopSelf();
			//记录已传送的标志
			SharepreferenceUtil.clearHisCallModeInHis();
		}
	};

	private void sendHisModelToServer() {
		new Thread() {
			public void run() {
				try {
				// Obtained before any work starts, so the response can be handed back to handler
				// at the end.
				final Message msg = handler.obtainMessage();
				List<FunctionClickModel> functionClickModels = funClickEventDaoImpl.find();
				
				JSONObject event_report_infoObject = new JSONObject();
				
				JSONArray event_infoArray = new JSONArray();
				for (FunctionClickModel item : functionClickModels) {
					sentMaxId = item.get_ID();
					JSONObject event_infoItemObject = new JSONObject();
					event_infoItemObject.put("event_type", "BANK_FUNC_USE_EVENT");
					// The time the report is built, not the time of the click, so all items get
					// nearly the same value.
					event_infoItemObject.put("event_time", System.currentTimeMillis());
					
					JSONArray event_paramArray = new JSONArray();
					
					JSONObject event_paramItemObject1 = new JSONObject();
					event_paramItemObject1.put("value", item.getFunName());
					event_paramItemObject1.put("name", getString(R.string.event_fun_name1));
					event_paramItemObject1.put("type", "funname");
					event_paramArray.put(event_paramItemObject1);
					
					JSONObject event_paramItemObject2 = new JSONObject();
					event_paramItemObject2.put("value", item.getBankName());
					event_paramItemObject2.put("name", getString(R.string.event_fun_name2));
					event_paramItemObject2.put("type", "bankname");
					event_paramArray.put(event_paramItemObject2);
					
					event_infoItemObject.put("event_param", event_paramArray);
					event_infoItemObject.put("event_name", getString(R.string.event_name3));
					
					event_infoArray.put(event_infoItemObject);
				}
				event_report_infoObject.put("event_info", event_infoArray);
				event_report_infoObject.put("event_host_info", JsonUtil.getEvent_host_infoJsonObject(FunEventUploadService.this));
				
					String response = "";
					// With no records, no request is made, and the empty response still reaches
					// handler, which then stops the service.
					if (functionClickModels.size() > 0) {
						response = HttpRequest.request("event_report_info", event_report_infoObject);
					}

					msg.obj = response;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					// On any failure, handler is never reached, so the records stay and the stored
					// flag is not cleared.
					FunEventUploadService.this.stopSelf();
				}

			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
