/*
 * RecyclerView version of the paged pull-to-refresh screen, loading 20 rows per page with the page
 * and pageSize added to the URL query. initWidget sets the layout manager and has the subclass
 * build the adapter, whose item clicks go to the abstract onClick. Pulling starts disabled
 * (MANUAL_REFRESH_ONLY); each successful response then enables pull-down, and also pull-up while
 * full pages keep arriving and pagernation is on. isInitial works the same way: pull-down and
 * retry replace the rows, pull-up appends the next page. app and user come from the application in
 * initData for subclasses to use.
 */
package com.fenvovan.ldez.bases;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.application.CustomApplication;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;

public abstract class BaseRecycleActivity<T> extends BaseActivity {

	@BindView(id = R.id.recycle_view)
	protected PullToRefreshRecyclerView recyclerView;
	protected ArrayList<T> mList;
	protected BaseListenerAdapter adapter;
	/**
	 * When false, every successful load allows only pull-down, for endpoints that return
	 * everything in one page.
	 */
	protected boolean pagernation = true;
	protected final int pageSize = 20;
	protected final int firstPage = 1;
	protected boolean isInitial = true;
	protected BaseRecycleActivity aty;
	protected CustomApplication app;
	protected User user;
	protected KJDB userDb;
	protected boolean retry = false;
	protected DynamicBox box;
	
	public final static int REQUSET_NEED_RELOAD = 100;
	public final static int RESULT_DELETE = 102;
	public final static int RESULT_NEED_RELOAD = 101;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_pull_to_refresh_recycle);
	}

	@Override
	public void initData() {
		super.initData();
		aty = this;
		app = (CustomApplication) getApplication();
		user = app.getCurrentUser();
		mList = new ArrayList<>();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		box = new DynamicBox(this,recyclerView.getRefreshableView());
		View emptyView = getLayoutInflater().inflate(R.layout.empty_data, null, false);
		box.addCustomView(emptyView,"empty");
		box.showLoadingLayout();
		box.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				box.showLoadingLayout();
				isInitial = true;
				load(firstPage);
			}
		});
		// Overridable, for example to use a grid; it runs before the adapter is attached.
		setLayoutManager();
		// iniAdapter must assign adapter, since the next lines attach it and call setListener on
		// it.
		iniAdapter();
		recyclerView.getRefreshableView().setAdapter(adapter);
		adapter.setListener((v,position)->{
			onClick(v, position);
		});
		// No pull gesture works until the first successful response sets a mode. A failed first
		// load leaves only the retry click.
		recyclerView.setMode(Mode.MANUAL_REFRESH_ONLY);
		recyclerView.setOnRefreshListener(new OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(aty, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isInitial = true;
				load(firstPage);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isInitial = false;
				// Rounds the row count up to whole pages: 40 rows gives (20 + 40 - 1) / 20 + 1 =
				// 3, 45 rows gives 64 / 20 + 1 = 4, and 0 rows gives page 1.
				load((pageSize + mList.size() - firstPage) / pageSize + firstPage);
			}
		});
		load(firstPage);
	}

	protected abstract void iniAdapter();

	protected abstract String getUrl();

	protected abstract List<T> doSuccess(String jsonStr);
	
	protected abstract void onClick(View v, int position);

	protected void load(int page) {
		String url = Config.HOST+getUrl();
		HttpParams params = new HttpParams();
		addParams(params);
		// Paging goes on the URL rather than in params. It joins with & when getUrl already
		// carries a query string.
		if (url.contains("?")) {
			url += "&page=" + page + "&pageSize=" + pageSize;
		} else {
			url += "?page=" + page + "&pageSize=" + pageSize;
		}
		new KJHttp.Builder().url(url).params(params).callback(new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				box.hideAll();
				List<T> list = doSuccess(t);
				if (isInitial) {// 若为初始化启动，则清空数据后在添加记录
					mList.clear();
				}
				mList.addAll(list);
				adapter.notifyDataSetChanged();
				// pagernation overrides a full page, so pull-up stays hidden even after 20 rows.
				if (list.size() < pageSize || !pagernation) {// 若是小于20条数据，则需要隐藏上拉刷新的脚布局
					recyclerView.setMode(Mode.PULL_FROM_START);
				} else {
					recyclerView.setMode(Mode.BOTH);
				}
				recyclerView.onRefreshComplete();
				if(mList.isEmpty()){
					box.showCustomView("empty");
				}
			}
			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Unlike the ListView version, a failure leaves the refresh mode as it was. The
				// message is passed through Utils.failMessage before being shown.
				recyclerView.onRefreshComplete();
				box.setOtherExceptionMessage(Utils.failMessage(strMsg));
				box.showExceptionLayout();
			}
		}).request();
	}

	protected void addParams(HttpParams params) {
	}
	
	public void setLayoutManager(){
		recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
	}
	
	/**
	 * Item decoration giving every item left, right and bottom space, and the first adapter
	 * position top space as well, so neighbouring items are separated by space once. It is an
	 * inner class, so it needs an instance of this activity.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpacesItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = space;
			outRect.right = space;
			outRect.bottom = space;

			// Add top margin only for the first item to avoid double space
			// between items
			if (parent.getChildAdapterPosition(view) == 0) {
				outRect.top = space;
			}
		}
	}
	
	/**
	 * Starts the refresh state from code without scrolling the header into view. It does nothing
	 * if the view is not bound yet.
	 */
	public void refresh(){
		if(recyclerView == null){
			return;
		}else{
			recyclerView.setRefreshing(false);
		}
	}
	
	/**
	 * Drops the stored User data through userDb, clears the application's current user, and then
	 * starts a refresh.
	 */
	public void reload(){
		userDb.deleteByWhere(User.class,null);
		app.setUser(null);
		recyclerView.setRefreshing();
	}

}
