/*
 * Lists public directory records taken from JSON objects, one row per record with its title and
 * openness_date. Rows use the shared item_public_directory_list layout and are recycled through
 * convertView. Both text fields are written on every bind, so reused rows show no stale text.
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

/**
 * The binding matches PublicAnnualReportListAdapter; only the data source passed in differs.
 */
public class PublicDirectoryListAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private LayoutInflater inflater;

    public PublicDirectoryListAdapter(Context context, List<JSONObject> objects) {
        super(context, 0, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_public_directory_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView createDate = ViewFindUtils.hold(convertView, R.id.createDate);

        // The date is shown as the raw string from the record, without conversion.
        createDate.setText(obj.getString("openness_date"));
        subject.setText(obj.getString("title"));

        return convertView;
    }
}
