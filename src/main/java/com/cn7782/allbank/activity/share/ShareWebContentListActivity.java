/*
 * Shows a two-section list of share targets and shares text to the one the user taps. Each row is
 * built from a ShareItem whose number becomes the row's view tag. That number is the only link
 * between the list and the dispatch: ConvertViveClickListener reads the tag, appends a fixed
 * attribution suffix to the text from the "share_content" intent extra, and passes the result to
 * shareInfo. shareInfo then hands the text and image to the Umeng social service for the matching
 * platform. getData fetches promotion URLs from the server into the fields that the no-extra
 * default text is built from.
 */
package com.cn7782.allbank.activity.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.BaseApplication;
import com.cn7782.allbank.R;
import com.cn7782.allbank.constrant.RequestConstant;
import com.cn7782.allbank.http.AsyncHttpClientUtil;
import com.cn7782.allbank.model.ShareItem;
import com.cn7782.allbank.util.JsonUtil;
import com.cn7782.allbank.util.ProgressDialogUtil;
import com.cn7782.allbank.util.log.LogUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareWebContentListActivity extends BaseActivity {

	private Context mContext = this;

	private ScrollView scrollView;

	private IWXAPI api;

	private static final int THUMB_SIZE = 150;

	/**
	 * Rows of the first section: the microblog and social sites, then WeChat friend and WeChat
	 * moments.
	 */
	private List<ShareItem> itemsListOne;

	/**
	 * Rows of the second section: SMS and email.
	 */
	private List<ShareItem> itemsListTwo;

	/**
	 * One listener instance is shared by every row; it tells rows apart only by their tag.
	 */
	ConvertViveClickListener convertViveClickListener;

	private LinearLayout scrollViewRootLayout;

	private static final int QUERY_URL_INFO_TASK = 1;
	private Handler handler;
	private String share_string;

	/**
	 * Passed as the descriptor to getUMSocialService.
	 */
	final String descript = "Android";
	private UMSocialService controller;
	/**
	 * Text most recently handed to shareInfo; the click handler overwrites it for every tag it
	 * handles.
	 */
	private String shareContent = "";
	/**
	 * Caller-supplied text from the "share_content" extra, or the empty string when there is none,
	 * so only the suffix is shared.
	 */
	private String shareContent1 = "";

	// 推广网址参数
	private String web_url;
	private String android_apk_url;
	private String ios_itunes_url;

	/**
	 * Order matters here: both item lists and the click listener must exist before showCells runs,
	 * because it reads the lists and attaches the listener to every row.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.share_list);
		handler = new Handler();
		controller = UMServiceFactory
				.getUMSocialService(descript, RequestType.SOCIAL);

		share_string = getString(R.string.share_string);
		// 根据appid创建微信接口
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

		// 设置headerbar特殊属性
		setTitle(R.string.share_title);
		getBtnLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

		hideBtnRight();
		
		// The first ShareItem argument is the platform number that the click handler and shareInfo
		// switch on (2 through 7 here).
		itemsListOne = new ArrayList<ShareItem>();
		itemsListOne.add(new ShareItem(2, R.drawable.umeng_socialize_sina_on,
				"新浪微博"));
		itemsListOne.add(new ShareItem(3, R.drawable.umeng_socialize_tx_on,
				"腾讯微博 "));
		itemsListOne.add(new ShareItem(4, R.drawable.umeng_socialize_renren_on,
				"人人网"));
		itemsListOne.add(new ShareItem(5, R.drawable.umeng_socialize_douban_on,
				"豆瓣"));
		itemsListOne.add(new ShareItem(6, R.drawable.weixin_icon, "微信好友"));
		itemsListOne.add(new ShareItem(7, R.drawable.wxcircel, "微信朋友圈"));

		itemsListTwo = new ArrayList<ShareItem>();
		itemsListTwo.add(new ShareItem(8, R.drawable.umeng_socialize_sms,
				"短信分享"));
		itemsListTwo.add(new ShareItem(9, R.drawable.umeng_socialize_gmail,
				"邮件分享"));

		convertViveClickListener = new ConvertViveClickListener();

		scrollView = (ScrollView) findViewById(R.id.scrollview);

		scrollViewRootLayout = (LinearLayout) findViewById(R.id.scroollRootLayout);
		showCells();
		// With an extra, only shareContent1 is set and the URL fields are left null.
		boolean hasExtra = getIntent().hasExtra("share_content");
		if (hasExtra) {
			shareContent1 = getIntent().getStringExtra("share_content");
		} else {
			web_url = "http://www.app-site.example";
			android_apk_url = "http://www.app-site.example";
			ios_itunes_url = "http://www.app-site.example";
			shareContent = share_string + "网站:" + web_url + " ;Android下载地址:"
					+ android_apk_url + " ;ios下载地址:" + ios_itunes_url;
		}
	}

	private void showCells() {
		// Clearing first lets showCells be called again without duplicating rows.
		scrollViewRootLayout.removeAllViews();
		addSectionToScrollview(itemsListOne, scrollViewRootLayout);
		addDivider(scrollViewRootLayout);
		addSectionToScrollview(itemsListTwo, scrollViewRootLayout);
	}

	/**
	 * Adds a blank full-width spacer 40 pixels high between the two sections.
	 */
	private void addDivider(LinearLayout scrollviewRootLayout) {
		View divider = new View(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 40);

		divider.setLayoutParams(layoutParams);
		scrollviewRootLayout.addView(divider);
	}

	/**
	 * Background shape comes from the row position: for the six-item list, i=0 gets the top shape,
	 * 1 to 4 the middle shape and 5 the bottom shape. A one-item list gets only the top shape,
	 * because i == 0 is checked first.
	 */
	private void addSectionToScrollview(List<ShareItem> items,
			LinearLayout scrollviewRootLayout) {
		for (int i = 0; i < items.size(); i++) {

			ShareItem model = items.get(i);
			View convertView = LayoutInflater.from(ShareWebContentListActivity.this).inflate(
					R.layout.share_list_item, null);
			TextView contentTv = (TextView) convertView
					.findViewById(R.id.tv_platform);
			contentTv.setText(model.getPlatformStr());
			ImageView helpIv = (ImageView) convertView
					.findViewById(R.id.img_icon);
			helpIv.setImageResource(model.getImageIconId());

			if (i == 0) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_top));
			} else if (i == items.size() - 1) {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_bottom));
			} else {
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.round_shape_middle));
			}
			// 以平台编号为tag并设置点击监听器
			convertView.setTag(model.getId());
			convertView.setOnClickListener(convertViveClickListener);

			// 添加view
			scrollviewRootLayout.addView(convertView);

		}
	}

	/**
	 * Sends the query, shows a progress dialog in onStart and closes it in onFinish. On success it
	 * stores the returned URLs in the fields.
	 */
	private void getData() {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("BANK_query_url_info", "");

			AsyncHttpClientUtil.request(RequestConstant.QUERY_URL_INFO,
					jsonObject, new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							ProgressDialogUtil.getProgressDialog(mContext,
									"正在加载...");
							super.onStart();
						}

						@Override
						public void onSuccess(int statusCode, JSONObject data) {
							try {
								String response = data.toString();
								LogUtil.i("coder", "最新网址：" + response);
								if (response != null) {
									String commonReturn = JsonUtil
											.getCommonReturn(response);
									// 获取数据成功
									boolean isSuccess = commonReturn.equals("true");
									if (isSuccess) {
										// 下载地址
										SharedPreferences.Editor editor = BaseApplication.preferences
												.edit();
										// Records in the application-wide preferences that the URL
										// query has succeeded once.
										editor.putBoolean("isquery_url_info",
												true);
										editor.commit();
										JSONObject returnInfoObject = JsonUtil
												.getReturnInfoObject(response);
										web_url = returnInfoObject
												.optString("web_url");
										// optString returns "" for a missing key, so an absent or
										// empty web_url falls back to the our_website string. The
										// other two URLs are kept as returned.
										if (web_url.length() == 0) {
											web_url = getString(R.string.our_website);
										}
										android_apk_url = returnInfoObject
												.optString("android_apk_url");
										ios_itunes_url = returnInfoObject
												.optString("ios_itunes_url");

									}
								}
							} catch (Exception ex) {
								// On any failure while parsing, the URLs reset to the defaults and
								// shareContent is rebuilt in the same format onCreate uses.
								web_url = "http://www.app-site.example";
								android_apk_url = "http://www.app-site.example";
								ios_itunes_url = "http://www.app-site.example";
								shareContent = share_string + "网站:"
										+ web_url + ";Android下载地址:"
										+ android_apk_url + ";ios下载地址:"
										+ ios_itunes_url;
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Closes the dialog opened in onStart, which runs whether the request
							// succeeded or failed.
							ProgressDialogUtil.closeProgressDialog();
						}

					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Content and image are set on the controller before the switch, so every platform case shares
	 * them. Cases 1 to 5 share straight to one platform with no listener; 6 and 7 configure WeChat
	 * and then open the share panel; 8 and 9 go to SMS and email. Any other tag sets the content
	 * and does nothing more.
	 */
	private void shareInfo(int tag, String shareContent) {

		// 设置分享内容
		controller.setShareContent(shareContent);
		// 设置分享图片
		controller.setShareMedia(new UMImage(mContext, R.drawable.share_image));
		switch (tag) {
		case 1:
			controller.directShare(mContext, SHARE_MEDIA.QZONE, null);
			break;
		case 2:
			controller.directShare(mContext, SHARE_MEDIA.SINA, null);
			break;
		case 3:
			controller.directShare(mContext, SHARE_MEDIA.TENCENT, null);
			break;
		case 4:
			controller.directShare(mContext, SHARE_MEDIA.RENREN, null);
			break;
		case 5:
			controller.directShare(mContext, SHARE_MEDIA.DOUBAN, null);
			break;
		case 6:

			// 设置微信好友appId
			UMWXHandler.WX_APPID = "WX_APP_ID_PLACEHOLDER";
			// The app id must be assigned before supportWXPlatform registers WeChat support.
			controller.getConfig().supportWXPlatform(mContext);
			controller.openShare(mContext, false);
			break;
		case 7:
			// 分享到微信朋友圈
			controller.getConfig().supportWXPlatform(mContext,
					UMServiceFactory.getUMWXHandler(mContext).setToCircle(true));
			UMWXHandler.CONTENT_URL = "http://www.share-site.example";
			controller.openShare(mContext, false);
			break;
		case 8:
			controller.shareSms(mContext);
			break;
		case 9:
			controller.shareEmail(mContext);
			break;
		}
	}

	/**
	 * Turns a tapped row's tag into share text and passes it, with the same number, to shareInfo.
	 */
	class ConvertViveClickListener implements View.OnClickListener {
		Intent intent = new Intent(ShareWebContentListActivity.this,
				ShareActivity.class);

		@Override
		public void onClick(View v) {
			// The tag is the number set in addSectionToScrollview; a view without an Integer tag
			// would fail here.
			int tag = (Integer) v.getTag();
			switch (tag) {
			// Tag 1 falls through to 2, so both share to Sina with the same suffix.
			case 1:
			case 2:
				// For example, an extra of "Hi" produces "Hi" followed directly by this suffix,
				// with no separator.
				shareContent = shareContent1+"分享自【示例应用】 @示例应用-示例账号  http://www.share-site.example";
				// 直接分享
				shareInfo(2, shareContent);
				break;

			case 3:
				// The Tencent text differs from Sina only in the mention inside the suffix.
				shareContent = shareContent1+"分享自【示例应用】 @示例应用  http://www.share-site.example";
				// 直接分享
				shareInfo(3, shareContent);
				break;

			case 4:
				shareContent =shareContent1+ "分享自【示例应用】 http://www.share-site.example";
				// 直接分享
				shareInfo(4, shareContent);
				break;
			case 5:
				shareContent = shareContent1+"分享自【示例应用】 http://www.share-site.example";
				// 直接分享
				shareInfo(5, shareContent);
				break;
			// The WeChat, SMS and email cases use the same plain suffix as Renren and Douban.
			case 6:
				shareContent = shareContent1+"分享自【示例应用】 http://www.share-site.example";
				shareInfo(6, shareContent);
				break;
			case 7:
				shareContent = shareContent1+"分享自【示例应用】 http://www.share-site.example";
				shareInfo(7, shareContent);

				break;
			case 8:
				shareContent = shareContent1+"分享自【示例应用】 http://www.share-site.example";
				shareInfo(8, shareContent);
				break;

			case 9:
				shareContent =shareContent1+ "分享自【示例应用】 http://www.share-site.example";
				shareInfo(9, shareContent);
				break;
			}
		}
	}
}
