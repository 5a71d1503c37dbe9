/*
 * Binds SubscribeProFragment's views by resource id and forwards taps on five of them to the
 * fragment's onClick. Three clickable views are also stored in fragment fields. The other two, a24
 * and id, are bound only for clicks. Each clickable view is also kept in a private field here so
 * that unbind can remove its listener. Each listener is a DebouncingOnClickListener, so rapid
 * repeat taps reach onClick once. The findRequired and castView calls throw with the quoted
 * description when an id is missing or has the wrong type.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ScrollRecyclerView;

import photocollage.photoeditor.photocollageeditos.R;

public class SubscribeProFragment_ViewBinding implements Unbinder {
    /**
     * The fields below exist only so unbind can reach the listeners. The fragment does not hold
     * them all.
     */
    private SubscribeProFragment target;
    private View btnBackView;
    private View lifetimeBuyView;
    private View detailsView;
    private View buyYearlyView;
    private View closeDetailsView;

    public SubscribeProFragment_ViewBinding(SubscribeProFragment target, View view) {
        this.target = target;
        // The description names both the field and the method, so an error message shows what this
        // view is bound for.
        View view2 = Utils.findRequiredView(view, R.id.e1, "field 'mBtnBack' and method 'onClick'");
        target.mBtnBack = Utils.castView(view2, R.id.e1, "field 'mBtnBack'", AppCompatImageView.class);
        btnBackView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on because onClick picks its action by the view's id.
                target.onClick(clickedView);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.u8, "field 'mRecyclerView'", ScrollRecyclerView.class);
        // a3s is stored as mTvTip and also works as the lifetime purchase button.
        View view3 = Utils.findRequiredView(view, R.id.a3s, "field 'mTvTip' and method 'onClick'");
        target.mTvTip = Utils.castView(view3, R.id.a3s, "field 'mTvTip'", TextView.class);
        lifetimeBuyView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mIvLabel1 = Utils.findRequiredViewAsType(view, R.id.oz, "field 'mIvLabel1'", AppCompatImageView.class);
        target.mIvLabel2 = Utils.findRequiredViewAsType(view, R.id.p0, "field 'mIvLabel2'", AppCompatImageView.class);
        // mTvDetails gets a whole-view click here, and the fragment also puts a ClickableSpan
        // inside its text.
        View view4 = Utils.findRequiredView(view, R.id.a2h, "field 'mTvDetails' and method 'onClick'");
        target.mTvDetails = Utils.castView(view4, R.id.a2h, "field 'mTvDetails'", TextView.class);
        detailsView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // mProDetails and mTopSpace are plain Views. The fragment only toggles their visibility
        // and sizes them.
        target.mProDetails = Utils.findRequiredView(view, R.id.pp, "field 'mProDetails'");
        target.mTopSpace = Utils.findRequiredView(view, R.id.a0d, "field 'mTopSpace'");
        target.oneYearPrice = Utils.findRequiredViewAsType(view, R.id.a37, "field 'oneYearPrice'", TextView.class);
        // a24, the yearly buy button, is kept only in buyYearlyView for unbinding. The fragment
        // has no field for it.
        View view5 = Utils.findRequiredView(view, R.id.a24, "method 'onClick'");
        buyYearlyView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // id closes the details panel. Like a24, it is not stored on the fragment.
        View view6 = Utils.findRequiredView(view, R.id.id, "method 'onClick'");
        closeDetailsView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SubscribeProFragment subscribeProFragment = target;
        // unbind works once. target is cleared first, so a second call throws.
        if (subscribeProFragment != null) {
            target = null;
            subscribeProFragment.mBtnBack = null;
            subscribeProFragment.mRecyclerView = null;
            subscribeProFragment.mTvTip = null;
            subscribeProFragment.mIvLabel1 = null;
            subscribeProFragment.mIvLabel2 = null;
            subscribeProFragment.mTvDetails = null;
            subscribeProFragment.mProDetails = null;
            subscribeProFragment.mTopSpace = null;
            subscribeProFragment.oneYearPrice = null;
            // Each listener captures the fragment, so removing the listeners also drops those
            // references from the views.
            btnBackView.setOnClickListener(null);
            btnBackView = null;
            lifetimeBuyView.setOnClickListener(null);
            lifetimeBuyView = null;
            detailsView.setOnClickListener(null);
            detailsView = null;
            buyYearlyView.setOnClickListener(null);
            buyYearlyView = null;
            closeDetailsView.setOnClickListener(null);
            closeDetailsView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
