/*
 * Covers the web page launcher, the JavaScript bridge that CommonWebPage registers on its WebView,
 * the update dialog's download and install intent, and the progress bar inside that dialog. Each
 * page is built from the intent the launcher fired, and its WebView is found by walking the view
 * tree. Files the app downloads are first uploaded with HTTP PUT to the storage server whose base
 * URL is the zily.storage system property. The progress bar tests count live threads whose stacks
 * show FlikerProgressBar frames, and capture the border rectangle through a Canvas subclass.
 */
package com.dallavan.zily.zily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.CommonWebPage;
import com.dallavan.zily.zily.WebActionBridge;
import com.dallavan.zily.zily.dialog.OfflineUpdateDialog;
import com.dallavan.zily.zily.login.LoginActivity;
import com.dallavan.zily.zily.mine.helper.AppUpdateHelper;
import com.dallavan.zily.zily.widget.FlikerProgressBar;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The web page launcher, the JS bridge on CommonWebPage and the side-loaded update through the FileProvider. */
public class WebPagesTest extends AppTestSupport {
  @Before
  public void setUp() {
    login();
  }

  @Test
  public void webLauncherOpensThePageWhoseBridgeReachesTheApp() {
    // The launcher only starts an intent; the page is then built from that intent, so its extras
    // carry the URL.
    ActivityLauncher.startNormalWebview(host(), "http://127.0.0.1/agreement", "Agreement");
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(CommonWebPage.class.getName(), next.getComponent().getClassName());
    CommonWebPage page = Robolectric.buildActivity(CommonWebPage.class, next).setup().get();
    WebView web = findWebView(page.getWindow().getDecorView());
    assertEquals("http://127.0.0.1/agreement", shadowOf(web).getLastLoadedUrl());

    ((WebActionBridge) shadowOf(web).getJavascriptInterface(WebActionBridge.JS_INTERFACE_NAME)).handleLoginOut();
    assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    assertFalse(UserStorage.isLoggedIn(app));
  }

  /** The login screen's agreement link opens CommonWebPage on the agreement page the storage stand-in serves. */
  @Test
  public void agreementLinkOpensTheServedAgreementPage() throws Exception {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    click(login.findViewById(AppR.id.tv_user_agree));
    CommonWebPage page = next(login, CommonWebPage.class);
    String url = shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    // The page's URL must answer 200 with text/html, and the body must contain the agreement
    // title.
    HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
    assertEquals(200, get.getResponseCode());
    assertEquals("text/html", get.getContentType());
    assertTrue(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("User Agreement"));
  }

  /**
   * Depth-first search that returns the first WebView in child index order, or null if the tree
   * has none.
   */
  private static WebView findWebView(View view) {
    if (view instanceof WebView) return (WebView) view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        WebView found = findWebView(group.getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void offlineUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
    // The file is uploaded first, and its URL is stored under offlineApk in the AppConfig
    // preference, a JSON array of key/value objects, so the dialog can find it.
    String apk = putOnStorage("apk/zily-2.apk", new byte[]{'P', 'K', 3, 4});
    PrefUtils.putString(app, "AppConfig", "[{\"key\":\"offlineApk\",\"value\":\"" + apk + "\"}]");
    AppUpdateHelper.showUpdateDialog(host());
    OfflineUpdateDialog dialog = (OfflineUpdateDialog) ShadowDialog.getLatestDialog();
    click(dialog.mustUpdateView);
    Intent[] install = new Intent[1];
    // The download finishes off the main thread, so the test polls for a started activity; the
    // one-slot array lets the lambda store the intent it found.
    idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
    assertEquals(Intent.ACTION_VIEW, install[0].getAction());
    assertEquals("application/vnd.android.package-archive", install[0].getType());
    assertEquals("content", install[0].getData().getScheme());
    // The installer receives a content URI under the app's FileProvider authority rather than a
    // file URI, with the APK name kept at the end of its path.
    assertEquals("com.dallavan.Zily.provider", install[0].getData().getAuthority());
    assertTrue(install[0].getData().getPath().endsWith("zily-2.apk"));
  }

  /** The update's progress bar sweeps while it loads and stops sweeping once the dialog is closed. */
  @Test
  public void updateBarStopsSweepingWhenTheDialogCloses() throws Exception {
    AppUpdateHelper.showUpdateDialog(host());
    OfflineUpdateDialog dialog = (OfflineUpdateDialog) ShadowDialog.getLatestDialog();
    // Counted before the bar is shown, so threads from earlier work are not charged to this bar.
    long sweeps = sweepThreads();
    dialog.progressBar.setVisibility(View.VISIBLE);
    idleFor(100);
    // Showing the bar starts exactly one thread running its code.
    assertEquals(sweeps + 1, sweepThreads());
    dialog.dismiss();
    idleUntil(() -> !dialog.progressBar.isAttachedToWindow());
    // The thread has to end by itself after detach, so the test polls for up to 100 × 20 ms = 2 s
    // before checking that the count is back.
    for (int i = 0; i < 100 && sweepThreads() > sweeps; i++) {
      Thread.sleep(20);
    }
    assertEquals(sweeps, sweepThreads());
  }

  /**
   * A thread counts while any frame of its current stack belongs to FlikerProgressBar, so the
   * result is a snapshot taken at the moment of the call.
   */
  private static long sweepThreads() {
    return Thread.getAllStackTraces().values().stream()
        .filter(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(FlikerProgressBar.class.getName())))
        .count();
  }

  /** Full before its first layout, the update's progress bar finishes; measured anew at another width, it draws at that width. */
  @Test
  public void updateBarFinishesBeforeItsFirstLayoutAndFollowsANewWidth() {
    AppUpdateHelper.showUpdateDialog(host());
    FlikerProgressBar bar = ((OfflineUpdateDialog) ShadowDialog.getLatestDialog()).progressBar;
    // Progress 100 marks the bar finished even before any measure or layout.
    bar.setProgress(100);
    assertTrue(bar.isFinish());
    bar.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
    // Measuring at 200 and then at 300 checks that the later width wins.
    bar.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
    bar.layout(0, 0, 300, 40);
    RectF border = new RectF();
    // The Canvas subclass keeps the last rounded rectangle drawn, which is the bar's border.
    bar.draw(new Canvas() {
      @Override
      public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        border.set(rect);
      }
    });
    // The right edge at width minus one, 300 − 1 = 299, shows the bar drew at the new width; at
    // the old width it would be 199.
    assertEquals(300 - 1, border.right, 0);
  }

  /**
   * Sends the bytes with PUT to base URL + path, requires status 200 and returns the full URL the
   * app downloads from; the stream is closed first so the body is complete before the response is
   * read.
   */
  private static String putOnStorage(String path, byte[] bytes) throws Exception {
    HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty("zily.storage") + path).openConnection();
    put.setRequestMethod("PUT");
    put.setDoOutput(true);
    try (OutputStream out = put.getOutputStream()) {
      out.write(bytes);
    }
    assertEquals(200, put.getResponseCode());
    return System.getProperty("zily.storage") + path;
  }
}
