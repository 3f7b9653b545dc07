package com.fenvovan.ldez.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Feedback (letter) rows; they carry the same subject, status and date as supervision rows, so
 * the drawing is SupervisionListAdapter's.
 */
public class InFeedbackListAdapter extends SupervisionListAdapter {

    /**
     * Any change to SupervisionListAdapter rows changes feedback rows too.
     */
    public InFeedbackListAdapter(Context context, List<JSONObject> objs) {
        super(context, objs);
    }
}
