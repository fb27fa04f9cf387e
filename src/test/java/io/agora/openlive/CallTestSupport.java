package io.agora.openlive;

import static com.dallavan.zily.AppTestSupport.idleUntil;

import android.Manifest;
import android.app.Application;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.mine.MineTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.rtc.RtcChannels;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.backend.BackendServer;

/** Call tests' setup: a logged-in user, the anchor a1001 (vsId 1001) played by the test, pushes, the RTC engine. */
final class CallTestSupport {
  static final String ANCHOR = "a1001", ANCHOR_VSID = "1001";
  private static final Map<String, List<JsonObject>> PUSHES = new HashMap<>();

  private CallTestSupport() {
  }

  /** A fresh user; media plays (10 s long), camera and microphone granted, no channel joined. */
  static RegisterBean user() throws Exception {
    BackendServer.reset();
    PUSHES.clear();
    RtcChannels.reset();
    engine().leaveChannel();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    Application app = RuntimeEnvironment.getApplication();
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    return MineTestSupport.login();
  }

  /** The user is a payer with gold diamonds, on the backend and in the stored login. */
  static void payer(RegisterBean user, long gold) {
    MineTestSupport.payer(user, gold);
    user.userInfo.gold = gold;
    UserStorage.saveRegisterBean(RuntimeEnvironment.getApplication(), user);
    AccountDetail detail = new AccountDetail();
    detail.payStatus = 1;
    detail.gold = gold;
    UserStorage.saveAccountDetail(RuntimeEnvironment.getApplication(), detail);
  }

  static IArgoraService argora() {
    return ServiceLocator.getService(IArgoraService.class);
  }

  static RtcEngine engine() {
    return ((IArgoraServiceImp) argora()).rtcEngine();
  }

  /** The anchor answers a link of the user's: ApiClient.acceptLink / refuseLink / requestLink as a1001. */
  static void asAnchor(BiConsumer<LinkRequestAo, RetrofitCallback<Object>> op, String userId) throws Exception {
    LinkRequestAo ao = new LinkRequestAo();
    ao.userId = ANCHOR;
    ao.linkUserId = userId;
    AtomicBoolean done = new AtomicBoolean();
    op.accept(ao, new RetrofitCallback<Object>() {
      @Override
      public void onSuccess(Object data) {
        done.set(true);
      }
    });
    idleUntil(done::get);
  }

  /** Whether the backend has pushed a message of that type to userId so far. */
  static JsonObject pushed(String userId, String type) {
    PUSHES.computeIfAbsent(userId, k -> new ArrayList<>()).addAll(BackendServer.drainOutbox(userId));
    for (JsonObject p : PUSHES.get(userId)) if (type.equals(p.get("type").getAsString())) return p;
    return null;
  }

  static JsonObject push(String userId, String type) throws Exception {
    idleUntil(() -> pushed(userId, type) != null);
    return pushed(userId, type);
  }

  /** Posts an event as MessageReceiver does for a push (LINKEVENT2008 carries the AcceptedForLianM fields). */
  static void post(String key, String... keyValues) {
    EventBusBaseData data = new EventBusBaseData();
    data.KEY = key;
    data.map = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) data.map.put(keyValues[i], keyValues[i + 1]);
    EventBus.getDefault().post(data);
  }

  static void post2008(JsonObject accepted) {
    EventBusBaseData data = new EventBusBaseData();
    data.KEY = EventBusBaseData.LINKEVENT2008;
    data.map = new HashMap<>();
    for (Map.Entry<String, JsonElement> e : accepted.entrySet()) {
      if (!e.getValue().isJsonNull()) data.map.put("cname".equals(e.getKey()) ? "channel" : e.getKey(), e.getValue().getAsString());
    }
    EventBus.getDefault().post(data);
  }
}
