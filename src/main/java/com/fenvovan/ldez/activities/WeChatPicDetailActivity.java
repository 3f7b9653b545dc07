/*
 * Shows the image from the intent's imageUrl and offers an action sheet to save it to the gallery
 * or share it. initData loads the image into the view and derives a file path from the title.
 * initDataFromThread blocks on a Glide download of a 200 by 200 bitmap and writes it to that path,
 * and threadDataInited reveals the operation button only once a bitmap exists. The sheet then uses
 * the held bitmap for saving and the written file for sharing.
 */
package com.fenvovan.ldez.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.bases.BaseActivity;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.utils.Utils;

import java.io.File;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.StringUtils;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.FileUtils;

public class WeChatPicDetailActivity extends BaseActivity {

    @BindView(id = R.id.imageView)
    private ImageView imageView;

    private Bitmap bitmap;
    private String url;
    private String title;
    private String imageUrl;
    private String filePath;
    private AlertView alertView;
    /**
     * Set after the first gallery save so later taps do not insert the image again.
     */
    private boolean saved = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_wechat_pic_detail);
    }

    @Override
    public void initData() {
        super.initData();
        url = getIntent().getStringExtra("url");
        imageUrl = getIntent().getStringExtra("imageUrl");

        Glide.with(this).load(imageUrl)
                .error(R.drawable.icon_error).into(imageView);

        title = getIntent().getStringExtra("title");
        title_tv.setText(title);

        title_operation1.setVisibility(View.GONE);
        title_operation1.setText("操作");
        // Example: title "abc" gives Config.FILE_PATH + "/images/abc.png", so two images with the
        // same title share one file.
        filePath = Config.FILE_PATH + "/images/" + title + ".png";
    }

    @Override
    public void initDataFromThread() {
        super.initDataFromThread();
        if (StringUtils.isNotEmpty(imageUrl)) {
            // get() blocks until Glide has decoded the image, so this work belongs off the main
            // thread.
            FutureTarget<Bitmap> futureTarget = Glide.with(this).asBitmap().load(imageUrl).submit(200, 200);
            try {
                bitmap = futureTarget.get();
                File file = new File(filePath);
                // An existing file at the path is kept and not overwritten.
                if (!file.exists()) {
                    FileUtils.bitmapToFile(bitmap, filePath);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void threadDataInited() {
        super.threadDataInited();
        if (bitmap != null) {
            // The button stays hidden if the download failed, since bitmap is then null.
            title_operation1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        alertView = new AlertView(new String[]{"保存二维码", "分享"}, null, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    if (!saved && bitmap != null) {
                        Utils.saveImageToGallery(aty, bitmap, title);
                        saved = true;
                    }
                    ViewInject.toast("图片已保存至相册");
                } else if (position == 1) {
                    // Sharing sends the file written in initDataFromThread together with the page
                    // url.
                    File file = new File(filePath);
                    Utils.doShare(aty, title + ",请关注看看吧", url, Utils.getUriFromFile(aty, file));
                }
            }
        }).setCancelable(true);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.title_operation1:
                alertView.show();
                break;
        }
    }
}
