/*
 * Builds picture pages for an InfinitePagerAdapter from a list of WeModel2 entries, each page
 * showing a title, a drawable resource and a position counter. getView inflates or reuses
 * item_inter_pic_detail and binds it. setPrimaryItem records the page object the pager reports as
 * current, and getPrimaryItem returns that object.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.model.WeModel2;
import com.fenvovan.ldez.utils.ViewFindUtils;
import com.zanlabs.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.List;

public class WeChatPicDetailAdapter extends InfinitePagerAdapter {
	private final Context mContext;
	private final LayoutInflater mInflater;
	private List<WeModel2> mList;
	private View mCurrentView;
	
	public WeChatPicDetailAdapter(Context context, List<WeModel2> models) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mList = models;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		WeModel2 model = mList.get(position);
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.item_inter_pic_detail, container, false);
		}
		TextView  tv_title = ViewFindUtils.hold(convertView, R.id.title);
		ImageView imageView = ViewFindUtils.hold(convertView, R.id.item_image);
		TextView num = ViewFindUtils.hold(convertView, R.id.number);

		tv_title.setText(model.getTitle());
		imageView.setImageResource(model.getResId());
		// The counter is one-based, so position 2 in a list of 5 reads "3/5".
		num.setText(String.format("%d/%d", position+1,mList.size()));
		return convertView;
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// The cast assumes the pager's item objects are the page views. mCurrentView stays null
		// until the pager first calls this method.
		mCurrentView = (View) object;
	}

	/**
	 * Get the current View
	 *
	 * @return the view of the primary item
	 */
	public View getPrimaryItem() {
		return mCurrentView;
	}
	

	@Override
	public int getItemCount() {
		// A null list counts as zero pages.
		return mList == null ? 0 : mList.size();
	}

}
