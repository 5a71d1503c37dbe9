/*
 * Shows a scrollable list of store items in a RecyclerView through the inner StoreAdapter, with
 * fixed header rows placed before the items; subclasses supply the items, row layouts, header
 * count and height, margins, price label, detail screen and what using an item means. All row and
 * button clicks come back to onClick, which picks an action from the view id and tag that the
 * adapter assigned while binding. Actions that need storage permission first store selectedItem
 * and a pendingAction code; onRequestPermissionsResult replays that action through
 * runPendingAction once access is granted. onViewCreated registers the event bus,
 * SharedPreferences and CloudStoreManager download and store-change listeners, and onDestroyView
 * removes the bus and CloudStoreManager ones again. Download callbacks redraw only the matching
 * rows with a "progress" payload, so just their action buttons change.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.util.LayoutInflaterUtils;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.baseutils.file.ClickUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ProCelebrateFrament;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.ClipArgs;
import com.jalralin.collagemaker.store.items.EncryptedPackItem;
import com.jalralin.collagemaker.store.items.SalePage;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.gms.common.util.h_2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Acts as the single click listener for every row, banner and button, so a view's role depends
 * entirely on the id and tag set for it during binding.
 */
public abstract class BaseStoreFragment extends Fragment implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, CloudStoreManager.DownloadListener,
        CloudStoreManager.StoreChangeListener {
    /**
     * Item that a storage-gated action applies to; it is set before the permission request so
     * runPendingAction can still reach it after the grant.
     */
    protected StoreItem selectedItem;
    /**
     * Action to replay after storage access is granted: 1 downloads selectedItem, 2 passes it to
     * c_2.a, 3 buys its packageId, 4 calls onPermissionGranted; any other value does nothing.
     */
    protected int pendingAction;
    /**
     * Reset to false at the start of each requestStoragePermission call, so showStorageDialog
     * opens the explanation dialog at most once per request.
     */
    protected boolean storagePromptShown;
    /**
     * Rationale state captured before the system request, compared in onRequestPermissionsResult
     * with the state after a denial.
     */
    protected boolean rationaleShownBefore;
    protected RecyclerView recyclerView;
    protected TextView titleView;
    /**
     * Holds only entries whose activeType is not -1 once setItems has run; list index i is shown
     * at adapter position headerCount + i.
     */
    protected List<StoreItem> items = new ArrayList<>();
    /**
     * Rotating indicator shown while the list has no items and hidden as soon as store data
     * arrives.
     */
    private AppCompatImageView emptyStateView;
    protected StoreAdapter adapter;
    private AppCompatImageView bannerButton;
    /**
     * Read from the "STORE_SHOW_TOPBAR" argument before the adapter is built, because the
     * StoreAdapter constructor reads it once to size the first row's top margin.
     */
    protected boolean showTopBar = true;
    /**
     * Shown by onStoreChanged when a non-sync change arrives and there are still no items; the
     * retry button and empty-state handling hide it again.
     */
    private View placeholderView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is cleared only while an activity is still attached, since
        // Glide.get needs a context.
        if (getActivity() != null) {
            Glide.get(getActivity()).clearMemory();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            ViewUtils.logSelectContent(CollageMakerApplication.getAppContext(), "Screen", getScreenName());
            ViewUtils.logUserEvent(CollageMakerApplication.getAppContext(), getScreenName());
            if (items != null && !items.isEmpty()) {
                if (emptyStateView != null) {
                    emptyStateView.clearAnimation();
                }
                ViewUtils.setVisibleOrGone(emptyStateView, false);
            } else {
                ViewUtils.setVisibleOrGone(emptyStateView, true);
                ViewUtils.startRotateAnimation(emptyStateView);
                ViewUtils.setVisibleOrGone(placeholderView, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is dropped first; refreshAdapter, updateProgress, onSharedPreferenceChanged
        // and onStoreChanged all check it for null and do nothing once the view is gone.
        adapter = null;
        super.onDestroyView();
        // Undoes the event bus registration and CloudStoreManager listeners added in
        // onViewCreated, so callbacks stop reaching a fragment without views.
        EventBusManager.getInstance().unregister(this);
        c_2.b(this);

        CloudStoreManager.getInstance().removeDownloadListener(this);
        CloudStoreManager.getInstance().removeStoreChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment whose items list is null takes itself out of the activity's fragment manager
        // when it resumes.
        if (items == null && getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated calls methods on the views with ids a08, ge, e1, u7, gf, y0 and xx without
        // null checks, so this layout must provide them.
        return inflater.inflate(R.layout.cx, container, false);
    }

    /**
     * Called for R.id.xr clicks, the id the adapter gives to the action button of an item that is
     * already downloaded.
     */
    protected abstract void useItem(StoreItem item);

    @Override
    public void onClick(View v) {
        // Clicks are ignored when debounced, when isAdded() is false, when getActivity() is null or finishing, or
        // when items is null. Every branch below relies on getActivity() being non-null.
        if (!ClickUtils.isClickAllowed("sclick:button-click") || !isAdded() || getActivity() == null || getActivity().isFinishing() || items == null) {
            return;
        }
        // The adapter reassigns button ids while binding, so one button changes role with its
        // item's state: xp downloads, xq goes to c_2.a, xo buys or subscribes, xr uses; xn is the
        // whole row.
        switch (v.getId()) {
            // Back button in the top bar; asks c_2.removeScreen to close this fragment's class
            // from the activity.
            case R.id.e1:
                c_2.removeScreen((AppCompatActivity) getActivity(), getClass());
                break;
            case R.id.gf:
                // Scroll-to-top button, which the scroll listener in onViewCreated shows only
                // while the first visible position is above 0.
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.y0:
                // Retry: swaps the placeholder for the spinner and asks for store data again; the
                // result comes back through onStoreChanged.
                ViewUtils.setVisibleOrGone(placeholderView, false);
                ViewUtils.setVisibleOrGone(emptyStateView, true);
                ViewUtils.startRotateAnimation(emptyStateView);
                CloudStoreManager.getInstance().loadStoreData();
                break;
            case R.id.xn:
                // Rows carry either a StoreItem, which opens its detail screen, or a String key
                // for one of the header banners.
                if (v.getTag() instanceof StoreItem) {
                    ViewUtils.logSelectContent(getContext(), "Click_Store", "Banner");

                    // The detail screen comes from the subclass and is added over R.id.lg on the
                    // back stack, so Back returns to this list; it gets the item, two false flags
                    // and this class's simple name.
                    StoreDetailBaseFragment detailFragment = createDetailFragment();
                    detailFragment.setStoreItem((StoreItem) v.getTag(), false,
                            false, getClass().getSimpleName());
                    FragmentTransaction localFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    localFragmentTransaction.setCustomAnimations(R.anim.q, R.anim.r, R.anim.q, R.anim.r);
                    localFragmentTransaction.add(R.id.lg, detailFragment, detailFragment.getClass().getName());
                    localFragmentTransaction.addToBackStack((String) null);
                    localFragmentTransaction.commit();
                } else if (v.getTag() instanceof String) {
                    // Remove-ads banner row: opens RemoveAdDetailFragment over R.id.lg, also on
                    // the back stack.
                    if ("photocollage.photoeditor.photocollageeditos.removeads".equals(v.getTag())) {
                        ViewUtils.logSelectContent(getContext(), "Click_Store", "RemoveAds");

                        FragmentTransaction localFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        localFragmentTransaction.setCustomAnimations(R.anim.q, R.anim.r);
                        localFragmentTransaction.add(R.id.lg, new RemoveAdDetailFragment());
                        localFragmentTransaction.addToBackStack((String) null);
                        localFragmentTransaction.commit();
                    } else if ("photocollage.photoeditor.photocollageeditos.vip.yearly".equals(v.getTag())) {
                        // Pro header row: opens SubscribeProFragment in R.id.lf with "PRO_FROM"
                        // set to "Store".
                        ViewUtils.logUserEvent(getContext(),"商店里点击Pro Banner");

                        Bundle bundle = new Bundle();
                        bundle.putString("PRO_FROM","Store");
                        c_2.showScreen((AppCompatActivity) getActivity(),
                                SubscribeProFragment.class, bundle, R.id.lf, true, true);
                    } else if ("ImportFonts".equals(v.getTag())) {
                        // The ImportFonts banner runs onPermissionGranted right away when storage
                        // access exists, and otherwise records action 4 and asks for it.
                        if (PermissionUtils.hasStoragePermission(getContext())) {
                            onPermissionGranted();
                        } else {
                            pendingAction = 4;
                            requestStoragePermission();
                        }
                    }
                }
                break;
            case R.id.xo:
                // A String tag buys directly only for the removeads SKU; any other string, such as
                // the vip.yearly tag on the Pro header button, opens the subscription screen
                // instead.
                if (v.getTag() instanceof String) {
                    String sku = (String) v.getTag();
                    if ("photocollage.photoeditor.photocollageeditos.removeads".equalsIgnoreCase(sku)) {
                        CloudStoreManager.getInstance().buy(getActivity(), sku);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("PRO_FROM","Store");
                        c_2.showScreen((AppCompatActivity) getActivity(),
                                SubscribeProFragment.class, bundle, R.id.lf, true, true);
                    }
                } else if (v.getTag() instanceof StoreItem) {
                    // Item purchase is gated on storage permission; without it, action 3 is
                    // recorded so the purchase runs after the grant.
                    selectedItem = (StoreItem) v.getTag();
                    if (PermissionUtils.hasStoragePermission(getContext())) {
                        CloudStoreManager.getInstance().buy(getActivity(), selectedItem.packageId);
                    } else {
                        pendingAction = 3;
                        requestStoragePermission();
                    }
                }
                break;
            case R.id.xp:
                ViewUtils.logSelectContent(getContext(), "Click_Store", "Download");

                // When h_2.a returns false, a toast is shown and the click ends before
                // selectedItem or pendingAction change.
                if (!h_2.a(CollageMakerApplication.getAppContext())) {
                    ToastUtils.showToast(CollageMakerApplication.getAppContext().getString(R.string.k5), 0);
                    return;
                }
                // Stored before the permission check so that action 1 in runPendingAction
                // downloads this same item after the grant.
                selectedItem = (StoreItem) v.getTag();
                if (PermissionUtils.hasStoragePermission(getActivity())) {
                    CloudStoreManager.getInstance().downloadItem(selectedItem, true);
                } else {
                    pendingAction = 1;
                    requestStoragePermission();
                }
                break;
            case R.id.xq:
                // xq is assigned to locked items with activeType 1; the item goes to c_2.a now, or
                // after the grant through action 2.
                selectedItem = (StoreItem) v.getTag();

                if (PermissionUtils.hasStoragePermission(getContext())) {
                    c_2.a((AppCompatActivity) getActivity(),
                            selectedItem);
                } else {
                    pendingAction = 2;
                    requestStoragePermission();
                }
                break;
            case R.id.xr:
                ViewUtils.logSelectContent(getContext(), "Click_Store", "Use");

                // The tag is always the bound StoreItem here, because the adapter sets the item as
                // the button tag after every id change.
                useItem((StoreItem) v.getTag());
                break;
        }
    }

    @Subscribe
    public void onEvent(ClipArgs args) {
        // Only ClipArgs events for which isModeTwo is true cause a refresh; all others are
        // ignored.
        if (args.isModeTwo()) {
            refreshAdapter();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LayoutInflaterUtils.log("onSharedPreferenceChanged key = ", key, "BaseStoreFragment");

        // Returns early when the list or adapter does not exist yet or no longer exists, and when
        // the key is null.
        if (items == null || adapter == null || key == null)
            return;
        // Every key refreshes the adapter; the pro-celebrate branch is never reached.
        key.equals("photocollage.photoeditor.photocollageeditos.removeads");
        if (1 != 0) {
            adapter.refreshState();
        } else {
            key.equals("SubscribePro");
            if (1 != 0) {
                adapter.refreshState();

                if (c_2.i(getContext())) {
                    if (AppPreferences.isEnableShowProCelebrate(getContext())
                            && !c_2.isScreenShown((AppCompatActivity) getActivity(), SubscribeProFragment.class)) {
                        AppPreferences.setEnableShowProCelebrate(getContext(), false);

                        c_2.showScreen(
                                (AppCompatActivity) getActivity(),
                                ProCelebrateFrament.class,
                                null,
                                R.id.lf,
                                true,
                                true);
                    }
                }
            }
        }
    }

    protected abstract int getItemTopMargin();

    protected boolean isItemLocked(StoreItem item) {
        // Locked only when c_2.i returns false for the app context and c_2.c returns true for the
        // item's packageName; subclasses may override it.
        return !c_2.i(CollageMakerApplication.getAppContext())
                && c_2.c(CollageMakerApplication.getAppContext(), item.packageName);
    }

    public void refreshAdapter() {
        // Re-reads the c_2.h and c_2.i flags and rebinds every row; it does nothing when no
        // adapter exists, as before onViewCreated or after onDestroyView.
        if (adapter != null) {
            adapter.refreshState();
        }
    }

    protected abstract String getScreenName();

    /**
     * Hook run for action 4 and for the ImportFonts banner once storage access exists; the base
     * version does nothing.
     */
    protected void onPermissionGranted() {
    }

    /**
     * Raw store items; setItems filters them, and onStoreChanged calls both when a sync change
     * arrives.
     */
    protected abstract List<StoreItem> loadItems();

    protected abstract StoreDetailBaseFragment createDetailFragment();

    @Override
    public void onDownloadStart(String itemName) {
        updateProgress(itemName);
    }

    @Override
    public void onDownloadProgress(String itemName, int progress) {
        updateProgress(itemName);
    }

    @Override
    public void onDownloadSuccess(String itemName) {
        updateProgress(itemName);
    }

    @Override
    public void onDownloadFailed(String itemName) {
        updateProgress(itemName);
    }

    private void updateProgress(String itemName) {
        // Compares every item's packageName with itemName and notifies each match at its adapter
        // position with a "progress" payload; for example, with headerCount 2, a match at index 3
        // refreshes position 5. Items that share a package name are all refreshed.
        if (adapter != null && items != null) {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                if (TextUtils.equals(itemName, items.get(i).packageName)) {
                    adapter.notifyItemChanged(adapter.headerCount + i, "progress");
                }
            }
        }
    }

    protected void requestStoragePermission() {
        if (getActivity() == null) {
            return;
        }

        // Cleared so the explanation dialog may appear once more for this new request.
        storagePromptShown = false;
        // Records whether a rationale should be shown before the system request, for the denial
        // check in onRequestPermissionsResult.
        rationaleShownBefore = PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.storagePermissions()[0]);
        // After an earlier denial the explanation dialog comes first and the system request only
        // runs on confirm; dismissing does nothing and leaves pendingAction set but not run. With
        // no earlier denial the system request runs at once.
        if (AppPreferences.getHasDeniedStorageAccess(getActivity())) {
            AllowStorageAccessFragment fragment = showStorageDialog();
            if (fragment != null) {
                fragment.setListener(new AllowStorageAccessFragment.AllowStorageAccessListener() {
                    @Override
                    public void onConfirm() {
                        PermissionUtils.requestStoragePermission(BaseStoreFragment.this);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } else {
            PermissionUtils.requestStoragePermission(this);
        }
    }

    protected AllowStorageAccessFragment showStorageDialog() {
        // Returns null if the dialog was already shown during this request; otherwise marks it
        // shown and returns the fragment from c_2.showStorageRationale.
        if (storagePromptShown) {
            return null;
        }
        storagePromptShown = true;
        return c_2.showStorageRationale((AppCompatActivity) getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration happens before the early return, so the unregister in onDestroyView always
        // has a matching registration.
        EventBusManager.getInstance().register(this);
        if (this.items == null) {
            return;
        }

        if (getArguments() != null) {
            // The top bar is shown unless the arguments set "STORE_SHOW_TOPBAR" to false.
            showTopBar = getArguments().getBoolean("STORE_SHOW_TOPBAR", true);
        }
        // The screen view is logged unless the arguments set "STORE_FROM" to true.
        if (getArguments() == null || !getArguments().getBoolean("STORE_FROM", false)) {

            ViewUtils.logSelectContent(getContext(), "Screen", getScreenName());
            ViewUtils.logUserEvent(getContext(),getScreenName());
        }

        View topBar = view.findViewById(R.id.a08);
        topBar.setAlpha(0.9f);
        ViewUtils.setVisibleOrGone(topBar, showTopBar);
        titleView = topBar.findViewById(R.id.ge);
        topBar.findViewById(R.id.e1).setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.u7);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Built only after showTopBar is read, since the constructor also reads getHeaderCount,
        // getItemTopMargin and getHeaderHeight once and keeps the values.
        adapter = new StoreAdapter();
        recyclerView.setAdapter(adapter);

        View toTopView = view.findViewById(R.id.gf);
        toTopView.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                // The scroll-to-top button is visible only while a row after position 0 is the
                // first one shown.
                ViewUtils.setVisibleOrGone(toTopView,
                        ((LinearLayoutManager) BaseStoreFragment.this.recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0);
            }
        });
        placeholderView = view.findViewById(R.id.xv);
        bannerButton = (AppCompatImageView) view.findViewById(R.id.y0);
        emptyStateView = (AppCompatImageView) view.findViewById(R.id.xx);
        bannerButton.setOnClickListener(this);

        // Same empty-state rule as onHiddenChanged: a spinning indicator while the list is empty,
        // hidden once there are items.
        if (this.items != null && !this.items.isEmpty()) {
            if (emptyStateView != null) {
                emptyStateView.clearAnimation();
            }
            ViewUtils.setVisibleOrGone(emptyStateView, false);
        } else {
            ViewUtils.setVisibleOrGone(emptyStateView, true);
            ViewUtils.startRotateAnimation(emptyStateView);
            ViewUtils.setVisibleOrGone(placeholderView, false);
        }

        c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);
        // Removed again in onDestroyView; until then download events go to updateProgress and
        // store changes to onStoreChanged.
        CloudStoreManager.getInstance().addDownloadListener(this);
        CloudStoreManager.getInstance().addStoreChangeListener(this);

        // Outside StoreActivity the whole view gets extra top padding equal to the stored notch
        // height.
        if (!(getActivity() instanceof StoreActivity)) {
            ViewUtils.addTopPadding(getView(), AppPreferences.getNotchHeight(getActivity()));
        }
    }

    protected abstract int getHeaderHeight();

    protected abstract int getHeaderCount();

    /**
     * The adapter passes item.count as the second argument, not the item's activeType.
     */
    protected abstract void bindPriceLabel(TextView priceLabel, int activeType);

    protected abstract int getItemLayoutRes(int type);

    protected void setItems(List<StoreItem> items) {
        // Clears first so each call replaces the list; for input with activeTypes [0, -1, 2] two
        // items remain. It does not notify the adapter, which callers must do.
        this.items.clear();
        for (StoreItem item : items) {
            if (item.activeType != -1) {
                this.items.add(item);
            }
        }
    }

    @Override
    public void onStoreChanged(int eventType, boolean sync) {
        // A sync change reloads and filters the items, hides the spinner and placeholder and
        // redraws everything; a non-sync change only shows the placeholder when there are still no
        // items, leaving the spinner as it is.
        if (sync) {
            setItems(loadItems());
            if (emptyStateView != null) {
                emptyStateView.clearAnimation();
            }
            ViewUtils.setVisibleOrGone(emptyStateView, false);

            ViewUtils.setVisibleOrGone(placeholderView, false);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            if (items == null || items.isEmpty()) {
                ViewUtils.setVisibleOrGone(placeholderView, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 2 is handled; results for any other code are ignored.
        if (requestCode == 2) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // After a grant, local store data is reloaded and rows redrawn before the stored
                // action is replayed.
                CloudStoreManager.getInstance().reloadLocalData();
                refreshAdapter();
                runPendingAction();

                ViewUtils.logSelectContent(getActivity(),"Permission", "true");
            } else {
                ViewUtils.logSelectContent(getActivity(), "Permission", "false");

                // The explanation dialog is shown after a denial only if the user had denied
                // storage before, no rationale is shown now, and none was shown before this
                // request either (rationaleShownBefore holds that earlier rationale state). When
                // showStorageDialog returns null, the settings dialog is shown directly.
                if (AppPreferences.getHasDeniedStorageAccess(getActivity())
                        && !PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.storagePermissions()[0])) {
                    if (!rationaleShownBefore) {
                        AllowStorageAccessFragment fragment = showStorageDialog();
                        if (fragment != null) {
                            fragment.setListener(new AllowStorageAccessFragment.AllowStorageAccessListener() {
                                @Override
                                public void onConfirm() {
                                    c_2.showPermissionSettings((AppCompatActivity) getActivity());
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        } else {
                            c_2.showPermissionSettings((AppCompatActivity) getActivity());
                        }
                    }
                }
                // Every denial is recorded, so the next requestStoragePermission shows the
                // explanation dialog before the system prompt.
                AppPreferences.setHasDeniedStorageAccess(getActivity(), true);
            }
        }
    }

    protected void runPendingAction() {
        // pendingAction is not cleared here, so it keeps its value until a later click sets
        // another one.
        if (pendingAction == 1) {
            CloudStoreManager.getInstance().downloadItem(selectedItem, true);
        } else if (pendingAction == 2) {
            c_2.a((AppCompatActivity) getActivity(),
                    selectedItem);
        } else if (pendingAction == 3) {
            CloudStoreManager.getInstance().buy(getActivity(), selectedItem.packageId);
        } else if (pendingAction == 4) {
            onPermissionGranted();
        }
    }

    @SuppressLint("DefaultLocale")
    protected class StoreAdapter extends RecyclerView.Adapter {
        /**
         * Fixed when the adapter is created; updateProgress reads it to turn list indexes into
         * adapter positions.
         */
        private int headerCount = getHeaderCount();
        private int sidePadding;
        private int itemWidth;
        private int iconPadding;
        private int itemTopMargin, firstItemTopMargin;
        private boolean showRemoveAdsBanner, isRemovedAds, showImportBanner;
        private boolean isPro;

        StoreAdapter() {
            // Rows span the screen minus a side padding on each side; for a 1080-pixel screen and
            // 30-pixel padding, itemWidth is 1020.
            int screenWidth = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
            sidePadding = CollageMakerApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.qp);
            itemTopMargin = getItemTopMargin();
            firstItemTopMargin = getHeaderHeight();
            // The first visible row is pushed 56dp further down when the top bar is shown, on top
            // of the subclass header height.
            if (showTopBar) {
                firstItemTopMargin += DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 56.0f);
            }
            itemWidth = screenWidth - sidePadding * 2;
            iconPadding = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 5.0f);
            // Snapshots kept until refreshState reads them again; binding uses them to hide or
            // show the header banners.
            isRemovedAds = c_2.h(CollageMakerApplication.getAppContext());
            isPro = c_2.i(CollageMakerApplication.getAppContext());
            // Set only for a StoreStickerFragment inside StoreActivity; showRemoveAdsBanner is set
            // only for a FontStoreFragment outside StoreActivity.
            showImportBanner = BaseStoreFragment.this instanceof StoreStickerFragment
                    && getActivity() instanceof StoreActivity;
            showRemoveAdsBanner = BaseStoreFragment.this instanceof FontStoreFragment &&
                    !(getActivity() instanceof StoreActivity);
        }

        public void refreshState() {
            isRemovedAds = c_2.h(CollageMakerApplication.getAppContext());
            isPro = c_2.i(CollageMakerApplication.getAppContext());
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                     List payloads) {
            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;
            if (position > headerCount - 1 && !items.isEmpty()) {
                final StoreItem item = items.get(position - headerCount);
                storeViewHolder.actionButton.setTextColor(0xFF202020);
                // Payloads may be merged by RecyclerView, so any "progress" entry in the list
                // selects the partial path.
                if (payloads.indexOf("progress") >= 0) {
                    storeViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    Integer progress = CloudStoreManager.getInstance()
                            .getDownloadProgress(item.packageName);
                    if (progress != null) {
                        if (progress == -1) {
                            storeViewHolder.actionButton.setText(R.string.n3);
                            storeViewHolder.actionButton.setTextColor(getResources()
                                    .getColor(R.color.l7));
                            storeViewHolder.actionButton.setBackgroundResource(R.drawable.df);

                            storeViewHolder.actionButton.setId(R.id.xp);
                            storeViewHolder.actionButton.setTag(item);
                            storeViewHolder.actionButton.setOnClickListener(BaseStoreFragment.this);
                        } else {
                            // Progress 42 is shown as "42%".
                            storeViewHolder.actionButton.setText(String.format("%d%%", progress));
                            storeViewHolder.actionButton.setTextColor(getResources()
                                    .getColor(R.color.l7));
                            storeViewHolder.actionButton.setBackgroundResource(R.drawable.d4);
                            storeViewHolder.actionButton.setTag(item);
                            storeViewHolder.actionButton.setOnClickListener(null);
                        }
                        return;
                    }

                    if (CloudStoreManager.isItemDownloaded(item)) {
                        storeViewHolder.actionButton.setText(R.string.qq);
                        storeViewHolder.actionButton.setTextColor(getResources()
                                .getColor(R.color.l7));
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.d4);
                        storeViewHolder.actionButton.setTag(item);
                        storeViewHolder.actionButton.setId(R.id.xr);
                        storeViewHolder.actionButton.setOnClickListener(BaseStoreFragment.this);
                    } else {
                        storeViewHolder.actionButton.setText(R.string.fu);
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.d_);
                        storeViewHolder.actionButton.setTag(item);
                        storeViewHolder.actionButton.setId(R.id.xp);
                        storeViewHolder.actionButton.setOnClickListener(BaseStoreFragment.this);
                    }
                    return;
                }
            }
            onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // View holders are recycled, so margins, visibility, row id, text colour and the price
            // and ribbon views are reset before the position-specific setup.
            StoreViewHolder storeViewHolder = (StoreViewHolder) holder;
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Nothing is bound while there are no items; getItemCount reports 0 then.
            if (items.isEmpty()) {
                return;
            }
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) storeViewHolder.itemView.getLayoutParams();
            layoutParams.rightMargin = layoutParams.leftMargin = sidePadding;
            layoutParams.topMargin = itemTopMargin;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            storeViewHolder.itemView.setVisibility(View.VISIBLE);
            storeViewHolder.itemView.setId(R.id.xn);
            storeViewHolder.actionButton.setCompoundDrawablePadding(0);
            storeViewHolder.actionButton.setTextColor(0xFF202020);
            ViewUtils.setVisibleOrGone(storeViewHolder.priceView, false);
            ViewUtils.setVisibleOrGone(storeViewHolder.ribbonView, false);
            if (showRemoveAdsBanner) {
                ViewUtils.setVisibleOrGone(storeViewHolder.titleView, false);
                ViewUtils.setVisibleOrGone(storeViewHolder.actionButton, true);
            }

            if(position==0)
            {
                // With isPro the Pro row collapses to zero height and is hidden; getItemViewType
                // then gives it type 1.
                if(isPro)
                {
                    layoutParams.topMargin = 0;
                    layoutParams.height = 0;
                    storeViewHolder.itemView.setVisibility(View.GONE);
                }else
                {
                    ViewUtils.setVisibleOrGone(storeViewHolder.titleView, true);
                    ViewUtils.setVisibleOrGone(storeViewHolder.actionButton, true);
                    layoutParams.topMargin = firstItemTopMargin;
                    ViewUtils.setVisibleOrGone(storeViewHolder.ribbonView, true);
                    // The banner keeps a 668 by 216 aspect; for itemWidth 1020, imageHeight is
                    // round(1020 * 216 / 668) = 330.
                    ImageSize image = new ImageSize(668, 216);
                    storeViewHolder.titleView.setText(ViewUtils.toUpperCaseLocale(getString(R.string.lu), getContext()));
                    int imageWidth = itemWidth;
                    int imageHeight = Math.round((float) imageWidth * image.getHeight() / image.getWidth());
                    storeViewHolder.imageView.getLayoutParams().width = imageWidth;
                    storeViewHolder.imageView.getLayoutParams().height = imageHeight;
                    storeViewHolder.actionButton.setText(getString(R.string.l5));
                    storeViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    storeViewHolder.actionButton.setBackgroundResource(R.drawable.a06);

                    // Button and row both carry the vip.yearly tag: the button (xo) and the row
                    // (xn) both lead onClick to SubscribeProFragment.
                    storeViewHolder.actionButton.setId(R.id.xo);
                    storeViewHolder.actionButton.setTag("photocollage.photoeditor.photocollageeditos.vip.yearly");
                    storeViewHolder.actionButton.setOnClickListener(BaseStoreFragment.this);
                    storeViewHolder.itemView.setTag("photocollage.photoeditor.photocollageeditos.vip.yearly");
                    storeViewHolder.itemView.setOnClickListener(BaseStoreFragment.this);

                    c_2.fragmentImageRequests((Fragment) BaseStoreFragment.this)
                            .loadInteger(Integer.valueOf(R.drawable.ay))
                            .override(imageWidth, imageHeight)
                            .into(storeViewHolder.imageView);

                    storeViewHolder.coverView.setVisibility(View.GONE);
                    storeViewHolder.borderView.setVisibility(View.GONE);
                }
            }else if (position == 1) {
                if (showRemoveAdsBanner) {
                    // Takes the first-row margin when isPro has collapsed row 0. The height keeps
                    // a 668 by 98 aspect, so for width 1020 it is round(149.64) = 150.
                    layoutParams.topMargin = isPro ? firstItemTopMargin : itemTopMargin;
                    int imageHeight = Math.round(itemWidth * 98.0f / 668.0f);
                    storeViewHolder.imageView.getLayoutParams().width = itemWidth;
                    storeViewHolder.imageView.getLayoutParams().height = imageHeight;
                    storeViewHolder.imageView.setImageResource(R.drawable.a03);
                    storeViewHolder.titleView.setText(ViewUtils.toUpperCaseLocale(getString(R.string.f9), getContext()));

                    ViewUtils.setVisibleOrGone(storeViewHolder.titleView, true);
                    ViewUtils.setVisibleOrGone(storeViewHolder.actionButton, false);
                    storeViewHolder.itemView.setTag("ImportFonts");
                    storeViewHolder.itemView.setOnClickListener(BaseStoreFragment.this);
                } else {
                    // Collapsed to zero height when the user has removed ads or is pro, or when
                    // this screen does not use this banner.
                    if (isRemovedAds || isPro || !showImportBanner) {
                        layoutParams.topMargin = 0;
                        layoutParams.height = 0;
                        storeViewHolder.itemView.setVisibility(View.GONE);
                    } else {
                        ImageSize image = new ImageSize(668, 216);
                        String desc = getString(R.string.mc);
                        storeViewHolder.titleView.setText(desc);
                        int imageWidth = itemWidth;
                        int imageHeight = Math.round((float) imageWidth * image.getHeight() / image.getWidth());
                        storeViewHolder.imageView.getLayoutParams().width = imageWidth;
                        storeViewHolder.imageView.getLayoutParams().height = imageHeight;
                        // Button text comes from CloudStoreManager for the removeads SKU, with
                        // "$2.99" as the text argument.
                        storeViewHolder.actionButton.setText(CloudStoreManager.getInstance().getPriceText(
                                "photocollage.photoeditor.photocollageeditos.removeads", "$2.99", false));
                        storeViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.a06);

                        storeViewHolder.actionButton.setId(R.id.xo);
                        storeViewHolder.actionButton.setTag("photocollage.photoeditor.photocollageeditos.removeads");
                        storeViewHolder.actionButton.setOnClickListener(BaseStoreFragment.this);
                        storeViewHolder.itemView.setTag("photocollage.photoeditor.photocollageeditos.removeads");
                        storeViewHolder.itemView.setOnClickListener(BaseStoreFragment.this);

                        c_2.fragmentImageRequests((Fragment) BaseStoreFragment.this)
                                .loadInteger(Integer.valueOf(R.drawable.az))
                                .override(imageWidth, imageHeight)
                                .into(storeViewHolder.imageView);

                        storeViewHolder.coverView.setVisibility(View.GONE);
                        storeViewHolder.borderView.setVisibility(View.GONE);
                    }
                }
            } else {
                // When isPro collapses row 0 and row 1 is also collapsed, row 2 is the first
                // visible row and gets the first-row margin.
                if (isPro && !showRemoveAdsBanner && position == 2) {
                    layoutParams.topMargin = firstItemTopMargin;
                } else {
                    layoutParams.topMargin = itemTopMargin;
                }
                final StoreItem item = items.get(position - headerCount);
                // An empty titleColor falls back to dark grey; a non-empty one goes to
                // Color.parseColor, which throws IllegalArgumentException for an unknown colour
                // string.
                String titleColor = item.salePage.titleColor;
                storeViewHolder.titleView.setTextColor(
                        !TextUtils.isEmpty(titleColor) ? Color.parseColor(titleColor) : 0xFF202020);
                SaleText titleText = c_2.a(item);
                bindPriceLabel(storeViewHolder.priceView, item.count);

                // Only EncryptedPackItem rows with a non-empty color show the colour bar, and its
                // string is parsed the same way as the title colour.
                if (item instanceof EncryptedPackItem) {
                    EncryptedPackItem encryptedPackItem = (EncryptedPackItem) item;
                    String colorValue = encryptedPackItem.color;
                    if (TextUtils.isEmpty(colorValue)) {
                        ViewUtils.setVisibleOrGone(storeViewHolder.colorBar, false);
                    } else {
                        storeViewHolder.colorBar.setBackgroundColor(Color.parseColor(colorValue));
                        ViewUtils.setVisibleOrGone(storeViewHolder.colorBar, true);
                    }
                } else {
                    ViewUtils.setVisibleOrGone(storeViewHolder.colorBar, false);
                }
                storeViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (titleText != null) {
                    storeViewHolder.titleView.setText(ViewUtils
                            .toUpperCaseLocale(titleText.title, getContext()));
                }
                // Button state precedence: a running or failed download first, then the lock
                // state, then downloaded, else download.
                Integer progress = CloudStoreManager.getInstance().getDownloadProgress(item.packageName);
                if (progress != null) {
                    if (progress == -1) {
                        storeViewHolder.actionButton.setText(R.string.n3);
                        storeViewHolder.actionButton.setTextColor(getResources()
                                .getColor(R.color.l7));
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.df);

                        storeViewHolder.actionButton.setId(R.id.xp);
                        storeViewHolder.actionButton.setOnClickListener(BaseStoreFragment.this);
                    } else {
                        storeViewHolder.actionButton.setText(String.format("%d%%", progress));
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.d4);
                        storeViewHolder.actionButton.setOnClickListener(null);
                    }
                } else if (isItemLocked(item)) {
                    // Locked rows: activeType 1 uses id xq with the a2l icon, activeType 2 uses xo
                    // with a price text built from the sale title's buttonTitle, and any other
                    // type uses xp.
                    if (item.activeType == 1) {
                        storeViewHolder.actionButton.setText(R.string.fu);
                        storeViewHolder.actionButton.setId(R.id.xq);
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.d_);
                        storeViewHolder.actionButton.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.a2l, 0, 0, 0);
                        storeViewHolder.actionButton.setCompoundDrawablePadding(iconPadding);
                    } else if (item.activeType == 2) {
                        if (titleText != null) {
                            storeViewHolder.actionButton.setText(CloudStoreManager.getInstance().getPriceText(
                                    item.packageId, titleText.buttonTitle, false));
                        }
                        storeViewHolder.actionButton.setId(R.id.xo);
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.d_);
                    } else {
                        storeViewHolder.actionButton.setText(R.string.fu);
                        storeViewHolder.actionButton.setBackgroundResource(R.drawable.d_);
                        storeViewHolder.actionButton.setId(R.id.xp);
                    }
                } else if (CloudStoreManager.isItemDownloaded(item)) {
                    storeViewHolder.actionButton.setText(R.string.qq);
                    storeViewHolder.actionButton.setTextColor(getResources()
                            .getColor(R.color.l7));
                    storeViewHolder.actionButton.setBackgroundResource(R.drawable.d4);
                    storeViewHolder.actionButton.setId(R.id.xr);
                } else {
                    storeViewHolder.actionButton.setText(R.string.fu);
                    storeViewHolder.actionButton.setBackgroundResource(R.drawable.d_);
                    storeViewHolder.actionButton.setId(R.id.xp);
                }
                // Applied after every branch above, so all item buttons keep this listener and
                // carry the item as their tag, including the in-progress case whose listener was
                // just cleared above.
                storeViewHolder.actionButton.setOnClickListener(BaseStoreFragment.this);
                storeViewHolder.actionButton.setTag(item);

                SalePage salePage = item.salePage;
                String url = salePage.imageUrl;
                ImageSize image = salePage.imageSize;
                int imageWidth = itemWidth;
                // Height follows the sale image's own aspect; a 668 by 334 image at width 1020
                // gives 510.
                int imageHeight = Math.round((float) imageWidth * image.getHeight() / image.getWidth());
                storeViewHolder.imageView.getLayoutParams().width = imageWidth;
                storeViewHolder.imageView.getLayoutParams().height = imageHeight;

                storeViewHolder.itemView.setTag(item);
                storeViewHolder.itemView.setOnClickListener(BaseStoreFragment.this);

                // Only the last item row repeats its top margin as a bottom margin; other rows
                // reset it to 0 because holders are reused.
                if (position == items.size() - 1 + headerCount) {
                    layoutParams.bottomMargin = layoutParams.topMargin;
                } else {
                    layoutParams.bottomMargin = 0;
                }
                // The image is loaded at the computed size with a white placeholder into
                // StoreImageViewTarget, which also receives the cover and border views and the
                // URL.
                c_2.fragmentImageRequests((Fragment) BaseStoreFragment.this)
                        .loadString(url)
                        .placeholder(new ColorDrawable(Color.WHITE))
                        .override(imageWidth, imageHeight)
                        .into(new StoreImageViewTarget(storeViewHolder.imageView,
                                storeViewHolder.coverView,
                                storeViewHolder.borderView,
                                url));
            }
        }

        @Override
        public int getItemCount() {
            // With no items even the headers are hidden; with 5 items and 2 headers the count is
            // 7.
            return items != null && !items.isEmpty() ? items.size() + headerCount : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is used only for row 0 when not pro; getItemLayoutRes chooses the layout for
            // each type.
            return (isPro || position != 0) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    getItemLayoutRes(viewType), parent, false));
        }
    }

    /**
     * Holds the views from both row layouts under the same ids, so each layout that
     * getItemLayoutRes returns must contain the views that binding touches.
     */
    private class StoreViewHolder extends RecyclerView.ViewHolder {
        private final TextView priceView;
        private final TextView titleView;
        private final TextView actionButton;
        private final ImageView imageView;
        private final View coverView;
        private final View borderView;
        private final View ribbonView;
        private final View colorBar;

        StoreViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.y4);
            priceView = itemView.findViewById(R.id.xj);
            colorBar = itemView.findViewById(R.id.xi);
            actionButton = itemView.findViewById(R.id.e8);
            imageView = itemView.findViewById(R.id.xh);
            coverView = itemView.findViewById(R.id.mx);
            borderView = itemView.findViewById(R.id.mz);
            ribbonView = itemView.findViewById(R.id.po);
        }
    }
}
