// Stand-in for the video player library com.liulou.live.player (one API under four names): over MediaPlayer, drawing
// on the TextureView made last. onLoading when a source is set, onReady + onStart when prepared, onBuffering/onLoaded
// around buffering, onFinish at the end, onError on any failure.
package com.liulou.live.player.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class VideoPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mp;
    private PlayerListener listener;
    private Surface surface;
    private boolean prepared;

    /** Nothing to set up: the MediaPlayer is made per source. */
    public void init(Context context) { }

    /** A new view on every call; the player draws on the latest one. */
    public View createView(Context context) {
        TextureView view = new TextureView(context);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            Surface own;
            @Override public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) { setSurface(own = new Surface(st)); }
            @Override public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) { }
            @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (surface == own) setSurface(null);
                if (own != null) own.release();
                return true;
            }
            @Override public void onSurfaceTextureUpdated(SurfaceTexture st) { }
        });
        return view;
    }

    public View getPlayerView(Context context) { return createView(context); }

    private void setSurface(Surface s) {
        surface = s;
        if (mp != null) mp.setSurface(s);
    }

    public void setListener(PlayerListener l) { listener = l; }

    public void setPlayerListener(PlayerListener l) { listener = l; }

    public void setVideoUrl(String url) { play(url); }

    public void play(String url) {
        releasePlayer();
        final MediaPlayer p = mp = new MediaPlayer();
        p.setOnPreparedListener(x -> {
            prepared = true;
            if (listener != null) listener.onReady();
            x.start();
            if (listener != null) listener.onStart();
        });
        p.setOnInfoListener((x, what, extra) -> {
            if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBuffering();
            if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onLoaded();
            return false;
        });
        p.setOnCompletionListener(x -> { if (listener != null) listener.onFinish(); });
        p.setOnErrorListener((x, what, extra) -> {
            if (listener != null) listener.onError(what, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            p.setDataSource(url);
            if (surface != null) p.setSurface(surface);
            if (listener instanceof VideoPlayerListener) ((VideoPlayerListener) listener).onLoading();
            p.prepareAsync();
        } catch (Exception e) {
            final String msg = String.valueOf(e.getMessage());
            main.post(() -> { if (mp == p && listener != null) listener.onError(-1, msg); });
        }
    }

    public void pause() { if (mp != null && prepared && mp.isPlaying()) mp.pause(); }

    public void resume() { if (mp != null && prepared && !mp.isPlaying()) mp.start(); }

    /** Length of the loaded video in ms (0 before it is prepared). */
    public long getTime() { return mp != null && prepared ? mp.getDuration() : 0; }

    public void release() { releasePlayer(); }

    private void releasePlayer() {
        prepared = false;
        if (mp != null) mp.release();
        mp = null;
    }
}
