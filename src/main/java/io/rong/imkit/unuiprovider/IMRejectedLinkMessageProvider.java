/*
 * Handles a message rejecting a link. It logs the arrival and parses the extra into
 * RejectedForLianM. It ignores the message if the last handled rejection, stored in the shared
 * UserSessionState.lastRejectTime, was under three seconds earlier. Otherwise it posts a
 * RejectedForLianM2006 event with linkUserId and reason as strings.
 */
package io.rong.imkit.unuiprovider;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserSessionState;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;

import io.rong.imkit.bean.RejectedForLianM;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMRejectedLinkMessageProvider extends UnUIProvider<IMRejectedLinkMessage> {

  @Override
  void getData(IMRejectedLinkMessage data) {
    //推送匹配的另一个用户拒绝连接
    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2006FromIM", null);
    Gson gson = new Gson();
    RejectedForLianM rejectedForLianM = gson.fromJson(data.getExtra(), RejectedForLianM.class);
    // With the last handled rejection at t=5000, one at t=7500 differs by 2500 and is dropped. One
    // at t=8000 differs by exactly 3000 and passes.
    if (System.currentTimeMillis() - UserSessionState.lastRejectTime < 3000) {
      return;
    }
    UserSessionState.lastRejectTime = System.currentTimeMillis();
    EventBusBaseData quaPushData = new EventBusBaseData();
    quaPushData.KEY = EventBusBaseData.RejectedForLianM2006;
    quaPushData.map = new HashMap<>();
    quaPushData.map.put("linkUserId", rejectedForLianM.getLinkUserId());
    quaPushData.map.put("reason", String.valueOf(rejectedForLianM.getReason()));
    EventBus.getDefault().post(quaPushData);
  }

}
