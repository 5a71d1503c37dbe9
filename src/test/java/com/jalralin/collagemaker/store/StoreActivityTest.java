/*
 * Opens StoreActivity the way the home screen does, by clicking a view on MainActivity and
 * building the store from the intent it started, then waits until the FREE and PAID rows are
 * listed. The tests drive pack rows through their action button, whose id tells the pack's state
 * (xp, xo, xr). Packs are downloaded, used, bought and restored. Owned purchases are set on
 * BillingClient only inside the test that needs them. editorFromResult carries the store's result
 * back through MainActivity into ImageSelectorActivity and then ImageEditActivity, so the tests
 * can check what the editor opens on. The tall screen qualifier lets the list attach more rows,
 * since row searches only attached children.
 */
package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.AppState;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter2;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.CloudStickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.items.StoreItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The store, opened from the home screen's See-all button, with the stand-in server's packs and
 * their detail pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class StoreActivityTest {
    /**
     * Package names of the catalogue packs the tests drive; they must match the names the
     * catalogue lists.
     */
    private static final String FREE = "sticker_shapes";
    private static final String PAID = "sticker_paid";
    private static final String FILTER = "filter_warm";

    private MainActivity main;
    private StoreActivity store;
    private RecyclerView list;

    @After
    public void tearDown() throws Exception {
        AppState.endTest();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        main.findViewById(R.id.mf).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        store = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        list = store.findViewById(R.id.u7);
        // The catalogue is fetched and parsed on the app's worker threads.
        waitFor(() -> row(FREE) != null && row(PAID) != null);
    }

    private interface Condition {
        boolean holds();
    }

    private void waitFor(Condition condition) {
        // Allows 60 s of real time. Each round idles the looper, tests the condition, fails with
        // "timed out" once past the deadline, then sleeps 50 ms so worker threads can run.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.holds()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list row of the pack whose name is given, or null while it is not listed. */
    private View row(String packageName) {
        // Measures and lays out the list at its current size so RecyclerView attaches children for
        // newly loaded data without waiting for a frame. Without this, rows bound after the last
        // layout would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getTag() instanceof StoreItem
                    && packageName.equals(((StoreItem) child.getTag()).packageName)) {
                return child;
            }
        }
        return null;
    }

    private TextView button(String packageName) {
        // The action button ends the row's title bar; its id tells its action (get, buy, use).
        ViewGroup bar = (ViewGroup) row(packageName).findViewById(R.id.y4).getParent().getParent();
        return (TextView) bar.getChildAt(bar.getChildCount() - 1);
    }

    @Test
    public void freePackDownloadsAndIsHandedBackForUse() {
        // The packs of the sticker catalogue are listed, with their titles.
        assertTrue(row("sticker_video") != null);
        TextView title = row(FREE).findViewById(R.id.y4);
        assertEquals("STICKER SHAPES", title.getText().toString());
        TextView get = button(FREE);
        // Before download the button has id xp; once the pack is stored it becomes xr.
        assertEquals(R.id.xp, get.getId());
        get.performClick();
        waitFor(() -> button(FREE).getId() == R.id.xr);
        assertEquals(store.getString(R.string.qq), button(FREE).getText().toString());
        File dir = new File(AppStorage.getStickerDir(FREE));
        // The downloaded pack's info.json must exist in the pack's sticker dir.
        assertTrue(new File(dir, "info.json").isFile());

        // A moment later (past the click guard), Use hands the pack back to the caller.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        button(FREE).performClick();
        ShadowLooper.idleMainLooper();
        // Use finishes the store with RESULT_OK and names the pack in STORE_AUTOSHOW_NAME.
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertEquals(FREE, shadowOf(store).getResultIntent().getStringExtra("STORE_AUTOSHOW_NAME"));

        // The editor opens the sticker screen on the pack's page, which lists its three stickers.
        ImageEditActivity editor = editorFromResult();
        waitFor(() -> packPage(editor) != null);
        // The pack page's grid must hold exactly three stickers.
        assertEquals(3, packPage(editor).getAdapter().getCount());
    }

    @Test
    public void usingADownloadedFilterPackSelectsItsFirstFilter() {
        // The Filters tab's free pack is downloaded, then used.
        ((ViewPager) store.findViewById(R.id.y5)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The list field is switched to the list on the FilterStoreFragment page, so row and
        // button search the Filters tab from here on.
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            list = page instanceof FilterStoreFragment ? page.getView().findViewById(R.id.u7) : list;
        }
        waitFor(() -> row(FILTER) != null);
        button(FILTER).performClick();
        waitFor(() -> button(FILTER).getId() == R.id.xr);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        button(FILTER).performClick();
        ShadowLooper.idleMainLooper();

        // The editor opens its Filter screen on the pack's first filter.
        ImageEditActivity editor = editorFromResult();
        waitFor(() -> editor.findViewById(R.id.ke) != null
                && ((RecyclerView) editor.findViewById(R.id.ke)).getAdapter() != null);
        FilterAdapter2 filters = (FilterAdapter2) ((RecyclerView) editor.findViewById(R.id.ke)).getAdapter();
        FilterItem selected = filters.getFilter(filters.getSelectedIndex());
        // The selected filter's prefix plus suffix must read "filter_warm1", the pack name
        // followed by 1.
        assertEquals(FILTER + "1", selected.getPrefix() + selected.getSuffix());
    }

    /** The home screen takes the store's result to the picker, which opens the editor on a photo. */
    private ImageEditActivity editorFromResult() {
        // Delivers the store's result intent to the request main started for result, so main acts
        // as if the store had just finished.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(store).getResultIntent());
        Activity picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A fresh presenter starts the editor in MODE_GRID with one photo, in place of the
        // picker's own UI.
        new ImageSelectorActivity.SelectorPresenter().startImageEditor(picker,
                new ArrayList<>(Collections.singletonList(photo())), AppConfig.MODE_GRID);
        return Robolectric.buildActivity(ImageEditActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
    }

    /**
     * The sticker grid of the store pages on the editor's sticker screen that list stickers (the
     * others offer the download), once one does.
     */
    private GridView packPage(ImageEditActivity editor) {
        Fragment stickers = editor.getSupportFragmentManager().findFragmentByTag(StickerFragment.class.getName());
        // Returns null while StickerFragment is not yet added, by scanning an empty list in that
        // case.
        for (Fragment page : stickers == null ? Collections.<Fragment>emptyList()
                : stickers.getChildFragmentManager().getFragments()) {
            // Only CloudStickerFragment pages whose xc grid has an adapter count as listing
            // stickers.
            GridView grid = page instanceof CloudStickerFragment ? page.getView().findViewById(R.id.xc) : null;
            if (grid != null && grid.getAdapter() != null) {
                return grid;
            }
        }
        return null;
    }

    private String photo() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 60 by 40 PNG is enough, since only what the editor opens on is checked, not
            // the image.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void tappingAPackRowOpensItsDetailPage() {
        View packRow = row(FREE);
        // A pack row has id xn, and clicking it shows StickerDetailFragment in container lg.
        assertEquals(R.id.xn, packRow.getId());
        packRow.performClick();
        ShadowLooper.idleMainLooper();
        Fragment detail = store.getSupportFragmentManager().findFragmentById(R.id.lg);
        assertTrue(detail instanceof StickerDetailFragment);
        assertTrue(detail.isVisible());
    }

    @Test
    public void paidPackStaysLockedWhenBillingAnswersUnpaid() {
        TextView buy = button(PAID);
        assertEquals(R.id.xo, buy.getId());
        // The buy button shows the price text "US$1.99" under id xo.
        assertEquals("US$1.99", buy.getText().toString());
        buy.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An unpaid answer leaves the button on xo, writes no info.json and keeps the store open.
        assertEquals(R.id.xo, button(PAID).getId());
        assertFalse(new File(AppStorage.getStickerDir(PAID), "info.json").exists());
        assertFalse(store.isFinishing());
    }

    @Test
    public void restoringABoughtPackUnlocksIt() throws Exception {
        // The owned product id is the app's package prefix followed by PAID, with an empty
        // signature.
        Purchase bought = new Purchase("{\"productId\":\"photocollage.photoeditor.photocollageeditos."
                + PAID + "\",\"purchaseToken\":\"t1\"}", "");
        BillingClient.setOwnedPurchasesForTest(BillingClient.SkuType.INAPP, Collections.singletonList(bought));
        try {
            // Clicking fn queries owned in-app purchases. The restored pack's button turns to xp
            // with text fu, ready to download.
            store.findViewById(R.id.fn).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(R.id.xp, button(PAID).getId());
            assertEquals(store.getString(R.string.fu), button(PAID).getText().toString());
        } finally {
            // Cleared in finally so a failed assertion does not leave the pack owned for later
            // tests.
            BillingClient.setOwnedPurchasesForTest(BillingClient.SkuType.INAPP, null);
        }
    }
}
