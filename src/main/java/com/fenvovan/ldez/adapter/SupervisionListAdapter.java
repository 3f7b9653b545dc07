/*
 * Lists supervision threads as rows of item_supervision_list showing subject, a publish date from
 * Utils.str2Date formatted by Config.YEAR, and a status label. The label's text and its colour
 * come from the same index into Config.ThreadStatus and Config.StatusBrand.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beardedhen.androidbootstrap.BootstrapLabel;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class SupervisionListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;

    public SupervisionListAdapter(Context context, List<JSONObject> threads) {
        super(context, 0, threads);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject oneItem = getItem(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_supervision_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        BootstrapLabel status = ViewFindUtils.hold(convertView, R.id.status);
        TextView createDate = ViewFindUtils.hold(convertView, R.id.createDate);

        StringBuilder dateText = new StringBuilder();
        dateText.append("发布日期：").append(Config.YEAR.format(Utils.str2Date(oneItem)));
        createDate.setText(dateText);

        int index = oneItem.getIntValue("process_status");
        int len = Config.ThreadStatus.length;

        // Out-of-range process_status values fall back to index 0, so a missing field (read as 0)
        // or an unknown code shows the first status; for example, with three statuses a value of 5
        // or -1 becomes 0. StatusBrand is indexed with the same value, so it needs at least as
        // many entries as ThreadStatus.
        index = index >= len || index < 0 ? 0 : index;

        status.setText(Config.ThreadStatus[index]);
        status.setBootstrapBrand(Config.StatusBrand[index]);
        subject.setText(oneItem.getString("subject"));

        return convertView;
    }
}
