/*
 * Reports call-flow analytics events through BehaviorTracker, each static method building a fresh
 * HashMap of string values and sending it under a fixed event name. Most events carry "time", the
 * whole seconds since SessionTimes.sessionStartTime, and "fromGet2008time", the whole seconds
 * since SessionTimes.pushLinkTime. reportGetPushLink is the method that sets pushLinkTime, so
 * later events measure from the most recent call to it. Several events also record the current
 * camera, audio and storage permission grants as "true" or "false". Events go out either through
 * onKVEvent with the application context or through trackEvent.
 */
package io.agora.openlive.activities;

import android.text.TextUtils;

import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.SessionTimes;
import com.dallavan.zily.common.utils.PermissionConstants;
import com.dynamicload.framework.app.AppContext;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.HashMap;

public class EventTracker {

    /**
     * Replaces an empty or null channel, uid or token with placeholder text such as "channel is
     * null", so the report still shows which of the three was missing. TextUtils.isEmpty treats
     * null and "" alike. The from value is stored unchanged, and a HashMap accepts a null value.
     */
    public static void reportEnterLinkParamsError(String token, String channelName, String userId, String from) {
        HashMap<String, String> paramsIn = new HashMap<>();
        if (TextUtils.isEmpty(channelName)) {
            paramsIn.put("channel", "channel is null");
        } else {
            paramsIn.put("channel", channelName);
        }
        if (TextUtils.isEmpty(userId)) {
            paramsIn.put("uid", "uid is null");
        } else {
            paramsIn.put("uid",  userId);
        }
        if (TextUtils.isEmpty(token)) {
            paramsIn.put("token",  "token is null");
        } else {
            paramsIn.put("token", token);
        }
        paramsIn.put("from", from);
        // Integer division truncates the milliseconds, so 12,999 ms after sessionStartTime becomes
        // "12".
        paramsIn.put("time", String.valueOf((System.currentTimeMillis() - SessionTimes.sessionStartTime) / 1000));

        BehaviorTracker.getInstance().onKVEvent(AppContext.getContext(), "Zily_GetEnterLinkMessageParamsIsError", paramsIn);
    }

    /**
     * uid and elapsed are converted with String.valueOf so the map holds only strings, while
     * channel and from are stored as given.
     */
    public static void reportFirstRemoteVideoDecoded(int uid, int elapsed, String channel, String from) {
        HashMap<String, String> paramsIn = new HashMap<>();
        paramsIn.put("uid", String.valueOf(uid));
        paramsIn.put("elapsed", String.valueOf(elapsed));
        paramsIn.put("channel",  channel);
        paramsIn.put("from", from);

        paramsIn.put("time",  String.valueOf((System.currentTimeMillis() - SessionTimes.sessionStartTime) / 1000));
        // Measures from the latest reportGetPushLink call: with pushLinkTime at 10,000 ms and the
        // clock at 25,400 ms, the value is "15".
        paramsIn.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - SessionTimes.pushLinkTime) / 1000));

        // hasPermissions returns true only when every permission in the given group is granted, so
        // a single denied entry makes the flag "false".
        paramsIn.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.CAMERA_PERMISSIONS)));
        paramsIn.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.AUDIO_PERMISSIONS)));
        paramsIn.put("STRORAGE_CAMERA_AND_AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.STORAGE_CAMERA_AUDIO_PERMISSIONS)));

        BehaviorTracker.getInstance().onKVEvent(AppContext.getContext(), "onFirstRemoteVideoDecoded", paramsIn);
    }

    /**
     * Sends the same fields as reportFirstRemoteVideoDecoded under a different event name. Here
     * channel comes before uid in the parameter list, the reverse of that method, so callers must
     * mind the argument order.
     */
    public static void reportMySelfEnterAgora(String channel, int uid, int elapsed, String from) {
        HashMap<String, String> paramsIn = new HashMap<>();
        paramsIn.put("uid", String.valueOf(uid));
        paramsIn.put("elapsed", String.valueOf(elapsed));
        paramsIn.put("channel",  channel);
        paramsIn.put("from", from);

        paramsIn.put("time",  String.valueOf((System.currentTimeMillis() - SessionTimes.sessionStartTime) / 1000));
        paramsIn.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - SessionTimes.pushLinkTime) / 1000));

        paramsIn.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.CAMERA_PERMISSIONS)));
        paramsIn.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.AUDIO_PERMISSIONS)));
        paramsIn.put("STRORAGE_CAMERA_AND_AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.STORAGE_CAMERA_AUDIO_PERMISSIONS)));

        BehaviorTracker.getInstance().onKVEvent(AppContext.getContext(), "Zily_MySelfEnterAgoraSuccess", paramsIn);
    }

    /**
     * Carries no channel field, unlike the other two join events.
     */
    public static void reportOtherEnterAgora(int uid, int elapsed, String from) {
        HashMap<String, String> paramsIn = new HashMap<>();
        paramsIn.put("uid", String.valueOf(uid));
        paramsIn.put("elapsed", String.valueOf(elapsed));
        paramsIn.put("from", from);

        paramsIn.put("time",  String.valueOf((System.currentTimeMillis() - SessionTimes.sessionStartTime) / 1000));
        paramsIn.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - SessionTimes.pushLinkTime) / 1000));

        paramsIn.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.CAMERA_PERMISSIONS)));
        paramsIn.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.AUDIO_PERMISSIONS)));
        paramsIn.put("STRORAGE_CAMERA_AND_AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.STORAGE_CAMERA_AUDIO_PERMISSIONS)));

        BehaviorTracker.getInstance().onKVEvent(AppContext.getContext(), "Zily_OtherEnterAgoraSuccess", paramsIn);
    }

    public static void reportGetPushLink() {
        // This must run before fromGet2008time is computed below. Both timestamps are then read
        // within the same call, so that field comes out as "0" unless a full second passes between
        // the two reads.
        SessionTimes.pushLinkTime = System.currentTimeMillis();

        HashMap<String, String> paramsIn = new HashMap<>();
        paramsIn.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.CAMERA_PERMISSIONS)));
        paramsIn.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.AUDIO_PERMISSIONS)));
        paramsIn.put("STRORAGE_CAMERA_AND_AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.STORAGE_CAMERA_AUDIO_PERMISSIONS)));
        paramsIn.put("time",  String.valueOf((System.currentTimeMillis() - SessionTimes.sessionStartTime) / 1000));
        paramsIn.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - SessionTimes.pushLinkTime) / 1000));
        BehaviorTracker.getInstance().onKVEvent(AppContext.getContext(), "Zily_GetPushLinkMessage", paramsIn);
    }

    /**
     * Sent through trackEvent without a context argument and with no permission flags; reason is
     * stored as given.
     */
    public static void reportRejectedLink(String reason) {
        HashMap<String, String> paramsIn = new HashMap<>();
        paramsIn.put("reason", reason);
        paramsIn.put("time",  String.valueOf((System.currentTimeMillis() - SessionTimes.sessionStartTime) / 1000));
        paramsIn.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - SessionTimes.pushLinkTime) / 1000));
        BehaviorTracker.getInstance().trackEvent( "Zily_RejectedForLianM", paramsIn);
    }

    /**
     * Uses trackEvent like reportRejectedLink, but also adds the three permission flags.
     */
    public static void reportLiveActivityDestroy() {
        HashMap<String, String> paramsIn = new HashMap<>();
        paramsIn.put("time",  String.valueOf((System.currentTimeMillis() - SessionTimes.sessionStartTime) / 1000));
        paramsIn.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - SessionTimes.pushLinkTime) / 1000));
        paramsIn.put("CAMERA", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.CAMERA_PERMISSIONS)));
        paramsIn.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.AUDIO_PERMISSIONS)));
        paramsIn.put("STRORAGE_CAMERA_AND_AUDIO",String.valueOf(EasyPermissions.hasPermissions(AppContext.getContext(), PermissionConstants.STORAGE_CAMERA_AUDIO_PERMISSIONS)));
        BehaviorTracker.getInstance().trackEvent( "Zily_get2008LiveActivityOnDestroy", paramsIn);
    }

}
