/*
 * Supplies a fixed list of fragments to a tabbed pager, each paired with the title at the same
 * index; the constructor rejects lists of different sizes, so getPageTitle can index titles by any
 * page position.
 */
package com.fenvovan.ldez.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TitleViewPageAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public TitleViewPageAdapter(FragmentManager mgr, @NonNull List<Fragment> fragments, @NonNull String[] titles) {
        super(mgr);
        if (fragments.size() != titles.length) {
            throw new IllegalArgumentException("Fragments must have same size with titles");
        }
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Both destroyItem overrides are empty and skip the super call, so FragmentStatePagerAdapter
     * never removes or saves the state of pages that leave the pager, and those fragments stay
     * attached.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
