/*
 * Builds collection rows from JSON objects. Each row gets the title, a status label and colour
 * looked up by the "status" index in the Config.InterCollStatus and Config.InterCollStatusColor
 * arrays, and a start-to-end span made from second-based timestamps. Recycled row views are
 * reused, and all three fields are rewritten.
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
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.Date;
import java.util.List;

/**
 * Collection rows showing the title, the state label (Config.InterCollStatus) and the start and
 * end dates.
 */
public class InterCollAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;

    public InterCollAdapter(Context context, List<JSONObject> objs) {
        super(context, 0, objs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_inter_coll_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView status = ViewFindUtils.hold(convertView, R.id.status);
        TextView createDate = ViewFindUtils.hold(convertView, R.id.createDate);

        subject.setText(obj.getString("title"));

        // Out-of-range states fall back to index 0, as in SupervisionListAdapter.
        int index = obj.getIntValue("status");
        // Any index outside the label array becomes 0, for example -1 or one past the last label,
        // and so does a missing key, since getIntValue gives 0 for it.
        index = index >= Config.InterCollStatus.length || index < 0 ? 0 : index;
        status.setText(Config.InterCollStatus[index]);
        // The colour array is indexed with the same clamped value, so it needs at least as many
        // entries as InterCollStatus.
        status.setTextColor(Color.parseColor(Config.InterCollStatusColor[index]));

        // startdate and overdate are in seconds.
        Date start = new Date(obj.getLongValue("startdate") * 1000L);
        // The 1000L keeps the product a long, e.g. 1500000000 s becomes 1500000000000 ms; a
        // missing key gives 0, which formats as the epoch date.
        Date over = new Date(obj.getLongValue("overdate") * 1000L);
        // Both dates use Config.YEAR and are joined by 至 under the 征集时间 label.
        createDate.setText("征集时间：" + Config.YEAR.format(start) + " 至 " + Config.YEAR.format(over));

        return convertView;
    }
}
