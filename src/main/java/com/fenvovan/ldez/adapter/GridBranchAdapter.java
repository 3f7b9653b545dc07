/*
 * Lists branch names from JSON objects, one TextView per row, and highlights the row whose
 * position was last given to setSelected. The caller refreshes the list itself after changing the
 * selection.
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

import java.util.List;

/**
 * Grid of branch names for the branch picker; the selected one is highlighted.
 */
public class GridBranchAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is highlighted until setSelected is called.
     */
    private int selected = -1;

    public GridBranchAdapter(Context context, List<JSONObject> objs) {
        super(context, 0, objs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_branch_left, parent, false);
        }
        // The cast only holds while item_branch_left has a TextView as its root; any other root
        // throws ClassCastException.
        TextView name = (TextView) convertView;
        name.setText(getItem(position).getString("name"));
        // Both cases set a colour, so a recycled view that was highlighted turns white again when
        // it shows another branch.
        name.setBackgroundColor(position == selected ? Color.parseColor("#FFEEEEEE") : Color.WHITE);
        return convertView;
    }

    /**
     * Marks one position as selected; call notifyDataSetChanged afterwards.
     */
    public void setSelected(int position) {
        selected = position;
    }
}
