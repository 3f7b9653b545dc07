/*
 * Hosts three ResourceFragment pages in a ViewPager under a SlidingTabLayout, one page per channel
 * in Config.RESOURCECHANNELS, with tab titles from Config.resourceTitles. initData hides the back
 * button, sets the title text and builds the tabs. gotoContentDetail sends an item to a native or
 * a web detail screen depending on its link_url.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.adapter.ViewPageAdapter;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class ResourceTotalFragment extends SupportFragment {
    @BindView(id = R.id.title_tv)
    protected TextView title_tv;
    @BindView(id = R.id.title_back)
    protected View rl_back;
    @BindView(id = R.id.tabs1)
    private SlidingTabLayout tabs1;
    @BindView(id = R.id.vp)
    private ViewPager vp;
    /**
     * Pages for the ViewPager. initTabs only appends to this list, so each call adds three more.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private HomeActivity aty;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource_total, container, false);
    }

    @Override
    public void initData() {
        super.initData();
        aty = ((HomeActivity) getActivity());
        rl_back.setVisibility(View.GONE);
        title_tv.setText("资源资产");
        initTabs();
    }

    private void initTabs() {

        // Reads the first three channel ids. A RESOURCECHANNELS array shorter than three throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i <3 ; i++) {
            Bundle bundle=new Bundle();
            // The key "channel" is the one ResourceFragment.initData reads.
            bundle.putString("channel",Config.RESOURCECHANNELS[i]);
            ResourceFragment fragment=new ResourceFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // Uses the child fragment manager because the pages live inside this fragment. Titles are
        // paired with pages by index.
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getChildFragmentManager(), fragments, Config.resourceTitles);
        vp.setAdapter(viewPageAdapter);
        tabs1.setViewPager(vp);
    }


    public void gotoContentDetail(JSONObject value) {

        Bundle b = new Bundle();
        // StringUtils.isEmpty is true for both null and an empty string. An item with no link_url
        // key, or with link_url "", opens the native detail screen with its _id. Any other value
        // opens the web page.
        if (StringUtils.isEmpty(value.getString("link_url")))
        {
            b.putString("ContentId", value.getString("_id"));
            b.putInt("ContentType", ContentType.Content.ordinal());

            aty.showActivity(ContentDetailActivity.class, b);
        }
        else {

            b.putString("linkUrl", value.getString("link_url"));
            b.putString("title", "内容详情");

            aty.showActivity(ContentWebUrlDetailActivity.class, b);
        }
    }

    }
