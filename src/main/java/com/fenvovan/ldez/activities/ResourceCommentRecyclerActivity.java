/*
 * Lists the comments on one resource and lets a signed-in user upvote any of them by tapping it.
 * The resource id arrives in the "resourceId" intent extra. BaseRecycleActivity drives the list,
 * and this class supplies the request path, parsing of the "comments" array into mList items, and
 * the adapter. A successful upvote raises that comment's local count and redraws only its row.
 */
package com.fenvovan.ldez.activities;

import com.fenvovan.ldez.utils.Config;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.adapter.ResourceCommentRecyclerAdapter;
import com.fenvovan.ldez.bases.BaseRecycleActivity;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;

public class ResourceCommentRecyclerActivity extends BaseRecycleActivity<JSONObject> {

	private String resourceId;

	@Override
	public void initWidget() {
		// Read first, since getUrl builds the request path from it.
		resourceId = getIntent().getStringExtra("resourceId");
		title_tv.setText("热门评论");
		super.initWidget();
		recyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
	}

	@Override
	protected String getUrl() {
		// For example, id "abc" gives "ContentResourceComments?id=abc", and a missing extra gives
		// "id=null".
		return "ContentResourceComments?id=" + resourceId;
	}

	@Override
	protected List<JSONObject> doSuccess(String result) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONObject json = JSON.parseObject(result);
		JSONArray array = json.getJSONArray("comments");
		for (int i = 0; i < array.size(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	@Override
	protected void iniAdapter() {
		adapter = new ResourceCommentRecyclerAdapter(this, mList);
		adapter.setListener(this::onClick);
	}

	@Override
	protected void onClick(View v, int position) {
		// Checked here because doUpvote reads the current user's session key.
		if (app.getCurrentUser() == null) {
			ViewInject.toast("请先登录才能点赞！");
		} else {
			doUpvote(position);
		}
	}

	public void doUpvote(final int position) {
		HttpParams params = new HttpParams();
		params.put("comment_id", mList.get(position).getString("_id"));
		params.put("sessionKey", app.getCurrentUser().getSession_key());

		// form content type, POST request
		new KJHttp.Builder().url(Config.HOST + "ContentResourceComment/Upvote").params(params).contentType(0).httpMethod(1).callback(new HttpCallBack() {
			@Override
			public void onSuccess(String data) {
				// getIntValue gives 0 for a missing count, so a first upvote stores 1, and a count
				// of 4 becomes 5 without reloading the list.
				mList.get(position).put("upvote", mList.get(position).getIntValue("upvote") + 1);
				adapter.notifyItemChanged(position);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
			}
		}).request();
	}
}
