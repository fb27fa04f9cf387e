package com.dallavan.zily.zily.home;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static com.dallavan.zily.zily.home.HomeTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.dialog.FeedbackDialog;
import com.dallavan.zily.zily.dialog.SignInDialog;
import com.dallavan.zily.zily.dialog.TomorrowSignInDialog;
import com.dallavan.zily.zily.helper.LinkDialogHelper;
import com.dallavan.zily.zily.mine.TestActivity;
import com.dallavan.zily.zily.purchase.PurchaseActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** Jobs 17 (daily sign-in), 51 (rate dialog → feedback), 59 (top-up prompt) and the sign-in day rule. */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
  private Application app;
  private RegisterBean user;
  private Activity host;

  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  @Before
  public void setUp() throws Exception {
    BackendServer.reset();
    app = RuntimeEnvironment.getApplication();
    user = HomeTestSupport.login();
    host = Robolectric.buildActivity(TestActivity.class).setup().get();
  }

  @Test
  public void rateBelowFiveStarsOpensFeedbackWhichReachesTheBackend() throws Exception {
    FeedbackDialog rate = new FeedbackDialog(host);
    rate.show();
    rate.findViewById(R.id.checkbox2).performClick();
    click(rate.submitTextView);
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

    FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    ((EditText) feedback.findViewById(R.id.home_feedback_content)).setText("The video froze");
    feedback.findViewById(R.id.home_feedback_submit).performClick();
    idleUntil(feedback::isFinishing);
    JsonObject sent = BackendState.records("feedback").get(0).getAsJsonObject("request");
    assertEquals("The video froze", sent.get("content").getAsString());
    assertEquals(1, sent.get("type").getAsInt());
    assertEquals(user.userInfo.userId, sent.get("userId").getAsString());
  }

  @Test
  public void dailySignInClaimsTodayAndAnnouncesTomorrow() throws Exception {
    SignInDialog signIn = new SignInDialog(host);
    signIn.show();
    TextView days = signIn.findViewById(R.id.tv_signdays);
    idleUntil(() -> days.getText().length() > 0);
    assertEquals("Signed in for 0 days", days.getText().toString());

    click(signIn.findViewById(R.id.tv_claim));
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TomorrowSignInDialog);
    Dialog tomorrow = ShadowDialog.getLatestDialog();
    assertEquals("10", ((TextView) tomorrow.findViewById(R.id.tv_num)).getText().toString());
    assertEquals(10, BackendState.user(user.userInfo.userId).get("gold").getAsLong());
  }

  /** Day 7 of the cycle: the 7th award is claimed and tomorrow's reward is day 1's again. */
  @Test
  public void signInAfterSixDaysRestartsTheCycleTomorrow() throws Exception {
    JsonObject stored = BackendState.user(user.userInfo.userId);
    stored.addProperty("signDays", 6);
    stored.addProperty("signLast", new java.text.SimpleDateFormat("yyyy-MM-dd")
        .format(new java.util.Date(System.currentTimeMillis() - 24L * 3600_000L)));
    SignInDialog signIn = new SignInDialog(host);
    signIn.show();
    TextView days = signIn.findViewById(R.id.tv_signdays);
    idleUntil(() -> days.getText().length() > 0);
    assertEquals("Signed in for 6 days", days.getText().toString());

    click(signIn.findViewById(R.id.tv_claim));
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TomorrowSignInDialog);
    assertEquals("10", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_num)).getText().toString());
    assertEquals(100, stored.get("gold").getAsLong());
  }

  @Test
  public void topUpPromptOpensThePurchaseScreen() {
    LinkDialogHelper.showTopUpDialog(host, "a1001", 7);
    ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_ok).performClick();
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("a1001", next.getStringExtra("anchorUserId"));
    assertEquals(7, next.getIntExtra("from", 0));
  }
}
