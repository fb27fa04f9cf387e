/*
 * Turns an accepted-link message into an EventBus event. It logs the arrival, drops repeats using
 * the shared UserSessionState.lastAcceptTime, and parses the JSON extra with Gson into
 * AcceptedForLianM. It then posts an EventBusBaseData keyed LINKEVENT2008 whose map carries the
 * call details as strings. When the foreground activity is not named LiveActivity, it also tracks
 * an extra event pairing the last live peer id with the new uid.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserSessionState;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;

import io.rong.imkit.bean.AcceptedForLianM;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMAcceptLinkProvider extends UnUIProvider<IMAcceptLinkMessage> {

  @Override
  void getData(IMAcceptLinkMessage data) {
    // The arrival event is logged before the throttle check, so it also counts messages that are
    // then dropped.
    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2008FromIM", null);
    Gson gson = new Gson();
    //接收对方发送的连麦
    if (System.currentTimeMillis() - UserSessionState.lastAcceptTime < 3000) {
      return;
    }
    // The timestamp is updated before parsing, so a message that fails to parse still opens a new
    // three-second window.
    UserSessionState.lastAcceptTime = System.currentTimeMillis();
    AcceptedForLianM acceptedForLianM = gson.fromJson(data.getExtra(), AcceptedForLianM.class);
    EventBusBaseData quaPushData = new EventBusBaseData();
    quaPushData.KEY = EventBusBaseData.LINKEVENT2008;
    quaPushData.map = new HashMap<>();
    Activity current = ActivityTracker.getInstance().getCurrentActivity();
    // Only the simple class name is compared, so any activity class named LiveActivity matches. A
    // null current activity skips the tracking but not the event post.
    if (current != null && !TextUtils.equals(current.getClass().getSimpleName(), "LiveActivity")) {
      HashMap<String, String> value = new HashMap<>();
      value.put("lastLiveUId", UserSessionState.lastLivePeerVsId);
      value.put("nowUId", String.valueOf(acceptedForLianM.getUid()));
      BehaviorTracker.getInstance().trackEvent("get2008IsNotAtLiveActivity", value);
    }
    quaPushData.map.put("channel", acceptedForLianM.getCname());
    quaPushData.map.put("token", acceptedForLianM.getToken());
    quaPushData.map.put("uid", String.valueOf(acceptedForLianM.getUid()));
    quaPushData.map.put("appId", acceptedForLianM.getAppId());
    quaPushData.map.put("headImg", acceptedForLianM.getHeadImg());
    quaPushData.map.put("nickname", acceptedForLianM.getNickname());
    quaPushData.map.put("uid", String.valueOf(acceptedForLianM.getUid()));
    quaPushData.map.put("userId", acceptedForLianM.getUserId());
    quaPushData.map.put("age", String.valueOf(acceptedForLianM.getAge()));
    quaPushData.map.put("otherUid", acceptedForLianM.otherUid);
    EventBus.getDefault().post(quaPushData);
  }

}
