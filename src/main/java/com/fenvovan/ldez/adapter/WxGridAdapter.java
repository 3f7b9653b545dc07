/*
 * Fills a grid with one cell per JSON object, each cell showing an image loaded from imageUrl and
 * a name. getView reuses or inflates item_enjoyhs_grid, finds the two views, and hands the image
 * to Glide with icon_error as the fallback when loading fails.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class WxGridAdapter extends ArrayAdapter<JSONObject> {
    private LayoutInflater inflater;
    public WxGridAdapter(Context context, List<JSONObject> objects) {
        super(context, 0, objects);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);

        // A recycled cell keeps its layout, and only its image and text are replaced below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_enjoyhs_grid, parent,
                    false);
        }
        ImageView imageView = ViewFindUtils.hold(convertView, R.id.picture);
        TextView textView = ViewFindUtils.hold(convertView, R.id.title);

        // getContext() returns the context passed to the constructor, so the Glide request is tied
        // to that context.
        Glide.with(getContext()).load(obj.getString("imageUrl")).error(R.drawable.icon_error)
                .into(imageView);
        textView.setText(obj.getString("name"));
        return convertView;
    }
}
