// Stand-in for the video player library com.liulou.live.player (unserved): player event callbacks.
package com.liulou.live.player.core;

public interface PlayerListener {
    void onReady();
    void onStart();
    void onBuffering();
    void onLoaded();
    void onFinish();
    void onError(int code, String msg);
}
