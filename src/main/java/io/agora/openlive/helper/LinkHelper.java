package io.agora.openlive.helper;

import android.app.Activity;

import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.api.ApiClient;
import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.RobotAo;

import java.util.HashMap;

public class LinkHelper {

    /**
     * Accepts a link request from linkUserId; the outcome goes only to analytics, with no UI
     * feedback.
     */
    public static void acceptLink(final String linkUserId, final String linkAppId) {
        final LinkRequestAo ao = new LinkRequestAo();
        // Requires a stored registered user with userInfo; every method here reads it the same
        // way.
        final UserInfoBean loginBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        ao.linkAppId = linkAppId;
        ao.userId = loginBean.userId;
        // Only acceptLink sets appId from the login; the other requests leave it as constructed.
        ao.appId = loginBean.appId;
        ao.linkUserId = linkUserId;

        // Logged before the call, so attempts can be compared with the success and failure events.
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_LiveActivity_acceptLinkrequest", null);
        ApiClient.acceptLink(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_LiveActivity_acceptLinkrequestsuccess", null);
            }
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                HashMap<String,String> params = new HashMap<>();
                params.put("errorCode",String.valueOf(code));
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_LiveActivity_acceptLinkrequestfail", params);
            }
        });
    }

    /**
     * Sends a link request to targetId; from and hadFreeLink are used only for analytics, not in
     * the request.
     */
    public static void requestLink(final String targetId, final String linkAppId, final String from, final boolean hadFreeLink) {
        final LinkRequestAo ao = new LinkRequestAo();
        final UserInfoBean loginBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        ao.linkAppId =linkAppId;
        ao.userId = loginBean.userId;
        ao.linkUserId = targetId;
        // The same from, linkUserId and hadFreeLink keys go into the request, success and failure
        // events, and must stay identical across the three.
        HashMap<String,String> params = new HashMap<>();
        params.put("from",from);
        params.put("linkUserId",targetId);
        params.put("hadFreeLink",String.valueOf(hadFreeLink));

        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_LiveActivityRequestLink",params);

        ApiClient.requestLink(ao, new RetrofitCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                HashMap<String,String> params = new HashMap<>();
                params.put("from",from);
                params.put("linkUserId",targetId);
                params.put("hadFreeLink",String.valueOf(hadFreeLink));
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_LiveActivityRequestLinkSuccess",params);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Read on error; only a LiveActivity in front is closed below.
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                HashMap<String,String> params = new HashMap<>();
                params.put("errorCode",String.valueOf(code));
                params.put("errorMessage",msg);
                params.put("from",from);
                params.put("linkUserId",targetId);
                params.put("hadFreeLink",String.valueOf(hadFreeLink));
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),"Zily_LiveActivityRequestLinkFail",params);

                // For these server codes the live screen closes and the server message is shown;
                // any other code is only logged.
                switch (code) {
                    case 3002079:
                    case 30090002:
                    case 30090006:
                    case 30090015:
                        // If another screen is in front, nothing closes and no toast appears.
                        if (activity instanceof LiveActivity) {
                            activity.finish();
                            ToastUtils.show(msg);
                        }
                    break;
                }

            }

        });
    }

    /**
     * Fire-and-forget: success does nothing and errors go to RetrofitCallback's default onError.
     */
    public static void refuseLink(final String linkUserId, final String linkAppId) {
        final LinkRequestAo ao = new LinkRequestAo();
        final UserInfoBean loginBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        ao.linkAppId = linkAppId;
        ao.userId = loginBean.userId;
        ao.linkUserId = linkUserId;
        ApiClient.refuseLink(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

        });
    }

    /**
     * Same pattern as refuseLink: no local state changes on success or failure.
     */
    public static void endLink(final String linkUserId, final String linkAppId) {
        final LinkRequestAo ao = new LinkRequestAo();
        final UserInfoBean loginBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        ao.linkAppId = linkAppId;
        ao.userId = loginBean.userId;
        ao.linkUserId = linkUserId;

        ApiClient.endLink(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

        });
    }

    //绑定机器人
    public static void bindRobot(String robotUserId, String robotAppId) {
        // Binds robotUserId to the logged-in user; both app ids are taken from loginBean.
        RobotAo robotAo = new RobotAo();
        final UserInfoBean loginBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        robotAo.appId = loginBean.appId;
        robotAo.userId = loginBean.userId;
        robotAo.robotAppId = loginBean.appId;
        robotAo.robotUserId = robotUserId;
        ApiClient.bindRobot(robotAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }
        });
    }


    /**
     * Reports a channel event, with personNum sent as eventType text, e.g. 2 becomes "2".
     */
    public static void reportCallback(final String cName, String eventUid, int personNum) {
        final UserInfoBean loginBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        // roomType keeps its default "0" for every report.
        final AppCallBackAo ao = new AppCallBackAo();
        ao.userId = loginBean.userId;
        ao.cname = cName;
        ao.uid = eventUid;
        ao.eventType = String.valueOf(personNum);
        ApiClient.appCallBack(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

            }

        });
    }
}
