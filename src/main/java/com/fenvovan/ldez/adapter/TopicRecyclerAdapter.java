/*
 * Shows topic images in a RecyclerView: each holder wraps the image view of item_topic, and
 * binding loads the record's media_path through Glide, with icon_error shown when loading fails.
 * Row clicks go through the listener that BaseListenerAdapter supplies, which is passed into each
 * holder when it is created.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseListenerAdapter;
import com.fenvovan.ldez.bases.ViewHolder;
import com.fenvovan.ldez.utils.OnItemClickListener;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class TopicRecyclerAdapter extends BaseListenerAdapter<JSONObject, TopicRecyclerAdapter.TopicViewHolder> {

    /**
     * 专题图片列表适配器
     *
     * @param context  上下文
     * @param dataList 适配器数据
     */
    public TopicRecyclerAdapter(Context context, List<JSONObject> dataList) {
        super(context, dataList);
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_topic, parent, false);
        return new TopicViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {

        JSONObject oneItem = getItem(position);

        // Glide is tied to cxt, the context held by the base class; starting a new request on a
        // recycled holder's image view replaces the earlier load, so old images do not appear on
        // new rows.
        Glide.with(cxt)
                .load(oneItem.getString("media_path"))
                .error(R.drawable.icon_error)
                .into(holder.imageView);
    }

    class TopicViewHolder extends ViewHolder {

        public ImageView imageView;

        public TopicViewHolder(View itemView, OnItemClickListener itemClick) {
            super(itemView, itemClick);
            imageView = ViewFindUtils.hold(itemView, R.id.item_image);
        }
    }
}
