/*
 * RecyclerView holder that reports clicks on its item view to the given listener with the adapter
 * position at the time of the click; a null listener is ignored.
 */
package com.fenvovan.ldez.bases;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.ldez.utils.OnItemClickListener;

public class ViewHolder extends RecyclerView.ViewHolder{

	public ViewHolder(View itemView, OnItemClickListener onItemClickListener) {
		super(itemView);
		itemView.setOnClickListener((v)->{
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(v, getAdapterPosition());
			}
		});
	}

}
