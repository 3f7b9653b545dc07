// Stand-in for Android-AlertView's AlertView: a Dialog listing one button per entry of others
// (plus a cancel button when cancel is given); ActionSheet style sits at the bottom of the screen.
// A tap dismisses it and reports the button's index (cancel: -1) to the listener.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class AlertView {
    public enum Style {ActionSheet, Alert}

    private final Dialog dialog;

    public AlertView(String[] others, String cancel, Context context, Style style, OnItemClickListener listener) {
        // This is a Dialog here, unlike the library, which draws the sheet into the activity's
        // content view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int n = others == null ? 0 : others.length;
        for (int i = 0; i <= n; i++) {
            final int position = i < n ? i : -1;
            String text = i < n ? others[i] : cancel;
            if (text == null) continue;
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onItemClick(this, position);
            });
            list.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(list);
        if (style == Style.ActionSheet) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
