/*
 * Checks Home's dialogs against the backend: the rating dialog leading to feedback that is stored
 * by the backend, the daily sign-in and its award cycle, and the top-up prompt opening the
 * purchase screen. setUp logs in and takes the host activity on which each dialog is shown.
 * Results are read from the started intents, from BackendState records and from the stored user's
 * gold.
 */
package com.dallavan.zily.zily.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.dallavan.zily.zily.purchase.PurchaseActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;

/** The daily sign-in and its 7-day cycle, the rate dialog → feedback and the top-up prompt. */
public class HomeDialogsTest extends AppTestSupport {
  private RegisterBean user;
  private Activity host;

  @Before
  public void setUp() {
    user = login();
    host = host();
  }

  @Test
  public void rateBelowFiveStarsOpensFeedbackWhichReachesTheBackend() {
    FeedbackDialog rate = new FeedbackDialog(host);
    rate.show();
    // Picking checkbox2 gives a rating below five, so submit opens FeedbackActivity.
    rate.findViewById(R.id.checkbox2).performClick();
    click(rate.submitTextView);
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

    // The activity is built from the started intent, so it receives whatever extras the rating
    // dialog set.
    FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    ((EditText) feedback.findViewById(R.id.home_feedback_content)).setText("The video froze");
    feedback.findViewById(R.id.home_feedback_submit).performClick();
    // The screen finishes only after its submit has been handled, so waiting on it ensures the
    // record exists.
    idleUntil(feedback::isFinishing);
    JsonObject sent = BackendState.records("feedback").get(0).getAsJsonObject("request");
    assertEquals("The video froze", sent.get("content").getAsString());
    assertEquals(1, sent.get("type").getAsInt());
    assertEquals(user.userInfo.userId, sent.get("userId").getAsString());
  }

  /** Day 1 claims its award and announces day 2's; day 7 claims the 7th award and announces day 1's again. */
  @Test
  public void dailySignInClaimsTodayAndRestartsTheCycleAfterDaySeven() {
    JsonObject stored = BackendState.user(user.userInfo.userId);
    // A new user has 0 days signed; the claim adds 10 gold, and tomorrow's award shows as 10.
    assertEquals("10", claim("Signed in for 0 days"));
    assertEquals(10, stored.get("gold").getAsLong());

    // Six days already signed, with the last sign-in yesterday, makes today day 7 of the cycle.
    stored.addProperty("signDays", 6);
    stored.addProperty("signLast", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600_000L)));
    assertEquals("10", claim("Signed in for 6 days"));
    // Gold goes from 10 to 110, so the day-7 award is 100, and the next dialog shows day 1's 10
    // again.
    assertEquals(110, stored.get("gold").getAsLong());
  }

  /** Opens the sign-in dialog, checks the days it shows, claims: tomorrow's reward as the next dialog shows it. */
  private String claim(String days) {
    SignInDialog signIn = new SignInDialog(host);
    signIn.show();
    TextView shown = signIn.findViewById(R.id.tv_signdays);
    // The days text is filled from the backend reply, so waiting for non-empty text ensures it has
    // loaded.
    idleUntil(() -> shown.getText().length() > 0);
    assertEquals(days, shown.getText().toString());
    click(signIn.findViewById(R.id.tv_claim));
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TomorrowSignInDialog);
    // Reads tv_num from the dialog shown after the claim.
    return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_num)).getText().toString();
  }

  @Test
  public void topUpPromptOpensThePurchaseScreen() {
    // Shows the top-up prompt for anchor a1001 with source 7; both values are expected back as
    // extras on the purchase intent.
    LinkDialogHelper.showTopUpDialog(host, "a1001", 7);
    ShadowDialog.getLatestDialog().findViewById(R.id.common_confirm_ok).performClick();
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("a1001", next.getStringExtra("anchorUserId"));
    assertEquals(7, next.getIntExtra("from", 0));
  }
}
