/*
 * Runs a keyword search screen. The keyword arrives as an intent extra, is shown in the
 * SearchView, and is sent as the "keyword" parameter to the "search" endpoint that this class
 * gives its list base class. Each response's "items" array is appended to the list that
 * SearchAdapter renders. Submitting a different trimmed query shows the loading layout and reloads
 * from page 1. Tapping a result dispatches on its "collection" field to a detail screen, passing
 * selected item fields in a Bundle; some targets open a web view instead when the item has a
 * non-empty "url".
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.adapter.SearchAdapter;
import com.fenvovan.ldez.bases.BaseListActivity;
import com.fenvovan.ldez.model.ContentType;

import java.util.ArrayList;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class EasySearchActivity extends BaseListActivity<JSONObject> {
    
    @BindView(id = R.id.searchView)
    private SearchView searchView;

    /**
     * Holds the current search term: each submission is compared against it to decide whether to
     * reload, and addParams sends it with every request.
     */
    private String keywords = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_easy_search);
    }

    @Override
    public void initData() {
        super.initData();
        title_tv.setText("搜索");
        // Replaces the empty initial value with the intent extra, then mirrors it into the search
        // box without submitting, because the second argument is false.
        keywords = getIntent().getStringExtra("keywords");
        searchView.setQuery(keywords,false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Only a changed, trimmed query triggers a fetch. With keywords "park", submitting
                // " park " trims to "park" and only drops focus, while "parks" reloads.
                if (!keywords.equals(s.trim())) {
                    keywords = s.trim();
                    box.showLoadingLayout();
                    // Marks the coming request as an initial load, then restarts paging from page
                    // 1 with the new term.
                    isInitial = true;
                    load(1);
                }
                // Focus leaves the search box after every submit, whether or not a reload
                // happened.
                searchView.clearFocus();
                // Returning true tells SearchView the submit has been handled, so it takes no
                // default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves typing to SearchView's default handling, so results
                // change only on submit.
                return false;
            }
        });
    }

    @Override
    protected void addParams(HttpParams params) {
        params.put("keyword", keywords);
    }

    @Override
    protected void doSuccess(String t, ArrayList<JSONObject> mList) {
        JSONObject result = JSON.parseObject(t);
        // A response without "items" adds nothing instead of failing.
        JSONArray items = result.getJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                mList.add(items.getJSONObject(i));
            }
        }
    }

    @Override
    protected String getUrl() {
        return "search";
    }

    @Override
    protected void iniAdapter() {
        adapter = new SearchAdapter(this, mList);
    }

    @Override
    protected AdapterView.OnItemClickListener iniOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject model = (JSONObject) parent.getItemAtPosition(position);
                // The item's "collection" value picks the destination screen; any value not listed
                // here leaves the tap with no effect.
                switch (model.getString("collection")) {
                    case "content":
                        // Within "content", type 3 goes to VideoDetailActivity; every other type
                        // goes through gotoContentDetail.
                        if (model.getIntValue("type") == 3) {
                            gotoVideoDetail(model);
                        } else {
                            gotoContentDetail(model);
                        }
                        break;
                    case "supervision":
                        gotoFeedbackDetail(model);
                        break;
                    case "interactioncoll":
                        gotoCollectDetail(model);
                        break;
                    case "interactionlive":
                        doViewTxt(model);
                        break;
                    case "opennesscontent":
                        gotoOpennessDetail(model);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void gotoVoteDetail(JSONObject model) {
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", model.getString("link_url"));
        bundle.putString("title", "在线调查");
        showActivity(ContentWebUrlDetailActivity.class, bundle);
    }

    private void gotoVideoDetail(JSONObject hd) {
        Bundle bundle = new Bundle();
        bundle.putString("thumbUrl", hd.getString("thumb_name"));
        bundle.putString("id", hd.getString("id"));
        bundle.putString("title", hd.getString("title"));
        showActivity(VideoDetailActivity.class, bundle);
    }

    private void doViewTxt(JSONObject hd) {
        Bundle bundle = new Bundle();
        bundle.putString("id", hd.getString("id"));
        showActivity(InLiveDetailActivity.class, bundle);
    }

    private void doViewPhoto(JSONObject hd) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", hd.getIntValue("id"));
        showActivity(InterOnlinePicDetailActivity.class, bundle);
    }

    public void gotoContentDetail(JSONObject model) {
        Bundle bundle = new Bundle();
        // An empty "url" opens the native detail keyed by id. Otherwise the url opens in
        // ContentWebUrlDetailActivity under a fixed title.
        if (StringUtils.isEmpty(model.getString("url"))) {
            bundle.putString("ContentId", model.getString("id"));
            // 作用是让Fragment或者Activtiy知道要访问哪个模块的信息
            bundle.putInt("ContentType", ContentType.ContentDetail.ordinal());
            bundle.putString("title", model.getString("title"));
            showActivity(ContentDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", model.getString("url"));
            bundle.putString("title", "内容详情");
            showActivity(ContentWebUrlDetailActivity.class, bundle);
        }
    }

    public void gotoFeedbackDetail(JSONObject model) {
        Bundle bundle = new Bundle();
        // getIntValue yields 0 when "process_status" is absent, so a status is always passed.
        bundle.putString("ContentId", model.getString("id"));
        bundle.putString("subject", model.getString("title"));
        bundle.putInt("status", model.getIntValue("process_status"));
        showActivity(SupervisionDetailActivity.class, bundle);
    }

    public void gotoOpennessDetail(JSONObject model) {
        Bundle bundle = new Bundle();
        // Follows the same url rule as gotoContentDetail, but tags the request as OpennessContent
        // and passes no title extra.
        if (StringUtils.isEmpty(model.getString("url"))) {
            bundle.putString("ContentId", model.getString("id"));
            bundle.putInt("ContentType", ContentType.OpennessContent.ordinal());
            showActivity(ContentDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", model.getString("url"));
            bundle.putString("title", "内容详情");
            showActivity(ContentWebUrlDetailActivity.class, bundle);
        }
    }

    public void gotoCollectDetail(JSONObject model) {
        Bundle bundle = new Bundle();
        // Without a url, the native collection detail receives only the id.
        if (StringUtils.isEmpty(model.getString("url"))) {
            bundle.putString("id", model.getString("id"));
            showActivity(InteractionCollectDetailActivity.class, bundle);
        } else {
            bundle.putString("linkUrl", model.getString("url"));
            bundle.putString("title", "征集详情");
            showActivity(ContentWebUrlDetailActivity.class, bundle);
        }
    }
}
