// Stand-in for the video player library com.liulou.live.player: player factory (both names give the MediaPlayer player).
package com.liulou.live.player.factory;

import com.liulou.live.player.api.VideoPlayer;

public class VideoPlayerFactory {
    public VideoPlayer create(int type, int option) { return new VideoPlayer(); }

    public VideoPlayer createPlayer(int type, int option) { return new VideoPlayer(); }
}
