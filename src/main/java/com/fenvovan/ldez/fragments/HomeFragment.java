/*
 * Acts as the home screen: a title bar with a search box above a pager of five tabbed content
 * fragments. initData sets up the title bar, sends submitted search text to EasySearchActivity and
 * then builds the tabs. A click on the share widget opens ShareActivity. gotoContentDetail opens
 * an item in the native detail screen, or in a web view screen when the item carries an external
 * link.
 */
package com.fenvovan.ldez.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.SlidingTabLayout;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.EasySearchActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.ShareActivity;
import com.fenvovan.ldez.adapter.ViewPageAdapter;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.SystemTool;

public class HomeFragment extends SupportFragment {
	@BindView(id = R.id.tabs1)
	private SlidingTabLayout tabs1;
	@BindView(id = R.id.title_back)
	protected View rl_back;
	@BindView(id = R.id.title_tv)
	protected TextView title_tv;
	@BindView(id = R.id.searchView)
	private SearchView searchView;
	@BindView(id = R.id.vp)
	private ViewPager vp;
	/**
	 * Holds the tab pages in display order; initTabs refills it and hands it to the pager adapter.
	 */
	private List<Fragment> fragments = new ArrayList<>();

	/**
	 * The cast assumes this fragment only runs inside HomeActivity; every screen launch below goes
	 * through it.
	 */
	private HomeActivity aty;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void initData() {
		super.initData();
		aty = (HomeActivity) getActivity();
		rl_back.setVisibility(View.GONE);
		title_tv.setText("林都e");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Empty or null queries are ignored, but the submit is still reported as handled.
				// A query of only spaces passes this check and is sent as an empty string after
				// trim.
				if (StringUtils.isNotEmpty(query)) {
					Intent intent = new Intent(aty, EasySearchActivity.class);
					intent.putExtra("keywords", query.trim());
					aty.showActivity(intent);
					// Clearing the text and focus after the launch leaves an empty field when the
					// user comes back and dismisses the keyboard.
					searchView.setQuery("", false);
					searchView.clearFocus();
				}
				// Returning true tells SearchView the submit was handled here, so it takes no
				// default action.
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text changes to SearchView's default handling; nothing is
				// searched while the user types.
				return false;
			}
		});
		initTabs();
	}
	
	 @Override
	 public void widgetClick(View v) {
		 // Only the share view id is handled; clicks from any other view do nothing.
		 if (v.getId()==R.id.share){
			 aty.showActivity(ShareActivity.class);
		 }
	 }

	private void initTabs() {
        fragments.clear(); // the view is made again each time the tab is shown
        fragments.add(new ServiceFragment());   
        fragments.add(new PublicFragment());
        fragments.add(new CityFragment());
        fragments.add(new NewsFragment());
        fragments.add(new InteractionFragment());
        // Config.homeTitle is passed alongside the page list, so the two should be kept in the
        // same order.
        vp.setAdapter(new ViewPageAdapter(getChildFragmentManager(),fragments,Config.homeTitle));
        // This must come after setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        tabs1.setViewPager(vp);
	}
	
	private void checkVersion() {
		new KJHttp.Builder()
				.url(Config.SERVER + "Content/download/latest.json")
				.callback(new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						JSONArray jsonArray = JSON.parseArray(t);
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						int versionCode = jsonObject.getIntValue("versionCode");
						String versionName = jsonObject.getString("versionName");
						String appName = new File(jsonObject.getString("appName")).getName()
								+ ".apk";
						String releaseDate = jsonObject
								.getString("releaseDate");
						if (versionCode > SystemTool.getAppVersionCode(aty)) {
							new SweetAlertDialog(aty,
									SweetAlertDialog.WARNING_TYPE)
									.setTitleText("发现新版本" + versionName)
									.setContentText("发布日期:" + releaseDate)
									.setConfirmText("下载")
									.setConfirmClickListener(
											new SweetAlertDialog.OnSweetClickListener() {
												@Override
												public void onClick(
														SweetAlertDialog sDialog) {
													sDialog.cancel();
													hasNewVersion = false;
													String downloadUrl = Config.SERVER + "Api/download";
													Utils.downloadFile(
															aty,
															downloadUrl,
															Environment
																	.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
																	+ "/"
																	+ appName,
															-1L, appName);
												}
											}).showCancelButton(false).show();
						} else {
							hasNewVersion = false;
							new SweetAlertDialog(aty,
									SweetAlertDialog.NORMAL_TYPE)
									.showTitle(false)
									.setContentText("当前已是最新版本")
									.setConfirmText("确定")
									.showCancelButton(false).show();
						}
					}
				}).request();
	}

	public static boolean hasNewVersion;

	/**
	 * 跳转到内容详情处理方法
	 */
	public void gotoContentDetail(JSONObject jsonObject) {
		Bundle bundle = new Bundle();
		// StringUtils.isEmpty treats a missing link_url (null) like an empty one, so such items
		// open in the native detail screen by their _id.
		if (StringUtils.isEmpty(jsonObject.getString("link_url"))) {
			// 无外链
			bundle.putString("ContentId", jsonObject.getString("_id"));
			bundle.putInt("ContentType", ContentType.Content.ordinal());
			aty.showActivity(ContentDetailActivity.class, bundle);
		} else { 
			// 有外链
			bundle.putString("linkUrl", jsonObject.getString("link_url"));
			// The web screen gets a fixed title rather than the item's own name.
			bundle.putString("title", "内容详情");
			aty.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}

}
