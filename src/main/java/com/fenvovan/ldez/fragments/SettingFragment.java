/*
 * Settings page that shows the total cache size reported by DataCleanManager and opens
 * ShareActivity from the share row. The update and cleanUp rows are registered for clicks, but
 * widgetClick acts only on the share id.
 */
package com.fenvovan.ldez.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.activities.ShareActivity;
import com.fenvovan.ldez.model.DataCleanManager;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.SupportFragment;

/***
 * 我的
 */
public class SettingFragment extends SupportFragment {
    private KJActivity aty;
    @BindView(id = R.id.update, click = true)
    private RelativeLayout update;
    @BindView(id = R.id.share, click = true)
    private RelativeLayout share;

    @BindView(id = R.id.cleanUp, click = true)
    private RelativeLayout cleanUp;


    @BindView(id = R.id.clean_text)
    private TextView clean_text;

    private long totalCacheSize = 0L;
    private Thread cleanThread;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my, container, false);
    }

    @Override
    public void initData() {
        super.initData();
        aty = (KJActivity) getActivity();


        try {
            // getTotalCacheSize is wrapped in try because it can throw. On failure the stack trace
            // is printed and the label keeps its layout text.
            clean_text.setText(DataCleanManager.getTotalCacheSize(aty));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
    }


    @Override
    public void widgetClick(View v) {
        // Dispatches by view id. Ids other than share fall through with no action.
        switch (v.getId()) {
            case R.id.share:
                aty.showActivity(ShareActivity.class);
                break;
        }
    }
}
