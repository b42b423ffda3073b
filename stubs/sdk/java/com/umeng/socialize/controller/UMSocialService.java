// Stand-in for Umeng social's UMSocialService (an outside sharing service). The network platforms
// (and WeChat through openShare) are not reached: a share keeps its text and platform in
// lastSharedText and lastSharedPlatform for a run or test to read, and tells the listener, if
// any, onStart and then onComplete with the success code 200 on the main thread. shareSms and
// shareEmail hand the text to the platform's SMS and e-mail apps.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private static final int SUCCESS = 200;

	/** The text and platform of the last share to a network platform. */
	public static String lastSharedText;
	public static SHARE_MEDIA lastSharedPlatform;

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;

	UMSocialService(String descriptor) {
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public boolean setShareMedia(UMImage image) {
		// The image is only checked for null and is not kept, whereas the SDK attaches it to the
		// shares that follow.
		return image != null;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void directShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		share(platform, shareContent, listener);
	}

	public void postShare(Context context, SHARE_MEDIA platform, UMShareMsg msg,
			SocializeListeners.SnsPostListener listener) {
		share(platform, msg.text, listener);
	}

	/** Shares to the WeChat platform the config supports; with none supported nothing is shared. */
	public void openShare(Context context, boolean forceLogin) {
		// No share board opens and forceLogin is ignored, whereas the SDK's openShare shows the
		// panel where the user picks a platform.
		if (config.wxPlatform != null) {
			share(config.wxPlatform, shareContent, null);
		}
	}

	public void shareSms(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", shareContent);
		start(context, intent);
	}

	public void shareEmail(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		start(context, intent);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static void share(final SHARE_MEDIA platform, String text,
			final SocializeListeners.SnsPostListener listener) {
		lastSharedText = text;
		lastSharedPlatform = platform;
		if (listener != null) {
			listener.onStart();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, SUCCESS, new SocializeEntity());
				}
			});
		}
	}
}
