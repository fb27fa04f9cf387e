// Stand-in for the video player library com.liulou.live.player: callbacks plus onLoading (reported when a source is set).
package com.liulou.live.player.core;

public interface VideoPlayerListener extends PlayerListener {
    default void onLoading() { }
}
