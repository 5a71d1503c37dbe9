/*
 * Looks up every view that ImageEditActivity needs from its layout and stores each one in the
 * matching field of the activity, then clears those fields again in unbind. The constructor is the
 * only place these references are set, and it keeps the target in a private field so that unbind
 * reaches the same instance later. Every lookup is required, so a layout missing one of these ids,
 * or holding a view of another class at one, makes construction throw. unbind may run once per
 * binding instance; a second call throws.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.activity.widget.XSeekBarWithTextView;
import com.jalralin.collagemaker.photoproc.editorview.CutoutEditorView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageEditActivity_ViewBinding implements Unbinder {
    /**
     * Target whose fields are written; non-null from construction until unbind, after which null
     * marks this binding as already cleared.
     */
    private ImageEditActivity activity;

    /**
     * source is the root searched for each id; lookups run top to bottom, so if one throws,
     * earlier fields are already assigned and later ones keep whatever values they had.
     */
    public ImageEditActivity_ViewBinding(ImageEditActivity target, View source) {
        this.activity = target;

        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // absent under source, and also throws if the found view cannot be cast to the given
        // class; the quoted text only feeds that message.
        target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.e1, "field 'mBtnBack'", LinearLayout.class);
        target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.fr, "field 'mBtnSave'", FrameLayout.class);
        target.mEditPage = Utils.findRequiredViewAsType(source, R.id.ix, "field 'mEditPage'", TextView.class);

        // findRequiredView checks only that the id exists and returns a plain View, so these
        // fields receive the view with no narrowing cast.
        target.mSwapLayout = Utils.findRequiredView(source, R.id.g6, "field 'mSwapLayout'");
        target.mCropLayout = Utils.findRequiredView(source, R.id.f5, "field 'mCropLayout'");
        target.mFilterLayout = Utils.findRequiredView(source, R.id.f7, "field 'mFilterLayout'");
        target.mGalleryLayout = Utils.findRequiredView(source, R.id.ew, "field 'mGalleryLayout'");
        target.mFlipHLayout = Utils.findRequiredView(source, R.id.er, "field 'mFlipHLayout'");
        target.mFlipVLayout = Utils.findRequiredView(source, R.id.es, "field 'mFlipVLayout'");
        target.mRotateLayout = Utils.findRequiredView(source, R.id.fp, "field 'mRotateLayout'");
        // Unlike its neighbours in this group, this lookup is cast to LinearLayout, so the view at
        // this id must be a LinearLayout or a subclass of it.
        target.mInsideLayout = Utils.findRequiredViewAsType(source, R.id.f0, "field 'mInsideLayout'", LinearLayout.class);
        target.mDeleteLayout = Utils.findRequiredView(source, R.id.ej, "field 'mDeleteLayout'");
        target.mTvRotate = Utils.findRequiredViewAsType(source, R.id.a3c, "field 'mTvRotate'", TextView.class);
        target.mIvRotate = Utils.findRequiredViewAsType(source, R.id.p9, "field 'mIvRotate'", AppCompatImageView.class);

        target.mTopToolBarLayout = Utils.findRequiredViewAsType(source, R.id.a0f, "field 'mTopToolBarLayout'", RelativeLayout.class);
        target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.qv, "field 'mPreviewLayout'", FrameLayout.class);
        target.mEditToolsMenu = Utils.findRequiredViewAsType(source, R.id.j3, "field 'mEditToolsMenu'", EditToolsMenuLayout.class);
        // For the custom view classes the cast succeeds only if the layout declares that class or
        // a subclass at the id; a plain framework view there would fail.
        target.mItemView = Utils.findRequiredViewAsType(source, R.id.ne, "field 'mItemView'", ItemView.class);
        target.mCutoutView = Utils.findRequiredViewAsType(source, R.id.i1, "field 'mCutoutView'", CutoutEditorView.class);
        target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.d0, "field 'mBackgroundView'", BackgroundView.class);
        target.mEditLayoutView = Utils.findRequiredViewAsType(source, R.id.iw, "field 'mEditLayoutView'", EditLayoutView.class);
        target.mImgAlignLineV = Utils.findRequiredViewAsType(source, R.id.n1, "field 'mImgAlignLineV'", ImageView.class);
        target.mImgAlignLineH = Utils.findRequiredViewAsType(source, R.id.n0, "field 'mImgAlignLineH'", ImageView.class);

        // Menu containers are cast only to ViewGroup, so the layout may use any container class at
        // these ids without a change here.
        target.mCollageMenuLayout = Utils.findRequiredViewAsType(source, R.id.h_, "field 'mCollageMenuLayout'", ViewGroup.class);
        target.mCollageMenu = Utils.findRequiredViewAsType(source, R.id.h9, "field 'mCollageMenu'", ViewGroup.class);
        // The text input uses the same id as the free-layout screen's binding; each lookup
        // searches only its own source, so each screen gets its own EditText.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.j5, "field 'mEditText'", EditText.class);
        target.mEditTextLayout = Utils.findRequiredViewAsType(source, R.id.j2, "field 'mEditTextLayout'", ViewGroup.class);
        target.mSwapToastView = Utils.findRequiredViewAsType(source, R.id.yd, "field 'mSwapToastView'", TextView.class);
        target.mSwapOverlapView = Utils.findRequiredViewAsType(source, R.id.yc, "field 'mSwapOverlapView'", SwapOverlapView.class);
        target.mDoodleView = Utils.findRequiredViewAsType(source, R.id.ir, "field 'mDoodleView'", DoodleView.class);

        target.mRatioAndBgLayout = Utils.findRequiredViewAsType(source, R.id.u2, "field 'mRatioAndBgLayout'", LinearLayout.class);
        target.mBtnRatio = Utils.findRequiredViewAsType(source, R.id.fi, "field 'mBtnRatio'", TextView.class);
        target.mBtnBackground = Utils.findRequiredView(source, R.id.e2, "field 'mBtnBackground'");
        target.mTvBackground = Utils.findRequiredViewAsType(source, R.id.a1y, "field 'mTvBackground'", TextView.class);
        target.mMenuMask = Utils.findRequiredView(source, R.id.ha, "field 'mMenuMask'");
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.de, "field 'mBottomLayout'", FrameLayout.class);
        target.mNewMarkBgSingle = Utils.findRequiredView(source, R.id.s3, "field 'mNewMarkBgSingle'");
        target.mBannerAdLayout = Utils.findRequiredViewAsType(source, R.id.bq, "field 'mBannerAdLayout'", ViewGroup.class);
        target.mBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.pg, "field 'mBannerAdContainer'", ViewGroup.class);

        target.mCustomStickerMenuLayout = Utils.findRequiredViewAsType(source, R.id.hx, "field 'mCustomStickerMenuLayout'", ViewGroup.class);
        target.mLayoutCustomStickerMenu = Utils.findRequiredViewAsType(source, R.id.hw, "field 'mLayoutCustomStickerMenu'", ViewGroup.class);
        target.mCustomStickerMenuMask = Utils.findRequiredView(source, R.id.hy, "field 'mCustomStickerMenuMask'");
        target.mMiddleMaskLayout = Utils.findRequiredViewAsType(source, R.id.qw, "field 'mMiddleMaskLayout'", FrameLayout.class);
        // Cast to XSeekBarWithTextView, so a framework SeekBar placed at this id would make the
        // lookup throw.
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.j0, "field 'mSeekBar'", XSeekBarWithTextView.class);
        target.mGridAddLayout = Utils.findRequiredView(source, R.id.pk, "field 'mGridAddLayout'");
        target.mBtnAdd2Grid = Utils.findRequiredView(source, R.id.dt, "field 'mBtnAdd2Grid'");
        target.mBtnPhotoOnPhoto = Utils.findRequiredView(source, R.id.fe, "field 'mBtnPhotoOnPhoto'");
        target.mTvAdd2Grid = Utils.findRequiredViewAsType(source, R.id.a1w, "field 'mTvAdd2Grid'", TextView.class);
        target.mTvPhotoOnPhoto = Utils.findRequiredViewAsType(source, R.id.a34, "field 'mTvPhotoOnPhoto'", TextView.class);

        // Sticker tool buttons are taken as plain Views, like the photo tool buttons above, so any
        // widget type works at these ids.
        target.mStickerCropLayout = Utils.findRequiredView(source, R.id.g1, "field 'mStickerCropLayout'");
        target.mStickerFilterLayout = Utils.findRequiredView(source, R.id.g3, "field 'mStickerFilterLayout'");
        target.mStickerCutoutLayout = Utils.findRequiredView(source, R.id.g2, "field 'mStickerCutoutLayout'");
        target.mStickerFlipHLayout = Utils.findRequiredView(source, R.id.fz, "field 'mStickerFlipHLayout'");
        target.mStickerFlipVLayout = Utils.findRequiredView(source, R.id.g0, "field 'mStickerFlipVLayout'");

        // Same id and FrameLayout type as the mask in the free-layout binding.
        target.mMaskView = Utils.findRequiredViewAsType(source, R.id.lb, "field 'mMaskView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ImageEditActivity target = this.activity;
        // activity is null only after an earlier unbind, so this guard makes a repeat call fail
        // with an exception instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The binding drops its own link first; the local copy is what the remaining lines write
        // through.
        this.activity = null;

        // Each field assigned in the constructor is reset here; a field added there must also be
        // nulled here or the activity keeps that view after unbind.
        target.mBtnBack = null;
        target.mBtnSave = null;
        target.mEditPage = null;

        target.mSwapLayout = null;
        target.mCropLayout = null;
        target.mFilterLayout = null;
        target.mGalleryLayout = null;
        target.mFlipHLayout = null;
        target.mFlipVLayout = null;
        target.mRotateLayout = null;
        target.mInsideLayout = null;
        target.mDeleteLayout = null;
        target.mTvRotate = null;
        target.mIvRotate = null;

        target.mTopToolBarLayout = null;
        target.mPreviewLayout = null;
        target.mEditToolsMenu = null;
        target.mItemView = null;
        target.mCutoutView = null;
        target.mBackgroundView = null;
        target.mEditLayoutView = null;
        target.mImgAlignLineV = null;
        target.mImgAlignLineH = null;

        target.mCollageMenuLayout = null;
        target.mCollageMenu = null;
        target.mEditText = null;
        target.mEditTextLayout = null;
        target.mSwapToastView = null;
        target.mSwapOverlapView = null;
        target.mDoodleView = null;

        target.mRatioAndBgLayout = null;
        target.mBtnRatio = null;
        target.mBtnBackground = null;
        target.mTvBackground = null;
        target.mMenuMask = null;
        target.mBottomLayout = null;
        target.mNewMarkBgSingle = null;
        target.mBannerAdLayout = null;
        target.mBannerAdContainer = null;

        target.mCustomStickerMenuLayout = null;
        target.mLayoutCustomStickerMenu = null;
        target.mCustomStickerMenuMask = null;
        target.mMiddleMaskLayout = null;
        target.mSeekBar = null;
        target.mGridAddLayout = null;
        target.mBtnAdd2Grid = null;
        target.mBtnPhotoOnPhoto = null;
        target.mTvAdd2Grid = null;
        target.mTvPhotoOnPhoto = null;

        target.mStickerCropLayout = null;
        target.mStickerFilterLayout = null;
        target.mStickerCutoutLayout = null;
        target.mStickerFlipHLayout = null;
        target.mStickerFlipVLayout = null;

        // The resets follow the same order as the lookups, ending with the mask view, so the two
        // lists can be compared line for line.
        target.mMaskView = null;
    }
}
