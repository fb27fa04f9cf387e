/*
 * Keeps beauty-filter levels in static fields and applies them to the RTC engine obtained through
 * ServiceLocator. setBeautyValue updates one level from an integer scaled by 1/100, then sends all
 * three levels together. clearBeautyEffect turns the effect off with the default options but
 * leaves the stored levels as they are.
 */
package io.agora.openlive.helper;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;

import io.agora.openlive.Constants;
import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.rtc.video.BeautyOptions;

public class BeautyHelper {
    public static String LIGHTENING_KEY = "LIGHTENING";
    public static String SMOOTHNESS_KEY = "SMOOTHNESS";
    public static String REDNESS_KEY = "REDNESS";

    /**
     * Levels persist between calls, so each update resends the other two unchanged and a later
     * setBeautyValue after clearBeautyEffect restores them.
     */
    public static float lighteningLevel = 0.0f;
    public static float smoothnessLevel = 0.0f;
    public static float rednessLevel = 0.1f;

    public static void clearBeautyEffect() {
        ((IArgoraServiceImp)(ServiceLocator.getService(IArgoraService.class))).rtcEngine()
            .setBeautyEffectOptions(false, Constants.DEFAULT_BEAUTY_OPTIONS);
    }

    public static void setBeautyValue(String type,int value) {
        if(type.equals(LIGHTENING_KEY)) {
            // Float division by 100: a value of 35 becomes 0.35; an unmatched key changes no level
            // but the options are still reapplied below.
            lighteningLevel = value * 1.0f / 100;
        } else if (type.equals(SMOOTHNESS_KEY)) {
            smoothnessLevel = value * 1.0f / 100;
        } else if (type.equals(REDNESS_KEY)) {
            rednessLevel = value * 1.0f / 100;
        }
        BeautyOptions beautyOptions = new BeautyOptions(1,lighteningLevel,smoothnessLevel,rednessLevel);
        ((IArgoraServiceImp)(ServiceLocator.getService(IArgoraService.class))).rtcEngine()
                .setBeautyEffectOptions(true, beautyOptions);

    }
}
