// Stand-in for the video player library com.liulou.live.player: the api-package name of the callbacks with onLoading.
package com.liulou.live.player.api;

public interface VideoPlayerListener extends com.liulou.live.player.core.VideoPlayerListener {
    default void onBuffering() { }
}
