package com.fenvovan.ldez.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Has only the two-argument constructor, so it can be inflated from XML but not built from code
 * alone.
 */
public class MyListView extends ListView {
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Measure at full content height so all rows show inside a scrolling parent
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
