package com.dallavan.zily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric: launches the manifest's MAIN/LAUNCHER activity, idles the main
 * looper in steps and follows the activities the app starts itself, printing each screen's visible
 * texts and saving a PNG of it to target/start/. Not a test (surefire excludes it):
 *   mvn -q test -Dtest=Start      or      mvn -q test-compile exec:exec@start
 * Tunables: -Dstart.stepMs=500 -Dstart.maxMs=5000 -Dstart.sleepMs=100 -Dstart.maxActivities=10
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)          // real pixels for the PNGs
@Config(qualifiers = "w360dp-h640dp-xhdpi")      // 720x1280 px "phone"
public class Start {
  static final long STEP_MS = Long.getLong("start.stepMs", 500);
  static final long MAX_MS = Long.getLong("start.maxMs", 5000);
  static final long SLEEP_MS = Long.getLong("start.sleepMs", 100); // real time for background threads
  static final int MAX_ACTIVITIES = Integer.getInteger("start.maxActivities", 10);
  static final File OUT = new File(System.getProperty("start.out", "target/start"));

  /** Entry point for exec:exec / plain java: runs this class with JUnit. */
  public static void main(String[] args) {
    System.setProperty("java.vm.name", "Dalvik"); // as surefire's systemPropertyVariables (see pom)
    Result result = new JUnitCore().run(Start.class);
    for (Failure f : result.getFailures()) System.err.println(f.getTrace());
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** The stand-in servers run in this JVM; started before the Application, whose start-up reads their hosts. */
  @BeforeClass
  public static void startServers() throws Exception {
    AppTestSupport.startServers();
    standin.socket.SocketServer.start();
  }

  @Test
  public void start() throws Exception {
    // Frames come only as the clock is moved on (idleFor): with frames on every idle(), an endless
    // view animation (LoginActivity's background) would keep setup() from returning.
    ShadowChoreographer.setPaused(true);
    Application app = RuntimeEnvironment.getApplication(); // the manifest's android:name, onCreate done
    System.out.println("Application: " + app.getClass().getName());
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
    if (launchers.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
    ActivityInfo info = launchers.get(0).activityInfo;
    Intent next = new Intent(main).setClassName(info.packageName, info.name)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    OUT.mkdirs();

    for (int n = 1; next != null && n <= MAX_ACTIVITIES; n++) {
      ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
      if (target == null || !app.getPackageName().equals(target.activityInfo.packageName)) {
        System.out.println("-> not an activity of this app, stopping: " + next);
        break;
      }
      Class<? extends Activity> cls = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
      Activity activity = controller.get();
      next = null;
      long waited = 0;
      while (next == null && waited < MAX_MS) {   // idle in steps until it starts another activity
        AppTestSupport.idleFor(STEP_MS);          // in frame steps: each frame lays out what changed
        waited += STEP_MS;
        next = shadowOf(app).getNextStartedActivity();
        if (next == null) Thread.sleep(SLEEP_MS);
      }
      System.out.println("== " + n + ". " + cls.getName() + " (after " + waited + " ms"
          + (activity.isFinishing() ? ", finishing" : "") + ")");
      dumpTexts(activity.getWindow().getDecorView(), "   ");
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing()) {
        System.out.println("   [dialog]");
        dumpTexts(dialog.getWindow().getDecorView(), "   ");
      }
      File png = new File(OUT, String.format("%02d-%s.png", n, cls.getSimpleName()));
      System.out.println("   screenshot: " + (savePng(activity.getWindow().getDecorView(), png) ? png : "none"));
      if (next != null) System.out.println("   -> starts " + next);
      if (activity.isFinishing()) controller.pause().stop().destroy();
      else if (next != null) controller.pause().stop();
    }
  }

  /** Prints the text of every shown TextView (Button, EditText, ... are TextViews). */
  static void dumpTexts(View v, String indent) {
    if (!v.isShown()) return;
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + ": " + t);
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dumpTexts(g.getChildAt(i), indent);
    }
  }

  /** Software-draws the view into a bitmap (real pixels only in NATIVE graphics mode). */
  static boolean savePng(View root, File file) throws Exception {
    if (root.getWidth() <= 0 || root.getHeight() <= 0) return false;
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
