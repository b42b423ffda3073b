// Stand-in for SlidingMenu's SlidingFragmentActivity (com.slidingmenu.lib.app).
package com.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	public void setBehindContentView(View view) {
	}

	public SlidingMenu getSlidingMenu() {
		return null;
	}
}
