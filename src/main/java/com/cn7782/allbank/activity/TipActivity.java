/*
 * Full-screen reminder popup that can appear over the lock screen and wake the display. It shows
 * the intent's title extra, or a default reminder text when that extra is absent. One button
 * forwards the text to MyMainActivity and closes the popup; the other only closes it.
 */
package com.cn7782.allbank.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn7782.allbank.R;

public class TipActivity extends Activity implements OnClickListener {

	private Context context = this;
	private TextView tipInfo;
	private String tipInfoStr;
	private static final String TAG = "coder";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 锁屏时也能显示并点亮屏幕
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before setContentView below, because Android
		// throws when a window feature is requested after content has been set.
		Window win = this.getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

		setContentView(R.layout.activity_creditcard_tip);
		// getData must run before initViews, because initViews copies tipInfoStr into the
		// TextView.
		getData();
		initViews();
	}

	private void initViews() {
		tipInfo = (TextView) findViewById(R.id.tip_info);
		tipInfo.setText(tipInfoStr);
		findViewById(R.id.good).setOnClickListener(this);
		findViewById(R.id.verygood).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the tip text to MyMainActivity under the key "CK".
		case R.id.good:// 立即处理
			Intent intent2 = new Intent(context, MyMainActivity.class);
			intent2.putExtra("CK", tipInfoStr);
			startActivity(intent2);
			finish();
			break;
		case R.id.verygood:// 稍后提醒
			finish();
			break;
		}
	}

	private void getData() {
		Intent intent = getIntent();
		// A title extra that is present but holds null still takes this branch, so tipInfoStr ends
		// up null.
		if(intent.hasExtra("title")){
			tipInfoStr = intent.getStringExtra("title");
			Log.i(TAG, "还款提醒："+tipInfoStr);
		}else{
			tipInfoStr="还款提醒";
		}
		
	}

}
