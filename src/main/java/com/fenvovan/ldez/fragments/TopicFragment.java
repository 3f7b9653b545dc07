/*
 * Lists topic entries fetched from the Adverts endpoint for one fixed channel, up to 100 at a
 * time, in a vertical RecyclerView. initData sets the title bar, builds the adapter over the
 * shared list datas and requests the data. The callback clears and refills that list and notifies
 * the adapter. Tapping an entry opens its target_url with an ACTION_VIEW intent.
 */
package com.fenvovan.ldez.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.adapter.TopicRecyclerAdapter;

import java.util.ArrayList;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class TopicFragment extends SupportFragment {
    @BindView(id = R.id.title_tv)
    protected TextView title_tv;
    @BindView(id = R.id.title_back)
    protected View rl_back;
    @BindView(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    private HomeActivity aty;
    protected TopicRecyclerAdapter adapter;
    /**
     * Shared with the adapter and refilled in place by the request callback.
     */
    protected ArrayList<JSONObject> datas;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void initData() {
        super.initData();
        aty = (HomeActivity) getActivity();
        rl_back.setVisibility(View.GONE);
        title_tv.setText("主题活动");
        initNotice();
        getNoticeData();
    }

    private void initNotice() {
        datas = new ArrayList<>();
        adapter = new TopicRecyclerAdapter(aty, datas);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(aty, LinearLayoutManager.VERTICAL, false));
        adapter.setListener((view, position) -> {
            // Any exception here, such as no app being able to open the URI, is swallowed, so the
            // tap simply does nothing.
            try {
                String url = datas.get(position).getString("target_url");
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }


        });
        // initData also calls getNoticeData right after this, so two requests go out. Each
        // callback clears datas first, so the later response replaces the earlier one instead of
        // doubling the list.
        getNoticeData();
    }

    private void getNoticeData() {
        new KJHttp.Builder()
                .url(Config.HOST + "Adverts?channelId=609b875a2fdc8efc1d000029&pageSize=100")
                .httpMethod(0)
                .useCache(false).callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        JSONArray resultArray = JSON.parseObject(t).getJSONArray("contents");
                        // Clearing before filling keeps repeated responses from appending
                        // duplicates.
                        datas.clear();
                        for (int i = 0; i < resultArray.size(); i++) {
                            JSONObject json = resultArray.getJSONObject(i);
                            datas.add(json);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }).request();
    }
}
