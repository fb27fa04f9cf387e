package com.dallavan.zily;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import com.quvideo.vivashow.library.commonutils.ClickUtils;

import org.robolectric.shadows.ShadowChoreographer;

import standin.backend.BackendServer;
import standin.storage.StorageServer;

/** Shared setup of the app's tests: the stand-in servers (once per JVM, re-seeded per test) and running the main looper. */
public final class AppTestSupport {
  private AppTestSupport() {
  }

  /** Call from @BeforeClass: the Application reads the hosts when it starts. */
  public static void startServers() throws Exception {
    BackendServer.start();
    StorageServer.start();
  }

  /**
   * Call from @Before. Re-seeds the backend, and lets frames come only as the clock is moved on
   * (idleFor): else an endless view animation (LoginActivity's background) never lets idle() end.
   */
  public static void reset() {
    BackendServer.reset();
    ShadowChoreographer.setPaused(true);
    try { // the click debounce is static, in real time: clicks of the test before must not swallow this test's
      Field lastClick = ClickUtils.class.getDeclaredField("lastClick");
      lastClick.setAccessible(true);
      lastClick.setLong(null, 0L);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Moves the main looper's clock on by ms, running what falls due, frames included. */
  public static void idleFor(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Runs the main looper in 20 ms steps, with 10 ms of real time in each, until the condition holds (500 steps at most). */
  public static void idleUntil(BooleanSupplier done) {
    for (int i = 0; i < 500; i++) {
      if (done.getAsBoolean()) return;
      idleFor(20);
      LockSupport.parkNanos(10_000_000); // real time for the servers' threads (Thread.sleep follows the looper clock here)
    }
    fail("condition not met in time");
  }
}
