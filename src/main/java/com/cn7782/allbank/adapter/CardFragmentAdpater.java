/*
 * A ViewPager adapter that serves pages straight from a fragment list owned by the caller; the
 * caller changes that list and then calls notifyDataSetChanged.
 */
package com.cn7782.allbank.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 银行卡片页的ViewPager适配器，页面即传入的fragments列表（按引用持有）。
 * 卡片增删后列表会重建，故每页都当作已变化，notifyDataSetChanged时重新取页。
 */
public class CardFragmentAdpater extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public CardFragmentAdpater(FragmentManager fm, List<Fragment> fragments) {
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

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged,
		// so replaced fragments appear.
		return POSITION_NONE;
	}
}
