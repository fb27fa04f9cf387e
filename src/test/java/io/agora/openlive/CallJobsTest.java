/*
 * Drives one-to-one calls between the logged-in user and anchor a1001 through IArgoraService,
 * LiveActivity and LiveBActivity. It covers outgoing and incoming links, refusals and timeouts,
 * hang-up with its duration message and rating, robot calls, the beauty panel and random matching.
 * Backend pushes are gathered from the outbox into the pushes map and replayed to the app as
 * EventBusBaseData posts, while RtcChannels plays the remote side of the RTC channel. Every
 * activity opened through open or robotCall is kept in opened so that tearDown finishes and
 * destroys it; a test that destroys the call itself clears that list first.
 */
package io.agora.openlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.dialog.DiamondsDialog;
import com.dallavan.zily.zily.widget.OfflineGuideView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.activities.LiveActivity;
import io.agora.openlive.activities.LiveBActivity;
import io.agora.openlive.api.ApiClient;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.dialog.LikeScoreDialog;
import io.agora.openlive.service.IArgoraServiceImp;
import io.agora.rtc.RtcChannels;
import io.agora.rtc.RtcEngine;
import io.rong.imkit.RongIM;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** Calls from IArgoraService into LiveActivity on the backend and RTC stand-ins; the test plays anchor a1001 (vsId 1001). */
public class CallJobsTest extends AppTestSupport {
  /**
   * ANCHOR keys the backend record and outbox; ANCHOR_VSID goes to the service calls and is parsed
   * as the anchor's RTC uid.
   */
  private static final String ANCHOR = "a1001", ANCHOR_VSID = "1001";
  /**
   * Pushes gathered per userId, so each lookup sees every push since setUp, not only the latest
   * batch.
   */
  private final Map<String, List<JsonObject>> pushes = new HashMap<>();
  private final List<ActivityController<?>> opened = new ArrayList<>();
  private RegisterBean me;
  /**
   * The most recent LiveActivity controller; tearDown sets backPressed on it before closing.
   */
  private ActivityController<LiveActivity> call;

  /** A fresh user; media plays (10 s long), camera and microphone granted, no channel joined. */
  @Before
  public void setUp() {
    // Channel membership and the engine are shared across tests, so both are reset before each
    // one.
    RtcChannels.reset();
    engine().leaveChannel();
    // Every data source gets a 10 000 ms clip with no preparation delay, so any video a screen
    // sets up can be prepared.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    me = login();
  }

  /** Closes what a test opened, as the system would (finish, then destroy: EventBus and engine listeners go). */
  @After
  public void tearDown() {
    // Sets backPressed on the current call, then finishes each opened activity and takes it
    // through pause, stop and destroy.
    if (call != null) call.get().backPressed = true;
    for (ActivityController<?> c : opened) {
      c.get().finish();
      c.pause().stop().destroy();
    }
  }

  private static IArgoraService argora() {
    return ServiceLocator.getService(IArgoraService.class);
  }

  private static RtcEngine engine() {
    return ((IArgoraServiceImp) argora()).rtcEngine();
  }

  /** The anchor answers a link of the user's: ApiClient.acceptLink / refuseLink / requestLink as a1001. */
  private static void asAnchor(BiConsumer<LinkRequestAo, RetrofitCallback<Object>> op, String userId) {
    // Sent with the anchor as userId and the user as linkUserId; the helper returns only after
    // onSuccess, so a failed request leaves idleUntil waiting.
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

  /** The backend's push of that type to userId so far, or null. */
  private JsonObject pushed(String userId, String type) {
    // Adds the newly drained pushes to the map, then returns the earliest push of that type.
    pushes.computeIfAbsent(userId, k -> new ArrayList<>()).addAll(BackendServer.drainOutbox(userId));
    for (JsonObject p : pushes.get(userId)) if (type.equals(p.get("type").getAsString())) return p;
    return null;
  }

  private JsonObject push(String userId, String type) {
    // Polls until the push appears, then looks it up once more to return it.
    idleUntil(() -> pushed(userId, type) != null);
    return pushed(userId, type);
  }

  /** Posts an event as MessageReceiver does for a push (LINKEVENT2008 carries the AcceptedForLianM fields, cname as channel). */
  private static void post(String key, String... keyValues) {
    EventBusBaseData data = new EventBusBaseData();
    data.KEY = key;
    data.map = new HashMap<>();
    // keyValues alternate key and value, so their count must be even.
    for (int i = 0; i < keyValues.length; i += 2) data.map.put(keyValues[i], keyValues[i + 1]);
    EventBus.getDefault().post(data);
  }

  private static void post2008(JsonObject accepted) {
    List<String> keyValues = new ArrayList<>();
    for (Map.Entry<String, JsonElement> e : accepted.entrySet()) {
      // JSON nulls are skipped, cname is renamed channel and other values pass as strings, e.g.
      // {"cname":"c9","uid":5} posts channel=c9, uid=5.
      if (e.getValue().isJsonNull()) continue;
      keyValues.add("cname".equals(e.getKey()) ? "channel" : e.getKey());
      keyValues.add(e.getValue().getAsString());
    }
    post(EventBusBaseData.LINKEVENT2008, keyValues.toArray(new String[0]));
  }

  private static AppCompatActivity caller() {
    // A plain AppCompatActivity serves as the screen that starts the call, so its started intents
    // can be read.
    return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  private LiveActivity open(Intent intent) {
    // Kept in call and in opened so that tearDown closes it.
    call = Robolectric.buildActivity(LiveActivity.class, intent).setup();
    opened.add(call);
    return call.get();
  }

  /** From an anchor's call button: the pre-call check, LiveActivity, the link request reaching the anchor. */
  private LiveActivity callAnchor() throws Exception {
    AppCompatActivity host = caller();
    // The polling keeps started[0] once it is set, so an intent already found is not replaced by a
    // later empty read.
    argora().CheckBeforeLianMai(host, ANCHOR_VSID, "FromPerson");
    ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
    idleUntil(() -> started[0] != null || (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
    // The call screen must be started for result with request code 100.
    assertEquals(100, started[0].requestCode);
    LiveActivity live = open(started[0].intent);
    // The anchor must then receive RequestForLianM, showing the link request left the app.
    push(ANCHOR, "RequestForLianM");
    return live;
  }

  /** The anchor accepts, the 2008 push arrives, both sides are in the RTC channel. */
  private String connect(LiveActivity live) throws Exception {
    // Accepting as the anchor pushes AcceptedForLianM; replaying it as a 2008 event and joining
    // the anchor's uid to the channel must add one SurfaceView for the remote video.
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
    // Two users in the channel: the user and the anchor.
    assertEquals(2, RtcChannels.users(channel).size());
    assertEquals(View.VISIBLE, live.findViewById(AppResourceIds.ViewIds.iv_gift).getVisibility());
    // Hanging up finishes the call at once and the anchor gets ExitChannelMessage; after destroy
    // and a 16 ms idle only the anchor is left in the channel.
    click(live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_cut_center));
    assertTrue(live.isFinishing());
    push(ANCHOR, "ExitChannelMessage");
    call.pause().stop().destroy();
    opened.clear();
    idleFor(16);
    assertEquals(1, RtcChannels.users(channel).size());
  }

  @Test
  public void notEnoughGoldBeforeTheCallOpensTheDiamondsDialog() throws Exception {
    // freeVideo 0 and no payer() call: the check must show DiamondsDialog, and no link request
    // reaches the anchor.
    BackendState.user(me.userInfo.userId).addProperty("freeVideo", 0);
    argora().CheckBeforeLianMai(caller(), ANCHOR_VSID, "FromPerson");
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
    assertNull(pushed(ANCHOR, "RequestForLianM"));
  }

  @Test
  public void unpaidUserInTheCallGetsTheCoinCheckAndNoLink() throws Exception {
    AppCompatActivity host = caller();
    // goLiveActivity bypasses CheckBeforeLianMai; the call screen shows its status text and, 3000
    // ms later, DiamondsDialog, with no link request.
    argora().goLiveActivity(host, ANCHOR_VSID, "FromPerson");
    LiveActivity live = open(shadowOf(host).getNextStartedActivity());
    View status = live.findViewById(AppResourceIds.ViewIds.tv_content);
    idleUntil(() -> status.getVisibility() == View.VISIBLE);
    idleFor(3000);
    assertTrue(ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
    assertNull(pushed(ANCHOR, "RequestForLianM"));
  }

  @Test
  public void anchorRejectingTheCallClosesIt() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    asAnchor(ApiClient::refuseLink, me.userInfo.userId);
    JsonObject rejected = push(me.userInfo.userId, "RejectedForLianM");
    // The rejection push is replayed as a 2006 event with its linkUserId and reason; the call must
    // close with the declined toast.
    post(EventBusBaseData.RejectedForLianM2006, "linkUserId", rejected.get("linkUserId").getAsString(), "reason",
        rejected.get("reason").getAsString());
    assertTrue(live.isFinishing());
    assertEquals(live.getString(AppResourceIds.Strings.str_call_declined), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void unansweredCallEndsTheLinkAfterSixtySeconds() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    // 60 000 ms with no answer must close the call and send the anchor ExitChannelMessage.
    idleFor(60_000);
    assertTrue(live.isFinishing());
    push(ANCHOR, "ExitChannelMessage");
  }

  @Test
  public void incomingLinkIsAcceptedAndItsEventsReachTheCall() throws Exception {
    payer(me, 1000);
    asAnchor(ApiClient::requestLink, me.userInfo.userId);
    JsonObject request = push(me.userInfo.userId, "RequestForLianM");
    // The uid from the anchor's request starts the incoming call; accepting hides the accept label
    // and pushes AcceptedForLianM, and its replay makes the engine join the channel named by
    // cname.
    argora().startLiveFromLianMai(app, request.get("uid").getAsString());
    LiveActivity live = open(shadowOf(app).getNextStartedActivity());
    View accept = live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_accept);
    idleUntil(() -> accept.getVisibility() == View.VISIBLE);
    click(accept);
    assertEquals(View.GONE, live.findViewById(AppResourceIds.ViewIds.tv_onetoone_lianmai_accept).getVisibility());
    JsonObject accepted = push(me.userInfo.userId, "AcceptedForLianM");
    post2008(accepted);
    idleUntil(() -> engine().channel != null);
    String channel = accepted.get("cname").getAsString();
    assertEquals(channel, engine().channel);

    // Events during the call: a gift shows giftView, insufficient balance shows tv_content2 and a
    // balance change hides it, and an exit for this channel closes the call.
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
    // Declining must close the call and send the anchor RejectedForLianM with the user's id as
    // linkUserId.
    argora().startLiveFromLianMai(app, ANCHOR_VSID);
    LiveActivity live = open(shadowOf(app).getNextStartedActivity());
    View decline = live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_cut);
    idleUntil(() -> decline.getVisibility() == View.VISIBLE);
    click(decline);
    assertTrue(live.isFinishing());
    assertEquals(me.userInfo.userId, push(ANCHOR, "RejectedForLianM").get("linkUserId").getAsString());
  }

  /** A robot call from its IM start, accepted: LiveBActivity playing the robot's video. */
  private LiveBActivity robotCall() {
    // Accepting the robot call on LiveActivity must start LiveBActivity; that intent is built into
    // a controller and added to opened.
    String video = System.getProperty("zily.storage") + "media/a1001/video.mp4";
    argora().startLiveFromRobot(app, ANCHOR_VSID, video, "", false, "m1", "k", "2");
    LiveActivity live = open(shadowOf(app).getNextStartedActivity());
    View accept = live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_accept);
    idleUntil(() -> accept.getVisibility() == View.VISIBLE);
    click(accept);
    Intent robot = shadowOf(live).getNextStartedActivity();
    assertEquals(LiveBActivity.class.getName(), robot.getComponent().getClassName());
    ActivityController<LiveBActivity> robotCall = Robolectric.buildActivity(LiveBActivity.class, robot).setup();
    opened.add(robotCall);
    return robotCall.get();
  }

  @Test
  public void robotCallPlaysItsVideoUntilThePreviewRunsOut() throws Exception {
    LiveBActivity screen = robotCall();
    // After 16 ms one view is in video_parent; 12 000 ms later the remaining time reads "0s" and
    // DiamondsDialog is shown.
    idleFor(16);
    assertEquals(1, ((ViewGroup) screen.findViewById(R.id.video_parent)).getChildCount());
    idleFor(12_000);
    assertEquals("0s", ((TextView) screen.findViewById(R.id.tv_timetotal)).getText().toString());
    assertTrue(ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
  }

  @Test
  public void robotCallHeaderShowsTheCallersAge() throws Exception {
    TextView ageArea = robotCall().findViewById(R.id.tv_z_age_area);
    // Expected as the anchor's age, then two spaces, a bar, two spaces and India.
    assertEquals(BackendState.user(ANCHOR).get("age").getAsString() + "  |  India", ageArea.getText().toString());
  }

  @Test
  public void beautyButtonOpensThePanelThatSetsTheEngineBeautyOptions() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    click(live.findViewById(AppResourceIds.ViewIds.tv_beauty));
    View panel = shadowOf(app).getLatestPopupWindow().getContentView();
    View bar = panel.findViewById(R.id.beauty_lightening);
    // The bar is laid out 215 px wide and tapped at x 107.5, half its width, so the engine's
    // lightening level must be 0.5 within 0.01.
    bar.layout(0, 0, 215, 32);
    long now = SystemClock.uptimeMillis();
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 107.5f, 10, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 107.5f, 10, 0));
    assertTrue(engine().beautyEnabled);
    assertEquals(0.5f, engine().beautyOptions.lighteningLevel, 0.01f);
  }

  @Test
  public void hangingUpAConnectedCallLeavesItsDurationAndTheRatingReachesTheBackend() throws Exception {
    payer(me, 1000);
    // Home is opened and the IM user must be known, so the duration message can be stored in the
    // conversation with the anchor.
    home();
    idleUntil(() -> RongIM.getInstance().getCurrentUserId() != null);
    LiveActivity live = callAnchor();
    connect(live);
    click(live.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_cut_center));
    call.pause().stop().destroy();
    opened.clear();
    idleFor(16);
    // str_duration formatted with an empty argument gives the prefix; exactly one LiveMessage
    // among the last 50 may start with it.
    String duration = live.getString(AppResourceIds.Strings.str_duration, "");
    assertEquals(1, RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, ANCHOR_VSID, 50).stream()
        .filter(m -> m.getContent() instanceof LiveMessage && ((LiveMessage) m.getContent()).getContent().startsWith(duration)).count());
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof LikeScoreDialog);
    // checkbox2 then submit must store an appraisal with score 3 in the anchor's record.
    dialog.findViewById(R.id.checkbox2).performClick();
    click(dialog.findViewById(R.id.tv_submit));
    idleUntil(() -> BackendState.user(ANCHOR).has("appraisals"));
    assertEquals(3, BackendState.user(ANCHOR).getAsJsonArray("appraisals").get(0).getAsJsonObject().get("score").getAsInt());
  }

  @Test
  public void otherSideLeavingClosesTheCall() throws Exception {
    payer(me, 1000);
    LiveActivity live = callAnchor();
    // The anchor leaving the RTC channel alone must close the call.
    RtcChannels.leave(connect(live), Integer.parseInt(ANCHOR_VSID));
    idleUntil(live::isFinishing);
  }

  @Test
  public void busyAnchorOffersTheOfflineGuide() throws Exception {
    // With 250 gold and no free video, the check must add OfflineGuideView as the host's first
    // fragment.
    payer(me, 250);
    BackendState.user(me.userInfo.userId).addProperty("freeVideo", 0);
    AppCompatActivity host = caller();
    argora().CheckBeforeLianMai(host, ANCHOR_VSID, "FromPerson");
    idleUntil(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
    assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof OfflineGuideView);
  }

  private LiveActivity startMatch() throws Exception {
    AppCompatActivity host = caller();
    // goLiveActivity with the user's own id and fromMyPrevivew starts matching; the intent is read
    // as started for result, and 2000 ms of idling let the search begin.
    argora().goLiveActivity(host, String.valueOf(me.userInfo.id), "fromMyPrevivew");
    LiveActivity live = open(shadowOf(host).getNextStartedActivityForResult().intent);
    idleFor(2000);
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
    // Without gold, skip ends the screen with result code 101.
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
    // Each poll idles 1000 ms first; a matchCount of 2 shows the skip searched again without
    // closing the screen.
    idleUntil(() -> {
      idleFor(1000);
      return BackendState.user(me.userInfo.userId).get("matchCount").getAsLong() == 2;
    });
    assertFalse(live.isFinishing());
  }

  /**
   * Collects the KEY of each EventBusBaseData posted while it is registered.
   */
  public static class Recorder {
    final List<String> keys = new ArrayList<>();

    @Subscribe
    public void on(EventBusBaseData data) {
      keys.add(data.KEY);
    }
  }

  @Test
  public void matchRetriesWhileNoAnchorIsFreeThenOffersTheAnchorList() throws Exception {
    // Every seeded anchor gets status 1; each poll idles 3000 ms until the waiting dialog appears,
    // by which point more than 5 search attempts are expected.
    for (JsonElement a : BackendState.seed().getAsJsonArray("anchors")) {
      BackendState.user(a.getAsJsonObject().get("userId").getAsString()).addProperty("status", 1);
    }
    LiveActivity live = startMatch();
    idleUntil(() -> {
      idleFor(3000);
      return live.previewController.waitingDialog != null;
    });
    assertTrue(live.previewController.searchAttempts > 5);
    Recorder recorder = new Recorder();
    // Registered only around the tv_go click, so the recorder sees what that click posts, which
    // must include goRecommend, and the call closes.
    EventBus.getDefault().register(recorder);
    live.previewController.waitingDialog.findViewById(AppResourceIds.ViewIds.tv_go).performClick();
    EventBus.getDefault().unregister(recorder);
    assertTrue(live.isFinishing());
    assertTrue(recorder.keys.contains(EventBusBaseData.goRecommend));
  }
}
