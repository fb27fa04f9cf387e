/*
 * Puts a popup banner at the top of the activity that ActivityTracker reports as current, reading
 * "name: content". A tap dismisses it and opens the chat through IRongIMService. The banner also
 * dismisses itself after 3 s. The single instance keeps no state, so each call adds a new popup.
 */
package io.rong.imkit.widget;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.ActivityTracker;

import io.rong.imlib.model.UserInfo;

/** A banner over the current screen with a message from a user; a tap opens the chat with that user. */
public class RobotMessagePushWindow {
    private static final RobotMessagePushWindow INSTANCE = new RobotMessagePushWindow();

    public static RobotMessagePushWindow getInstance() {
        return INSTANCE;
    }

    public void showPushWindow(final UserInfo userInfo, String content) {
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // With no live activity there is nowhere to attach the popup, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextView text = new TextView(activity);
        text.setPadding(32, 32, 32, 32);
        text.setBackgroundColor(0xEE222222);
        text.setTextColor(0xFFFFFFFF);
        text.setText(userInfo.getName() + ": " + content);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        final PopupWindow window = new PopupWindow(text, -1, -2);
        text.setOnClickListener(v -> {
            window.dismiss();
            ServiceLocator.getService(IRongIMService.class).startConversation(activity, userInfo.getUserId(), userInfo.getName());
        });
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // Posted on the text view, so the dismiss still runs after 3000 ms even if a tap already
        // closed the banner.
        text.postDelayed(window::dismiss, 3000);
    }
}
