// Stand-in for FlycoTabLayout's CommonTabLayout: tabs with a title and an icon above it that
// switches between the selected and unselected icon.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

public class CommonTabLayout extends TabStrip {
    private ArrayList<CustomTabEntity> entities = new ArrayList<>();

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty list simply gives no tabs here, whereas FlycoTabLayout throws IllegalStateException
     * for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        entities = tabEntities;
        CharSequence[] titles = new CharSequence[tabEntities.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = tabEntities.get(i).getTabTitle();
        setTabs(titles);
    }

    @Override
    void updateTabs() {
        super.updateTabs();
        for (int i = 0; i < row.getChildCount() && i < entities.size(); i++) {
            CustomTabEntity e = entities.get(i);
            ((TextView) row.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0,
                    i == getCurrentTab() ? e.getTabSelectedIcon() : e.getTabUnselectedIcon(), 0, 0);
        }
    }
}
