package io.agora.openlive.helper;

import android.content.Context;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;

import io.agora.openlive.service.IArgoraServiceImp;

/**
 * The local camera preview of the call screens; reset() turns it off when a call screen closes.
 */
public class PreviewStateHelper {
    private static PreviewStateHelper instance;

    public static synchronized PreviewStateHelper getInstance(Context context) {
        if (instance == null) instance = new PreviewStateHelper();
        return instance;
    }

    public void reset() {
        ((IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class)).rtcEngine().stopPreview();
    }
}
