/*
 * Shows several server lists as tabs over one list view, with one RadioButton per URL from the
 * fragment arguments. initData builds the buttons and requests the first page of every URL at
 * once, and each response is parsed into that tab's slot in mLists. mList is the single list the
 * adapter draws. It is refilled from mLists when the checked button changes, or when the shown
 * tab's response arrives, as tracked by current. The row adapter and tap routing depend on a
 * ContentType ordinal, and taps open detail or web page activities through the host activity.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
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
import com.fenvovan.ldez.model.ContentType;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class InfoHeaderFragment extends SupportFragment {
	/**
	 * Host activity, cast in initData; the adapters and every goto method use it to build views
	 * and start activities.
	 */
	protected KJActivity acy;
	@BindView(id = R.id.list_view)
	protected ListView listView;
	@BindView(id = R.id.radioGroup)
	protected RadioGroup radioGroup;

	/**
	 * Bound to mList once in initData, so after that point mList has to be changed in place rather
	 * than reassigned.
	 */
	protected ArrayAdapter<JSONObject> adapter;
	protected List<JSONObject> mList = new ArrayList<JSONObject>();
	/**
	 * One cached row list per URL, in the same order as urls; entry i is filled by load(i).
	 */
	protected List<List<JSONObject>> mLists = new ArrayList<>();
	private String[] urls;
	private String[] titles;
	private ContentType contentType;
	protected int pagesize = 20;
	/**
	 * Zero-based index of the tab shown in mList; it starts at 0 to match the first button checked
	 * in initData.
	 */
	protected int current = 0;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup group,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_info_header, group, false);
	}

	@Override
	protected void initData() {
		super.initData();
		urls = this.getArguments().getStringArray("urls");
		titles = this.getArguments().getStringArray("titles");
		// A missing pagesize argument reads as 0 and becomes 20.
		pagesize = this.getArguments().getInt("pagesize");
		if (pagesize == 0) {
			pagesize = 20;
		}
		contentType = ContentType.values()[this.getArguments().getInt(
				"contentType", 0)];
		acy = (KJActivity) getActivity();
		// A fresh list is made before the adapter is created so that the adapter wraps this
		// instance.
		mList = new ArrayList<>();
		adapter = iniAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(iniOnItemClickListener());
		int padding = DensityUtils.dip2px(acy, 4);
		// One radio button per url; button ids are the 1-based tab index
		for (int i = 0; i < urls.length; i++) {
			// The slot is added before load(i) so the callback for tab i finds its list at that
			// index; titles needs at least as many entries as urls.
			mLists.add(new ArrayList<JSONObject>());
			RadioButton radioButton = new RadioButton(acy);
			radioButton.setId(i + 1);
			radioButton.setButtonDrawable(null);
			radioButton
					.setBackgroundResource(R.drawable.checkbox_selector_back);
			radioButton.setTextColor(getResources().getColorStateList(
					R.color.selecor_checkbox));
			radioButton.setText(titles[i]);
			radioButton.setPadding(padding, padding / 2, padding, padding / 2);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding, padding, padding, padding);
			radioGroup.addView(radioButton, params);
			// Requests for all tabs start here, without waiting for any tab to be selected.
			load(i);
		}
		// The first button is checked before the listener is set, so no change callback fires now;
		// current is already 0.
		radioGroup.check(1);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids run from 1, so checking the second button (id 2) shows mLists.get(1);
				// a tab whose request has not returned yet shows an empty list.
				current = checkedId - 1;
				mList.clear();
				mList.addAll(mLists.get(current));
				adapter.notifyDataSetChanged();
			}
		});
	}

	protected void load(final int index) {
		// Start request
		String url = Config.HOST + urls[index];
		// Paging parameters are appended to any existing query: a urls entry list?cat=3 with
		// pagesize 20 becomes HOST + list?cat=3&pagesize=20&page=1. load only asks for page 1.
		if (url.contains("?")) {
			url += ("&pagesize=" + pagesize + "&page=1");
		} else {
			url += ("?pagesize=" + pagesize + "&page=1");
		}
		HttpParams params = new HttpParams();
		new KJHttp.Builder().url(url).params(params)
				.useCache(false).callback(new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						ArrayList<JSONObject> list = new ArrayList<>();
						doSuccess(t, list);
						// The final index ties each response to its own tab, whatever order the
						// responses come back in; the cache is replaced, not appended to.
						mLists.get(index).clear();
						mLists.get(index).addAll(list);
						// Only the visible tab's rows are copied into mList; other tabs are shown
						// later from mLists by the checked-change listener.
						if (index == current) {
							mList.clear();
							mList.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				}).request();
	}

	protected void doSuccess(String t, ArrayList<JSONObject> list) {
		// Rows come from the response's contents array; if the key is missing the list stays empty
		// and the tab shows no rows.
		JSONArray listArray = JSON.parseObject(t).getJSONArray("contents");
		if (listArray != null) {
			for (int i = 0; i < listArray.size(); i++) {
				list.add(listArray.getJSONObject(i));
			}
		}
	}

	protected ArrayAdapter<JSONObject> iniAdapter() {
		ArrayAdapter<JSONObject> adapter;
		// All adapters wrap mList; types without a case, Content among them, use the image list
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

	protected AdapterView.OnItemClickListener iniOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				JSONObject obj = (JSONObject) parent.getItemAtPosition(index);
				// Routing follows the content type from the arguments, and every type without a
				// case, Image included, opens gotoContentDetail.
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
		};
	}

	/**
	 * 查看在线调查
	 */
	private void gotoVoteDetail(JSONObject obj) {
		Bundle bundle = new Bundle();
		bundle.putString("linkUrl", obj.getString("link_url"));
		bundle.putString("title", "在线调查");
		acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
	}

	/**
	 * 查看视频 点播 和直播
	 */
	private void gotoVideoDetail(JSONObject object) {
		Bundle bundle = new Bundle();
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
		// Linked items open as a web page; the others open the native detail view by _id with the
		// Content type ordinal.
		if (StringUtils.isEmpty(object.getString("link_url"))) {
			// 显示内容详情界面
			bundle.putString("ContentId", object.getString("_id"));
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
	 * Returns the zero-based index of the tab whose rows are shown, as set by the checked-change
	 * listener.
	 */
	public int getCurrent() {
		return current;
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
		// The complaint detail gets the item's _id, subject and process_status, where a missing
		// status reads as 0.
		bundle.putString("ContentId", object.getString("_id"));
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
		// The type tells EnjoyListActivity to show a channel list titled with the channel's name.
		bundle.putInt("type", ContentType.Channel.ordinal());
		acy.showActivity(EnjoyListActivity.class, bundle);
	}

	public void gotoOpennessDetail(JSONObject object) {
		Bundle bundle = new Bundle();

		// Same split as gotoContentDetail, but the native view is given the OpennessContent type.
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
		// Unlinked collections open their detail activity by numeric id; linked ones open as a web
		// page titled for collections.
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
