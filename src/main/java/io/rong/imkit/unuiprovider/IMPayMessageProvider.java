/*
 * Reacts to a payment message by parsing its JSON extra into PayBean and logging purchase
 * analytics. A VIP purchase refreshes account details, logs success events with attribution from
 * the static PayConstants fields, posts BecameVIP, shows a congratulation dialog, and clears those
 * fields. If UserStorage does not yet report VIP, it also stores the purchase time and schedules
 * two delayed RobotStateUpDate events. Any other purchase posts RobotStateUpDate at once and
 * refreshes account details with false. Both branches end with an all-payments event.
 */
package io.rong.imkit.unuiprovider;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import io.rong.imkit.bean.PayBean;
import io.rong.imkit.custommessage.IMPayMessage;
import io.rong.imkit.dialog.CongratulationsDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IMPayMessageProvider extends UnUIProvider<IMPayMessage> {

  /**
   * The handler is bound to the main looper, so the dialog and the delayed events run on the UI
   * thread whichever thread delivers the message.
   */
  Handler handler = new Handler(Looper.getMainLooper());

  @Override
  void getData(IMPayMessage data) {
    // The content is taken from the inherited message field rather than the parameter, so that
    // field's content must be an IMPayMessage or the cast throws.
    IMPayMessage imPayMessage = (IMPayMessage) this.message.getContent();
    sendPayBehavior(imPayMessage);

  }

  private void sendPayBehavior(IMPayMessage payMessage) {
    String extra = payMessage.getExtra();
    Gson gson = new Gson();
    PayBean payBean = gson.fromJson(extra, PayBean.class);
    logSubscribeEvent(payBean);
  }

  public void logSubscribeEvent(PayBean payBean) {
    String orderId = payBean.orderId;
    String currency = payBean.currency;
    double price = payBean.amount;
    Bundle bundle = new Bundle();
    // A missing currency or the literal text "null" falls back to "INR", so every event and map
    // below carries a currency.
    if (TextUtils.isEmpty(currency) || "null".equals(currency)) {
      currency = "INR";
    }
    bundle.putString("fb_order_id", orderId);
    bundle.putString("fb_currency", currency);
    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "fb_mobile_purchase", price, bundle);
    HashMap<String, String> map = new HashMap<>();
    map.put("currency", currency);
    map.put("price", String.valueOf(price));
    map.put("orderId", orderId);
    if (payBean.isVip()) {
      // The timestamp and the delayed updates happen only when UserStorage does not report VIP at
      // this point; an existing VIP skips them.
      if (!UserStorage.isVip()) {
        PrefUtils.putString(AppContextHolder.getContext(), PrefKeys.buyVipTime, String.valueOf(System.currentTimeMillis()));
        // The first update fires after 16000 * 5 + 15000 = 95000 ms. It then schedules the second
        // 124000 ms later, about 219000 ms after this call.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            EventBusBaseData robotStateUpDate = new EventBusBaseData();
            robotStateUpDate.KEY = EventBusBaseData.RobotStateUpDate;
            EventBus.getDefault().post(robotStateUpDate);
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                EventBusBaseData robotStateUpDate = new EventBusBaseData();
                robotStateUpDate.KEY = EventBusBaseData.RobotStateUpDate;
                EventBus.getDefault().post(robotStateUpDate);
              }
            }, 124000);
          }
        }, 16000 * 5 + 15000);
      }
      ServiceLocator.getService(Zily_Service.class).getAccountDetial(true);
      BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_pay_vip_success", map);
      HashMap<String, String> detialMap = new HashMap<>();
      detialMap.put("currency", currency);
      detialMap.put("price", String.valueOf(price));
      detialMap.put("orderId", orderId);
      if (!TextUtils.isEmpty(PayConstants.payFrom)) {
        detialMap.put("payFrom", PayConstants.payFrom);
      }
      if (!TextUtils.isEmpty(PayConstants.robotNickName)) {
        detialMap.put("robotNickName", PayConstants.robotNickName);
      }
      if (!TextUtils.isEmpty(PayConstants.robotUid)) {
        detialMap.put("robotUid", PayConstants.robotUid);
      }
      BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_pay_vip_success_hadUserInfo", detialMap);
      EventBusBaseData quaPushData = new EventBusBaseData();
      quaPushData.KEY = EventBusBaseData.BecameVIP;
      EventBus.getDefault().post(quaPushData);
      // Any exception thrown while creating or showing the dialog is caught and ignored inside the
      // posted task.
      handler.post(new Runnable() {
        @Override
        public void run() {
          try {
            CongratulationsDialog congratulationsDialog = new CongratulationsDialog(ActivityTracker.getInstance().getCurrentActivity());
            congratulationsDialog.show();
          } catch (Exception e) {
          }
        }
      });
      // The attribution fields are reset after they are logged, so a later purchase does not reuse
      // this one's payFrom or robot values.
      PayConstants.robotNickName = "";
      PayConstants.robotUid = "";
      PayConstants.payFrom = "";
    } else {
      EventBusBaseData quaPushData = new EventBusBaseData();
      quaPushData.KEY = EventBusBaseData.RobotStateUpDate;
      EventBus.getDefault().post(quaPushData);
      ServiceLocator.getService(Zily_Service.class).getAccountDetial(false);
      BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_pay_diamond_success", map);
    }
    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "MetU_all_pay", map);
  }

}
