// Stand-in for Umeng social's UMServiceFactory: hands out the share service and WeChat handler.
package com.umeng.socialize.controller;

import android.content.Context;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService(descriptor);
	}

	public static UMWXHandler getUMWXHandler(Context context) {
		return new UMWXHandler();
	}
}
