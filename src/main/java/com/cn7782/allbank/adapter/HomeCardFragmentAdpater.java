package com.cn7782.allbank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 首页银行宫格的ViewPager适配器，每页一个HomeCardFragment。
 * 每次回到首页都会新建页面和适配器，用State适配器才不会取回旧的页面。
 */
public class HomeCardFragmentAdpater extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public HomeCardFragmentAdpater(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
