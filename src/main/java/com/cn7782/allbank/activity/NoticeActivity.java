/*
 * Lists cached notices and opens the tapped one in a web page activity. onCreate first fills list
 * from the stored JSON through getData, then builds the adapter over that same list in initViews,
 * so the rows exist before the ListView is drawn. initListeners wires row taps and the back
 * button, and setData then stores false as the tip status through SharepreferenceUtil.
 */
package com.cn7782.allbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.adapter.NoticeAdapter;
import com.cn7782.allbank.model.Notice;
import com.cn7782.allbank.util.SharepreferenceUtil;
import com.cn7782.allbank.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
	private static final String TAG = "coder";
	
	/**
	 * Extra keys under which a tapped notice's description, title and url are passed to
	 * BankOfficaWebActivity.
	 */
	public static final String NOTICE_DESC = "notice_desc";
	public static final String NOTICE_TITLE = "notice_title";
	public static final String NOTICE_URL = "notice_url";
	
	private Context context = this;
	private ListView listView;
	/**
	 * Shared by getData, which appends to it, the adapter, which displays it, and the click
	 * listener, which indexes it by row position.
	 */
	private ArrayList<Notice> list = new ArrayList<Notice>();
	NoticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentLayout(R.layout.notice_listview);
	    getData();
	    initViews();
	    initListeners();
	    setData();
	    
	}

	private void initViews() {
		hideBtnRight();
		setTitle("公告活动");
		listView = (ListView) findViewById(R.id.listview_notice);
		adapter = new NoticeAdapter(context, list);
		listView.setAdapter(adapter);
	}
	
	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly. This holds because the adapter was built over
				// this same list and no header rows are added.
				Notice notice = list.get(position);
				String url = notice.getUrl();
				String desc = notice.getDesc();
				String title = notice.getName();
				Intent intent = new Intent(context, BankOfficaWebActivity.class);
				intent.putExtra(NOTICE_URL, url);
				intent.putExtra(NOTICE_TITLE, title);
				intent.putExtra(NOTICE_DESC, desc);
				context.startActivity(intent);
				
			}
		});
		
		getBtnLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
	}
	
	/**
	 * Parses the cached notice JSON into list. An empty array shows a toast. A JSONException, or a
	 * notice without a numeric time, ends the list there and shows no message.
	 */
	private void getData() {
		String json = SharepreferenceUtil.getNoticeJson();
		try {
			JSONArray noticeArray = new JSONArray(json);
			if (noticeArray.length() > 0) {
				for (int i = 0; i < noticeArray.length(); i++) {
					JSONObject noticeObject = noticeArray.getJSONObject(i);
					Notice notice = new Notice();
					String url = noticeObject.optString("notice_web_addr");
					String status = noticeObject.optString("notice_status");
					String id = noticeObject.optString("notice_id");
					String desc = noticeObject.optString("notice_desc");
					// notice_time is read as epoch milliseconds and shown as a year-month-day date
					// in the device's default time zone. A missing value gives an empty string,
					// which parseLong rejects.
					String time = new SimpleDateFormat("yyyy-MM-dd")
							.format(new Date(Long.parseLong(noticeObject.optString("notice_time"))));
					String name = noticeObject.optString("notice_name");
					
					notice.setUrl(url);
					notice.setStatus(status);
					notice.setId(id);
					notice.setDesc(desc);
					notice.setName(name);
					notice.setTime(time);
					list.add(notice);
				}
			} else {
				ToastUtil.showMessage(context, "暂时没有公告，敬请期待!");
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Stores false as the tip status every time this screen is created, after the list is set up.
	 */
	private void setData() {
		SharepreferenceUtil.saveTipStatus(false);
	}
	

}
