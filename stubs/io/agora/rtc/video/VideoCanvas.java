// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.video): the view a user's video is drawn in (taken, not used).
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
