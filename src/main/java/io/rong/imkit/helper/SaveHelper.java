package io.rong.imkit.helper;

import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

public class SaveHelper {
    /** Remembers when the user last opened the conversation with targetId. */
    public static void recordClickItem(String targetId) {
        PrefUtils.putLong(AppContextHolder.getContext(), "im_click_" + targetId, System.currentTimeMillis());
    }
}
