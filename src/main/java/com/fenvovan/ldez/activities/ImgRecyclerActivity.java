/*
 * Shows a two-column grid of items loaded from a URL given in the launching intent. When an item
 * is tapped, it opens a detail screen chosen by the intent's content type. initWidget reads the
 * title, the content type ordinal and the URL before calling the base setup. getUrl, doSuccess and
 * iniAdapter override the base class's hooks for the request URL, response parsing and the adapter
 * over mList. Each goto method copies fields of the tapped item into a Bundle, and the JSON keys
 * differ by type: some read "_id", others "id".
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.adapter.ImgRecyclerAdapter;
import com.fenvovan.ldez.bases.BaseRecycleActivity;
import com.fenvovan.ldez.model.ContentType;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 图片列表
 * 联动视频、在线访谈、互动征集、在线调查、问政问计
 * 跳转详情，视频详情、在线访谈详情
 */
public class ImgRecyclerActivity extends BaseRecycleActivity<JSONObject> {
    /**
     * Chosen from the intent's "contentType" ordinal; a missing extra gives 0, the first constant,
     * and an ordinal outside the enum throws an ArrayIndexOutOfBoundsException.
     */
    private ContentType contentType;
    private String url;
    @Override
    public void initWidget() {
        String title = getIntent().getStringExtra("title");
        contentType = ContentType.values()[getIntent().getIntExtra("contentType",0)];
        url = getIntent().getStringExtra("url");
        title_tv.setText(title);
        // Intent values are read before super.initWidget(); the two-column vertical grid layout is
        // applied after it.
        super.initWidget();
        recyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false));
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected List<JSONObject> doSuccess(String t) {
        // Keeps only the "contents" array of the response, in order: {"contents":[a,b]} yields the
        // list [a,b], and other top-level fields are dropped.
        List<JSONObject> list = new ArrayList<>();
            JSONObject object = JSON.parseObject(t);
            JSONArray array = object.getJSONArray("contents");
            for(int i = 0;i<array.size();i++){
                list.add(array.getJSONObject(i));
            }
        return list;
    }

    @Override
    protected void iniAdapter() {
            adapter = new ImgRecyclerAdapter(this, mList);
    }

    @Override
    protected void onClick(View v, int position) {
        // The item is taken from the adapter by position. Which screen opens depends only on
        // contentType, which is the same for every item in this list.
        JSONObject obj = (JSONObject) adapter.getItem(position);
        switch (contentType){
            case Vod://视频
                gotoVideoDetail(obj);
                break;
            case InVote://在线调查
                gotoVoteDetail(obj);
                break;
            case InLive://在线话题
                doViewTxt(obj);
                break;
            case Leader://领导留言
                gotoLeaderDetail(obj);
                break;
            case Supervision://问政
                gotoFeedbackDetail(obj);
                break;
            case InCollect://互动征集
                gotoCollectDetail(obj);
                break;
            case OpennessContent://政务公开
                gotoOpennessDetail(obj);
                break;
            case Channel://专栏
                gotoChannelDetail(obj);
                break;
            // Any type not listed above is treated as a regular article.
            default:
                gotoContentDetail(obj);
        }
    }

    private void gotoVoteDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // Opens the survey as a web page at the item's link_url.
        bundle.putString("linkUrl",obj.getString("link_url"));
        bundle.putString("title","在线调查");
        showActivity(ContentWebUrlDetailActivity.class,bundle);
    }

    private void gotoVideoDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // The video screen gets the thumbnail name, the "_id" value and the title.
        bundle.putString("thumbUrl",obj.getString("thumb_name"));
        bundle.putString("id",obj.getString("_id"));
        bundle.putString("title",obj.getString("title"));
        showActivity(VideoDetailActivity.class,bundle);
    }

    /**
     * 在线访谈详情
     * @param obj
     */
    private void doViewTxt(JSONObject obj) {
        Bundle bundle = new Bundle();
        // the detail screen reads the id as a string extra
        bundle.putString("id",obj.getString("id"));
        showActivity(InLiveDetailActivity.class,bundle);
    }

    /**
     * Passes the numeric id as an int extra, unlike doViewTxt, which passes it as a string.
     */
    private void doViewPhoto(JSONObject obj) {
        Bundle bundle = new Bundle();
        bundle.putInt("id",obj.getIntValue("id"));
        showActivity(InterOnlinePicDetailActivity.class,bundle);
    }

    /**
     * 常规文章列表进入详情的方法
     */
    public void gotoContentDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // An empty link_url means the article is opened natively by its "_id" with the Content
        // type; otherwise the link opens in the web detail screen.
        if(StringUtils.isEmpty(obj.getString("link_url"))){
            bundle.putString("ContentId",obj.getString("_id"));
            bundle.putInt("ContentType",ContentType.Content.ordinal());
            showActivity(ContentDetailActivity.class,bundle);
        }else{
            bundle.putString("linkUrl",obj.getString("link_url"));
            bundle.putString("title","内容详情");
            showActivity(ContentWebUrlDetailActivity.class,bundle);
        }
    }

    /**
     * 领导留言
     * @param obj
     */
    public void gotoLeaderDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // getIntValue yields 0 when "id" is absent, so such an item opens with id 0.
        bundle.putInt("id",obj.getIntValue("id"));
        bundle.putString("type",obj.getString("type"));
        showActivity(LeaderDetailActivity.class,bundle);
    }
    public void gotoPicDetail(JSONObject obj) {
        // Same int-id pattern, for the picture news detail.
        Bundle bundle = new Bundle();
        bundle.putInt("id",obj.getIntValue("id"));
        showActivity(GovPicNewsDetailActivity.class,bundle);
    }

    /**
     * 问政详情
     */
    public void gotoFeedbackDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // Passes the "_id", the subject and the numeric process_status to the supervision detail
        // screen.
        bundle.putString("ContentId",obj.getString("_id"));
        bundle.putString("subject",obj.getString("subject"));
        bundle.putInt("status",obj.getIntValue("process_status"));
        showActivity(SupervisionDetailActivity.class,bundle);
    }

    /**
     * 专栏二级列表
     * @param obj
     */
    public void gotoChannelDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // Opens a second-level list for the channel, titled with its "name" and tagged with the
        // Channel ordinal as its type.
        bundle.putInt("channelId",obj.getIntValue("id"));
        bundle.putString("title",obj.getString("name"));
        bundle.putInt("type",ContentType.Channel.ordinal());
        showActivity(EnjoyListActivity.class,bundle);
    }

    /**
     * 政务公开
     * @param obj
     */
    public void gotoOpennessDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // Same branching as gotoContentDetail, but the native screen is given the OpennessContent
        // type.
        if(StringUtils.isEmpty(obj.getString("link_url"))){
            bundle.putString("ContentId",obj.getString("_id"));
            bundle.putInt("ContentType",ContentType.OpennessContent.ordinal());
            showActivity(ContentDetailActivity.class,bundle);
        }else{
            bundle.putString("linkUrl",obj.getString("link_url"));
            bundle.putString("title","内容详情");
            showActivity(ContentWebUrlDetailActivity.class,bundle);
        }
    }

    /**
     * 互动征集
     * @param obj
     */
    public void gotoCollectDetail(JSONObject obj) {
        Bundle bundle = new Bundle();
        // Without a link_url the collection screen gets the int "id"; with one, the link opens as
        // a web page.
        if(StringUtils.isEmpty(obj.getString("link_url"))){
            bundle.putInt("id",obj.getIntValue("id"));
            showActivity(InteractionCollectDetailActivity.class,bundle);
        }else{
            bundle.putString("linkUrl",obj.getString("link_url"));
            bundle.putString("title","征集详情");
            showActivity(ContentWebUrlDetailActivity.class,bundle);
        }
    }
}
