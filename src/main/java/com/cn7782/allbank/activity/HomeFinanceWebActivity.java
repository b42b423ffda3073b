/*
 * Shows one news item in a WebView and offers a share button. The item arrives as an RRSDao under
 * HomeFinanceRRSItemsActivity.RRS_ITEM, and its news_url is appended to a fixed base address.
 * initShareContent builds the share text once, from the item's title, abstract and url, into desc.
 * The share button passes that text to ShareWebContentListActivity under SHARE_CONTENT. Without
 * the extra, no page is loaded and no share listener is set.
 */
package com.cn7782.allbank.activity;

import android.annotation.SuppressLint;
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
import com.cn7782.allbank.dao.RRSDao;
import com.cn7782.allbank.util.log.LogUtil;

public class HomeFinanceWebActivity extends BaseActivity {
	/**
	 * Intent extra key under which shareContent passes the desc text.
	 */
	public static final String SHARE_CONTENT = "share_content";
	private Context context = HomeFinanceWebActivity.this;

	private WebView webView;
	private LinearLayout ly_pd;
	private RRSDao dao;
	private String title = "";
	/**
	 * Share text built by initShareContent and read by shareContent; it stays empty when the
	 * item's title or url is empty.
	 */
	private StringBuffer desc = new StringBuffer();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.bankofficalweb);

		webView = (WebView) findViewById(R.id.webview);
		ly_pd = (LinearLayout) findViewById(R.id.ly_pd);
		webView.getSettings().setJavaScriptEnabled(true);

		// The wide viewport together with overview mode fits the page to the screen width, and
		// zoom is enabled with the built-in controls.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		Intent intent = getIntent();
		if (intent.hasExtra(HomeFinanceRRSItemsActivity.RRS_ITEM)) {

			dao = (RRSDao) intent.getSerializableExtra(HomeFinanceRRSItemsActivity.RRS_ITEM);
			String url = dao.getNews_url();
			title = dao.getNews_title();
			LogUtil.i("coder", "url: " + "http://www.newsportal.example/" + url);
			
			webView.loadUrl("http://www.newsportal.example/" + url);
			// 设置标题
			setTitle("资讯内容");

			getBtnRight().setImageResource(R.drawable.share);
			getBtnRight().setVisibility(View.VISIBLE);
			// This call must come after dao is assigned, since initShareContent reads it. It may
			// hide the share button that was just made visible.
			initShareContent();

			getBtnRight().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 选择分享方式，准备分享的内容
					shareContent();
				}
			});

		}

		// 返回键
		getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The ly_pd indicator is shown while loading progress is below 100 and hidden at
				// 100.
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
				// Links open in this same WebView, and returning true tells the WebView that the
				// navigation has been handled.
				view.loadUrl(url);
				return true;
			}
		});

	}
	

	/**
	 * 初始化分享的内容的内容
	 */
	private void initShareContent(){
		
		String title = dao.getNews_title();
		String abstr = dao.getNews_abstr();
		String url = dao.getNews_url();
		
		if(title.length()!=0&&url.length()!=0){
			desc.append("【" + title + "】");
			desc.append(abstr);
			// The "【title】abstract" part is capped at 70 characters. For example, an 85-character
			// text keeps its first 67 characters plus "...", giving 70, before the details link is
			// appended.
			if (desc.length() >= 70) {
				String tempStr = desc.toString().substring(0, 67);
				desc = new StringBuffer();
				desc.append(tempStr);
				desc.append("...");
			}
			// The link drops the first character of url with substring(1), whereas the WebView
			// load uses the whole url.
			desc.append("详情:" + "http://www.newsportal.example/" + url.substring(1));
			desc.append(" ");
			System.out.println(desc);
		}else{
			//内容不全，不能分享
			hideBtnRight();
		}
	}

	/**
	 * 在分享页面显示内容
	 */
	private void shareContent() {
		Intent intent = new Intent(context, ShareWebContentListActivity.class);
		intent.putExtra(SHARE_CONTENT, desc.toString());
		context.startActivity(intent);
	}

}
