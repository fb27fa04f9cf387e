package io.rong.imkit.helper;

import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imlib.model.Message;

/** Every received IM message passes here: command messages go to their un-UI provider. */
public class IMMsgHelper {
    public static void onReceived(Message message, long connectTime) {
        RongCustomMessageManager.dispatch(message);
    }
}
