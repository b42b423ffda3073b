/*
 * Shows a two-section list of share targets and, when a row is tapped, builds a text holding the
 * site, Android and iOS download addresses and passes it to the Umeng social service for the
 * chosen platform. onCreate builds the item lists and renders them with showCells. If a network is
 * available, it also starts getData, whose reply may replace the three address fields. The address
 * fields are shared state that the click listener reads at tap time, so a reply that lands before
 * a tap shows up in the text and one that lands later does not. Each row carries its platform id
 * as a view tag, and both the listener and shareInfo switch on that id.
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
import com.cn7782.allbank.util.CheckNetUtil;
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

public class ShareListActivity extends BaseActivity {
	
	private Context mContext=this;
	private static final int QUERY_URL_INFO_TASK=1;
	
    /**
     * 最新网址等信息（只接收三个信息值，其他丢弃）
     * */
	private String web_url = "http://www.share-site.example"; //网站地址
	private String android_apk_url = "http://www.share-site.example";//Android 下载地址
	private String ios_itunes_url = "http://www.share-site.example";//ios下载地址
	/**
     * 显示分享列表情况
     * */
	private ScrollView scrollView;
	private LinearLayout scrollViewRootLayout;
	/**
	 * Rows for the first section; the second list holds the second section. Their ids must match
	 * the cases in ConvertViveClickListener and shareInfo.
	 */
	private List<ShareItem> itemsListOne;
	private List<ShareItem> itemsListTwo;
	/** 设置监听点击事件 */
	ConvertViveClickListener convertViveClickListener;
	
	private Handler handler;
	
	/**分享* */
	final String descript = "Android";
	/**
	 * Created in onCreate; every share goes through this one instance, so its content and image
	 * are overwritten on each tap.
	 */
	private UMSocialService controller ;
	
	/** 分享内容 */
	private String shareContent = "";
	private String share_string;
	
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.share_list);	
		handler=new Handler();
		
		//初始化友盟SDK
		controller=UMServiceFactory.getUMSocialService(descript, RequestType.SOCIAL);
		// Prefix of every share text built in this class.
		share_string=getString(R.string.share_string);
		
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		
		//设置标题
		setTitle(R.string.share_title);
		//返回按钮
		getBtnLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		hideBtnRight();
		
		//初始化 原始数据（编号对应 shareInfo 中的平台）
		itemsListOne=new ArrayList<ShareItem>();
		// The first argument is the id stored as the row tag and matched by both click switches.
		itemsListOne.add(new ShareItem(2, R.drawable.umeng_socialize_sina_on, "新浪微博"));
		itemsListOne.add(new ShareItem(3, R.drawable.umeng_socialize_tx_on, "腾讯微博 "));
		itemsListOne.add(new ShareItem(4, R.drawable.umeng_socialize_renren_on, "人人网"));
		itemsListOne.add(new ShareItem(5, R.drawable.umeng_socialize_douban_on, "豆瓣"));
		itemsListOne.add(new ShareItem(6, R.drawable.weixin_icon, "微信好友"));
		itemsListOne.add(new ShareItem(7, R.drawable.wxcircel, "微信朋友圈"));
		
		itemsListTwo=new ArrayList<ShareItem>();
		itemsListTwo.add(new ShareItem(8, R.drawable.umeng_socialize_sms, "短信分享"));
		itemsListTwo.add(new ShareItem(9, R.drawable.umeng_socialize_gmail, "邮件分享"));
		
		//设置点击事件
		convertViveClickListener=new ConvertViveClickListener();
		
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		scrollViewRootLayout = (LinearLayout)findViewById(R.id.scroollRootLayout);
		//初始化 ScrollView
		showCells();
		//获取最新网站
		if (CheckNetUtil.isNetworkAvailable(this)) {
			// Asynchronous: it returns at once and its callbacks run after onCreate has finished,
			// so server values overwrite the defaults set below.
			getData();
		} else {
			// Offline fallback: default addresses and a text using ';' without spaces.
			web_url = "http://www.share-site.example";
			android_apk_url = "http://www.share-site.example";
			ios_itunes_url = "http://www.share-site.example";

			shareContent = share_string + "网站:" + web_url +";Android下载地址:"
					+ android_apk_url + ";ios下载地址:" + ios_itunes_url;

		}
		// Runs whatever the network check decided. A caller-supplied share_content replaces the
		// text; otherwise the addresses and text are reset to defaults. The click listener
		// rebuilds shareContent from the address fields for ids 2 to 9, so this value is replaced
		// at the first tap on such a row.
		if (getIntent().hasExtra("share_content")) {
			shareContent = getIntent().getStringExtra("share_content");
		} else {
			web_url = "http://www.share-site.example";
			android_apk_url = "http://www.share-site.example";
			ios_itunes_url = "http://www.share-site.example";
			shareContent = share_string + "网站:" + web_url + " ;Android下载地址:"
					+ android_apk_url + " ;ios下载地址:" + ios_itunes_url;
		}
	}
	
	private void showCells() {
		// Clearing first means a second call does not duplicate the rows.
		scrollViewRootLayout.removeAllViews();
		// 添加第一个分段
		addSectionToScrollview(itemsListOne, scrollViewRootLayout);
		addDivider(scrollViewRootLayout);
		//添加第二个分段
		addSectionToScrollview(itemsListTwo,scrollViewRootLayout);
	}

	private void addDivider(LinearLayout linearLayout) {
		View divider=new View(this);
		// Full width and 40 raw pixels high, not density-scaled.
		ViewGroup.LayoutParams param=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
		divider.setLayoutParams(param);
		linearLayout.addView(divider);
	}

	private void addSectionToScrollview(List<ShareItem> itemList,LinearLayout scrollviewRootLayout) {

		// 添加具体item
		for (int i = 0; i < itemList.size(); i++) {
			ShareItem model = itemList.get(i);
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.share_list_item, null);
			TextView contentTv = (TextView) convertView
					.findViewById(R.id.tv_platform);
			contentTv.setText(model.getPlatformStr());
			
			ImageView helpIv = (ImageView) convertView
					.findViewById(R.id.img_icon);
			helpIv.setImageResource(model.getImageIconId());
			
			// Picks the rounded corners by position. For the six-item first list, index 0 is top,
			// 1 to 4 are middle and 5 is bottom; for the two-item second list, 0 is top and 1 is
			// bottom. A one-item list would get only the top shape.
			if(i==0){
				convertView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_shape_top));
			}else if(i==itemList.size()-1){//最后一个
				convertView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_shape_bottom));
			}else{
				convertView.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.round_shape_middle));
			}

			// Autoboxed to Integer; onClick casts it back, so the tag must stay an Integer.
			convertView.setTag(model.getId());
			convertView.setOnClickListener(convertViveClickListener);
			
			scrollviewRootLayout.addView(convertView);
		}
	}
	
	/**
	 * 点击事件
	 * */
	class ConvertViveClickListener implements View.OnClickListener{
		Intent intent = new Intent(ShareListActivity.this,ShareActivity.class);
		@Override
		public void onClick(View v) {
			// Unboxing fails with an exception if a view reaches here without an Integer tag.
			int position=(Integer) v.getTag();
			
			switch (position) {
			// Id 1 falls through and is shared exactly as id 2, with the same text and platform.
			case 1: // QQ空间，按新浪微博处理
			case 2: // 新浪微博
				// Only ids 2 and 3 append a mention suffix; the other ids use the plain text.
				shareContent=share_string +"网站:"+web_url +" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url+" @银行通-银行生活助手";
				shareInfo(2, shareContent);
				break;
			case 3: // 腾讯微博
				shareContent=share_string +"网站:"+web_url+" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url+" @银行通";
				shareInfo(3, shareContent);
				break;
			case 4: // 人人网
				shareContent=share_string +"网站:"+web_url +" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url;
				shareInfo(4, shareContent);
				break;
			case 5: // 豆瓣
				shareContent=share_string +"网站:"+web_url +" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url;
				shareInfo(5, shareContent);
				break;
			case 6: // 微信好友
				shareContent=share_string +"网站:"+web_url +" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url;
				shareInfo(6, shareContent);
				break;
			case 7: // 微信朋友圈
				shareContent=share_string +"网站:"+web_url +" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url;
				shareInfo(7, shareContent);
				break;

			case 8: // 短信
				shareContent=share_string +"网站:"+web_url +" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url;
				shareInfo(8, shareContent);
				break;
			case 9: // 邮件
				shareContent=share_string +"网站:"+web_url +" ;Android下载地址:"+android_apk_url +" ;ios下载地址:"+ios_itunes_url;
				shareInfo(9, shareContent);
				break;
			// Unknown ids do nothing.
			default:
				break;
			}
		}
	}
	
	/**
	 * 从服务器获取最新数据
	 * */
	private void getData(){
		try {
				JSONObject jsonObject=new JSONObject();
				// The request body is a single key with an empty value.
				jsonObject.put("BANK_query_url_info", "");
				//请求最新网址信息
				AsyncHttpClientUtil.request(RequestConstant.QUERY_URL_INFO, jsonObject, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						// The dialog opened here is closed in onFinish.
						ProgressDialogUtil.getProgressDialog(mContext, "正在加载...");
						super.onStart();
					}
					@Override
					public void onSuccess(int statusCode, JSONObject jsonObject) {
						
						try {
								String resposneString=jsonObject.toString();
								LogUtil.i("coder", "最新网址："+resposneString);
								if(resposneString!=null){
									//判断获取成功
									if(JsonUtil.getCommonReturn(resposneString).equals("true"))
									{
										//解析成功
										SharedPreferences.Editor editor = BaseApplication.preferences.edit();
										// Persists a flag that the query succeeded.
										editor.putBoolean("isquery_url_info", true);
										editor.commit();
										JSONObject dataObject=JsonUtil.getReturnInfoObject(resposneString);
										web_url = dataObject.optString("web_url");
										// optString yields "" for a missing key; only web_url
										// falls back to a resource string, while the two download
										// addresses may stay empty.
										if(web_url.length()==0) web_url=getString(R.string.our_website);
										android_apk_url = dataObject.optString("android_apk_url");
										ios_itunes_url = dataObject.optString("ios_itunes_url");
									}
								}
						} catch (Exception e) {
							// Any exception while parsing resets the addresses and rebuilds
							// shareContent with the no-space separators.
							web_url = "http://www.share-site.example";
							android_apk_url = "http://www.share-site.example";
							ios_itunes_url= "http://www.share-site.example";
							shareContent=share_string +"网站:"+web_url +";Android下载地址:"+android_apk_url +";ios下载地址:"+ios_itunes_url;
						}
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// The library calls onFinish after success or failure, so the dialog
						// closes either way.
						ProgressDialogUtil.closeProgressDialog();
					}
				});
		} catch (Exception e) {
			// Reached only if building or sending the request throws; then no callbacks run and no
			// dialog is shown.
			e.printStackTrace();
		}
	}
	
	/**
	 * 友盟分享
	 * */
	private void shareInfo(final int platfromId, String shareInfo) {
		// Text and image are set on the shared controller before dispatching, so every platform
		// below receives them.
		controller.setShareContent(shareInfo);
		// 设置分享图片
		controller.setShareMedia(new UMImage(mContext, R.drawable.share_image));  
	
		// Ids 1 to 5 share directly to a fixed media, 6 and 7 enable WeChat and open the share
		// panel, and 8 and 9 use the SMS and email helpers.
		switch (platfromId) {
		case 1: // QQ空间
			controller.directShare(mContext, SHARE_MEDIA.QZONE, null); 
			break;
		case 2: // 新浪微博
			controller.directShare(mContext, SHARE_MEDIA.SINA, null); 
			break;
		case 3: // 腾讯微博
			controller.directShare(this, SHARE_MEDIA.TENCENT, null);  
			break;
		case 4: // 人人网
			controller.directShare(this, SHARE_MEDIA.RENREN, null);  
			break;
		case 5: // 豆瓣
			controller.directShare(this, SHARE_MEDIA.DOUBAN, null);  
			break;
		case 6: // 微信好友
			// A static field, so the value applies to the whole SDK and not just this controller.
			UMWXHandler.WX_APPID="WX_APP_ID_PLACEHOLDER";
			controller.getConfig().supportWXPlatform(this); 
			controller.openShare(this, false);
			break;
		case 7: // 微信朋友圈
			// The handler is switched to circle mode before it is registered. CONTENT_URL is a
			// static field set just before the panel opens.
			controller.getConfig().supportWXPlatform(this,UMServiceFactory.getUMWXHandler(this).setToCircle(true));
			UMWXHandler.CONTENT_URL="http://www.share-site.example";
			controller.openShare(this, false);
			break;
		case 9: // 邮件
			controller.shareEmail(mContext); 
			break;
		case 8: // 短信
			controller.shareSms(this);
			break;
		// Ids outside 1 to 9 are ignored after the content has been set.
		default:
			break;
		}
	}
}
