/*
 * Shows the entries of Config.serviceInfo in a list and opens the tapped one. Entries whose type
 * is not Url open ContentDetailActivity, with the entry's url passed as the content id along with
 * its type ordinal and name. Url entries open ContentWebUrlDetailActivity with the link and name.
 */
package com.fenvovan.ldez.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.adapter.ServiceListAdapter;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.model.UrlModel;
import com.fenvovan.ldez.utils.Config;

import org.kymjs.kjframe.ui.BindView;

public class ServiceListActivity extends BaseActivity {

    @BindView(id = R.id.list_view)
    private ListView listView;

    /**
     * Read from the "type" extra, defaulting to 0 when the extra is absent.
     */
    private int type;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_list_view);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("type", 0);
        super.initData();
        title_tv.setText("便民查询");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ServiceListAdapter adapter = new ServiceListAdapter(this, Config.serviceInfo);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            UrlModel model = (UrlModel) parent.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            if(model.getType() != ContentType.Url){
                // For non-Url entries the url field is used as the content id, and the enum
                // ordinal tells the detail screen which content type to load.
                bundle.putString("ContentId", model.getUrl());
                bundle.putInt("ContentType", model.getType().ordinal());
                bundle.putString("title", model.getName());
                showActivity(ContentDetailActivity.class, bundle);
            }else {
                bundle.putString("linkUrl", model.getUrl());
                bundle.putString("title", model.getName());
                showActivity(ContentWebUrlDetailActivity.class, bundle);
            }
        });
    }
}
