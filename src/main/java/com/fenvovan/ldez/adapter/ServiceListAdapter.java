/*
 * Lists UrlModel entries as rows of item_service_parent_list showing only each entry's name; it
 * shares its row layout with ServiceParentListAdapter but is backed by UrlModel objects instead of
 * JSON records.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.model.UrlModel;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class ServiceListAdapter extends ArrayAdapter<UrlModel> {

    private LayoutInflater inflater;

    public ServiceListAdapter(Context context, List<UrlModel> parentList) {
        super(context, 0, parentList);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UrlModel oneItem = getItem(position);
        // A row is inflated only when none is offered for reuse; the name is set on every call, so
        // a recycled row shows the current entry.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_service_parent_list, parent, false);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        subject.setText(oneItem.getName());

        return convertView;
    }

}
