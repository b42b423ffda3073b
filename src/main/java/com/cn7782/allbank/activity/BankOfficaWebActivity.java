/*
 * Shows a web page inside the base layout in one of two modes chosen by the launching intent. One
 * mode shows a bank's official site from a serialized Bank in the data extra; the other shows a
 * notice page from notice_url with an optional title and description. A progress overlay follows
 * page loading and links open in the same view. In notice mode, the right button starts a share
 * screen with the description.
 */
package com.cn7782.allbank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.cn7782.allbank.activity.share.ShareWebContentListActivity;
import com.cn7782.allbank.model.Bank;
import com.cn7782.allbank.util.CommonUtil;

/**
 * 公告显示&银行官网页面
 * ***/
public class BankOfficaWebActivity extends BaseActivity {

	private LinearLayout ly_pd;
	private WebView webView;

	private Context context = this;

	public static final String SHARE_CONTENT = "share_content";

	/**
	 * Defaults used when the notice extras are absent; title goes to the title bar and desc is
	 * what gets shared.
	 */
	private String title = "公告活动";
	private String desc = "http://www.bankapp.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.bankofficalweb);
		webView = (WebView) findViewById(R.id.webview);
		ly_pd = (LinearLayout) findViewById(R.id.ly_pd);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		final Intent intent = getIntent();

		// The data extra wins if both are present; with neither, nothing is loaded and the right
		// button keeps its state from the base layout.
		if (intent.hasExtra("data")) {
			Bank bank = (Bank) intent.getSerializableExtra("data");
			// appendHttpUrl is applied only to the bank URL; notice URLs are loaded as given.
			webView.loadUrl(CommonUtil.appendHttpUrl(bank.getBankWebUrl()));
			setTitle(bank.getBankName().trim() + "的官方网站");
			hideBtnRight();
		} else if (intent.hasExtra("notice_url")) {
			String url = intent.getStringExtra("notice_url");
			if (intent.hasExtra("notice_title")) {
				title = intent.getStringExtra("notice_title");
			}
			if (intent.hasExtra("notice_desc")) {
				desc = intent.getStringExtra("notice_desc");
			}

			webView.loadUrl(url);
			setTitle(title);
			getBtnRight().setImageResource(R.drawable.share);
			getBtnRight().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareContent();
				}
			});
		}

		getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The overlay shows for every progress value below 100 and hides when a load
				// finishes.
				if (newProgress == 100) {
					ly_pd.setVisibility(View.GONE);
				} else {
					ly_pd.setVisibility(View.VISIBLE);
				}
			}

		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

		});

	}

	private void shareContent() {
		Intent intent = new Intent(context, ShareWebContentListActivity.class);
		// Only the description goes to the share screen; the title is used just for the title bar.
		intent.putExtra(SHARE_CONTENT, desc);
		context.startActivity(intent);
	}

}
