/*
 * Shared base for RecyclerView adapters. It keeps the context, an inflater made from it, the
 * backing list and an optional item-click listener, and answers getItem and getItemCount from that
 * list. Subclasses create the view holders and pass the listener to them.
 */
package com.fenvovan.ldez.bases;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.fenvovan.ldez.utils.OnItemClickListener;

import java.util.List;

/**
 * RecyclerView 适配器的基类：数据列表和条目点击监听，子类把 listener 交给 ViewHolder
 */
public abstract class BaseListenerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	protected Context cxt;
	protected LayoutInflater inflater;
	protected List<T> dataList;
	/**
	 * Null until setListener is called; subclasses pass whatever value it holds when they create a
	 * holder.
	 */
	protected OnItemClickListener listener;

	public BaseListenerAdapter(Context cxt, List<T> dataList) {
		this.cxt = cxt;
		this.inflater = LayoutInflater.from(cxt);
		this.dataList = dataList;
	}

	/**
	 * 在创建 ViewHolder 之前设置，之后创建的条目才会响应点击
	 */
	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public T getItem(int position) {
		// Reads the caller's list directly; a position outside it throws
		// IndexOutOfBoundsException.
		return dataList.get(position);
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty, so the RecyclerView shows nothing instead of crashing.
		return dataList == null ? 0 : dataList.size();
	}
}
