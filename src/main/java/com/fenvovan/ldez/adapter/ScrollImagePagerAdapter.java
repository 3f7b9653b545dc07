/*
 * Feeds an infinite view pager with local drawable resource ids, one image page per id; each page
 * is an ImageView inflated from item_infinite_image_viewpager and carries the shared click
 * listener.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvovan.ldez.R;
import com.zanlabs.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.List;

public class ScrollImagePagerAdapter extends InfinitePagerAdapter {

    private List<Integer> mList;
    private final Context mContext;
    private final LayoutInflater mInflater;

    private View.OnClickListener listener;
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public ScrollImagePagerAdapter(Context context, List<Integer> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A page view is reused when one is given; the cast below relies on the layout's root
        // being an ImageView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_infinite_image_viewpager, container, false);
        }

        int curImageRes = mList.get(position);

        ImageView imageView = (ImageView)convertView;
        imageView.setImageResource(curImageRes);

        // Every page gets the same listener, so the handler can tell pages apart only through the
        // clicked view; a null listener leaves the page with no click action.
        convertView.setOnClickListener(listener);

        return convertView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero pages instead of throwing.
        return null == mList ? 0 : mList.size();
    }
}
