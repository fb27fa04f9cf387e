/*
 * Forwards a room-exit notice. It logs the arrival, parses the extra into ExitChannelMessage, and
 * drops the message if one was handled less than three seconds earlier, per the shared
 * UserSessionState.lastExitTime. Otherwise it posts an ExitChannelMessage2005 event carrying only
 * the channel name under "cname".
 */
package io.rong.imkit.unuiprovider;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserSessionState;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;

import io.rong.imkit.bean.ExitChannelMessage;
import io.rong.imkit.custommessage.IMExitRoomMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMExitRoomMessageProvider extends UnUIProvider<IMExitRoomMessage> {
  @Override
  void getData(IMExitRoomMessage data) {
    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "message2005FromIM", null);
    Gson gson = new Gson();
    // Parsing runs before the throttle check, so every arriving message is parsed, even one that
    // is then discarded.
    ExitChannelMessage exitChannelMessage = gson.fromJson(data.getExtra(), ExitChannelMessage.class);
    if (System.currentTimeMillis() - UserSessionState.lastExitTime < 3000) {
      return;
    }
    UserSessionState.lastExitTime = System.currentTimeMillis();
    //推送通知另一方退出房间
    EventBusBaseData quaPushData = new EventBusBaseData();
    quaPushData.KEY = EventBusBaseData.ExitChannelMessage2005;
    quaPushData.map = new HashMap<>();
    quaPushData.map.put("cname", exitChannelMessage.getCname());
    EventBus.getDefault().post(quaPushData);
  }

}
