/*
 * Builds one list row per JSON video item, reusing recycled row views. Glide loads the cover into
 * the thumb view, then the title and a labelled publish date fill the two text views.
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
import com.fenvovan.ldez.utils.Utils;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

/**
 * Video rows: the cover from "thumb_name" (always shown, the error picture when missing), title
 * and publish date.
 */
public class GovVodInfoListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;
    /**
     * Kept for Glide.with in getView, since ArrayAdapter is given only the layout-less resource 0.
     */
    private Context context;

    public GovVodInfoListAdapter(Context context, List<JSONObject> objs) {
        super(context, 0, objs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        // A recycled row is reused as is; every view in it is overwritten below, so no value from
        // an earlier item stays.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_gov_img_list, parent, false);
        }

        ImageView thumb = ViewFindUtils.hold(convertView, R.id.thumb);
        // A null or failing "thumb_name" URL shows icon_error_pic, so the image slot is never left
        // blank.
        Glide.with(context).load(obj.getString("thumb_name")).error(R.drawable.icon_error_pic).into(thumb);

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView description = ViewFindUtils.hold(convertView, R.id.description);
        subject.setText(obj.getString("title"));
        // str2DateStr is given the whole item and picks and formats the date field itself.
        description.setText("发布时间：" + Utils.str2DateStr(obj));

        return convertView;
    }
}
