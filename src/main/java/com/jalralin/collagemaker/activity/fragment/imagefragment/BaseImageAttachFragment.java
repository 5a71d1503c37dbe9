/*
 * Hosts an editing panel over the collage editor (ImageEditActivity) or the free-layout editor
 * (ImageFreeActivity) and drives the host's shared views rather than its own. onCreateView reads
 * the selected grid container and looks up the host's views by id. onViewCreated records the
 * orientation and secondary-bar state, sizes the canvas through refreshDisplaySize and sets the
 * bars from the "on start" hooks. onDestroyView undoes this through the should* hooks and sends
 * the presenter a border width. The view-interface overrides mostly toggle host views or forward
 * to ImageEditActivity, and most do nothing on another host.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.gesture.CropRectStore;
import com.jalralin.collagemaker.base.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.StoreView;
import com.jalralin.collagemaker.mvp.view2.BaseMvpView;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.store.items.CollagePackItem;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public abstract class BaseImageAttachFragment<V extends StoreView, P extends BaseImagePresenter<V>> extends BaseMvpFragment<V, P>
        implements BaseMvpView<P> {

    /**
     * These view fields, down to toolbarView, come from the host activity through findViewById in
     * onCreateView, so any of them is null when the host layout lacks that id.
     */
    protected ItemView itemView;
    protected DoodleView doodleView;
    protected EditText textEditor;
    protected EditToolsMenuLayout toolsMenuLayout;
    protected EditLayoutView editLayoutView;
    protected View colorBarView;

    protected ViewGroup topContainer;
    protected ViewGroup bottomContainer;

    protected BackgroundView backgroundView;

    /**
     * Set in onCreateView from ItemHolder; isItemEditReady fills it again through ItemUtils only
     * while it is null.
     */
    protected GridContainerItem gridItem;

    /**
     * Its background switches between highlightColor and R.color.fl in setHighlightViewColor.
     */
    private View highlightView;
    /**
     * Read from R.color.ci in onViewCreated; it is 0 until then.
     */
    private int highlightColor;
    // Whether the secondary bar (a tool's bar) was shown when this screen opened.
    private boolean secondaryBarShown;

    /**
     * The last orientation seen; onConfigurationChanged compares it with the new one to decide
     * whether to resize.
     */
    protected int orientation;
    protected LinearLayout bottomLayout;
    /**
     * Set only when the host is ImageFreeActivity and null otherwise; the free-host branches check
     * for that.
     */
    protected FreeItemView freeItemView;
    protected ImageView freeImageView;
    protected TextView freeTextView;
    protected View toolbarView;
    /**
     * Both rects stay null until refreshDisplaySize runs, and displaySize is also null whenever
     * maxDisplaySize is.
     */
    protected Rect displaySize;
    protected Rect maxDisplaySize;

    /**
     * The order matters: the max rect must exist before updateEditAreaHeight and
     * computeDisplayRect read it, and the scale is needed for the display rect. The result goes to
     * the shared CropRectStore and, if the arguments allow, to presenter.applyCropRect.
     */
    private void refreshDisplaySize() {
        Rect rect = ViewUtils.getScreenRect(appContext, true);
        maxDisplaySize = createMaxDisplayRect(rect.width(), rect.height());
        updateEditAreaHeight(true);
        float f = computeDisplayScale();
        displaySize = computeDisplayRect(f);
        CropRectStore.getInstance(appContext).setRect(displaySize);
        // An argument bundle that sets EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE to false stops the
        // presenter from getting the new rect, although CropRectStore still receives it.
        if (isDisplaySizeChangeEnabled()) {
            presenter.applyCropRect(displaySize, f);
        }
        // Only for the tattoo panel, the selected image's max scale ratio is stored as the target
        // zoom preference. A null image fails the instanceof test and is skipped.
        if (this instanceof ImageTattooFragment) {
            GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
            if (gridImageItem instanceof GridImageItem)
                AppPreferences.setTargetZoomScale(appContext, (float) gridImageItem.getScaleMaxRatio());
        }
    }

    /**
     * As with the gallery, the edit area ends where this screen's panel begins while it is shown,
     * so the canvas centred in it sits above the panel; then it fills what is left again.
     */
    private void updateEditAreaHeight(boolean panelShown) {
        // Before the first refreshDisplaySize the max rect is null, so this does nothing.
        if (colorBarView != null && maxDisplaySize != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) colorBarView.getLayoutParams();
            // With a max rect of height 1200, shown gives height 1200 and weight 0, a fixed size.
            // Hidden gives height 0 and weight 1, so LinearLayout gives it the remaining space.
            params.height = panelShown ? maxDisplaySize.height() : 0;
            params.weight = panelShown ? 0.0f : 1.0f;
            colorBarView.setLayoutParams(params);
        }
    }

    /**
     * Hides bottomLayout; onViewCreated calls it when shouldUpdateToolsMenu returns true.
     */
    public void updateTabSeekBar() {
        ViewUtils.setVisibleOrGone(bottomLayout, false);
    }

    /**
     * When true, onViewCreated gives the color bar R.color.ci and onDestroyView gives it
     * R.color.cc.
     */
    protected boolean shouldShowBackground() {
        return true;
    }

    /**
     * Shows or hides both free-layout views together with the same flag.
     */
    public void setBold(boolean b) {
        ViewUtils.setVisibleOrGone(freeImageView, b);
        ViewUtils.setVisibleOrGone(freeTextView, b);
    }

    /**
     * Decides whether onDestroyView shows the sub bar (R.id.a0f) again.
     */
    protected boolean shouldShowSubBar() {
        return true;
    }

    /**
     * When there is no bundle or the key is missing, the value is true. Only an explicit false
     * turns the presenter update off.
     */
    protected boolean isDisplaySizeChangeEnabled() {
        boolean bInit = getArguments() == null || getArguments().getBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", true);
        Logger.debug("BaseAttachFragment", new StringBuilder("Arguments=").append(getArguments()).append(", enabled=").append(bInit).toString());
        return getArguments() == null || getArguments().getBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", true);
    }

    /**
     * Gates presenter.applyBorderWidth in onDestroyView.
     */
    protected boolean shouldApplyDisplayScale() {
        return true;
    }

    protected boolean shouldShowHighlight() {
        return true;
    }

    protected boolean shouldShowToolbar() {
        return true;
    }

    /**
     * False by default, so onDestroyView shows the secondary bar again only when a subclass
     * overrides this and the bar was visible at open.
     */
    protected boolean shouldShowSecondaryBar() {
        return false;
    }

    /**
     * These three return false, so onViewCreated hides the toolbar, the sub bar and the bottom
     * menu. isSecondaryBarVisibleOnStart drives the sub bar (R.id.a0f), not R.id.i0.
     */
    protected boolean isToolbarVisibleOnStart() {
        return false;
    }

    protected boolean isBottomMenuVisibleOnStart() {
        return false;
    }

    protected boolean isSecondaryBarVisibleOnStart() {
        return false;
    }

    /**
     * When true, onViewCreated calls updateTabSeekBar and onDestroyView calls refresh.
     */
    protected boolean shouldUpdateToolsMenu() {
        return true;
    }

    /**
     * Null until refreshDisplaySize has run.
     */
    public Rect getMaxDisplaySize() {
        return maxDisplaySize;
    }

    public boolean isViewReady() {
        // Delegates to isAdded() from the base fragment.
        return isAdded();
    }

    /**
     * Clears the skip flag that showRetry sets on the item view.
     */
    public void enableItemSelection() {
        ItemView rImageItemView = findItemView();
        if (rImageItemView != null)
            rImageItemView.setSkipBaseItems(false);
    }

    /**
     * True gives R.color.ci, the same resource as highlightColor; false gives R.color.cc.
     */
    protected void updateColorSelection(boolean b) {
        if (colorBarView != null) {
            colorBarView.setBackgroundColor(b ? getResources().getColor(R.color.ci)
                    : getResources().getColor(R.color.cc));
        }
    }

    /**
     * The toolbar, sub-bar and secondary-bar setters work only on an ImageEditActivity host and do
     * nothing elsewhere.
     */
    protected void setToolbarVisible(boolean flag) {
        if (isImageEditActivity())
            ViewUtils.setVisibleOrGone(toolbarView, flag);
    }

    protected void setSubBarVisible(boolean flag) {
        if (isImageEditActivity())
            ViewUtils.setVisibleOrGone(activity.findViewById(R.id.a0f), flag);
    }

    protected void setSecondaryBarVisible(boolean flag) {
        if (isImageEditActivity())
            ViewUtils.setVisibleOrGone(activity.findViewById(R.id.i0), flag);
    }

    /**
     * On the free host the view becomes INVISIBLE, not GONE, so it keeps its layout space, and its
     * clickable flag follows the same boolean.
     */
    protected void setBottomMenuVisible(boolean flag) {
        if (isImageEditActivity()) {
            ViewUtils.setVisibleOrGone(activity.findViewById(R.id.j3), flag);
        } else if (activity instanceof ImageFreeActivity) {
            View view = activity.findViewById(R.id.dj);
            if (view != null) {
                view.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                view.setClickable(flag);
            }
        }
    }

    /**
     * True uses the color cached in onViewCreated; false uses R.color.fl.
     */
    protected void setHighlightViewColor(boolean flag) {
        if (highlightView != null) {
            int color;
            if (flag)
                color = highlightColor;
            else
                color = getResources().getColor(R.color.fl);
            highlightView.setBackgroundColor(color);
        }
    }

    /**
     * Like the other find* helpers, this returns null unless isItemEditReady passes, and callers
     * null-check the result.
     */
    protected DoodleView findDoodleView() {
        if (isItemEditReady())
            return (DoodleView) activity.findViewById(R.id.ir);
        else
            return null;
    }

    protected BackgroundView findBackgroundView() {
        if (isItemEditReady())
            return (BackgroundView) activity.findViewById(R.id.d0);
        else
            return null;
    }

    protected View findDisplayContainer() {
        if (isItemEditReady())
            return activity.findViewById(R.id.t_);
        else
            return null;
    }

    protected ItemView findItemView() {
        if (isItemEditReady())
            return (ItemView) activity.findViewById(R.id.ne);
        else
            return null;
    }

    /**
     * On the collage host it looks up the item view by id instead of using the itemView field; on
     * the free host it uses freeItemView.
     */
    protected void setItemEditable(boolean flag) {
        if (isItemEditReady()) {
            ((ItemView) activity.findViewById(R.id.ne)).setInEditMode2(flag);
        } else if (activity instanceof ImageFreeActivity && freeItemView != null) {
            freeItemView.setEditable(flag);
        }
    }

    // Lazily fetches the grid container item; requires the image edit screen
    protected boolean isItemEditReady() {
        // It only fetches while null, so after that the cached container is kept.
        if (gridItem == null) {
            gridItem = ItemUtils.getSelectedCollage();
        }
        // This needs both an ImageEditActivity host and a selected container. isImageEditActivity
        // checks only the host.
        return activity != null && activity instanceof ImageEditActivity && gridItem != null;
    }

    protected boolean isImageEditActivity() {
        return activity != null && activity instanceof ImageEditActivity;
    }

    public boolean isBackgroundViewVisible() {
        return ViewUtils.isViewShown(findBackgroundView());
    }

    /**
     * The outline pair sets setHideCropRect to false to show and true to hide; both do nothing
     * when the item view is unavailable.
     */
    public void showItemOutline() {
        ItemView rImageItemView = findItemView();
        if (rImageItemView != null)
            rImageItemView.setHideCropRect(false);
    }

    public void hideItemOutline() {
        ItemView rImageItemView = findItemView();
        if (rImageItemView != null)
            rImageItemView.setHideCropRect(true);
    }

    /**
     * Returns null and logs when the max rect is missing. Otherwise it passes the max rect, the
     * scale and a 30dp inset in pixels (90 px at density 3) to ViewUtils.
     */
    protected Rect computeDisplayRect(float f) {
        if (maxDisplaySize == null) {
            Logger.debug(getLogTag(), "mMaxDisplaySize == null");
            return null;
        } else {
            int i = DimensionUtils.dpToPx(appContext, 30F);
            return ViewUtils.computeAspectRectWithBottomInset(maxDisplaySize, f, i);
        }
    }

    /**
     * For a flipped mode-7 collage with a selected GridImageItem, the image's own aspect ratio is
     * used; a null image fails instanceof and falls through. Otherwise the template ratio for the
     * flipped flag is loaded. onDestroyView sends this value to applyBorderWidth.
     */
    protected float computeBaseScale() {
        if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()) {
            GridImageItem gridImageItem = ItemUtils.getSelectedCollageImage();
            if (gridImageItem instanceof GridImageItem)
                return ItemUtils.getImageAspectRatio(gridImageItem);
        }
        return ItemUtils.loadTemplateRatio(appContext, ItemUtils.isCollageFlipped());
    }

    protected void showAnimCircle(boolean flag) {
        AnimCircleView circleView = (AnimCircleView) activity.findViewById(R.id.h2);
        ViewUtils.setVisibleOrGone(circleView, flag);
        if (circleView != null && flag) {
            // The expression is screen width minus half of 60dp, minus 4dp, minus half of
            // R.dimen.c2. For example, 1080 px at density 3 with c2 = 48 px gives 1080 - 90 - 12 -
            // 24 = 954.
            int i = (DimensionUtils.getScreenWidth(appContext) - DimensionUtils.dpToPx(appContext, 60F) / 2) - DimensionUtils.dpToPx(appContext, 4F) - ((getResources().getDimensionPixelSize(R.dimen.c2)) / 2);
            ViewGroup.LayoutParams layparams = circleView.getLayoutParams();
            int t = Build.VERSION.SDK_INT;
            // In right-to-left layouts the offset is a right margin, otherwise a left margin; the
            // cast needs FrameLayout params.
            if (appContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                ((FrameLayout.LayoutParams) layparams).rightMargin = i;
            } else {
                ((FrameLayout.LayoutParams) layparams).leftMargin = i;
            }
            circleView.setLayoutParams(layparams);
            circleView.startAnimator();
        }
    }

    /**
     * Same steps as computeBaseScale; refreshDisplaySize uses it to shape the display rect.
     */
    protected float computeDisplayScale() {
        if (ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7()) {
            GridImageItem rImageItem = ItemUtils.getSelectedCollageImage();
            if (rImageItem instanceof GridImageItem)
                return ItemUtils.getImageAspectRatio(rImageItem);
        }
        return ItemUtils.loadTemplateRatio(appContext, ItemUtils.isCollageFlipped());
    }

    /**
     * Receives the screen width and height from refreshDisplaySize. Its result caps the display
     * rect and sets the edit-area height, and null leaves displaySize null.
     */
    protected abstract Rect createMaxDisplayRect(int i, int k);

    @Override
    public boolean isScreenShown(Class class1) {
        return androidx.core.app.c_2.isScreenShown(activity, class1);
    }

    /**
     * Turns touch on the item view on or off; it does nothing when the item view is unavailable.
     */
    @Override
    public void setAdsEnabled(boolean flag) {
        ItemView rImageItemView = findItemView();
        if (rImageItemView != null)
            rImageItemView.setTouchEnabled(flag);
    }

    @Override
    public void setBannerVisible(boolean flag) {
        // Also needs toolsMenuLayout to be present before forwarding to the host.
        if (isImageEditActivity() && toolsMenuLayout != null)
            ((ImageEditActivity) activity).setBannerVisible(flag);
    }

    /**
     * Uses i as the width and k as the height of the display container's layout params.
     */
    @Override
    public void setItemProgress(int i, int k) {
        View view = findDisplayContainer();
        if (view != null) {
            android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = i;
            layoutParams.height = k;
            view.setLayoutParams(layoutParams);
            Logger.debug("BaseAttachFragment", "changed display size success!");
        }
    }

    @Override
    public void hideEmptyView() {
        // Hides the item view; showEmptyView shows it again.
        ViewUtils.setVisibleOrGone(findItemView(), false);
    }

    @Override
    public void setButtonsEnabled(boolean flag) {
        // toolsMenuLayout is not null-checked here.
        toolsMenuLayout.setClickable(flag);
    }

    @Override
    public void setLoadingVisible(boolean flag) {
    }

    /**
     * The store item the editor was opened with is the host's, so showing it after a load is
     * handed to ImageEditActivity.
     */
    @Override
    public void showStoreTitle() {
        if (isImageEditActivity())
            ((ImageEditActivity) activity).showStoreTitle();
    }

    /**
     * The photo grid belongs to the host, so reloading it is handed to ImageEditActivity.
     */
    @Override
    public void showProduct(CollagePackItem productItem, ArrayList<String> uriList) {
        if (isImageEditActivity())
            ((ImageEditActivity) activity).showProduct(productItem, uriList);
    }

    @Override
    public void showProductList(ArrayList<String> infoList) {
        if (isImageEditActivity())
            ((ImageEditActivity) activity).showProductList(infoList);
    }

    @Override
    public void setPurchased(boolean flag) {
        // Uses the stricter isItemEditReady check, so it also needs a selected container.
        if (isItemEditReady())
            ((ImageEditActivity) activity).setPurchased(flag);
    }

    @Override
    public void setRatio() {
    }

    @Override
    public void setRestoreEnabled(boolean flag) {
        if (isItemEditReady())
            ((ImageEditActivity) activity).setRestoreEnabled(flag);
    }

    @Override
    public void setTitleVisible(boolean flag) {
        // Passes the flag to the item view's scale mode.
        if (itemView != null)
            itemView.setScaleMode(flag);
    }

    @Override
    public void setVipState(boolean flag) {
        // Updates the tools menu's visibility only on a ready collage host.
        if (isItemEditReady() && toolsMenuLayout != null)
            toolsMenuLayout.updateMenuVisibility(flag);
    }

    @Override
    public void setOverlayViewVisible(boolean flag) {
        // onDestroyView calls this with false, so the overlay is hidden when the panel closes.
        if (isImageEditActivity())
            ViewUtils.setVisibleOrGone(activity.findViewById(R.id.yd), flag);
    }

    @Override
    public void showEmptyView() {
        ViewUtils.setVisibleOrGone(findItemView(), true);
        if (AppConfig.isPro())
            toolsMenuLayout.updateFromSelectedItem();
    }

    @Override
    public void showLoading() {
        // Redraws the free view and asks the edit layout for a refresh with 15. showProgress does
        // the same with the caller's value.
        if (activity instanceof ImageFreeActivity && freeItemView != null)
            freeItemView.invalidate();
        if (editLayoutView != null)
            editLayoutView.requestRefresh(15);
    }

    @Override
    public void showRestoreDialog() {
        // Hides the background view; hideRetry shows it. Both go through setVisibilityIfChanged.
        ViewUtils.setVisibilityIfChanged(findBackgroundView(), View.GONE);
    }

    @Override
    public void showRetry() {
        // Tells the item view to skip base items; enableItemSelection reverses this.
        ItemView rImageItemView = findItemView();
        if (rImageItemView != null)
            rImageItemView.setSkipBaseItems(true);
    }

    @Override
    public void hideRetry() {
        ViewUtils.setVisibilityIfChanged(findBackgroundView(), View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Runs only for a flipped collage when c_2.a(activity) returns 0. Both branches hide
        // bottomLayout; they differ only in the title mode.
        if (ItemUtils.isCollageFlipped() && androidx.core.app.c_2.a(activity) == 0) {
            ImageItem rImageItem = ItemUtils.getSelectedCollageImage();
            if (rImageItem != null && toolsMenuLayout != null)
                if (!AppConfig.isEditMode() && rImageItem.getPositionMode() == 1) {
                    toolsMenuLayout.setTitleForMode(7);
                    ViewUtils.setVisibleOrGone(bottomLayout, false);
                } else {
                    toolsMenuLayout.setTitleForMode(1);
                    ViewUtils.setVisibleOrGone(bottomLayout, false);
                }
        }
    }

    @Override
    public void clearCache() {
        // Shows the doodle view; hideKeyboard hides it.
        ViewUtils.setVisibleOrGone(findDoodleView(), true);
    }

    @Override
    public void showProgress(int i) {
        if (editLayoutView != null)
            editLayoutView.requestRefresh(i);
        if (activity instanceof ImageFreeActivity && freeItemView != null)
            freeItemView.invalidate();
    }

    @Override
    public void hideKeyboard() {
        ViewUtils.setVisibleOrGone(findDoodleView(), false);
    }

    @Override
    public void showError() {
        if (isImageEditActivity()) {
            // Goes back to tab 0 on the collage host.
            if (editLayoutView != null)
                editLayoutView.setSelectedTab(0);
        }
    }

    @Override
    public boolean isVip() {
        // False when editLayoutView is null.
        return editLayoutView != null && editLayoutView.isLocked();
    }

    @Override
    public void notifyDataChanged() {
    }

    @Override
    public void closeScreen(Class class1) {
        // onCreateView passes getClass() here when no collage is selected, so a panel can close
        // itself.
        if (class1 != null) {
            // Layout, Border and Ratio screens are matched by simple class name, ignoring case,
            // and clear the menu highlight before closing.
            if (LayoutFragment.class.getSimpleName().equalsIgnoreCase(class1.getSimpleName())
                    || BorderFragment.class.getSimpleName().equalsIgnoreCase(class1.getSimpleName())
                    || ImageRatioFragment.class.getSimpleName().equalsIgnoreCase(class1.getSimpleName())) {
                if (toolsMenuLayout != null)
                    toolsMenuLayout.highlightFragment(null);
            }
            androidx.core.app.c_2.removeScreenNow(activity, class1);
        } else {
            if (toolsMenuLayout != null)
                toolsMenuLayout.highlightFragment(null);
            // A null class clears the highlight and closes every screen on the back stack.
            androidx.core.app.c_2.closeAllScreens(activity);
        }
    }

    @Override
    public void showPurchaseSuccess() {
        // Looks up the edit layout by id instead of using editLayoutView.
        if (isImageEditActivity())
            ((EditLayoutView) activity.findViewById(R.id.iw)).reset();
    }

    @Override
    public void setSelectedTab(final int tab) {
        // Posted with runOnUiThread so any thread can call it; on the UI thread it runs at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isImageEditActivity()) {
                    if (editLayoutView != null)
                        editLayoutView.setSelectedTab(tab);
                }
            }

        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Only tablets resize. A switch from portrait to landscape differs from the stored value,
        // so the value is updated and the display rect is recomputed.
        if (DimensionUtils.isTablet(getContext())) {
            int i = orientation;
            int k = configuration.orientation;
            if (i != k) {
                orientation = k;
                refreshDisplaySize();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        Logger.debug(getLogTag(), new StringBuilder("isGridContainerItemValid=").append(ItemUtils.isImageSelected()).toString());
        Logger.debug(getLogTag(), new StringBuilder("gridImageItemSize=").append(ItemUtils.getCollageImageCount()).toString());
        // The cast throws if the selected item is not a GridContainerItem. A null item makes the
        // fragment close its own screen through closeScreen.
        gridItem = (GridContainerItem) ItemHolder.getInstance().selectedCollageItem;
        Logger.debug(getLogTag(), new StringBuilder("mGridContainerItem=").append(gridItem).toString());
        // The view lookups below still run after closeScreen.
        if (gridItem == null)
            closeScreen(getClass());
        if (activity instanceof ImageFreeActivity) {
            freeItemView = ((ImageFreeActivity) activity).getFreeItemView();
            freeImageView = (ImageView) activity.findViewById(R.id.l0);
            freeTextView = (TextView) activity.findViewById(R.id.la);
        }
        itemView = (ItemView) activity.findViewById(R.id.ne);
        doodleView = (DoodleView) activity.findViewById(R.id.ir);
        textEditor = (EditText) activity.findViewById(R.id.j5);
        topContainer = (ViewGroup) activity.findViewById(R.id.ze);
        bottomContainer = (ViewGroup) activity.findViewById(R.id.j2);
        backgroundView = (BackgroundView) activity.findViewById(R.id.d0);
        colorBarView = activity.findViewById(R.id.qv);
        editLayoutView = (EditLayoutView) activity.findViewById(R.id.iw);
        toolsMenuLayout = (EditToolsMenuLayout) activity.findViewById(R.id.j3);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.u2);
        FrameLayout bottomLayout = (FrameLayout) activity.findViewById(R.id.de);
        toolbarView = activity.findViewById(R.id.pg);
        highlightView = activity.findViewById(R.id.a0d);
        // The view comes from super; the fields above all point into the host activity.
        return super.onCreateView(layoutinflater, viewgroup, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the edit area fill the remaining space again before the host bars are restored.
        updateEditAreaHeight(false);
        if (shouldApplyDisplayScale()) {
            float f = computeBaseScale();
            presenter.applyBorderWidth(f);
        }
        setOverlayViewVisible(false);
        setToolbarVisible(shouldShowToolbar());
        setSubBarVisible(shouldShowSubBar());
        setBottomMenuVisible(shouldShowBottomMenu());
        if (shouldUpdateToolsMenu())
            refresh();
        if (shouldShowBackground())
            updateColorSelection(false);
        // secondaryBarShown was captured in onViewCreated before this panel changed any bars.
        if (shouldShowSecondaryBar() && secondaryBarShown)
            setSecondaryBarVisible(true);
        if (shouldShowHighlight())
            setHighlightViewColor(false);
    }

    /**
     * True by default, so onDestroyView shows the bottom menu again.
     */
    protected boolean shouldShowBottomMenu() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        highlightColor = getResources().getColor(R.color.ci);
        // Orientation and secondary-bar visibility are read before any bar is changed, so the
        // recorded state is the host's state before this panel opened.
        orientation = getResources().getConfiguration().orientation;
        secondaryBarShown = ViewUtils.isViewShown(activity.findViewById(R.id.i0));
        // Must follow the captures above and come before the bar changes; it also fixes the
        // edit-area height while the panel is shown.
        refreshDisplaySize();
        setToolbarVisible(isToolbarVisibleOnStart());
        setSubBarVisible(isSecondaryBarVisibleOnStart());
        setBottomMenuVisible(isBottomMenuVisibleOnStart());
        if (shouldUpdateToolsMenu())
            updateTabSeekBar();
        if (shouldShowBackground())
            updateColorSelection(true);
        if (shouldShowHighlight())
            setHighlightViewColor(true);
    }

    @Override
    public void openScreenWithArgs(Class class1, Bundle bundle, boolean flag, boolean flag1, boolean flag2) {
        // Both open methods hand the host activity and all arguments to c_2 unchanged.
        androidx.core.app.c_2.showEditPanel(activity, class1, bundle, flag, flag1, flag2);
    }

    @Override
    public void openScreenForResult(Class class1, Bundle bundle, int i, boolean flag, boolean flag1) {
        androidx.core.app.c_2.showScreen(activity, class1, bundle, i, flag, flag1);
    }
}
