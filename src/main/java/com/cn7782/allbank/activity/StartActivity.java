/*
 * Shows the splash layout, starts an asynchronous notice query, and after about two seconds opens
 * HomeActivity and closes itself. A plain thread handles the delay and posts message 1 to the
 * handler, so navigation happens on the thread that created the handler. The notice query runs
 * independently of that timer and may finish after navigation. Its callback only compares the
 * returned notice_id values with the copy held by SharepreferenceUtil, raises the tip flag when a
 * new id appears, and stores the latest list.
 */
package com.cn7782.allbank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用程序启动类：显示一个程序相关信息，两秒钟后进入系统
 */

public class StartActivity extends BaseActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        
        queryNoticeRequest();//查询公告信息
        
        // An interrupted sleep is ignored and the message is still sent, so the home screen opens
        // either way.
        new Thread() {
			public void run() {
				try {
					sleep(2000);
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
    }
	
	/**
	 * The handler is created while the activity is being constructed, so it is bound to the main
	 * looper and handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 启动页已被用户关掉(按了返回)时不再打开首页
			if (isFinishing()) {
				return;
			}
			Intent intent = new Intent(StartActivity.this,HomeActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * 查询公告信息
	 */
	public void queryNoticeRequest(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("BANK_query_notice_info", "");
			AsyncHttpClientUtil.request("BANK_query_notice_info", jsonObject, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, JSONObject responseJsonObject) {// 访问成功
					super.onSuccess(statusCode, responseJsonObject);
					Log.i("coder", "公告返回结果："+responseJsonObject.toString());
					try {
						String common_return = JsonUtil.getCommonReturn(responseJsonObject);
						if ("true".equals(common_return)) {
							JSONArray ja1 = responseJsonObject.optJSONArray("return_info");
							// result is true only when the fresh list holds a notice_id that is
							// absent from the stored list, and this method only ever sets the flag
							// to true.
							boolean result = compareTwoJson(ja1.toString(),SharepreferenceUtil.getNoticeJson());
							if (result&& !SharepreferenceUtil.getTipStatus()) {// 表示有新的公告
								SharepreferenceUtil.saveTipStatus(true);
							}
							// The stored list is overwritten on every "true" reply, so the next
							// launch compares against this one. If return_info is missing, ja1 is
							// null and the resulting exception is swallowed, which leaves the
							// stored list unchanged.
							SharepreferenceUtil.saveNoticeJson(ja1.toString());
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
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
	 * Returns true when json1 has an id that json2 lacks. Example: new [a,b] against stored [a]
	 * gives true because of b, while new [a] against stored [a,b] gives false. An empty new list
	 * gives false. getArrayFromJSONArray never returns null, so the null checks always pass.
	 */
	private boolean compareTwoJson(String json1, String json2) {
		boolean status = false;
		try {
			ArrayList<String> list1 = getArrayFromJSONArray(json1);
			ArrayList<String> list2 = getArrayFromJSONArray(json2);
			if (list2 != null && list2.size() == 0) {
				if(list1 != null && list1.size() != 0){
					status = true;
				}else{
					status = false;
				}
			} else if (list2 != null && list2.size() != 0) {
				if(list1 == null || list1.size() == 0){
					status = false;
				}else{
					for (String noticeId : list1) {
						if (!list2.contains(noticeId)) {
							status = true;
						}
					}
				}
			}
		} catch (Exception e) {

		}
		return status;
	}

	/**
	 * Collects each element's notice_id in order. Any parse failure ends the loop and returns the
	 * ids read so far, which may be none.
	 */
	private ArrayList<String> getArrayFromJSONArray(String json) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jsonObject = ja.getJSONObject(i);
				String id = jsonObject.getString("notice_id");
				list.add(id);
			}
		} catch (Exception e) {

		}
		return list;
	}
	
	
}
