/*
 * Drives RateManager's rating dialog on a bare Activity under Robolectric. Each test shows the
 * dialog, taps its views by id, and checks the dialog's state, the activity it starts and the
 * events its listener receives. The listener writes each callback into events as a short string,
 * so assertions can match exact entries such as a code or an action and label.
 */
package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import app.rate.listener.RateEventListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import photocollage.photoeditor.photocollageeditos.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {
  /**
   * JUnit builds a new instance of the test class for each test, so this list starts empty in
   * every test.
   */
  private final List<String> events = new ArrayList<>();

  /**
   * Records every callback as text. Cancel and dismiss codes are appended to their names, and
   * logEvent becomes action:label with the category dropped.
   */
  private final RateEventListener listener = new RateEventListener() {
    @Override public void onCanceled(int code) { events.add("canceled" + code); }
    @Override public void onDismissed(int code) { events.add("dismissed" + code); }
    @Override public void onReviewRequested() { events.add("review"); }
    // The tests look for the word error in the list's text to tell that no callback reported a
    // failure.
    @Override public void onError(Exception e) { events.add("error " + e); }
    @Override public void logEvent(String category, String action, String label) {
      events.add(action + ":" + label);
    }
  };

  /**
   * Shows a new dialog and returns the one Robolectric saw shown last. The asserts stop the test
   * early if show displayed nothing.
   */
  private Dialog showRating(Activity activity) {
    new RateManager(activity, false, false).show(activity, listener);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
    return dialog;
  }

  @Test
  public void fiveStarsOpenTheStore() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Dialog dialog = showRating(activity);
    TextView rate = dialog.findViewById(R.id.py);
    // Before any star is tapped, the view held as rate is disabled.
    assertFalse(rate.isEnabled());
    assertEquals(activity.getString(R.string.gz),
        ((TextView) dialog.findViewById(R.id.u0)).getText().toString());

    dialog.findViewById(R.id.tz).performClick();
    assertTrue(rate.isEnabled());
    assertEquals(activity.getString(R.string.gw), rate.getText().toString());
    // This click must close the dialog and start a view intent for the store page, whose address
    // is built from the package name.
    rate.performClick();

    assertFalse(dialog.isShowing());
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
        intent.getDataString());
    assertTrue(events.contains("review"));
    assertFalse(events.toString(), events.toString().contains("error"));
  }

  @Test
  public void tappingTheSameStarTwiceLowersTheRating() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Dialog dialog = showRating(activity);
    TextView rate = dialog.findViewById(R.id.py);
    dialog.findViewById(R.id.tx).performClick();
    assertEquals(activity.getString(R.string.gx), rate.getText().toString());
    assertEquals(activity.getString(R.string.hf),
        ((TextView) dialog.findViewById(R.id.tu)).getText().toString());
    // Three more taps on the two other views, which the test expects to leave no rating set.
    dialog.findViewById(R.id.tw).performClick();
    dialog.findViewById(R.id.tw).performClick();
    dialog.findViewById(R.id.tv).performClick();
    // back to no rating: the button is disabled again
    assertFalse(rate.isEnabled());
  }

  @Test
  public void lowRatingAsksForFeedback() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Dialog dialog = showRating(activity);
    dialog.findViewById(R.id.tw).performClick();
    dialog.findViewById(R.id.py).performClick();
    // The feedback dialog is shown from a posted task, so the main looper runs before the latest
    // dialog is read.
    ShadowLooper.idleMainLooper();

    Dialog feedback = ShadowDialog.getLatestDialog();
    assertNotSame(dialog, feedback);
    assertTrue(feedback.isShowing());
    ((CheckBox) feedback.findViewById(R.id.k1)).setChecked(true);
    feedback.findViewById(R.id.g5).performClick();
    ShadowLooper.idleMainLooper();

    assertFalse(feedback.isShowing());
    // Both the logged label and the dismiss code carry 3, which the test expects from its tap on
    // tw. Review must not be requested on this path.
    assertTrue(events.toString(), events.contains("DoNotLike:Feedback3"));
    assertTrue(events.contains("dismissed3"));
    assertFalse(events.contains("review"));
  }
}
