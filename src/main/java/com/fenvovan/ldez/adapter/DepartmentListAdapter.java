/*
 * Adapter for list rows that show a document's title and its "openness_date" value as text, one
 * JSONObject per row.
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

public class DepartmentListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;
    private Context context;

    public DepartmentListAdapter(Context context,
                                 List<JSONObject> objs) {
        super(context, 0, objs);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        // Rows are inflated only when no recycled view is given; a recycled row has both text
        // fields overwritten on each bind, so no old text survives.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_public_directory_list,
                    parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView createDate = ViewFindUtils.hold(convertView,
                R.id.createDate);
        // The date string is shown exactly as stored in the object, without parsing or formatting.
        createDate.setText(obj.getString("openness_date"));
        subject.setText(obj.getString("title"));

        return convertView;
    }
}
