/*
 * Uploads recorded page-stay events the same way as the click-event upload. onStart starts a
 * worker thread that reads every record through PageEventDaoImpl, builds one event_report_info
 * JSON body with a page name and a stay time per record, and posts it. The response reaches
 * handler, which deletes rows up to sentMaxId on a "true" common return, then stops the service
 * and clears a stored flag.
 */
package com.cn7782.allbank.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cn7782.allbank.R;
import com.cn7782.allbank.dao.impl.PageEventDaoImpl;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.model.PageEventModel;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面停留事件上传服务
 * 
 */
public class PageEventUploadService extends Service {

	private static final String TAG = "pageeventuploadservice";
	/**
	 * Created in onCreate, before any onStart, so the worker thread always finds it set.
	 */
	private PageEventDaoImpl pageEventDaoImpl;
	/** 已上传的最后一条记录的主键 */
	private int sentMaxId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pageEventDaoImpl = new PageEventDaoImpl(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "-----onStart-----");
		// 将页面停留事件转换为JSON形式，并发布到服务器
		sendHisModelToServer();
	}

	/**
	 * This handler is created with the service, so deleteUpTo and stopSelf run on that thread, not
	 * on the upload thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				try {
					String common_return = JsonUtil.getCommonReturn(msg.obj
							.toString());
					// Only an exact "true" counts as success; any other reply, null included,
					// keeps the rows for the next run.
					if ("true".equals(common_return)) {
						// 删除已上传的记录
						pageEventDaoImpl.deleteUpTo(sentMaxId);
					}
				} catch (Exception e) {

				}
			}
			// Runs on every message, whether the upload succeeded or not, so each run ends the
			// service.
			PageEventUploadService.this.stopSelf();
			// 记录已传送的标志
			SharepreferenceUtil.clearHisCallModeInHis();
		}
	};

	private void sendHisModelToServer() {
		new Thread() {
			public void run() {
				try {
					final Message msg = handler.obtainMessage();
					List<PageEventModel> pageEventModels = pageEventDaoImpl
							.find();
					// An empty table stops the service here without sending a message, so handler
					// never runs and the stored flag is not cleared on this path.
					if (pageEventModels.size() == 0) {
						PageEventUploadService.this.stopSelf();
					} else {

						JSONObject event_report_infoObject = new JSONObject();

						JSONArray event_infoArray = new JSONArray();
						for (PageEventModel item : pageEventModels) {
							// After the loop, this holds the _ID of the last record iterated,
							// which handler later passes to deleteUpTo.
							sentMaxId = item.get_ID();
							JSONObject event_infoItemObject = new JSONObject();
							event_infoItemObject.put("event_type",
									"BANK_PAGE_STAY_EVENT");
							// The send time, not a time taken from the record.
							event_infoItemObject.put("event_time",
									System.currentTimeMillis());

							JSONArray event_paramArray = new JSONArray();

							JSONObject event_paramItemObject1 = new JSONObject();
							event_paramItemObject1
									.put("value", item.getPageName());
							event_paramItemObject1.put("name",
									getString(R.string.event_name1));
							event_paramItemObject1.put("type", "pageName");
							event_paramArray.put(event_paramItemObject1);

							JSONObject event_paramItemObject2 = new JSONObject();
							// The record's getPageTime value is sent under the stayTime type.
							event_paramItemObject2
									.put("value", item.getPageTime());
							event_paramItemObject2.put("name",
									getString(R.string.event_name2));
							event_paramItemObject2.put("type", "stayTime");
							event_paramArray.put(event_paramItemObject2);

							event_infoItemObject.put("event_param",
									event_paramArray);
							event_infoItemObject.put("event_name",
									getString(R.string.event_name));

							event_infoArray.put(event_infoItemObject);
						}
						event_report_infoObject.put("event_info",
								event_infoArray);
						event_report_infoObject
								.put("event_host_info", JsonUtil
										.getEvent_host_infoJsonObject(PageEventUploadService.this));

						String response = "";
						if (pageEventModels.size() > 0) {
							response = HttpRequest.request("event_report_info",
									event_report_infoObject);
						}

						msg.obj = response;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception, the service stops from the worker thread and handler never
					// runs, so no rows are deleted.
					PageEventUploadService.this.stopSelf();
				}

			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
