/*
 * Lists JSON records as rows of item_service_parent_list showing each record's title; it is the
 * JSON-backed counterpart of ServiceListAdapter and uses the same row layout.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class ServiceParentListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;

    public ServiceParentListAdapter(Context context, List<JSONObject> parentList) {
        super(context, 0, parentList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject oneItem = getItem(position);
        // A new row is inflated only when no recycled one is offered; parent supplies layout
        // parameters, but false keeps the row from being added to it, because the list view adds
        // rows itself.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_service_parent_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        subject.setText(oneItem.getString("title"));

        return convertView;
    }

}
