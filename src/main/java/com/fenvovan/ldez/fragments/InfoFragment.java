/*
 * Shows one server list of JSON items whose row adapter and tap action both depend on a
 * ContentType passed as an ordinal in the fragment arguments. Arguments are read in initData, the
 * base list fragment fetches from getUrl, and doSuccess turns each response's item array into
 * rows. A tap, when enabled, is routed by the same content type to one of the goto methods. Each
 * goto method packs item fields into a Bundle and opens a detail or web page activity through the
 * host activity.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.EnjoyListActivity;
import com.fenvovan.ldez.activities.GovPicNewsDetailActivity;
import com.fenvovan.ldez.activities.InLiveDetailActivity;
import com.fenvovan.ldez.activities.InterOnlinePicDetailActivity;
import com.fenvovan.ldez.activities.InteractionCollectDetailActivity;
import com.fenvovan.ldez.activities.LeaderDetailActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.activities.VideoDetailActivity;
import com.fenvovan.ldez.adapter.ChannelListAdapter;
import com.fenvovan.ldez.adapter.GovImgInfoListAdapter;
import com.fenvovan.ldez.adapter.GovVodInfoListAdapter;
import com.fenvovan.ldez.adapter.InFeedbackListAdapter;
import com.fenvovan.ldez.adapter.InLiveListAdapter;
import com.fenvovan.ldez.adapter.InVoteListAdapter;
import com.fenvovan.ldez.adapter.InterCollAdapter;
import com.fenvovan.ldez.adapter.LeaderListAdapter;
import com.fenvovan.ldez.bases.BaseContentListFragment;
import com.fenvovan.ldez.model.ContentType;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

public class InfoFragment extends BaseContentListFragment<JSONObject> {
	/**
	 * Chosen once in initData from the contentType argument; it picks both the row adapter and the
	 * tap handler.
	 */
	private ContentType contentType;
	private String url;
	/**
	 * False turns item taps into no-ops; it defaults to true when the argument is absent.
	 */
	private boolean clickable;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_info, group, false);
	}

	@Override
	protected void initData() {
		url = this.getArguments().getString("url");
		int size = this.getArguments().getInt("pagesize");
		// getInt yields 0 for a missing key, so only a positive value replaces the base class page
		// size.
		if (size > 0) {
			pagesize = size;
		}
		clickable = this.getArguments().getBoolean("clickable", true);
		// The argument is an ordinal into ContentType, so the enum's declaration order is part of
		// the contract with callers; a missing key gives the first constant and an out-of-range
		// number throws ArrayIndexOutOfBoundsException.
		contentType = ContentType.values()[this.getArguments().getInt(
				"contentType", 0)];
		// Fields are set before the base setup runs so that anything it calls, such as getUrl or
		// iniAdapter, sees the argument values.
		super.initData();
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected void doSuccess(String t, ArrayList<JSONObject> list) {
		// Rows come from the response's top-level item array and are appended, in server order, to
		// the list the base class passes in.
		JSONArray listArray = JSON.parseObject(t).getJSONArray("item");
		for (int i = 0; i < listArray.size(); i++) {
			list.add(listArray.getJSONObject(i));
		}
	}

	@Override
	protected ArrayAdapter<JSONObject> iniAdapter() {
		ArrayAdapter<JSONObject> adapter;
		// Every adapter is built over the base class's mList, so rows added there show up once the
		// adapter is notified; types without a case, such as Content, fall back to the image list
		// adapter.
		switch (contentType) {
		case Image:
			adapter = new GovImgInfoListAdapter(acy, mList);
			break;
		case Vod:
			adapter = new GovVodInfoListAdapter(acy, mList);
			break;
		case Supervision:// 投诉建议
			adapter = new InFeedbackListAdapter(acy, mList);
			break;
		case InCollect:
			adapter = new InterCollAdapter(acy, mList);
			break;
		case InVote:
			adapter = new InVoteListAdapter(acy, mList);
			break;
		case Leader:
			adapter = new LeaderListAdapter(acy, mList);
			break;
		case Channel:
			adapter = new ChannelListAdapter(acy, mList);
			break;
		case InLive:
			adapter = new InLiveListAdapter(acy, mList);
			break;
		default:
			adapter = new GovImgInfoListAdapter(acy, mList);
			break;
		}
		return adapter;
	}

	@Override
	protected AdapterView.OnItemClickListener iniOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				if (clickable) {
					JSONObject obj = (JSONObject) parent.getItemAtPosition(index);
					// Image and any other type without a case fall through to gotoContentDetail,
					// so for example tapping an Image list item opens the plain content detail
					// page.
					switch (contentType) {
					case Vod:
						gotoVideoDetail(obj);
						break;
					case InLive:
						doViewTxt(obj);
						break;
					case InCollect:
						gotoCollectDetail(obj);
						break;
					case InVote:
						gotoVoteDetail(obj);
						break;
					case Supervision:
						gotoFeedbackDetail(obj);// 投诉
						break;
					case Leader:
						gotoLeaderDetail(obj);
						break;
					case Channel:
						gotoChannelDetail(obj);// 进入频道列表
						break;
					case OpennessContent:// 政务公开= 公开目录
						gotoOpennessDetail(obj);
						break;

					default:
						gotoContentDetail(obj);
						break;
					}

				}
			}
		};
	}

	/**
	 * 查看在线调查
	 */
	private void gotoVoteDetail(JSONObject obj) {
		Bundle bundle = new Bundle();
		// The survey is shown as a web page loaded from the item's link_url.
		bundle.putString("linkUrl", obj.getString("link_url"));
		bundle.putString("title", "在线调查");
		acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
	}

	/**
	 * 查看视频 点播 和直播
	 */
	private void gotoVideoDetail(JSONObject object) {
		Bundle bundle = new Bundle();
		// The video file name travels under linkUrl and the thumbnail name under thumbUrl; a
		// missing id becomes 0 through getIntValue.
		bundle.putString("linkUrl", object.getString("video_name"));
		bundle.putString("thumbUrl", object.getString("thumb_name"));
		bundle.putInt("id", object.getIntValue("id"));
		bundle.putString("title", object.getString("title"));
		acy.showActivity(VideoDetailActivity.class, bundle);
	}

	/**
	 * 查看在线文字
	 */
	private void doViewTxt(JSONObject object) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", object.getIntValue("id"));
		acy.showActivity(InLiveDetailActivity.class, bundle);
	}

	/**
	 * 查看在线图片
	 */
	private void doViewPhoto(JSONObject object) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", object.getIntValue("id"));
		acy.showActivity(InterOnlinePicDetailActivity.class, bundle);
	}

	/**
	 * 前往资讯详情页面
	 */
	public void gotoContentDetail(JSONObject object) {
		Bundle bundle = new Bundle();
		// An item with a link_url is shown as a web page; only items without one open the native
		// detail view keyed by _id.
		if (StringUtils.isEmpty(object.getString("link_url"))) {
			// 显示内容详情界面
			bundle.putString("ContentId", object.getString("_id"));
			// The receiving activity gets the type as an ordinal, so it must read it with the same
			// ContentType ordering.
			bundle.putInt("ContentType", ContentType.Content.ordinal());
			acy.showActivity(ContentDetailActivity.class, bundle);
		} else {
			// 显示链接界面
			bundle.putString("linkUrl", object.getString("link_url"));
			bundle.putString("title", "内容详情");
			acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}

	/**
	 * 前往领导人详情页面
	 */
	public void gotoLeaderDetail(JSONObject object) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", object.getIntValue("id"));
		bundle.putString("type", object.getString("type"));
		acy.showActivity(LeaderDetailActivity.class, bundle);
	}

	/**
	 * 前往图片详情页面
	 */
	public void gotoPicDetail(JSONObject object) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", object.getIntValue("id"));
		acy.showActivity(GovPicNewsDetailActivity.class, bundle);
	}

	/**
	 * 前往投诉建议详情页面
	 */
	public void gotoFeedbackDetail(JSONObject object) {
		Bundle bundle = new Bundle();
		bundle.putString("ContentId", object.getString("id"));
		bundle.putString("subject", object.getString("subject"));
		bundle.putInt("status", object.getIntValue("process_status"));
		acy.showActivity(SupervisionDetailActivity.class, bundle);
	}

	/**
	 * 进入频道
	 */
	public void gotoChannelDetail(JSONObject object) {
		Bundle bundle = new Bundle();
		bundle.putInt("channelId", object.getIntValue("id"));
		bundle.putString("title", object.getString("name"));
		// The type tells EnjoyListActivity to list the channel's content, with the channel name as
		// the page title.
		bundle.putInt("type", ContentType.Channel.ordinal());
		acy.showActivity(EnjoyListActivity.class, bundle);
	}

	public void gotoOpennessDetail(JSONObject object) {
		Bundle bundle = new Bundle();

		// Same split as gotoContentDetail, but the native view is given the OpennessContent type
		// instead of Content.
		if (StringUtils.isEmpty(object.getString("link_url"))) {
			// 政务公开目录
			bundle.putString("ContentId", object.getString("_id"));
			bundle.putInt("ContentType",
					ContentType.OpennessContent.ordinal());
			acy.showActivity(ContentDetailActivity.class, bundle);
		} else {
			// 显示链接界面
			bundle.putString("linkUrl", object.getString("link_url"));
			bundle.putString("title", "内容详情");
			acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}

	}

	/**
	 * 进入搜集
	 */
	public void gotoCollectDetail(JSONObject object) {
		Bundle bundle = new Bundle();
		// Collections without a link open their own detail activity by numeric id; linked ones
		// open in the web page with a fixed title.
		if (StringUtils.isEmpty(object.getString("link_url"))) {
			bundle.putInt("id", object.getIntValue("id"));
			acy.showActivity(InteractionCollectDetailActivity.class, bundle);
		} else {
			// 显示链接界面
			bundle.putString("linkUrl", object.getString("link_url"));
			bundle.putString("title", "征集详情");
			acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}

}
