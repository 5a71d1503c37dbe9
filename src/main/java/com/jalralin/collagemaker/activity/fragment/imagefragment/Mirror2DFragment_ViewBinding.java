/*
 * Binds the views of a fragment layout to fields of a Mirror2DFragment and wires click handling,
 * then undoes both on request. The constructor looks up twenty-one ImageBorderView buttons by
 * resource ID, stores each in the fragment and here, and gives each a debounced click listener
 * that forwards to the fragment's onClickView. It also fills twenty-one TextView fields, an icon
 * field and a horizontal scroll field, none of which get listeners. unbind clears every fragment
 * field and detaches each button's listener, and it may run only once per binding instance.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.ImageBorderView;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Implements Butter Knife's Unbinder, so whoever creates this object with the fragment and its
 * inflated root view must keep it and call unbind when those views are no longer used.
 */
public class Mirror2DFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it as a one-shot flag, so its null value
   * marks a binding that has already been cleared.
   */
  private Mirror2DFragment target;

  /**
   * The clickViewM0 to clickViewM20 fields hold the same button views as the fragment's mBtn2D
   * fields. The fragment's fields are nulled before the listeners are removed, so these private
   * copies let unbind still reach each view afterwards.
   */
  private View clickViewM0;

  private View clickViewM1;

  private View clickViewM2;

  private View clickViewM3;

  private View clickViewM4;

  private View clickViewM5;

  private View clickViewM6;

  private View clickViewM7;

  private View clickViewM8;

  private View clickViewM9;

  private View clickViewM10;

  private View clickViewM11;

  private View clickViewM12;

  private View clickViewM13;

  private View clickViewM14;

  private View clickViewM15;

  private View clickViewM16;

  private View clickViewM17;

  private View clickViewM18;

  private View clickViewM19;

  private View clickViewM20;

  /**
   * Each lookup searches the whole tree under source, so the IDs must be present in the inflated
   * layout. A missing view or a view of the wrong class stops construction with an exception, and
   * the fragment is then left only partly bound.
   */
  public Mirror2DFragment_ViewBinding(Mirror2DFragment target, View source) {
    this.target = target;

    // A single local is reused for each button, because each block finishes with its view before
    // the next lookup overwrites it.
    View view;
    // findRequiredView throws IllegalStateException if the ID is not in the tree, and the quoted
    // description goes into that message to name the field and method needing it.
    view = Utils.findRequiredView(source, R.id.nf, "field 'mBtn2D_M0' and method 'onClickView'");
    // castView checks that the found view is an ImageBorderView and throws with the field
    // description if it is not, so a layout change to another widget type fails here rather than
    // at use.
    target.mBtn2D_M0 = Utils.castView(view, R.id.nf, "field 'mBtn2D_M0'", ImageBorderView.class);
    // Kept so unbind can later detach the listener set just below.
    clickViewM0 = view;
    // Butter Knife's debouncing listener drops a click that arrives while a previous debounced
    // click is still pending, which guards against double taps firing onClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All twenty-one buttons call this same method, so onClickView must tell them apart by the
        // view passed in, not by which listener fired.
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ng, "field 'mBtn2D_M1' and method 'onClickView'");
    target.mBtn2D_M1 = Utils.castView(view, R.id.ng, "field 'mBtn2D_M1'", ImageBorderView.class);
    clickViewM1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Resource IDs do not follow the numeric suffix of the field names. When adding or reordering
    // buttons, copy the exact ID for each field rather than inferring it from its neighbours.
    view = Utils.findRequiredView(source, R.id.nr, "field 'mBtn2D_M2' and method 'onClickView'");
    target.mBtn2D_M2 = Utils.castView(view, R.id.nr, "field 'mBtn2D_M2'", ImageBorderView.class);
    clickViewM2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nt, "field 'mBtn2D_M3' and method 'onClickView'");
    target.mBtn2D_M3 = Utils.castView(view, R.id.nt, "field 'mBtn2D_M3'", ImageBorderView.class);
    clickViewM3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nu, "field 'mBtn2D_M4' and method 'onClickView'");
    target.mBtn2D_M4 = Utils.castView(view, R.id.nu, "field 'mBtn2D_M4'", ImageBorderView.class);
    clickViewM4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nv, "field 'mBtn2D_M5' and method 'onClickView'");
    target.mBtn2D_M5 = Utils.castView(view, R.id.nv, "field 'mBtn2D_M5'", ImageBorderView.class);
    clickViewM5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nw, "field 'mBtn2D_M6' and method 'onClickView'");
    target.mBtn2D_M6 = Utils.castView(view, R.id.nw, "field 'mBtn2D_M6'", ImageBorderView.class);
    clickViewM6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nx, "field 'mBtn2D_M7' and method 'onClickView'");
    target.mBtn2D_M7 = Utils.castView(view, R.id.nx, "field 'mBtn2D_M7'", ImageBorderView.class);
    clickViewM7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ny, "field 'mBtn2D_M8' and method 'onClickView'");
    target.mBtn2D_M8 = Utils.castView(view, R.id.ny, "field 'mBtn2D_M8'", ImageBorderView.class);
    clickViewM8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nz, "field 'mBtn2D_M9' and method 'onClickView'");
    target.mBtn2D_M9 = Utils.castView(view, R.id.nz, "field 'mBtn2D_M9'", ImageBorderView.class);
    clickViewM9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The button with suffix 10 takes an ID that sits between the ones used by suffixes 1 and 2.
    // This is another case where the suffix order and the ID order differ.
    view = Utils.findRequiredView(source, R.id.nh, "field 'mBtn2D_M10' and method 'onClickView'");
    target.mBtn2D_M10 = Utils.castView(view, R.id.nh, "field 'mBtn2D_M10'", ImageBorderView.class);
    clickViewM10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ni, "field 'mBtn2D_M11' and method 'onClickView'");
    target.mBtn2D_M11 = Utils.castView(view, R.id.ni, "field 'mBtn2D_M11'", ImageBorderView.class);
    clickViewM11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nj, "field 'mBtn2D_M12' and method 'onClickView'");
    target.mBtn2D_M12 = Utils.castView(view, R.id.nj, "field 'mBtn2D_M12'", ImageBorderView.class);
    clickViewM12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nk, "field 'mBtn2D_M13' and method 'onClickView'");
    target.mBtn2D_M13 = Utils.castView(view, R.id.nk, "field 'mBtn2D_M13'", ImageBorderView.class);
    clickViewM13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nl, "field 'mBtn2D_M14' and method 'onClickView'");
    target.mBtn2D_M14 = Utils.castView(view, R.id.nl, "field 'mBtn2D_M14'", ImageBorderView.class);
    clickViewM14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nm, "field 'mBtn2D_M15' and method 'onClickView'");
    target.mBtn2D_M15 = Utils.castView(view, R.id.nm, "field 'mBtn2D_M15'", ImageBorderView.class);
    clickViewM15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nn, "field 'mBtn2D_M16' and method 'onClickView'");
    target.mBtn2D_M16 = Utils.castView(view, R.id.nn, "field 'mBtn2D_M16'", ImageBorderView.class);
    clickViewM16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no, "field 'mBtn2D_M17' and method 'onClickView'");
    target.mBtn2D_M17 = Utils.castView(view, R.id.no, "field 'mBtn2D_M17'", ImageBorderView.class);
    clickViewM17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.np, "field 'mBtn2D_M18' and method 'onClickView'");
    target.mBtn2D_M18 = Utils.castView(view, R.id.np, "field 'mBtn2D_M18'", ImageBorderView.class);
    clickViewM18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nq, "field 'mBtn2D_M19' and method 'onClickView'");
    target.mBtn2D_M19 = Utils.castView(view, R.id.nq, "field 'mBtn2D_M19'", ImageBorderView.class);
    clickViewM19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The last button breaks the ID pattern of its neighbours as well, taking the ID between those
    // of suffixes 2 and 3.
    view = Utils.findRequiredView(source, R.id.ns, "field 'mBtn2D_M20' and method 'onClickView'");
    target.mBtn2D_M20 = Utils.castView(view, R.id.ns, "field 'mBtn2D_M20'", ImageBorderView.class);
    clickViewM20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The text views only fill fields. No listener is attached and no private copy is kept, so
    // unbind only has to null them on the fragment.
    target.mTv2D_M0 = Utils.findRequiredViewAsType(source, R.id.a0o, "field 'mTv2D_M0'", TextView.class);
    target.mTv2D_M1 = Utils.findRequiredViewAsType(source, R.id.a0p, "field 'mTv2D_M1'", TextView.class);
    // As with the buttons, ID order differs from suffix order here. Suffix 2 and suffix 20 sit
    // apart from the run used by suffixes 10 to 19.
    target.mTv2D_M2 = Utils.findRequiredViewAsType(source, R.id.a10, "field 'mTv2D_M2'", TextView.class);
    target.mTv2D_M3 = Utils.findRequiredViewAsType(source, R.id.a12, "field 'mTv2D_M3'", TextView.class);
    target.mTv2D_M4 = Utils.findRequiredViewAsType(source, R.id.a13, "field 'mTv2D_M4'", TextView.class);
    target.mTv2D_M5 = Utils.findRequiredViewAsType(source, R.id.a14, "field 'mTv2D_M5'", TextView.class);
    target.mTv2D_M6 = Utils.findRequiredViewAsType(source, R.id.a15, "field 'mTv2D_M6'", TextView.class);
    target.mTv2D_M7 = Utils.findRequiredViewAsType(source, R.id.a16, "field 'mTv2D_M7'", TextView.class);
    target.mTv2D_M8 = Utils.findRequiredViewAsType(source, R.id.a17, "field 'mTv2D_M8'", TextView.class);
    target.mTv2D_M9 = Utils.findRequiredViewAsType(source, R.id.a18, "field 'mTv2D_M9'", TextView.class);
    target.mTv2D_M10 = Utils.findRequiredViewAsType(source, R.id.a0q, "field 'mTv2D_M10'", TextView.class);
    target.mTv2D_M11 = Utils.findRequiredViewAsType(source, R.id.a0r, "field 'mTv2D_M11'", TextView.class);
    target.mTv2D_M12 = Utils.findRequiredViewAsType(source, R.id.a0s, "field 'mTv2D_M12'", TextView.class);
    target.mTv2D_M13 = Utils.findRequiredViewAsType(source, R.id.a0t, "field 'mTv2D_M13'", TextView.class);
    target.mTv2D_M14 = Utils.findRequiredViewAsType(source, R.id.a0u, "field 'mTv2D_M14'", TextView.class);
    target.mTv2D_M15 = Utils.findRequiredViewAsType(source, R.id.a0v, "field 'mTv2D_M15'", TextView.class);
    target.mTv2D_M16 = Utils.findRequiredViewAsType(source, R.id.a0w, "field 'mTv2D_M16'", TextView.class);
    target.mTv2D_M17 = Utils.findRequiredViewAsType(source, R.id.a0x, "field 'mTv2D_M17'", TextView.class);
    target.mTv2D_M18 = Utils.findRequiredViewAsType(source, R.id.a0y, "field 'mTv2D_M18'", TextView.class);
    target.mTv2D_M19 = Utils.findRequiredViewAsType(source, R.id.a0z, "field 'mTv2D_M19'", TextView.class);
    target.mTv2D_M20 = Utils.findRequiredViewAsType(source, R.id.a11, "field 'mTv2D_M20'", TextView.class);
    // findRequiredViewAsType does the lookup and the type check in one call and throws the same
    // kind of exception if either step fails.
    target.mNewIcon = Utils.findRequiredViewAsType(source, R.id.s1, "field 'mNewIcon'", AppCompatImageView.class);
    // Bound last and used only as a field; nothing in this class scrolls it or listens to it.
    target.mScrollList = Utils.findRequiredViewAsType(source, R.id.mj, "field 'mScrollList'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local first so the instance field can be cleared at once while the rest of the
    // method still reaches the fragment.
    Mirror2DFragment target = this.target;
    // A second unbind on the same instance reaches this throw, because the first call nulled
    // target just below. Callers must therefore unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before any other work means that if a later step throws, a retry still hits
    // the guard above and not a half-cleared state.
    this.target = null;

    // Nulling every bound field lets the fragment outlive its view hierarchy without holding
    // references to those views.
    target.mBtn2D_M0 = null;
    target.mBtn2D_M1 = null;
    target.mBtn2D_M2 = null;
    target.mBtn2D_M3 = null;
    target.mBtn2D_M4 = null;
    target.mBtn2D_M5 = null;
    target.mBtn2D_M6 = null;
    target.mBtn2D_M7 = null;
    target.mBtn2D_M8 = null;
    target.mBtn2D_M9 = null;
    target.mBtn2D_M10 = null;
    target.mBtn2D_M11 = null;
    target.mBtn2D_M12 = null;
    target.mBtn2D_M13 = null;
    target.mBtn2D_M14 = null;
    target.mBtn2D_M15 = null;
    target.mBtn2D_M16 = null;
    target.mBtn2D_M17 = null;
    target.mBtn2D_M18 = null;
    target.mBtn2D_M19 = null;
    target.mBtn2D_M20 = null;
    // The text, icon and scroll fields are cleared the same way, covering every field that the
    // constructor assigned on the fragment.
    target.mTv2D_M0 = null;
    target.mTv2D_M1 = null;
    target.mTv2D_M2 = null;
    target.mTv2D_M3 = null;
    target.mTv2D_M4 = null;
    target.mTv2D_M5 = null;
    target.mTv2D_M6 = null;
    target.mTv2D_M7 = null;
    target.mTv2D_M8 = null;
    target.mTv2D_M9 = null;
    target.mTv2D_M10 = null;
    target.mTv2D_M11 = null;
    target.mTv2D_M12 = null;
    target.mTv2D_M13 = null;
    target.mTv2D_M14 = null;
    target.mTv2D_M15 = null;
    target.mTv2D_M16 = null;
    target.mTv2D_M17 = null;
    target.mTv2D_M18 = null;
    target.mTv2D_M19 = null;
    target.mTv2D_M20 = null;
    target.mNewIcon = null;
    target.mScrollList = null;

    // If the constructor returned normally, it assigned all twenty-one clickView fields. Removing
    // each listener drops the inner listener object, which holds a reference to the fragment, from
    // the view.
    clickViewM0.setOnClickListener(null);
    clickViewM0 = null;
    clickViewM1.setOnClickListener(null);
    clickViewM1 = null;
    clickViewM2.setOnClickListener(null);
    clickViewM2 = null;
    clickViewM3.setOnClickListener(null);
    clickViewM3 = null;
    clickViewM4.setOnClickListener(null);
    clickViewM4 = null;
    clickViewM5.setOnClickListener(null);
    clickViewM5 = null;
    clickViewM6.setOnClickListener(null);
    clickViewM6 = null;
    clickViewM7.setOnClickListener(null);
    clickViewM7 = null;
    clickViewM8.setOnClickListener(null);
    clickViewM8 = null;
    clickViewM9.setOnClickListener(null);
    clickViewM9 = null;
    clickViewM10.setOnClickListener(null);
    clickViewM10 = null;
    clickViewM11.setOnClickListener(null);
    clickViewM11 = null;
    clickViewM12.setOnClickListener(null);
    clickViewM12 = null;
    clickViewM13.setOnClickListener(null);
    clickViewM13 = null;
    clickViewM14.setOnClickListener(null);
    clickViewM14 = null;
    clickViewM15.setOnClickListener(null);
    clickViewM15 = null;
    clickViewM16.setOnClickListener(null);
    clickViewM16 = null;
    clickViewM17.setOnClickListener(null);
    clickViewM17 = null;
    clickViewM18.setOnClickListener(null);
    clickViewM18 = null;
    clickViewM19.setOnClickListener(null);
    clickViewM19 = null;
    // The last pair finishes the teardown. After this, neither this object nor the fragment's
    // bound fields refer to any view or listener.
    clickViewM20.setOnClickListener(null);
    clickViewM20 = null;
  }
}
