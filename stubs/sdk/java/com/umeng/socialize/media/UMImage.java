// Stand-in for Umeng social's UMImage: an image from the app's resources attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	/**
	 * The resource id is ignored, whereas the SDK's UMImage wraps that resource's picture.
	 */
	public UMImage(Context context, int resId) {
	}
}
