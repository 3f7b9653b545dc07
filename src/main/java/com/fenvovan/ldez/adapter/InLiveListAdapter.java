/*
 * Interview rows draw like GovImgGridAdapter's; only the description line is rewritten to show the
 * interview time.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

/**
 * Interview rows: the rows of GovImgGridAdapter, with the interview date.
 */
public class InLiveListAdapter extends GovImgGridAdapter {

    public InLiveListAdapter(Context context, List<JSONObject> objs) {
        super(context, objs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds and fills the whole row, including its own description text, which the
        // next lines then replace.
        convertView = super.getView(position, convertView, parent);
        TextView description = ViewFindUtils.hold(convertView, R.id.description);
        // The date comes from Utils.str2DateStr on the same item, under the label 访谈时间.
        description.setText("访谈时间：" + Utils.str2DateStr(getItem(position)));
        return convertView;
    }
}
