/*
 * Wires the views of an ImageTextFragment layout into that fragment's fields and click handling.
 * The constructor looks up each view by id in the source view, checks its type and assigns it to a
 * field of the target. Seven image buttons also get a debouncing click listener that forwards to
 * the target's single onClick. Each of those button views is also kept in this binder so its
 * listener can be removed later. unbind nulls the target's fields and detaches those listeners,
 * and may be called only once per binding.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageTextFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; null afterwards is what marks the binding
     * as already cleared.
     */
    private ImageTextFragment target;
    /**
     * The button views below are kept here, apart from the target's fields, because unbind clears
     * the target's fields first and still needs these views to detach their listeners.
     */
    private View btnApplyView;
    private View btnKeyboardView;
    private View btnFontColorView;
    private View btnFontView;
    private View btnSnapView;
    private View btnHighLightView;
    private View btnBackgroundView;

    public ImageTextFragment_ViewBinding(final ImageTextFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from source; the description string only
        // feeds that error message, naming the field and method the view was meant for.
        View view = Utils.findRequiredView(source, R.id.dz, "field 'mBtnApply' and method 'onClick'");
        // castView checks the found view against AppCompatImageView and fails with the field name
        // if the layout uses another type; the same view object is then stored and given the
        // listener.
        target.mBtnApply = Utils.castView(view, R.id.dz, "field 'mBtnApply'", AppCompatImageView.class);
        this.btnApplyView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // dispatched, so quick repeat taps do not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every bound button calls the same onClick, so the fragment has to tell them
                // apart by the id of v.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.f2, "field 'mBtnKeyboard' and method 'onClick'");
        target.mBtnKeyboard = Utils.castView(view, R.id.f2, "field 'mBtnKeyboard'", AppCompatImageView.class);
        this.btnKeyboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.eu, "field 'mBtnFontColor' and method 'onClick'");
        target.mBtnFontColor = Utils.castView(view, R.id.eu, "field 'mBtnFontColor'", AppCompatImageView.class);
        this.btnFontColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et, "field 'mBtnFont' and method 'onClick'");
        target.mBtnFont = Utils.castView(view, R.id.et, "field 'mBtnFont'", AppCompatImageView.class);
        this.btnFontView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fx, "field 'mBtnSnap' and method 'onClick'");
        target.mBtnSnap = Utils.castView(view, R.id.fx, "field 'mBtnSnap'", AppCompatImageView.class);
        this.btnSnapView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ey, "field 'mBtnHighLight' and method 'onClick'");
        target.mBtnHighLight = Utils.castView(view, R.id.ey, "field 'mBtnHighLight'", AppCompatImageView.class);
        this.btnHighLightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These container views get no listener, so findRequiredViewAsType looks up and casts in
        // one step and no copy is kept in this binder.
        target.mTextLayout = Utils.findRequiredViewAsType(source, R.id.zk, "field 'mTextLayout'", ViewGroup.class);
        target.mTextTabLayout = Utils.findRequiredViewAsType(source, R.id.zp, "field 'mTextTabLayout'", ViewGroup.class);
        // The view under R.id.dd must be a KPSwitchFSPanelFrameLayout; any other type makes
        // binding fail here rather than later when the fragment uses it.
        target.mBottomChildLayout = Utils.findRequiredViewAsType(source, R.id.dd, "field 'mBottomChildLayout'", KPSwitchFSPanelFrameLayout.class);
        view = Utils.findRequiredView(source, R.id.e2, "field 'mBtnBackground' and method 'onClick'");
        target.mBtnBackground = Utils.castView(view, R.id.e2, "field 'mBtnBackground'", AppCompatImageView.class);
        this.btnBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // mSpace, mNewMakerLight and mScrollView are likewise bound only as fields, so unbind has
        // nothing to detach from them.
        target.mSpace = Utils.findRequiredViewAsType(source, R.id.wq, "field 'mSpace'", Space.class);
        target.mNewMakerLight = Utils.findRequiredViewAsType(source, R.id.s6, "field 'mNewMakerLight'", TextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.v6, "field 'mScrollView'", HorizontalScrollView.class);
    }

    @Override
    public void unbind() {
        // Reads the field into a local so this.target can be cleared before the fragment's own
        // fields are.
        ImageTextFragment target = this.target;
        if (target != null) {
            // Clearing the field first means a second call finds null and takes the throwing
            // branch.
            this.target = null;
            target.mBtnApply = null;
            target.mBtnKeyboard = null;
            target.mBtnFontColor = null;
            target.mBtnFont = null;
            target.mBtnSnap = null;
            target.mBtnHighLight = null;
            target.mTextLayout = null;
            target.mTextTabLayout = null;
            target.mBottomChildLayout = null;
            target.mBtnBackground = null;
            target.mSpace = null;
            target.mNewMakerLight = null;
            target.mScrollView = null;
            // Removing each listener breaks the link from the view back to the fragment, which the
            // anonymous listeners hold through the captured target.
            this.btnApplyView.setOnClickListener(null);
            this.btnApplyView = null;
            this.btnKeyboardView.setOnClickListener(null);
            this.btnKeyboardView = null;
            this.btnFontColorView.setOnClickListener(null);
            this.btnFontColorView = null;
            this.btnFontView.setOnClickListener(null);
            this.btnFontView = null;
            this.btnSnapView.setOnClickListener(null);
            this.btnSnapView = null;
            this.btnHighLightView.setOnClickListener(null);
            this.btnHighLightView = null;
            this.btnBackgroundView.setOnClickListener(null);
            this.btnBackgroundView = null;
        } else {
            // Reached when unbind is called again on a binding that has already been cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
