/*
 * Loads, caches and refreshes the in-app store catalogue for stickers, backgrounds, fonts,
 * filters, collage templates and cutout backgrounds, downloads their packages, and keeps
 * per-package purchase and unlock state in shared preferences in step with billing results. Each
 * category is parsed from a JSON file in the app's files directory into a full list and a visible
 * list. An update-config file decides which category files are fetched again; each fetch lands in
 * a .tmp file, is renamed, reparsed, and announced through handler messages on the main looper.
 * Package downloads run as a chain of FileDownloadTask steps whose start, progress, success and
 * failure pass through downloadCallback onto the main looper before reaching DownloadListener
 * instances, while a 30-minute timer compares stored unlock times against a 24-hour window.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.c_2;

import common.app.base.util.LayoutInflaterUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.thread.ThreadPool;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.baseutils.file.download.FileDownloadTask;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.store.billing.PurchaseStateUpdater;
import com.jalralin.collagemaker.store.items.BasicPackItem;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.store.items.EncryptedPackItem;
import com.jalralin.collagemaker.store.items.HeaderItem;
import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.store.items.StickerPackItem;
import com.jalralin.collagemaker.store.items.StoreConfig;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.obrobex.baseadlib.config.RemoteConfigUtils;
import com.obrobex.baseadlib.service.DownloadService;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photocollage.photoeditor.photocollageeditos.R;

@SuppressLint("CheckResult")
public class CloudStoreManager {

    private static final String TAG = "CloudStoreManager";

    /**
     * Handler message codes. Each parse or download step posts one of these, so list replacement,
     * SKU queries, store-change notification and listener dispatch all happen on the main looper.
     */
    private static final int MSG_BG = 18;
    private static final int MSG_CLOUD_STORE = 1;
    private static final int MSG_FILTER = 81;
    private static final int MSG_FILTER_FAILED = 83;
    private static final int MSG_FONT = 65;
    private static final int MSG_FONT_FAILED = 67;
    private static final int MSG_NETWORK_NO_AVAILABLE = 240;
    private static final int MSG_STICKER_FAILED = 19;
    private static final int MSG_STICKER_UPDATED = 17;
    private static final int MSG_TEMPLETE = 97;
    private static final int MSG_TEMPLETE_FAILED = 99;
    /**
     * Package-visible, unlike the other codes, so other classes in this package can post an
     * update-config JSONObject to handler.
     */
    static final int MSG_UPDATE_CONFIG = 209;
    private static final int MSG_BG_FAILED = 51;
    private static final int MSG_BG_UPDATED = 49;
    private static final int MSG_RECENT_ITEMS = 112;
    private static final int MSG_DOWNLOAD_START = 225;
    private static final int MSG_DOWNLOAD_PROGRESS = 226;
    private static final int MSG_DOWNLOAD_SUCCESS = 227;
    private static final int MSG_DOWNLOAD_FAILED = 228;
    /**
     * Preference keys holding the version number of each locally stored category config. The
     * MSG_UPDATE_CONFIG case compares remote numbers against them, each parse method writes the
     * version it read, and the updaters reset them to 0 when the config file is missing, so the
     * next comparison asks for a fresh copy.
     */
    private static final String PREF_KEY_LOCAL_STICKER_CONFIG_VERSION = "LocalStickerPackageVersion";
    private static final String PREF_KEY_LOCAL_BG_CONFIG_VERSION = "LocalBgPackageVersion";
    private static final String PREF_KEY_LOCAL_FONT_CONFIG_VERSION = "LocalFontPackageVersion";
    private static final String PREF_KEY_LOCAL_FILTER_CONFIG_VERSION = "LocalFilterPackageVersion";
    private static final String PREF_KEY_LOCAL_TEMPLATE_CONFIG_VERSION = "LocalTemplatePackageVersion";
    private static final String PREF_KEY_LOCAL_CUTOUT_BG_CONFIG_VERSION = "LocalCutoutBgPackageVersion";
    /**
     * Bound to the main looper. It runs every case of handleMessage and also receives download
     * events that arrive from worker threads.
     */
    Handler handler;
    private final List<StoreChangeListener> storeChangeListeners = LayoutInflaterUtils.newArrayList();
    /**
     * One in-flight flag per category updater. It is set before the config download is queued and
     * cleared in both the failure and success callbacks, so a second update request made while one
     * is running returns early.
     */
    private AtomicBoolean stickerUpdating = new AtomicBoolean(false);
    private AtomicBoolean bgUpdating = new AtomicBoolean(false);
    private AtomicBoolean fontUpdating = new AtomicBoolean(false);
    private AtomicBoolean filterUpdating = new AtomicBoolean(false);
    private AtomicBoolean frameUpdating = new AtomicBoolean(false);
    /**
     * Set in loadStoreData just before the update-config download is queued, and checked there to
     * skip starting another one. Package-visible.
     */
    AtomicBoolean configUpdating = new AtomicBoolean(false);
    private AtomicBoolean cutoutBgUpdating = new AtomicBoolean(false);
    /**
     * Holds a millisecond time that loadStoreData subtracts from the current time; a gap of
     * 43200000 ms (12 hours) or more triggers a fresh update-config download.
     */
    static final String PREF_KEY_LAST_UPDATE_TIME = "lastUpdateConfigTime";
    /**
     * When this preference is true, loadStoreData downloads the update config no matter how
     * recently it was fetched.
     */
    private static final String PREF_KEY_UPDATE_USER = "isUpdateUser";
    private static CloudStoreManager instance;
    /**
     * Header of the sticker config. It is replaced each time MSG_STICKER_UPDATED is handled and
     * returned by getStoreInfo.
     */
    private HeaderItem storeInfo;
    /**
     * Every sticker pack from the sticker config, sorted by order in the MSG_STICKER_UPDATED case.
     * It is also the fallback list of getAllItemsByPrefix for tags with no known prefix.
     */
    private final List<StoreItem> stickerItems = LayoutInflaterUtils.newArrayList();
    /**
     * Sticker packs shown in the tab: those with showInTab or already downloaded. The MSG_BG case
     * fills it and onDownloadSuccess extends it; findStickerByPosition and downloadBgIcons read
     * it.
     */
    private final List<StickerPackItem> bgItems = LayoutInflaterUtils.newArrayList();
    /**
     * bgList holds every PackItem from bg.json, sorted by order. visibleBgs holds those with
     * showInTab or already downloaded, sorted by orderInTab.
     */
    private final List<StoreItem> bgList = LayoutInflaterUtils.newArrayList();
    private final List<PackItem> visibleBgs = LayoutInflaterUtils.newArrayList();
    /**
     * fontList holds every TemplatePackItem from font.json. visibleFonts holds the installed ones
     * that pass the activeType/c_2.c test; both are sorted by order.
     */
    private final List<StoreItem> fontList = LayoutInflaterUtils.newArrayList();
    private final List<TemplatePackItem> visibleFonts = LayoutInflaterUtils.newArrayList();
    /**
     * filterList holds every EncryptedPackItem from filter.json. visibleFilters holds those with
     * showInTab, or with all parts on disk and unlocked; it is sorted by orderInTab.
     */
    private final List<StoreItem> filterList = LayoutInflaterUtils.newArrayList();
    private final List<EncryptedPackItem> visibleFilters = LayoutInflaterUtils.newArrayList();
    /**
     * Items flagged showInHome from every parse, at most one per packageName. The shown code only
     * ever adds to this list.
     */
    private final List<StoreItem> recentItems = LayoutInflaterUtils.newArrayList();
    /**
     * templateList holds every CollagePackItem from template.json, sorted by order.
     * visibleTemplates holds the downloaded, available ones, ordered by download time.
     */
    private final List<StoreItem> templateList = LayoutInflaterUtils.newArrayList();
    private final List<CollagePackItem> visibleTemplates = LayoutInflaterUtils.newArrayList();
    /**
     * cutoutBgList holds the BasicPackItem entries from cutout_bg.json. visibleCutoutBgs holds
     * those shown in the tab or passing the c_2.i and downloaded test.
     */
    private final List<StoreItem> cutoutBgList = LayoutInflaterUtils.newArrayList();
    private final List<BasicPackItem> visibleCutoutBgs = LayoutInflaterUtils.newArrayList();
    /**
     * Maps each SKU to its formatted price and is filled by skuDetailsListener. The handler skips
     * SKUs already present here when querying details, and getPriceText reads it.
     */
    private Map<String, String> priceMap = new HashMap<>();
    /**
     * Purchase-flow callback. With code 0 and a purchase list, it records owned products in
     * preferences, force-downloads the just-bought activeType 2 item, and clears the per-package
     * preferences of activeType 1 items when the remove-ads SKU is among the purchases. With code
     * 1 it reopens the in-app purchase dialog for the pending product if the buying Activity still
     * exists. With code 7 it records the pending product as owned and, for ordinary packs,
     * force-downloads the matching item.
     */
    private BillingManager billingHelper = new BillingManager(CollageMakerApplication.getAppContext(), (responseCode, purchases) -> {
        Logger.debug(TAG, "code = " + responseCode + ", purchases = " + String.valueOf(purchases));
        if (responseCode == 0) {
            if (purchases != null) {
                // The buying Activity is dropped once a purchase list arrives, so it is no longer
                // referenced after a completed flow.
                WeakReference<Activity> activityRef = this.buyActivity;
                if (activityRef != null) {
                    activityRef.clear();
                    this.buyActivity = null;
                }
                List<String> purchaseSkus = new ArrayList<>();
                SharedPreferences.Editor editor = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit();
                try {
                    boolean removeAdsPurchased = false;
                    for (Purchase purchase : purchases) {
                        if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditos.removeads")) {
                            editor.putBoolean("photocollage.photoeditor.photocollageeditos.removeads", true);
                            removeAdsPurchased = true;
                        } else if (purchase.getSku().equals("photocollage.photoeditor.photocollageeditos.vip.yearly")) {
                            editor.putBoolean("photocollage.photoeditor.photocollageeditos.vip.yearly", true);
                            editor.putBoolean("SubscribePro", true);
                        }
                        purchaseSkus.add(purchase.getSku());
                        // Every purchased SKU also gets false written under the key that c_2.i
                        // derives from it.
                        editor.putBoolean(c_2.i(purchase.getSku()), false);
                    }
                    // All six catalogues are merged so one pass can match purchases against every
                    // category; 150 is only the initial capacity.
                    List<StoreItem> items = new ArrayList<>(150);
                    items.addAll(stickerItems);
                    items.addAll(bgList);
                    items.addAll(fontList);
                    items.addAll(filterList);
                    items.addAll(templateList);
                    items.addAll(cutoutBgList);
                    for (StoreItem item : items) {
                        if (item.packageId != null) {
                            // An activeType 2 item is downloaded only when its SKU is both owned
                            // and equal to purchaseProductId, so products owned from earlier
                            // purchases are not downloaded again here. The continue skips the
                            // activeType 1 handling for these items.
                            if (item.activeType == 2) {
                                if (purchaseSkus.contains(item.packageId)
                                        && TextUtils.equals(this.purchaseProductId, item.packageId)) {
                                    downloadItem(item, true);
                                }
                                continue;
                            }
                            // For activeType 1 items, a remove-ads purchase clears both the
                            // package flag and its "Time" stamp. A stamp of 0 is skipped by the
                            // unlock timer, so the item leaves the 24-hour check.
                            if (item.activeType == 1 && removeAdsPurchased) {
                                editor.putBoolean(item.packageName, false);
                                editor.putLong(item.packageName + "Time", 0L);
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtils.reportException(e);
                } finally {
                    editor.apply();
                }
            }
        } else if (responseCode == 1) {
            // Acts only while a purchase started through buy is pending and the Activity it came
            // from has not been collected.
            if (!TextUtils.isEmpty(this.purchaseProductId)) {
                WeakReference<Activity> activityRef = this.buyActivity;
                if (activityRef != null && activityRef.get() != null) {
                    this.billingHelper.showInAppPurchaseDialog(this.buyActivity.get(), this.purchaseProductId);
                }
            }
        } else if (responseCode == 7) {
            // The pending product id decides what is recorded. For SKUs other than the two fixed
            // ones, c_2.i maps the SKU to a package name, which is looked up by prefix in its
            // category list and force-downloaded.
            String productId = this.purchaseProductId;
            if (productId != null) {
                switch (productId) {
                    case "photocollage.photoeditor.photocollageeditos.vip.yearly":
                        AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit().putBoolean("SubscribePro", true).apply();
                        break;
                    case "photocollage.photoeditor.photocollageeditos.removeads":
                        AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                                .putBoolean("photocollage.photoeditor.photocollageeditos.removeads", true).apply();
                        break;
                    default:
                        String packageName = c_2.i(this.purchaseProductId);
                        if (!TextUtils.isEmpty(packageName)) {
                            c_2.a(CollageMakerApplication.getAppContext(), packageName, false);
                            StoreItem ownedItem = null;
                            try {
                                // getAllItemsByPrefix routes by the package-name prefix; for
                                // example, a name starting with "font_" searches fontList. An
                                // exception here, such as one from a null packageName, leaves
                                // ownedItem null, so nothing is downloaded.
                                for (StoreItem item : getAllItemsByPrefix(packageName)) {
                                    if (item.packageName.equals(packageName)) {
                                        ownedItem = item;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (ownedItem != null) {
                                downloadItem(ownedItem, true);
                            }
                        }
                        break;
                }
            }
            // Runs after every code-7 result, whether or not a product id was pending. get()
            // returns null once the Activity has been collected.
            WeakReference<Activity> activityRef = this.buyActivity;
            if (activityRef != null) {
                this.billingHelper.showPurchaseDialog(activityRef.get());
            }
        }
    }, false);
    /**
     * Receives the sorted recent-items list posted by postRecentItems.
     */
    private StoreItemsListener storeItemsListener;
    /**
     * Maps packageName to UI position for sticker packs. setStickerPosition writes it, and
     * findStickerByPosition uses it to fill in missing positionIndex values.
     */
    private Map<String, Integer> positionMap = new HashMap<>();
    /**
     * Created once by startUnlockChecks and never replaced, so this instance runs at most one
     * periodic unlock check.
     */
    private Timer unlockTimer;
    /**
     * SKU of the purchase most recently started through buy. The billing callback compares against
     * it to decide which item to download or which dialog to show.
     */
    private String purchaseProductId;

    /**
     * Installed app version code. Config items whose startVersion is greater than this are skipped
     * during parsing.
     */
    private int appVersionCode = DimensionUtils.getVersionCode(CollageMakerApplication.getAppContext());
    /**
     * Held weakly so a pending purchase does not keep the Activity alive.
     */
    private WeakReference<Activity> buyActivity;
    private SkuDetailsResponseListener skuDetailsListener;
    /**
     * Set through setBillingListener and called first on every purchase-query result, before this
     * class updates its own state.
     */
    private BillingManager.BillingListener externalListener;
    private final List<DownloadListener> downloadListeners = LayoutInflaterUtils.newArrayList();

    /**
     * Per-tag download state: 0 at start, the combined percentage while running, and -1 after
     * failure; the entry is removed on success. downloadItem and downloadItemPart refuse to start
     * while an entry holds anything other than -1.
     */
    private Map<String, Integer> downloadProgress = new HashMap<>();

    /**
     * Single sink for every download event. Each method first checks whether it is on handler's
     * looper; if not, it re-posts the same event as a message and returns, so this object updates
     * the progress map and notifies listeners only on the main looper. A null tag is ignored,
     * which is how downloadFiles passes events for chains that have no overall tag.
     */
    private DownloadListener downloadCallback = new DownloadListener() {

        @Override
        public void onDownloadStart(String tag) {
            if (tag == null) {
                return;
            }
            ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadStart");
            ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download", tag);
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(MSG_DOWNLOAD_START, tag).sendToTarget();
            } else {
                downloadProgress.put(tag, 0);
                try {
                    // A copy is iterated so a listener that adds or removes itself during the
                    // callback does not disturb the loop.
                    final List<DownloadListener> downloadListeners = new ArrayList<>(CloudStoreManager.this.downloadListeners);
                    for (DownloadListener downloadListener : downloadListeners) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadStart(tag);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.reportException(e);
                }
            }
        }

        @Override
        public void onDownloadProgress(String tag, int progress) {
            if (tag == null) {
                return;
            }
            if (Looper.myLooper() != handler.getLooper()) {
                // The progress value travels in arg1 of the message.
                handler.obtainMessage(MSG_DOWNLOAD_PROGRESS, progress, 0, tag).sendToTarget();
            } else {
                downloadProgress.put(tag, progress);
                try {
                    final List<DownloadListener> downloadListeners = new ArrayList<>(CloudStoreManager.this.downloadListeners);
                    for (DownloadListener downloadListener : downloadListeners) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadProgress(tag, progress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.reportException(e);
                }
            }
        }

        @Override
        public void onDownloadSuccess(String tag) {
            if (tag == null) {
                return;
            }
            ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadSuccess");
            // On the main looper, the download time is stored under "<tag>_DownloadTime", which
            // parseTemplateConfig reads back as the template timestamp. The progress entry is then
            // removed, so isDownloading turns false.
            if (Looper.myLooper() == handler.getLooper()) {
                long timeMillis = System.currentTimeMillis();
                android.content.SharedPreferences preferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
                preferences.edit().putLong(tag + "_DownloadTime", timeMillis).apply();
                downloadProgress.remove(tag);
                // Move item to visible category
                List<? extends StoreItem> visibleItems = getVisibleItemsByPrefix(tag);
                List<StoreItem> allItems = getAllItemsByPrefix(tag);
                boolean found = false;
                // If the item is already visible, only its timestamp is refreshed and the list
                // order is left unchanged.
                for (StoreItem item : visibleItems) {
                    if (item.packageName.equalsIgnoreCase(tag)) {
                        item.timestamp = timeMillis;
                        found = true;
                        break;
                    }
                }
                // Otherwise the matching item from the full list is appended to the visible list
                // for its type, and the visible list is sorted again.
                if (!found) {
                    for (StoreItem item : allItems) {
                        if (item.packageName.equalsIgnoreCase(tag)) {
                            item.timestamp = timeMillis;
                            if (item instanceof StickerPackItem) {
                                bgItems.add((StickerPackItem)item);
                            } else if (item instanceof PackItem) {
                                visibleBgs.add((PackItem)item);
                            } else if (item instanceof TemplatePackItem) {
                                visibleFonts.add((TemplatePackItem)item);
                            } else if (item instanceof EncryptedPackItem) {
                                visibleFilters.add((EncryptedPackItem)item);
                            } else if (item instanceof CollagePackItem) {
                                visibleTemplates.add((CollagePackItem)item);
                            } else if (item instanceof BasicPackItem) {
                                visibleCutoutBgs.add((BasicPackItem)item);
                            }
                            break;
                        }
                    }
                    // Templates sort newest first and fonts oldest first by timestamp; other types
                    // fall back to ascending orderInTab.
                    Collections.sort(visibleItems, (o1, o2) -> {
                        if (o1 instanceof CollagePackItem && o2 instanceof CollagePackItem) {
                            CollagePackItem pack1 = (CollagePackItem)o1;
                            CollagePackItem pack2 = (CollagePackItem)o2;
                            if (pack1.timestamp > pack2.timestamp) {
                                return -1;
                            } else if (pack1.timestamp == pack2.timestamp) {
                                return 0;
                            }
                            return 1;
                        } else if (o1 instanceof TemplatePackItem && o2 instanceof TemplatePackItem) {
                            TemplatePackItem pack1 = (TemplatePackItem)o1;
                            TemplatePackItem pack2 = (TemplatePackItem)o2;
                            return Long.compare(pack1.timestamp, pack2.timestamp);
                        }
                        return o1.orderInTab > o2.orderInTab ? 1 : (o1.orderInTab == o2.orderInTab ? 0 : -1);
                    });
                }
                // Listeners hear of success only after the lists are updated, so they can read the
                // new visible list.
                try {
                    final List<DownloadListener> downloadListeners = new ArrayList<>(CloudStoreManager.this.downloadListeners);
                    for (DownloadListener downloadListener : downloadListeners) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadSuccess(tag);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.reportException(e);
                }
            } else {
                handler.obtainMessage(MSG_DOWNLOAD_SUCCESS, tag).sendToTarget();
            }
        }

        @Override
        public void onDownloadFailed(String tag) {
            if (tag == null) {
                return;
            }
            if (Looper.myLooper() != handler.getLooper()) {
                handler.obtainMessage(MSG_DOWNLOAD_FAILED, tag).sendToTarget();
            } else {
                // The -1 left here keeps isDownloading true for the tag and lets downloadItem or
                // downloadItemPart start the tag again.
                downloadProgress.put(tag, -1);
                try {
                    final List<DownloadListener> downloadListeners = new ArrayList<>(CloudStoreManager.this.downloadListeners);
                    for (DownloadListener downloadListener : downloadListeners) {
                        if (downloadListener != null) {
                            downloadListener.onDownloadFailed(tag);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.reportException(e);
                }
                // After the listeners run, a failure toast is shown for each non-null failed tag.
                ToastUtils.showToast(ToastUtils.getString(R.string.dv), 0);
            }
        }
    };

    /**
     * Private; instances come from getInstance. The constructor wires the purchase-query listener,
     * the SKU-details listener and the main-looper handler.
     */
    private CloudStoreManager() {
        // Handles purchase-query results. The external listener is called first. For "subs"
        // results only PurchaseStateUpdater runs. For other types with a purchase list, each
        // activeType 2 item's package flag is written as the inverse of ownership, and activeType
        // 1 items are cleared when c_2.h reports true after the update.
        billingHelper.setListener((type, responseCode, purchases) -> {
            BillingManager.BillingListener listener = externalListener;
            if (listener != null) {
                listener.onPurchasesQueried(type, responseCode, purchases);
            }
            if (responseCode == 0) {
                if (type.equals("subs")) {
                    new PurchaseStateUpdater(CollageMakerApplication.getAppContext(), type, purchases).run();
                    return;
                }
                if (purchases != null) {
                    // c_2.h is read here, before PurchaseStateUpdater runs, and again after it, so
                    // the loop can tell whether its value changed from true to false during this
                    // query.
                    boolean hasRemoveAd = c_2.h(CollageMakerApplication.getAppContext());
                    new PurchaseStateUpdater(CollageMakerApplication.getAppContext(), type, purchases).run();
                    List<String> purchaseSkus = new ArrayList<>();
                    android.content.SharedPreferences.Editor editor = AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit();
                    try {
                        for (Purchase p : purchases) {
                            purchaseSkus.add(p.getSku());
                        }
                        List<StoreItem> items = new ArrayList<>(100);
                        items.addAll(stickerItems);
                        items.addAll(bgList);
                        items.addAll(fontList);
                        items.addAll(filterList);
                        items.addAll(templateList);
                        items.addAll(cutoutBgList);
                        long timeMillis = System.currentTimeMillis();
                        boolean hasRemoveAdsProduct = c_2.h(CollageMakerApplication.getAppContext());
                        for (StoreItem item : items) {
                            if (item.packageId != null) {
                                if (item.activeType == 2) {
                                    // Example: an activeType 2 item whose packageId is in the
                                    // purchase list gets false under its packageName; one not in
                                    // the list gets true.
                                    boolean hasItem = purchaseSkus.contains(item.packageId);
                                    editor.putBoolean(item.packageName, !hasItem);
                                } else if (item.activeType == 1) {
                                    if (hasRemoveAdsProduct) {
                                        editor.putBoolean(item.packageName, false);
                                    } else if (hasRemoveAd) {
                                        Logger.debug(TAG, "之前已经去广告，但是本次检查结果没有去广告");
                                        ToastUtils.reportException(new IllegalStateException("之前已经去广告，但是本次检查结果没有去广告"));
                                        editor.putLong(item.packageName + "Time", timeMillis);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ToastUtils.reportException(e);
                    } finally {
                        editor.apply();
                    }
                }
            }
        });
        // Caches the price of every returned SKU. Any other code, or an empty list, leaves
        // priceMap unchanged.
        skuDetailsListener = (i, skuDetailsList) -> {
            LayoutInflaterUtils.logValue("code = ", i, TAG);
            if (i == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    priceMap.put(skuDetails.getSku(), skuDetails.getPrice());
                }
            }
        };
        // Runs on the main looper. Every category message queries prices for activeType 2 SKUs
        // that have no cached price, then notifies store-change listeners with the category's
        // flag.
        handler = new Handler(CollageMakerApplication.getAppContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A fresh SKU list is built for each message; stickerItems' size is only the
                // initial capacity.
                List<String> skuList = new ArrayList<>(stickerItems.size());
                switch (msg.what) {
                    // Each remote number is compared with the stored local version. Example:
                    // "sticker": 5 against a stored 3 calls updateStickerConfig. A missing key
                    // gives optInt 0, which never exceeds a stored version of 0 or more.
                    case MSG_UPDATE_CONFIG:
                        if (msg.obj instanceof JSONObject) {
                            JSONObject updateConfig = (JSONObject)msg.obj;
                            try {
                                if (updateConfig.optInt("sticker") > AppPreferences.getPreferences(
                                        CollageMakerApplication.getAppContext()).getInt(PREF_KEY_LOCAL_STICKER_CONFIG_VERSION, 0)) {
                                    updateStickerConfig();
                                }
                                if (updateConfig.optInt("filter") > AppPreferences.getPreferences(
                                        CollageMakerApplication.getAppContext()).getInt(PREF_KEY_LOCAL_FILTER_CONFIG_VERSION, 0)) {
                                    updateFilterConfig();
                                }
                                if (updateConfig.optInt("font") > AppPreferences.getPreferences(
                                        CollageMakerApplication.getAppContext()).getInt(PREF_KEY_LOCAL_FONT_CONFIG_VERSION, 0)) {
                                    updateFontConfig();
                                }
                                if (updateConfig.optInt("bg") > AppPreferences.getPreferences(
                                        CollageMakerApplication.getAppContext()).getInt(PREF_KEY_LOCAL_BG_CONFIG_VERSION, 0)) {
                                    updateBgConfig();
                                }
                                if (updateConfig.optInt("frame") > AppPreferences.getPreferences(
                                        CollageMakerApplication.getAppContext()).getInt(PREF_KEY_LOCAL_TEMPLATE_CONFIG_VERSION, 0)) {
                                    updateTemplateConfig();
                                }
                                if (updateConfig.optInt("cutoutBg") > AppPreferences.getPreferences(
                                        CollageMakerApplication.getAppContext()).getInt(PREF_KEY_LOCAL_CUTOUT_BG_CONFIG_VERSION, 0)) {
                                    updateCutoutBgConfig();
                                }
                                // The "promoter" entry is compared with the "version" preference
                                // from RemoteConfigUtils, and DownloadService is started when the
                                // remote value is higher.
                                if (updateConfig.optInt("promoter") > RemoteConfigUtils.getPreferences(CollageMakerApplication.getAppContext()).getInt("version", 0)) {
                                    CollageMakerApplication.getAppContext().startService(
                                            new Intent(CollageMakerApplication.getAppContext(), DownloadService.class));
                                }
                            }catch (Throwable e){
                                e.printStackTrace();
                                ToastUtils.reportException(e);
                            }
                        }
                        break;
                    case MSG_RECENT_ITEMS:
                        // In this class only postRecentItems sends this code, and it always sends
                        // an ArrayList of StoreItem.
                        if (msg.obj instanceof ArrayList && storeItemsListener != null) {
                            storeItemsListener.onStoreItemsLoaded((ArrayList<StoreItem>)msg.obj);
                        }
                        break;
                    // No network is reported as flag -1 with dataLoaded set to true.
                    case MSG_NETWORK_NO_AVAILABLE:
                        notifyStoreChanged(-1, true);
                        break;
                    // Replaces the visible sticker packs with the list built by parseStickerConfig
                    // and, with storage permission, fetches any missing icons.
                    case MSG_BG:
                        if (msg.obj != null) {
                            bgItems.clear();
                            bgItems.addAll((Collection<StickerPackItem>)msg.obj);
                            if (PermissionUtils.hasStoragePermission(CollageMakerApplication.getAppContext())) {
                                downloadBgIcons();
                            }
                        }
                        break;
                    case MSG_FILTER:
                        // Iterated under the list's own lock, the same lock findTemplate takes on
                        // templateList.
                        synchronized (filterList) {
                            for (StoreItem storeItem : filterList) {
                                if (storeItem.packageId != null && storeItem.activeType == 2) {
                                    if (!priceMap.containsKey(storeItem.packageId)) {
                                        skuList.add(storeItem.packageId);
                                    }
                                }
                            }
                        }
                        if (!skuList.isEmpty()) {
                            billingHelper.querySkuDetails("inapp", skuList, skuDetailsListener);
                        }
                        // Listeners are notified even when no SKU query was needed.
                        notifyStoreChanged(1, true);
                        // Filter thumbnails are fetched only with storage permission, from
                        // visibleFilters as last parsed.
                        if (PermissionUtils.hasStoragePermission(CollageMakerApplication.getAppContext())) {
                            downloadFilterThumbs();
                        }
                        break;
                    case MSG_FILTER_FAILED:
                        notifyStoreChanged(1, false);
                        break;
                    case MSG_FONT:
                        synchronized (fontList) {
                            for (StoreItem font : fontList) {
                                if (font.packageId != null && font.activeType == 2) {
                                    if (!priceMap.containsKey(font.packageId)) {
                                        skuList.add(font.packageId);
                                    }
                                }
                            }
                        }
                        if (!skuList.isEmpty()) {
                            billingHelper.querySkuDetails("inapp", skuList, skuDetailsListener);
                        }
                        notifyStoreChanged(2, true);
                        break;
                    case MSG_FONT_FAILED:
                        notifyStoreChanged(2, false);
                        break;
                    case MSG_BG_UPDATED:
                        synchronized (bgList) {
                            for (StoreItem sticker : bgList) {
                                if (sticker.packageId != null && sticker.activeType == 2) {
                                    if (!priceMap.containsKey(sticker.packageId)) {
                                        skuList.add(sticker.packageId);
                                    }
                                }
                            }
                        }
                        if (!skuList.isEmpty()) {
                            billingHelper.querySkuDetails("inapp", skuList, skuDetailsListener);
                        }
                        notifyStoreChanged(3, true);
                        break;
                    case MSG_BG_FAILED:
                        notifyStoreChanged(3, false);
                        break;
                    case MSG_STICKER_FAILED:
                        notifyStoreChanged(0, false);
                        break;
                    // Posted by loadStoreData after local parsing. It starts the unlock timer if
                    // needed and queries existing purchases, whose results reach the query
                    // listener set above.
                    case MSG_CLOUD_STORE:
                        startUnlockChecks();
                        billingHelper.queryPurchases();
                        break;
                    // Applies a parsed sticker config. The header is always replaced, but an empty
                    // item list ends the case before the stored list or the listeners change.
                    case MSG_STICKER_UPDATED:
                        if (msg.obj != null) {
                            StoreConfig storeConfig = (StoreConfig)msg.obj;
                            storeInfo = storeConfig.header;
                            Collection<StickerPackItem> items = storeConfig.items;
                            if (items.isEmpty()) {
                                break;
                            }
                            stickerItems.clear();
                            stickerItems.addAll(items);
                            if (!stickerItems.isEmpty()) {
                                // Sorted by order before the SKU scan. The remove-ads SKU is
                                // always added, so a details query is sent even when every sticker
                                // price is cached.
                                Collections.sort(stickerItems, (o1, o2) -> DimensionUtils.compare(o1.order, o2.order));
                                synchronized (stickerItems) {
                                    for (StoreItem sticker : stickerItems) {
                                        if (sticker.packageId != null && sticker.activeType == 2) {
                                            if (!priceMap.containsKey(sticker.packageId)) {
                                                skuList.add(sticker.packageId);
                                            }
                                        }
                                    }
                                }
                                skuList.add("photocollage.photoeditor.photocollageeditos.removeads");
                                billingHelper.querySkuDetails("inapp", skuList, skuDetailsListener);
                            }
                            notifyStoreChanged(0, true);
                        }
                        break;
                    case MSG_TEMPLETE_FAILED:
                        notifyStoreChanged(4, false);
                        break;
                    case MSG_TEMPLETE:
                        synchronized (templateList) {
                            for (StoreItem storeItem : templateList) {
                                if (storeItem.packageId != null && storeItem.activeType == 2) {
                                    if (!priceMap.containsKey(storeItem.packageId)) {
                                        skuList.add(storeItem.packageId);
                                    }
                                }
                            }
                        }
                        if (!skuList.isEmpty()) {
                            billingHelper.querySkuDetails("inapp", skuList, skuDetailsListener);
                        }
                        notifyStoreChanged(4, true);
                        break;
                    // Events re-posted by downloadCallback from worker threads re-enter it here on
                    // the main looper, so the looper check passes and the body runs.
                    case MSG_DOWNLOAD_START:
                        downloadCallback.onDownloadStart((String)msg.obj);
                        break;
                    case MSG_DOWNLOAD_PROGRESS:
                        downloadCallback.onDownloadProgress((String)msg.obj, msg.arg1);
                        break;
                    case MSG_DOWNLOAD_SUCCESS:
                        downloadCallback.onDownloadSuccess((String)msg.obj);
                        break;
                    case MSG_DOWNLOAD_FAILED:
                        downloadCallback.onDownloadFailed((String)msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Deletes only bg.json, on a new thread. The stored background version is left as it is;
     * updateBgConfig resets it to 0 when it finds the file missing.
     */
    public static void reset() {
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = bgConfigFile();
                    if (file != null) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Lazily creates the single instance under the class lock, checking again inside the lock so
     * two racing callers create only one.
     */
    public static CloudStoreManager getInstance() {
        if (instance == null) {
            synchronized (CloudStoreManager.class) {
                if (instance == null) {
                    instance = new CloudStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Checks parts 1 to count in the filter directory. Example: packageName "pack", count 3 and
     * noSuffix false looks for pack1.png, pack2.png and pack3.png. A count of 0 or less returns
     * true.
     */
    public static boolean hasAllPartDownloaded(StoreItem encryptedPackItem) {
        for (int i = 1; i <= encryptedPackItem.count; i++) {
            String fileName = encryptedPackItem.packageName + i;
            if (!isPartDownloaded(encryptedPackItem.packageName,
                    fileName + (encryptedPackItem.noSuffix ? "" : ".png"))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Installed means the font directory exists, lists at least one entry, and contains the file
     * named by getFileName.
     */
    public static boolean isFontInstalled(TemplatePackItem templatePackItem) {
        String fontDir = AppStorage.getFontDir(templatePackItem.packageName);
        File file = new File(fontDir);
        if (file.exists() && file.isDirectory()) {
            String[] fontFiles = file.list();
            if (fontFiles != null && fontFiles.length > 0) {
                return new File(file, templatePackItem.getFileName()).exists();
            }
        }
        return false;
    }

    /**
     * Routes by item type. Fonts and filter packs use their own checks, cutout backgrounds need
     * only a file named after the package in the root path, and stickers, backgrounds and
     * templates go through the directory check below. That check can unzip the package again as a
     * side effect, so it may do file work on the calling thread.
     */
    public static boolean isItemDownloaded(StoreItem storeItem) {
        if (storeItem == null || storeItem.packageName == null) {
            return false;
        }
        File file = null;
        String packageName = null;
        if (storeItem instanceof StickerPackItem) {
            packageName = AppStorage.getStickerDir(storeItem.packageName);
        } else if (storeItem instanceof PackItem) {
            packageName = AppStorage.getBgDir(storeItem.packageName);
        } else if (storeItem instanceof TemplatePackItem) {
            return isFontInstalled((TemplatePackItem)storeItem);
        } else if (storeItem instanceof EncryptedPackItem) {
            return hasAllPartDownloaded(storeItem);
        } else if (storeItem instanceof CollagePackItem) {
            packageName = AppStorage.getTemplateDir(storeItem.packageName);
        } else if (storeItem instanceof BasicPackItem) {
            BasicPackItem basicPackItem = (BasicPackItem)storeItem;
            String baseDir = AppStorage.getRootPath(CollageMakerApplication.getAppContext());
            if (baseDir == null) {
                return false;
            }
            file = new File(baseDir);
            if (file.exists() && file.isDirectory()) {
                String[] list = file.list();
                if (list == null || list.length <= 0) {
                    return false;
                }
                return new File(file, basicPackItem.packageName).exists();
            }
            return false;
        }

        if (packageName == null) {
            return false;
        }
        file = new File(packageName);
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        String[] downloadedFiles = file.list();
        // A directory with at most one entry cannot hold the info file, the icon and the zip
        // together.
        if (downloadedFiles == null || downloadedFiles.length <= 1) {
            return false;
        }
        File infoFile = new File(file, "info.json");
        File iconFile = new File(file,
                LayoutInflaterUtils.newBuilder(".icon").append(storeItem.noSuffix ? "" : ".png").toString());
        File zipFile = new File(file, ".zip");
        if (!infoFile.exists() || !iconFile.exists() || !zipFile.exists()) {
            return false;
        }
        // If reading info.json yields null, the package is accepted without checking its file
        // list.
        String content = c_2.readText(infoFile, "utf-8");
        if (content == null) {
            return true;
        }
        JSONArray urlArray = null;
        // info.json may be an object whose "tattooItemsURL" array lists the expected files, or a
        // bare array. If neither form parses, urlArray stays null and the check fails.
        try {
            JSONObject jsonObject = new JSONObject(content);
            urlArray = jsonObject.optJSONArray("tattooItemsURL");
        } catch (JSONException e) {
            try {
                urlArray = new JSONArray(content);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }

        if (urlArray == null) {
            return false;
        }
        // an empty url list is treated as a failed check as well
        boolean notLoss = false;
        // notLoss ends true only if every listed name is among the directory entries; the loop
        // stops at the first missing one. Example: a list of "a" and "b" with only "a" present
        // leaves notLoss false.
        for (int i = 0; i < urlArray.length(); i++) {
            String itemUrl = urlArray.optString(i);
            boolean find = false;
            for (String assetsFile : downloadedFiles) {
                if (assetsFile.equals(itemUrl)) {
                    find = true;
                    break;
                }
            }
            notLoss = find;
            if (!find) {
                break;
            }
        }
        // A failed check extracts .zip into the package directory again and returns the unzip
        // result as the answer.
        if (!notLoss) {
            Logger.debug(TAG, "校验文件失败，重新解压");
            return c_2.unzip(zipFile, zipFile.getParentFile());
        }
        return true;
    }

    /**
     * True when the part file exists in the filter directory of assetId; an empty id or file name
     * returns false.
     */
    public static boolean isPartDownloaded(String assetId, String assetFileName) {
        if (TextUtils.isEmpty(assetId) || TextUtils.isEmpty(assetFileName)) {
            return false;
        }
        String baseDir = AppStorage.getFilterDir(assetId);
        File assetFile = new File(baseDir, assetFileName);
        return assetFile.exists();
    }

    /**
     * Each config file lives in the app's private files directory. Downloads go to the same name
     * with ".tmp" added and are renamed over it on success.
     */
    private static File cutoutBgConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("cutout_bg.json");
    }

    /**
     * Collects icon downloads for visible sticker packs on an io thread and starts them from the
     * main thread. A pack whose icon file already exists is skipped, and the null tags mean no
     * listener hears about these downloads.
     */
    private void downloadBgIcons() {
        Observable.create((ObservableOnSubscribe<List<DownloadTask>>)emitter -> {
            try {
                List<DownloadTask> tasks = new ArrayList<>();
                // A copy is iterated because bgItems can be replaced on the main thread in the
                // meantime.
                List<StickerPackItem> clone = new ArrayList<>(bgItems);
                for (StoreItem pack : clone) {
                    String baseDir = AppStorage.getStickerDir(pack.packageName);
                    File iconFile = new File(baseDir, ".icon"
                            + (pack.noSuffix ? "" : ".png"));
                    if (!iconFile.exists()) {
                        String url = pack.iconUrl;
                        tasks.add(new DownloadTask(url, iconFile.getAbsolutePath(),
                                null, false));
                    }
                }
                emitter.onNext(tasks);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.reportException(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tasks -> CloudStoreManager.this.downloadFiles(null, tasks));
    }

    /**
     * For every part of a visible filter pack that is not yet downloaded, queues its thumbnail if
     * it is missing. Example: thumbUrl "t/", part 2 and noSuffix false downloads "t/2.jpg" to
     * thumb2.jpg in the pack's filter directory. Null tags keep these downloads silent.
     */
    private void downloadFilterThumbs() {
        Observable.create((ObservableOnSubscribe<List<DownloadTask>>)emitter -> {
            try {
                List<DownloadTask> tasks = new ArrayList<>();
                List<EncryptedPackItem> clone = new ArrayList<>(visibleFilters);
                for (EncryptedPackItem pack : clone) {
                    String baseDir = AppStorage.getFilterDir(pack.packageName);
                    for (int target = 1; target <= pack.count; target++) {
                        boolean downloaded = CloudStoreManager.isPartDownloaded(pack.packageName, pack.packageName + target
                                + (pack.noSuffix ? "" : ".png"));
                        if (!downloaded) {
                            File thumbFile = new File(baseDir, "thumb" + target
                                    + (pack.noSuffix ? "" : ".jpg"));
                            if (!thumbFile.exists()) {
                                tasks.add(new DownloadTask(pack.thumbUrl + target
                                        + (pack.noSuffix ? "" : ".jpg"), thumbFile.getAbsolutePath(),
                                        null, false));
                            }
                        }
                    }
                }
                emitter.onNext(tasks);
                emitter.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.reportException(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tasks -> CloudStoreManager.this.downloadFiles(null, tasks));
    }

    private static File filterConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("filter.json");
    }

    private static File fontConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("font.json");
    }

    private static File stickerConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("sticker.json");
    }

    private static File bgConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("bg.json");
    }

    /**
     * Package-visible, like templateConfigFile.
     */
    static File updateConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("update_config.json");
    }

    static File templateConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("template.json");
    }

    /**
     * Same flow as the other updaters, except that neither failure nor success posts a
     * store-change message; parseCutoutBgConfig does not post one either.
     */
    private void updateCutoutBgConfig() {
        Logger.debug(TAG, "updateServerStoreCutoutBg");
        // Without network, listeners get flag -1 and nothing is fetched. Otherwise a missing
        // config file resets its stored version to 0 before the in-flight check.
        if (!c_2.isNetworkConnected(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(MSG_NETWORK_NO_AVAILABLE);
            return;
        } else if (!cutoutBgConfigFile().exists()) {
            android.content.SharedPreferences localPreferences = AppPreferences.getPreferences(
                    CollageMakerApplication.getAppContext());
            localPreferences.edit().putInt(PREF_KEY_LOCAL_CUTOUT_BG_CONFIG_VERSION, 0).apply();
        }
        if (cutoutBgUpdating.get()) {
            return;
        }
        cutoutBgUpdating.set(true);

        // Downloading to a .tmp path and renaming only in onSuccess keeps the current config in
        // place when the download fails.
        String out = CollageMakerApplication.getAppContext().getFileStreamPath("cutout_bg.json.tmp").getAbsolutePath();

        ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(AppStorage.CUTOUT_BG_CONFIG_URL,
                out, new FileDownloadTask.Callback() {
            @Override
            public void onFailed(int errorCode, Exception exception) {
                ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download",
                        LayoutInflaterUtils.newBuilder("CutoutBg/").append((exception == null) ? "null" : exception
                        .getMessage()).toString());
                cutoutBgUpdating.set(false);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object result) {
                String path = (String)result;
                if (path != null) {
                    try {
                        File srcFile = new File(path);
                        srcFile.renameTo(cutoutBgConfigFile());
                        // Parsing runs inside the download callback; the parse methods post their
                        // results to handler for the main looper.
                        CloudStoreManager.this.parseCutoutBgConfig();
                    } catch (Exception e) {
                        ToastUtils.reportException(e);
                        e.printStackTrace();
                    }
                }
                // The flag is cleared only after parsing, so an update request arriving during the
                // parse still returns early.
                cutoutBgUpdating.set(false);
            }
        }));
    }

    /**
     * Unlike the other updaters, this one leaves the stored version alone when the file is
     * missing; parseTemplateConfig resets it to 0 in that case.
     */
    private void updateTemplateConfig() {
        Logger.debug(TAG, "updateServerStoreFrame");
        if (!c_2.isNetworkConnected(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(MSG_NETWORK_NO_AVAILABLE);
            return;
        } else if (frameUpdating.get()) {
            return;
        }
        frameUpdating.set(true);

        String out = CollageMakerApplication.getAppContext().getFileStreamPath("template.json.tmp").getAbsolutePath();

        ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(AppStorage.TEMPLATE_CONFIG_URL,
                out, new FileDownloadTask.Callback() {
            @Override
            public void onFailed(int errorCode, Exception exception) {
                frameUpdating.set(false);
                // Failure reaches listeners as flag 4 with dataLoaded set to false.
                handler.sendEmptyMessage(MSG_TEMPLETE_FAILED);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object result) {
                String path = (String)result;
                if (path != null) {
                    try {
                        File srcFile = new File(path);
                        File tempFile = templateConfigFile();
                        srcFile.renameTo(tempFile);
                        CloudStoreManager.this.parseTemplateConfig();
                    } catch (Exception e) {
                        ToastUtils.reportException(e);
                        e.printStackTrace();
                    }
                }
                frameUpdating.set(false);
            }
        }));
    }

    private void updateStickerConfig() {
        Logger.debug(TAG, "updateServerStoreSticker");
        // The network precondition here goes through h_2.a. When it returns false, listeners get
        // flag -1 as in the other updaters.
        if (!com.google.android.gms.common.util.h_2.a(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(MSG_NETWORK_NO_AVAILABLE);
            return;
        } else if (!stickerConfigFile().exists()) {
            android.content.SharedPreferences localPreferences = AppPreferences.getPreferences(
                    CollageMakerApplication.getAppContext());
            localPreferences.edit().putInt(PREF_KEY_LOCAL_STICKER_CONFIG_VERSION, 0).apply();
        }
        if (stickerUpdating.get()) {
            return;
        }
        stickerUpdating.set(true);

        String outPut = CollageMakerApplication.getAppContext().getFileStreamPath("sticker.json.tmp").getAbsolutePath();

        ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(AppStorage.STICKER_CONFIG_URL,
                outPut, new FileDownloadTask.Callback() {
            @Override
            public void onFailed(int errorCode, Exception exception) {
                stickerUpdating.set(false);
                handler.sendEmptyMessage(MSG_STICKER_FAILED);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                String path = (String)result;
                if (path != null) {
                    try {
                        File srcFile = new File(path);
                        File outFile = stickerConfigFile();
                        srcFile.renameTo(outFile);
                        CloudStoreManager.this.parseStickerConfig();
                        // Recent items are posted again because the new parse may have added
                        // showInHome items.
                        postRecentItems();
                    } catch (Exception e) {
                        ToastUtils.reportException(e);
                        e.printStackTrace();
                    }
                }
                stickerUpdating.set(false);
            }
        }));
    }

    /**
     * Same flow as updateStickerConfig, but for the font file, with flag 2 on failure. A failure
     * is also logged as an analytics event carrying the exception message.
     */
    private void updateFontConfig() {
        Logger.debug(TAG, "updateServerStoreFont");
        if (!c_2.isNetworkConnected(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(MSG_NETWORK_NO_AVAILABLE);
            return;
        } else if (!fontConfigFile().exists()) {
            android.content.SharedPreferences localPreferences = AppPreferences.getPreferences(
                    CollageMakerApplication.getAppContext());
            localPreferences.edit().putInt(PREF_KEY_LOCAL_FONT_CONFIG_VERSION, 0).apply();
        }
        if (fontUpdating.get()) {
            return;
        }
        fontUpdating.set(true);

        String out = CollageMakerApplication.getAppContext().getFileStreamPath("font.json.tmp").getAbsolutePath();

        ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(AppStorage.FONT_CONFIG_URL,
                out, new FileDownloadTask.Callback() {
            @Override
            public void onFailed(int errorCode, Exception exception) {
                ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Error_Store_Config",
                        LayoutInflaterUtils.newBuilder("Font/").append((exception == null) ? "null" : exception
                        .getMessage()).toString());
                fontUpdating.set(false);
                handler.sendEmptyMessage(MSG_FONT_FAILED);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                String path = (String)result;
                if (path != null) {
                    try {
                        File srcFile = new File(path);
                        File outFile = fontConfigFile();
                        srcFile.renameTo(outFile);
                        CloudStoreManager.this.parseFontConfig();
                        postRecentItems();
                    } catch (Exception e) {
                        ToastUtils.reportException(e);
                        e.printStackTrace();
                    }
                }
                fontUpdating.set(false);
            }
        }));
    }

    /**
     * Same flow for filter.json, with flag 1 on failure.
     */
    private void updateFilterConfig() {
        Logger.debug(TAG, "updateServerStoreFilter");
        if (!c_2.isNetworkConnected(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(MSG_NETWORK_NO_AVAILABLE);
            return;
        } else if (!filterConfigFile().exists()) {
            android.content.SharedPreferences localPreferences = AppPreferences.getPreferences(
                    CollageMakerApplication.getAppContext());
            localPreferences.edit().putInt(PREF_KEY_LOCAL_FILTER_CONFIG_VERSION, 0).apply();
        }
        if (filterUpdating.get()) {
            return;
        }
        filterUpdating.set(true);

        String out = CollageMakerApplication.getAppContext().getFileStreamPath("filter.json.tmp").getAbsolutePath();

        ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(AppStorage.FILTER_CONFIG_URL,
                out, new FileDownloadTask.Callback() {
            @Override
            public void onFailed(int errorCode, Exception exception) {
                ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Error_Store_Config",
                        LayoutInflaterUtils.newBuilder("Filter/").append((exception == null) ? "null" : exception
                        .getMessage()).toString());
                filterUpdating.set(false);
                handler.sendEmptyMessage(MSG_FILTER_FAILED);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(Object result) {
                String path = (String)result;
                if (path != null) {
                    try {
                        File srcFile = new File(path);
                        File outFile = filterConfigFile();
                        srcFile.renameTo(outFile);
                        CloudStoreManager.this.parseFilterConfig();
                        postRecentItems();
                    } catch (Exception e) {
                        ToastUtils.reportException(e);
                        e.printStackTrace();
                    }
                }
                filterUpdating.set(false);
            }
        }));
    }

    /**
     * Same flow for bg.json. The stored version is reset through
     * AppPreferences.setLocalBgPackageVersion rather than the key constant, and failure is
     * reported as flag 3.
     */
    private void updateBgConfig() {
        Logger.debug(TAG, "updateServerStoreBg");
        if (!c_2.isNetworkConnected(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(MSG_NETWORK_NO_AVAILABLE);
            return;
        } else if (!bgConfigFile().exists()) {
            AppPreferences.setLocalBgPackageVersion(CollageMakerApplication.getAppContext(), 0);
        }
        if (bgUpdating.get()) {
            return;
        }
        bgUpdating.set(true);

        String out = CollageMakerApplication.getAppContext().getFileStreamPath("bg.json.tmp").getAbsolutePath();

        ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(AppStorage.BG_CONFIG_URL,
                out, new FileDownloadTask.Callback() {
            @Override
            public void onFailed(int errorCode, Exception exception) {
                ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Error_Store_Config",
                        LayoutInflaterUtils.newBuilder("Bg/").append((exception == null) ? "null" : exception
                        .getMessage()).toString());
                bgUpdating.set(false);
                handler.sendEmptyMessage(MSG_BG_FAILED);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(Object result) {
                String path = (String)result;
                if (path != null) {
                    try {
                        File srcFile = new File(path);
                        File outFile = bgConfigFile();
                        srcFile.renameTo(outFile);
                        CloudStoreManager.this.parseBgConfig();
                        postRecentItems();
                    } catch (Exception e) {
                        ToastUtils.reportException(e);
                        e.printStackTrace();
                    }
                }
                bgUpdating.set(false);
            }
        }));
    }

    /**
     * Runs only when c_2.a(context) returns true and no timer exists yet. The timer fires
     * immediately, then every 30 minutes on its own thread.
     */
    private void startUnlockChecks() {
        if (!c_2.a(CollageMakerApplication.getAppContext()) || unlockTimer != null) {
            return;
        }
        unlockTimer = new Timer("checkStoreUnlock");
        unlockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug(TAG, "checkStoreUnlockTime");
                Context context = CollageMakerApplication.getAppContext();
                try {
                    List<StoreItem> items = new ArrayList<>(200);
                    items.addAll(stickerItems);
                    items.addAll(bgList);
                    items.addAll(fontList);
                    items.addAll(filterList);
                    items.addAll(templateList);
                    items.addAll(cutoutBgList);
                    if (items.size() > 0) {
                        // For each active item for which c_2.c returns false and whose
                        // "<package>Time" stamp is non-zero, c_2.a is called with true once more
                        // than 24 hours have passed since the stamp. Example: a stamp from 25
                        // hours ago qualifies; one from 23 hours ago waits for a later run.
                        for (StoreItem item : items) {
                            if (!item.isActive()) {
                                continue;
                            }
                            if (c_2.c(context, item.packageName)) {
                                continue;
                            }
                            android.content.SharedPreferences sharedPreferences = AppPreferences.getPreferences(context);
                            long timeMillis = sharedPreferences.getLong(item.packageName + "Time", 0L);
                            if (timeMillis == 0) {
                                continue;
                            }
                            if (System.currentTimeMillis() - timeMillis > 86400000L) { // 24 hours
                                c_2.a(context, item.packageName, true);
                            }
                        }
                    }
                } catch(Throwable th) {
                    ToastUtils.reportException(th);
                    th.printStackTrace();
                }
            }

        }, 0L, 1800000L); // 30 min
    }

    /**
     * Maps a package or tag prefix to its visible list. "bg_", "font_", "filter_", "frame_" and
     * "cutoutbg_" select their categories; anything else selects bgItems, the visible sticker
     * list.
     */
    private List<? extends StoreItem> getVisibleItemsByPrefix(String tag) {
        if (tag.startsWith("bg_")) {
            return visibleBgs;
        } else if (tag.startsWith("font_")) {
            return visibleFonts;
        } else if (tag.startsWith("filter_")) {
            return visibleFilters;
        } else if (tag.startsWith("frame_")) {
            return visibleTemplates;
        } else if (tag.startsWith("cutoutbg_")) {
            return visibleCutoutBgs;
        } else {
            return bgItems;
        }
    }

    /**
     * Same prefix routing as getVisibleItemsByPrefix, but returns the full category list, with
     * stickerItems as the fallback.
     */
    private List<StoreItem> getAllItemsByPrefix(String tag) {
        if (tag.startsWith("bg_")) {
            return bgList;
        } else if (tag.startsWith("font_")) {
            return fontList;
        } else if (tag.startsWith("filter_")) {
            return filterList;
        } else if (tag.startsWith("frame_")) {
            return templateList;
        } else if (tag.startsWith("cutoutbg_")) {
            return cutoutBgList;
        } else {
            return stickerItems;
        }
    }

    /**
     * Posts a copy sorted by orderInHome to handler for storeItemsListener. An empty list posts
     * nothing, so the listener is never called with an empty result.
     */
    private void postRecentItems() {
        synchronized (recentItems) {
            if (recentItems.size() > 0) {
                ArrayList<StoreItem> recent = new ArrayList<>(recentItems);
                Collections.sort(recent, new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        StoreItem item1 = (StoreItem)obj1;
                        StoreItem item2 = (StoreItem)obj2;
                        return DimensionUtils.compare(item1.orderInHome, item2.orderInHome);
                    }
                });
                handler.obtainMessage(MSG_RECENT_ITEMS, recent).sendToTarget();
            }
        }
    }

    /**
     * Keeps the first item seen for each packageName; a later parse with the same name does not
     * replace the stored object.
     */
    private void addRecent(StoreItem item) {
        synchronized (recentItems) {
            for (StoreItem ele : recentItems) {
                if (TextUtils.equals(ele.packageName, item.packageName)) {
                    return;
                }
            }
            recentItems.add(item);
        }
    }

    /**
     * Rebuilds bgList and visibleBgs from bg.json. It stores the file's version, drops items that
     * need a newer app, clears the unlock preferences of active items when c_2.h is true, and
     * posts MSG_BG_UPDATED. A missing or unreadable file returns without touching the lists.
     */
    private void parseBgConfig() {
        try {
            File bgFile = bgConfigFile();
            String content = null;
            if (bgFile.exists()) {
                content = c_2.readText(bgFile, "utf-8");
            }
            if (content == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(content);
            // The version written here is what MSG_UPDATE_CONFIG later compares the remote "bg"
            // number with.
            AppPreferences.setLocalBgPackageVersion(CollageMakerApplication.getAppContext(), jsonObject.optInt("version"));

            JSONArray array = jsonObject.getJSONArray("items");
            int len = array.length();
            // The lists are cleared only after the file has parsed as JSON with an items array, so
            // a malformed file keeps the previous contents.
            bgList.clear();
            visibleBgs.clear();

            boolean hasRemoveAd = c_2.h(CollageMakerApplication.getAppContext());
            SharedPreferences sharedPreferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                PackItem item = PackItem.fromJson(obj);
                // Example: with appVersionCode 120, an item with startVersion 130 is skipped and
                // one with 120 is kept.
                if (appVersionCode < item.startVersion) {
                    continue;
                }
                if (hasRemoveAd && item.isActive()) {
                    editor.putBoolean(item.packageName, false);
                    editor.putLong(item.packageName + "Time", 0);
                }

                bgList.add(item);
                // isItemDownloaded may extract a package again here, on the parsing thread.
                if (item.showInTab || isItemDownloaded(item)) {
                    visibleBgs.add(item);
                }
                if (item.showInHome) {
                    addRecent(item);
                }
            }
            // commit writes synchronously, before the lists are sorted and announced.
            editor.commit();
            Collections.sort(bgList, (o1, o2) -> DimensionUtils.compare(o1.order, o2.order));
            Collections.sort(visibleBgs, (o1, o2) -> DimensionUtils.compare(o1.orderInTab, o2.orderInTab));
            handler.obtainMessage(MSG_BG_UPDATED).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.reportException(e);
        }
    }

    /**
     * Rebuilds cutoutBgList and visibleCutoutBgs and stores the file's version. It posts no
     * message and sorts only cutoutBgList, so visibleCutoutBgs keeps file order.
     */
    private void parseCutoutBgConfig() {
        try {
            File cutoutBgFile = cutoutBgConfigFile();
            String content = null;
            if (cutoutBgFile.exists()) {
                content = c_2.readText(cutoutBgFile, "utf-8");
            }
            if (content == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(content);
            int version = jsonObject.optInt("version");
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                    .edit().putInt(PREF_KEY_LOCAL_CUTOUT_BG_CONFIG_VERSION, version)
                    .apply();

            JSONArray array = jsonObject.getJSONArray("items");
            int len = array.length();
            cutoutBgList.clear();
            visibleCutoutBgs.clear();
            SharedPreferences sharedPreferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                BasicPackItem item = BasicPackItem.fromJson(obj);
                if (appVersionCode >= item.startVersion) {
                    cutoutBgList.add(item);
                    if (item.showInTab
                            || (c_2.i(CollageMakerApplication.getAppContext()) && isItemDownloaded(item))) {
                        visibleCutoutBgs.add(item);
                    }
                }
            }
            editor.commit();
            Collections.sort(cutoutBgList, (o1, o2) -> Integer.compare(o1.order, o2.order));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds filterList and visibleFilters the same way parseBgConfig does, then posts
     * MSG_FILTER.
     */
    private void parseFilterConfig() {
        try {
            File filterFile = filterConfigFile();
            String content = null;
            if (filterFile.exists()) {
                content = c_2.readText(filterFile, "utf-8");
            }
            if (content == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(content);
            int version = jsonObject.optInt("version");
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                    .edit().putInt(PREF_KEY_LOCAL_FILTER_CONFIG_VERSION, version)
                    .apply();

            JSONArray array = jsonObject.getJSONArray("items");
            int len = array.length();
            filterList.clear();
            visibleFilters.clear();

            boolean hasRemoveAd = c_2.h(CollageMakerApplication.getAppContext());
            SharedPreferences sharedPreferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                EncryptedPackItem item = EncryptedPackItem.fromJson(obj);
                if (appVersionCode < item.startVersion) {
                    continue;
                }
                // Computed once and reused in the visibility test below, so the remove-ads unlock
                // also makes a pack visible once its parts are downloaded.
                boolean unlockedByRemoveAd = hasRemoveAd && item.isActive();
                if (unlockedByRemoveAd) {
                    editor.putBoolean(item.packageName, false);
                    editor.putLong(item.packageName + "Time", 0);
                }

                filterList.add(item);
                // Visible when showInTab is set, or when every part is on disk and at least one
                // holds: the remove-ads unlock applies, c_2.c returns false for the package, or
                // c_2.i returns true.
                if (item.showInTab
                        || (hasAllPartDownloaded(item)
                        && (unlockedByRemoveAd || (!c_2.c(CollageMakerApplication.getAppContext(), item.packageName) || c_2.i(CollageMakerApplication.getAppContext()))))) {
                    visibleFilters.add(item);
                }
                if (item.showInHome) {
                    addRecent(item);
                }

            }
            editor.commit();
            Collections.sort(filterList, (o1, o2) -> DimensionUtils.compare(o1.order, o2.order));
            Collections.sort(visibleFilters, (o1, o2) -> DimensionUtils.compare(o1.orderInTab, o2.orderInTab));
            handler.obtainMessage(MSG_FILTER).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.reportException(e);
        }
    }

    /**
     * Rebuilds fontList and visibleFonts and posts MSG_FONT. Unlike the other parsers, its
     * failures are printed but not reported.
     */
    private void parseFontConfig() {
        try {
            File fontFile = fontConfigFile();
            String content = null;
            if (fontFile.exists()) {
                content = c_2.readText(fontFile, "utf-8");
            }
            if (content == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(content);
            int version = jsonObject.optInt("version");
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                    .edit().putInt(PREF_KEY_LOCAL_FONT_CONFIG_VERSION, version)
                    .apply();

            JSONArray array = jsonObject.getJSONArray("items");
            int len = array.length();
            fontList.clear();
            visibleFonts.clear();

            boolean hasRemoveAd = c_2.h(CollageMakerApplication.getAppContext());
            SharedPreferences sharedPreferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                TemplatePackItem item = TemplatePackItem.fromJson(obj);
                if (appVersionCode < item.startVersion) {
                    continue;
                }
                if (hasRemoveAd && item.isActive()) {
                    editor.putBoolean(item.packageName, false);
                    editor.putLong(item.packageName + "Time", 0);
                }

                fontList.add(item);
                // Visible only when installed and either not an activeType 2 item or c_2.c returns
                // false for it.
                if ((item.activeType != 2 || !c_2.c(CollageMakerApplication.getAppContext(), item.packageName))
                        && isFontInstalled(item)) {
                    // The timestamp is the font file's last-modified time, or 0 when the file
                    // cannot be found. The font ordering in onDownloadSuccess uses it.
                    long timeMillis = 0;
                    try {
                        String baseDir = AppStorage.getFontDir(item.packageName);
                        File file = new File(baseDir);
                        if (file.exists() && file.isDirectory()) {
                            String[] fontFiles = file.list();
                            if (fontFiles != null && fontFiles.length > 0) {
                                File fontfile = new File(file, item.getFileName());
                                if (fontfile.exists()) {
                                    timeMillis = fontfile.lastModified();
                                }
                            }
                        }
                    } catch (Exception e) { }
                    item.timestamp = timeMillis;
                    visibleFonts.add(item);
                }
                if (item.showInHome) {
                    addRecent(item);
                }
            }
            editor.commit();
            Collections.sort(fontList, (o1, o2) -> DimensionUtils.compare(o1.order, o2.order));
            // Both lists sort by order, so the timestamp set above does not affect the initial
            // visible order.
            Collections.sort(visibleFonts, (o1, o2) -> DimensionUtils.compare(o1.order, o2.order));
            handler.obtainMessage(MSG_FONT).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-visible. StoreConfig.parseConfig receives appVersionCode, and a null result returns
     * before any list or preference changes.
     */
    final void parseStickerConfig() {
        try {
            File stickerFile = stickerConfigFile();
            String json = null;
            if (stickerFile.exists()) {
                json = c_2.readText(stickerFile, "utf-8");
            }
            if (json == null) {
                return;
            }
            StoreConfig config = StoreConfig
                    .parseConfig(json, appVersionCode);
            if (config == null) {
                return;
            }
            if (stickerFile.exists()) {
                int version = config.version;
                AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                        .edit().putInt(PREF_KEY_LOCAL_STICKER_CONFIG_VERSION, version)
                        .apply();
            }
            if (config.items != null) {
                // Visible sticker packs are collected here, but stickerItems itself is replaced
                // only when MSG_STICKER_UPDATED is handled on the main looper.
                List<StickerPackItem> visibleItems = new ArrayList<>();
                boolean hasRemoveAd = c_2.h(CollageMakerApplication.getAppContext());
                SharedPreferences sharedPreferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (StickerPackItem item : config.items) {
                    if (hasRemoveAd && item.isActive()) {
                        editor.putBoolean(item.packageName, false);
                        editor.putLong(item.packageName + "Time", 0);
                    }

                    if (item.showInTab) {
                        visibleItems.add(item);
                    } else if (isItemDownloaded(item)) {
                        visibleItems.add(item);
                    }
                    if (item.showInHome) {
                        addRecent(item);
                    }
                }
                editor.commit();
                Collections.sort(visibleItems, (o1, o2) -> DimensionUtils.compare(o1.orderInTab, o2.orderInTab));
                // MSG_BG is posted before MSG_STICKER_UPDATED, so bgItems has already been
                // replaced when listeners hear flag 0.
                handler.obtainMessage(MSG_BG, visibleItems).sendToTarget();
            }
            handler.obtainMessage(MSG_STICKER_UPDATED, config).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.reportException(e);
        }
    }

    /**
     * Reads template.json directly by name and resets the stored version to 0 when the file is
     * missing. Otherwise it rebuilds templateList and visibleTemplates and posts MSG_TEMPLETE.
     */
    private void parseTemplateConfig() {
        try {
            File templateFile = CollageMakerApplication.getAppContext().getFileStreamPath("template.json");
            String json = null;
            if (templateFile.exists()) {
                json = c_2.readText(templateFile, "utf-8");
            } else {
                AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                        .edit().putInt(PREF_KEY_LOCAL_TEMPLATE_CONFIG_VERSION, 0)
                        .apply();
            }
            if (json == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            int version = jsonObject.optInt("version");
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                    .edit().putInt(PREF_KEY_LOCAL_TEMPLATE_CONFIG_VERSION, version)
                    .apply();
            JSONArray array = jsonObject.getJSONArray("items");
            int len = array.length();
            templateList.clear();
            visibleTemplates.clear();
            boolean hasRemoveAd = c_2.h(CollageMakerApplication.getAppContext());
            SharedPreferences sharedPreferences = AppPreferences.getPreferences(CollageMakerApplication.getAppContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (int i = 0; i < len; i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                CollagePackItem item = CollagePackItem.fromJson(obj);
                if (appVersionCode < item.startVersion) {
                    continue;
                }
                boolean unlockedByRemoveAd = hasRemoveAd && item.isActive();
                if (unlockedByRemoveAd) {
                    editor.putBoolean(item.packageName, false);
                    editor.putLong(item.packageName + "Time", 0);
                }
                // The timestamp is the time onDownloadSuccess recorded, or 0 if the pack was never
                // downloaded.
                item.timestamp = (AppPreferences.getPreferences(CollageMakerApplication.getAppContext())
                        .getLong(item.packageName + "_DownloadTime", 0));

                templateList.add(item);
                // Hidden when not downloaded, or when c_2.c returns true for it and the remove-ads
                // unlock does not apply.
                if ((!unlockedByRemoveAd && c_2.c(CollageMakerApplication.getAppContext(), item.packageName))
                        || !isItemDownloaded(item)) {
                    continue;
                }
                visibleTemplates.add(item);
            }
            editor.commit();
            Collections.sort(templateList, (o1, o2) -> DimensionUtils.compare(o1.order, o2.order));
            // most recently downloaded first
            Collections.sort(visibleTemplates, (first, second) -> second.timestamp < first.timestamp ? -1
                    : second.timestamp == first.timestamp ? 0 : 1);
            handler.obtainMessage(MSG_TEMPLETE).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.reportException(e);
        }
    }

    /**
     * These getters return the live lists, which the parse methods clear and refill, so callers
     * that keep a reference see those changes. Only getRecentItems returns a copy.
     */
    public List<TemplatePackItem> getVisibleFonts() {
        return visibleFonts;
    }

    public List<StickerPackItem> getBgItems() {
        return bgItems;
    }

    public List<CollagePackItem> getVisibleTemplates() {
        return visibleTemplates;
    }

    public List<StoreItem> getBgList() {
        return bgList;
    }

    public List<PackItem> getVisibleBgs() {
        return visibleBgs;
    }

    public List<StoreItem> getFilterList() {
        return filterList;
    }

    public List<StoreItem> getFontList() {
        return fontList;
    }

    public List<StoreItem> getStickerList() {
        return stickerItems;
    }

    public List<StoreItem> getTemplateList() {
        return templateList;
    }

    public List<BasicPackItem> getVisibleCutoutBgs() {
        return visibleCutoutBgs;
    }

    public HeaderItem getStoreInfo() {
        return storeInfo;
    }

    public List<StoreItem> getRecentItems() {
        return new ArrayList<>(recentItems);
    }

    /**
     * Linear search of bgList. Any exception, such as a failed cast, is printed and null is
     * returned.
     */
    public PackItem findBgItem(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            for (StoreItem item : bgList) {
                if (item.packageName.equals(packageName)) {
                    return (PackItem)item;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<EncryptedPackItem> getVisibleFilters() {
        return visibleFilters;
    }

    /**
     * Searched under templateList's lock. The cast relies on every entry having come from
     * parseTemplateConfig.
     */
    public CollagePackItem findTemplate(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        synchronized (templateList) {
            for (StoreItem template : templateList) {
                if (template.packageName.equals(packageName)) {
                    return (CollagePackItem)template;
                }
            }
        }
        return null;
    }

    /**
     * Runs on the background executor. It parses any category whose lists are empty, posts recent
     * items and MSG_CLOUD_STORE, feeds the stored update config to MSG_UPDATE_CONFIG, and then
     * decides whether to download a fresh update config. A call made after the data is loaded
     * skips the parsing and only repeats the later steps.
     */
    public void loadStoreData() {
        ThreadPool.BACKGROUND_EXECUTOR.execute(() -> {
            boolean visibleStickersEmpty = bgItems.isEmpty();
            boolean stickersEmpty = stickerItems.isEmpty();
            // Stickers are reparsed when either the visible or the full list is empty. bgItems and
            // stickerItems are filled later on the main looper, so a second call made soon after
            // the first may parse again.
            if (visibleStickersEmpty || stickersEmpty) {
                parseStickerConfig();
            }
            if (visibleBgs.isEmpty() || bgList.isEmpty()) {
                parseBgConfig();
            }
            if (fontList.isEmpty()) {
                parseFontConfig();
            }
            if (filterList.isEmpty()) {
                parseFilterConfig();
            }
            if (templateList.isEmpty()) {
                parseTemplateConfig();
            }
            if (cutoutBgList.isEmpty()) {
                parseCutoutBgConfig();
            }
            postRecentItems();
            handler.obtainMessage(MSG_CLOUD_STORE).sendToTarget();
            try {
                File file = updateConfigFile();
                if (file.exists()) {
                    String content = c_2.readText(file, "utf-8");
                    JSONObject updateConfig = new JSONObject(content);
                    // The update config stored by an earlier run is applied first, so stale
                    // categories are refreshed even before a new update config arrives.
                    handler.obtainMessage(MSG_UPDATE_CONFIG, updateConfig).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.reportException(e);
            }
            // A download needs network, no download in flight, and at least one of: no stored
            // file, 12 hours or more since PREF_KEY_LAST_UPDATE_TIME, or the update-user flag set.
            // Example: a stamp 13 hours old qualifies; one 11 hours old does not unless the flag
            // is true.
            if (!c_2.isNetworkConnected(CollageMakerApplication.getAppContext())) {
                handler.sendEmptyMessage(MSG_NETWORK_NO_AVAILABLE);
            } else if (!configUpdating.get() && (!updateConfigFile().exists() || System.currentTimeMillis()
                    - AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getLong(PREF_KEY_LAST_UPDATE_TIME, 0L) >= 43200000L
                    || AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).getBoolean(PREF_KEY_UPDATE_USER, false))) {
                Logger.debug(TAG, "downloadUpdateConfig");
                configUpdating.set(true);
                String out = CollageMakerApplication.getAppContext().getFileStreamPath("update_config.json.tmp")
                        .getAbsolutePath();
                // UpdateConfigCallback receives this manager; configUpdating is set before the
                // task is queued.
                ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(AppStorage.UPDATE_CONFIG_URL,
                        out, new UpdateConfigCallback(this)));
            }
        });
    }

    /**
     * Reparses all six config files on the background executor, without checking whether the lists
     * are empty and without any network step.
     */
    public void reloadLocalData() {
        ThreadPool.BACKGROUND_EXECUTOR.execute(() -> {
            parseStickerConfig();
            parseBgConfig();
            parseFontConfig();
            parseFilterConfig();
            parseTemplateConfig();
            parseCutoutBgConfig();
        });
    }

    /**
     * Returns the position stored for the key, or 0 when none is stored.
     */
    public int getStickerPosition(String category) {
        Integer pos = positionMap.get(category);
        return pos != null ? pos : 0;
    }

    /**
     * Records the position on the item and under its packageName, so findStickerByPosition can
     * restore it for item objects that still hold -1.
     */
    public void setStickerPosition(StickerPackItem item, int position) {
        item.positionIndex = position;
        positionMap.put(item.packageName, position);
    }

    /**
     * Scans visible sticker packs of the given stickerType. A positionIndex of -1 is filled from
     * positionMap; if the map has no entry, the state is logged and reported, and the item can
     * then only match a pos of -1.
     */
    public StickerPackItem findStickerByPosition(int pos, int categoryId) {
        for (StickerPackItem item : bgItems) {
            if (item.stickerType != categoryId) {
                continue;
            }
            if (item.positionIndex == -1) {
                Integer realPos = positionMap.get(item.packageName);
                if (realPos != null) {
                    item.positionIndex = realPos;
                } else {
                    String errMsg = LayoutInflaterUtils.newBuilder("uiPosition = -1, name = ").append(item.packageName).append(", stickerUiPositionMap = ")
                            .append(positionMap).toString();
                    Logger.debug(TAG, errMsg);
                    ToastUtils.reportException(new IllegalStateException(errMsg));
                }
            }
            if (item.positionIndex == pos) {
                return item;
            }
        }
        return null;
    }

    /**
     * Example: whole "Only [$1.99] now" with noDiscount true and no cached price gives "Only " in
     * white, then "$1.99", then " now" in white; a cached price replaces the bracketed text. With
     * noDiscount false, the cached price or the bracketed text is returned on its own. whole must
     * not be null when noDiscount is false and no price is cached.
     */
    public CharSequence getPriceText(String sku, String whole, boolean noDiscount) {
        String price = priceMap.get(sku);
        if (noDiscount) {
            if (whole == null) {
                return price;
            }
            String str = whole;
            int startIndex = str.indexOf("[");
            int endIndex = str.indexOf("]");
            if ((startIndex != -1) && (endIndex != -1)) {
                String prefix = str.substring(0, startIndex);
                if (price == null) {
                    price = str.substring(startIndex + 1, endIndex);
                }
                SpannableStringBuilder ss = new SpannableStringBuilder(prefix);
                ss.setSpan(new ForegroundColorSpan(Color.WHITE), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.append(price);
                if (endIndex + 1 < str.length()) {
                    int len = ss.length();
                    ss.append(str.substring(endIndex + 1));
                    ss.setSpan(new ForegroundColorSpan(Color.WHITE), len, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return ss;
            } else {
                return price == null ? str : price;
            }
        } else if (price == null) {
            String str = whole;
            int startIndex = str.indexOf("[");
            int endIndex = str.indexOf("]");
            if ((startIndex != -1) && (endIndex != -1)) {
                return str.substring(startIndex + 1, endIndex);
            }
        }
        return price == null ? whole : price;
    }

    /**
     * Starts a StoreLoadThread and returns true when either sticker list is empty; otherwise
     * returns false without doing anything.
     */
    public boolean reloadIfEmpty() {
        if (bgItems.isEmpty() || stickerItems.isEmpty()) {
            Logger.debug(TAG, "stickerlist is null, reload");
            new StoreLoadThread(this).start();
            return true;
        }
        return false;
    }

    /**
     * Remembers the SKU and a weak reference to the Activity for the purchase callback, then
     * launches the flow; c_2.a(sku) supplies the third argument.
     */
    public void buy(Activity activity, String sku) {
        Logger.info(TAG, "buy:" + sku);
        purchaseProductId = sku;
        buyActivity = new WeakReference<>(activity);
        billingHelper.launchPurchaseFlow(activity, sku, c_2.a(sku));
    }

    /**
     * Returns null when the tag has no entry, meaning it was never started or it finished
     * successfully.
     */
    public Integer getDownloadProgress(String tag) {
        return downloadProgress.get(tag);
    }

    /**
     * Starts downloading a pack unless its package is already in progress; a -1 entry left by an
     * earlier failure allows a retry. With force, c_2.a is called with false for the package and
     * an active item's "Time" stamp is set to now. Each type picks its own directory; filter packs
     * download their missing parts directly, and a pack already on disk reports success at once.
     */
    public void downloadItem(StoreItem pack, boolean force) {
        String packageName = pack.packageName;
        if (downloadProgress.containsKey(packageName) && downloadProgress.get(packageName) != -1) {
            LayoutInflaterUtils.log(packageName, " is downloading, return", TAG);
            return;
        }
        if (force) {
            c_2.a(CollageMakerApplication.getAppContext(), packageName, false);
            if (pack.isActive()) {
                AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit().putLong(packageName + "Time", System.currentTimeMillis()).apply();
            }
        }

        String baseDir = null;
        String zipFile = null;
        boolean singleFile = false;
        boolean singleAlone = false;
        if (pack instanceof StickerPackItem) {
            baseDir = AppStorage.getStickerDir(packageName);
        } else if (pack instanceof PackItem) {
            baseDir = AppStorage.getBgDir(packageName);
        } else if (pack instanceof TemplatePackItem) {
            baseDir = AppStorage.getFontDir(packageName);
            TemplatePackItem font = (TemplatePackItem)pack;
            zipFile = LayoutInflaterUtils.concatBuilder(baseDir, "/").append(font.getFileName()).toString();
            singleFile = true;
        } else if (pack instanceof EncryptedPackItem) {
            EncryptedPackItem encPack = (EncryptedPackItem)pack;
            packageName = encPack.packageName;
            baseDir = AppStorage.getFilterDir(packageName);
            String packageUrl = encPack.packageUrl;
            List<DownloadTask> tasks = new ArrayList<>();
            // Each missing part gets its own tag, packageName followed by the part number, while
            // the pack name is the overall tag. An empty task list reports success immediately
            // through downloadFiles.
            for (int i = 1; i <= encPack.count; i++) {
                File destFile = new File(baseDir, packageName + i
                        + (encPack.noSuffix ? "" : ".png"));
                if (!destFile.exists()) {
                    DownloadTask task = new DownloadTask(packageUrl + i + (encPack.noSuffix ? "" : ".png"),
                            destFile.getAbsolutePath(), LayoutInflaterUtils.concat(packageName, i), false);
                    tasks.add(task);
                }
            }
            downloadFiles(packageName, tasks);
            return;
        } else if (pack instanceof CollagePackItem) {
            baseDir = AppStorage.getTemplateDir(packageName);
        } else if (pack instanceof BasicPackItem) {
            BasicPackItem cutoutBgPack = (BasicPackItem)pack;
            baseDir = AppStorage.getRootPath(CollageMakerApplication.getAppContext());
            zipFile = LayoutInflaterUtils.newBuilder(baseDir).append(cutoutBgPack.packageName).toString();
            singleAlone = true;
        }
        // isItemDownloaded may extract the package again; an item already complete never reaches
        // the network.
        if (isItemDownloaded(pack)) {
            downloadCallback.onDownloadSuccess(packageName);
            return;
        }
        if (baseDir == null) {
            downloadCallback.onDownloadFailed(packageName);
            return;
        }
        List<DownloadTask> tasks = new ArrayList<>();
        // Every pack except fonts fetches an icon first. The zip path defaults to ".zip" in the
        // pack directory, while cutout backgrounds keep their root-path file name.
        if (!singleFile) {
            if (!singleAlone) {
                zipFile = LayoutInflaterUtils.concat(baseDir, "/.zip");
            }
            String iconUrl = pack.iconUrl;
            if ((pack instanceof StickerPackItem) && pack.startVersion < 56) {
                if (iconUrl != null) {
                    int lastDotIndex = iconUrl.lastIndexOf(".");
                    if (lastDotIndex != -1) {
                        iconUrl = String.format(Locale.ENGLISH, "%s@3x%s",
                                iconUrl.substring(0, lastDotIndex), iconUrl.substring(lastDotIndex));
                    }
                }
            }
            DownloadTask iconTask = new DownloadTask(iconUrl,
                    LayoutInflaterUtils.concatBuilder(baseDir, "/.icon")
                            .append(pack.noSuffix ? "" : ".png").toString(),
                    null, false);
            tasks.add(iconTask);
        }
        // The last task fetches the package itself; it is unzipped after download for every type
        // except fonts.
        DownloadTask zwTask = new DownloadTask(pack.packageUrl,
                zipFile, null, !singleFile);
        tasks.add(zwTask);
        downloadFiles(packageName, tasks);
    }

    /**
     * Downloads one filter part, tagged packageName plus index, into a ".tmp" file that
     * downloadFiles renames on success. A null pack, name or URL is logged and ignored, and an
     * existing part reports success immediately.
     */
    public void downloadItemPart(StoreItem encPack, int index) {
        if (encPack == null || encPack.packageName == null || encPack.packageUrl == null) {
            ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadFilterFailed");
            return;
        }
        String packageName = encPack.packageName + index;
        if (downloadProgress.containsKey(packageName) && downloadProgress.get(packageName) != -1) {
            LayoutInflaterUtils.log(packageName, " is downloading, return", TAG);
            return;
        }
        String baseDir = AppStorage.getFilterDir(encPack.packageName);
        String packageUrl = encPack.packageUrl + index + (encPack.noSuffix ? "" : ".png");
        File destFile = new File(baseDir, LayoutInflaterUtils.newBuilder(packageName).append(encPack.noSuffix ? "" : ".png").toString());
        File dest = new File(baseDir, LayoutInflaterUtils.append(LayoutInflaterUtils.newBuilder(packageName), !encPack.noSuffix ? ".png" : "", ".tmp"));
        if (destFile.exists()) {
            downloadCallback.onDownloadSuccess(packageName);
            return;
        }

        List<DownloadTask> tasks = new ArrayList<>();
        DownloadTask task = new DownloadTask(packageUrl, dest.getAbsolutePath(),
                packageName, false);
        tasks.add(task);
        // A null overall tag means only the part's own tag reaches listeners.
        downloadFiles(null, tasks);
    }

    /**
     * A -1 entry left by a failed download also counts, so this stays true after a failure until
     * the tag succeeds.
     */
    public boolean isDownloading(String tag) {
        return getDownloadProgress(tag) != null;
    }

    /**
     * Dispatched under the listener list's lock. Flags are -1 for no network, 0 for stickers, 1
     * for filters, 2 for fonts, 3 for backgrounds and 4 for templates. An exception from one
     * listener stops the rest.
     */
    private void notifyStoreChanged(int flag, boolean dataLoaded) {
        synchronized (storeChangeListeners) {
            try {
                for (StoreChangeListener listener : storeChangeListeners) {
                    if (listener != null) {
                        listener.onStoreChanged(flag, dataLoaded);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the tasks in order as one chain on the network executor: the first starts here, and
     * each later one starts from the previous step's success. Start, progress and results go to
     * downloadCallback under both the step's tag and the overall tag. An empty list reports
     * success for the overall tag at once.
     */
    private void downloadFiles(String tag, List<DownloadTask> uris) {
        if (uris.isEmpty()) {
            downloadCallback.onDownloadSuccess(tag);
            return;
        }
        int count = uris.size();

        File dest = new File(uris.get(0).path);
        File parentFile = dest.getParentFile();
        // The first destination's parent directory is created here; later steps create their own
        // before they start.
        if (!parentFile.exists()) {
            boolean ret = parentFile.mkdirs();
            if (!ret) {
                Logger.debug(TAG, "mkdirs failed");
                downloadCallback.onDownloadFailed(tag);
                return;
            }
        }
        downloadCallback.onDownloadStart(tag);
        // The first step's own tag starts as well; a null step tag is ignored by downloadCallback.
        downloadCallback.onDownloadStart(uris.get(0).tag);
        ThreadPool.NETWORK_EXECUTOR.execute(new FileDownloadTask(uris.get(0).url,
                uris.get(0).path, new FileDownloadTask.Callback() {

            // Each step owns an equal integer share of 100. Example: with 3 tasks stepPercent is
            // 33, so 50% of the second step reports 50/3 + 33 = 16 + 33 = 49, and a finished last
            // step reports 33 + 66 = 99. Only success removes the entry.
            int stepPercent = 100 / count;
            int index = 0;

            @Override
            public void onFailed(int errorCode, Exception exception) {
                ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Store_Download",
                        LayoutInflaterUtils.newBuilder("Failed/").append((exception != null) ? exception.getMessage() : null)
                        .toString());
                // A failed step reports failure for its own tag and for the overall tag, and the
                // chain stops.
                downloadCallback.onDownloadFailed(uris.get(index).tag);
                downloadCallback.onDownloadFailed(tag);
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    String path = (String)result;
                    // A result path ending in ".tmp" is renamed to drop the suffix, as with
                    // downloadItemPart's target. The local index shadows the step counter only
                    // inside this block.
                    if (!TextUtils.isEmpty(path) && path.endsWith(".tmp")) {
                        File srcFile = new File(path);
                        int index = path.indexOf(".tmp");
                        File outFile = new File(path.substring(0, index));
                        srcFile.renameTo(outFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An unzip failure reports both tags as failed and ends the chain; otherwise the
                // step's tag succeeds.
                if (uris.get(index).unzip) {
                    File zip = new File(uris.get(index).path);
                    boolean unzipResult = c_2.unzip(zip, zip.getParentFile());
                    if (unzipResult) {
                        downloadCallback.onDownloadSuccess(uris.get(index).tag);
                    } else {
                        downloadCallback.onDownloadFailed(uris.get(index).tag);
                        downloadCallback.onDownloadFailed(tag);
                        return;
                    }
                } else {
                    downloadCallback.onDownloadSuccess(uris.get(index).tag);
                }
                index++;
                if (index < uris.size()) {
                    File dest = new File(uris.get(index).path);
                    File parentFile = dest.getParentFile();
                    if (!parentFile.exists()) {
                        boolean mkdir = parentFile.mkdirs();
                        if (!mkdir) {
                            Logger.debug(TAG, "mkdirs failed2");
                            downloadCallback.onDownloadFailed(uris.get(index).tag);
                            downloadCallback.onDownloadFailed(tag);
                            return;
                        }
                    }
                    downloadCallback.onDownloadStart(uris.get(index).tag);
                    // The next step runs synchronously on the current thread with this same
                    // callback object, so index and stepPercent carry over to it.
                    new FileDownloadTask(uris.get(index).url,
                            uris.get(index).path, this).run();
                } else {
                    // Overall success is reported only after the last step.
                    downloadCallback.onDownloadSuccess(tag);
                }
            }

            @Override
            public void onProgress(int progress) {
                // Step tags never receive progress; only the overall tag receives the combined
                // value.
                int base = index * stepPercent;
                downloadCallback.onDownloadProgress(tag, progress / count + base);
            }
        }));
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public void addStoreChangeListener(StoreChangeListener storeChangeListener) {
        if (storeChangeListener != null && !storeChangeListeners.contains(storeChangeListener)) {
            storeChangeListeners.add(storeChangeListener);
        }
    }

    /**
     * Results arrive at the purchase-query listener set in the constructor, which rewrites package
     * flags from the owned SKUs.
     */
    public void restorePurchases() {
        Logger.debug(TAG, "start restorePurchaseState");
        billingHelper.queryPurchases();
    }

    public void removeStoreChangeListener(StoreChangeListener storeChangeListener) {
        storeChangeListeners.remove(storeChangeListener);
    }

    /**
     * Same rule as addStoreChangeListener: null and duplicates are ignored. Listeners are called
     * on the main looper through downloadCallback.
     */
    public void addDownloadListener(DownloadListener downloadListener) {
        if (downloadListener != null && !downloadListeners.contains(downloadListener)) {
            downloadListeners.add(downloadListener);
        }
    }

    public void removeDownloadListener(DownloadListener downloadListener) {
        downloadListeners.remove(downloadListener);
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setStoreItemsListener(StoreItemsListener storeItemListener) {
        this.storeItemsListener = storeItemListener;
    }

    /**
     * Only one external billing listener is kept, and it is called before this class processes
     * purchase-query results.
     */
    public void setBillingListener(BillingManager.BillingListener billingListener) {
        externalListener = billingListener;
    }

    /**
     * Tags are package names for whole packs and package name plus part number for filter parts.
     * Every callback arrives on the main looper.
     */
    public interface DownloadListener {
        void onDownloadStart(String tag);

        void onDownloadProgress(String tag, int progress);

        void onDownloadFailed(String tag);

        void onDownloadSuccess(String tag);
    }

    public interface StoreChangeListener {
        /**
         * Called when the store has loaded the config of one item type.
         * @param type     The type of data just loaded.
         * @param hasItems True if data is loaded with no error.
         */
        void onStoreChanged(int type, boolean hasItems);
    }

    /**
     * Receives the recent items sorted by orderInHome, never an empty list.
     */
    public interface StoreItemsListener {
        void onStoreItemsLoaded(ArrayList<StoreItem> items);
    }
}
