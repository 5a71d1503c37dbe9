/*
 * Static helpers for an AppCompat app. Fragments are found, added, shown, hidden and removed under
 * a tag equal to their class name, so each manager holds one screen per class, and back-stack
 * entries carry the same name so a removal can pop by it. Purchase flags, ad and pack-lock flags
 * and cached prices are booleans and strings in the shared app preferences. Glide request managers
 * are built once for the app or once per fragment; the fragment ones are cached in a map and
 * dropped when the fragment is destroyed. The rest decodes bitmaps with out-of-memory fallbacks,
 * copies and unzips files, reads device state and does plane geometry.
 */
package androidx.core.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.GlideRequestManager;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.PermissionSettingsDialogFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.gesture.detector.TouchListener;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.touch.detector.ItemGestureDetector;
import com.jalralin.collagemaker.touch.detector.ScaleDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * The app's own static helper: screens (fragments) found, shown and removed by class name, the
 * purchase and lock state kept in the app preferences, bitmap decoding, files, and plane geometry.
 * Every screen is added under its class name as tag, and as back-stack name when it goes on the
 * back stack.
 */
public class c_2 {

    private static final String TAG = "c_2";

    /** Preference keys of the purchase state, as the billing code writes them. */
    private static final String KEY_SUBSCRIBE_PRO = "SubscribePro";
    private static final String KEY_REMOVE_ADS = "photocollage.photoeditor.photocollageeditos.removeads";
    /** The lifetime Pro bought as an in-app product (not a subscription). */
    private static final String KEY_PERMANENT_IN_APP = "BuyInAppPermanent";
    /**
     * Appended to a product id to form its price key, so id "x" is cached under "x_price" in the
     * same preferences as the lock flags.
     */
    private static final String SUFFIX_PRICE = "_price";

    /**
     * materialName strips this prefix so that an asset uri becomes the plain path under the assets
     * folder.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * One generator shared by every randomBetween call; java.util.Random is thread-safe for
     * nextInt.
     */
    private static final Random RANDOM = new Random();

    /**
     * Created lazily by appImageRequests under the class lock, then kept for the life of the
     * process.
     */
    private static GlideRequestManager appRequests;
    /**
     * Holds one request manager per fragment. It is only read or changed inside synchronized
     * (fragmentRequests), and an entry is removed when its fragment's lifecycle reports
     * ON_DESTROY.
     */
    private static final Map<Fragment, GlideRequestManager> fragmentRequests = new WeakHashMap<>();

    /**
     * Only static members; no instances are made.
     */
    private c_2() {
    }

    // ---------------------------------------------------------------------------------------
    // Screens of an activity

    private static String tagOf(Class<?> cls) {
        // Every screen helper keys fragments by the fully qualified class name. Tags and
        // back-stack names therefore match across all methods, and show adds at most one screen
        // per class.
        return cls.getName();
    }

    /**
     * The screen of this class in the activity, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findScreen(AppCompatActivity activity, Class<T> cls) {
        // Unchecked cast: a fragment found under the class-name tag is taken to be of that class,
        // which holds as long as only these helpers add under that tag.
        return (T) find(activity, cls);
    }

    private static Fragment find(AppCompatActivity activity, Class<?> cls) {
        // A null activity or class gives null instead of throwing, as in the other screen helpers.
        if (activity == null || cls == null) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(tagOf(cls));
    }

    /**
     * True when a screen of this class is attached to the activity.
     */
    public static boolean isScreenAdded(AppCompatActivity activity, Class<?> cls) {
        Fragment fragment = find(activity, cls);
        // A fragment that is registered under the tag but not yet attached, or is detached, counts
        // as not added.
        return fragment != null && fragment.isAdded();
    }

    /**
     * True when a screen of this class is attached, not hidden and not being removed.
     */
    public static boolean isScreenShown(AppCompatActivity activity, Class<?> cls) {
        Fragment fragment = find(activity, cls);
        // isRemoving turns true as soon as a remove or pop starts, so a screen on its way out
        // stops counting as shown before its transaction finishes.
        return fragment != null && fragment.isAdded() && !fragment.isHidden()
                && !fragment.isRemoving();
    }

    /**
     * Number of screens on the activity's back stack.
     */
    public static int a(AppCompatActivity activity) {
        if (activity == null) {
            return 0;
        }
        // Counts back-stack entries, not fragments, so screens added without addToBackStack are
        // left out.
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * Closes every screen on the back stack at once.
     */
    public static void closeAllScreens(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Popping after the state is saved throws IllegalStateException, so the call does nothing
        // then. An empty stack has nothing to pop.
        if (fm.isStateSaved() || fm.getBackStackEntryCount() == 0) {
            return;
        }
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the immediate form
            // finishes the pops before it returns.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            Log.e(TAG, "popAll failed", e);
        }
    }

    /**
     * Removes the screen of this class; screens opened after it on the back stack go with it.
     * The removal runs with the next frame.
     */
    public static void removeScreen(AppCompatActivity activity, Class<?> cls) {
        remove(activity, cls, false);
    }

    /**
     * Like {@link #removeScreen(AppCompatActivity, Class)}, but the screen is gone when this returns, unless
     * a transaction is running.
     */
    public static void removeScreenNow(AppCompatActivity activity, Class<?> cls) {
        remove(activity, cls, true);
    }

    /**
     * Pops the back stack when the screen has an entry there, so stack and screens stay in step;
     * otherwise it runs a plain remove transaction.
     */
    private static void remove(AppCompatActivity activity, Class<?> cls, boolean immediate) {
        if (activity == null || cls == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = tagOf(cls);
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        try {
            // Popping by name with INCLUSIVE removes that entry and every entry above it: a stack
            // [A, B, C] popped at B leaves [A]. If the state is saved or the screen has no entry,
            // a remove that allows state loss is used instead.
            if (!fm.isStateSaved() && hasBackStackEntry(fm, tag)) {
                if (immediate) {
                    fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // The pop takes the fragment with it, so no separate remove follows.
                return;
            }
            FragmentTransaction ft = fm.beginTransaction().remove(fragment);
            if (immediate) {
                ft.commitNowAllowingStateLoss();
            } else {
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            if (immediate) {
                // Called while the manager runs a transaction (a screen's onResume): it is
                // removed as soon as that ends.
                remove(activity, cls, false);
                return;
            }
            // A failure without the immediate flag is only logged, and the screen may stay.
            Log.e(TAG, "remove " + tag + " failed", e);
        }
    }

    /**
     * Scans the entries from the bottom by name. Finding any match is enough to know that popping
     * by that name will reach an entry.
     */
    private static boolean hasBackStackEntry(FragmentManager fm, String name) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a screen of this class in the given container, unless one is already attached.
     *
     * @param addToBackStack the screen goes on the back stack, so back closes it and
     *                       {@link #a(AppCompatActivity)} counts it
     * @param animate        the screen fades in and out
     */
    public static void showScreen(AppCompatActivity activity, Class<?> cls, Bundle args, int containerId,
                         boolean addToBackStack, boolean animate) {
        show(activity, cls, args, containerId, addToBackStack, animate);
    }

    /**
     * As {@link #showScreen(AppCompatActivity, Class, Bundle, int, boolean, boolean)} with the fade
     * on.
     */
    public static void showScreen(AppCompatActivity activity, Class<?> cls, Bundle args, int containerId,
                         boolean addToBackStack) {
        showScreen(activity, cls, args, containerId, addToBackStack, true);
    }

    /**
     * Opens an editing screen in the edit page's panel container (R.id.ku). As on the free page,
     * the first flag is not used: the screen always goes over those already in the container.
     */
    public static void showEditPanel(AppCompatActivity activity, Class<?> cls, Bundle args,
                         boolean unused, boolean addToBackStack, boolean animate) {
        show(activity, cls, args, R.id.ku, addToBackStack, animate);
    }

    private static void show(AppCompatActivity activity, Class<?> cls, Bundle args, int containerId,
                             boolean addToBackStack, boolean animate) {
        // Nothing is added to an activity that is finishing.
        if (activity == null || cls == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = tagOf(cls);
        // One screen per class: if a fragment is already registered under the tag, even a hidden
        // one, the call does nothing and args are not passed to it.
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        Fragment fragment;
        try {
            // Class.newInstance needs an accessible no-argument constructor. A class without one,
            // or one that is not a Fragment (the ClassCastException is caught too), is logged and
            // skipped.
            fragment = (Fragment) cls.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + tag, e);
            return;
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so the screen fades both
        // when it opens and when back removes it.
        if (animate) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        ft.add(containerId, fragment, tag);
        if (addToBackStack) {
            // Naming the entry by the tag lets remove find it with hasBackStackEntry and pop it by
            // name.
            ft.addToBackStack(tag);
        }
        // Commits even after the state is saved instead of throwing; such a change is not part of
        // the saved state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the unlock page of a pack that is unlocked by watching a video.
     */
    public static void a(AppCompatActivity activity, StoreItem item) {
        if (activity == null || item == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = tagOf(UnLockStickerFragment.class);
        if (fm.findFragmentByTag(tag) != null) {
            return;
        }
        UnLockStickerFragment fragment = new UnLockStickerFragment();
        fm.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.lf, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        try {
            // Running the pending add here attaches the fragment before the item is handed to it.
            // If this throws, the error is logged and the item is still set.
            fm.executePendingTransactions();
        } catch (Exception e) {
            Log.e(TAG, "unlock page", e);
        }
        fragment.setStoreBean(item);
    }

    /**
     * Shows the prompt that explains why storage access is needed, and returns it so the caller
     * can listen to it.
     */
    public static AllowStorageAccessFragment showStorageRationale(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AllowStorageAccessFragment fragment = new AllowStorageAccessFragment();
        // The caller receives the instance that was shown, so listeners set on it reach the
        // visible prompt.
        fragment.showSafely(activity.getSupportFragmentManager());
        return fragment;
    }

    /**
     * After storage access was denied for good: shows the dialog that leads the user to this
     * app's system settings page, where the permission can be granted.
     */
    public static void showPermissionSettings(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = tagOf(PermissionSettingsDialogFragment.class);
        // DialogFragment.show commits a transaction, which would throw after the state is saved,
        // so the dialog is skipped then. An existing one under the tag is not shown a second time.
        if (fm.isStateSaved() || fm.findFragmentByTag(tag) != null) {
            return;
        }
        new PermissionSettingsDialogFragment().show(fm, tag);
    }

    /**
     * Shows a failure message with its error code.
     */
    public static void showFailureDialog(Activity activity, String message, int errorCode) {
        showFailureDialog(activity, message, errorCode, null);
    }

    public static void showFailureDialog(Activity activity, String message, int errorCode,
                         DialogInterface.OnClickListener onOk) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Locale.ENGLISH keeps the code in ASCII digits in every device language: message "Save
        // failed" with code 4 gives "Save failed (4)". A null onOk lets the button simply close
        // the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(String.format(Locale.ENGLISH, "%s (%d)", message, errorCode))
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    // ---------------------------------------------------------------------------------------
    // Child screens of a fragment

    /**
     * True when the child screen of this class is attached and not hidden.
     */
    public static boolean isChildShown(FragmentManager fm, Class<?> cls) {
        // Unlike isScreenShown, a child that is being removed still counts as shown while it is
        // attached and not hidden.
        Fragment fragment = fm == null ? null : fm.findFragmentByTag(tagOf(cls));
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /**
     * Shows or hides the child screen of this class, if there is one.
     */
    public static void setChildShown(FragmentManager fm, Class<?> cls, boolean show) {
        Fragment fragment = fm == null ? null : fm.findFragmentByTag(tagOf(cls));
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (show) {
            ft.show(fragment);
        } else {
            ft.hide(fragment);
        }
        // Show and hide leave the child attached with its state; only its view is made visible or
        // hidden.
        ft.commitAllowingStateLoss();
    }

    public static void addChild(FragmentManager fm, Fragment fragment, Class<?> cls, int containerId) {
        addChild(fm, fragment, cls, containerId, false);
    }

    /**
     * Adds the given child screen under the tag of its class.
     */
    public static void addChild(FragmentManager fm, Fragment fragment, Class<?> cls, int containerId,
                         boolean addToBackStack) {
        if (fm == null || fragment == null) {
            return;
        }
        // The tag comes from cls, not from fragment.getClass(), so the same class must be passed
        // to isChildShown, setChildShown and removeChild to find the child again. Nothing checks
        // for an existing child, so two calls add two fragments under one tag.
        String tag = tagOf(cls);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes the child screen of this class, if there is one.
     */
    public static void removeChild(FragmentManager fm, Class<?> cls) {
        Fragment fragment = fm == null ? null : fm.findFragmentByTag(tagOf(cls));
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Gallery modes: bit 2 is multi-select, without it a pick replaces the current photo

    public static boolean isMultiSelectMode(int galleryMode) {
        // Only the bit with value 2 is tested and other bits are ignored: mode 3 (binary 11) is
        // multi-select, mode 1 is replace.
        return (galleryMode & 2) == 2;
    }

    public static boolean isReplaceMode(int galleryMode) {
        // For every int this is the exact opposite of isMultiSelectMode.
        return (galleryMode & 2) == 0;
    }

    // ---------------------------------------------------------------------------------------
    // Purchase and lock state, kept in the app preferences

    /** The user pays for Pro: a subscription or the lifetime product. */
    public static boolean i(Context context) {
        // Either flag alone is enough. Missing preferences mean no Pro.
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        return prefs != null && (prefs.getBoolean(KEY_SUBSCRIBE_PRO, false)
                || prefs.getBoolean(KEY_PERMANENT_IN_APP, false));
    }

    /** Records whether the lifetime Pro product is owned. */
    public static void a(Context context, boolean ownsPermanent) {
        // apply writes to disk in the background but updates the in-memory values at once, so i
        // sees the change immediately.
        AppPreferences.getPreferences(context).edit().putBoolean(KEY_PERMANENT_IN_APP, ownsPermanent).apply();
    }

    /** The user bought the removal of ads. */
    public static boolean h(Context context) {
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        return prefs != null && prefs.getBoolean(KEY_REMOVE_ADS, false);
    }

    /** Ads are shown: neither ad removal nor Pro was bought. */
    public static boolean a(Context context) {
        // Pro also turns ads off: a Pro subscriber who never bought ad removal gets false.
        return !h(context) && !i(context);
    }

    /** A pack is locked until it is recorded as unlocked. */
    public static boolean c(Context context, String packageName) {
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        // The default is true, so a pack never written to the preferences counts as locked, and
        // missing preferences lock every pack. The pack name itself is the key.
        return prefs == null || prefs.getBoolean(packageName, true);
    }

    public static void a(Context context, String packageName, boolean locked) {
        // Writes the lock flag under the pack name; writing false unlocks the pack for c.
        AppPreferences.getPreferences(context).edit().putBoolean(packageName, locked).apply();
    }

    /** The store price last read for a product, or the given default. */
    public static String a(Context context, String sku, String defaultPrice) {
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        // Both missing preferences and a price never cached give the default.
        return prefs == null ? defaultPrice : prefs.getString(sku + SUFFIX_PRICE, defaultPrice);
    }

    public static void b(Context context, String sku, String price) {
        AppPreferences.getPreferences(context).edit().putString(sku + SUFFIX_PRICE, price).apply();
    }

    /** The billing product type of a product id. */
    public static String a(String sku) {
        // Only the two listed subscription ids are "subs". Every other id, null included, is
        // "inapp".
        if ("photocollage.photoeditor.photocollageeditos.vip.yearly".equals(sku)
                || "photocollage.photoeditor.photocollageeditos.vip.monthly".equals(sku)) {
            return "subs";
        }
        return "inapp";
    }

    /** The pack name of a product id: the lower-cased part after its last dot. */
    public static String i(String packageId) {
        if (packageId == null) {
            return null;
        }
        // Locale.ENGLISH keeps lower-casing from changing letters the way locales such as Turkish
        // do.
        String id = packageId.toLowerCase(Locale.ENGLISH);
        int index = id.lastIndexOf('.');
        // "Com.Foo.LovePack" gives "lovepack". An id without a dot comes back whole and
        // lower-cased, and an id ending in a dot gives the empty string.
        return index < 0 ? id : id.substring(index + 1);
    }

    /** The listener hears every change of the app preferences, the purchase state among them. */
    public static void a(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Uses the application context, so the registration holds no activity. SharedPreferences
        // keeps its listeners weakly, so the caller must keep its own reference to the listener.
        SharedPreferences prefs = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public static void b(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Removal only matches if it gets the same preferences and the same listener instance used
        // to register.
        SharedPreferences prefs = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Store items

    /**
     * The sale text of the item in the device language, else the English one, else any.
     */
    public static SaleText a(StoreItem item) {
        // A missing link in item, salePage or textMap, or an empty map, gives null.
        if (item == null || item.salePage == null || item.salePage.textMap == null
                || item.salePage.textMap.isEmpty()) {
            return null;
        }
        Map<String, SaleText> texts = item.salePage.textMap;
        Context context = CollageMakerApplication.getAppContext();
        // Lookup order is the full locale tag, then the bare language, then English; the first
        // present, non-null entry wins.
        String[] keys = {
                DimensionUtils.getLocaleTag(context),
                DimensionUtils.getLanguage(context),
                "en"
        };
        for (String key : keys) {
            SaleText text = texts.get(key);
            if (text != null) {
                return text;
            }
        }
        // The last fallback takes whatever non-null text comes first in the map's iteration order.
        for (SaleText text : texts.values()) {
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /** The path of the font file of a downloaded font pack. */
    public static String fontPath(TemplatePackItem font) {
        // A null font throws a NullPointerException. The folder is the one AppStorage gives for
        // the pack name.
        return AppStorage.getFontDir(font.packageName) + "/" + font.getFileName();
    }

    /** A label for a font file: its name without folder and extension. */
    public static String fontLabel(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Only the last path part is used. dot > 0 keeps a name that starts with a dot whole, so
        // ".ttf" stays ".ttf" while "a/Roboto.ttf" gives "Roboto".
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The material a sticker uri or font names, for the usage log: the folder and the file name
     * without extension, e.g. ".../love/3.png" gives "love/3".
     */
    public static String materialName(String uriOrName) {
        if (uriOrName == null || uriOrName.isEmpty()) {
            return null;
        }
        String path = uriOrName.startsWith(ASSET_PREFIX)
                ? uriOrName.substring(ASSET_PREFIX.length()) : uriOrName;
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        String name = fontLabel(file.getName());
        File parent = file.getParentFile();
        // A bare file name has no parent, and a file at the root has a parent named "", so both
        // give only the name: "3.png" gives "3".
        return parent == null || parent.getName().isEmpty() ? name : parent.getName() + "/" + name;
    }

    // ---------------------------------------------------------------------------------------
    // Image loading

    /** Image requests that live as long as the app. */
    public static GlideRequestManager appImageRequests(Context context) {
        // Locking on the class, with the null check inside the lock, keeps two threads from
        // building two managers.
        synchronized (c_2.class) {
            if (appRequests == null) {
                // The application context keeps the shared manager from holding an activity.
                Context app = context.getApplicationContext();
                appRequests = new GlideRequestManager(Glide.get(app),
                        new com.bumptech.glide.manager.Lifecycle() {
                            @Override
                            public void addListener(LifecycleListener listener) {
                                // This lifecycle never stops. Every listener is started as soon as
                                // it registers and removal does nothing, so these requests run
                                // until they are cancelled.
                                listener.onStart();
                            }

                            @Override
                            public void removeListener(LifecycleListener listener) {
                            }
                        }, EMPTY_TREE, app);
            }
            return appRequests;
        }
    }

    /** Image requests that pause while the fragment is stopped and end with it. */
    public static GlideRequestManager fragmentImageRequests(Fragment fragment) {
        // A fragment without a host has no context. Its requests then go to the app-wide manager
        // and do not pause with the fragment.
        Context context = fragment.getContext();
        if (context == null) {
            return appImageRequests(CollageMakerApplication.getAppContext());
        }
        synchronized (fragmentRequests) {
            // Caching per fragment makes every call for one fragment share one manager and one
            // lifecycle observer.
            GlideRequestManager requests = fragmentRequests.get(fragment);
            if (requests == null) {
                requests = new GlideRequestManager(Glide.get(context),
                        new FragmentLifecycle(fragment), EMPTY_TREE, context);
                fragmentRequests.put(fragment, requests);
            }
            return requests;
        }
    }

    /**
     * getDescendants is always empty for every manager built here.
     */
    private static final RequestManagerTreeNode EMPTY_TREE = new RequestManagerTreeNode() {
        @Override
        public Set<RequestManager> getDescendants() {
            return Collections.emptySet();
        }
    };

    /** Hands a fragment's start, stop and destroy on to Glide's listeners. */
    private static class FragmentLifecycle implements com.bumptech.glide.manager.Lifecycle,
            GenericLifecycleObserver {
        private final Fragment fragment;
        /**
         * The wrapper makes single adds and removes atomic. Iterating still needs the set's own
         * lock, which onStateChanged takes while it copies.
         */
        private final Set<LifecycleListener> listeners =
                Collections.synchronizedSet(new HashSet<LifecycleListener>());

        FragmentLifecycle(Fragment fragment) {
            this.fragment = fragment;
            // Registering in the constructor means events arrive from now on. The lifecycle
            // replays earlier events up to the current state, but the set is still empty then, so
            // nothing is forwarded.
            fragment.getLifecycle().addObserver(this);
        }

        @Override
        public void addListener(LifecycleListener listener) {
            listeners.add(listener);
            // A new listener gets the current state at once: a fragment that is only CREATED sends
            // onStop, and a RESUMED one sends onStart.
            Lifecycle.State state = fragment.getLifecycle().getCurrentState();
            if (state == Lifecycle.State.DESTROYED) {
                listener.onDestroy();
            } else if (state.isAtLeast(Lifecycle.State.STARTED)) {
                listener.onStart();
            } else {
                listener.onStop();
            }
        }

        @Override
        public void removeListener(LifecycleListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            LifecycleListener[] current;
            synchronized (listeners) {
                // The copy is made under the lock, so listeners can add or remove themselves
                // during the callbacks without a ConcurrentModificationException.
                current = listeners.toArray(new LifecycleListener[0]);
            }
            for (LifecycleListener listener : current) {
                // ON_CREATE, ON_RESUME, ON_PAUSE and ON_ANY are ignored; only start, stop and
                // destroy reach Glide.
                if (event == Lifecycle.Event.ON_START) {
                    listener.onStart();
                } else if (event == Lifecycle.Event.ON_STOP) {
                    listener.onStop();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    listener.onDestroy();
                }
            }
            // On destroy the observer detaches and the cache entry is removed, so a later
            // fragmentImageRequests call for the same fragment builds a new manager.
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.getLifecycle().removeObserver(this);
                synchronized (fragmentRequests) {
                    fragmentRequests.remove(fragment);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Bitmaps

    public static Bitmap decodeBytes(byte[] data, BitmapFactory.Options options) {
        // Null data gives null. An OutOfMemoryError is logged and becomes null; other errors
        // propagate.
        if (data == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            logOutOfMemory("decodeByteArray");
            return null;
        }
    }

    /** Decodes an asset, or a file when the path is absolute. */
    public static Bitmap decodeAssetOrFile(Context context, String path, BitmapFactory.Options options) {
        if (context == null || path == null) {
            return null;
        }
        InputStream in = null;
        // A leading slash marks an absolute file path; anything else is opened relative to the
        // assets folder.
        try {
            in = path.startsWith("/") ? new FileInputStream(path) : context.getAssets().open(path);
            // decodeStream returns null for data it cannot decode. With inJustDecodeBounds set in
            // options it also returns null but fills in the size fields.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "decode " + path + " failed", e);
            return null;
        } finally {
            // The stream is closed on every path, including an OutOfMemoryError that leaves this
            // method for the retrying overload.
            close(in);
        }
    }

    /**
     * As {@link #decodeAssetOrFile(Context, String, BitmapFactory.Options)}; when memory runs out
     * the sample size is doubled and the decode tried again, at most the given number of times.
     */
    public static Bitmap decodeAssetOrFile(Context context, String path, BitmapFactory.Options options, int retries) {
        // Tries retries + 1 times in all. With retries 2 and inSampleSize 0, the decodes run at 0
        // (treated as 1), then 2, then 4, and a third OOM gives null. options must not be null
        // once a retry happens, and the caller's object keeps the last sample size.
        for (int i = 0; ; i++) {
            try {
                return decodeAssetOrFile(context, path, options);
            } catch (OutOfMemoryError e) {
                if (i >= retries) {
                    logOutOfMemory("decodeAsset");
                    return null;
                }
                System.gc();
                options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
            }
        }
    }

    /**
     * Draws the selected collage photo, decoded anew for the picture's size, into the edited
     * picture; 0 on success, 260 when there is no usable picture, else prepareFiltered's code.
     */
    public static int drawSelectedPhoto(GridImageItem item, Bitmap bitmap) {
        // A null item counts as success and returns 0.
        if (item == null) {
            return 0;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return 260;
        }
        // A non-zero code from prepareFiltered is passed back unchanged, and the bitmap is then
        // not set.
        int result = item.prepareFiltered(bitmap.getWidth(), bitmap.getHeight());
        if (result != 0) {
            return result;
        }
        item.setBitmap(bitmap);
        return 0;
    }

    /** The detector of drags, pinches and turns on the item canvas. */
    public static ItemGestureDetector newGestureDetector(Context context, TouchListener listener,
                                        ScaleDetector.SimpleScaleListener turnListener) {
        return new ItemGestureDetector(context, listener, turnListener);
    }

    public static GradientDrawable newGradient(GradientDrawable.Orientation orientation, int[] colors) {
        return new GradientDrawable(orientation, colors);
    }

    // ---------------------------------------------------------------------------------------
    // Files and storage

    /** The whole file as text, or null when it cannot be read. */
    public static String readText(File file, String charset) {
        // A directory or a missing path gives null without an exception.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // For an unknown charset name, toString throws UnsupportedEncodingException, which is
            // an IOException, so that case also gives null.
            return out.toString(charset);
        } catch (IOException e) {
            Log.e(TAG, "read " + file + " failed", e);
            return null;
        } finally {
            close(in);
        }
    }

    /** Unpacks a zip file into the folder; false when it fails. */
    public static boolean unzip(File zipFile, File destDir) {
        if (zipFile == null || destDir == null || !zipFile.isFile()) {
            return false;
        }
        ZipInputStream in = null;
        try {
            // The canonical root gets a trailing separator so that a sibling folder such as
            // "dest2" does not pass the prefix check for "dest".
            String root = destDir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // An entry whose resolved path lies outside the folder, such as "../x", stops the
                // whole unpack with false; files already written stay.
                if (!target.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    // Parent folders are made for every file because a zip need not list folder
                    // entries before the files in them.
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    // copy stops at the end of the current entry, where ZipInputStream reports -1,
                    // and the zip stream stays open for the next entry.
                    copy(in, out);
                } finally {
                    close(out);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zipFile + " failed", e);
            return false;
        } finally {
            close(in);
        }
    }

    /** Copies the picture the camera wrote to the uri into a file of the app. */
    public static File copyCameraPhoto(Activity activity, Uri uri) throws IOException {
        // Uses the app's own external pictures folder, or internal files when external storage is
        // not available.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name uses a millisecond timestamp, so two copies in the same millisecond write the
        // same file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // A null stream from the resolver becomes an IOException. If opening the output fails, the
        // input is still closed in finally.
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out);
        } finally {
            close(in);
            close(out);
        }
        return file;
    }

    /** External storage is mounted and writable. */
    public static boolean isStorageWritable() {
        // Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** At least this many megabytes are free where the path lies. */
    public static boolean hasFreeSpace(String path, long megabytes) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // Walks up to the nearest existing folder, so a path not yet created still reports the
        // space of its volume: ".../app/new/dir" checks ".../app".
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        try {
            StatFs stat = new StatFs(dir.getPath());
            // The multiplication is done in long: 100 MB is 104857600 bytes. StatFs throws
            // IllegalArgumentException for a path it cannot stat, which gives false.
            return stat.getAvailableBytes() >= megabytes * 1024L * 1024L;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Uses an 8 KiB buffer and writes only the n bytes actually read. Neither stream is closed
        // here; callers close them.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Errors on close are ignored; by then the data is written or the read has already
                // failed.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Device

    /** The network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo is null, which gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Total memory of the device in megabytes. */
    public static long getTotalMemoryMb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes, and integer division rounds down: 3221225472 bytes gives 3072.
        return info.totalMem / (1024L * 1024L);
    }

    /** The window of the activity behind the context draws with hardware acceleration. */
    public static boolean isHardwareAccelerated(Context context) {
        Context c = context;
        // Unwraps wrappers such as ContextThemeWrapper until an Activity is reached. An
        // application context unwraps to something that is not an activity and gives false.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof Activity) || ((Activity) c).getWindow() == null) {
            return false;
        }
        int flags = ((Activity) c).getWindow().getAttributes().flags;
        // Tests the window's flag bit, which is set when hardware acceleration is enabled for the
        // window.
        return (flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0;
    }

    /** Logs the memory use after running out of memory in the named place, and frees what it can. */
    public static void logOutOfMemory(String where) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free for the current heap, and max is the limit the heap may
        // grow to; both are in KB.
        Log.w(TAG, String.format(Locale.ENGLISH, "OOM in %s: used %d KB of %d KB", where,
                (runtime.totalMemory() - runtime.freeMemory()) / 1024, runtime.maxMemory() / 1024));
        // System.gc is only a request to the runtime.
        System.gc();
    }

    /** A random number from min to max, both included. */
    public static int randomBetween(int min, int max) {
        // An empty or reversed range returns min and never throws.
        if (max <= min) {
            return min;
        }
        // The bound passed to nextInt is the number of values: 3..5 gives nextInt(3), which yields
        // 0 to 2, so the result is 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    // ---------------------------------------------------------------------------------------
    // Geometry

    /** Direction of the vector in degrees, counter-clockwise from the x axis. */
    public static float angleOf(PointF vector) {
        // atan2 handles every quadrant and x = 0, and the result lies in (-180, 180]: (0, 1) gives
        // 90. With screen coordinates, where y grows downward, positive angles turn clockwise on
        // screen.
        return (float) Math.toDegrees(Math.atan2(vector.y, vector.x));
    }

    /** Direction of the line from the second point to the first, in degrees. */
    public static float angleBetween(PointF to, PointF from) {
        // This is angleOf applied to to minus from: to (1, 1) and from (0, 0) give 45.
        return (float) Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        // hypot avoids the overflow and underflow that squaring the differences directly could
        // cause.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** Distance of the point (px, py) from the line through (x1, y1) and (x2, y2). */
    public static double distanceToLine(float x1, float y1, float x2, float y2, float px, float py) {
        // Divides the cross product of the line direction and the vector to the point by the line
        // length. For the line (0,0)-(2,0) and point (1,3): |2*(0-3) - (0-1)*0| = 6, and 6 / 2 =
        // 3.
        double length = Math.hypot(x2 - x1, y2 - y1);
        if (length == 0) {
            // When both ends are equal there is no line, so the distance to that single point is
            // returned.
            return Math.hypot(px - x1, py - y1);
        }
        return Math.abs((x2 - x1) * (y1 - py) - (x1 - px) * (y2 - y1)) / length;
    }

    /** Distance of the point from the line through the first two. */
    public static double distanceToLine(PointF lineStart, PointF lineEnd, PointF point) {
        return distanceToLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, point.x, point.y);
    }

    /** The scale a matrix applies, rotation left out. */
    public static float scaleOf(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // The length of the first column, (scaleX, skewY), is the x scale whatever the rotation:
        // scale 2 rotated 30 degrees gives (2cos30, 2sin30), whose length is 2. Only the x axis is
        // measured.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
