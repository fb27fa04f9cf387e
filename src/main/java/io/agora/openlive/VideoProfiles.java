package io.agora.openlive;

import io.agora.rtc.video.VideoEncoderConfiguration.VideoDimensions;

/**
 * Encoder sizes by profile index (AgoraSettings.videoProfile, 2 by default); callers read it under both names.
 */
public class VideoProfiles {
    public static final VideoDimensions[] DIMENSIONS = {new VideoDimensions(320, 240), new VideoDimensions(480, 360),
            new VideoDimensions(640, 360), new VideoDimensions(640, 480), new VideoDimensions(960, 540),
            new VideoDimensions(1280, 720)};
    public static final VideoDimensions[] dimensions = DIMENSIONS;
}
