/*
 * Answers an incoming link request. It logs the arrival, parses the extra into RequestForLianM,
 * and drops requests within two seconds of the last handled one or whose eventTime is 20 seconds
 * or more old. If the foreground activity is named LiveActivity, it tracks an event and refuses
 * the link. Otherwise, after a second two-second per-instance throttle, it starts a live session
 * for the request's uid.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserSessionState;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;

import io.rong.imkit.bean.RequestForLianM;
import io.rong.imkit.custommessage.IMRequestLinkMessage;

import java.util.HashMap;

public class IMRequestLinkMessageProvider extends UnUIProvider<IMRequestLinkMessage> {
  /**
   * Per-instance time of the last started session, separate from the shared UserSessionState
   * timestamp.
   */
  long mlastTime;

  @Override
  void getData(IMRequestLinkMessage data) {
    //接收对方的连麦请求，并且response（响应）对方
    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2007FromIM", null);
    Gson gson = new Gson();
    RequestForLianM requestForLianM = gson.fromJson(data.getExtra(), RequestForLianM.class);
    if (System.currentTimeMillis() - UserSessionState.lastLinkRequestTime < 2000) {
      return;
    }
    // For example, eventTime 100000 and a current time of 120000 give 20000 ms, which is not below
    // the limit, so the request is ignored as stale.
    if (System.currentTimeMillis() - requestForLianM.eventTime >= 20000) {
      return;
    }
    // The shared timestamp is set before the activity check, so a refused request also starts the
    // two-second window.
    UserSessionState.lastLinkRequestTime = System.currentTimeMillis();
    Activity current = ActivityTracker.getInstance().getCurrentActivity();
    if (current != null && current.getClass().getSimpleName().equals("LiveActivity")) {
      HashMap<String, String> value = new HashMap<>();
      value.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
      value.put("nowUId", requestForLianM.uid);
      BehaviorTracker.getInstance().trackEvent("Zily_Get2007IsLiveActivity", value);
      //直接拒绝
      ServiceLocator.getService(IArgoraService.class).refuseLink(requestForLianM.userId, requestForLianM.appId);
      return;
    }
    if (System.currentTimeMillis() - mlastTime < 2000) {
      return;
    }
    mlastTime = System.currentTimeMillis();
    ServiceLocator.getService(IArgoraService.class).startLiveFromLianMai(AppContextHolder.getContext(), requestForLianM.uid);
  }

}
