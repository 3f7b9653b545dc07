// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert): a dialog built in code with a type mark, a title,
// a content text, a custom view (type 6), a spinner (PROGRESS_TYPE) and cancel/confirm buttons.
// Its views carry the tags "icon", "title", "content", "progress", "custom", "cancel", "confirm"
// (find them with getWindow().getDecorView().findViewWithTag(...)).
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0, ERROR_TYPE = 1, SUCCESS_TYPE = 2, WARNING_TYPE = 3, PROGRESS_TYPE = 5;
    private static final int CUSTOM_VIEW_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private int type;
    private boolean titleShown = true, contentShown, confirmShown = true, cancelShown;
    private final TextView icon, title, content;
    private final ProgressBar progress;
    private final FrameLayout custom;
    private final Button cancelButton, confirmButton;
    private OnSweetClickListener confirmListener, cancelListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(pad * 18);
        root.setBackgroundColor(Color.WHITE);
        icon = add(root, new TextView(context), "icon");
        icon.setTextSize(36);
        progress = add(root, new ProgressBar(context), "progress");
        title = add(root, new TextView(context), "title");
        title.setTextSize(19);
        title.setTextColor(Color.BLACK);
        content = add(root, new TextView(context), "content");
        content.setTextColor(Color.DKGRAY);
        custom = add(root, new FrameLayout(context), "custom");
        LinearLayout buttons = add(root, new LinearLayout(context), null);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = add(buttons, new Button(context), "cancel");
        cancelButton.setText("取消");
        // With no cancel listener, this stub calls cancel(), which also fires any
        // OnCancelListener. The library calls dismissWithAnimation instead.
        cancelButton.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onClick(this);
            else cancel();
        });
        confirmButton = add(buttons, new Button(context), "confirm");
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismiss();
        });
        setContentView(root);
        changeAlertType(alertType);
    }

    private static <V extends View> V add(LinearLayout parent, V v, String tag) {
        v.setTag(tag);
        parent.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return v;
    }

    /** Shows every part according to the type and the show flags. */
    private SweetAlertDialog refresh() {
        String mark = type == ERROR_TYPE ? "✕" : type == SUCCESS_TYPE ? "✓" : type == WARNING_TYPE ? "!" : null;
        icon.setText(mark);
        icon.setTextColor(type == ERROR_TYPE ? Color.RED : type == SUCCESS_TYPE ? 0xFF008000 : 0xFFE08000);
        icon.setVisibility(mark == null ? View.GONE : View.VISIBLE);
        progress.setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        title.setVisibility(titleShown ? View.VISIBLE : View.GONE);
        content.setVisibility(contentShown ? View.VISIBLE : View.GONE);
        custom.setVisibility(type == CUSTOM_VIEW_TYPE ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(confirmShown && type != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(cancelShown && type != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog changeAlertType(int alertType) {
        type = alertType;
        return refresh();
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        titleShown = true;
        return refresh();
    }

    public SweetAlertDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public SweetAlertDialog showTitle(boolean show) {
        titleShown = show;
        return refresh();
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        contentShown = true;
        return refresh();
    }

    public SweetAlertDialog showContentText(boolean show) {
        contentShown = show;
        return refresh();
    }

    public SweetAlertDialog setCustomView(View view) {
        custom.removeAllViews();
        custom.addView(view);
        return refresh();
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog showConfirmButton(boolean show) {
        confirmShown = show;
        return refresh();
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        cancelShown = show;
        return refresh();
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * This stub closes the dialog at once, while the library plays a closing animation before
     * dismissing.
     */
    public void dismissWithAnimation() {
        dismiss();
    }
}
