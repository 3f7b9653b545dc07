/*
 * Left-hand list of branch names, where selection is kept as a "selected" flag inside each item's
 * JSONObject and drawn as a grey background.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;

import java.util.List;

public class BranchLeftAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;

    public BranchLeftAdapter(Context context, List<JSONObject> branches) {
        super(context, 0, branches);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject jsonObject = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_branch_left, parent, false);
        }
        // The inflated row's root is cast straight to TextView, so item_branch_left must be a
        // single TextView.
        TextView mBranchLeftTV = (TextView) convertView;
        mBranchLeftTV.setText(jsonObject.getString("name"));

        if (jsonObject.getBooleanValue("selected")) {
            convertView.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    /**
     * Clears the flag on every item, then sets it on one, so at most one row is marked; the list
     * is not redrawn until the caller notifies the adapter.
     */
    public void setSelected(int position) {
        for (int j = 0; j < getCount(); j++) {
            getItem(j).put("selected", false);
        }
        getItem(position).put("selected", true);
    }
}
