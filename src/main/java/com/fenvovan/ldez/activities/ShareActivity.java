/*
 * Shows a fixed QR-code drawable and configures the inherited title bar with a share button, whose
 * click sends a plain-text download link built from Config.SERVER through the system chooser.
 */
package com.fenvovan.ldez.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.bases.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

public class ShareActivity extends BaseActivity
{

    private int     resId;

    @BindView(id = R.id.imageView)
    private ImageView imageView;

    @Override
    public void setRootView()
    {
        setContentView(R.layout.activity_wechat_pic_detail);
    }

    @Override
    public void initData()
    {
        // Base setup runs first; title_tv and title_operation1 are inherited from BaseActivity.
        super.initData();
        resId = R.drawable.qr_code;
        imageView.setImageResource(resId) ;

        title_tv.setText("分享给好友");
        title_operation1.setVisibility(View.VISIBLE);
        title_operation1.setText("分享");

    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_operation1:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Config.SERVER is joined straight to the path, so it needs a trailing slash for
                // the link to be valid.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "示例政务客户端，请下载看看吧！\n" + Config.SERVER + "Content/download/latest.html");
                // The chooser asks the user to pick a target app each time.
                startActivity(Intent.createChooser(shareIntent, "分享"));
                break ;
            default:
                break ;
        }
    }

    private String getResourcesUri(@DrawableRes int id)
    {
        Resources res = getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                res.getResourcePackageName(id) + "/" +
                res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
