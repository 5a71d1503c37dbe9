/*
 * Hosts three collage tool panels (layout, border and background) as child fragments that share
 * one container, with tab buttons that show one panel and hide the other two. On view creation it
 * closes itself if item editing is not ready. Otherwise it shrinks the button text on
 * 480-pixel-wide screens and opens the panel named by the FRAGMENT_TAG argument, falling back to
 * the layout panel. Tapping the message text or the activity's animated circle closes the screen,
 * unless the grid manager is still loading. The collage image count and the selected template are
 * written into the saved state.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.appdata.AppDataBundles;
import com.jalralin.collagemaker.mvp.view.StoreView;
import com.jalralin.collagemaker.presenter.ImageGridPresenter;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageCollageFragment extends BaseImageAttachFragment<StoreView, ImageGridPresenter>
        implements View.OnClickListener {

    /**
     * Picks the panel opened first. A present argument bundle overwrites this value, possibly with
     * null when the key is absent, and null also leads to the layout panel.
     */
    private String fragmentTag = "LayoutFragment";
    /**
     * Passed on to the background panel through its arguments when that panel is first created.
     */
    private String storeAutoshowName;
    /**
     * The buttons and the selection indicators below are assigned by
     * ImageCollageFragment_ViewBinding before onViewCreated runs.
     */
    TextView mBtnLayout;
    TextView mBtnBorder;
    TextView mBtnBackground;
    View mSelectedLayout;
    View mSelectedBorder;
    View mSelectedBackground;

    @Override
    protected int getLayoutId() {
        return R.layout.ci;
    }

    @Override
    public String getLogTag() {
        return "ImageCollageFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        showAnimCircle(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns before any bound view is touched. The screen is removed only when an activity is
        // attached; otherwise the fragment just stays without a panel.
        if (!isItemEditReady()) {
            if (activity != null) {
                c_2.removeScreen(activity, ImageCollageFragment.class);
            }
            return;
        }

        // The check is for an exact screen width of 480, not a range, so nearby widths keep the
        // default text size.
        if (DimensionUtils.getScreenWidth(appContext) == 480) {
            mBtnLayout.setTextSize(12);
            mBtnBorder.setTextSize(12);
            mBtnBackground.setTextSize(12);
        }

        ViewUtils.capitalizeFirstLetter(mBtnLayout, appContext);
        ViewUtils.capitalizeFirstLetter(mBtnBorder, appContext);
        ViewUtils.capitalizeFirstLetter(mBtnBackground,appContext);

        if (getArguments() != null) {
            fragmentTag = getArguments().getString("FRAGMENT_TAG");
            storeAutoshowName = getArguments().getString(
                    "STORE_AUTOSHOW_NAME");
        }
        // TextUtils.equals accepts null, so a missing tag falls through to the else branch and
        // opens the layout panel.
        if (TextUtils.equals(fragmentTag, "ImageBgListFragment")) {
            onClickView(mBtnBackground);
        } else if (TextUtils.equals(fragmentTag, "BorderFragment")) {
            onClickView(mBtnBorder);
        } else {
            onClickView(mBtnLayout);
        }

        // The message text is looked up in this fragment's view, and the animated circle in the
        // activity's view. Either one may be absent, so each gets a listener only if found.
        View messageText = view.findViewById(R.id.lx);
        AnimCircleView anim_view = activity.findViewById(R.id.h2);

        if (messageText != null) {
          messageText.setOnClickListener(this);
        }
        if (anim_view != null) {
          anim_view.setOnClickListener(this);
        }
    }

    @Override
    protected Rect createMaxDisplayRect(final int width, final int height) {
        // Reserves 180 dp at the bottom for the tool bar. For example, on a 1080×1920 screen at
        // density 3, 540 px is taken off, leaving Rect(0, 0, 1080, 1380).
        int bottomBarHeight = DimensionUtils.dpToPx(appContext, 180);
        return new Rect(0, 0, width, height - bottomBarHeight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.h2:
            case R.id.lx:
                // Closing while a grid load is running is ignored and only logged, so the screen
                // stays open until loading finishes.
                if (PhotoGridManager.getInstance(appContext).isLoading()) {
                    Logger.log("ImageCollageFragment", "Click when isLoading");
                    return;
                }
                c_2.removeScreen(activity, ImageCollageFragment.class);
                break;
            default:
                break;
        }
    }

    /**
     * Each branch returns at once if its panel is already shown, so repeated taps neither log
     * again nor re-add the panel. Otherwise it shows its own indicator, sets its button to full
     * opacity and the others to 0.4, adds or re-shows its panel, and hides the other two.
     */
    public void onClickView(View v) {
        if (v == mBtnLayout) { // Layout
            if (c_2.isChildShown(getChildFragmentManager(), LayoutFragment.class)) {
                return;
            }
            ViewUtils.logSelectContent(appContext,"Click_Image_Collage", "Layout");
            ViewUtils.setVisibleOrGone(mSelectedLayout, true);
            ViewUtils.setVisibleOrGone(mSelectedBorder, false);
            ViewUtils.setVisibleOrGone(mSelectedBackground, false);

            if ( mBtnLayout != null ) mBtnLayout.setAlpha(1.f);
            if ( mBtnBorder != null ) mBtnBorder.setAlpha(0.4f);
            if ( mBtnBackground != null ) mBtnBackground.setAlpha(0.4f);

            // A panel is created only on its first use. Later taps re-show the instance found
            // under its class-name tag instead of stacking a second copy in the container.
            if (getChildFragmentManager().
                    findFragmentByTag(LayoutFragment.class.getName()) == null) {
                c_2.addChild(getChildFragmentManager(), new LayoutFragment(),
                        LayoutFragment.class, R.id.m0);
            } else {
                c_2.setChildShown(getChildFragmentManager(), LayoutFragment.class, true);
            }
            c_2.setChildShown(getChildFragmentManager(), BorderFragment.class, false);
            c_2.setChildShown(getChildFragmentManager(), ImageBgListFragment.class, false);
        } else if (v == mBtnBorder) { // Border
            if (c_2.isChildShown(getChildFragmentManager(), BorderFragment.class)) {
                return;
            }
            ViewUtils.logSelectContent(appContext,"Click_Image_Collage", "Border");
            ViewUtils.setVisibleOrGone(mSelectedLayout, false);
            ViewUtils.setVisibleOrGone(mSelectedBorder, true);
            ViewUtils.setVisibleOrGone(mSelectedBackground, false);

            if ( mBtnLayout != null ) mBtnLayout.setAlpha(0.4f);
            if ( mBtnBorder != null ) mBtnBorder.setAlpha(1.f);
            if ( mBtnBackground != null ) mBtnBackground.setAlpha(0.4f);

            if (getChildFragmentManager().
                    findFragmentByTag(BorderFragment.class.getName()) == null) {
                c_2.addChild(getChildFragmentManager(), new BorderFragment(),
                        BorderFragment.class, R.id.m0);
            } else {
                c_2.setChildShown(getChildFragmentManager(), BorderFragment.class, true);
            }
            c_2.setChildShown(getChildFragmentManager(), LayoutFragment.class, false);
            c_2.setChildShown(getChildFragmentManager(), ImageBgListFragment.class, false);
        } else if (v == mBtnBackground) { // Background
            if (c_2.isChildShown(getChildFragmentManager(), ImageBgListFragment.class)) {
                return;
            }
            ViewUtils.logSelectContent(appContext,"Click_Image_Collage", "Background");
            ViewUtils.setVisibleOrGone(mSelectedLayout, false);
            ViewUtils.setVisibleOrGone(mSelectedBorder, false);
            ViewUtils.setVisibleOrGone(mSelectedBackground, true);

            if ( mBtnLayout != null ) mBtnLayout.setAlpha(0.4f);
            if ( mBtnBorder != null ) mBtnBorder.setAlpha(0.4f);
            if ( mBtnBackground != null ) mBtnBackground.setAlpha(1.f);

            // The bundle is built on every tap but used only when the panel is first created. An
            // existing background panel keeps the arguments it was given at creation.
            Bundle bundle = new Bundle();
            bundle.putBoolean("FROM_LAYOUT", true);
            bundle.putString("STORE_AUTOSHOW_NAME", storeAutoshowName);
            if (getChildFragmentManager().
                    findFragmentByTag(ImageBgListFragment.class.getName()) == null) {
                Fragment fragment = new ImageBgListFragment();
                fragment.setArguments(bundle);
                c_2.addChild(getChildFragmentManager(), fragment,
                        ImageBgListFragment.class, R.id.m0);
            } else {
                c_2.setChildShown(getChildFragmentManager(),
                        ImageBgListFragment.class, true);
            }
            c_2.setChildShown(getChildFragmentManager(), BorderFragment.class, false);
            c_2.setChildShown(getChildFragmentManager(), LayoutFragment.class, false);
        }
    }

    @Override
    protected ImageGridPresenter createPresenter() {
        return new ImageGridPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the template as 0 when no collage is selected, so the saved value is always
        // present.
        AppDataBundles.putCollageImageCount(outState, ItemUtils.getCollageImageCount());
        GridContainerItem selectedGrid = ItemUtils.getSelectedCollage();
        AppDataBundles.putSelectedTemplate(outState, selectedGrid != null ? selectedGrid.getSelectedTemplate() : 0);
    }
}
