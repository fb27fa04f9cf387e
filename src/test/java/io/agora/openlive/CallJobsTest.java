package io.agora.openlive;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static io.agora.openlive.CallTestSupport.ANCHOR;
import static io.agora.openlive.CallTestSupport.ANCHOR_VSID;
import static io.agora.openlive.CallTestSupport.argora;
import static io.agora.openlive.CallTestSupport.asAnchor;
import static io.agora.openlive.CallTestSupport.engine;
import static io.agora.openlive.CallTestSupport.payer;
import static io.agora.openlive.CallTestSupport.post;
import static io.agora.openlive.CallTestSupport.post2008;
import static io.agora.openlive.CallTestSupport.push;
import static io.agora.openlive.CallTestSupport.pushed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.dialog.DiamondsDialog;
import com.dallavan.zily.zily.mine.MineTestSupport;
import com.dallavan.zily.zily.widget.OfflineGuideView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.activities.LiveBActivity;
import io.agora.openlive.api.ApiClient;
import io.agora.rtc.RtcChannels;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendState;

/** Jobs 25-29 and 54: calls from IArgoraService into LiveActivity on the backend and RTC stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
  private RegisterBean me;
  private ActivityController<LiveActivity> call;
  private final List<ActivityController<?>> opened = new ArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  @Before
  public void setUp() throws Exception {
    me = CallTestSupport.user();
  }

  /** Closes what a test opened, as the system would (finish, then destroy: EventBus and engine listeners go). */
  @After
  public void tearDown() {
    if (call != null) call.get().backPressed = true;
    for (ActivityController<?> c : opened) {
      c.get().finish();
      c.pause().stop().destroy();
    }
  }

  private AppCompatActivity host() {
    return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  private LiveActivity open(Intent intent) {
    call = Robolectric.buildActivity(LiveActivity.class, intent).setup();
    opened.add(call);
    return call.get();
  }

  private void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** From an anchor's call button: the pre-call check, LiveActivity, the link request reaching the anchor. */
  private LiveActivity callAnchor() throws Exception {
    AppCompatActivity host = host();
    argora().CheckBeforeLianMai(host, ANCHOR_VSID, "FromPerson");
    ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
    idleUntil(() -> started[0] != null || (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
    assertEquals(100, started[0].requestCode);
    LiveActivity live = open(started[0].intent);
    push(ANCHOR, "RequestForLianM");
    return live;
  }

  /** The anchor accepts, the 2008 push arrives, both sides are in the RTC channel. */
  private String connect(LiveActivity live) throws Exception {
    asAnchor(ApiClient::acceptLink, me.userInfo.userId);
    JsonObject accepted = push(me.userInfo.userId, "AcceptedForLianM");
    post2008(accepted);
    String channel = accepted.get("cname").getAsString();
    RtcChannels.join(channel, Integer.parseInt(ANCHOR_VSID));
    ViewGroup remote = live.findViewById(AppResourceIds.ViewIds.fragmentLayout);
    idleUntil(() -> remote.getChildCount() == 1);
    assertTrue(remote.getChildAt(0) instanceof SurfaceView);
    return channel;
  }

  @Test
  public void outgoingCallJoinsWhenTheAnchorAcceptsAndHangsUp() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    String channel = connect(live);
    assertEquals(2, RtcChannels.users(channel).size());
    assertEquals(View.VISIBLE, live.findViewById(AppResourceIds.ViewIds.iv_gift).getVisibility());
    MineTestSupport.click(live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_cut_center));
    assertTrue(live.isFinishing());
    push(ANCHOR, "ExitChannelMessage");
    call.pause().stop().destroy();
    opened.clear();
    idle();
    assertEquals(1, RtcChannels.users(channel).size());
  }

  @Test
  public void notEnoughGoldBeforeTheCallOpensTheDiamondsDialog() throws Exception {
    BackendState.user(me.userInfo.userId).addProperty("freeVideo", 0);
    argora().CheckBeforeLianMai(host(), ANCHOR_VSID, "FromPerson");
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
    assertNull(pushed(ANCHOR, "RequestForLianM"));
  }

  @Test
  public void unpaidUserInTheCallGetsTheCoinCheckAndNoLink() throws Exception {
    AppCompatActivity host = host();
    argora().goLiveActivity(host, ANCHOR_VSID, "FromPerson");
    LiveActivity live = open(shadowOf(host).getNextStartedActivity());
    View status = live.findViewById(AppResourceIds.ViewIds.tv_content);
    idleUntil(() -> status.getVisibility() == View.VISIBLE);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
    assertNull(pushed(ANCHOR, "RequestForLianM"));
  }

  @Test
  public void anchorRejectingTheCallClosesIt() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    asAnchor(ApiClient::refuseLink, me.userInfo.userId);
    JsonObject rejected = push(me.userInfo.userId, "RejectedForLianM");
    post(EventBusBaseData.RejectedForLianM2006, "linkUserId", rejected.get("linkUserId").getAsString(), "reason",
        rejected.get("reason").getAsString());
    assertTrue(live.isFinishing());
    assertEquals(live.getString(AppResourceIds.Strings.str_call_declined), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void unansweredCallEndsTheLinkAfterSixtySeconds() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    assertTrue(live.isFinishing());
    push(ANCHOR, "ExitChannelMessage");
  }

  @Test
  public void incomingLinkIsAcceptedAndItsEventsReachTheCall() throws Exception {
    payer(me, 1000);
    asAnchor(ApiClient::requestLink, me.userInfo.userId);
    JsonObject request = push(me.userInfo.userId, "RequestForLianM");
    argora().startLiveFromLianMai(RuntimeEnvironment.getApplication(), request.get("uid").getAsString());
    LiveActivity live = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    View accept = live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_accept);
    idleUntil(() -> accept.getVisibility() == View.VISIBLE);
    MineTestSupport.click(accept);
    JsonObject accepted = push(me.userInfo.userId, "AcceptedForLianM");
    post2008(accepted);
    idleUntil(() -> engine().channel != null);
    String channel = accepted.get("cname").getAsString();
    assertEquals(channel, engine().channel);

    post(EventBusBaseData.SpecialEffectGift, "sendUserId", ANCHOR, "sendUserName", "Asha", "giftId", "1",
        "giftCuont", "1", "giftName", "Rose", "dnickname", me.userInfo.nickname);
    assertEquals(View.VISIBLE, live.findViewById(AppResourceIds.ViewIds.giftView).getVisibility());
    post(EventBusBaseData.AccountBalanceInsufficient);
    assertEquals(View.VISIBLE, live.findViewById(AppResourceIds.ViewIds.tv_content2).getVisibility());
    post(EventBusBaseData.AccountBalanceChanged);
    assertEquals(View.GONE, live.findViewById(AppResourceIds.ViewIds.tv_content2).getVisibility());
    post(EventBusBaseData.ExitChannelMessage2005, "cname", channel);
    assertTrue(live.isFinishing());
  }

  @Test
  public void declinedIncomingLinkIsRefusedToTheAnchor() throws Exception {
    asAnchor(ApiClient::requestLink, me.userInfo.userId);
    argora().startLiveFromLianMai(RuntimeEnvironment.getApplication(), ANCHOR_VSID);
    LiveActivity live = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    View decline = live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_cut);
    idleUntil(() -> decline.getVisibility() == View.VISIBLE);
    MineTestSupport.click(decline);
    assertTrue(live.isFinishing());
    assertEquals(me.userInfo.userId, push(ANCHOR, "RejectedForLianM").get("linkUserId").getAsString());
  }

  @Test
  public void robotCallPlaysItsVideoUntilThePreviewRunsOut() throws Exception {
    String video = System.getProperty("zily.storage") + "media/a1001/video.mp4";
    argora().startLiveFromRobot(RuntimeEnvironment.getApplication(), ANCHOR_VSID, video, "", false, "m1", "k", "2");
    LiveActivity live = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    View accept = live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_accept);
    idleUntil(() -> accept.getVisibility() == View.VISIBLE);
    MineTestSupport.click(accept);
    Intent robot = shadowOf(live).getNextStartedActivity();
    assertEquals(LiveBActivity.class.getName(), robot.getComponent().getClassName());
    ActivityController<LiveBActivity> robotCall = Robolectric.buildActivity(LiveBActivity.class, robot).setup();
    opened.add(robotCall);
    LiveBActivity screen = robotCall.get();
    idle();
    assertEquals(1, ((ViewGroup) screen.findViewById(R.id.video_parent)).getChildCount());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
    assertEquals("0s", ((TextView) screen.findViewById(R.id.tv_timetotal)).getText().toString());
    assertTrue(ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
  }

  @Test
  public void beautyPopupSetsTheEngineBeautyOptions() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    Method open = live.liveRoom.getClass().getDeclaredMethod("showBeautyPopup");
    open.setAccessible(true);
    open.invoke(live.liveRoom);
    View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    View bar = panel.findViewById(R.id.beauty_lightening);
    bar.layout(0, 0, 215, 32);
    long now = SystemClock.uptimeMillis();
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 107.5f, 10, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 107.5f, 10, 0));
    assertTrue(engine().beautyEnabled);
    assertEquals(0.5f, engine().beautyOptions.lighteningLevel, 0.01f);
  }

  @Test
  public void ratingAfterTheCallReachesTheBackend() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    connect(live);
    Method rate = LiveActivity.class.getDeclaredMethod("showAppraisalDialog");
    rate.setAccessible(true);
    rate.invoke(live);
    Dialog dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.checkbox2).performClick();
    MineTestSupport.click(dialog.findViewById(R.id.tv_submit));
    idleUntil(() -> BackendState.user(ANCHOR).has("appraisals"));
    assertEquals(3, BackendState.user(ANCHOR).getAsJsonArray("appraisals").get(0).getAsJsonObject().get("score").getAsInt());
  }

  @Test
  public void busyAnchorOffersTheOfflineGuide() throws Exception {
    payer(me, 250);
    BackendState.user(me.userInfo.userId).addProperty("freeVideo", 0);
    AppCompatActivity host = host();
    argora().CheckBeforeLianMai(host, ANCHOR_VSID, "FromPerson");
    idleUntil(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
    assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof OfflineGuideView);
  }

  private LiveActivity startMatch() throws Exception {
    AppCompatActivity host = host();
    argora().goLiveActivity(host, String.valueOf(me.userInfo.id), "fromMyPrevivew");
    LiveActivity live = open(shadowOf(host).getNextStartedActivityForResult().intent);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    return live;
  }

  @Test
  public void randomMatchShowsAnAnchorAndSkipWithoutGoldEndsWith101() throws Exception {
    LiveActivity live = startMatch();
    View like = live.findViewById(AppResourceIds.ViewIds.parent_match_like);
    idleUntil(() -> like.getVisibility() == View.VISIBLE);
    TextView name = live.findViewById(AppResourceIds.ViewIds.tv_like_left);
    assertEquals(BackendState.user(ANCHOR).get("nickname").getAsString(), name.getText().toString());
    live.findViewById(AppResourceIds.ViewIds.tv_skip).performClick();
    assertEquals(101, shadowOf(live).getResultCode());
    assertTrue(live.isFinishing());
  }

  @Test
  public void skipWithEnoughGoldSearchesAgain() throws Exception {
    payer(me, 500);
    LiveActivity live = startMatch();
    View like = live.findViewById(AppResourceIds.ViewIds.parent_match_like);
    idleUntil(() -> like.getVisibility() == View.VISIBLE);
    live.findViewById(AppResourceIds.ViewIds.tv_skip).performClick();
    idleUntil(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      return BackendState.user(me.userInfo.userId).get("matchCount").getAsLong() == 2;
    });
    assertFalse(live.isFinishing());
  }

  public static class Recorder {
    final List<String> keys = new ArrayList<>();

    @Subscribe
    public void on(EventBusBaseData data) {
      keys.add(data.KEY);
    }
  }

  @Test
  public void matchRetriesWhileNoAnchorIsFreeThenOffersTheAnchorList() throws Exception {
    for (JsonElement a : BackendState.seed().getAsJsonArray("anchors")) {
      BackendState.user(a.getAsJsonObject().get("userId").getAsString()).addProperty("status", 1);
    }
    LiveActivity live = startMatch();
    idleUntil(() -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
      return live.previewController.waitingDialog != null;
    });
    assertTrue(live.previewController.searchAttempts > 5);
    Recorder recorder = new Recorder();
    EventBus.getDefault().register(recorder);
    live.previewController.waitingDialog.findViewById(AppResourceIds.ViewIds.tv_go).performClick();
    EventBus.getDefault().unregister(recorder);
    assertTrue(live.isFinishing());
    assertTrue(recorder.keys.contains(EventBusBaseData.goRecommend));
  }
}
