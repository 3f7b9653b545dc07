/*
 * Shows a pull-to-refresh list of content items fetched page by page from a URL given in the
 * arguments, with an auto-scrolling image banner above it. initData reads the arguments, ties
 * mList to the list adapter and pagerItems to the banner adapter, then calls load(1). Pulling down
 * reloads page 1 and pulling up asks for the next page. load also fetches the banner while it is
 * still empty, and dealResult replaces or extends mList depending on isInitial. Tapping a row or
 * the banner opens ContentDetailActivity by the item's _id.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.adapter.ScrollPagerAdapter;
import com.fenvovan.ldez.adapter.TxtInfoListAdapter;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.ViewFindUtils;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;
import com.zanlabs.widget.infiniteviewpager.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/**
 * 栏目内容展示碎片
 */
 
public class HotFragment extends SupportFragment {

	protected View emptyView;
	protected TextView emptyText;
	protected KJActivity acy;
	protected CustomApplication app;
	/**
	 * The adapter holds this same list, so it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	protected ArrayList<JSONObject> mList;
	protected ArrayAdapter<JSONObject> adapter;
	@BindView(id = R.id.list_view)
	private ListView list_view;
	private PullToRefreshScrollView scrollView;
	/**
	 * Path relative to Config.HOST. It must already contain a query string, because load appends
	 * "&page=" to it.
	 */
	private String url;
	/**
	 * True means the next successful reply replaces mList (first load or pull-down); false means
	 * the reply is appended (pull-up).
	 */
	protected boolean isInitial = true;
	private ContentType contentType;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		// The pull-to-refresh view is the layout root. It is kept so the pull listeners and the
		// load callbacks can change its mode and end the refresh.
		scrollView = (PullToRefreshScrollView) inflater.inflate(
				R.layout.fragment_hot, container, false);
		return scrollView;

	}

	@BindView(id = R.id.viewpager)
	private InfiniteViewPager myPager;
	@BindView(id = R.id.indicator)
	private CirclePageIndicator indicator;
	private ScrollPagerAdapter pagerAdapter;
    /**
     * Banner items, shared with pagerAdapter and refilled in place by getScrollData.
     */
    private List<JSONObject> pagerItems = new ArrayList<JSONObject>();

	@Override
	protected void initData() {
		acy = (KJActivity) getActivity();
		app = (CustomApplication) acy.getApplication();
		url = getArguments().getString("url");
		// The stored int is an ordinal. A missing value falls back to the first constant, and a
		// value outside ContentType's range would throw here.
		contentType = ContentType.values()[getArguments().getInt("contentType",0)];
		mList = new ArrayList<JSONObject>();
		// This must follow the creation of mList, because the adapter is built around that list.
		adapter = iniAdapter();
		list_view.setAdapter(adapter);
		scrollView.setScrollingWhileRefreshingEnabled(false);
		// BOTH allows pull-down refresh and pull-up paging; dealResult narrows this to pull-down
		// only once no more pages are expected.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isInitial = true;
				// Re-enables pull-up, which may have been turned off when the last page was
				// reached.
				scrollView.setMode(PullToRefreshBase.Mode.BOTH);
				load(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				isInitial = false;
				// Assumes 20 items per page: with 40 items loaded, 40 / 20 + 1 requests page 3.
				// Pull-up stays enabled only after full pages, so the count is a multiple of 20
				// here.
				int pageNo = mList.size() / 20 + 1;
				load(pageNo);
			}
		});
		emptyView = acy.getLayoutInflater().inflate(R.layout.empty_data, null);// 创建一个空页面
		emptyText = ViewFindUtils.find(emptyView, R.id.title);
		emptyText.setText("加载中...");
		// The empty view shows the loading text until the first request finishes.
		list_view.setEmptyView(emptyView);
		load(1);
		list_view.setOnItemClickListener(iniOnItemClickListener());
		iniScrollPage();
	}

	private void iniScrollPage() {
		pagerItems.clear();
		pagerAdapter = new ScrollPagerAdapter(acy, pagerItems);
		pagerAdapter.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject jsonObject = pagerItems.get(myPager
						.getCurrentItem());
				gotoContentDetail(jsonObject);
			}
		});
		myPager.setAdapter(pagerAdapter);
		myPager.setAutoScrollTime(5000L);
		indicator.setViewPager(myPager, 2);
		
	}

	private void getScrollData() {
		new KJHttp.Builder()
			.url(Config.HOST + "Contents?channelId=59223495ceab06173161197f&image=true&pageSize=4&pagesize=5").httpMethod(0) // GET
		    .useCache(false)
			.callback(new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					JSONObject jsonObject = JSON.parseObject(t);
					JSONArray jsonArray=jsonObject.getJSONArray("contents");
					pagerItems.clear();
					// At most eight banner items are kept, however many the reply holds.
					for (int i = 0; i < jsonArray.size() && i < 8; i++) {
						JSONObject j=jsonArray.getJSONObject(i);
						pagerItems.add(j);
					}
					pagerAdapter.notifyDataSetChanged();
					// Auto-scroll starts once banner data has arrived.
					myPager.startAutoScroll();
				}
		}).request();
	}
	
	protected void load(int pageNo) {
		// The banner is requested on every load until it holds items, so an empty or failed banner
		// reply is tried again on the next refresh.
		if (pagerItems.isEmpty()){
			getScrollData();
		}
		HttpParams params=new HttpParams();
		new KJHttp.Builder().url(Config.HOST+url+"&page="+pageNo)
			.params(params)
			.useCache(false)
			.callback(new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				dealResult(t);
			}

			@Override
			public void onFinish() {
				// Runs after both success and failure. From then on, an empty list shows the
				// no-data text instead of the loading text.
				emptyText.setText("没有数据");
			}

			@Override
			public void onFailure(final int errorNo, final String strMsg) {
				// On failure, pull-up is disabled and the spinner is stopped; a later pull-down
				// restores paging.
				scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				scrollView.onRefreshComplete();
			}
		}).request();
	}

	private void dealResult(String t) {
		// The page is parsed into its own list first, so a pull-down replaces the old items only
		// after the new page has parsed.
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		doSuccess(t, list);
		scrollView.onRefreshComplete();
		// A page shorter than 20 items is treated as the last one, so pull-up paging is turned
		// off.
		if (list.size() < 20) {
			scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if (isInitial)
			mList.clear();
		mList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	protected void doSuccess(String t, ArrayList<JSONObject> list) {
		JSONObject jsonObject = JSON.parseObject(t);
		JSONArray jsonArray=jsonObject.getJSONArray("contents");
		// Copies each entry of the reply's "contents" array in order.
		for (int i=0;i<jsonArray.size();i++){
			JSONObject j=jsonArray.getJSONObject(i);
			list.add(j);
		}
	}

	/**
	 * Subclasses can override this to supply another row adapter; it must wrap mList for
	 * dealResult's updates to show.
	 */
	protected ArrayAdapter<JSONObject> iniAdapter() {
		return new TxtInfoListAdapter(acy, mList);
	}

	protected AdapterView.OnItemClickListener iniOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
				gotoContentDetail(jsonObject);
			}
		};
	}
	
	/**
	 * Opens the native detail screen by _id whether or not the item has a link.
	 */
	public void gotoContentDetail(JSONObject jsonObject) {
		Bundle bundle = new Bundle();
		bundle.putString("ContentId", jsonObject.getString("_id"));
		bundle.putInt("ContentType", ContentType.Content.ordinal());
		acy.showActivity(ContentDetailActivity.class, bundle);
	}
	
	@Override
	public void onPause() { 
		super.onPause();
		// Auto-scroll is stopped while paused and restarted in onResume.
		myPager.stopAutoScroll();
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause. This call can run before any banner data has arrived.
		myPager.startAutoScroll();
	}
	
}
