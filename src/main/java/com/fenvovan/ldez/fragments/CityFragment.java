/*
 * A fragment screen that fills two swipeable pagers from static config lists, wires four fixed
 * tiles to list or image screens, and loads two short news lists from the server. initData sets
 * this up in order: it caches the hosting activity, binds the pagers and indicators, creates empty
 * list adapters, then starts two HTTP requests whose callbacks refill those lists. Each tap ends
 * in aty.showActivity with a Bundle, and news items go through gotoContentDetail, which picks a
 * native detail screen or a web-link screen.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.ImgRecyclerActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.adapter.CityMidViewPageAdapter;
import com.fenvovan.ldez.adapter.CityTopViewPageAdapter;
import com.fenvovan.ldez.adapter.GovImgInfoListAdapter;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.UrlModel;
import com.fenvovan.ldez.utils.Config;
import com.zanlabs.widget.infiniteviewpager.indicator.CirclePageIndicator;
import com.zanlabs.widget.infiniteviewpager.indicator.LinePageIndicator;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class CityFragment extends SupportFragment {

	@BindView(id = R.id.topvp)
	private ViewPager topvp;
	@BindView(id = R.id.midvp)
	private ViewPager midvp;

	@BindView(id = R.id.topindicatior)
	private LinePageIndicator topindicatior;
	@BindView(id = R.id.midindicatior)
	private CirclePageIndicator midindicatior;

	@BindView(id = R.id.newsList)
	private ListView newsList;
	@BindView(id = R.id.newsList2)
	private ListView newsList2;
	/**
	 * Set in initData by casting getActivity(), so this fragment only works inside a HomeActivity;
	 * any other host throws ClassCastException there.
	 */
	private HomeActivity aty;

	/**
	 * Marked clickable so taps reach widgetClick, which tells the four tiles apart by object
	 * identity.
	 */
	@BindView(id = R.id.city1, click = true)
	private View city1;
	@BindView(id = R.id.city2, click = true)
	private View city2;
	@BindView(id = R.id.city3, click = true)
	private View city3;
	@BindView(id = R.id.city4, click = true)
	private View city4;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_city, container, false);
	}

	/**
	 * 初始时数据
	 */
	@Override
	public void initData() {
		super.initData();
		// Must come first: both pager adapters and both list adapters are built with aty as their
		// context.
		aty = (HomeActivity) getActivity();
		initRecyclerView();
		// initNotice must run before getNoticeData, because the request callbacks clear newsData
		// and notify newsAdapter and would hit null fields otherwise.
		initNotice();
		getNoticeData();
	}

	/** 初始化上下滚动 **/
	private void initRecyclerView() {
		CityTopViewPageAdapter adapter = new CityTopViewPageAdapter(aty, Config.cityInfo1);
		CityMidViewPageAdapter midAdapter = new CityMidViewPageAdapter(aty, Config.cityInfo2);

		// position indexes Config.cityInfo1, the same list handed to the adapter, so page and
		// entry line up.
		adapter.setListener((view, position) -> {
			UrlModel tmp = Config.cityInfo1.get(position);
			// For ContentDetail entries the url field holds a content id; it is copied into "_id",
			// and with no "link_url" key gotoContentDetail always takes the native detail path.
			if (tmp.getType() == ContentType.ContentDetail) {
				JSONObject obj = new JSONObject();
				obj.put("_id", tmp.getUrl());
				obj.put("title", tmp.getName());
				gotoContentDetail(obj);
			}
			else {
				Bundle params = new Bundle();
				// The type travels as its ordinal, so the receiving screen must map it back with
				// the same ContentType declaration order.
				params.putInt("contentType", tmp.getType().ordinal());
				params.putString("url", tmp.getUrl());
				params.putString("title", tmp.getName());

				aty.showActivity(InfoListActivity.class, params);
			}
		});
		
		// Unlike the top pager, mid entries always open InfoListActivity whatever their type.
		midAdapter.setListener((view, position) -> {
			UrlModel tmp = Config.cityInfo2.get(position);
			Bundle params = new Bundle();
			params.putInt("contentType", tmp.getType().ordinal());
			params.putString("url", tmp.getUrl());
			params.putString("title", tmp.getName());

			aty.showActivity(InfoListActivity.class, params);
		});
		topvp.setAdapter(adapter);
		midvp.setAdapter(midAdapter);
		// Indicators are attached after setAdapter so they read the finished page count.
		topindicatior.setViewPager(topvp);
		midindicatior.setViewPager(midvp);
	}

	/**** 初始化公告列表 *****/
	protected ArrayAdapter<JSONObject> newsAdapter;
	protected ArrayAdapter<JSONObject> newsAdapter2;

	/**
	 * Backing lists for the two adapters; callbacks mutate these same instances instead of
	 * replacing them, so the adapters see the new rows.
	 */
	protected ArrayList<JSONObject> newsData;
	protected ArrayList<JSONObject> newsData2;

	private void initNotice() {
		newsData = new ArrayList<JSONObject>();
		newsAdapter = new GovImgInfoListAdapter(aty, newsData);
		newsList.setAdapter(newsAdapter);
		// The cast relies on GovImgInfoListAdapter returning the JSONObject rows it was given.
		newsList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
			JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
			gotoContentDetail(obj);
		});
		newsData2 = new ArrayList<JSONObject>();
		newsAdapter2 = new GovImgInfoListAdapter(aty, newsData2);
		newsList2.setAdapter(newsAdapter2);
		newsList2.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
			JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
			gotoContentDetail(obj);
		});
	}

	@Override
	protected void widgetClick(View v) {
		// city1 opens ImgRecyclerActivity and city2 passes the Vod type; the other two open
		// InfoListActivity as Content lists.
		if (v == city3) {
			Bundle params = new Bundle();
			params.putInt("contentType", ContentType.Content.ordinal());
			params.putString("url", "Contents?channelId=5938a6c8ceab06727861197f");
			params.putString("title", "品牌林都");
			aty.showActivity(InfoListActivity.class, params);
		}
		else if (v == city2) {
			Bundle params = new Bundle();
			params.putInt("contentType", ContentType.Vod.ordinal());
			params.putString("url", "Contents?channelId=59b8a3f35a8e2bb408000000");
			params.putString("title", "数字林都");
			aty.showActivity(InfoListActivity.class, params);
		}
		else if (v == city4) {
			Bundle params = new Bundle();
			params.putInt("contentType", ContentType.Content.ordinal());
			params.putString("url", "Contents?channelId=609b85ea2fdc8eac0a000029");
			params.putString("title", "红色林都");
			aty.showActivity(InfoListActivity.class, params);
		}
		else if (v == city1) {
			Bundle params = new Bundle();
			params.putInt("contentType", ContentType.Content.ordinal());
			params.putString("url", "Contents?channelId=5938a6c8ceab067278611981");
			params.putString("title", "美丽林都");
			aty.showActivity(ImgRecyclerActivity.class, params);
		}
	}

	/** 跳转内容详细页面 **/
	public void gotoContentDetail(JSONObject obj) {
		Bundle params = new Bundle();
		// StringUtils.isEmpty is true for null or "", so {"_id":"a","title":"t"} with no link_url
		// goes to ContentDetailActivity with ContentId "a"; any non-empty link opens the web
		// screen with a fixed title instead of the item's.
		if (StringUtils.isEmpty(obj.getString("link_url"))) {
			params.putString("ContentId", obj.getString("_id"));
			params.putString("title", obj.getString("title"));
			params.putInt("ContentType", ContentType.Content.ordinal());
			aty.showActivity(ContentDetailActivity.class, params);
		}
		else {
			params.putString("linkUrl", obj.getString("link_url"));
			params.putString("title", "内容详情");
			aty.showActivity(ContentWebUrlDetailActivity.class, params);
		}
	}

	/**** 获取后台数据 *****/
	private void getNoticeData() {
		// Fetches at most four items with caching off, so each initData shows fresh data; only
		// onSuccess is handled, so on failure the list stays empty.
		new KJHttp.Builder().url(Config.HOST + "contents?channelId=59252c93ceab06dc7561197f&pageSize=4").httpMethod(0).useCache(false).callback(new HttpCallBack() {
			@Override
			public void onSuccess(String json) {
				JSONObject tmp = JSON.parseObject(json);
				// A response without "contents" gives null, which leaves the list cleared and
				// empty rather than keeping old rows.
				JSONArray arr = tmp.getJSONArray("contents");
				// Clearing before adding keeps a repeated load from duplicating rows.
				newsData.clear();
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						newsData.add(obj);
					}
				}
				// Needed after changing newsData in place, or the ListView keeps drawing the old
				// rows.
				newsAdapter.notifyDataSetChanged();

			}
		}).request();
		// Same steps as the first request but feeding newsList2; the two run independently and may
		// finish in either order.
		new KJHttp.Builder().url(Config.HOST + "contents?channelId=609e9b372fdc8e401a000029&pageSize=4").httpMethod(0).useCache(false).callback(new HttpCallBack() {
			@Override
			public void onSuccess(String json) {
				JSONObject tmp = JSON.parseObject(json);
				JSONArray arr = tmp.getJSONArray("contents");
				newsData2.clear();
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						newsData2.add(obj);
					}
				}
				newsAdapter2.notifyDataSetChanged();
			}
		}).request();
	}
}
