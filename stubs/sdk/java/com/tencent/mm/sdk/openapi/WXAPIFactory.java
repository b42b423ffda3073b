// Stand-in for the WeChat SDK's WXAPIFactory: makes the app's WeChat handle for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The app id is ignored here, whereas the SDK's handle is bound to that id.
		return new IWXAPI() {
		};
	}
}
