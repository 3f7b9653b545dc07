// Stand-in for InfiniteViewPager: a ViewPager that, once startAutoScroll is called, turns to the
// next page every autoScrollTime ms, from the last page back to the first.
package com.zanlabs.widget.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager {
    private long autoScrollTime = 5000;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) setCurrentItem((getCurrentItem() + 1) % count);
            postDelayed(this, autoScrollTime);
        }
    };

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScrollTime(long time) {
        autoScrollTime = time;
    }

    public void startAutoScroll() {
        removeCallbacks(next);
        postDelayed(next, autoScrollTime);
    }

    public void stopAutoScroll() {
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
