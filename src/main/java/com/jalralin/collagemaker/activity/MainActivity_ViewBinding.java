/*
 * Binds views from a MainActivity layout into that activity's fields and routes clicks on eight
 * views to its onViewClicked method. The constructor finds each required view in the source view
 * tree, assigns typed fields, and attaches debouncing click listeners, keeping each clicked view
 * in a field. unbind must be called once, after which fields, listeners and held views are
 * released.
 */
package com.jalralin.collagemaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks that the bindings were
   * already released.
   */
  private MainActivity target;

  /**
   * Each of these view fields holds a view that got a click listener, so unbind can detach it
   * later.
   */
  private View viewFg;

  private View viewFu;

  private View viewMc;

  private View viewMh;

  private View viewMd;

  private View viewMg;

  private View viewMf;

  private View viewMi;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception if the id is missing or the view has the
    // wrong type; the quoted text only names the field in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.qk, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvCollage = Utils.findRequiredViewAsType(source, R.id.a25, "field 'mTvCollage'", TextView.class);
    target.mTvPinBoard = Utils.findRequiredViewAsType(source, R.id.a35, "field 'mTvPinBoard'", TextView.class);
    target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.a2j, "field 'mTvEdit'", TextView.class);
    target.mTvMirror = Utils.findRequiredViewAsType(source, R.id.a2z, "field 'mTvMirror'", TextView.class);
    target.mTvPoster = Utils.findRequiredViewAsType(source, R.id.a36, "field 'mTvPoster'", TextView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.td, "field 'mProgressView'", FrameLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.qj, "field 'mMainLayout'", FrameLayout.class);
    // The Pro button is both an injected field and a click target, so it is first found as a plain
    // View and then cast. This keeps the untyped reference for the listener.
    view = Utils.findRequiredView(source, R.id.fg, "field 'mBtnPro' and method 'onViewClicked'");
    target.mBtnPro = Utils.castView(view, R.id.fg, "field 'mBtnPro'", AppCompatImageView.class);
    viewFg = view;
    // DebouncingOnClickListener drops a second click that arrives before it re-enables itself on a
    // later main-thread pass, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mNewMark = Utils.findRequiredViewAsType(source, R.id.s1, "field 'mNewMark'", TextView.class);
    target.mNewPosterMark = Utils.findRequiredViewAsType(source, R.id.s_, "field 'mNewPosterMark'", TextView.class);
    // From here on the views are only click targets, with no activity field, so the description
    // mentions just the method.
    view = Utils.findRequiredView(source, R.id.fu, "method 'onViewClicked'");
    viewFu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mc, "method 'onViewClicked'");
    viewMc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mh, "method 'onViewClicked'");
    viewMh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.md, "method 'onViewClicked'");
    viewMd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mg, "method 'onViewClicked'");
    viewMg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mf, "method 'onViewClicked'");
    viewMf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mi, "method 'onViewClicked'");
    viewMi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Releases everything the constructor set; calling it a second time throws instead of silently
   * doing nothing.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated or nested call sees null and throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mTvCollage = null;
    target.mTvPinBoard = null;
    target.mTvEdit = null;
    target.mTvMirror = null;
    target.mTvPoster = null;
    target.mProgressView = null;
    target.mMainLayout = null;
    target.mBtnPro = null;
    target.mNewMark = null;
    target.mNewPosterMark = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so views
    // that outlive the activity no longer keep it reachable.
    viewFg.setOnClickListener(null);
    viewFg = null;
    viewFu.setOnClickListener(null);
    viewFu = null;
    viewMc.setOnClickListener(null);
    viewMc = null;
    viewMh.setOnClickListener(null);
    viewMh = null;
    viewMd.setOnClickListener(null);
    viewMd = null;
    viewMg.setOnClickListener(null);
    viewMg = null;
    viewMf.setOnClickListener(null);
    viewMf = null;
    viewMi.setOnClickListener(null);
    viewMi = null;
  }
}
