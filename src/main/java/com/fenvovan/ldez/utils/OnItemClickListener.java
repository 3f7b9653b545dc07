/*
 * Callback for a click on a view at a given position.
 */
package com.fenvovan.ldez.utils;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v, int pos);
}
