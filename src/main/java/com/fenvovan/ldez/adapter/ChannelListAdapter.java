/*
 * Adapter that turns channel JSONObjects into list rows showing only each object's "name" value.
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
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class ChannelListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;

    public ChannelListAdapter(Context context, List<JSONObject> objs) {
        super(context, 0, objs);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        // A null convertView means no row can be recycled, so a new item_goto_list row is
        // inflated; otherwise the old row's subject text is overwritten.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_goto_list, parent,
                    false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        // A missing name key leaves the row with empty text.
        subject.setText(obj.getString("name"));

        return convertView;
    }
}
