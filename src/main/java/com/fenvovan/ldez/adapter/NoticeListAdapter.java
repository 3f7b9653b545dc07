/*
 * Shows JSON records as a list of single text lines. Each row's layout is a bare TextView, and its
 * text comes from the first of several possible keys found in the record.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;

import java.util.List;

public class NoticeListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;

    public NoticeListAdapter(Context context, List<JSONObject> objects) {
        super(context, 0, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notice, parent, false);
        }

        // The cast requires the root of item_notice to be a TextView; any other root view throws
        // ClassCastException.
        TextView textView = (TextView) convertView;
        // Keys are checked in priority order: title, then name, then subject. A record with both
        // title and name shows its title. If none of the keys is present, the text is left
        // unchanged.
        if (obj.containsKey("title")) {
            textView.setText(obj.getString("title"));
        } else if (obj.containsKey("name")) {
            textView.setText(obj.getString("name"));
        } else if (obj.containsKey("subject")) {
            textView.setText(obj.getString("subject"));
        }
        return convertView;
    }

}
