/*
 * A single helper that plays a short pulse on a view.
 */
package com.cn7782.allbank.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 图标的放大缩小动画。
 */
public class ScaleAnimationUtil {

	/** 以中心为基点放大到1.2倍再缩回，提示用户注意这个图标 */
	public static void setAmin(View view) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		// One repeat in REVERSE mode plays a 500 ms grow and then a 500 ms shrink, ending at
		// normal size.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}
}
