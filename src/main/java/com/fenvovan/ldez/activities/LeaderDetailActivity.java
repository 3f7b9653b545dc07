/*
 * Shows one leader's profile with related articles and pictures in a pull-to-refresh list.
 * initData reads the leader id and type from the launching intent, and initWidget sets up the
 * loading box, list and adapter before the first loadContent call. Each successful response
 * replaces both lists, hands them and the profile object to the adapter, and decides whether the
 * title bar shows a share icon. A tap on an article row opens either a web page or the in-app
 * content screen, and the share icon passes the response's link to Utils.doShare.
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.adapter.LeaderDetailAdapter;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.dynamicbox.DynamicBox;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/*
 领导信息详情
 */
public class LeaderDetailActivity extends BaseActivity {

    /**
     * Kept so the item-click listener can call showActivity on this screen from inside its
     * anonymous class.
     */
    private KJActivity acy;
    @BindView(id = R.id.list_view)
    private PullToRefreshListView listView;

    /**
     * Wraps the list so it can swap between the loading view, the error view and the list itself.
     */
    private DynamicBox box;

    private LeaderDetailAdapter adapter;
    private JSONObject infoObj;
    private String type;
    private List<JSONObject> contentLists = new ArrayList<JSONObject>();
    private List<JSONObject> pictureList = new ArrayList<JSONObject>();

    /**
     * Taken from the "LinkUrl" key of the last successful response; it is shared when the title
     * image is tapped.
     */
    private String linkUrl;
    private int leaderId;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_leader_detail);
    }

    @Override
    public void initData() {
        super.initData();

        acy = this;
        // A missing "id" extra falls back to 0, so the request would go to "leader/0".
        leaderId = getIntent().getIntExtra("id", 0);
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void initWidget() {
        super.initWidget();

        title_tv.setText("领导详情");

        box = new DynamicBox(this, listView);
        View emptyView = getLayoutInflater().inflate(R.layout.empty_data, null, false);
        box.addCustomView(emptyView, "empty");
        box.showLoadingLayout();
        // Tapping the loading or error layout retries the whole request, so a failed first load
        // can be recovered without leaving the screen.
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box.showLoadingLayout();
                loadContent();
            }
        });

        listView.setScrollingWhileRefreshingEnabled(false);
        // Only pulling from the top is enabled, so onPullUpToRefresh below is never reached and is
        // left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(aty, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadContent();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        adapter = new LeaderDetailAdapter(this);

        adapter.setLeaderType(type);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts its refresh header in position, so the row comes from the parent
                JSONObject obj = (JSONObject) parent.getItemAtPosition(position);
                // Rows that are null or have no "title" field do not open anything.
                if(obj == null || !obj.containsKey("title")){
                    return;
                }
                // An article with a non-empty "link_url" opens as a web page; otherwise its "id"
                // is passed with the Content type to the in-app detail screen.
                if(!StringUtils.isEmpty(obj.getString("link_url"))) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUrl", true);
                    bundle.putString("linkUrl", obj.getString("link_url"));
                    acy.showActivity(ContentWebDetailActivity.class, bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ContentId", obj.getString("id"));
                    bundle.putInt("ContentType", ContentType.Content.ordinal());
                    acy.showActivity(ContentDetailActivity.class, bundle);
                }
            }
        });
        loadContent();
    }

    public void loadContent() {
        // The URL is Config.HOST followed by "leader/" and the id, so an id of 12 requests
        // "leader/12". The same request serves the first load, pull-down refreshes and retries
        // from the error view.
        new KJHttp.Builder().url(Config.HOST + "leader/" + leaderId).callback(new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                box.hideAll();
                // Both lists are cleared before they are refilled, so repeated refreshes replace
                // rows instead of appending duplicates.
                contentLists.clear();
                pictureList.clear();
                JSONObject j = JSON.parseObject(t);

                infoObj = j.getJSONObject("content");
                JSONArray arr = j.getJSONArray("contents");
                JSONArray picArr = j.getJSONArray("pictures");

                // A missing "contents" or "pictures" array leaves the matching list empty rather
                // than failing.
                if(arr!=null) {
                    for (int i = 0; i < arr.size(); i++) {
                        contentLists.add(arr.getJSONObject(i));
                    }
                }
                if(picArr!=null) {
                    for (int i = 0; i < picArr.size(); i++) {
                        pictureList.add(picArr.getJSONObject(i));
                    }
                }
                linkUrl = j.getString("LinkUrl");
                // The share icon is shown only when the link is non-empty, so widgetClick can only
                // be reached with a usable link.
                if(linkUrl!=null && linkUrl.length()!=0){
                    title_image.setVisibility(View.VISIBLE);
                    title_image.setImageResource(R.drawable.icon_share);
                }else{
                    title_image.setVisibility(View.GONE);
                }
                adapter.setLeaderObj(infoObj);
                adapter.setLists(contentLists,pictureList);
                adapter.notifyDataSetChanged();
                // Ends the pull-to-refresh animation that a pull-down started; it is also called
                // after the initial load.
                listView.onRefreshComplete();

            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                box.hideAll();
                listView.onRefreshComplete();
                // Shows the error layout, and its click listener set in initWidget retries the
                // request.
                box.showExceptionLayout();
            }
        }).request();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.title_image:
                Utils.doShare(this, linkUrl);
                break;
        }
    }

}
