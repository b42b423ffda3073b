/*
 * Shares user-editable text through the Umeng social SDK. onCreate reads the intent extras and
 * builds the controller, with the initial text as both its descriptor and its share content. Each
 * press of the right button copies the current edit text into umShareMsg before posting, so edits
 * are what gets shared. MySnsPostListener reports progress with toasts and closes the screen only
 * after a successful share.
 */
package com.cn7782.allbank.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cn7782.allbank.BaseActivity;
import com.cn7782.allbank.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Posts the text in et_sharetext (filled from the "sharetext" extra, then edited by the user) to the
 * platform named by the "share_media" extra when the right title button is pressed.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener{
	
    private UMSocialService controller ;
	
	private	EditText et_sharetext;
	private  String sharetext;
	/**
	 * Starts as "" so the equals checks in onClick never see null; a missing or unknown platform
	 * name posts nothing.
	 */
	private String share_media = "";
	
	private UMShareMsg umShareMsg;
	
	private MySnsPostListener mySnsPostListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.share);
		
		et_sharetext = (EditText) findViewById(R.id.et_sharetext);
		
		getBtnLeft().setOnClickListener(this);
		setTitle(R.string.share_title);
		getBtnRight().setImageResource(R.drawable.icon_share);
		getBtnRight().setOnClickListener(this);
		
		umShareMsg=new UMShareMsg();
		Intent intent=getIntent();
		if(intent.hasExtra("sharetext")){
			 sharetext=intent.getStringExtra("sharetext");
				et_sharetext.setText(sharetext);
		}
		if(intent.hasExtra("share_media")){
			share_media=getIntent().getStringExtra("share_media");
		}
		
		// Only the initial value; onClick overwrites the text with the edit box contents before
		// each post.
		umShareMsg.text=sharetext;
		// If the "sharetext" extra is absent, a null descriptor and null content are passed to the
		// SDK.
		controller= UMServiceFactory.getUMSocialService(sharetext, RequestType.SOCIAL);
        controller.setShareContent(sharetext);
        mySnsPostListener=new MySnsPostListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.btn_right:
			umShareMsg.text = et_sharetext.getText().toString();
			// Platform names are matched case-sensitively, so "sina" matches no branch.
			if(share_media.equals("SINA")){
			controller.postShare(this, SHARE_MEDIA.SINA, umShareMsg, mySnsPostListener);
			}else if(share_media.equals("QZONE")){
				controller.postShare(this, SHARE_MEDIA.SINA, umShareMsg, mySnsPostListener);
			}else if(share_media.equals("TENCENT")){
				controller.postShare(this, SHARE_MEDIA.TENCENT, umShareMsg, mySnsPostListener);
			}else if(share_media.equals("RENREN")){
				controller.postShare(this, SHARE_MEDIA.RENREN, umShareMsg, mySnsPostListener);
			}else if(share_media.equals("DOUBAN")){
				controller.postShare(this, SHARE_MEDIA.DOUBAN, umShareMsg, mySnsPostListener);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reacts to the SDK's post callbacks on this activity: one toast when a post starts and one
	 * when it completes.
	 */
	class MySnsPostListener implements SocializeListeners.SnsPostListener{

		@Override
		public void onStart() {
			//开始分享.
			Toast.makeText(ShareActivity.this, "开始分享.", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// 200 shows success and closes the activity. 5016 shows a duplicate-content toast and
			// keeps it open. Any other code shows "failed" with the code, adding a not-authorized
			// note only for -101; for example eCode 40 shows "分享失败[40] ".
			if (eCode == 200) {
				Toast.makeText(ShareActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
				ShareActivity.this.finish();
			} else if(eCode == 5016){
					Toast.makeText(ShareActivity.this,"分享内容重复",Toast.LENGTH_SHORT).show();
			}else {
				String eMsg = "";
				if (eCode == -101){
					eMsg = "没有授权";
				}
				Toast.makeText(ShareActivity.this,"分享失败[" + eCode + "] " + 
						eMsg,Toast.LENGTH_SHORT).show();
			}
			
		}
		
	

}

}
