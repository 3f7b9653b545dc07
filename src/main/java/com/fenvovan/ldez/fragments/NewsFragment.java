/*
 * Builds a news page from two auto-scrolling image carousels and three short lists, each filled by
 * its own GET request. initData takes the host activity, gives every view an adapter over an empty
 * list, and only then fires the requests. Each callback clears its backing list, copies the
 * response's "contents" array into it and notifies that adapter. Carousel scrolling follows the
 * lifecycle: it is stopped in onPause and started in onResume and after carousel data arrives.
 * Taps on list rows and top-carousel pages go through gotoContentDetail, while advert taps open
 * their target_url in an outside viewer.
 */
package com.fenvovan.ldez.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.adapter.GovImgInfoListAdapter;
import com.fenvovan.ldez.adapter.HomeAdvertScrollPagerAdapter;
import com.fenvovan.ldez.adapter.NoticeListAdapter;
import com.fenvovan.ldez.adapter.ScrollPagerAdapter;
import com.fenvovan.ldez.model.ContentType;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;
import com.zanlabs.widget.infiniteviewpager.indicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class NewsFragment extends SupportFragment {

	/**
	 * Filled from fragment_news through the BindView annotation; the code below uses these views
	 * without null checks, so each id must exist in that layout.
	 */
	@BindView(id = R.id.topvp)
	private InfiniteViewPager topvp;
	@BindView(id = R.id.topindicatior)
	private LinePageIndicator topindicatior;
	private ScrollPagerAdapter pagerAdapter1;
	/**
	 * Callbacks clear and refill this same list rather than assigning a new one, so the reference
	 * given to pagerAdapter1 is the one that changes.
	 */
	private List<JSONObject> pagerItems1 = new ArrayList<JSONObject>();

	@BindView(id = R.id.midvp)
	private InfiniteViewPager midvp;
	@BindView(id = R.id.midindicatior)
	private LinePageIndicator midindicatior;
	private HomeAdvertScrollPagerAdapter pagerAdapter2;
	private List<JSONObject> pagerItems2 = new ArrayList<JSONObject>();

	@BindView(id = R.id.newsList)
	private ListView newsList;
	/**
	 * Created in initNotice, so these lists and adapters stay null until initData has run.
	 */
	protected ArrayList<JSONObject> newsData;
	protected ArrayAdapter<JSONObject> newsAdapter;
	@BindView(id = R.id.noticeList)
	private ListView noticeList;
	protected ArrayList<JSONObject> noticeData;
	protected ArrayAdapter<JSONObject> noticeAdapter;
	@BindView(id = R.id.newsList2)
	private ListView newsList2;
	protected ArrayList<JSONObject> newsData2;
	protected ArrayAdapter<JSONObject> newsAdapter2;
	
	/**
	 * Cast in initData, so the fragment must be attached to a HomeActivity or the cast throws
	 * ClassCastException.
	 */
	private HomeActivity aty;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_news, container, false);
	}

	@Override
	public void initData() {
		super.initData();
		// Set first because every adapter and gotoContentDetail use aty, and the adapters must
		// exist before any request callback calls notifyDataSetChanged.
		aty = (HomeActivity) getActivity();
		iniScrollPage();
		initNotice();
		getScrollData();
		getNoticeData();
	}
	
	// 初始化滚动分页
	private void iniScrollPage() {
		// Clearing lets a repeated initData start from an empty carousel instead of keeping old
		// items.
		pagerItems1.clear();
		pagerAdapter1 = new ScrollPagerAdapter(aty, pagerItems1);
		pagerAdapter1.setListener((View v) -> {
			// The item comes from the pager's current page, not from the clicked view, so the tap
			// opens whatever page is showing.
			gotoContentDetail(pagerItems1.get(topvp.getCurrentItem()));
		});
		topvp.setAdapter(pagerAdapter1);
		topvp.setAutoScrollTime(5000);
		topindicatior.setViewPager(topvp, 0);
	
		pagerItems2.clear();
		pagerAdapter2 = new HomeAdvertScrollPagerAdapter(aty, pagerItems2);
		pagerAdapter2.setListener((View v) -> {
			    // Any exception from reading target_url, parsing it or starting the activity is
			    // caught and dropped, so a tap on an advert without a usable URL does nothing.
			    try {
				Uri uri = Uri.parse(pagerItems2.get(midvp.getCurrentItem()).getString("target_url"));
				// ACTION_VIEW lets the system choose an app that can handle the URI.
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			    } catch (Exception e) {
			    }
		});
		midvp.setAdapter(pagerAdapter2);
		midvp.setAutoScrollTime(5000);
		midindicatior.setViewPager(midvp, 0);
	}

	// 初始化政务、通知
	private void initNotice() {
		noticeData = new ArrayList<JSONObject>();
		noticeAdapter = new NoticeListAdapter(aty, noticeData);
		noticeList.setAdapter(noticeAdapter);
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
				// getItemAtPosition returns the adapter's element, which is a JSONObject because
				// every list adapter here is built over a JSONObject list.
				JSONObject item = (JSONObject) parent.getItemAtPosition(position);
				gotoContentDetail(item);
			}
		});

		newsData = new ArrayList<JSONObject>();
		newsAdapter = new GovImgInfoListAdapter(aty, newsData);
		newsList.setAdapter(newsAdapter);
		newsList.setOnItemClickListener((parent, view, position, id) -> {
			JSONObject item = (JSONObject) parent.getItemAtPosition(position);
			gotoContentDetail(item);
		});
	
		newsData2 = new ArrayList<JSONObject>();
		newsAdapter2 = new GovImgInfoListAdapter(aty, newsData2);
		newsList2.setAdapter(newsAdapter2);
		newsList2.setOnItemClickListener((parent, view, position, id) -> {
			JSONObject item = (JSONObject) parent.getItemAtPosition(position);
			gotoContentDetail(item);
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Scrolling stops while the fragment is paused; onResume and the carousel callbacks start
		// it again.
		topvp.stopAutoScroll();
		midvp.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		topvp.startAutoScroll();
		midvp.startAutoScroll();
	}
	
	public void gotoContentDetail(JSONObject contentModel) {
		Bundle bundle = new Bundle();
		if (StringUtils.isEmpty(contentModel.getString("link_url"))) {
			bundle.putString("ContentId", contentModel.getString("_id"));
			// Sends the enum's position as an int, so reordering ContentType's constants changes
			// which type the receiving screen sees.
			bundle.putInt("ContentType", ContentType.Content.ordinal());
			aty.showActivity(ContentDetailActivity.class, bundle);
		} else {
			bundle.putString("linkUrl", contentModel.getString("link_url"));
			bundle.putString("title", "内容详情");
			aty.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}

	// 获取滚动图片
	private void getScrollData() {
		// httpMethod 0 = GET
		new KJHttp.Builder()
				.url(Config.HOST + "Contents?channelId=59223495ceab06173161197f&image=true&pageSize=4")
				.httpMethod(0).useCache(false).callback(new HttpCallBack() {
					@Override
					public void onSuccess(String json) {
						// A response with no "contents" array yields null, which leaves the
						// carousel empty while its adapter is still notified.
						JSONArray jsonArray = JSON.parseObject(json).getJSONArray("contents");
						pagerItems1.clear();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								pagerItems1.add(item);
							}
						}
						pagerAdapter1.notifyDataSetChanged();
						// Restarts scrolling once pages exist, because the carousel may have been
						// started in onResume while still empty.
						topvp.startAutoScroll();
					}
				}).request();
		
		// Adverts for the second carousel; this response is read under the same "contents" key as
		// the content requests.
		new KJHttp.Builder()
				.url(Config.HOST + "Adverts?channelId=609b86b02fdc8ed81d000029")
				.httpMethod(0).useCache(false).callback(new HttpCallBack() {
					@Override
					public void onSuccess(String json) {
						JSONArray jsonArray = JSON.parseObject(json).getJSONArray("contents");
						pagerItems2.clear();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								pagerItems2.add(item);
							}
						}
						pagerAdapter2.notifyDataSetChanged();
						midvp.startAutoScroll();
					}
				}).request();
		
	}

	/**
	 * Starts three independent requests; their callbacks may finish in any order, and each touches
	 * only its own list and adapter.
	 */
	private void getNoticeData() {
		new KJHttp.Builder().url(Config.HOST + "Contents?channelId=59228ff5ceab06014861197f&pageSize=4").httpMethod(0).useCache(false)
				.callback(new HttpCallBack() {
					@Override
					public void onSuccess(String json) {
						JSONArray jsonArray = JSON.parseObject(json).getJSONArray("contents");
						noticeData.clear();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								noticeData.add(jsonObj);
							}
						}
						noticeAdapter.notifyDataSetChanged();
					}
				}).request();

		// The second request fills newsData for newsList, and the third fills newsData2 for
		// newsList2.
		new KJHttp.Builder()
				.url(Config.HOST + "Contents?channelId=609b9a582fdc8eb40f000029&pageSize=4").httpMethod(0)
				.useCache(false).callback(new HttpCallBack() {
					@Override
					public void onSuccess(String json) {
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
		
		new KJHttp.Builder()
				.url(Config.HOST + "Contents?channelId=609b9a422fdc8e0413000029&pageSize=4").httpMethod(0)
				.useCache(false).callback(new HttpCallBack() {
					@Override
					public void onSuccess(String json) {
						JSONArray jsonArray = JSON.parseObject(json).getJSONArray("contents");
						newsData2.clear();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObj = jsonArray.getJSONObject(i);
								newsData2.add(jsonObj);
							}
						}
						newsAdapter2.notifyDataSetChanged();
					}
				}).request();

	}

}
