/*
 * Base screen for a paged list shown in a pull-to-refresh ListView, fetching 20 rows per page from
 * Config.HOST plus the subclass path. initData creates the backing list and has the subclass build
 * the adapter, which initWidget then binds. initWidget wraps the list in a DynamicBox for its
 * loading, empty and error states, then requests page 1. Pull-down and the retry click set
 * isInitial and reload page 1, while pull-up clears it and requests the next page. dealResult uses
 * isInitial to choose between replacing and appending rows, and hides pull-up when a page comes
 * back short.
 */
package com.fenvovan.ldez.bases;

import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;

import java.util.ArrayList;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public abstract class BaseListActivity<T> extends BaseActivity {

	@BindView(id = R.id.list_view)
	protected PullToRefreshListView listView;
	protected ArrayList<T> mList;
	protected ArrayAdapter<T> adapter;
	protected boolean isInitial = true;
	@BindView(id = R.id.title_tv)
	protected TextView title_tv;
	@BindView(id = R.id.title_operation1, click = true)
	protected TextView title_operation1;
	@BindView(id = R.id.title_operation2, click = true)
	protected TextView title_operation2;
	protected DynamicBox box;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_pull_to_refresh_list);
	}

	@Override
	public void initData() {
		super.initData();
		mList = new ArrayList<>();
		// The subclass must assign adapter here, because initWidget hands it straight to
		// listView.setAdapter; mList already exists, so the adapter can wrap it.
		iniAdapter();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		box = new DynamicBox(this,listView);
		View emptyView = getLayoutInflater().inflate(R.layout.empty_data, null, false);
		box.addCustomView(emptyView,"empty");
		box.showLoadingLayout();
		box.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				box.showLoadingLayout();
				isInitial = true;
				// Retry always restarts from page 1 and replaces the rows, whichever page failed.
				load(1);
			}
		});
		listView.setAdapter(adapter);
		listView.setScrollingWhileRefreshingEnabled(false);
		listView.setMode(Mode.BOTH);// 既支持下拉刷新，也支持上拉刷新
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(aty, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isInitial = true;
				listView.setMode(Mode.BOTH);// 既支持下拉刷新，也支持上拉刷新
				load(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isInitial = false;
				// Next page from rows held: with 40 rows this is 40 / 20 + 1 = 3. This assumes
				// every earlier page was full.
				load(mList.size() / 20 + 1);
			}
		});
		load(1);
		listView.setOnItemClickListener(iniOnItemClickListener());
	}

	protected abstract void iniAdapter();

	protected abstract String getUrl();

	protected abstract void doSuccess(String jsonStr,ArrayList<T> list);

	protected abstract OnItemClickListener iniOnItemClickListener();

	protected void load(int page) {
		String url = Config.HOST+getUrl();
		HttpParams params = new HttpParams();
		params.put("pageSize", 20);
		params.put("page", page);
		// Subclass hook: its puts run after pageSize and page, so a subclass can add its own
		// filters to the request.
		addParams(params);
		new KJHttp.Builder().url(url).params(params).useCache(false).callback(new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				dealResult(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				box.hideAll();
				// After a failure only pull-down stays available, and the exception layout's click
				// reloads page 1.
				listView.setMode(Mode.PULL_FROM_START);
				listView.onRefreshComplete();
				box.setOtherExceptionMessage(strMsg);
				box.showExceptionLayout();
			}
		}).request();
	}

	protected void addParams(HttpParams params) {
	}

	private void dealResult(String t) {
		box.hideAll();
		ArrayList<T> list = new ArrayList<>();
		// doSuccess parses jsonStr into the supplied list; only the rows it adds are counted and
		// appended.
		doSuccess(t,list);
		listView.onRefreshComplete();
		if (list.size() < 20) {// 若是小于20条数据，则需要隐藏上拉刷新的脚布局
			listView.setMode(Mode.PULL_FROM_START);
		} else {
			// A page of exactly 20 keeps pull-up on even if nothing follows; the next pull-up then
			// returns fewer rows and turns it off.
			listView.setMode(Mode.BOTH);
		}
		// isInitial is set by pull-down, the retry click, first load and a new search query. Clearing
		// here, after the response, keeps the old rows on screen until new ones arrive.
		if (isInitial) {// 若为初始化启动，则清空数据后在添加记录
			mList.clear();
		}
		mList.addAll(list);
		adapter.notifyDataSetChanged();
		// The empty view appears only when no rows are held at all, not when a later page adds
		// nothing.
		if(mList.isEmpty()){
			box.showCustomView("empty");
		}
	}
	
	/**
	 * Starts the refresh state from code without scrolling, with show-view-while-refreshing
	 * briefly off. It does nothing if called before the view is bound.
	 */
	public void refreshListView(){
		if(listView == null){
			return;
		}else{
			listView.setShowViewWhileRefreshing(false);
			listView.setRefreshing(false);
			listView.setShowViewWhileRefreshing(true);
		}
	}

}
