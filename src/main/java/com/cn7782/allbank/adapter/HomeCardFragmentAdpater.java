/*
 * Behaves exactly like CardFragmentAdpater: pages come from the caller's list, and every page is
 * rebuilt on notifyDataSetChanged.
 */
package com.cn7782.allbank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 首页银行宫格的ViewPager适配器，每页一个HomeCardFragment。
 * 每次回到首页都会新建页面和适配器，用State适配器才不会取回旧的页面。
 */
public class HomeCardFragmentAdpater extends CardFragmentAdpater {

	public HomeCardFragmentAdpater(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
