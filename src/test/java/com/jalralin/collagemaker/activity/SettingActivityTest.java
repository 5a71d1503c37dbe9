/*
 * Drives the settings screen under Robolectric by reaching it the way the app does. setUp clicks a
 * view on MainActivity, checks that the click started SettingActivity, and builds SettingActivity
 * from that same intent, so the screen gets whatever extras a real launch carries. The row, click
 * and summary helpers find rows by setting id through SettingAdapter, not by list position, so the
 * tests keep working if rows move. Each test clicks a row and works the dialog it shows through
 * ShadowDialog. It idles the main looper so posted work runs, then checks both the value stored in
 * AppPreferences and the row's refreshed summary text.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.adapter.SettingAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import photocollage.photoeditor.photocollageeditos.R;

/** The settings screen, opened from the home screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
  /**
   * Kept as a field, not only the activity, because the language test must read controller.get()
   * again after the screen is rebuilt.
   */
  private ActivityController<SettingActivity> controller;
  private SettingActivity activity;
  private ListView list;

  @After
  public void tearDown() throws Exception {
    AppState.endTest();
  }

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    // The storage and media-image permissions are granted before any activity is built, so
    // permission checks made during launch already see them granted.
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.fu).performClick();
    // The click's follow-up work is posted, so the looper must run before the started intent can
    // be read.
    ShadowLooper.idleMainLooper();
    // getNextStartedActivity consumes the intent and returns null if none was started, which makes
    // the next line fail with a NullPointerException instead of an assertion message.
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
    controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
    activity = controller.get();
    list = activity.findViewById(R.id.setting_list);
  }

  /** The row of the list with the given setting id, as the list shows it. */
  private View row(int settingId) {
    // Scans adapter positions for the matching setting id and throws AssertionError if none has
    // it.
    SettingAdapter adapter = (SettingAdapter) list.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (adapter.getSettingId(i) == settingId) {
        // populateItems makes the shadow ListView create its child views, which otherwise stay
        // empty without a layout pass.
        shadowOf(list).populateItems();
        // Children are indexed from the first visible position, so with the setting at adapter
        // position 5 and position 2 first on screen, the row is child 3.
        return list.getChildAt(i - list.getFirstVisiblePosition());
      }
    }
    throw new AssertionError("no row " + settingId);
  }

  private void click(int settingId) {
    View row = row(settingId);
    int position = list.getPositionForView(row);
    // performItemClick returns true only when an item click listener is set, so this also proves
    // the row is wired to act.
    assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    // The row's dialog is shown by posted work, so the looper runs before ShadowDialog is read.
    ShadowLooper.idleMainLooper();
  }

  private static String summary(View row) {
    return ((TextView) row.findViewById(R.id.n_)).getText().toString();
  }

  @Test
  public void listsItsRows() {
    // At least nine rows; the exact count is not fixed, so added rows do not break the test.
    assertTrue(list.getAdapter().getCount() >= 9);
    assertEquals(activity.getString(R.string.mn),
        ((TextView) row(11).findViewById(R.id.nc)).getText().toString());
    assertEquals(activity.getString(R.string.m_), summary(row(11)));
    assertEquals(activity.getString(R.string.mo),
        ((TextView) row(3).findViewById(R.id.nc)).getText().toString());
  }

  @Test
  public void chosenResolutionIsStoredAndShown() {
    // Setting id 11 is the row whose dialog offers the resolution_high and resolution_normal
    // choices.
    click(11);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.findViewById(R.id.resolution_high).performClick();
    ShadowLooper.idleMainLooper();
    // Picking a choice both stores it and dismisses the dialog, with no separate confirm button.
    assertFalse(dialog.isShowing());
    assertTrue(AppPreferences.isEnableHighResolution(activity));
    assertEquals(activity.getString(R.string.ga), summary(row(11)));

    // Reopening the dialog checks that it pre-checks the stored choice rather than a default.
    click(11);
    dialog = ShadowDialog.getLatestDialog();
    assertTrue(((CompoundButton) dialog.findViewById(R.id.resolution_high)).isChecked());
    dialog.findViewById(R.id.resolution_normal).performClick();
    ShadowLooper.idleMainLooper();
    // Switching back confirms that the preference can be turned off as well as on.
    assertFalse(AppPreferences.isEnableHighResolution(activity));
    assertEquals(activity.getString(R.string.m_), summary(row(11)));
  }

  @Test
  public void rateRowShowsTheRatingDialog() {
    click(3);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertTrue(dialog.isShowing());
    assertEquals(activity.getString(R.string.gz),
        ((TextView) dialog.findViewById(R.id.u0)).getText().toString());
    // Five stars and the rate button send the user to the store and mark the app as rated.
    dialog.findViewById(R.id.tz).performClick();
    dialog.findViewById(R.id.py).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(dialog.isShowing());
    // The store link is sent as an ACTION_VIEW intent started from the settings activity itself.
    assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    assertTrue(AppPreferences.isRated(activity));
  }

  @Test
  public void chosenLanguageIsStoredAndShown() {
    // Before any choice, the language row shows "English".
    assertEquals("English", summary(row(1)));
    click(1);
    // The language dialog is an AlertDialog list, read through getListView to check its entries
    // and which one is checked.
    ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    assertEquals("English", languages.getItemAtPosition(0));
    assertTrue(languages.isItemChecked(0));
    assertEquals("Espa\u00f1ol", languages.getItemAtPosition(2));
    // Position 2 holds "Español"; the shadow item click runs the dialog's list listener as a real
    // tap would.
    shadowOf(languages).performItemClick(2);
    ShadowLooper.idleMainLooper();
    assertEquals("Espa\u00f1ol", AppPreferences.getLanguage(activity));
    // The screen is made anew in the picked language, with no region, and its row names it.
    activity = controller.get();
    list = activity.findViewById(R.id.setting_list);
    // The locale is compared with one built from the language code alone, so a locale that carries
    // a country would fail this check.
    assertEquals(new Locale("es"), activity.getResources().getConfiguration().locale);
    assertEquals("Espa\u00f1ol", summary(row(1)));
  }
}
