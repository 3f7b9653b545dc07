/*
 * Lists service entries as rows of item_service_child_list. In the default mode each row shows
 * title, description and a date; table mode, switched on through isServiceTable, shows only the
 * title. One flag holds the mode for the whole adapter, and every getView call reads it.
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

public class ServiceChildListAdapter extends ArrayAdapter<JSONObject> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * False by default; isServiceTable returns the adapter itself, so the flag can be set in the
     * same chained expression as the construction.
     */
    private boolean isTable = false;

    public ServiceChildListAdapter(Context context, List<JSONObject> subList) {
        super(context, 0, subList);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ServiceChildListAdapter isServiceTable(boolean isTable) {
        this.isTable = isTable;
        return this;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject oneItem = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_service_child_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView description = ViewFindUtils.hold(convertView, R.id.description);
        TextView date = ViewFindUtils.hold(convertView, R.id.date);

        // Both branches set visibility explicitly, so a recycled row does not keep the hidden or
        // shown state from an earlier bind if the flag changed between binds.
        if (isTable) {
            description.setVisibility(View.GONE);
            date.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);

            String dateDesc;  // 日期描述
            // release_date is preferred; when it is missing or empty, create_date is used instead,
            // and whichever is chosen is converted from UTC to local time before formatting.
            if (null == oneItem.getString("release_date") || oneItem.getString("release_date").length() == 0) {
                dateDesc = oneItem.getString("create_date");
            } else {
                dateDesc = oneItem.getString("release_date");
            }
            date.setText(Config.YEAR.format(Utils.utcToLocal(dateDesc)));
            description.setText(oneItem.getString("description"));
        }

        subject.setText(oneItem.getString("title"));

        return convertView;
    }

}
