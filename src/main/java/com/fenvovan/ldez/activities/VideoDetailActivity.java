/*
 * Plays one video in a JZVideoPlayerStandard, with the title, thumbnail and stream URL taken from
 * the launching intent. When the intent carries a video URL, initWidget starts playback directly;
 * otherwise loadUrl asks the server for the video by id and starts playback from the response. The
 * player's orientation settings are static, so initWidget sets them for this screen and onPause
 * releases every player and resets them.
 */
package com.fenvovan.ldez.activities;

import android.content.pm.ActivityInfo;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fenvovan.ldez.R;
import com.fenvovan.ldez.utils.Config;
import com.fenvovan.ldez.bases.BaseActivity;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class VideoDetailActivity extends BaseActivity {

    @BindView(id = R.id.jz_video)
    public JZVideoPlayerStandard mJzVideoPlayerStandard;

    private String videoUrl;
    private String thumbUrl;
    private String id;

    @Override
    public void initWidget() {
        super.initWidget();
        videoUrl = getIntent().getStringExtra("linkUrl");
        thumbUrl = getIntent().getStringExtra("thumbUrl");
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");
        title_tv.setText(title);
        // These JZVideoPlayer fields are static and shared by every player in the process, so they
        // are set before playback starts and stay in effect until changed again.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        JZVideoPlayer.SAVE_PROGRESS = false;
        // The preparing state shows at once, so the player looks busy while the thumbnail loads or
        // the URL request runs.
        mJzVideoPlayerStandard.changeUiToPreparing();
        if (!StringUtils.isEmpty(thumbUrl))
            Glide.with(this).load(thumbUrl).into(mJzVideoPlayerStandard.thumbImageView);
        if (!StringUtils.isEmpty(videoUrl)) {
            mJzVideoPlayerStandard.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL);
            mJzVideoPlayerStandard.startVideo();
        } else {
            // With no URL in the intent, the id extra is used to look the video up on the server.
            loadUrl();
        }
    }

    private void loadUrl() {
        new KJHttp.Builder()
                .url(Config.HOST + "ContentVideo?id=" + id)
                .useCache(true)
                .callback(new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        // The response must hold a content object; its videoUrl goes into a local
                        // variable, and only thumb_name is stored back into the field.
                        JSONObject jsonObject = JSON.parseObject(t).getJSONObject("content");
                        String videoUrl = jsonObject.getString("videoUrl");
                        thumbUrl = jsonObject.getString("thumb_name");
                        if (!StringUtils.isEmpty(thumbUrl))
                            Glide.with(aty).load(thumbUrl).into(mJzVideoPlayerStandard.thumbImageView);
                        if (!StringUtils.isEmpty(videoUrl)) {
                            mJzVideoPlayerStandard.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL);
                            mJzVideoPlayerStandard.startVideo();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        Toast.makeText(VideoDetailActivity.this, "获取视频时发生错误", Toast.LENGTH_SHORT).show();
                    }
                })
                .request();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself, such as leaving full
        // screen, and then the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player stops playback when the screen is left; full-screen orientation
        // is reset to follow the sensor.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_video);
    }

}
