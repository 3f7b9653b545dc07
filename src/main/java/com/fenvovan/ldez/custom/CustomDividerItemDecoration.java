/*
 * Draws a thin grey line below every item of a vertical list except the last. getItemOffsets
 * reserves a gap of size pixels under each item, and onDraw fills that gap for each attached
 * child. Both use isLast, so the last item has no gap and no line.
 */
package com.fenvovan.ldez.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表条目之间的细分割线（最后一条下面不画）
 */
public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public CustomDividerItemDecoration(Context context, int orientation) {
        // One density-independent pixel, rounded and at least 1 px: density 2.75 gives 3 px, 0.75
        // rounds to 1, and 0.4 would round to 0 and is raised to 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFE5E5E5);
    }

    private boolean isLast(View view, RecyclerView parent) {
        // Compares the adapter position with the adapter's current item count.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set; that gap is where onDraw paints the line.
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so lines are drawn just for visible items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) continue;
            // The line starts at the child's bottom edge and fills the gap reserved in
            // getItemOffsets, inside the list's left and right padding.
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
        }
    }
}
