/*
 * Starts a robot call from an incoming robot-link message. Messages are ignored for six seconds
 * after IRongIMServiceImp.mConnectTime and within six seconds of the last handled one.
 * startRobotCall parses the extra into RobotBean and gives up when no activity is in front, on
 * live, VIP or purchase screens, or on a web page when isRobotZ is false. Otherwise it passes the
 * bean's fields to startLiveFromRobot.
 */
package io.rong.imkit.unuiprovider;

import android.app.Activity;
import android.text.TextUtils;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.RobotTypes;
import com.dallavan.zily.common.ActivityTracker;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import io.rong.imkit.custommessage.RobotBean;
import io.rong.imlib.model.Message;

public class IMRobotLinkProvider extends UnUIProvider<IMRobotLinkMessage> {
  /**
   * Static, so the six-second throttle spans every instance of this provider.
   */
  private static long lastTime;

  @Override
  void getData(IMRobotLinkMessage data) {
    handleRobotLinkMessage(data);
  }

  private void handleRobotLinkMessage(IMRobotLinkMessage data) {
    if (System.currentTimeMillis() - IRongIMServiceImp.mConnectTime < 6000) {
      return;
    }
    if (System.currentTimeMillis() - lastTime < 6000) {
      return;
    }
    lastTime = System.currentTimeMillis();
    startRobotCall(this.message);
  }

  /**
   * Public and static, and it reads the content from the Message argument, so callers can start a
   * call directly without the throttles above; the content must be an IMRobotLinkMessage.
   */
  public static void startRobotCall(Message message) {
    Activity current = ActivityTracker.getInstance().getCurrentActivity();
    if (current == null){
      return;
    }
    String simpleName = current.getClass().getSimpleName();
    IMRobotLinkMessage imRobotLinkMessage = (IMRobotLinkMessage) message.getContent();
    String extra = imRobotLinkMessage.getExtra();
    Gson gson = new Gson();
    RobotBean robotBean = gson.fromJson(extra, RobotBean.class);
    if (robotBean == null) {
      return;
    }
    if (current != null && (simpleName.equals("LiveActivity")
            || simpleName.equals("VipActivity")
            || simpleName.equals("PurchaseActivity")
            || (simpleName.equals("CommonWebPage") && !robotBean.isRobotZ))) {
      return;
    }

    // The global robot types change only when both strings are non-empty; otherwise the earlier
    // values remain.
    if (!TextUtils.isEmpty(robotBean.robotType) && !TextUtils.isEmpty(robotBean.extendType)) {
      RobotTypes.robotType = robotBean.robotType;
      RobotTypes.extendType = robotBean.extendType;
    }
    // isRobotZ forces robotStyleAbVersion to "2", overriding any value from the JSON.
    if (robotBean.isRobotZ) {
      robotBean.robotStyleAbVersion = "2";
    }
    if (robotBean != null) {
      ServiceLocator.getService(IArgoraService.class).startLiveFromRobot(
              AppContextHolder.getContext(),
              message.getSenderUserId(),
              robotBean.privateVideoUrl,
              robotBean.privatePhotoUrl,
              robotBean.rejectNotify,
              robotBean.msgId,
              robotBean.angleUserId,
              robotBean.robotStyleAbVersion
      );
    } else {
      ServiceLocator.getService(IArgoraService.class).startLiveFromRobot(AppContextHolder.getContext(),message.getSenderUserId(), "", "", false, "", "", "");
    }
  }

}
