// Stand-in for Umeng social's UMWXHandler: the WeChat platform settings (chat or Moments).
package com.umeng.socialize.controller;

public class UMWXHandler {

	public static String WX_APPID;
	public static String CONTENT_URL;

	private boolean toCircle;

	public UMWXHandler setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
		return this;
	}

	boolean isToCircle() {
		return toCircle;
	}
}
