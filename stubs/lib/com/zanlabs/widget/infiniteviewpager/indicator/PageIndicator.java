// Shared part of the InfiniteViewPager indicator stand-ins: follows a ViewPager's page and page
// count and redraws through drawMarks.
package com.zanlabs.widget.infiniteviewpager.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

abstract class PageIndicator extends View {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final float dp = getResources().getDisplayMetrics().density;
    private ViewPager pager;

    PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager vp) {
        pager = vp;
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // A pager without an adapter is accepted here, and no observer is then registered; the
        // library's setViewPager throws IllegalStateException in that case.
        if (vp.getAdapter() != null) vp.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
        invalidate();
    }

    public void setViewPager(ViewPager vp, int initialPosition) {
        setViewPager(vp);
        vp.setCurrentItem(initialPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (12 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count > 0) drawMarks(canvas, count, pager.getCurrentItem());
    }

    abstract void drawMarks(Canvas canvas, int count, int current);
}
