// Stand-in for FlycoRoundView's RoundTextView: a plain TextView (the layout gives its background).
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        // The rv_ attributes are ignored, so no corner radius or stroke is drawn, unlike the
        // library.
        super(context, attrs);
    }
}
