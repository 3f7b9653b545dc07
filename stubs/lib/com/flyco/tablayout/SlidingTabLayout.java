// Stand-in for FlycoTabLayout's SlidingTabLayout: one tab per page of a ViewPager, titled by the
// adapter's getPageTitle. Tapping a tab turns the pager; turning the pager selects the tab.
package com.flyco.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidingTabLayout extends TabStrip {
    private ViewPager pager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null pager or adapter fails here with NullPointerException, whereas FlycoTabLayout throws
     * IllegalStateException for either.
     */
    public void setViewPager(ViewPager vp) {
        pager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentTab(position);
            }
        });
        vp.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                readTitles();
            }
        });
        readTitles();
    }

    private void readTitles() {
        PagerAdapter adapter = pager.getAdapter();
        CharSequence[] titles = new CharSequence[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = adapter.getPageTitle(i);
        setTabs(titles);
        setCurrentTab(pager.getCurrentItem());
    }

    @Override
    void onTabClick(int position) {
        super.onTabClick(position);
        pager.setCurrentItem(position);
    }
}
