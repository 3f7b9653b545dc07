/*
 * Pager adapter that shows UrlModel entries four per page, as an image and a name in each slot.
 * Page position p covers list indexes 4p to 4p+3; slots whose index is past the end of the list
 * are made invisible, and a tap on a slot passes that list index to the listener from setListener.
 * Pages are built and added in instantiateItem and removed from the container in destroyItem.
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

public class CityTopViewPageAdapter extends PagerAdapter {

    private Context context;
    private List<UrlModel> items;
    private OnItemClickListener listener;

    public CityTopViewPageAdapter(Context context, List<UrlModel> items) {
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
                .inflate(R.layout.item_city_top, container, false);

        View ll1 = ViewFindUtils.hold(view, R.id.ll1);
        View ll2 = ViewFindUtils.hold(view, R.id.ll2);
        View ll3 = ViewFindUtils.hold(view, R.id.ll3);
        View ll4 = ViewFindUtils.hold(view, R.id.ll4);
        ImageView image1 = ViewFindUtils.hold(view, R.id.image1);
        TextView title1 = ViewFindUtils.hold(view, R.id.title1);
        ImageView image2 = ViewFindUtils.hold(view, R.id.image2);
        TextView title2 = ViewFindUtils.hold(view, R.id.title2);
        ImageView image3 = ViewFindUtils.hold(view, R.id.image3);
        TextView title3 = ViewFindUtils.hold(view, R.id.title3);
        ImageView image4 = ViewFindUtils.hold(view, R.id.image4);
        TextView title4 = ViewFindUtils.hold(view, R.id.title4);

        // Each slot checks its own index against the size, so only the last page can be partly
        // filled; for example 6 items put indexes 4 and 5 on page 1 and hide its third and fourth
        // slots.
        if (items.size() > position * 4) {
            ll1.setVisibility(View.VISIBLE);
            UrlModel urlModel1 = items.get(position * 4);
            image1.setImageResource(urlModel1.getImage());
            title1.setText(urlModel1.getName());
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the visible items stay
            // in their grid positions.
            ll1.setVisibility(View.INVISIBLE);
        }
        if (items.size() > position * 4 + 1) {
            ll2.setVisibility(View.VISIBLE);
            UrlModel urlModel2 = items.get(position * 4 + 1);
            image2.setImageResource(urlModel2.getImage());
            title2.setText(urlModel2.getName());
        } else {
            ll2.setVisibility(View.INVISIBLE);
        }
        if (items.size() > position * 4 + 2) {
            ll3.setVisibility(View.VISIBLE);
            UrlModel urlModel3 = items.get(position * 4 + 2);
            image3.setImageResource(urlModel3.getImage());
            title3.setText(urlModel3.getName());
        } else {
            ll3.setVisibility(View.INVISIBLE);
        }
        if (items.size() > position * 4 + 3) {
            ll4.setVisibility(View.VISIBLE);
            UrlModel urlModel4 = items.get(position * 4 + 3);
            image4.setImageResource(urlModel4.getImage());
            title4.setText(urlModel4.getName());
        } else {
            ll4.setVisibility(View.INVISIBLE);
        }
        // Listeners are attached to all four slots; the lambdas read the listener field when
        // clicked, so it must be set before the user taps.
        ll1.setOnClickListener(v -> listener.onItemClick(v, position * 4));
        ll2.setOnClickListener(v -> listener.onItemClick(v, position * 4 + 1));
        ll3.setOnClickListener(v -> listener.onItemClick(v, position * 4 + 2));
        ll4.setOnClickListener(v -> listener.onItemClick(v, position * 4 + 3));
        // The page view has to be in the container before returning, because the pager only
        // receives the returned object as a key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling of size/4: 6 items give (6+3)/4 = 2 pages, 8 give 2, 9 give 3.
        return (items.size() + 3) / 4;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key returned by instantiateItem is the view, so the pager matches pages by identity.
        return view == o;
    }
}
