/*
 * Connects ImageGalleryFragment's layout to its fields and click methods. The constructor looks up
 * each view by ID, stores it in the fragment, and attaches click listeners that call
 * onClickBtnCancel, onClickBtnApply and onClickBtnFolder. unbind nulls those fields and detaches
 * the listeners, and it can run only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageGalleryFragment_ViewBinding implements Unbinder {
    private ImageGalleryFragment target;

    /**
     * Kept only so unbind can detach their click listeners; the folder button has no field in the
     * fragment.
     */
    private View cancelView;
    private View applyView;
    private View folderView;

    /**
     * findRequiredView throws if the layout lacks an ID, naming the field or method in its
     * message, so a renamed view fails at bind time. DebouncingOnClickListener drops rapid repeat
     * clicks.
     */
    public ImageGalleryFragment_ViewBinding(final ImageGalleryFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.e9, "field 'mBtnCancel' and method 'onClickBtnCancel'");
        target.mBtnCancel = Utils.castView(view, R.id.e9, "field 'mBtnCancel'", AppCompatImageView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.dz, "field 'mBtnApply' and method 'onClickBtnApply'");
        target.mBtnApply = Utils.castView(view, R.id.dz, "field 'mBtnApply'", AppCompatImageView.class);
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnApply();
            }
        });
        target.mBtnSelectedFolder = Utils.findRequiredViewAsType(source,
                R.id.t3, "field 'mBtnSelectedFolder'", TextView.class);
        target.mSignMoreLessView = Utils.findRequiredViewAsType(source,
                R.id.wh, "field 'mSignMoreLessView'", AppCompatImageView.class);
        target.mGalleryGroupView = Utils.findRequiredViewAsType(source,
                R.id.lo, "field 'mGalleryGroupView'", GalleryMultiSelectGroupView.class);
        view = Utils.findRequiredView(source, R.id.ea, "method 'onClickBtnFolder'");
        folderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickBtnFolder();
            }
        });
    }

    /**
     * target is cleared before anything else, so a second call throws IllegalStateException
     * instead of touching views that were already released.
     */
    @Override
    public void unbind() {
        ImageGalleryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnCancel = null;
        target.mBtnApply = null;
        target.mBtnSelectedFolder = null;
        target.mSignMoreLessView = null;
        target.mGalleryGroupView = null;

        // The stored views are used here because the fragment fields were just set to null.
        cancelView.setOnClickListener(null);
        cancelView = null;
        applyView.setOnClickListener(null);
        applyView = null;
        folderView.setOnClickListener(null);
        folderView = null;
    }
}
