/*
 * Lists the favourites stored in the local database and lets the user open or delete them.
 * initData loads every MyFavor record into myFavors, which backs the adapter, and shows the empty
 * layout when there are none. The title button switches the adapter's delete mode on and off, and
 * the back key leaves delete mode before it closes the screen. deleteItem, called from the
 * adapter, removes a favourite from both the database and the list. A detail screen answering
 * ASK_FOR_DETAIL with NEED_REFRESH causes the row at the returned position to be dropped.
 */
package com.fenvovan.ldez.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.adapter.MyFavorListAdapter;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.MyFavor;
import com.fenvovan.ldez.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的收藏 Activity
 */
public class MyFavorListActivity extends BaseActivity {

    @BindView(id = R.id.list_view)
    private PullToRefreshListView list_view;

    @BindView(id = R.id.empty_layout)
    private RelativeLayout empty_layout;

    /**
     * Request and result codes that onActivityResult uses to learn that a detail screen wants an
     * item removed.
     */
    public static final int ASK_FOR_DETAIL = 1001;
    public static final int NEED_REFRESH = 1002;

    private List<MyFavor> myFavors = new ArrayList<MyFavor>();
    private MyFavorListAdapter adapter;

    /**
     * Mirrors the adapter's delete mode and decides what the title button and the back key do
     * next.
     */
    private boolean showDelete = false;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_myfavor_list);
    }

    @Override
    public void initData() {
        super.initData();
        title_tv.setText("我的收藏");
        title_operation1.setVisibility(View.VISIBLE);
        title_operation1.setText("删除");
        myFavors.addAll(Config.db.findAll(MyFavor.class));
        // With no favourites, the delete button is hidden and the empty layout is shown in its
        // place.
        if(myFavors.size() == 0){
            title_operation1.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
        }else{
            title_operation1.setVisibility(View.VISIBLE);
            empty_layout.setVisibility(View.GONE);
        }
        adapter = new MyFavorListAdapter(this, myFavors);
        list_view.setAdapter(adapter);
        // Pulling is disabled, so the refresh listener below does not start from a swipe; when it
        // runs, it reloads the whole list from the database.
        list_view.setMode(PullToRefreshBase.Mode.DISABLED);
        list_view.setScrollingWhileRefreshingEnabled(false);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyFavor favor = (MyFavor) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // Resource favourites open ResourceDetailActivity, and every other type opens
                // ContentDetailActivity, both with the same id and type extras.
                if (favor.getContentType() == ContentType.Resource.ordinal()) {
                    bundle.putString("ContentId", favor.getContentId());
                    bundle.putInt("ContentType", favor.getContentType());
                    showActivity(ResourceDetailActivity.class, bundle);
                } else {
                    bundle.putString("ContentId", favor.getContentId());
                    bundle.putInt("ContentType", favor.getContentType());
                    showActivity(ContentDetailActivity.class, bundle);
                }
            }
        });
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                myFavors.clear();
                myFavors.addAll(Config.db.findAll(MyFavor.class));
                adapter.notifyDataSetChanged();
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The adapter calls deleteItem with the record and its row index when a row's delete
        // control is used.
        adapter.setDeleteListener(this::deleteItem);
    }


    /**
     * Deletes the record from the database first, then removes the row by index, so position must
     * match the same index in myFavors. Removing the last entry hides the delete button and turns
     * off delete mode.
     */
    public void deleteItem(MyFavor myFavor, int position) {
        Config.db.delete(myFavor);
        myFavors.remove(position);
        if(myFavors.size() == 0){
            title_operation1.setVisibility(View.GONE);
            showDelete = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.title_operation1:
                // Each tap toggles delete mode: entering it relabels the button 取消, and leaving it
                // restores 删除.
                if(showDelete) {
                    adapter.showDeleteFlag(false);
                    showDelete = false;
                    adapter.notifyDataSetChanged();
                    title_operation1.setText("删除");
                }else{
                    adapter.showDeleteFlag(true);
                    showDelete = true;
                    adapter.notifyDataSetChanged();
                    title_operation1.setText("取消");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While delete mode is on, back only leaves delete mode; a second press closes the screen.
        if(showDelete) {
            adapter.showDeleteFlag(false);
            showDelete = false;
            adapter.notifyDataSetChanged();
            title_operation1.setText("删除");
        }else{
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ASK_FOR_DETAIL) {
            if (resultCode == NEED_REFRESH) {
                // "MyFavorPosition" should hold the index of the row to drop from the list.
                int p = data.getIntExtra("MyFavorPosition", -1);
                myFavors.remove(p);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
