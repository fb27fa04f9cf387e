// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.video): beauty filter levels (the lightening one is kept).
package io.agora.rtc.video;

public class BeautyOptions {
    public float lighteningLevel;

    public BeautyOptions(int contrast, float lightening, float smoothness, float redness) {
        lighteningLevel = lightening;
    }
}
