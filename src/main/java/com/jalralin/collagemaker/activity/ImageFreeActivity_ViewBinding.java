/*
 * Binds the views ImageFreeActivity uses from its layout into the activity's fields and clears
 * them in unbind, with the same required-lookup and single-unbind rules as the edit screen's
 * binding.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.FreeBottomMenu;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageFreeActivity_ViewBinding implements Unbinder {
    private ImageFreeActivity activity;

    public ImageFreeActivity_ViewBinding(ImageFreeActivity target, View source) {
        this.activity = target;

        // Here back is cast to ImageView and save to TextView, while the edit screen casts fields
        // of the same names to other widget types; each binding casts to its own layout's classes.
        target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.l0, "field 'mBtnBack'", ImageView.class);
        target.mBtnSave = Utils.findRequiredViewAsType(source, R.id.la, "field 'mBtnSave'", TextView.class);

        // Several of these ids also appear in the edit screen's binding; lookups search only this
        // source, so each screen gets its own views.
        target.mCropLayout = Utils.findRequiredView(source, R.id.f5, "field 'mCropLayout'");
        target.mCutoutLayout = Utils.findRequiredView(source, R.id.f6, "field 'mCutoutLayout'");
        target.mFilterLayout = Utils.findRequiredView(source, R.id.f7, "field 'mFilterLayout'");
        target.mFlipHLayout = Utils.findRequiredView(source, R.id.er, "field 'mFlipHLayout'");
        target.mFlipVLayout = Utils.findRequiredView(source, R.id.es, "field 'mFlipVLayout'");
        target.mFreeMenuLayout = Utils.findRequiredViewAsType(source, R.id.l8, "field 'mFreeMenuLayout'", ViewGroup.class);
        target.mFreeMenu = Utils.findRequiredViewAsType(source, R.id.l7, "field 'mFreeMenu'", ViewGroup.class);
        target.mMenuMask = Utils.findRequiredView(source, R.id.l9, "field 'mMenuMask'");

        target.mEditText = Utils.findRequiredViewAsType(source, R.id.j5, "field 'mEditText'", EditText.class);
        target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.dj, "field 'mBottomMenu'", FreeBottomMenu.class);
        target.mMaskView = Utils.findRequiredViewAsType(source, R.id.lb, "field 'mMaskView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ImageFreeActivity target = this.activity;
        // Null only after an earlier unbind; a second call throws rather than nulling an already
        // cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        // Every field assigned in the constructor is reset, so the activity holds no views after
        // this returns.
        target.mBtnBack = null;
        target.mBtnSave = null;

        target.mCropLayout = null;
        target.mCutoutLayout = null;
        target.mFilterLayout = null;
        target.mFlipHLayout = null;
        target.mFlipVLayout = null;
        target.mFreeMenuLayout = null;
        target.mFreeMenu = null;
        target.mMenuMask = null;

        target.mEditText = null;
        target.mBottomMenu = null;
        target.mMaskView = null;
    }
}
