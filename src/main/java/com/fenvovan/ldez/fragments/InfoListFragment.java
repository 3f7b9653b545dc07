/*
 * Shows one page of JSON items from the server in a ListView. A content-type ordinal passed in the
 * fragment arguments picks both the row adapter and what a tap opens. initData reads the
 * arguments, builds the adapter over mList, wires the click listener and calls load. load fetches
 * page 1, and doSuccess turns the response's "contents" array into a new list whose items replace
 * mList's before the adapter redraws. A tap hands the tapped JSONObject to one of the goto
 * methods, which copy selected fields into a Bundle and start a detail activity through the
 * hosting KJActivity.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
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
import org.kymjs.kjframe.utils.StringUtils;

public class InfoListFragment extends SupportFragment {


    /**
     * Injected by the framework's view binding from the inflated fragment_info_list layout;
     * initData relies on it being set.
     */
    @BindView(id = R.id.list_view)
    protected ListView listView;

    /**
     * The hosting activity, cast in initData. It is the adapters' context and starts every detail
     * screen through showActivity.
     */
    protected KJActivity acy;

    /**
     * 请求地址
     */
    private String url;
    /**
     * 内容的类型 Image Vod Supervision
     */
    private ContentType contentType;
    /**
     * 内容列表数据
     */
    protected List<JSONObject> mList = new ArrayList<>();
    /**
     * 适配器
     */
    protected ArrayAdapter<JSONObject> adapter;
    /**
     * 每页加载数据长度,默认20
     */
    protected int pagesize = 20;
    /**
     * 当前页码
     */
    protected int current = 0;


    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_list, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Requires fragment arguments; a fragment created without them has a null getArguments()
        // and throws here.
        url = getArguments().getString("url");
        // Bundle.getInt yields 0 for a missing key, so the check below covers both an absent and
        // an explicit 0 page size.
        pagesize = getArguments().getInt("pagesize");
        if (pagesize == 0) {
            pagesize = 20;
        }
        // A missing "contentType" gives ordinal 0, the first ContentType constant; an ordinal past
        // the enum's end throws ArrayIndexOutOfBoundsException.
        contentType = ContentType.values()[getArguments().getInt("contentType", 0)];
        acy = (KJActivity) getActivity();
        // Must be assigned before iniAdapter so the adapter wraps this exact list instance. load
        // later clears and refills it in place, so reassigning mList afterwards would detach it
        // from the adapter.
        mList = new ArrayList<>();
        adapter = iniAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(iniOnItemClickListener());
        // Runs last because the success callback calls adapter.notifyDataSetChanged and needs the
        // adapter already set.
        load();
    }

    /**
     * 加载数据
     */
    protected void load() {
        // The paging query joins with "&" or "?" depending on whether url already has a query. For
        // example, "Supervisions?productId=2" with pagesize 20 becomes
        // HOST+"Supervisions?productId=2&limit=20&page=1", while "InteractionLives" becomes
        // HOST+"InteractionLives?limit=20&page=1". The page is fixed at 1.
        String pathUrl = Config.HOST + url;
        if (pathUrl.contains("?")) {
            pathUrl += "&limit=" + pagesize + "&page=1";
        } else {
            pathUrl += "?limit=" + pagesize + "&page=1";
        }
        // Empty params: every query value travels in the URL built above.
        HttpParams params = new HttpParams();
        new KJHttp.Builder()
                .url(pathUrl)
                .params(params)
                .useCache(false)
                .callback(new HttpCallBack() {
                    // Parses into a temporary list first and only then clears mList, so an
                    // exception thrown while parsing leaves the items already shown untouched.
                    @Override
                    public void onSuccess(String body) {
                        ArrayList<JSONObject> list = new ArrayList<>();
                        doSuccess(body, list);
                        mList.clear();
                        mList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }).request();
    }

    /**
     * Overridable parsing hook. It expects body to be a JSON object and appends each element of
     * its "contents" array to list. For {"contents":[{..},{..}]} two objects are added; when
     * "contents" is absent nothing is added, and the caller then empties the list.
     */
    protected void doSuccess(String body, ArrayList<JSONObject> list) {
        JSONObject data = JSON.parseObject(body);
        JSONArray contents = data.getJSONArray("contents");
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                list.add(contents.getJSONObject(i));
            }
        }
    }


    /**
     * 初始化适配器
     */
    protected ArrayAdapter<JSONObject> iniAdapter() {
        // Each listed type gets its own row adapter, all sharing mList. Any type without a case,
        // such as OpennessContent, falls back to the image list adapter.
        ArrayAdapter<JSONObject> adapter;
        switch (contentType) {
            case Image:
                adapter = new GovImgInfoListAdapter(acy, mList);
                break;
            case Vod:
                adapter = new GovVodInfoListAdapter(acy, mList);
                break;
            case Supervision:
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

    /**
     * 列表项点击事件处理函数
     */
    protected AdapterView.OnItemClickListener iniOnItemClickListener() {
        // Click routing is a separate switch from the adapter choice. Image has no case here, so
        // image rows and any other unlisted type open through gotoContentDetail. OpennessContent
        // has its own route even though it uses the default adapter.
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The adapter's item at this position, which is the JSONObject held in mList.
                JSONObject inf = (JSONObject) parent.getItemAtPosition(position);
                switch (contentType) {
                    case Vod:
                        gotoVideoDetail(inf);
                        break;
                    case Supervision:
                        gotoFeedbackDetail(inf);
                        break;
                    case InCollect:
                        gotoCollectDetail(inf);
                        break;
                    case InVote:
                        gotoVoteDetail(inf);
                        break;
                    case Leader:
                        gotoLeaderDetail(inf);
                        break;
                    case Channel:
                        gotoChannelDetail(inf);
                        break;
                    case InLive:
                        doViewTxt(inf);
                        break;
                    case OpennessContent:
                        gotoOpennessDetail(inf);
                        break;
                    default:
                        gotoContentDetail(inf);
                        break;
                }


            }
        };
    }

    /**
     * Opens the item's link_url in the web detail screen under a fixed survey title.
     */
    private void gotoVoteDetail(JSONObject inf) {
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", inf.getString("link_url"));
        bundle.putString("title", "在线调查");
        acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
    }

    /**
     * video_name is passed as the link and thumb_name as the thumbnail. The numeric id comes from
     * fastjson getIntValue, which gives 0 when the key is absent.
     */
    private void gotoVideoDetail(JSONObject inf) {
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", inf.getString("video_name"));
        bundle.putString("thumbUrl", inf.getString("thumb_name"));
        bundle.putInt("id", inf.getIntValue("id"));
        bundle.putString("title", inf.getString("title"));
        acy.showActivity(VideoDetailActivity.class, bundle);
    }

    /**
     * 网站访谈
     */
    private void doViewTxt(JSONObject inf) {
        // Only the numeric id is passed to the interview detail screen.
        Bundle bundle = new Bundle();
        bundle.putInt("id", inf.getIntValue("id"));
        acy.showActivity(InLiveDetailActivity.class, bundle);
    }

    /**
     * 领导图集
     */
    private void doViewPhoto(JSONObject inf) {
        // Only the numeric id is passed to the photo detail screen.
        Bundle bundle = new Bundle();
        bundle.putInt("id", inf.getIntValue("id"));
        acy.showActivity(InterOnlinePicDetailActivity.class, bundle);
    }


    /**
     * An empty link_url opens the native detail screen, keyed by the string "_id" and tagged with
     * the Content ordinal. Otherwise the link is shown in the web detail screen. Note the key is
     * "_id", not the numeric "id" the other routes use.
     */
    public void gotoContentDetail(JSONObject item) {
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(item.getString("link_url"))) {
            bundle.putString("ContentId", item.getString("_id"));
            bundle.putInt("ContentType", ContentType.Content.ordinal());
            acy.showActivity(ContentDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", item.getString("link_url"));
            bundle.putString("title", "内容详情");
            acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
        }

    }

    public int getCurrent() {
        return current;
    }


    /**
     * 领导详情
     */
    public void gotoLeaderDetail(JSONObject item) {
        // Passes the numeric id plus the item's "type" string unchanged.
        Bundle bundle = new Bundle();
        bundle.putInt("id", item.getIntValue("id"));
        bundle.putString("type", item.getString("type"));
        acy.showActivity(LeaderDetailActivity.class, bundle);
    }

    /**
     * 图片详情
     */
    public void gotoPicDetail(JSONObject item) {
        // Passes only the numeric id to the picture news detail screen.
        Bundle bundle = new Bundle();
        bundle.putInt("id", item.getIntValue("id"));
        acy.showActivity(GovPicNewsDetailActivity.class, bundle);
    }

    /**
     * 反馈详情
     */
    public void gotoFeedbackDetail(JSONObject item) {
        // Keys match InteractionFragment.gotoFeedbackDetail: the string "_id" as ContentId, the
        // subject, and process_status as an int that is 0 when absent.
        Bundle bundle = new Bundle();
        bundle.putString("ContentId", item.getString("_id"));
        bundle.putString("subject", item.getString("subject"));
        bundle.putInt("status", item.getIntValue("process_status"));
        acy.showActivity(SupervisionDetailActivity.class, bundle);
    }

    /**
     * 频道详情
     */
    public void gotoChannelDetail(JSONObject item) {
        // A channel tap opens another list screen rather than a detail page. It passes the
        // channel's numeric id, its name as title and the Channel ordinal as type.
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", item.getIntValue("id"));
        bundle.putString("title", item.getString("name"));
        bundle.putInt("type", ContentType.Channel.ordinal());
        acy.showActivity(EnjoyListActivity.class, bundle);

    }

    /**
     * 信息公开详情
     */
    public void gotoOpennessDetail(JSONObject item) {
        // Same branching as gotoContentDetail, except the native screen is tagged with the
        // OpennessContent ordinal.
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(item.getString("link_url"))) {
            bundle.putString("ContentId", item.getString("_id"));
            bundle.putInt("ContentType", ContentType.OpennessContent.ordinal());
            acy.showActivity(ContentDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", item.getString("link_url"));
            bundle.putString("title", "内容详情");
            acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
        }

    }

    /**
     * 征集详情
     */
    public void gotoCollectDetail(JSONObject item) {
        // An empty link_url opens the native collection screen keyed by the numeric "id", not
        // "_id". Otherwise the link opens in the web detail screen with a collection title.
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(item.getString("link_url"))) {
            bundle.putInt("id", item.getIntValue("id"));
            acy.showActivity(InteractionCollectDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", item.getString("link_url"));
            bundle.putString("title", "征集详情");
            acy.showActivity(ContentWebUrlDetailActivity.class, bundle);
        }

    }

}
