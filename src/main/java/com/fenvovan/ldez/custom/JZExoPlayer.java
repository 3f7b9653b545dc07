/*
 * Gives the JZ video player an ExoPlayer back end. prepare, setSurface and release post their work
 * to the main handler, so player creation, surface changes and teardown happen in the order they
 * were called. Playback events go back through Player.Listener callbacks to the current
 * JZVideoPlayer, and a self-rescheduling ticker reports the buffer level while a player exists.
 * The player field is null before prepare and after release, and every direct call checks it.
 */
package com.fenvovan.ldez.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * 用 ExoPlayer 播放的饺子播放器内核。JZMediaManager 在自己的线程里调用 prepare/setSurface/release，
 * 这里都转到主线程，播放器只在主线程上使用；事件回报给当前的 JZVideoPlayer。
 */
public class JZExoPlayer extends JZMediaInterface implements Player.Listener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    /**
     * Reset on each prepare, so onPrepared fires once per prepared source even though STATE_READY
     * can come back later.
     */
    private boolean prepared;

    /** 播放期间每秒回报一次缓冲进度 */
    private final Runnable bufferTicker = new Runnable() {
        @Override
        public void run() {
            JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
            // Stops the loop without rescheduling once release has cleared the player.
            if (player == null) return;
            // The percentage is reported only while a JZ player is current, but the loop keeps
            // running either way.
            if (jzvd != null) jzvd.setBufferProgress(player.getBufferedPercentage());
            mainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void prepare() {
        mainHandler.post(() -> {
            // Takes the context from the texture view when it exists, otherwise from the current
            // JZ player.
            Context context = JZMediaManager.textureView != null ? JZMediaManager.textureView.getContext()
                    : JZVideoPlayerManager.getCurrentJzvd().getContext();
            prepared = false;
            // Built on the application context, so the player does not hold the view's context.
            player = new SimpleExoPlayer.Builder(context.getApplicationContext()).build();
            player.addListener(this);
            // currentDataSource is set on the JZMediaInterface before prepare is called.
            player.setMediaItem(MediaItem.fromUri(currentDataSource.toString()));
            player.prepare();
            player.play();
            // Starts the buffer reports, which repeat every 1000 ms until release removes them or
            // the player becomes null.
            mainHandler.post(bufferTicker);
        });
    }

    @Override
    public void start() {
        if (player != null) player.play();
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public boolean isPlaying() {
        // Reports playWhenReady, so it is already true while the player is still buffering.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) player.seekTo(time);
    }

    @Override
    public void release() {
        // Posted like prepare, so a release called after prepare runs after the player has been
        // created and is not skipped.
        mainHandler.post(() -> {
            mainHandler.removeCallbacks(bufferTicker);
            if (player != null) {
                player.release();
                player = null;
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // ExoPlayer returns C.TIME_UNSET until the duration is known; that value and a missing
        // player both give 0.
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public void setSurface(Surface surface) {
        // Posted after prepare's work, so the surface reaches the new player; a surface set when
        // no player exists is dropped.
        mainHandler.post(() -> {
            if (player != null) player.setVideoSurface(surface);
        });
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // ExoPlayer has one volume, so the two channels are averaged: 1.0 and 0.0 give 0.5.
        if (player != null) player.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
        if (jzvd == null) return;
        // Only the first READY after prepare counts as prepared; later READY states after seeks or
        // buffering do not call onPrepared again.
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onAutoCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
        // error.type is passed as the second value to onError.
        if (jzvd != null) jzvd.onError(1000, error.type);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
        // Only discontinuities caused by a seek report seek completion; other reasons are ignored.
        if (reason == Player.DISCONTINUITY_REASON_SEEK && jzvd != null) jzvd.onSeekComplete();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // The size is stored on JZMediaManager before the player is notified, so
        // onVideoSizeChanged reads the new width and height.
        JZMediaManager.instance().currentVideoWidth = videoSize.width;
        JZMediaManager.instance().currentVideoHeight = videoSize.height;
        JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
        if (jzvd != null) jzvd.onVideoSizeChanged();
    }
}
