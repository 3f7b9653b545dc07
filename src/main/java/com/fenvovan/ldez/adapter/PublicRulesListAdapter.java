/*
 * Binds a list of JSON records to rows of the item_public_directory_list layout, one row per
 * record, showing each record's title and its openness_date text as given. Rows handed back by the
 * list as convertView are reused instead of inflated again.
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

public class PublicRulesListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;
    private Context context;

    public PublicRulesListAdapter(Context context, List<JSONObject> dataList) {
        super(context, 0, dataList);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject oneItem = getItem(position);

        // A row is inflated only when none is offered for reuse; a reused row keeps its old text
        // until both setText calls below overwrite it.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_public_directory_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView createDate = ViewFindUtils.hold(convertView, R.id.createDate);

        createDate.setText(oneItem.getString("openness_date"));
        subject.setText(oneItem.getString("title"));

        return convertView;
    }
}
