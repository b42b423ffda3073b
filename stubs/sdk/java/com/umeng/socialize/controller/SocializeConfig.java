// Stand-in for Umeng social's SocializeConfig: which WeChat platform openShare shares to.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeConfig {

	SHARE_MEDIA wxPlatform;

	public void supportWXPlatform(Context context) {
		wxPlatform = SHARE_MEDIA.WEIXIN;
	}

	public void supportWXPlatform(Context context, UMWXHandler handler) {
		wxPlatform = handler.isToCircle() ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
