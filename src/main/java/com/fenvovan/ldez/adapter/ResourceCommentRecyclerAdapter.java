/*
 * Shows resource comments in a RecyclerView: onCreateViewHolder inflates item_resource_comment and
 * builds a holder, and onBindViewHolder fills author, body, a formatted creation time and the
 * upvote count from each JSON record. Holders look up the adapter-level listener at tap time, so
 * setOnItemClickListener also affects holders already created.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseListenerAdapter;
import com.fenvovan.ldez.bases.ViewHolder;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.OnItemClickListener;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.Date;
import java.util.List;

/**
 * Recycler adapter for resource comments; the only clickable part is the upvote icon, which
 * reports its row through onItemClickListener, or else through the base class listener.
 */
public class ResourceCommentRecyclerAdapter extends BaseListenerAdapter<JSONObject, ResourceCommentRecyclerAdapter.ResourceCommentViewHolder> {

    /**
     * Read on every upvote tap rather than copied into holders, so a later setOnItemClickListener
     * changes holders already on screen.
     */
    private OnItemClickListener onItemClickListener;

    public ResourceCommentRecyclerAdapter(Context context, List<JSONObject> dataList) {
        super(context, dataList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ResourceCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_resource_comment, parent, false);

        // The holder gets the base class listener; its row click is cleared, and the upvote icon
        // reports through it when no onItemClickListener is set.
        return new ResourceCommentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceCommentViewHolder holder, int position) {

        JSONObject oneItem = getItem(position);

        holder.author.setText(oneItem.getString("creator"));
        holder.content.setText(oneItem.getString("body"));

        // create_date is taken as seconds and scaled to the milliseconds Date expects, with 1000L
        // keeping the product in long; for example 1500000000 becomes 1500000000000 ms. A missing
        // key reads as 0 and shows the epoch.
        Date createDate = new Date(oneItem.getLongValue("create_date") * 1000L);
        holder.createDate.setText(Config.DETAIL.format(createDate));
        // getIntValue reads a missing upvote as 0, so the count shows 0 rather than failing.
        holder.topNumber.setText(String.valueOf(oneItem.getIntValue("upvote")));
    }

    /**
     * An inner, non-static class, so its click lambda can read the enclosing adapter's
     * onItemClickListener.
     */
    class ResourceCommentViewHolder extends ViewHolder {
        ImageView avatar, dianzan;
        TextView author, content, createDate, topNumber;

        public ResourceCommentViewHolder(View itemView, OnItemClickListener itemClick) {
            super(itemView, itemClick);
            // Leaves the row without a click listener, so tapping the row itself does nothing and
            // only the upvote icon below reports taps.
            itemView.setOnClickListener(null);

            avatar = ViewFindUtils.hold(itemView, R.id.avatar);
            author = ViewFindUtils.hold(itemView, R.id.author);
            content = ViewFindUtils.hold(itemView, R.id.content);
            createDate = ViewFindUtils.hold(itemView, R.id.createDate);
            topNumber = ViewFindUtils.hold(itemView, R.id.topNumber);
            dianzan = ViewFindUtils.hold(itemView, R.id.dianzan);

            dianzan.setOnClickListener(v -> {
                OnItemClickListener l = null != onItemClickListener ? onItemClickListener : itemClick;
                if (null != l) {
                    // getAdapterPosition is read at tap time, so the reported row stays correct
                    // after items shift; it can be RecyclerView.NO_POSITION (-1) while the holder
                    // is being removed.
                    l.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
