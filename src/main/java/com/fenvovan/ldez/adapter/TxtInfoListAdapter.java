/*
 * Renders each JSON object of a list as one row showing a subject, a view count and a formatted
 * date. getView reuses a recycled row when the list supplies one, otherwise it inflates
 * item_txt_info_list, and then it fills three text views found through ViewFindUtils.hold.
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

public class TxtInfoListAdapter extends ArrayAdapter<JSONObject> {
    private LayoutInflater inflater;

    public TxtInfoListAdapter(Context context, List<JSONObject> objects) {
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject obj = getItem(position);

        // Only a null convertView is inflated. A recycled row is rebound in place, so the date and
        // view count below are overwritten on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_txt_info_list, parent,
                    false);
        }
        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView views = ViewFindUtils.hold(convertView, R.id.views);
        TextView createDate = ViewFindUtils.hold(convertView, R.id.createDate);

        createDate.setText(Config.YEAR.format(Utils.str2Date(obj)));
        views.setText(obj.getString("views"));
        // The first key found wins, so an object holding both title and name shows its title, and
        // subject is read only when neither is present.
        if (obj.containsKey("title")) {
            subject.setText(obj.getString("title"));
        } else if (obj.containsKey("name")) {
            subject.setText(obj.getString("name"));
        } else if (obj.containsKey("subject")) {
            subject.setText(obj.getString("subject"));
        }
        return convertView;
    }
}
