/*
 * Builds one text-only row per survey item, reusing recycled views. The title goes to the subject
 * view, and the item's date, read by Utils.str2Date, is formatted with Config.YEAR into the
 * createDate view.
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
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

/**
 * Online survey rows: title and publish date.
 */
public class InVoteListAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Built once from the context's inflater service and used only when a row has no recycled
     * view.
     */
    private LayoutInflater inflater;

    public InVoteListAdapter(Context context, List<JSONObject> objs) {
        super(context, 0, objs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        if (null == convertView) {
            // This is the text-only row layout; unlike the image rows it has no thumb view.
            convertView = inflater.inflate(R.layout.item_gov_txt_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView createDate = ViewFindUtils.hold(convertView, R.id.createDate);
        subject.setText(obj.getString("title"));
        // Config.YEAR sets how much of the date shows; str2Date picks the date field from the
        // whole item.
        createDate.setText(Config.YEAR.format(Utils.str2Date(obj)));

        return convertView;
    }
}
