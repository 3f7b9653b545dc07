package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * Content rows with title and publish date; a thumbnail shows only when "thumb_name" is non-empty.
 */
public class GovImgInfoListAdapter extends ArrayAdapter<JSONObject> {

    private LayoutInflater inflater;
    private Context context;

    public GovImgInfoListAdapter(Context context, List<JSONObject> objs) {
        super(context, 0, objs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = getItem(position);
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_gov_img_list, parent, false);
        }

        String imgUrl = obj.getString("thumb_name");
        ImageView thumb = ViewFindUtils.hold(convertView, R.id.thumb);
        if (!TextUtils.isEmpty(imgUrl)) {
            thumb.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgUrl).error(R.drawable.icon_error_pic).into(thumb);
        } else {
            thumb.setVisibility(View.GONE);
        }

        TextView subject = ViewFindUtils.hold(convertView, R.id.subject);
        TextView description = ViewFindUtils.hold(convertView, R.id.description);
        subject.setText(obj.getString("title"));
        description.setText("发布时间：" + Utils.str2DateStr(obj));

        return convertView;
    }
}
