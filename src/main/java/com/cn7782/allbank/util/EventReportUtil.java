/*
 * Reports usage events both to the app's own server and to Umeng analytics. uploadAllEventToServer
 * starts the services for stored function and page events, then hands page durations to
 * UploadDurationUtil. uploadDownloadEventToServer reports one in-app download twice. It posts a
 * JSON event through HttpRequest on a new background thread, and it sends an Umeng custom event at
 * once on the calling thread, so neither report waits on the other.
 */
package com.cn7782.allbank.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn7782.allbank.R;
import com.cn7782.allbank.http.HttpRequest;
import com.cn7782.allbank.model.AppRecommd;
import com.cn7782.allbank.service.FunEventUploadService;
import com.cn7782.allbank.service.PageEventUploadService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventReportUtil {

    // ----------------调用上传数据的service----------------------------------------
    public static void uploadAllEventToServer(Context context) {
        // 上传功能事件
        Intent intent = new Intent(context, FunEventUploadService.class);
        // startService only asks the system to start each service, so this method returns without
        // waiting for any upload.
        context.startService(intent);

        // 上传页面事件
        Intent serviceintent1 = new Intent(context, PageEventUploadService.class);
        context.startService(serviceintent1);

        // 上传页面时长
         UploadDurationUtil.checkHasDurationAndUpload(context);
    }

    public static void uploadDownloadEventToServer(Context context, AppRecommd appRecommd) {

        // 上传应用内下载事件
        new Thread() {
            // The request runs off the caller's thread, and any exception, including a failed
            // request, is silently swallowed.
            public void run() {
                try {
                    // The payload has the shape {event_info: [one event with event_type,
                    // event_time in milliseconds, event_param, event_name], event_host_info:
                    // device details from JsonUtil}. Each event_param entry holds a value, a
                    // display name and a type key.
                    JSONObject event_report_infoObject = new JSONObject();
                    JSONArray event_infoArray = new JSONArray();

                    JSONObject event_infoItemObject = new JSONObject();
                    event_infoItemObject.put("event_type", "BANK_IN_APP_CLICK_EVENT");
                    event_infoItemObject.put("event_time", System.currentTimeMillis());// 单位毫秒 long
                    
                    JSONArray event_paramArray = new JSONArray();
                    JSONObject event_paramItemObject1 = new JSONObject();
                    event_paramItemObject1.put("value", appRecommd.getApp_name());
                    event_paramItemObject1.put("name", "下载的应用名称");
                    event_paramItemObject1.put("type", "dwonload_appname");
                    // The params are added in this order: the downloaded app's name, its version,
                    // this app's name as source, and this app's version.
                    event_paramArray.put(event_paramItemObject1);
                    
                    JSONObject event_paramItemObject3 = new JSONObject();
                    event_paramItemObject3.put("value", appRecommd.getApp_version());
                    event_paramItemObject3.put("name", "下载的应用版本");
                    event_paramItemObject3.put("type", "download_appverson");
                    event_paramArray.put(event_paramItemObject3);
                    
                    JSONObject event_paramItemObject2 = new JSONObject();
                    event_paramItemObject2.put("value", context.getString(R.string.app_name));
                    event_paramItemObject2.put("name", "来源");
                    event_paramItemObject2.put("type", "source");
                    event_paramArray.put(event_paramItemObject2);
                    
                    JSONObject event_paramItemObject4 = new JSONObject();
                    event_paramItemObject4.put("value", SysUtil.getVerName(context));
                    event_paramItemObject4.put("name", "来源的应用版本");
                    event_paramItemObject4.put("type", "sourcea_ppversion");
                    event_paramArray.put(event_paramItemObject4);
                    

                    event_infoItemObject.put("event_param",event_paramArray );

                    event_infoItemObject.put("event_name", "应用内下载统计");
                    event_infoArray.put(event_infoItemObject);
                    
                    event_report_infoObject.put("event_info", event_infoArray);

                    event_report_infoObject.put("event_host_info", JsonUtil.getEvent_host_infoJsonObject(context));
                    // The event is posted under the request key event_report_info, and the
                    // response is only logged.
                    String response = HttpRequest.request("event_report_info", event_report_infoObject);
                    Log.d("coder", "--uploadDownloadEventToServer-response:-" + response);
                } catch (Exception e) {

                }
            }
        }.start();

        // The Umeng event appdownload_event carries the same four values under keys matching the
        // JSON type keys, except source_appversion. It is sent whether or not the background
        // upload succeeds.
        Map<String , String> param = new HashMap<String, String>();
        param.put("source", context.getString(R.string.app_name));
        param.put("source_appversion",SysUtil.getVerName(context));
        param.put("dwonload_appname", appRecommd.getApp_name());
        param.put("download_appverson", appRecommd.getApp_version());
        MobclickAgent.onEvent(context, "appdownload_event", param);
        
    }

}
