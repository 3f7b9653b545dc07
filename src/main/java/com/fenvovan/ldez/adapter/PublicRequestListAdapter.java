/*
 * Lists public request records taken from JSON objects, showing each record's title and creation
 * date in the shared item_public_directory_list layout. Unlike its sibling adapters, it parses the
 * date from a seconds-since-epoch string and formats it through Config.YEAR before display.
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
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.Date;
import java.util.List;

public class PublicRequestListAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private LayoutInflater inflater;

    public PublicRequestListAdapter(Context context, List<JSONObject> objects) {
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

        // create_date must be a string of digits. A missing or non-numeric value makes
        // Long.parseLong throw while the row is being bound.
        String createTime = obj.getString("create_date");
        // Converts seconds to the milliseconds Date expects: "1500000000" becomes 1500000000000.
        Date date = new Date(Long.parseLong(createTime) * 1000);
        createDate.setText(Config.YEAR.format(date));
        subject.setText(obj.getString("title"));

        return convertView;
    }

}
