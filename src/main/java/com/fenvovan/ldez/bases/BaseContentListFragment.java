/*
 * Base class for paged, pull-to-refresh list fragments. initData wires up the list, the adapter
 * and the refresh callbacks, then loads page 1. load requests one page of pagesize items from
 * Config.HOST plus the subclass URL. dealResult has the subclass parse the reply into new items,
 * then replaces or extends mList with them. Subclasses supply the adapter, the click listener, the
 * URL and the parser, and may add query parameters.
 */
package com.fenvovan.ldez.bases;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.utils.ViewFindUtils;

import java.util.ArrayList;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

// 普通的列表Fragment的基类
public abstract class BaseContentListFragment<T> extends SupportFragment {

	@BindView(id = R.id.list_view)
	protected PullToRefreshListView listView;

	protected KJActivity acy;

	protected CustomApplication app;

	protected ArrayList<T> mList;

	protected ArrayAdapter<T> adapter;

	/**
	 * Sent as the limit parameter, and also used to tell a full page from the last one.
	 */
	protected int pagesize = 20;

	protected int page = 1;

	protected View emptyView;

	protected TextView emptyText;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pull_to_refresh_list, container, false);
	}

	@Override
	protected void initData() {
		acy = (KJActivity) getActivity();
		app = (CustomApplication) acy.getApplication();
		// mList exists before iniAdapter runs, so the adapter can be built over it.
		mList = new ArrayList<>();
		adapter = iniAdapter();
		listView.setAdapter(adapter);
		listView.setScrollingWhileRefreshingEnabled(false);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				load(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is derived from the number of items held. With 40 items at 20 per
				// page this gives page 3, and 45 items also give page 3 because of integer
				// division.
				load(mList.size() / pagesize + 1);

			}
		});

		// The empty view is built before the first load, so onFinish always has emptyText to set.
		// It reads "Loading..." until the request finishes.
		this.emptyView = acy.getLayoutInflater().inflate(R.layout.empty_data,
				null);
		this.emptyText = ViewFindUtils.find(emptyView, R.id.title);
		this.emptyText.setText("加载中...");

		this.listView.setEmptyView(emptyView);

		load(1);

		listView.setOnItemClickListener(iniOnItemClickListener());

	}

	protected void load(int pageIndex) {
		this.page = pageIndex;
		String uri = Config.HOST + getUrl();
		HttpParams params = new HttpParams();
		params.put("limit", pagesize);
		params.put("page", page);
		addParams(params);

		new KJHttp.Builder()
				.url(uri)
				.params(params)
				.useCache(true)
				.callback(new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						dealResult(t);
					}

					@Override
					public void onFinish() {
						// Runs after either success or failure, so an empty list then shows the
						// "no data" text.
						emptyText.setText("没有数据");
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						// On failure, pull-up is turned off so only a full reload can be tried,
						// and the refresh indicator is stopped.
						if (BaseContentListFragment.this.listView != null) {
							BaseContentListFragment.this.listView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							BaseContentListFragment.this.listView
									.onRefreshComplete();
						}
					}
				}).request();

	}

	private void dealResult(String t) {
		ArrayList<T> infos = new ArrayList<>();
		doSuccess(t, infos);

		// The refresh indicator is stopped before the mode is adjusted.
		listView.onRefreshComplete();
		// A short page means there is nothing more to load
		if (infos.size() < pagesize) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// A full page of 20 keeps pull-up on, so if the last page held exactly 20 items, one
			// more request follows and returns nothing.
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// Page 1 replaces the list, which covers pull-down reloads. Later pages append to it.
		if (page == 1) {
			mList.clear();
		}
		mList.addAll(infos);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hook for extra query parameters. The default adds nothing beyond limit and page.
	 */
	protected void addParams(HttpParams params) {

	}

	protected abstract ArrayAdapter<T> iniAdapter();

	protected abstract AdapterView.OnItemClickListener iniOnItemClickListener();

	protected abstract String getUrl();

	/**
	 * Must parse the raw response t and add the parsed items to infos, which starts empty for each
	 * reply.
	 */
	protected abstract void doSuccess(String t, ArrayList<T> infos);
	
	public void refreshListView() {
		if (listView == null)
			return;
		// Starts a refresh with the header hidden, then turns header display back on for later
		// pulls by the user.
		listView.setShowViewWhileRefreshing(false);
		listView.setRefreshing(false);
		listView.setShowViewWhileRefreshing(true);
	}
}
