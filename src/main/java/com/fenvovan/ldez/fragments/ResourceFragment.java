/*
 * Shows one channel's resources as an auto-scrolling image pager above a two-column grid, both
 * filled from Config.HOST using the channel id taken from the fragment arguments. initData reads
 * the channel, builds both adapters over the lists pagerItems1 and newsData, and then sends the
 * two requests. Each callback clears and refills its list in place and notifies the adapter that
 * holds it. A tap on a pager page or a grid cell goes to gotoContentDetail, which opens
 * ResourceDetailActivity. Auto-scroll stops in onPause and starts again in onResume and when pager
 * data arrives.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.activities.ResourceActivity;
import com.fenvovan.ldez.activities.ResourceDetailActivity;
import com.fenvovan.ldez.adapter.ImgRecyclerAdapter;
import com.fenvovan.ldez.adapter.ScrollPagerAdapter;
import com.fenvovan.ldez.model.ContentType;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;
import com.zanlabs.widget.infiniteviewpager.indicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class ResourceFragment extends SupportFragment {
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @BindView(id = R.id.topvp)
    private InfiniteViewPager topvp;
    @BindView(id = R.id.topindicatior)
    private LinePageIndicator topindicatior;

    /**
     * Host activity, used as the adapter context and to launch the detail screen.
     */
    private ResourceActivity aty;
    private ScrollPagerAdapter pagerAdapter1;
    /**
     * Backing list for the pager. The adapter holds this same instance, so the list is cleared and
     * refilled in place rather than replaced.
     */
    private List<JSONObject> pagerItems1 = new ArrayList<>();
    protected ImgRecyclerAdapter newsAdapter;
    /**
     * Backing list for the grid, created in initNotice and shared with newsAdapter in the same
     * way.
     */
    protected ArrayList<JSONObject> newsData;
    /**
     * Channel id appended to both request URLs. A null value would be concatenated as the text
     * "null".
     */
    private String channel;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource, container, false);
    }

    @Override
    public void initData() {
        super.initData();
        aty = ((ResourceActivity) getActivity());
        channel=getArguments().getString("channel");
        // The adapters are built before the requests go out, because the callbacks call
        // notifyDataSetChanged on them.
        iniScrollPage();
        initNotice();
        getScrollData();
        getNoticeData();
    }

    private void iniScrollPage() {
        // 滚动图片初始化
        pagerItems1.clear();
        pagerAdapter1 = new ScrollPagerAdapter(aty, pagerItems1);
        // The tap finds its item from the pager's current index, not from the clicked view.
        pagerAdapter1.setListener((view) ->
            gotoContentDetail(pagerItems1.get(topvp.getCurrentItem()))
        );
        topvp.setAdapter(pagerAdapter1);

        topvp.setAutoScrollTime(5000);
        // Binds the indicator to the pager with page 0 selected.
        topindicatior.setViewPager(topvp, 0);
    }
    private void initNotice() {
        newsData = new ArrayList<>();
        newsAdapter = new ImgRecyclerAdapter(aty, newsData);
        recyclerView.setAdapter(newsAdapter);
        // Two columns, laid out top to bottom.
        recyclerView.setLayoutManager(new GridLayoutManager(aty, 2, GridLayoutManager.VERTICAL, false));
        newsAdapter.setListener((view, i) ->
            gotoContentDetail(newsData.get(i))

        );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops paging while the fragment is not in the foreground.
        topvp.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        topvp.startAutoScroll();
    }

    /**
     * Packs the item's _id and title, plus the ordinal of ContentType.Resource, into the extras.
     * fastjson returns null for an absent key, so a missing field is passed on as null. The
     * receiver must map the int back by ordinal, so reordering ContentType changes what it means.
     */
    public void gotoContentDetail(JSONObject value) {

        Bundle b = new Bundle();
        b.putString("ContentId", value.getString("_id"));
        b.putInt("ContentType", ContentType.Resource.ordinal());
        b.putString("title", value.getString("title"));

        aty.showActivity(ResourceDetailActivity.class, b);

    }

    /**
     * 获 取 滚 动 页 数 据
     */
    private void getScrollData() {
        // Asks for at most four items with images for the pager, bypassing the cache.
        new KJHttp.Builder()
                .url(Config.HOST + "ContentResources?pageSize=4&image=true&channelId="+channel)
                .httpMethod(0)
                .useCache(false)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        // A response without a contents array gives null here, which leaves the
                        // pager empty after the clear.
                        JSONArray resultArray = JSON.parseObject(t).getJSONArray("contents");
                        pagerItems1.clear();
                        if (resultArray != null) {
                            for (int i = 0; i < resultArray.size(); i++) {
                                JSONObject obj = resultArray.getJSONObject(i);
                                pagerItems1.add(obj);
                            }
                        }
                        pagerAdapter1.notifyDataSetChanged();
                        // Starts paging now that pages exist, since onResume may have run before
                        // the data arrived.
                        topvp.startAutoScroll();
                    }
                }).request();
    }

    /**
     * Fetches up to 20 items of the channel for the grid. It uses the same parse and
     * clear-then-fill steps as getScrollData, so a repeated call replaces the list instead of
     * appending to it.
     */
    private void getNoticeData() {
        new KJHttp.Builder()
                .url(Config.HOST + "ContentResources?pageSize=20&channelId="+channel)
                .httpMethod(0)
                .useCache(false).callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        JSONArray resultArray=JSON.parseObject(t).getJSONArray("contents");
                        newsData.clear();
                        if (resultArray != null) {
                            for (int i = 0; i < resultArray.size(); i++) {
                                JSONObject json = resultArray.getJSONObject(i);
                                newsData.add(json);
                            }
                        }
                        newsAdapter.notifyDataSetChanged();
                    }
                }).request();
    }

}
