// Stand-in for InfiniteViewPager's InfinitePagerAdapter: a PagerAdapter whose pages are the views
// made by getView(position, convertView, container), with removed pages recycled as convertView.
// Each page object is its view. getCount() is getItemCount(), so pager positions are item positions;
// InfiniteViewPager's auto scroll wraps from the last page to the first.
package com.zanlabs.widget.infiniteviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class InfinitePagerAdapter extends PagerAdapter {
    private final List<View> recycled = new ArrayList<>();

    public abstract int getItemCount();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        recycled.add((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt on notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
