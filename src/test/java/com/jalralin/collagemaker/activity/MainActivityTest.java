/*
 * Exercises the home screen as the launcher starts it: buttons are clicked, the main looper is
 * idled, and the started intent or shown fragment is checked. The storage tests revoke the
 * permissions granted in setUp and answer the system prompt by feeding a result to the recorded
 * request. They follow the app through a first denial, its explanation, and then a final grant or
 * denial. The last test replays an upgrade from stored version 2 by running the application's
 * onCreate again and waiting on the single-worker pool for the sticker folder move.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.baseutils.thread.ThreadPool;
import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.PermissionSettingsDialogFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.StoreActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import photocollage.photoeditor.photocollageeditos.R;

/** The home screen, started as the launcher starts it, and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Built fresh in setUp for every test from the launcher intent.
   */
  private MainActivity activity;

  @After
  public void tearDown() throws Exception {
    AppState.endTest();
  }

  @Before
  public void setUp() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
    // Resolving the launch intent checks that the manifest makes MainActivity the launcher entry
    // before it is used.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  }

  private Intent clickAndGetStarted(int id) {
    // Idling after the click runs whatever the click posted, so the next started intent is already
    // recorded.
    activity.findViewById(id).performClick();
    ShadowLooper.idleMainLooper();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertNotNull(started);
    return started;
  }

  @Test
  public void collageButtonOpensThePickerInCollageMode() {
    Intent started = clickAndGetStarted(R.id.mc);
    assertEquals(ImageSelectorActivity.class.getName(), started.getComponent().getClassName());
    // Mode 2 is the same value the picker's collage test passes.
    assertEquals(2, started.getIntExtra("EXTRA_KEY_MODE", -1));
  }

  @Test
  public void storeAndSettingsButtonsOpenTheirScreens() {
    // Each call pops one intent, so the two buttons are checked in turn without mixing results.
    assertEquals(StoreActivity.class.getName(),
        clickAndGetStarted(R.id.mf).getComponent().getClassName());
    assertEquals(SettingActivity.class.getName(),
        clickAndGetStarted(R.id.fu).getComponent().getClassName());
  }

  @Test
  public void proButtonShowsTheSubscribePage() {
    // The page's label list scrolls without end: frames are held so that the looper can idle.
    ShadowChoreographer.setPaused(true);
    activity.findViewById(R.id.fg).performClick();
    ShadowLooper.idleMainLooper();
    // The fragment is looked up with its class name as the tag.
    assertTrue(activity.getSupportFragmentManager()
        .findFragmentByTag(SubscribeProFragment.class.getName()) != null);
  }

  /** The system's permission prompt, opened by the app, answers it as the system would. */
  private void answerStoragePrompt(int result) {
    Intent prompt = shadowOf(activity).getNextStartedActivity();
    // Robolectric records a permission request as a started intent with this action, carrying the
    // requested names.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
    String[] permissions = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    if (result == PackageManager.PERMISSION_GRANTED) {
      // Granting before the result is delivered means later permission checks agree with the
      // answer.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
    // receiveResult matches the recorded prompt and hands the activity the names and one result
    // code.
    shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
    ShadowLooper.idleMainLooper();
  }

  /** Collage is denied storage, then tapped again, and Allow is pressed in the explanation. */
  private void denyTheCollageThenAllowTheExplanation() {
    // Revokes what setUp granted, so the first tap has to ask.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionUtils.storagePermissions());
    activity.findViewById(R.id.mc).performClick();
    ShadowLooper.idleMainLooper();
    answerStoragePrompt(PackageManager.PERMISSION_DENIED);
    // After the denial, nothing is started.
    assertNull(shadowOf(activity).getNextStartedActivity());

    // Tapped again, the explanation comes first; its Allow button asks the system once more.
    activity.findViewById(R.id.mc).performClick();
    ShadowLooper.idleMainLooper();
    AllowStorageAccessFragment explanation = null;
    // Scans all fragments instead of looking up a tag; the last match is kept.
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof AllowStorageAccessFragment) {
        explanation = (AllowStorageAccessFragment) fragment;
      }
    }
    assertNotNull(explanation);
    // The click on R.id.dy in the explanation leaves a new prompt for the caller to answer.
    explanation.getView().findViewById(R.id.dy).performClick();
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void collageAfterADenialExplainsAndOpensThePickerOnceGranted() {
    denyTheCollageThenAllowTheExplanation();
    // Granting this second prompt lets the original collage action go ahead.
    answerStoragePrompt(PackageManager.PERMISSION_GRANTED);

    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ImageSelectorActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(2, started.getIntExtra("EXTRA_KEY_MODE", -1));
  }

  @Test
  public void collageDeniedAgainAfterTheExplanationOffersTheSettings() {
    // Denied again after the explanation, for good: the system shows no rationale, before nor
    // after, so only the system settings can grant it.
    denyTheCollageThenAllowTheExplanation();
    answerStoragePrompt(PackageManager.PERMISSION_DENIED);

    // Looked up with its class name as the tag.
    assertNotNull(activity.getSupportFragmentManager()
        .findFragmentByTag(PermissionSettingsDialogFragment.class.getName()));
  }

  @Test
  public void startAfterAnUpgradeFromVersionTwoKeepsTheDownloadedPacks() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The old location: a pack icon under .sticker in the save path.
    File oldFile = new File(AppPreferences.savePath(app), ".sticker/pack1/icon.png");
    oldFile.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(oldFile)) {
      // Three bytes are enough, since the check after the move compares a length of 3.
      out.write(new byte[] {1, 2, 3});
    }
    // commit writes synchronously, unlike apply, so onCreate reads version 2.
    AppPreferences.getPreferences(app).edit().putInt("CollageVersionCode", 2).commit();

    // The app starts again: the application runs the upgrade of the stored version, whose move
    // of the resource folders runs on the app's background pool (one worker, in order).
    app.onCreate();
    CountDownLatch moved = new CountDownLatch(1);
    // This task queues behind the move on the one worker, so its countdown means the move has run;
    // 20 seconds bounds the wait.
    ThreadPool.execute(moved::countDown);
    assertTrue(moved.await(20, TimeUnit.SECONDS));

    File newFile = new File(AppStorage.getStickerDir("pack1"), "icon.png");
    // The path is the failure message, so a failed assertion shows where the file was expected.
    assertTrue(newFile.getPath(), newFile.isFile());
    // A length of 3 shows the content arrived intact.
    assertEquals(3, newFile.length());
  }
}
