/*
 * Draws a grid of UrlModel entries, inflating a cell only when no recycled view is given and then
 * setting its icon and name.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.model.UrlModel;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

/**
 * Grid of entries, each its drawable icon and name.
 */
public class GridAdapter extends ArrayAdapter<UrlModel> {

    private LayoutInflater inflater;

    public GridAdapter(Context context, List<UrlModel> objs) {
        // Resource 0 is passed because getView inflates its own layout instead of letting
        // ArrayAdapter do it.
        super(context, 0, objs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UrlModel um = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_enjoyhs_grid, parent, false);
        }
        ImageView imageView = ViewFindUtils.hold(convertView, R.id.picture);
        TextView textView = ViewFindUtils.hold(convertView, R.id.title);

        // getImage must return a drawable resource id, because setImageResource takes an id, not a
        // URL.
        imageView.setImageResource(um.getImage());
        textView.setText(um.getName());
        return convertView;
    }
}
