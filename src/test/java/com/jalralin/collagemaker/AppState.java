/*
 * Blocks at the end of a test until the app has no work left in flight, then clears the click
 * throttle's static map through reflection. endTest alternates running due main-looper tasks with
 * short sleeps. It keeps polling thread stacks until no other thread is inside the app's code, or
 * until 20 seconds pass.
 */
package com.jalralin.collagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.jalralin.baseutils.file.ClickUtils;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ends a test with none of its state left for the next, as the app's singletons and statics outlive
 * it: the app's background work has ended and what it posted to the main looper has run (it would
 * otherwise run while Robolectric sets up the next test), and the click throttle's last click
 * times are dropped (the next test's clock starts over).
 */
public final class AppState {
  private AppState() {
  }

  public static void endTest() throws Exception {
    long end = System.currentTimeMillis() + 20000;
    // A do-while, so tasks already posted run even when no thread is busy. Past the deadline the
    // test ends without failing, with the work still running.
    do {
      runDueTasks();
      Thread.sleep(50);
      runDueTasks();
    } while (isAppWorking() && System.currentTimeMillis() < end);
    // Reflection needs this field to stay static under this exact name; renaming it makes endTest
    // throw NoSuchFieldException.
    Field clicks = ClickUtils.class.getDeclaredField("lastClickTimes");
    clicks.setAccessible(true);
    ((Map<?, ?>) clicks.get(null)).clear();
  }

  /** A bounded number: some pages animate without end, so the looper is never idle there. */
  private static void runDueTasks() {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    for (int i = 0; i < 500 && !looper.isIdle(); i++) {
      looper.runOneTask();
    }
  }

  /**
   * Some other thread is running the app's code. An idle worker of the app's ThreadPool has only
   * the pool's own frame of it, under the JDK's wait for the next task.
   */
  private static boolean isAppWorking() {
    for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      if (entry.getKey() == Thread.currentThread()) {
        continue;
      }
      for (StackTraceElement frame : entry.getValue()) {
        if (frame.getClassName().startsWith("com.jalralin.")
            && !frame.getClassName().startsWith("com.jalralin.baseutils.thread.ThreadPool")) {
          return true;
        }
      }
    }
    return false;
  }
}
