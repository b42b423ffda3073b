/*
 * Shows the about page inside the base layout with a back button on the left and no right button.
 * An underlined entry opens the address from the our_weibo string in a viewer app.
 */
package com.cn7782.allbank.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;

public class AboutActivity extends BaseActivity {
	TextView tv_weibo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.about);
		hideBtnRight();
		setTitle(R.string.about_title);
		getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		tv_weibo=(TextView)findViewById(R.id.tv_weibo);
		tv_weibo.setTextColor(Color.parseColor("#269ca8"));
		// The name is wrapped in u tags and parsed as HTML so it appears underlined like a link.
		tv_weibo.setText(Html.fromHtml("<u>"+getString(R.string.app_name2)+"</u>"));
		tv_weibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Uri uri = Uri.parse(getString(R.string.our_weibo));
				    // ACTION_VIEW lets the system pick an app for the address; startActivity
				    // throws if no app can handle it.
				    Intent it = new Intent(Intent.ACTION_VIEW, uri);
				    startActivity(it);
			}
		});
	}

}
