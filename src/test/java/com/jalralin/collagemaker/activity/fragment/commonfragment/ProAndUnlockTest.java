/*
 * Drives the Pro page and the rewarded-video unlock on the home activity. Each test starts
 * MainActivity from the package launch intent. Billing results come from owned purchases set on
 * BillingClient per test and cleared in tearDown, so a purchase set by one test never reaches the
 * next. Because the Pro page animates without end, the helpers run a bounded number of looper
 * tasks instead of idling to completion. Results are read through static calls made with the
 * application context.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.core.app.c_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.ads.VideoAdManager;
import com.jalralin.collagemaker.store.items.StickerPackItem;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import photocollage.photoeditor.photocollageeditos.R;

/** Paying for Pro on the Pro page, and unlocking a pack by a rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class ProAndUnlockTest {
  /**
   * Product id of the yearly plan, put into the owned-purchase JSON so the startup query finds it.
   */
  private static final String YEARLY = "photocollage.photoeditor.photocollageeditos.vip.yearly";
  private Application app;
  private MainActivity activity;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
  }

  @After
  public void tearDown() throws Exception {
    AppState.endTest();
    // Clears the owned subscriptions even when a test fails, since they are static across tests.
    BillingClient.setOwnedPurchasesForTest(BillingClient.SkuType.SUBS, null);
  }

  private void startHome() {
    // Uses the package launch intent so MainActivity starts as it would from the launcher.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  }

  /**
   * Runs the main looper's tasks, a bounded number of them: the Pro page's labels animate without
   * end, so the looper is never idle while it shows.
   */
  private static void idle() {
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    for (int i = 0; i < 500 && !looper.isIdle(); i++) {
      looper.runOneTask();
    }
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  /** Lets the main looper and the app's background threads run until the condition holds. */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Up to 200 rounds with 25 ms sleeps, about 5 s of real time. It returns silently on timeout,
    // so the caller's own assertion reports the failure.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      idle();
      Thread.sleep(25);
    }
  }

  @Test
  public void buyingOnTheProPageWithoutPayingLeavesTheAppFree() throws Exception {
    startHome();
    click(R.id.fg);
    assertNotNull(activity.getSupportFragmentManager()
        .findFragmentByTag(SubscribeProFragment.class.getName()));

    // The yearly plan (the lifetime one shows only when the remote flag is on, which it is not).
    click(R.id.a24);
    idle();

    // The flow ran (no "no network" toast) and ended unpaid: still free, page and Pro button stay.
    assertTrue(ShadowToast.getLatestToast() == null
        || !app.getString(R.string.k5).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(c_2.i(app));
    assertNotNull(activity.getSupportFragmentManager()
        .findFragmentByTag(SubscribeProFragment.class.getName()));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.fg).getVisibility());
  }

  @Test
  public void anOwnedSubscriptionFoundByTheStartupQueryMakesTheAppPro() throws Exception {
    // Set before startHome so that the query made during startup already sees the owned purchase.
    BillingClient.setOwnedPurchasesForTest(BillingClient.SkuType.SUBS, Collections.singletonList(
        new Purchase("{\"productId\":\"" + YEARLY + "\",\"purchaseToken\":\"token-1\"}", "sig")));
    startHome();
    // The purchase is applied on background threads, so the test waits rather than asserting at
    // once.
    waitFor(() -> c_2.i(app));

    assertTrue(c_2.i(app));
    // The view clicked in the other test to open the Pro page is hidden once the app reports Pro.
    assertEquals(View.GONE, activity.findViewById(R.id.fg).getVisibility());
  }

  private StickerPackItem videoPack(String name) {
    StickerPackItem pack = new StickerPackItem();
    pack.packageName = name;
    pack.activeType = 1;
    return pack;
  }

  @Test
  public void watchingTheVideoUnlocksThePack() throws Exception {
    startHome();
    StickerPackItem pack = videoPack("unlocktest1");
    c_2.a(activity, pack);
    idle();
    // The pack must be locked before the click, or the later unlock check would prove nothing.
    assertTrue(c_2.c(app, pack.packageName));

    click(R.id.a3v);
    waitFor(() -> !c_2.c(app, pack.packageName));

    // Unlocked by the video's reward (watch state 2), not by a fallback.
    assertEquals(2, VideoAdManager.getInstance().getWatchState());
    assertFalse(c_2.c(app, pack.packageName));
  }

  @Test
  public void withoutNetworkNoVideoRunsAndThePackStaysLocked() throws Exception {
    startHome();
    StickerPackItem pack = videoPack("unlocktest2");
    c_2.a(activity, pack);
    idle();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The network is removed only after startup, so just the click sees no active connection.
    shadowOf(cm).setActiveNetworkInfo(null);

    click(R.id.a3v);
    idle();

    // The toast text must be exactly k5, and the pack stays locked.
    assertEquals(app.getString(R.string.k5), ShadowToast.getTextOfLatestToast());
    assertTrue(c_2.c(app, pack.packageName));
  }
}

