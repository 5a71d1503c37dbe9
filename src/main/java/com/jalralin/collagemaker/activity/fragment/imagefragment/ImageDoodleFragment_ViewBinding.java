/*
 * Connects ImageDoodleFragment to its inflated layout the way ButterKnife's generated bindings do:
 * the constructor looks up each required view in source, casts it to the field's type and stores
 * it in the fragment. Ten of those views, including the clear button, which has no field, get a
 * DebouncingOnClickListener that forwards to onViewClick. Those ten views are also kept here so
 * that unbind can detach their listeners. unbind then nulls the fragment's fields and these
 * references, and it can run only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageDoodleFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks a binding that has already been undone.
     */
    private ImageDoodleFragment target;

    /**
     * This and the nine view fields below exist only so that unbind can remove their click
     * listeners.
     */
    private View viewApply;

    private View viewIcon;

    private View viewClear;

    private View viewWidthIcon5;

    private View viewColor;

    private View viewPaintWidth;

    private View viewWidthIcon1;

    private View viewWidthIcon2;

    private View viewWidthIcon3;

    private View viewWidthIcon4;

    public ImageDoodleFragment_ViewBinding(final ImageDoodleFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException naming the quoted description when the id
        // is missing, so a layout without one of these views fails at bind time rather than with a
        // later NullPointerException.
        view = Utils.findRequiredView(source, R.id.dz, "field 'mBtnApply' and method 'onViewClick'");
        target.mBtnApply = Utils.castView(view, R.id.dz, "field 'mBtnApply'", AppCompatImageView.class);
        viewApply = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread has run the re-enable it posts after each click, so a quick double tap reaches
        // onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ss, "field 'mPaintWidth' and method 'onViewClick'");
        target.mPaintWidth = Utils.castView(view, R.id.ss, "field 'mPaintWidth'", AppCompatImageView.class);
        viewPaintWidth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.in, "field 'mIcon' and method 'onViewClick'");
        target.mIcon = Utils.castView(view, R.id.in, "field 'mIcon'", AppCompatImageView.class);
        viewIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sr, "field 'mBtnColor' and method 'onViewClick'");
        target.mBtnColor = Utils.castView(view, R.id.sr, "field 'mBtnColor'", ImageView.class);
        viewColor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // These views take no clicks, so findRequiredViewAsType does the lookup and the cast in
        // one step.
        target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.t9, "field 'mPreviewImage'", ImageView.class);
        target.mColorSelected = Utils.findRequiredViewAsType(source, R.id.hi, "field 'mColorSelected'", LinearLayout.class);
        target.mColorBarView = Utils.findRequiredViewAsType(source, R.id.hf, "field 'mColorBarView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.a49, "field 'mWidthIcon1' and method 'onViewClick'");
        target.mWidthIcon1 = Utils.castView(view, R.id.a49, "field 'mWidthIcon1'", AppCompatImageView.class);
        viewWidthIcon1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.a4_, "field 'mWidthIcon2' and method 'onViewClick'");
        target.mWidthIcon2 = Utils.castView(view, R.id.a4_, "field 'mWidthIcon2'", AppCompatImageView.class);
        viewWidthIcon2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.a4a, "field 'mWidthIcon3' and method 'onViewClick'");
        target.mWidthIcon3 = Utils.castView(view, R.id.a4a, "field 'mWidthIcon3'", AppCompatImageView.class);
        viewWidthIcon3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.a4b, "field 'mWidthIcon4' and method 'onViewClick'");
        target.mWidthIcon4 = Utils.castView(view, R.id.a4b, "field 'mWidthIcon4'", AppCompatImageView.class);
        viewWidthIcon4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.a4c, "field 'mWidthIcon5' and method 'onViewClick'");
        target.mWidthIcon5 = Utils.castView(view, R.id.a4c, "field 'mWidthIcon5'", AppCompatImageView.class);
        viewWidthIcon5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.mTvBrush = Utils.findRequiredViewAsType(source, R.id.a23, "field 'mTvBrush'", TextView.class);
        target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.hj, "field 'mColorSelectorRv'", RecyclerView.class);
        // The clear button is bound for clicks only; onViewClick tells it apart by its id, e9.
        view = Utils.findRequiredView(source, R.id.e9, "method 'onViewClick'");
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target to a local first, so the fragment's fields can still be cleared after
        // this.target is nulled; a second call finds null and throws.
        ImageDoodleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnApply = null;
        target.mPaintWidth = null;
        target.mIcon = null;
        target.mBtnColor = null;
        target.mPreviewImage = null;
        target.mColorSelected = null;
        target.mColorBarView = null;
        target.mWidthIcon1 = null;
        target.mWidthIcon2 = null;
        target.mWidthIcon3 = null;
        target.mWidthIcon4 = null;
        target.mWidthIcon5 = null;
        target.mTvBrush = null;
        target.mColorSelectorRv = null;

        // Detaching each listener removes the view's path back to the fragment through the
        // captured target.
        viewApply.setOnClickListener(null);
        viewApply = null;
        viewPaintWidth.setOnClickListener(null);
        viewPaintWidth = null;
        viewIcon.setOnClickListener(null);
        viewIcon = null;
        viewColor.setOnClickListener(null);
        viewColor = null;
        viewWidthIcon1.setOnClickListener(null);
        viewWidthIcon1 = null;
        viewWidthIcon2.setOnClickListener(null);
        viewWidthIcon2 = null;
        viewWidthIcon3.setOnClickListener(null);
        viewWidthIcon3 = null;
        viewWidthIcon4.setOnClickListener(null);
        viewWidthIcon4 = null;
        viewWidthIcon5.setOnClickListener(null);
        viewWidthIcon5 = null;
        viewClear.setOnClickListener(null);
        viewClear = null;
    }
}
