// Stand-in for the SlidingTabLayoutWithoutViewPager variant of FlycoTabLayout: a row of tabs
// given by titles, with no pager behind it.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingTabLayoutWithoutViewPager extends TabStrip {
    public SlidingTabLayoutWithoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String[] titles) {
        setTabs(titles);
    }
}
