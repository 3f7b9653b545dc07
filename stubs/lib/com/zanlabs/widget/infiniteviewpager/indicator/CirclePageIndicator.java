// Stand-in for InfiniteViewPager's CirclePageIndicator: a centered row of dots, the current page's
// dot filled white.
package com.zanlabs.widget.infiniteviewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CirclePageIndicator extends PageIndicator {
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void drawMarks(Canvas canvas, int count, int current) {
        float r = 3 * dp, step = 4 * r, x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
