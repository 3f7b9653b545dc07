/*
 * Shows a page of fixed menu entries from Config.publics in a pager, above one list of openness
 * contents loaded by a single GET request. initData takes the host activity, builds the pager and
 * the list adapter, then requests the list data. A pager tap opens either a detail screen or an
 * info list, chosen by the page position. A list tap goes through gotoContentDetail, which picks
 * between a detail screen and a web view by link_url.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.adapter.GovImgInfoListAdapter;
import com.fenvovan.ldez.adapter.PublicTopViewPageAdapter;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.UrlModel;
import com.fenvovan.ldez.utils.Config;
import com.zanlabs.widget.infiniteviewpager.indicator.LinePageIndicator;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class PublicFragment extends SupportFragment {

	@BindView(id = R.id.topvp)
	private ViewPager topvp;
	@BindView(id = R.id.topindicatior)
	private LinePageIndicator topindicatior;
	@BindView(id = R.id.newsList)
	private ListView newsList;
	protected ArrayList<JSONObject> newsData;
	protected ArrayAdapter<JSONObject> newsAdapter;

	private HomeActivity aty;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_public, container, false);
	}

	@Override
	public void initData() {
		super.initData();
		aty = (HomeActivity) getActivity();
		initRecyclerView();
		initNotice();
		getNoticeData();
	}

	private void initRecyclerView() {
		// The listener indexes Config.publics by the tapped position, so the adapter's pages must
		// follow that list's order.
		PublicTopViewPageAdapter topvpAdapter = new PublicTopViewPageAdapter(aty, Config.publics);
		topvpAdapter.setListener((View v, int position) -> {
			UrlModel url = Config.publics.get(position);
			// Position 0 alone uses its url as a content id for ContentDetailActivity with the
			// OpennessGuide type; every other position opens InfoListActivity with that entry's
			// own type, url and name.
			if (position == 0) {
				Bundle bundle = new Bundle();
				bundle.putString("ContentId", url.getUrl());
				bundle.putInt("ContentType", ContentType.OpennessGuide.ordinal());
				bundle.putString("title", url.getName());
				aty.showActivity(ContentDetailActivity.class, bundle);
			} else {
				Bundle bundle = new Bundle();
				// This key is "contentType" while ContentDetailActivity receives "ContentType";
				// each key must match what its receiving activity reads.
				bundle.putInt("contentType", url.getType().ordinal());
				bundle.putString("url", url.getUrl());
				bundle.putString("title", url.getName());
				aty.showActivity(InfoListActivity.class, bundle);
			}
		});
		topvp.setAdapter(topvpAdapter);
		topindicatior.setViewPager(topvp);
	}

	// 初始化
	private void initNotice() {
		newsData = new ArrayList<JSONObject>();
		newsAdapter = new GovImgInfoListAdapter(aty, newsData);
		newsList.setAdapter(newsAdapter);
		newsList.setOnItemClickListener((parent, view, position, id) -> {
			JSONObject item = (JSONObject) parent.getItemAtPosition(position);
			gotoContentDetail(item);
		});
	}

	/**
	 * Same routing as NewsFragment's method, except that items without a link_url open with the
	 * OpennessContent type.
	 */
	public void gotoContentDetail(JSONObject contentModel) {
		Bundle bundle = new Bundle();
		if (StringUtils.isEmpty(contentModel.getString("link_url"))) {
			bundle.putString("ContentId", contentModel.getString("_id"));
			bundle.putInt("ContentType", ContentType.OpennessContent.ordinal());
			aty.showActivity(ContentDetailActivity.class, bundle);
		} else {
			bundle.putString("linkUrl", contentModel.getString("link_url"));
			bundle.putString("title", "内容详情");
			aty.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}

	private void getNoticeData() {
		// httpMethod 0 = GET
		new KJHttp.Builder().url(Config.HOST + "OpennessContents?pageSize=4").httpMethod(0)
				.useCache(false).callback(new HttpCallBack() {
					@Override
					public void onSuccess(String json) {
						// A missing "contents" array leaves the list empty, and the adapter is
						// still notified.
						JSONArray jsonArray = JSON.parseObject(json).getJSONArray("contents");
						newsData.clear();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								newsData.add(jsonObj);
							}
						}
						newsAdapter.notifyDataSetChanged();
					}
				}).request();
	}

}
