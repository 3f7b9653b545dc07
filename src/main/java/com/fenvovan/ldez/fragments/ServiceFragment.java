/*
 * Service menu made of a top image and four tiles, each registered for clicks so that widgetClick
 * maps it to a screen. The top image and the first three tiles open ContentWebUrlDetailActivity
 * with a URL from Config.SERVICE_URLS at indexes 0 to 3 and a fixed title. The fourth tile opens
 * ServiceListActivity. gotoContentDetail applies the same link_url routing as
 * ResourceTotalFragment.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.ContentDetailActivity;
import com.fenvovan.ldez.activities.ContentWebUrlDetailActivity;
import com.fenvovan.ldez.activities.HomeActivity;
import com.fenvovan.ldez.activities.ServiceListActivity;
import com.fenvovan.ldez.model.ContentType;
import com.fenvovan.ldez.utils.Config;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

public class ServiceFragment extends SupportFragment {

    /**
     * click = true makes the framework send taps on this view to widgetClick.
     */
    @BindView(id = R.id.topImage,click = true)
    private ImageView topImage;
    @BindView(id = R.id.layout1,click = true)
    private View layout1;
    @BindView(id = R.id.layout2,click = true)
    private View layout2;
    @BindView(id = R.id.layout3,click = true)
    private View layout3;
    @BindView(id = R.id.layout4,click=true)
    private View layout4;
    /**
     * Host activity, cast in initData and used to launch every target screen.
     */
    private HomeActivity aty;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void initData() {
        super.initData();
        aty = ((HomeActivity) getActivity());
    }

    @Override
    protected void widgetClick(View v) {
        // Compares view references against the bound fields. A view that matches none of them does
        // nothing.
        if (v == topImage) {
            Bundle b = new Bundle();
            // The four URL branches read indexes 0 to 3, so SERVICE_URLS needs at least four
            // entries.
            b.putString("linkUrl", Config.SERVICE_URLS[0]);
            b.putString("title", "政务服务");

            aty.showActivity(ContentWebUrlDetailActivity.class, b);
        } else if (v == layout1) {
            Bundle b = new Bundle();
            b.putString("linkUrl", Config.SERVICE_URLS[1]);
            b.putString("title", "个人办事");

            aty.showActivity(ContentWebUrlDetailActivity.class, b);

        } else if (v == layout2) {
            Bundle b = new Bundle();
            b.putString("linkUrl", Config.SERVICE_URLS[2]);
            b.putString("title", "法人办事");

            aty.showActivity(ContentWebUrlDetailActivity.class, b);

        } else if (v == layout3) {

            Bundle b = new Bundle();
            b.putString("linkUrl", Config.SERVICE_URLS[3]);
            // Uses the same title as the top image but the URL at index 3.
            b.putString("title", "政务服务");

            aty.showActivity(ContentWebUrlDetailActivity.class, b);

        }else if(v==layout4){
            // Opens the list screen without extras.
            aty.showActivity(ServiceListActivity.class);
        }
    }

    public void gotoContentDetail(JSONObject value) {

        Bundle b = new Bundle();
        // "Empty" covers both a missing key (null) and "". Only then is the native screen used,
        // with the _id and the Content ordinal.
        if (StringUtils.isEmpty(value.getString("link_url")))
        {
            b.putString("ContentId", value.getString("_id"));
            b.putInt("ContentType", ContentType.Content.ordinal());

            aty.showActivity(ContentDetailActivity.class, b);
        }
        else {

            b.putString("linkUrl", value.getString("link_url"));
            b.putString("title", "内容详情");

            aty.showActivity(ContentWebUrlDetailActivity.class, b);
        }
    }

}
