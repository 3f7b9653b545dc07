// Stand-in for InfiniteViewPager's LinePageIndicator: a centered row of short lines, the current
// page's line white.
package com.zanlabs.widget.infiniteviewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LinePageIndicator extends PageIndicator {
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void drawMarks(Canvas canvas, int count, int current) {
        // Sizes and colors are fixed here; the library's indicator reads them from layout
        // attributes.
        float w = 12 * dp, gap = 4 * dp, y = getHeight() / 2f, x = (getWidth() - count * w - (count - 1) * gap) / 2;
        paint.setStrokeWidth(2 * dp);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80CCCCCC);
            float left = x + i * (w + gap);
            canvas.drawLine(left, y, left + w, y, paint);
        }
    }
}
