/*
 * Binds JSON entries to RecyclerView rows that show a remote image and a name. The inflater,
 * context, item list and click listener come from BaseListenerAdapter. This class creates its
 * holder, passing it that listener, and fills the holder's two views from the item's imageUrl and
 * name fields.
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

public class WeixinRecyclerAdapter extends BaseListenerAdapter<JSONObject, WeixinRecyclerAdapter.WeixinViewHolder> {

	public WeixinRecyclerAdapter(Context cxt, List<JSONObject> data) {
		super(cxt, data);
	}

	@NonNull
	@Override
	public WeixinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = inflater.inflate(R.layout.item_weixin_list, parent, false);
		return new WeixinViewHolder(v,listener);
	}

	@Override
	public void onBindViewHolder(@NonNull WeixinRecyclerAdapter.WeixinViewHolder holder, int position) {
		JSONObject obj = getItem(position);

		// Glide fetches the URL asynchronously into the holder's image view and shows icon_error
		// if loading fails.
		Glide.with(cxt).load(obj.getString("imageUrl")).error(R.drawable.icon_error)
				.into(holder.imageView);
		holder.textView.setText(obj.getString("name"));
	}

	/**
	 * The holder looks up its image and title views once, when it is created, so binding only has
	 * to set their content.
	 */
	class WeixinViewHolder extends ViewHolder{
		public ImageView imageView;
		public TextView textView;

		public WeixinViewHolder(View v, OnItemClickListener listener) {
			super(v, listener);

			imageView = ViewFindUtils.hold(v, R.id.item_image);
			textView = ViewFindUtils.hold(v, R.id.title);
		}
	}
}
