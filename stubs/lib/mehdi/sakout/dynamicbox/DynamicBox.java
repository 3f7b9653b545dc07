// Stand-in for DynamicBox (mehdi.sakout.dynamicbox): puts the target view into a FrameLayout that
// also holds a loading view (ProgressBar), an exception view (TextView with the message, clickable)
// and the custom views added by tag, and shows one of them at a time.
package mehdi.sakout.dynamicbox;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class DynamicBox {
    private final FrameLayout frame;
    private final View target, loading;
    private final TextView exception;
    private final Map<String, View> customViews = new HashMap<>();

    public DynamicBox(Context context, View target) {
        this.target = target;
        frame = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(frame, index, lp);
        }
        frame.addView(target, match());
        ProgressBar bar = new ProgressBar(context);
        loading = add(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        exception = new TextView(context);
        exception.setGravity(Gravity.CENTER);
        exception.setText("加载失败，点击重试");
        add(exception, match());
    }

    private static FrameLayout.LayoutParams match() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private View add(View v, FrameLayout.LayoutParams lp) {
        v.setVisibility(View.GONE);
        frame.addView(v, lp);
        return v;
    }

    private void show(View shown) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            child.setVisibility(child == shown ? View.VISIBLE : View.GONE);
        }
    }

    public void addCustomView(View view, String tag) {
        customViews.put(tag, add(view, match()));
    }

    public void showLoadingLayout() {
        show(loading);
    }

    public void showExceptionLayout() {
        show(exception);
    }

    public void showCustomView(String tag) {
        show(customViews.get(tag));
    }

    /** Shows the target view only. */
    public void hideAll() {
        show(target);
    }

    /** The exception view reports its clicks here. */
    public void setClickListener(View.OnClickListener listener) {
        exception.setOnClickListener(listener);
    }

    public void setOtherExceptionMessage(String message) {
        exception.setText(message);
    }
}
