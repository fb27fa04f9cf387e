/*
 * Exercises the Home discovery screens under Robolectric with a user logged in by setUp: the
 * talking guide, the card stack in RoomListFragment, the VIP free-call box, the nearby tab, the
 * anchor detail sheet, the paged anchor grid and the game web page. Backend data is edited through
 * BackendState before home() builds the screen, so the first loads see it. The helpers drive the
 * UI as a user would: showCards gets past the guide to the cards, touch sends real down and up
 * events through the window, and pullToRefresh calls the refresh listener directly.
 */
package com.dallavan.zily.zily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.GameWebPage;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.WebActionBridge;
import com.dallavan.zily.zily.dialog.DiamondsDialog;
import com.dallavan.zily.zily.dialog.FreeCallDialog;
import com.dallavan.zily.zily.guide.Zily_GuideTalkingFragment;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.helper.LikeHelper;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** The guide, swipe cards, free-call box, nearby, detail sheet, report popup, anchor grid and game page. */
public class DiscoveryTest extends AppTestSupport {
  /**
   * The login made before each test; some tests change its VIP state or make it a payer before
   * opening Home.
   */
  private RegisterBean user;

  @Before
  public void setUp() {
    user = login();
  }

  /** Home with the guide already done: the card stack loaded and shown on tab 0. */
  private RoomListFragment showCards(HomeActivity home) throws Exception {
    RoomListFragment cards = fragment(home.getSupportFragmentManager(), RoomListFragment.class);
    // The adapter is set only once the card data has loaded, so waiting for it ensures the stack
    // holds cards.
    idleUntil(() -> cards.adapter != null);
    // The guide-done flag is set before the tab click, so the square tab shows the card list and
    // not the guide.
    HomeActivity.roomListFirst = true;
    home.findViewById(R.id.iv_tab_square).performClick();
    idleFor(100);
    // The got-it button is pressed so that nothing covers the cards in the steps that follow.
    home.findViewById(R.id.tv_got_it).performClick();
    idleFor(100);
    return cards;
  }

  private static View topCard(RoomListFragment cards) {
    // The top card is the last child, because the list draws later children over earlier ones.
    return cards.recyclerView.getChildAt(cards.recyclerView.getChildCount() - 1);
  }

  /** A tap as a finger gives it: down and up at the middle of the view's place on screen, through the activity's window. */
  private static void touch(Activity activity, View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    // Centre of the view in window coordinates; for example, a 100x40 view at (20, 300) is touched
    // at (70, 320).
    float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    // ClickUtils' static lastClick is reset to 0 so that an earlier click in the same JVM cannot
    // affect this tap.
    ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    // The up event comes 50 ms after the down, well short of a long press.
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    // 16 ms, about one frame, lets the work posted by the touch run.
    idleFor(16);
  }

  private void becomeVip() {
    // The backend record gets a VIP expiry one day (86,400,000 ms) from now, and the locally
    // stored user is marked VIP too, so server and client agree.
    BackendState.user(user.userInfo.userId).addProperty("vipExpireAt", System.currentTimeMillis() + 86_400_000L);
    user.userInfo.vipStatus = 1;
    UserStorage.saveRegisterBean(app, user);
  }

  @Test
  public void guideRunsFromStartTalkingToTheCardStack() {
    HomeActivity home = home();
    Zily_GuideTalkingFragment guide = fragment(home.getSupportFragmentManager(), Zily_GuideTalkingFragment.class);
    assertTrue(guide.isVisible());
    guide.getView().findViewById(R.id.iv_continue).performClick();
    assertEquals(View.VISIBLE, guide.getView().findViewById(R.id.parent_search).getVisibility());
    // The idle lets the guide's timed search phase run until the perfect-match view is shown.
    idleFor(6500);
    View match = guide.getView().findViewById(R.id.parent_perfect_match);
    assertEquals(View.VISIBLE, match.getVisibility());
    match.performClick();
    idleFor(100);
    // Finishing the guide sets the same flag that showCards sets by hand.
    assertTrue(HomeActivity.roomListFirst);
    assertTrue(shown(home, RoomListFragment.class));
    assertFalse(guide.isVisible());
  }

  @Test
  public void likingTheTopCardSwipesItRightAndRecordsTheLike() throws Exception {
    HomeActivity home = home();
    RoomListFragment cards = showCards(home);
    int before = cards.mRoomBeanList.size();
    // The top card is the last item of the list, matching the last child that topCard returns.
    Zily_RoomBean top = cards.mRoomBeanList.get(before - 1);
    touch(home, topCard(cards).findViewById(R.id.viewheart));
    // 1.5 s lets the swipe finish and the card leave the list.
    idleFor(1500);
    assertEquals(before - 1, cards.mRoomBeanList.size());
    assertTrue(ShadowDialog.getLatestDialog() instanceof MatchProgressDialog);
    JsonObject stored = BackendState.user(user.userInfo.userId);
    // The like is stored in the backend user's likes array; matching the quoted vsId avoids a
    // false hit on an id that only contains it.
    idleUntil(() -> stored.has("likes") && stored.getAsJsonArray("likes").toString().contains("\"" + top.vsId + "\""));
  }

  /** After the match dialog a VIP is always put through to the liked anchor. */
  @Test
  public void vipLikeCallsTheAnchorAfterTheMatchDialog() throws Exception {
    becomeVip();
    HomeActivity home = home();
    RoomListFragment cards = showCards(home);
    Zily_RoomBean top = cards.mRoomBeanList.get(cards.mRoomBeanList.size() - 1);
    // toRight swipes the top card right without a touch, as the heart does.
    cards.toRight();
    // Three seconds lets the match dialog run its course before the call is checked.
    idleFor(3000);
    Intent call = shadowOf(home).getNextStartedActivity();
    assertEquals("io.agora.openlive.activities.LiveActivity", call.getComponent().getClassName());
    assertEquals("FromPerson", call.getStringExtra("from"));
    assertEquals(top.vsId, call.getStringExtra("ohterVsId"));
  }

  @Test
  public void vipFreeCallBoxShowsOnceUntilTapped() throws Exception {
    becomeVip();
    RoomListFragment cards = showCards(home());
    View box = topCard(cards).findViewById(R.id.iv_vip);
    assertEquals(View.VISIBLE, box.getVisibility());
    box.performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof FreeCallDialog);
    // The pref records the tap, and it is what keeps the box hidden afterwards.
    assertTrue(PrefUtils.getBoolean(app, PrefKeys.hadClickIvBox, false));
    idleFor(100);
    // After rebinding, the top card no longer shows the box.
    assertEquals(View.GONE, topCard(cards).findViewById(R.id.iv_vip).getVisibility());
  }

  @Test
  public void nearbySquareOffersDiamondsOnAnyTap() throws Exception {
    // Only the first seeded tab is kept; with a single tab, Home is expected to show the nearby
    // tab.
    JsonArray tabs = BackendState.seed().getAsJsonArray("tabs");
    while (tabs.size() > 1) tabs.remove(1);
    HomeActivity home = home();
    View nearbyTab = home.findViewById(R.id.cl_tab_2b);
    idleUntil(() -> nearbyTab.getVisibility() == View.VISIBLE);
    home.findViewById(R.id.iv_tab_square2b).performClick();
    idleFor(100);
    RoomListFragmentFake nearby = fragment(home.getSupportFragmentManager(), RoomListFragmentFake.class);
    assertTrue(nearby.isVisible());
    nearby.getView().findViewById(R.id.nearby_image_1).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
  }

  @Test
  public void cardTapOpensTheAnchorSheetWithTagsAndCommentsWhereALikeSwipesRight() throws Exception {
    HomeActivity home = home();
    RoomListFragment cards = showCards(home);
    int before = cards.mRoomBeanList.size();
    Zily_RoomBean top = cards.mRoomBeanList.get(before - 1);
    // A touch on the name, rather than on the heart, opens the detail sheet for that card.
    touch(home, topCard(cards).findViewById(R.id.tv_name));
    GoddessDetailDialog sheet = (GoddessDetailDialog) ShadowDialog.getLatestDialog();
    idleUntil(() -> sheet.goddessDetail != null);
    assertEquals(top.nickName, ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
    // This user has not paid, so the chat and call buttons stay hidden.
    assertEquals(View.GONE, sheet.findViewById(R.id.rl_btn).getVisibility());
    View comments = sheet.findViewById(R.id.ll_comments);
    idleUntil(() -> comments.getVisibility() == View.VISIBLE);
    // The tag and row counts follow the data seeded for this anchor, and the list holds one row
    // beyond its three comments.
    assertEquals(2, ((ViewGroup) sheet.findViewById(R.id.tagLayout)).getChildCount());
    RecyclerView list = sheet.findViewById(R.id.recyclerView_comments);
    assertEquals(1 + 3, list.getAdapter().getItemCount());

    sheet.likeImage.performClick();
    // The like is recorded locally as soon as the heart is clicked.
    assertTrue(LikeHelper.isLiked(top.vsId));
    // 2.2 s lets the sheet close and the card swipe away, leaving one card fewer.
    idleFor(2200);
    assertFalse(sheet.isShowing());
    assertEquals(before - 1, cards.mRoomBeanList.size());
  }

  /** For a payer the sheet shows chat and call at once; chat opens the IM conversation, the report icon its popup. */
  @Test
  public void payerSheetChatsAndReports() throws Exception {
    // The user is made a payer before Home loads, so the sheet shows its buttons straight away.
    payer(user, 0);
    HomeActivity home = home();
    Zily_RoomBean anchor = new Zily_RoomBean();
    anchor.userId = "a1002";
    anchor.appId = user.userInfo.appId;
    // The sheet is built directly for anchor a1002 in the user's appId, with no card needed.
    GoddessDetailDialog sheet = new GoddessDetailDialog(home, anchor);
    sheet.show();
    idleUntil(() -> sheet.goddessDetail != null);
    assertEquals(View.VISIBLE, sheet.findViewById(R.id.rl_btn).getVisibility());

    click(sheet.findViewById(R.id.iv_message));
    Intent chat = shadowOf(home).getNextStartedActivity();
    // The chat intent carries the anchor's vsId as the targetId query parameter of its data URI.
    assertEquals(sheet.goddessDetail.vsId, chat.getData().getQueryParameter("targetId"));

    click(sheet.findViewById(R.id.iv_edit));
    // The popup's whole content view is clicked to send the report.
    shadowOf(app).getLatestPopupWindow().getContentView().performClick();
    assertEquals("Has been reported", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void anchorGridPagesAndRefreshes() throws Exception {
    // 55 extra anchors are copied from a1007, with ids 5000 to 5054 and user ids x0 to x54, so the
    // grid has more than one page.
    for (int i = 0; i < 55; i++) {
      JsonObject extra = BackendState.user("a1007").deepCopy();
      extra.addProperty("id", 5000 + i);
      extra.addProperty("userId", "x" + i);
      BackendState.addUser(extra);
    }
    HomeActivity home = home();
    View gridTab = home.findViewById(R.id.cl_tab_2);
    idleUntil(() -> gridTab.getVisibility() == View.VISIBLE);
    home.findViewById(R.id.iv_tab_square2).performClick();
    idleFor(200);
    ViewPageAnchorListFragment page = firstPage(home);
    RecyclerView grid = page.getView().findViewById(R.id.rv_room_list);
    // The first load shows 51 items; scrolling to the end brings the total to 60, and a refresh
    // drops it back to 51.
    idleUntil(() -> grid.getAdapter().getItemCount() == 51);

    // Scrolling to the last item is what starts loading the next page.
    grid.smoothScrollToPosition(50);
    idleFor(2000);
    idleUntil(() -> grid.getAdapter().getItemCount() == 60);

    pullToRefresh(page.getView().findViewById(R.id.swipeRefreshLayout));
    idleUntil(() -> grid.getAdapter().getItemCount() == 51);
  }

  @Test
  public void gameEntryOpensTheGamePageWhichTheBridgeCloses() throws Exception {
    payer(user, 0);
    // The game image and URL config entries, together with the user's white flag, are seeded so
    // the grid shows the game entry.
    JsonArray config = BackendState.seed().getAsJsonArray("config");
    config.add(entry("greedy_image_url", BackendServer.url() + "greedy.png"));
    config.add(entry("uri_game_greedy", "http://127.0.0.1/game"));
    BackendState.user(user.userInfo.userId).addProperty("white", true);
    HomeActivity home = home();
    View gridTab = home.findViewById(R.id.cl_tab_2);
    // All three must hold before the tab opens: the grid tab is shown, the game URL config has
    // loaded and the pay switch is on.
    idleUntil(() -> gridTab.getVisibility() == View.VISIBLE && !ConfigHelper.getConfigValue("uri_game_greedy").isEmpty()
        && ServiceLocator.getService(IPayService.class).isPaySwitch());
    home.findViewById(R.id.iv_tab_square2).performClick();
    idleFor(200);
    ViewPageAnchorListFragment page = firstPage(home);
    View entry = page.getView().findViewById(R.id.lvp_iv);
    assertEquals(View.VISIBLE, entry.getVisibility());
    entry.performClick();
    idleFor(100);
    GameWebPage game = (GameWebPage) home.getSupportFragmentManager().findFragmentByTag("gameWebPage");
    WebView web = (WebView) game.getView();
    String url = shadowOf(web).getLastLoadedUrl();
    // The page loads the configured URL with appId and userId added as query parameters.
    assertTrue(url.startsWith("http://127.0.0.1/game?appId="));
    assertTrue(url.contains("&userId=" + user.userInfo.userId + "&"));

    ((WebActionBridge) shadowOf(web).getJavascriptInterface(WebActionBridge.JS_INTERFACE_NAME)).handleExitGame();
    idleFor(100);
    assertNull(home.getSupportFragmentManager().findFragmentByTag("gameWebPage"));
  }

  /** What a pull-down gesture ends in: the layout's refresh listener is called. */
  private static void pullToRefresh(SwipeRefreshLayout layout) {
    // Reads the layout's private mListener and calls it, skipping the gesture itself.
    ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
  }

  private static ViewPageAnchorListFragment firstPage(HomeActivity home) {
    // The anchor list page lives in ViewPageFragment's child fragment manager, not in Home's own
    // manager.
    return fragment(fragment(home.getSupportFragmentManager(), ViewPageFragment.class).getChildFragmentManager(), ViewPageAnchorListFragment.class);
  }

  private static JsonObject entry(String key, String value) {
    // Builds a key and value object in the shape of the entries in the seeded config array.
    JsonObject o = new JsonObject();
    o.addProperty("key", key);
    o.addProperty("value", value);
    return o;
  }
}
