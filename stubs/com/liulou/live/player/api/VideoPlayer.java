// Stand-in for the video player library com.liulou.live.player: the api-package player, the core player under the
// names PlayerActivity and NewRoomListAdapter call.
package com.liulou.live.player.api;

import android.content.Context;
import android.view.View;

public class VideoPlayer extends com.liulou.live.player.core.VideoPlayer {
    public View createVideoView(Context context) { return createView(context); }

    /** Loads the source and plays it once prepared, like play. */
    public void prepare(String url) { play(url); }

    public void onStop() { pause(); }
}
