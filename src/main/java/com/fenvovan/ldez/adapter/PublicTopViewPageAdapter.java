/*
 * Lays a flat list of UrlModel entries out as pager pages of four tiles each, page p showing
 * entries 4p to 4p+3, so getCount and instantiateItem share one grouping rule. Each page is
 * inflated fresh, added to the container and returned as its own key, which isViewFromObject
 * compares by identity and destroyItem removes again. Tile taps report the flat list index through
 * the listener given to setListener.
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

public class PublicTopViewPageAdapter extends PagerAdapter {

    private List<UrlModel> items;
    private Context context;
    /**
     * The click lambdas read this field when a tile is tapped, not when the page is built, and
     * call it without a null check, so it must be set before any tile is tapped.
     */
    private OnItemClickListener listener;

    public PublicTopViewPageAdapter(Context cxt, List<UrlModel> items) {
        this.context = cxt;
        this.items = items;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_public_top, container, false);

        View layout1 = ViewFindUtils.hold(layout, R.id.ll1);
        View layout2 = ViewFindUtils.hold(layout, R.id.ll2);
        View layout3 = ViewFindUtils.hold(layout, R.id.ll3);
        View layout4 = ViewFindUtils.hold(layout, R.id.ll4);

        ImageView image1 = ViewFindUtils.hold(layout, R.id.image1);
        TextView title1 = ViewFindUtils.hold(layout, R.id.title1);
        ImageView image2 = ViewFindUtils.hold(layout, R.id.image2);
        TextView title2 = ViewFindUtils.hold(layout, R.id.title2);

        ImageView image3 = ViewFindUtils.hold(layout, R.id.image3);
        TextView title3 = ViewFindUtils.hold(layout, R.id.title3);
        ImageView image4 = ViewFindUtils.hold(layout, R.id.image4);
        TextView title4 = ViewFindUtils.hold(layout, R.id.title4);

        // Slot k of page p holds entry 4p+k when that entry exists; for example, with 6 entries
        // page 1 shows entries 4 and 5 and hides its last two slots.
        if (items.size() > position * 4) {
            layout1.setVisibility(View.VISIBLE);
            UrlModel item1 = items.get(position * 4);
            image1.setImageResource(item1.getImage());
            title1.setText(item1.getName());
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the tiles that are shown
            // stay in their grid positions.
            layout1.setVisibility(View.INVISIBLE);
        }

        if (items.size() > position * 4 + 1) {
            layout2.setVisibility(View.VISIBLE);
            UrlModel item2 = items.get(position * 4 + 1);
            image2.setImageResource(item2.getImage());
            title2.setText(item2.getName());
        } else {
            layout2.setVisibility(View.INVISIBLE);
        }

        if (items.size() > position * 4 + 2) {
            layout3.setVisibility(View.VISIBLE);
            UrlModel item3 = items.get(position * 4 + 2);
            image3.setImageResource(item3.getImage());
            title3.setText(item3.getName());
        } else {
            layout3.setVisibility(View.INVISIBLE);
        }

        if (items.size() > position * 4 + 3) {
            layout4.setVisibility(View.VISIBLE);
            UrlModel item4 = items.get(position * 4 + 3);
            image4.setImageResource(item4.getImage());
            title4.setText(item4.getName());
        } else {
            layout4.setVisibility(View.INVISIBLE);
        }

        // The reported index is the entry's position in the flat items list, not the page number.
        layout1.setOnClickListener(v -> listener.onItemClick(v, position * 4));
        layout2.setOnClickListener(v -> listener.onItemClick(v, position * 4 + 1));
        layout3.setOnClickListener(v -> listener.onItemClick(v, position * 4 + 2));
        layout4.setOnClickListener(v -> listener.onItemClick(v, position * 4 + 3));

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling division by four: 6 entries give (6+3)/4 = 2 pages, 8 entries give 2, and an
        // empty list gives 0.
        return (items.size() + 3) / 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return object == view;
    }


}
