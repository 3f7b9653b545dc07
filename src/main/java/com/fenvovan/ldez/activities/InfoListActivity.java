/*
 * Shows a server-provided list whose row layout and tap target both depend on a ContentType read
 * from the launching Intent, along with the list URL and screen title. It plugs into
 * BaseListActivity through overrides: getUrl supplies the address, doSuccess turns the response
 * into rows, iniAdapter picks the adapter, and iniOnItemClickListener routes taps. Each goto
 * method packs fields of the tapped JSON row into a Bundle and opens a detail screen. Several of
 * them open a web page instead of a native screen when the row has a link_url.
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.adapter.ChannelListAdapter;
import com.fenvovan.ldez.adapter.GovImgInfoListAdapter;
import com.fenvovan.ldez.adapter.GovVodInfoListAdapter;
import com.fenvovan.ldez.adapter.InLiveListAdapter;
import com.fenvovan.ldez.adapter.InVoteListAdapter;
import com.fenvovan.ldez.adapter.InterCollAdapter;
import com.fenvovan.ldez.adapter.LeaderListAdapter;
import com.fenvovan.ldez.adapter.SupervisionListAdapter;
import com.fenvovan.ldez.bases.BaseListActivity;
import com.fenvovan.ldez.model.ContentType;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.StringUtils;

public class InfoListActivity extends BaseListActivity<JSONObject> {

	private String url;
	private ContentType contentType;
	private String title;

	@Override
	public void initData() {
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// The type travels as an ordinal, so sender and receiver must share the same ContentType
		// order. A missing extra gives 0, the first constant, and an ordinal past the end throws
		// ArrayIndexOutOfBoundsException.
		int ordinal = getIntent().getIntExtra("contentType", 0);
		contentType = ContentType.values()[ordinal];
		// url and contentType are assigned before the base setup runs, so getUrl and iniAdapter
		// already have their values if that setup calls them.
		super.initData();
		this.title_tv.setText(title);
	}

	@Override
	protected String getUrl() {
		return url;
	}

	@Override
	protected void doSuccess(String t, ArrayList<JSONObject> list) {
		// Rows are appended to the list it is given and never cleared here. For
		// {"contents":[{...},{...}]} two rows are added, and a response without a contents array
		// adds none.
		JSONObject jo = JSON.parseObject(t);
		JSONArray contents = jo.getJSONArray("contents");
		if (contents != null) {
			for (int i = 0; i < contents.size(); i++) {
				list.add(contents.getJSONObject(i));
			}
		}
	}

	@Override
	protected void iniAdapter() {
		// Types with no case of their own fall to the image adapter. OpennessContent, for example,
		// shows its rows with GovImgInfoListAdapter.
		switch (contentType) {
		case Image:
			adapter = new GovImgInfoListAdapter(this, mList);
			break;
		case Vod:
			adapter = new GovVodInfoListAdapter(this, mList);
			break;
		case Supervision:
			adapter = new SupervisionListAdapter(this, mList);
			break;
		case InCollect:
			adapter = new InterCollAdapter(this, mList);
			break;
		case InVote:
			adapter = new InVoteListAdapter(this, mList);
			break;
		case Leader:
			adapter = new LeaderListAdapter(this, mList);
			break;
		case Channel:
			adapter = new ChannelListAdapter(this, mList);
			break;
		case InLive:
			adapter = new InLiveListAdapter(this, mList);
			break;
		default:
			adapter = new GovImgInfoListAdapter(this, mList);
			break;
		}
	}

	@Override
	protected AdapterView.OnItemClickListener iniOnItemClickListener() {
		return (parent, view, position, id) -> {
			// The row comes from the adapter, so it is the same JSONObject that doSuccess added.
			JSONObject param = (JSONObject) parent.getItemAtPosition(position);
			switch (contentType) {
			case Vod:
				gotoVideoDetail(param);
				break;
			case Supervision:
				gotoFeedbackDetail(param);
				break;
			case InCollect:
				gotoCollectDetail(param);
				break;
			case InVote:
				gotoVoteDetail(param);
				break;
			case Leader:
				gotoLeaderDetail(param);
				break;
			case Channel:
				gotoChannelDetail(param);
				break;
			case InLive:
				doViewTxt(param);
				break;
			case OpennessContent:
				gotoOpennessDetail(param);
				break;
			// Image and any other unlisted type open through gotoContentDetail.
			default:
				gotoContentDetail(param);
				break;
			}
		};
	}

	private void gotoVoteDetail(JSONObject parm) {
		Bundle bundle = new Bundle();
		bundle.putString("linkUrl", parm.getString("link_url"));
		bundle.putString("title", "在线调查");
		showActivity(ContentWebUrlDetailActivity.class, bundle);
	}

	private void gotoVideoDetail(JSONObject parm) {
		Bundle bundle = new Bundle();
		bundle.putString("thumbUrl", parm.getString("thumb_name"));
		// _id is passed as a string here, while the leader, channel and photo paths read a numeric
		// id field.
		bundle.putString("id", parm.getString("_id"));
		bundle.putString("title", parm.getString("title"));
		showActivity(VideoDetailActivity.class, bundle);
	}

	private void doViewTxt(JSONObject param) {
		Bundle bundle = new Bundle();
		bundle.putString("id", param.getString("_id"));
		showActivity(InLiveDetailActivity.class, bundle);
	}

	private void doViewPhoto(JSONObject param) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", param.getIntValue("id"));
		showActivity(InterOnlinePicDetailActivity.class, bundle);
	}

	/**
	 * With no link_url, the row opens the native detail screen, which is given this list's type
	 * ordinal under "ContentType". Otherwise the URL is shown in ContentWebUrlDetailActivity.
	 */
	public void gotoContentDetail(JSONObject param) {
		Bundle bundle = new Bundle();
		if (StringUtils.isEmpty(param.getString("link_url"))) {
			bundle.putString("ContentId", param.getString("_id"));
			bundle.putInt("ContentType", contentType.ordinal());
			bundle.putString("title", param.getString("title"));
			showActivity(ContentDetailActivity.class, bundle);
		} else {
			bundle.putString("linkUrl", param.getString("link_url"));
			bundle.putString("title", "内容详情");
			showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}

	public void gotoLeaderDetail(JSONObject param) {
		Bundle bundle = new Bundle();
		// fastjson's getIntValue returns 0 when the field is absent, so a row without id still
		// opens, with id 0.
		bundle.putInt("id", param.getIntValue("id"));
		bundle.putString("type", param.getString("type"));
		showActivity(LeaderDetailActivity.class, bundle);
	}

	public void gotoPicDetail(JSONObject param) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", param.getIntValue("id"));
		showActivity(GovPicNewsDetailActivity.class, bundle);
	}

	public void gotoFeedbackDetail(JSONObject param) {
		Bundle bundle = new Bundle();
		bundle.putString("ContentId", param.getString("_id"));
		bundle.putString("subject", param.getString("subject"));
		bundle.putInt("status", param.getIntValue("process_status"));
		showActivity(SupervisionDetailActivity.class, bundle);
	}

	public void gotoChannelDetail(JSONObject param) {
		Bundle bundle = new Bundle();
		// A channel opens another list screen rather than a detail page. Its name becomes the
		// title, and the Channel ordinal is passed as the type.
		bundle.putInt("channelId", param.getIntValue("id"));
		bundle.putString("title", param.getString("name"));
		bundle.putInt("type", ContentType.Channel.ordinal());
		showActivity(EnjoyListActivity.class, bundle);
	}

	/**
	 * Same branching as gotoContentDetail, but the native screen gets no title extra.
	 */
	public void gotoOpennessDetail(JSONObject param) {
		Bundle bundle = new Bundle();
		if (StringUtils.isEmpty(param.getString("link_url"))) {
			bundle.putString("ContentId", param.getString("_id"));
			bundle.putInt("ContentType", contentType.ordinal());
			showActivity(ContentDetailActivity.class, bundle);
		} else {
			bundle.putString("linkUrl", param.getString("link_url"));
			bundle.putString("title", "内容详情");
			showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}

	public void gotoCollectDetail(JSONObject parm) {
		Bundle bundle = new Bundle();
		// The native branch passes _id under "id", which InteractionCollectDetailActivity reads
		// with getStringExtra.
		if (StringUtils.isEmpty(parm.getString("link_url"))) {
			bundle.putString("id", parm.getString("_id"));
			showActivity(InteractionCollectDetailActivity.class, bundle);
		} else {
			bundle.putString("linkUrl", parm.getString("link_url"));
			bundle.putString("title", "征集详情");
			showActivity(ContentWebUrlDetailActivity.class, bundle);
		}
	}
}
