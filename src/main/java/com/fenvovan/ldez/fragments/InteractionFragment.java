/*
 * Builds the interaction screen: a short list of recent supervision messages plus four tiles that
 * each open the list activity configured for one interaction channel. initData casts the host to
 * HomeActivity, builds the adapter over newsData, then requests the messages. The response
 * replaces newsData's contents in place before the adapter is notified. Tapping a message opens
 * its supervision detail with the same Bundle keys InfoListFragment uses.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.InfoListActivity;
import com.fenvovan.ldez.activities.SupervisionDetailActivity;
import com.fenvovan.ldez.adapter.SupervisionListAdapter;
import com.fenvovan.ldez.model.ContentType;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class InteractionFragment extends SupportFragment {
    /**
     * Cast in initData; a host that is not a HomeActivity throws ClassCastException there.
     */
    private HomeActivity aty;
    @BindView(id = R.id.newsList)
    private ListView newsList;

    /**
     * Wraps newsData. Both are created in initNotice and must exist before the request callback
     * clears and refills the list.
     */
    protected ArrayAdapter<JSONObject> newsAdapter;
    protected ArrayList<JSONObject> newsData;

    /**
     * The four tiles are bound with click enabled, so taps arrive in widgetClick and are matched
     * there by view identity.
     */
    @BindView(id = R.id.ll1, click = true)
    private View ll1;
    @BindView(id = R.id.ll2, click = true)
    private View ll2;
    @BindView(id = R.id.ll3, click = true)
    private View ll3;
    @BindView(id = R.id.ll4, click = true)
    private View ll4;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interaction,
                container, false);
    }

    @Override
    public void initData() {
        super.initData();
        aty = (HomeActivity) getActivity();
        // Must precede getNoticeData, because the callback uses newsData and newsAdapter, which
        // are still null until initNotice runs.
        initNotice();
        getNoticeData();
    }

    private void initNotice() {
        newsData = new ArrayList<JSONObject>();
        newsAdapter = new SupervisionListAdapter(aty, newsData);
        newsList.setAdapter(newsAdapter);
        newsList.setOnItemClickListener((parent, view, position, id) -> {
            gotoFeedbackDetail((JSONObject) parent.getItemAtPosition(position));
        });
    }

    @Override
    protected void widgetClick(View v) {
        // Each tile passes the same "contentType" and "url" keys that InfoListFragment.initData
        // reads, plus a title. The first two differ only in productId, 2 versus 0.
        if (v == ll1) {
            Bundle bundle = new Bundle();
            bundle.putInt("contentType", ContentType.Supervision.ordinal());
            bundle.putString("url", "Supervisions?productId=2");
            bundle.putString("title", "市长信箱");
            aty.showActivity(InfoListActivity.class, bundle);
        } else if (v == ll2) {
            Bundle bundle = new Bundle();
            bundle.putInt("contentType", ContentType.Supervision.ordinal());
            bundle.putString("url", "Supervisions?productId=0");
            bundle.putString("title", "政务咨询");
            aty.showActivity(InfoListActivity.class, bundle);
        } else if (v == ll3) {
            Bundle bundle = new Bundle();
            bundle.putInt("contentType", ContentType.InLive.ordinal());
            bundle.putString("url", "InteractionLives");
            bundle.putString("title", "网站访谈");
            aty.showActivity(InfoListActivity.class, bundle);
        } else if (v == ll4) {
            Bundle bundle = new Bundle();
            bundle.putInt("contentType", ContentType.InCollect.ordinal());
            bundle.putString("url", "InteractionColls");
            bundle.putString("title", "征集留言");
            aty.showActivity(InfoListActivity.class, bundle);
        }
    }


    /**
     * 反馈详情
     */
    public void gotoFeedbackDetail(JSONObject item) {
        // Copies the same fields as InfoListFragment.gotoFeedbackDetail; process_status becomes 0
        // when absent.
        Bundle bundle = new Bundle();
        bundle.putString("ContentId", item.getString("_id"));
        bundle.putString("subject", item.getString("subject"));
        bundle.putInt("status", item.getIntValue("process_status"));
        aty.showActivity(SupervisionDetailActivity.class, bundle);
    }

    /**
     * Requests with productId=-1 and pageSize=4 and uses method code 0. The size key here is
     * pageSize, while InfoListFragment sends limit.
     */
    private void getNoticeData() {
        new KJHttp.Builder()
                .url(Config.HOST + "Supervisions?productId=-1&pageSize=4")
                .httpMethod(0)
                .useCache(false)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String body) {
                        JSONObject data = JSON.parseObject(body);
                        JSONArray contents = data.getJSONArray("contents");
                        // The list is cleared before "contents" is checked, so a response without
                        // that array leaves the list empty.
                        newsData.clear();
                        if (contents != null) {
                            for (int i = 0; i < contents.size(); i++) {
                                JSONObject jsonObject = contents.getJSONObject(i);
                                newsData.add(jsonObject);
                            }
                        }
                        newsAdapter.notifyDataSetChanged();
                    }
                })
                .request();
    }
}
