/*
 * RecyclerView adapter for picture cells. onCreateViewHolder inflates the grid cell and gives its
 * holder the listener from BaseListenerAdapter. onBindViewHolder then sets the item's title and
 * loads "thumb_name" through Glide. Because the listener is handed over only when a holder is
 * created, setListener has to come before the list creates its cells.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseListenerAdapter;
import com.fenvovan.ldez.bases.ViewHolder;
import com.fenvovan.ldez.utils.OnItemClickListener;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

/**
 * Picture grid cells: the "thumb_name" image with the title under it; a tap reports its position
 * through the base listener.
 */
public class ImgRecyclerAdapter extends BaseListenerAdapter<JSONObject, ImgRecyclerAdapter.ImgViewHolder> {

    public ImgRecyclerAdapter(Context context, List<JSONObject> dataList) {
        super(context, dataList);
    }

    @NonNull
    @Override
    public ImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same cell layout as GridAdapter, which has the picture and title views the
        // holder needs.
        View view = inflater.inflate(R.layout.item_enjoyhs_grid, parent, false);
        // The listener is read now, at creation; a holder created while it is null keeps null even
        // if setListener is called later.
        return new ImgViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ImgViewHolder holder, int position) {
        // The position comes from the RecyclerView, so it stays within the base class's dataList.
        JSONObject oneItem = getItem(position);
        holder.title.setText(oneItem.getString("title"));
        // Uses the base class's context; a null or failing URL shows icon_error_pic.
        Glide.with(cxt)
                .load(oneItem.getString("thumb_name"))
                .error(R.drawable.icon_error_pic)
                .into(holder.picture);
    }

    /**
     * Looks up the picture and title once per cell, so binding can set them without searching the
     * view tree each time.
     */
    class ImgViewHolder extends ViewHolder {
        ImageView picture;
        TextView title;

        public ImgViewHolder(View itemView, OnItemClickListener itemClick) {
            super(itemView, itemClick);
            picture = ViewFindUtils.hold(itemView, R.id.picture);
            title = ViewFindUtils.hold(itemView, R.id.title);
        }
    }
}
