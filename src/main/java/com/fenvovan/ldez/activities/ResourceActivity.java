/*
 * Shows resource content as three swipeable tabs. Each tab is a ResourceFragment told its channel
 * through a "channel" argument. gotoContentDetail opens one content item, either in a native
 * detail screen or as a web page, depending on whether the item has a link_url.
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.adapter.ViewPageAdapter;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.fragments.ResourceFragment;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.ui.BindView;

public class ResourceActivity extends BaseActivity {

	@BindView(id = R.id.tabs1)
	private SlidingTabLayout tabs1;
	@BindView(id = R.id.vp)
	private ViewPager vp;

	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_resource);
	}

	@Override
	public void initData() {
		super.initData();

		rl_back.setVisibility(View.VISIBLE);
		title_tv.setText("资源资产");

		// Runs after the title is set, inside initData, so the pager and tabs are filled when the
		// screen is first built.
		initTabs();
	}

	private void initTabs() {
		ResourceFragment fragment = null;
		Bundle bundle = null;

		// The count is fixed at three, so Config.RESOURCECHANNELS and Config.resourceTitles need
		// at least three entries, lined up by index.
		for (int i = 0; i < 3; i++) {
			bundle = new Bundle();
			bundle.putString("channel", Config.RESOURCECHANNELS[i]);

			fragment = new ResourceFragment();
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}

		vp.setAdapter(new ViewPageAdapter(getSupportFragmentManager(), fragments, Config.resourceTitles));
		// Connected after the adapter is set, so the tab strip can take its pages and titles from
		// the pager.
		tabs1.setViewPager(vp);
	}

	public void gotoContentDetail(JSONObject contentInfo) {
		Bundle bundle = new Bundle();
		// isEmpty is true for null or "". An item without a link is opened by its _id as
		// ContentType.Content; any other item is opened at its link in the web detail screen.
		if (StringUtils.isEmpty(contentInfo.getString("link_url"))) {
			bundle.putString("ContentId", contentInfo.getString("_id"));
			bundle.putInt("ContentType", ContentType.Content.ordinal());
			showActivity(ContentDetailActivity.class, bundle);
		} else {
			bundle.putString("linkUrl", contentInfo.getString("link_url"));
			bundle.putString("title", "内容详情");
			showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}
}
