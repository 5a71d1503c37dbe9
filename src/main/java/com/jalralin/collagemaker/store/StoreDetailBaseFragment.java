/*
 * Shows one store item's detail page: a list of preview images with a title header, plus an action
 * button whose label, background, id and click target follow the item's download progress and lock
 * state. Clicks, storage-permission results, download callbacks and preference changes all end in
 * updateStoreButton, which rebuilds the button from CloudStoreManager and the item. When storage
 * access is missing, the requested action is remembered in pendingAction and resumed once
 * permission is granted. setStoreItem must run before the view is created. The download listener
 * is added in onViewCreated and removed in onDestroyView.
 */
package com.jalralin.collagemaker.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.PermissionUtils;
import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.GlideRequestBuilder;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration;
import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.items.EncryptedPackItem;
import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.store.items.SalePage;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.gms.common.util.h_2;

import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Subclasses supply what happens on "use", the store tab for the More button and any extra restore
 * logic. The preview adapter lays itself out differently when the instance is a
 * StoreCoverDetailFragment or a StoreCompactDetailFragment.
 */
public abstract class StoreDetailBaseFragment extends ImageEditBaseFragment implements 
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener, CloudStoreManager.DownloadListener {
    /**
     * Action codes stored in pendingAction so onRequestPermissionsResult can resume the click that
     * triggered the permission request; the default 0 matches none of them, so nothing resumes.
     */
    protected static final int ACTION_DOWNLOAD = 1;
    protected static final int ACTION_UNLOCK = 2;

    protected static final int ACTION_BUY = 3;
    /**
     * Set through setStoreItem; most handlers do nothing while it is null, and onViewCreated wires
     * no views at all in that case.
     */
    protected StoreItem storeBean;
    protected String fromSource;
    protected View actionButton;
    protected TextView actionText;
    protected ProgressBar progressBar;
    protected RecyclerView recyclerView;
    protected boolean showMoreButton;
    protected SaleText localizedText;
    protected int pendingAction;
    /**
     * Reset at the start of each checkStoragePermission so the explanation dialog is shown at most
     * once per request cycle.
     */
    protected boolean storageFragmentShown;
    /**
     * Captured before the system request so the denial handler can compare the rationale flag from
     * before the request with the one after it.
     */
    protected boolean rationaleShownBefore;
    private boolean closeWhenDownloadOk;
    private boolean clearMemoryWhenDestroy = true;

    private View normalLayout, detailLayout;
    /**
     * Defaults to "Sticker" unless setStoreItem matches a more specific type; it is only used in
     * the logged event for paid items.
     */
    String storeTypeName = "Sticker";

    /**
     * Shows the explanation dialog first if a denial was recorded earlier, and asks the system
     * only when the user confirms; otherwise asks the system directly.
     */
    protected void checkStoragePermission() {
        storageFragmentShown = false;
        // Read now because the rationale answer can change once the user answers the upcoming
        // request.
        rationaleShownBefore = PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.storagePermissions()[0]);
        if (AppPreferences.getHasDeniedStorageAccess(getActivity())) {
            AllowStorageAccessFragment allowStorageAccessFragment = showAllowStorageFragment();
            if (allowStorageAccessFragment != null) {
                allowStorageAccessFragment.setListener(new AllowStorageAccessFragment.AllowStorageAccessListener() {
                    @Override
                    public void onConfirm() {
                        PermissionUtils.requestStoragePermission(StoreDetailBaseFragment.this);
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

    /**
     * Returns null when the dialog was already shown in this cycle, so callers can tell "shown
     * now" apart from "already shown".
     */
    protected AllowStorageAccessFragment showAllowStorageFragment() {
        if (storageFragmentShown) {
            return null;
        }
        storageFragmentShown = true;
        return c_2.showStorageRationale((AppCompatActivity) getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearMemoryWhenDestroy defaults to true; a caller can keep Glide's memory cache by
        // passing false to setStoreItem.
        if (clearMemoryWhenDestroy && getActivity() != null) {
            Glide.get(getActivity()).clearMemory();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        c_2.b(this);
        // Stops download callbacks from reaching this fragment after its views are gone.
        CloudStoreManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved without an item. The keys must match the ones read in onViewCreated.
        // The item JSON is stored but not read back here; restoring it is left to restoreExtras.
        if (storeBean != null) {
            outState.putBoolean("closeWhenDownloadOK", closeWhenDownloadOk);
            outState.putBoolean("clearMemoryWhenDestory", clearMemoryWhenDestroy);
            outState.putString("from", fromSource);
            outState.putString("mStoreBean", storeBean.json);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks once the fragment is detached, the activity is finishing or no item is
        // set.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing() && storeBean != null) {
            // updateStoreButton reassigns the action button's id, so the same view dispatches to
            // download, unlock, use or buy depending on the current state.
            switch (v.getId()) {
                case R.id.xg: {
                    // back button
                    c_2.removeScreen((AppCompatActivity) getActivity(), getClass());
                    break;
                }
                case R.id.xp: {
                    ViewUtils.logSelectContent(getActivity(), "Click_Store_Detail", "Download");
                    // download button
                    if (!h_2.a(CollageMakerApplication.getInstance())) {
                        ToastUtils.showToast(appContext.getString(R.string.k5), Toast.LENGTH_SHORT);
                        return;
                    }
                    if (PermissionUtils.hasStoragePermission(getActivity())) {
                        CloudStoreManager.getInstance().downloadItem(storeBean, true);
                    } else {
                        // Remembers the download so it starts by itself after the user grants
                        // access.
                        pendingAction = ACTION_DOWNLOAD;
                        checkStoragePermission();
                    }
                    break;
                }
                case R.id.xq: {
                    ViewUtils.logSelectContent(getActivity(), "Click_Store_Detail", "ClickUnlock");
                    // unlock button
                    if (PermissionUtils.hasStoragePermission(getContext())) {
                        // Same pattern as download: act now if storage access exists, otherwise
                        // store ACTION_UNLOCK and ask first.
                        c_2.a((AppCompatActivity) getActivity(), storeBean);
                    } else {
                        pendingAction = ACTION_UNLOCK;
                        checkStoragePermission();
                    }
                    break;
                }
                case R.id.xr:
                    useItem();
                    break;
                case R.id.xy:
                    // More button
                    ViewUtils.logSelectContent(getActivity(), "Click_Store_Detail", "More");
                    // Closes this detail screen before opening the store, passing the subclass's
                    // updateSystemUi value as the tab to show.
                    c_2.removeScreen((AppCompatActivity) getActivity(), getClass());
                    Intent intent = new Intent(getContext(), StoreActivity.class);
                    intent.putExtra("EXTRA_KEY_STORE_TAB", updateSystemUi());
                    getActivity().startActivity(intent);
                    break;
                case R.id.xo:
                    // Buying also needs storage access; without it ACTION_BUY is stored and
                    // replayed after the grant.
                    if (PermissionUtils.hasStoragePermission(getContext())) {
                        CloudStoreManager.getInstance().buy(getActivity(), storeBean.packageId);
                    } else {
                        pendingAction = ACTION_BUY;
                        checkStoragePermission();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any preference change refreshes the button state
        updateStoreButton();
    }

    /**
     * Returns this for chaining. The instanceof checks run in order and the first match wins; any
     * other type keeps "Sticker".
     */
    public StoreDetailBaseFragment setStoreItem(StoreItem storeBean, boolean clearMemoryWhenDestroy, boolean closeWhenDownloadOk, String from) {
        this.storeBean = storeBean;
        this.clearMemoryWhenDestroy = clearMemoryWhenDestroy;
        this.closeWhenDownloadOk = closeWhenDownloadOk;
        this.fromSource = from;

        if (storeBean instanceof TemplatePackItem) {
            storeTypeName = "Font";
        } else if (storeBean instanceof EncryptedPackItem) {
            storeTypeName = "Filter";
        } else if (storeBean instanceof PackItem) {
            storeTypeName = "BG";
        }

        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores only the three flags; the item itself is not restored here.
        if (savedInstanceState != null) {
            closeWhenDownloadOk = savedInstanceState.getBoolean("closeWhenDownloadOK");
            clearMemoryWhenDestroy = savedInstanceState.getBoolean("clearMemoryWhenDestory");
            fromSource = savedInstanceState.getString("from");
        }

        // Receives the same bundle, which is null on first creation, so subclasses can rebuild the
        // item and other state before the null check below.
        restoreExtras(savedInstanceState);

        if (storeBean == null) {
            return;
        }

        // Text lookup falls back in steps: the device locale tag, then "en", then the map's first
        // entry, and only when the first pick is missing or has an empty title. For example, a
        // "fr" entry with an empty title gives the "en" entry; with no "en" entry the first entry
        // is used; with an empty map the result stays null and the header binds nothing.
        localizedText = storeBean.salePage.textMap.get(DimensionUtils.getLocaleTag(getContext()));
        if (localizedText == null || TextUtils.isEmpty(localizedText.title)) {
            localizedText = storeBean.salePage.textMap.get("en");
            if (localizedText == null && storeBean.salePage.textMap.size() > 0) {
                localizedText = storeBean.salePage.textMap.entrySet().iterator().next().getValue();
            }
        }

        actionButton = view.findViewById(R.id.xk);
        actionText = view.findViewById(R.id.y3);
        progressBar = view.findViewById(R.id.xz);
        normalLayout = view.findViewById(R.id.di);
        detailLayout = view.findViewById(R.id.dh);

        // Must come after the lookups above, since updateStoreButton writes into these views.
        updateStoreButton();

        // back button
        view.findViewById(R.id.xg).setOnClickListener(this);
        // More button
        View moreButton = view.findViewById(R.id.xy);
        // showMoreButton is not set in this class, so subclasses must set it before this point for
        // the More button to appear.
        ViewUtils.setVisibleOrGone(moreButton, showMoreButton);
        if (showMoreButton) {
            moreButton.setOnClickListener(this);
        }

        recyclerView = view.findViewById(R.id.u7);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        int spaceTop = DimensionUtils.dpToPx(getContext(), 60.0F);
        int spaceBottom = DimensionUtils.dpToPx(getContext(), 90.0F);
        // Passes 60dp and 90dp, converted to pixels, to SpacingItemDecoration for the list's top
        // and bottom spacing.
        recyclerView.addItemDecoration(new SpacingItemDecoration(spaceTop, spaceBottom));

        StoreDetailAdapter adapter = new StoreDetailAdapter(storeBean.salePage);
        recyclerView.setAdapter(adapter);
        // Registers this fragment as a preference listener, so any preference change reruns
        // updateStoreButton.
        c_2.a((SharedPreferences.OnSharedPreferenceChangeListener) this);

        CloudStoreManager.getInstance().addDownloadListener(this);

        // Pads the root view's top by the stored notch height.
        ViewUtils.addTopPadding(getView(), AppPreferences.getNotchHeight(getActivity()));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 2 is handled; results for any other code are ignored.
            case 2: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Reloads local store data before replaying the remembered action, so the
                    // action runs against data read with storage access.
                    CloudStoreManager.getInstance().reloadLocalData();
                    if (pendingAction == ACTION_DOWNLOAD) {
                        CloudStoreManager.getInstance().downloadItem(storeBean, true);
                    } else if (pendingAction == ACTION_UNLOCK) {
                        c_2.a((AppCompatActivity) getActivity(), storeBean);
                    } else if (pendingAction == ACTION_BUY) {
                        CloudStoreManager.getInstance().buy(getActivity(), storeBean.packageId);
                    }
                    ViewUtils.logSelectContent(getActivity(), "Permission", "true");
                } else {
                    ViewUtils.logSelectContent(getActivity(), "Permission", "false");
                    // This is the denied path. If a denial was already stored and the system
                    // offers no rationale now and did not before the request either, the dialog's
                    // confirm leads to settings (c_2.showPermissionSettings) instead of re-asking.
                    if (AppPreferences.getHasDeniedStorageAccess(getActivity())
                            && !PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.storagePermissions()[0])) {
                        // The settings path is taken only when no rationale was offered before the
                        // request either; otherwise nothing more is shown this time.
                        if (!rationaleShownBefore) {
                            AllowStorageAccessFragment allowStorageAccessFragment = showAllowStorageFragment();
                            if (allowStorageAccessFragment != null) {
                                allowStorageAccessFragment.setListener(new AllowStorageAccessFragment.AllowStorageAccessListener() {
                                    @Override
                                    public void onConfirm() {
                                        c_2.showPermissionSettings((AppCompatActivity) getActivity());
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                            } else {
                                // The dialog was already shown in this cycle, so this opens the
                                // settings screen directly instead of showing it again.
                                c_2.showPermissionSettings((AppCompatActivity) getActivity());
                            }
                        }
                    }
                    // Records the denial on every refusal, so the next checkStoragePermission
                    // shows the explanation dialog before asking.
                    AppPreferences.setHasDeniedStorageAccess(getActivity(), true);
                }
                break;
            }
        }
    }

    @Override
    public void onDownloadStart(String downloadId) {
        // Download callbacks arrive for every item; only those whose key equals this item's
        // packageName refresh the button.
        if (storeBean != null && TextUtils.equals(storeBean.packageName, downloadId)) {
            updateStoreButton();
        }
    }

    @Override
    public void onDownloadProgress(String downloadKey, int progress) {
        if (storeBean != null && TextUtils.equals(storeBean.packageName, downloadKey)) {
            updateStoreButton();
        }
    }

    @Override
    public void onDownloadSuccess(String downloadKey) {
        if (storeBean != null && TextUtils.equals(storeBean.packageName, downloadKey)) {
            updateStoreButton();
            // With closeWhenDownloadOk set, a finished download also closes this detail screen.
            if (closeWhenDownloadOk) {
                c_2.removeScreen((AppCompatActivity) getActivity(), getClass());
            }
        }
    }

    @Override
    public void onDownloadFailed(String downloadKey) {
        if (storeBean != null && TextUtils.equals(storeBean.packageName, downloadKey)) {
            updateStoreButton();
        }
    }

    /**
     * Runs when the action button is in its "use" state (id xr), which is set only for downloaded
     * items.
     */
    abstract void useItem();

    /**
     * Its result is sent as EXTRA_KEY_STORE_TAB when the More button opens StoreActivity.
     */
    abstract int updateSystemUi();

    /**
     * Called from onViewCreated with the saved bundle or null, before the item null check.
     */
    abstract void restoreExtras(Bundle extras);

    @Override
    protected int getLayoutId() {
        return R.layout.cw;
    }

    @SuppressLint("DefaultLocale")
    protected void updateStoreButton() {
        if (actionButton == null || storeBean == null) {
            return;
        }

        // Resets layout visibility, icon and text colour first, because the same views are reused
        // across all states.
        ViewUtils.setVisibleOrGone(normalLayout, true);
        ViewUtils.setVisibleOrGone(detailLayout, false);
        actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        actionText.setTextColor(getResources().getColor(R.color.cb));
        // A null result means no download is tracked for this packageName, which sends control to
        // the lock checks below.
        Integer progress = CloudStoreManager.getInstance().getDownloadProgress(storeBean.packageName);
        if (progress != null) {
            if (progress == -1) {
                progressBar.setVisibility(View.GONE);
                actionText.setText(R.string.n3);
                actionButton.setId(R.id.xp);
                actionButton.setBackgroundResource(R.drawable.df);
                actionButton.setOnClickListener(this);
                actionButton.setEnabled(true);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                // For example, a progress of 42 sets the bar to 42 and shows "42%" while clicks
                // are disabled.
                actionText.setText(String.format("%d%%", progress));
                actionButton.setBackgroundDrawable(null);
                actionButton.setOnClickListener(null);
                actionButton.setEnabled(false);
            }
            // Returns early so the shared tail below does not re-enable the button during a
            // download.
            return;
        }

        progressBar.setVisibility(View.GONE);
        if (c_2.c(getContext(), storeBean.packageName) && !c_2.i(getContext())) {
            if (storeBean.activeType == 1) {
                actionText.setText(R.string.qk);
                actionButton.setBackgroundResource(R.drawable.d5);
                actionButton.setId(R.id.xq);
                actionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a2k, 0, 0, 0);
                actionText.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 10.0F));
            }  else if (storeBean.activeType == 2) {
                if (storeBean != null) {
                    // Logs an event made of a fixed label followed by storeTypeName.
                    ViewUtils.logUserEvent(appContext, "付费商品详情页显示：" + storeTypeName);
                    TextView titleText = detailLayout.findViewById(R.id.title);
                    TextView packageCountText = detailLayout.findViewById(R.id.i7);
                    TextView priceText = detailLayout.findViewById(R.id.tb);

                    ViewUtils.setVisibleOrGone(normalLayout, false);
                    // Paid items swap the normal action button for the detail layout with title,
                    // count and price.
                    ViewUtils.setVisibleOrGone(detailLayout, true);

                    SaleText saleText = c_2.a(storeBean);
                    if (saleText != null) {
                        titleText.setText(saleText.title);
                        if (c_2.c(getContext(), storeBean.packageName)) {
                            if (storeBean.activeType == 2) {
                                // The price text comes from CloudStoreManager using the package id
                                // and the sale text's buttonTitle.
                                priceText.setText(CloudStoreManager.getInstance().getPriceText(storeBean.packageId, saleText.buttonTitle, false));
                                priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                priceText.setCompoundDrawablePadding(0);
                            } else if (storeBean.activeType == 1) {
                                priceText.setText(R.string.fu);
                                priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.a3g, 0, 0, 0);
                                priceText.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 2.0F));
                            }
                        } else {
                            // Maps download progress to the price label: untracked shows fu, -1
                            // shows n3, any other value shows a percentage.
                            Integer downloadProgress = CloudStoreManager.getInstance().getDownloadProgress(storeBean.packageName);
                            // need to download
                            if (downloadProgress == null) {
                                priceText.setText(R.string.fu);
                            } else if (downloadProgress == -1) {
                                priceText.setText(R.string.n3);
                            } else {
                                priceText.setText(String.format("%d%%", downloadProgress));
                            }
                            priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            priceText.setCompoundDrawablePadding(0);
                        }
                    }

                    int res = R.string.pe;
                    if (storeBean instanceof PackItem) {
                        res = R.string.b6;
                    } else if (storeBean instanceof EncryptedPackItem) {
                        res = R.string.ex;
                    }
                    // The count text uses the item's count; backgrounds and filters have their own
                    // wording and everything else uses the default string.
                    packageCountText.setText(getString(res, storeBean.count));
                    // The detail layout's two buttons get their own click listeners instead of
                    // this fragment's onClick.
                    detailLayout.findViewById(R.id.fg).setOnClickListener(new SubscribeProClickListener(this));
                    detailLayout.findViewById(R.id.e8).setOnClickListener(new TemplateItemClickListener(this, storeBean));
                }
            } else {
                actionText.setText(R.string.fv);
                actionButton.setBackgroundResource(R.drawable.d5);
                actionButton.setId(R.id.xp);
            }
        } else if (CloudStoreManager.isItemDownloaded(storeBean)) {
            actionText.setText(R.string.qq);
            actionButton.setBackgroundResource(R.drawable.d5);
            actionButton.setId(R.id.xr);
        } else {
            actionText.setText(R.string.fv);
            actionButton.setBackgroundResource(R.drawable.d5);
            actionButton.setId(R.id.xp);
        }

        // Shared tail for all non-download states: bar hidden, button clickable and enabled.
        progressBar.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
        actionButton.setEnabled(true);
    }

    /**
     * Holds a preview image and two extra views that are passed to StoreImageViewTarget along with
     * the image URL.
     */
    protected class ImageViewHolder extends RecyclerView.ViewHolder {
        protected final ImageView image;
        final View firstView;
        final View secondView;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.xs);
            this.firstView = itemView.findViewById(R.id.mx);
            this.secondView = itemView.findViewById(R.id.mz);
        }
    }

    /**
     * Binds the title, the description and, for encrypted packs, a colour swatch.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;
        final View colorView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.y4);
            this.description = itemView.findViewById(R.id.y1);
            this.colorView = itemView.findViewById(R.id.xi);
        }
    }

    /**
     * List order: with a cover, position 0 is the cover image, 1 the header and the rest are
     * previews 0..N-1; in compact mode all previews come first and the header is last; otherwise
     * position 0 is preview 0, 1 the header and 2 onward previews 1..N-1.
     */
    private class StoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private SalePage salePage;
        private int screenWidth;
        private boolean hasCover;
        private boolean headerAtEnd;
        private int horizontalMargin;
        final int extraItemCount;

        StoreDetailAdapter(SalePage salePage) {
            this.salePage = salePage;
            screenWidth = CollageMakerApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            hasCover = StoreDetailBaseFragment.this instanceof StoreCoverDetailFragment;
            headerAtEnd = StoreDetailBaseFragment.this instanceof StoreCompactDetailFragment;
            // Total horizontal margin in pixels, split evenly between the left and right sides of
            // each image.
            horizontalMargin = DimensionUtils.dpToPx(StoreDetailBaseFragment.this.getContext(), headerAtEnd ? 20.0F : 45.0F);
            // Positions that are not previews: header and cover, or the header alone.
            extraItemCount = hasCover ? 2 : 1;
        }

        @Override
        public int getItemCount() {
            SalePage page = salePage;
            if (page != null) {
                List<Pair<String, ImageSize>> previews = page.previewList;
                if (previews != null) {
                    // With N previews the list has N + extraItemCount rows; without a preview list
                    // only the fixed rows remain.
                    return previews.size() + extraItemCount;
                }
            }
            return extraItemCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // View type 1 inflates the header layout, 0 the first-image layout, and any other
                // type the regular image layout.
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e3, parent, false));
            }
            if (viewType == 0) {
                return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e5, parent, false));
            }
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e6, parent, false));
        }

        // Type 1 is the header; otherwise the position doubles as the view type
        @Override
        public int getItemViewType(int position) {
            // In compact mode every row is type 0 except the last, which becomes the header.
            // Otherwise each position at 2 or above is its own view type, so holders are only
            // reused at the same position.
            if (headerAtEnd) {
                if (position == getItemCount() - 1) {
                    position = 1;
                } else {
                    position = 0;
                }
            }
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                if (storeBean != null && localizedText != null) {
                    HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                    headerHolder.title.setText(ViewUtils.toTitleCase(localizedText.title));
                    if (storeBean instanceof EncryptedPackItem) {
                        // Encrypted packs get narrow side padding and a 20dp top padding, plus the
                        // colour swatch.
                        headerHolder.itemView.setPadding(DimensionUtils.dpToPx(getContext(), 2.5F), DimensionUtils.dpToPx(getContext(), 20.0F),
                                DimensionUtils.dpToPx(getContext(), 2.5F), 0);
                        ViewUtils.setVisibleOrGone(headerHolder.colorView, true);
                        // Color.parseColor throws IllegalArgumentException if the colour string is
                        // not a format it accepts.
                        headerHolder.colorView.setBackgroundColor(Color.parseColor(((EncryptedPackItem) storeBean).color));
                        // For example, letter "A" and count 12 give the ex string followed by two
                        // spaces and "A1-A12".
                        ViewUtils.setTextIfNotEmpty(headerHolder.description, getString(R.string.ex, storeBean.count) + "  "
                                + ((EncryptedPackItem) storeBean).letter + "1-"
                                + ((EncryptedPackItem) storeBean).letter + storeBean.count);
                        return;
                    }
                    ViewUtils.setVisibleOrGone(headerHolder.colorView, false);
                    headerHolder.description.setText(getString(R.string.pc, salePage.summary));
                }
                return;
            }
            String url;
            ImageSize size;
            if (headerAtEnd) {
                Pair<String, ImageSize> item = salePage.previewList.get(position);
                url = item.first;
                size = item.second;
            } else if (hasCover) {
                if (position == 0) {
                    url = salePage.imageUrl;
                    size = salePage.imageSize;
                } else {
                    Pair<String, ImageSize> item = salePage.previewList.get(position - 2);
                    url = item.first;
                    size = item.second;
                }
            } else if (position == 0) {
                // Outside cover and compact modes, preview 0 sits above the header at position 0,
                // so later rows subtract 1.
                url = salePage.previewList.get(0).first;
                size = salePage.previewList.get(0).second;
            } else {
                Pair<String, ImageSize> item = salePage.previewList.get(position - 1);
                url = item.first;
                size = item.second;
            }
            ImageViewHolder imageHolder = (ImageViewHolder) holder;
            int width = screenWidth - horizontalMargin;
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = width;
            // Height keeps the image's aspect ratio. For example, a 1080px-wide screen with a
            // 135px margin gives width 945; an 800x600 image gives round(945*600/800) = 709, and
            // each side margin is 135/2 = 67.
            layoutParams.height = Math.round((float) width * size.getHeight() / size.getWidth());
            layoutParams.leftMargin = horizontalMargin / 2;
            layoutParams.rightMargin = horizontalMargin / 2;
            // A ColorDrawable of -1, which is opaque white, is shown until the image loads.
            GlideRequestBuilder<Drawable> request = c_2.fragmentImageRequests((Fragment) StoreDetailBaseFragment.this).loadString(url)
                    .placeholder(new ColorDrawable(-1));
            com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transitionOptions = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
            // Cross-fades from the placeholder to the loaded image.
            transitionOptions.crossFade();
            request.transition(transitionOptions).into(new StoreImageViewTarget(imageHolder.image, imageHolder.firstView,
                    imageHolder.secondView, url));
        }
    }
}
