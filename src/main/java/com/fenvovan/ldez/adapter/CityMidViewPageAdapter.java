/*
 * Pager adapter that lays out a list of UrlModel entries two per page, each slot showing an image
 * resource and a name. Page position maps to item indexes position*2 and position*2+1, slots past
 * the end of the list are hidden, and taps report the item index to the listener given to
 * setListener.
 */
package com.fenvovan.ldez.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.model.UrlModel;
import com.fenvovan.ldez.utils.OnItemClickListener;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.List;

public class CityMidViewPageAdapter extends PagerAdapter {

    private Context context;
    private List<UrlModel> items;
    private OnItemClickListener listener;

    public CityMidViewPageAdapter(Context context, List<UrlModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_city_middle, container, false);

        View ll1 = ViewFindUtils.hold(view, R.id.ll1);
        View ll2 = ViewFindUtils.hold(view, R.id.ll2);
        ImageView image1 = ViewFindUtils.hold(view, R.id.image1);
        TextView title1 = ViewFindUtils.hold(view, R.id.title1);
        ImageView image2 = ViewFindUtils.hold(view, R.id.image2);
        TextView title2 = ViewFindUtils.hold(view, R.id.title2);

        // Example: with 5 items, page 2 shows index 4 in the first slot, and since 5 > 5 fails the
        // second slot is made INVISIBLE, keeping its space in the layout.
        if (items.size() > position * 2) {
            ll1.setVisibility(View.VISIBLE);
            UrlModel urlModel1 = items.get(position * 2);
            image1.setImageResource(urlModel1.getImage());
            title1.setText(urlModel1.getName());
        } else {
            ll1.setVisibility(View.INVISIBLE);
        }
        if (items.size() > position * 2 + 1) {
            ll2.setVisibility(View.VISIBLE);
            UrlModel urlModel2 = items.get(position * 2 + 1);
            image2.setImageResource(urlModel2.getImage());
            title2.setText(urlModel2.getName());
        } else {
            ll2.setVisibility(View.INVISIBLE);
        }

        // The listener field is read at click time, so setListener must be called before any tap;
        // the index passed is the list index, not the page.
        ll1.setOnClickListener(v -> listener.onItemClick(v, position * 2));
        ll2.setOnClickListener(v -> listener.onItemClick(v, position * 2 + 1));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Rounds up: 5 items give (5+1)/2 = 3 pages, 4 give 2, none give 0.
        return (items.size() + 1) / 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself, so pages are matched by identity.
        return view == o;
    }

}
