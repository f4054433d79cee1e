/*
 * Serves fragments from a caller-owned list. Position n returns the fragment at index n, and the
 * count is the list size.
 */
package com.dalrevex.cloud.ui.bangfu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 标签页的 Fragment 适配器。
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * The reference is stored as given, so changes the caller makes later show up through getItem
	 * and getCount.
	 */
	private List<Fragment> fragmentList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// The same instance is returned each time, so the list must not be changed while the pager
		// is showing it.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
