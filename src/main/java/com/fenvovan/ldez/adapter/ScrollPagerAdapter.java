/*
 * Feeds an infinite view pager from JSON records, each page showing the record's title and an
 * image that Glide loads from its thumb_name value, with icon_error_pic shown when loading fails.
 * All pages share the one click listener set through setListener.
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

public class ScrollPagerAdapter extends InfinitePagerAdapter {

    private List<JSONObject> mList;
    private final Context mContext;
    private final LayoutInflater mInflater;

    private View.OnClickListener listener;
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public ScrollPagerAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_infinite_viewpager, container, false);
        }

        JSONObject oneItem = mList.get(position);
        TextView subject = ViewFindUtils.hold(convertView, R.id.title);
        subject.setText(oneItem.getString("title"));

        ImageView imageView = ViewFindUtils.hold(convertView, R.id.item_image);
        // Glide loads asynchronously into a view that may be recycled; starting a new request on
        // the same ImageView replaces its earlier load, so a reused page does not end up showing
        // the previous image.
        Glide.with(mContext)
             .load(oneItem.getString("thumb_name"))
             .error(R.drawable.icon_error_pic)
             .into(imageView);

        convertView.setOnClickListener(listener);

        return convertView;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of throwing.
        return null == mList ? 0 : mList.size();
    }
}
