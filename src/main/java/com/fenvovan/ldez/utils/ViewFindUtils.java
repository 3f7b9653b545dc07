/*
 * Looks up child views by id. hold keeps each found child in a SparseArray set as the parent's
 * tag, so a recycled row is searched once per id; the tag must hold nothing else, or the cast
 * fails. find searches every time.
 */
package com.fenvovan.ldez.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 查找控件
 */
public class ViewFindUtils {

    /**
     * ViewHolder 方式：找到的控件存在 view 的 tag 里，复用时不再查找
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T hold(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
