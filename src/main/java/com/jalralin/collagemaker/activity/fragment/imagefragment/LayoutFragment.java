/*
 * Shows a horizontal strip of collage templates for the current photo count, keeps the stored
 * choice highlighted, and applies a tapped template through ImageCollagePresenter. onViewCreated
 * builds the strip. It reads the saved template id from AppPreferences, turns it into a position
 * in the ImageLayoutUtils.TEMPLATE_IDS row for that count, and hands that position to
 * TemplateAdapter, which reports taps back through onTemplateSelected. The ratio button opens
 * ImageRatioFragment with a bundle holding a centre point worked out from the button's bounds. As
 * a PhotoGridManager.LoadCallback, it hides the item, doodle and background views while a load
 * runs and shows them again on the result.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.BundleBuilder;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.adapter.TemplateAdapter;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutUtils;
import com.jalralin.collagemaker.presenter.ImageCollagePresenter;
import com.jalralin.collagemaker.mvp.view2.EffectView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.Arrays;
import java.util.List;

public class LayoutFragment extends BaseImageAttachFragment<EffectView, ImageCollagePresenter> implements EffectView, TemplateAdapter.OnTemplateSelectedListener, PhotoGridManager.LoadCallback {
    /**
     * These five views are assigned by LayoutFragment_ViewBinding, which is why they are
     * package-private, and are null again after its unbind.
     */
    RecyclerView mTemplatesRecyclerView;
    RelativeLayout mBtnRatio;
    TextView mTvRatio;
    View mViewLine;
    AppCompatImageView mIvShadow;

    /**
     * Created in onViewCreated; stays null if that method returned early, in which case
     * refreshSelectedTemplate does nothing.
     */
    private TemplateAdapter mTemplateAdapter;

    @Override
    protected String getLogTag() {
        return "LayoutFragment";
    }


    @Override
    protected int getLayoutId() {
        return photocollage.photoeditor.photocollageeditos.R.layout.cl;
    }


    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return false;
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        return false;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the item edit state is not ready, the method returns before any view is configured,
        // so mTemplateAdapter stays null and no listeners are set.
        if (!isItemEditReady()) {
            if (activity != null) {
                androidx.core.app.c_2.removeScreen(activity, ImageCollageFragment.class);
            }
            return;
        }

        ViewUtils.setRobotoRegularFont(appContext, this.mTvRatio);
        int selectedIndex = 0;
        // Orientation 0 is LinearLayoutManager.HORIZONTAL and the layout is not reversed, so
        // templates scroll sideways from the start edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.mTemplatesRecyclerView.setLayoutManager(layoutManager);
        // The same 15dp value is passed for all three spacing arguments; at density 3 that is 45
        // px.
        int spacing = DimensionUtils.dpToPx(this.appContext, 15.0f);
        this.mTemplatesRecyclerView.addItemDecoration(new SpacingItemDecoration2(spacing, spacing, spacing));
        this.mTemplatesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The line and the shadow are exclusive: the line shows only while position 0 is
                // fully visible, and the shadow shows otherwise, including when
                // findFirstCompletelyVisibleItemPosition returns -1 because no item is fully
                // visible.
                ViewUtils.setVisibleOrGone(mViewLine, layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                ViewUtils.setVisibleOrGone(mIvShadow, layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
            }
        });

        int templateId = AppPreferences.getTemplateDrawableId(appContext, ItemUtils.getCollageImageCount());
        // The saved id is looked up in the TEMPLATE_IDS row for the current image count; indexOf
        // gives -1 when the id is not in that row, and that -1 goes unchanged into the adapter and
        // the scroll call.
        List templateIds = Arrays.asList(ImageLayoutUtils.TEMPLATE_IDS[ItemUtils.getCollageImageCount()]);
        if (templateIds != null) {
            selectedIndex = templateIds.indexOf(templateId);
        }

        this.mTemplateAdapter = new TemplateAdapter(this.appContext, ItemUtils.getCollageImageCount(), selectedIndex);
        this.mTemplatesRecyclerView.setAdapter(this.mTemplateAdapter);
        // Scrolls so the selected template starts 28dp in from the start edge instead of flush
        // against it.
        layoutManager.scrollToPositionWithOffset(selectedIndex, DimensionUtils.dpToPx(this.appContext, 28.0f));
        this.mTemplateAdapter.setListener(this);
        android.view.View.OnClickListener listener = (v) -> {
            // Clicks during a PhotoGridManager load are only logged, so the ratio panel cannot
            // open while the grid is still loading.
            if (PhotoGridManager.getInstance(appContext).isLoading()) {
                Logger.log("LayoutFragment", "Click when isLoading");
            } else {
                this.refreshDisplaySize();
                ViewUtils.logSelectContent(getContext(), "Click_Layout", "Ratio");
            }
        };
        if (this.mBtnRatio != null) {
            this.mBtnRatio.setOnClickListener(listener);
        }
    }

    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        // Reserves 180dp at the bottom for this panel; for example, a 1920 px height at density 3
        // loses 540 px, leaving 1380 px. A height below the reserve gives a negative bottom.
        height -= DimensionUtils.dpToPx(this.appContext, 180.0f);
        return new Rect(0, 0, width, height);
    }

    @Override
    protected ImageCollagePresenter createPresenter() {
        return new ImageCollagePresenter();
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean isBottomMenuVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean isSecondaryBarVisibleOnStart() {
        return true;
    }

    @Override
    public void onLoadStart(int count) {
        // Clears the cached items and hides the views that draw them before the new grid loads.
        ItemUtils.clearItemsCache();
        ViewUtils.setVisibilityIfChanged(itemView, View.GONE);
        ViewUtils.setVisibilityIfChanged(doodleView, View.GONE);
        ViewUtils.setVisibilityIfChanged(backgroundView, View.GONE);
        showError();
        boolean flag;
        // A count of 1 passes true to both setVipState and setBannerVisible; a count from 2 to 17
        // passes false then true; a count of 18 or more passes false to both.
        if (count == 1) {
            flag = true;
        } else {
            flag = false;
        }

        setVipState(flag);
        if (count < 18) {
            flag = true;
        } else {
            flag = false;
        }

        setBannerVisible(flag);
    }

    @Override
    public void onLoadProgress(int progress) {
    }

    @Override
    public void onLoadResult(boolean success) {
        // Restores the three views hidden in onLoadStart, whatever the value of success.
        ViewUtils.setVisibilityIfChanged(itemView, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(doodleView, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(backgroundView, View.VISIBLE);
        showPurchaseSuccess();
        // Clears the grid item's selection so it does not stay selected after the load.
        if (gridItem.selected) {
            gridItem.setSelected(false);
        }

        showLoading();
    }

    @Override
    public void onGridLoaded(boolean loaded) {
    }

    @Override
    public void onTemplateSelected(int templateIndex, PointF[][] points, boolean fromUser) {
        // Hands the template index and its point arrays straight to the presenter, which applies
        // the layout.
        presenter.applyCollageLayout(templateIndex, points);
    }


    public void refreshSelectedTemplate() {
        if (this.mTemplateAdapter != null) {
            // Repeats the lookup from onViewCreated so the highlight follows a template or photo
            // count changed elsewhere; the adapter also gets the new count before
            // notifyDataSetChanged rebinds every item.
            int index = AppPreferences.getTemplateDrawableId(this.appContext, ItemUtils.getCollageImageCount());
            index = Arrays.asList(ImageLayoutUtils.TEMPLATE_IDS[ItemUtils.getCollageImageCount()]).indexOf(index);
            this.mTemplateAdapter.setSelectedIndex(index);
            this.mTemplateAdapter.setPhotoCount(ItemUtils.getCollageImageCount());
            this.mTemplateAdapter.notifyDataSetChanged();
        }

    }

    private void refreshDisplaySize() {
        BundleBuilder builder = new BundleBuilder();
        builder.withBoolean("FROM_LAYOUT", true);
        int edge = this.mBtnRatio.getLeft();
        // CENTRE_X is (width + left) / 2: a button with left 100 and width 200 gives 150.
        builder.withInt("CENTRE_X", (this.mBtnRatio.getWidth() + edge) / 2);
        edge = this.mBtnRatio.getTop();
        // CENTRE_Y adds 50dp to (top + height) / 2; with top 40, height 120 and density 3 that is
        // 150 + 80 = 230.
        builder.withInt("CENTRE_Y", DimensionUtils.dpToPx(this.appContext, 50f) + (edge + this.mBtnRatio.getHeight()) / 2);

        Bundle bundle = builder.getBundle();
        androidx.core.app.c_2.showEditPanel(this.activity, ImageRatioFragment.class, bundle, false, true, false);
    }
}
