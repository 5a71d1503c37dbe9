/*
 * Shows the mirror tool for a collage, with 2D and 3D tabs, each tied to a child fragment found by
 * its class-name tag. Creating the view turns mirroring on for the collage's MirrorImageItem and
 * picks the tab stored in the grid item. Destroying the view turns mirroring off and writes the
 * last chosen tab back. An animated circle hint is shown while its preference allows. A click on
 * it or on the r1 view writes that preference false and leaves the screen, unless the photo grid
 * is still loading.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.c_2;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.presenter.MirrorPresenter2;
import com.jalralin.collagemaker.mvp.view.StoreView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.MirrorImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageMirrorFragment extends BaseImageAttachFragment<StoreView, MirrorPresenter2>
  implements StoreView<MirrorPresenter2>, View.OnClickListener {
    TextView mBtnMirror2D, mBtnMirror3D;
    View mSelected2D, mSelected3D;
    /**
     * 0 for 2D and 1 for 3D; read from gridItem when the view is created and written back in
     * onDestroyView.
     */
    private int selectedMode;

    @Override
    public String getLogTag() {
        return "ImageMirrorFragment";
    }

    /**
     * Without a grid item the method returns early: mirroring stays on and the tab is not saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (gridItem == null) {
            Logger.debug("ImageMirrorFragment", "onDestroyView: mGridContainerItem == null");
            return;
        }

        showAnimCircle(false);

        MirrorImageItem mirrorImageItem = ItemUtils.getCollageMirror();
        if (mirrorImageItem != null) {
            mirrorImageItem.setMirrored(false);
        }

        gridItem.setMirrorTab(selectedMode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cp;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // If the item is not ready for editing, removeScreen is called for this class and no view
        // is set up.
        if (!isItemEditReady()) {
            if (activity != null) {
                c_2.removeScreen(activity, ImageMirrorFragment.class);
            }
            return;
        }

        MirrorImageItem mirrorImageItem = ItemUtils.getCollageMirror();
        if (mirrorImageItem != null) {
            mirrorImageItem.setMirrored(true);
        }

        // Screens exactly 480 px wide get 12 sp labels.
        if (DimensionUtils.getScreenWidth(appContext) == 480) {
            mBtnMirror2D.setTextSize(12);
            mBtnMirror3D.setTextSize(12);
        }
        ViewUtils.setTextUppercase(mBtnMirror2D, appContext);
        ViewUtils.setTextUppercase(mBtnMirror3D, appContext);

        if (getArguments() != null) {
            getArguments().getString("FRAGMENT_TAG");
        }
        final View btn = view.findViewById(R.id.r1);
        final AnimCircleView animCircleView = view.findViewById(R.id.r2);
        // The hint shows while enabledShowMirrorAnimCircle is true, which is its default, and its
        // animation starts 200 ms later.
        if (AppPreferences.getPreferences(appContext)
          .getBoolean("enabledShowMirrorAnimCircle", true)
          && animCircleView != null) {
            ViewUtils.setVisibleOrGone(animCircleView, true);
            animCircleView.setOnClickListener(this);
            animCircleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animCircleView.startAnimator();
                }
            }, 200);
        }
        if (btn != null) {
            btn.setOnClickListener(this);
        }

        if (!isItemEditReady()) {
            Logger.debug("ImageMirrorFragment", "initView return");
            return;
        }
        // The saved mode picks the starting tab, and the click builds the matching child
        // fragment.
        selectedMode = gridItem.getMirrorTab();
        if (selectedMode == 1) {
            mBtnMirror3D.performClick();
        } else {
            mBtnMirror2D.performClick();
        }
    }

    /**
     * Keeps 180 dp below the picture; at density 3 an outH of 1920 gives 1920 - 540 = 1380 px.
     */
    @Override
    protected Rect createMaxDisplayRect(int outW, int outH) {
        int maxH = outH - DimensionUtils.dpToPx(appContext, 180f);
        return new Rect(0, 0, outW, maxH);
    }

    /**
     * Handles both the r1 view and the hint circle. A click while PhotoGridManager is loading is
     * ignored, so the screen stays open; otherwise the hint key is written false and the screen is
     * removed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r1:
            case R.id.r2:
                if (PhotoGridManager.getInstance(appContext).isLoading()) {
                    Logger.debug("ImageMirrorFragment", "Click when isLoading");
                    return;
                }
                LayoutInflaterUtils.putBoolean(appContext,
                  "enabledShowMirrorAnimCircle", false);
                c_2.removeScreen(activity, ImageMirrorFragment.class);
                break;
        }
    }

    /**
     * Switches tabs and returns early when isChildShown already reports that tab's child. The
     * chosen label is drawn opaque and the other at 0.4 alpha. Its child fragment is added on
     * first use or set shown again, and the other child is hidden. selectedMode records the choice
     * for onDestroyView.
     */
    public void onClickView(View view) {
        if (view == mBtnMirror2D) {
            if (c_2.isChildShown(getFragmentManager(), Mirror2DFragment.class)) {
                return;
            }
            ViewUtils.logSelectContent(appContext, "Click_Image_Mirror", "2D");

            ViewUtils.setVisibleOrGone(mSelected2D, true);
            ViewUtils.setVisibleOrGone(mSelected3D, false);

            if (mBtnMirror2D != null) {
                mBtnMirror2D.setAlpha(1.0f);
            }
            if (mBtnMirror3D != null) {
                mBtnMirror3D.setAlpha(0.4f);
            }

            final Mirror2DFragment fragment =
              (Mirror2DFragment) getFragmentManager().findFragmentByTag(
                Mirror2DFragment.class.getName());
            if (fragment == null) {
                c_2.addChild(getFragmentManager(), new Mirror2DFragment(),
                  Mirror2DFragment.class, R.id.r3);
            } else {
                c_2.setChildShown(getFragmentManager(), Mirror2DFragment.class, true);

                // refreshDisplaySize is posted to run after the current click handling, and only
                // for a child that already existed and is shown again.
                mBtnMirror2D.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refreshDisplaySize();
                    }
                });
            }
            c_2.setChildShown(getFragmentManager(), Mirror3DFragment.class, false);
            selectedMode = 0;

        } else if (view == mBtnMirror3D) {

            if (c_2.isChildShown(getFragmentManager(), Mirror3DFragment.class)) {
                return;
            }
            ViewUtils.logSelectContent(appContext, "Click_Image_Mirror", "3D");
            ViewUtils.setVisibleOrGone(mSelected3D, true);
            ViewUtils.setVisibleOrGone(mSelected2D, false);
            if (mBtnMirror3D != null) {
                mBtnMirror3D.setAlpha(1.0f);
            }
            if (mBtnMirror2D != null) {
                mBtnMirror2D.setAlpha(0.4f);
            }
            final Mirror3DFragment fragment =
              (Mirror3DFragment) getFragmentManager().findFragmentByTag(
                Mirror3DFragment.class.getName());
            if (getFragmentManager()
              .findFragmentByTag(Mirror3DFragment.class.getName()) == null) {
                c_2.addChild(getFragmentManager(), new Mirror3DFragment(),
                  Mirror3DFragment.class, R.id.r3);
            } else {
                c_2.setChildShown(getFragmentManager(), Mirror3DFragment.class, true);
                mBtnMirror3D.post(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refreshDisplaySize();
                    }
                });
            }
            c_2.setChildShown(getFragmentManager(), Mirror2DFragment.class, false);
            selectedMode = 1;
        }
    }

    @Override
    protected MirrorPresenter2 createPresenter() {
        return new MirrorPresenter2();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
