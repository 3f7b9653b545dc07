/*
 * Fills the pages of an InfinitePagerAdapter from a list of JSON records. Each page shows the
 * record's title, its photo loaded through Glide, and a position counter of the form
 * current/total. The list is stored by reference, so the pager reads whatever the caller's list
 * holds at the time each page is bound.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.ViewFindUtils;
import com.zanlabs.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.List;

public class InterPicDetailAdapter extends InfinitePagerAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * May be null, in which case getItemCount reports zero pages.
     */
    private List<JSONObject> mList;

    public InterPicDetailAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = mList.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_inter_pic_detail, parent, false);
        }
        TextView titleView = ViewFindUtils.hold(convertView, R.id.title);
        ImageView photoView = ViewFindUtils.hold(convertView, R.id.item_image);
        TextView numberView = ViewFindUtils.hold(convertView, R.id.number);
        titleView.setText(obj.getString("title"));
        // If the photo fails to load, icon_error_pic is shown instead.
        Glide.with(mContext).load(obj.getString("photo")).error(R.drawable.icon_error_pic).into(photoView);
        numberView.setText(String.format("%d/%d", (position + 1), mList.size()));
        return convertView;
    }

}
