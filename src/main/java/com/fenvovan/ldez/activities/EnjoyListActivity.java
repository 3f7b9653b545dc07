/*
 * Lists the sub-channels of one channel, and falls back to that channel's contents when it has
 * none. The hasChild flag drives getUrl, iniAdapter, doSuccess and the click handler, which all
 * branch on it. It starts true, so the first request asks for sub-channels. An empty reply on the
 * initial load flips the flag, swaps in a content adapter and reloads page 1. Taps either open
 * another instance of this screen for the tapped sub-channel or open a content detail.
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.adapter.ChannelListAdapter;
import com.fenvovan.ldez.adapter.TxtInfoListAdapter;
import com.fenvovan.ldez.bases.BaseListActivity;
import com.fenvovan.ldez.model.ContentType;

import java.util.ArrayList;

public class EnjoyListActivity extends BaseListActivity<JSONObject> {
    private boolean hasChild = true;

    /**
     * When false, taps on items are ignored. It is true if the intent has no "clickable" extra.
     */
    private boolean clickable;

    private int channelId;

    private ContentType type;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_enjoyhs_list);
    }

    @Override
    public void initData() {
        // These extras are read before super.initData(), so channelId already holds the intent
        // value if that call builds a request.
        channelId = getIntent().getIntExtra("channelId", 0);
        clickable = getIntent().getBooleanExtra("clickable", true);
        // The extra is an enum ordinal, and a missing extra selects the first ContentType.
        type = ContentType.values()[getIntent().getIntExtra("type", 0)];
        super.initData();
        String title = getIntent().getStringExtra("title");
        title_tv.setText(title);
    }

    @Override
    protected void doSuccess(String t, ArrayList<JSONObject> mList) {
        JSONObject result = JSON.parseObject(t);
        JSONArray array = result.getJSONArray("contents");
        if (hasChild) {
            // No sub-channels on first load: switch to the content list and reload
            if (array.isEmpty() && isInitial) {
                hasChild = false;
                // The new adapter shares this.mList, and load(1) now goes through getUrl with
                // hasChild false. For example, channel 12 moves from Channels?parentId=12 to
                // Contents?channelId=12.
                adapter = new TxtInfoListAdapter(this, this.mList);
                listView.setAdapter(adapter);
                load(1);
            } else {
                // A non-empty reply, or any reply after the initial load, is appended as
                // sub-channel rows.
                for(int i = 0 ;i < array.size();i++){
                    mList.add(array.getJSONObject(i));
                }
            }
        } else {
            for(int i = 0 ;i < array.size();i++){
                mList.add(array.getJSONObject(i));
            }
        }
    }

    @Override
    protected void iniAdapter() {
        // hasChild is true the first time this runs, so the list starts with ChannelListAdapter.
        if (hasChild)
            adapter = new ChannelListAdapter(this, mList);
        else
            adapter = new TxtInfoListAdapter(this, mList);
    }

    @Override
    protected AdapterView.OnItemClickListener iniOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickable) {
                    JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                    Bundle bundle = new Bundle();
                    if (hasChild) {
                        bundle.putInt("channelId", jsonObject.getIntValue("id"));
                        bundle.putString("title", jsonObject.getString("name"));
                        // The child screen receives only channelId and title, so its clickable
                        // falls back to true and its type to the first ContentType.
                        showActivity(EnjoyListActivity.class, bundle);
                    } else {
                        bundle.putInt("ContentType", ContentType.Content.ordinal());
                        bundle.putString("ContentId", jsonObject.getString("id"));
                        showActivity(ContentDetailActivity.class, bundle);
                    }
                }
            }
        };
    }

    @Override
    protected String getUrl() {
        // Sub-channels first; with none, the channel's contents
        return hasChild ? "Channels?parentId=" + channelId : "Contents?channelId=" + channelId;
    }
}
