/*
 * Supplies a fixed list of fragments to a view pager, one page per list entry, with page titles
 * taken by position from a parallel string array. getCount follows the fragment list, so the
 * titles array needs at least as many entries as there are fragments.
 */
package com.fenvovan.ldez.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.ldez.model.UrlModel;

import java.util.List;

public class ViewPageAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;
	private List<UrlModel> models;
	private String[] titles;

	public ViewPageAdapter(FragmentManager fm, @NonNull List<Fragment> objects,
			@NonNull String[] titles) {
		super(fm);
		this.fragments = objects;
		this.titles = titles;
	}

	public ViewPageAdapter(FragmentManager fm, @NonNull List<Fragment> objects,
			@NonNull List<UrlModel> models) {
		super(fm);
		this.fragments = objects;
		this.models = models;

	}


	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uses the same index as getItem, so titles[i] labels fragments.get(i).
		return titles[position];
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	// Pages are kept rather than destroyed
	@Override
	public void destroyItem(@NonNull View container, int position,
			@NonNull Object object) {
	}

	/**
	 * The ViewGroup overload is emptied as well, so neither destroyItem path detaches a page.
	 */
	@Override
	public void destroyItem(@NonNull ViewGroup container, int position,
			@NonNull Object object) {
	}
}
