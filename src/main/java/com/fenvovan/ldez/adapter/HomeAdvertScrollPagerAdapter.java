/*
 * Supplies pages to an infinite pager. Each page is an ImageView showing an advert's "media_path"
 * image through Glide, and every page carries the same click listener. The page count follows the
 * list given to the constructor.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.zanlabs.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.List;

/**
 * Looping pager of adverts; Glide loads each advert's media_path into the page image.
 */
public class HomeAdvertScrollPagerAdapter extends InfinitePagerAdapter {

    /**
     * The caller's list is kept as is, so changes to it show up in getItemCount and in later
     * pages.
     */
    private List<JSONObject> mList;
    private final Context mContext;
    private final LayoutInflater mInflater;

    /**
     * Stays null until setListener is called; pages built before that get a null listener until
     * they are drawn again.
     */
    private View.OnClickListener listener;
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public HomeAdvertScrollPagerAdapter(Context context, List<JSONObject> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_infinite_image_viewpager, container, false);
        }

        // The layout's root is the ImageView itself.
        ImageView imageView = (ImageView) convertView;
        // A missing or failing "media_path" shows icon_error_pic in place of the advert.
        Glide.with(mContext)
             .load(mList.get(position).getString("media_path"))
             .error(R.drawable.icon_error_pic)
             .into(imageView);

        // Pages share one listener; the handler reads the pager's current item.
        convertView.setOnClickListener(listener);

        return convertView;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages instead of a NullPointerException.
        return null == mList ? 0 : mList.size();
    }
}
