/*
 * Checks the app's message socket end to end: a login, socket auth through ConnectionManager, and
 * then messages that SocketServer pushes, which arrive on EventBus as EventBusBaseData events
 * keyed by type and as SocketStatus changes. The test instance subscribes to EventBus before each
 * test. It records the last payload for each key and every status in order, and the idleUntil
 * waits poll these records. SocketServer runs for the whole class, and after each test the socket
 * service is disconnected so that the next test authenticates from the start.
 */
package com.dallavan.zily.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.message.ISocketService;
import com.dallavan.service.message.SocketStatus;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.login.LoginActivity;
import com.dallavan.zily.zily.start.ConnectionManager;
import com.dallavan.zily.zily.start.NetWorkStateReceiver;
import com.google.gson.JsonParser;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.api.ApiClient;
import io.agora.openlive.data.LinkRequestAo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.socket.SocketServer;

/** The message socket against the socket and backend stand-ins. */
public class MessageSocketTest extends AppTestSupport {
  /**
   * Keeps the last payload for each event key, so a later event with the same key overwrites an
   * earlier one.
   */
  private final Map<String, Map<String, String>> events = new HashMap<>();
  /**
   * Every socket status received, in arrival order, with duplicates kept.
   */
  private final List<Integer> states = new ArrayList<>();

  @BeforeClass
  public static void socketServer() {
    SocketServer.start();
  }

  /** Other tests' users are not checked against this server. */
  @AfterClass
  public static void stopSocket() {
    SocketServer.stop();
  }

  @Before
  public void register() {
    // Registration is done per test because JUnit creates a new instance for each test; without it
    // neither record would fill.
    EventBus.getDefault().register(this);
  }

  @After
  public void tearDown() {
    // Disconnecting the shared socket service keeps one test's connection from carrying on into
    // the next test.
    ServiceLocator.getService(ISocketService.class).disConnect();
  }

  @Subscribe
  public void onEvent(EventBusBaseData e) {
    events.put(e.KEY, e.map);
  }

  @Subscribe
  public void onState(SocketStatus s) {
    states.add(s.status);
  }

  /** Logs in through MineApi and connects, as LoginActivity's success path does; the user's id once the server accepted it. */
  private String loginAndConnect() throws Exception {
    String user = login().userInfo.userId;
    ConnectionManager.getInstance().initThenAuthSocket();
    // Waits until SocketServer lists the user as online, that is, until auth was accepted, before
    // any push is sent.
    idleUntil(() -> SocketServer.online(user));
    return user;
  }

  private static void push(String user, String type, String json) {
    // The assert makes a push that reports zero fail here, instead of showing up later as a
    // timeout in idleUntil.
    assertTrue(SocketServer.push(user, type, JsonParser.parseString(json).getAsJsonObject()) > 0);
  }

  @Test
  public void pushesAfterLoginReachTheScreensAsEvents() throws Exception {
    String user = loginAndConnect();
    push(user, "AcceptedForLianM", "{cname:'zily_1',token:'t1',uid:200001,otherUid:'1001',userId:'a1001'}");
    push(user, "RejectedForLianM", "{linkUserId:'a1002',reason:2}");
    push(user, "ExitChannelMessage", "{cname:'zily_1'}");
    push(user, "AccountBalanceChanged", "{userGod:999999}");
    push(user, "SpecialEffectGift", "{goodsId:3,goodsNum:2,goodsName:'rose',senderUserId:'a1001'}");
    push(user, "AnchorStatus", "{userId:'a1001',appId:'10001',status:'1',id:'1001'}");
    // The anchor status message is pushed last, so its event is taken as the sign that the earlier
    // pushes were handled.
    idleUntil(() -> events.containsKey(EventBusBaseData.anchorStatusUpdate));
    assertEquals("t1", events.get(EventBusBaseData.LINKEVENT2008).get("token"));
    assertEquals("1001", events.get(EventBusBaseData.LINKEVENT2008).get("otherUid"));
    assertEquals("2", events.get(EventBusBaseData.RejectedForLianM2006).get("reason"));
    assertEquals("zily_1", events.get(EventBusBaseData.ExitChannelMessage2005).get("cname"));
    assertTrue(events.containsKey(EventBusBaseData.getBeanChange));
    assertTrue(events.containsKey(EventBusBaseData.AccountBalanceChanged));
    // The balance push also changes the stored user's gold, not only the event it posts.
    assertEquals(999999, UserStorage.getRegisterBean(app).userInfo.gold);
    assertEquals("rose", events.get(EventBusBaseData.SpecialEffectGift).get("giftName"));
    assertEquals("1", events.get(EventBusBaseData.anchorStatusUpdate).get("status"));
  }

  @Test
  public void lostConnectionIsReportedAndTheNetworkComingBackReconnects() throws Exception {
    String user = loginAndConnect();
    // The first connected status is awaited and then cleared, so the wait that follows sees only
    // statuses caused by the drop.
    idleUntil(() -> states.contains(SocketStatus.STATUS_CODE_10001));
    states.clear();
    SocketServer.drop(user);
    idleUntil(() -> states.contains(SocketStatus.STATUS_CODE_10002));
    assertFalse(SocketServer.online(user));
    // The receiver is called directly with a connectivity change, as the system would deliver it
    // when the network returns, and it must reconnect the socket.
    new NetWorkStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    idleUntil(() -> SocketServer.online(user));
    // A push after the reconnect shows the new connection is authenticated and delivering, not
    // merely open.
    push(user, "AccountBalanceInsufficient", "{}");
    idleUntil(() -> events.containsKey(EventBusBaseData.AccountBalanceInsufficient));
  }

  @Test
  public void linkRequestFromAnAnchorOpensTheIncomingCall() throws Exception {
    String user = loginAndConnect();
    LinkRequestAo ao = new LinkRequestAo();
    ao.userId = "a1001";
    ao.linkUserId = user;
    // The link request is made through ApiClient with the logged-in user as its target; the empty
    // callback leaves opening LiveActivity to the app's own handling.
    ApiClient.requestLink(ao, new RetrofitCallback<Object>() {
      @Override
      public void onSuccess(Object data) {
      }
    });
    Intent[] live = new Intent[1];
    idleUntil(() -> (live[0] = startedLive()) != null);
    assertEquals("FromLianMai", live[0].getStringExtra("from"));
    assertEquals("1001", live[0].getStringExtra("ohterVsId"));
  }

  private Intent startedLive() {
    // Drains the started intents in order and skips any that are not LiveActivity; the skipped
    // intents are consumed and lost.
    for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
      if (LiveActivity.class.getName().equals(i.getComponent().getClassName())) return i;
    }
    return null;
  }

  @Test
  public void refusedAuthLogsTheUserOut() throws Exception {
    loginAndConnect();
    RegisterBean bean = UserStorage.getRegisterBean(app);
    // Storing a different token means the next socket auth presents a token the server did not
    // issue for this login.
    bean.token = "replaced-by-a-later-login";
    UserStorage.saveRegisterBean(app, bean);
    ConnectionManager.getInstance().initThenAuthSocket();
    idleUntil(() -> !UserStorage.isLoggedIn(app));
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void pushOfAnUnknownTypeIsDroppedAndTheNextStillArrives() throws Exception {
    String user = loginAndConnect();
    // An unknown type comes first and a known one second; the known one must still arrive, and the
    // drop must not be reported as a lost connection.
    push(user, "NoSuchMessage", "{cname:'x'}");
    push(user, "ExitChannelMessage", "{cname:'zily_2'}");
    idleUntil(() -> events.containsKey(EventBusBaseData.ExitChannelMessage2005));
    assertEquals("zily_2", events.get(EventBusBaseData.ExitChannelMessage2005).get("cname"));
    assertFalse(states.contains(SocketStatus.STATUS_CODE_10002));
  }
}
