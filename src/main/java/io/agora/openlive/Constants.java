/*
 * Default beauty settings for the engine: contrast level 1, lightening 0.7, smoothness 0.5,
 * redness 0.1.
 */
package io.agora.openlive;

import io.agora.rtc.video.BeautyOptions;

public class Constants {
    public static final BeautyOptions DEFAULT_BEAUTY_OPTIONS = new BeautyOptions(1, 0.7f, 0.5f, 0.1f);
}
