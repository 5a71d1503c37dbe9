/*
 * Wires WelcomeSubFragment's view fields and click handlers to the inflated layout. The
 * constructor looks up each required view by id, stores it in the fragment or in a private field,
 * and routes its clicks to the fragment's onClick. unbind reverses this by clearing the fragment's
 * fields and each listener, so the views no longer reference the fragment.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class WelcomeSubFragment_ViewBinding implements Unbinder {
  private WelcomeSubFragment target;

  private View viewBuyYearly;

  private View viewClose;

  private View viewHideDetails;

  private View viewTvTip;

  public WelcomeSubFragment_ViewBinding(final WelcomeSubFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description text goes into its
    // message.
    view = Utils.findRequiredView(source, R.id.a3s, "field 'mTvTip' and method 'onClick'");
    target.mTvTip = Utils.castView(view, R.id.a3s, "field 'mTvTip'", TextView.class);
    viewTvTip = view;
    // The debouncing listener ignores a second click that arrives before the first is handled, so
    // a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvDetails = Utils.findRequiredViewAsType(source, R.id.a2h, "field 'mTvDetails'", TextView.class);
    target.mProDetails = Utils.findRequiredView(source, R.id.pp, "field 'mProDetails'");
    target.oneYearPrice = Utils.findRequiredViewAsType(source, R.id.a37, "field 'oneYearPrice'", TextView.class);
    // The close, yearly-buy and hide-details views are kept only so unbind can clear their
    // listeners.
    view = Utils.findRequiredView(source, R.id.e1, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.a24, "method 'onClick'");
    viewBuyYearly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.id, "method 'onClick'");
    viewHideDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeSubFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;
    target.mTvDetails = null;
    target.mProDetails = null;
    target.oneYearPrice = null;

    viewTvTip.setOnClickListener(null);
    viewTvTip = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBuyYearly.setOnClickListener(null);
    viewBuyYearly = null;
    viewHideDetails.setOnClickListener(null);
    viewHideDetails = null;
  }
}
