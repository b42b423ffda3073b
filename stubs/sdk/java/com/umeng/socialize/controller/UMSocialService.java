// Stand-in for Umeng social's UMSocialService (an outside sharing service).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private final String descriptor;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
	}

	public boolean setShareMedia(UMImage image) {
		return true;
	}

	public SocializeConfig getConfig() {
		return null;
	}

	public void directShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
	}

	public void postShare(Context context, SHARE_MEDIA platform, UMShareMsg msg,
			SocializeListeners.SnsPostListener listener) {
	}

	public void openShare(Context context, boolean forceLogin) {
	}

	public void shareSms(Context context) {
	}

	public void shareEmail(Context context) {
	}
}
