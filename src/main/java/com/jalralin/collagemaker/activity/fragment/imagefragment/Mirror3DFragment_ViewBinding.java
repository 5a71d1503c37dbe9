/*
 * Binds a Mirror3DFragment to views inside an inflated layout, and later releases them. The
 * constructor looks up 23 ImageBorderView buttons, 23 TextViews, one AppCompatImageView and one
 * HorizontalScrollView by resource id. It stores each one in the matching fragment field and sends
 * every button click to the single method target.onClickView. The binding keeps its own reference
 * to each button so that unbind can later detach the click listeners. unbind clears the fragment's
 * fields and those listeners, and it may run only once per binding.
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

public class Mirror3DFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. It becomes null in unbind, and that null is how a
   * second unbind call is detected and rejected.
   */
  private Mirror3DFragment target;

  /**
   * The binding's own reference to the first button, separate from target.mBtn3D_M1. unbind nulls
   * the fragment's fields before it removes the listeners, so it needs this copy to reach the
   * view. The 22 fields below follow the same pattern for the other buttons.
   */
  private View btn3DM1View;

  private View btn3DM2View;

  private View btn3DM3View;

  private View btn3DM4View;

  private View btn3DM5View;

  private View btn3DM6View;

  private View btn3DM7View;

  private View btn3DM8View;

  private View btn3DM9View;

  private View btn3DM10View;

  private View btn3DM11View;

  private View btn3DM12View;

  private View btn3DM13View;

  private View btn3DM14View;

  private View btn3DM15View;

  private View btn3DM16View;

  private View btn3DM17View;

  private View btn3DM18View;

  private View btn3DM19View;

  private View btn3DM20View;

  private View btn3DM21View;

  private View btn3DM22View;

  private View btn3DM23View;

  /**
   * source must be a view whose hierarchy holds every id used below. If a lookup fails or a cast
   * fails, the library throws at that point. Fields assigned before the failure stay set on the
   * fragment, and no binding object is returned to the caller.
   */
  public Mirror3DFragment_ViewBinding(final Mirror3DFragment target, View source) {
    this.target = target;

    // One local variable is reused for each button, so each button is found and cast once, then
    // shared by the fragment field, the binding field and the listener setup.
    View view;
    // The description string is used only to build the error message when the id is absent. It
    // names both the field and the click method, so the failure points at what needed the view.
    view = Utils.findRequiredView(source, R.id.o0, "field 'mBtn3D_M1' and method 'onClickView'");
    // castView checks that the found view really is an ImageBorderView before storing it. A layout
    // that uses another widget type under this id fails here rather than at a later use.
    target.mBtn3D_M1 = Utils.castView(view, R.id.o0, "field 'mBtn3D_M1'", ImageBorderView.class);
    // The same view object is kept here so unbind can remove the listener even after the
    // fragment's field has been cleared.
    btn3DM1View = view;
    // The anonymous listener captures the final target parameter, so the button holds a reference
    // to the fragment until unbind sets the listener to null. DebouncingOnClickListener drops a
    // click that arrives while an earlier debounced click is still pending, so a rapid double tap
    // calls onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through unchanged. onClickView therefore receives the
        // specific button and has to tell the 23 buttons apart itself, for example by comparing v
        // with the fields or by reading its id.
        target.onClickView(v);
      }
    });
    // The second button repeats the same find, cast, store and listen sequence. Only the id, the
    // description and the two field names change.
    view = Utils.findRequiredView(source, R.id.oa, "field 'mBtn3D_M2' and method 'onClickView'");
    target.mBtn3D_M2 = Utils.castView(view, R.id.oa, "field 'mBtn3D_M2'", ImageBorderView.class);
    btn3DM2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.of, "field 'mBtn3D_M3' and method 'onClickView'");
    target.mBtn3D_M3 = Utils.castView(view, R.id.of, "field 'mBtn3D_M3'", ImageBorderView.class);
    btn3DM3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.og, "field 'mBtn3D_M4' and method 'onClickView'");
    target.mBtn3D_M4 = Utils.castView(view, R.id.og, "field 'mBtn3D_M4'", ImageBorderView.class);
    btn3DM4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.oh, "field 'mBtn3D_M5' and method 'onClickView'");
    target.mBtn3D_M5 = Utils.castView(view, R.id.oh, "field 'mBtn3D_M5'", ImageBorderView.class);
    btn3DM5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.oi, "field 'mBtn3D_M6' and method 'onClickView'");
    target.mBtn3D_M6 = Utils.castView(view, R.id.oi, "field 'mBtn3D_M6'", ImageBorderView.class);
    btn3DM6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.oj, "field 'mBtn3D_M7' and method 'onClickView'");
    target.mBtn3D_M7 = Utils.castView(view, R.id.oj, "field 'mBtn3D_M7'", ImageBorderView.class);
    btn3DM7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'mBtn3D_M8' and method 'onClickView'");
    target.mBtn3D_M8 = Utils.castView(view, R.id.ok, "field 'mBtn3D_M8'", ImageBorderView.class);
    btn3DM8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ol, "field 'mBtn3D_M9' and method 'onClickView'");
    target.mBtn3D_M9 = Utils.castView(view, R.id.ol, "field 'mBtn3D_M9'", ImageBorderView.class);
    btn3DM9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The tenth button follows the same pattern. The field number comes from the description
    // string, which is what an error message will report if this lookup fails.
    view = Utils.findRequiredView(source, R.id.o1, "field 'mBtn3D_M10' and method 'onClickView'");
    target.mBtn3D_M10 = Utils.castView(view, R.id.o1, "field 'mBtn3D_M10'", ImageBorderView.class);
    btn3DM10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o2, "field 'mBtn3D_M11' and method 'onClickView'");
    target.mBtn3D_M11 = Utils.castView(view, R.id.o2, "field 'mBtn3D_M11'", ImageBorderView.class);
    btn3DM11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o3, "field 'mBtn3D_M12' and method 'onClickView'");
    target.mBtn3D_M12 = Utils.castView(view, R.id.o3, "field 'mBtn3D_M12'", ImageBorderView.class);
    btn3DM12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o4, "field 'mBtn3D_M13' and method 'onClickView'");
    target.mBtn3D_M13 = Utils.castView(view, R.id.o4, "field 'mBtn3D_M13'", ImageBorderView.class);
    btn3DM13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o5, "field 'mBtn3D_M14' and method 'onClickView'");
    target.mBtn3D_M14 = Utils.castView(view, R.id.o5, "field 'mBtn3D_M14'", ImageBorderView.class);
    btn3DM14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o6, "field 'mBtn3D_M15' and method 'onClickView'");
    target.mBtn3D_M15 = Utils.castView(view, R.id.o6, "field 'mBtn3D_M15'", ImageBorderView.class);
    btn3DM15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o7, "field 'mBtn3D_M16' and method 'onClickView'");
    target.mBtn3D_M16 = Utils.castView(view, R.id.o7, "field 'mBtn3D_M16'", ImageBorderView.class);
    btn3DM16View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o8, "field 'mBtn3D_M17' and method 'onClickView'");
    target.mBtn3D_M17 = Utils.castView(view, R.id.o8, "field 'mBtn3D_M17'", ImageBorderView.class);
    btn3DM17View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.o9, "field 'mBtn3D_M18' and method 'onClickView'");
    target.mBtn3D_M18 = Utils.castView(view, R.id.o9, "field 'mBtn3D_M18'", ImageBorderView.class);
    btn3DM18View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The nineteenth button is bound the same way. Like every button here, its click reaches the
    // shared onClickView handler.
    view = Utils.findRequiredView(source, R.id.o_, "field 'mBtn3D_M19' and method 'onClickView'");
    target.mBtn3D_M19 = Utils.castView(view, R.id.o_, "field 'mBtn3D_M19'", ImageBorderView.class);
    btn3DM19View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ob, "field 'mBtn3D_M20' and method 'onClickView'");
    target.mBtn3D_M20 = Utils.castView(view, R.id.ob, "field 'mBtn3D_M20'", ImageBorderView.class);
    btn3DM20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.oc, "field 'mBtn3D_M21' and method 'onClickView'");
    target.mBtn3D_M21 = Utils.castView(view, R.id.oc, "field 'mBtn3D_M21'", ImageBorderView.class);
    btn3DM21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.od, "field 'mBtn3D_M22' and method 'onClickView'");
    target.mBtn3D_M22 = Utils.castView(view, R.id.od, "field 'mBtn3D_M22'", ImageBorderView.class);
    btn3DM22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The last button lookup. After this point, all 23 button fields on the fragment and in the
    // binding are non-null.
    view = Utils.findRequiredView(source, R.id.oe, "field 'mBtn3D_M23' and method 'onClickView'");
    target.mBtn3D_M23 = Utils.castView(view, R.id.oe, "field 'mBtn3D_M23'", ImageBorderView.class);
    btn3DM23View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The labels are found and type-checked in one call each. They get no listener, so the binding
    // keeps no copy of them, and unbind only has to null the fragment's fields.
    target.mTv3D_M1 = Utils.findRequiredViewAsType(source, R.id.a19, "field 'mTv3D_M1'", TextView.class);
    target.mTv3D_M2 = Utils.findRequiredViewAsType(source, R.id.a1j, "field 'mTv3D_M2'", TextView.class);
    target.mTv3D_M3 = Utils.findRequiredViewAsType(source, R.id.a1o, "field 'mTv3D_M3'", TextView.class);
    target.mTv3D_M4 = Utils.findRequiredViewAsType(source, R.id.a1p, "field 'mTv3D_M4'", TextView.class);
    target.mTv3D_M5 = Utils.findRequiredViewAsType(source, R.id.a1q, "field 'mTv3D_M5'", TextView.class);
    target.mTv3D_M6 = Utils.findRequiredViewAsType(source, R.id.a1r, "field 'mTv3D_M6'", TextView.class);
    target.mTv3D_M7 = Utils.findRequiredViewAsType(source, R.id.a1s, "field 'mTv3D_M7'", TextView.class);
    target.mTv3D_M8 = Utils.findRequiredViewAsType(source, R.id.a1t, "field 'mTv3D_M8'", TextView.class);
    target.mTv3D_M9 = Utils.findRequiredViewAsType(source, R.id.a1u, "field 'mTv3D_M9'", TextView.class);
    target.mTv3D_M10 = Utils.findRequiredViewAsType(source, R.id.a1_, "field 'mTv3D_M10'", TextView.class);
    target.mTv3D_M11 = Utils.findRequiredViewAsType(source, R.id.a1a, "field 'mTv3D_M11'", TextView.class);
    target.mTv3D_M12 = Utils.findRequiredViewAsType(source, R.id.a1b, "field 'mTv3D_M12'", TextView.class);
    target.mTv3D_M13 = Utils.findRequiredViewAsType(source, R.id.a1c, "field 'mTv3D_M13'", TextView.class);
    target.mTv3D_M14 = Utils.findRequiredViewAsType(source, R.id.a1d, "field 'mTv3D_M14'", TextView.class);
    target.mTv3D_M15 = Utils.findRequiredViewAsType(source, R.id.a1e, "field 'mTv3D_M15'", TextView.class);
    target.mTv3D_M16 = Utils.findRequiredViewAsType(source, R.id.a1f, "field 'mTv3D_M16'", TextView.class);
    target.mTv3D_M17 = Utils.findRequiredViewAsType(source, R.id.a1g, "field 'mTv3D_M17'", TextView.class);
    target.mTv3D_M18 = Utils.findRequiredViewAsType(source, R.id.a1h, "field 'mTv3D_M18'", TextView.class);
    target.mTv3D_M19 = Utils.findRequiredViewAsType(source, R.id.a1i, "field 'mTv3D_M19'", TextView.class);
    target.mTv3D_M20 = Utils.findRequiredViewAsType(source, R.id.a1k, "field 'mTv3D_M20'", TextView.class);
    target.mTv3D_M21 = Utils.findRequiredViewAsType(source, R.id.a1l, "field 'mTv3D_M21'", TextView.class);
    target.mTv3D_M22 = Utils.findRequiredViewAsType(source, R.id.a1m, "field 'mTv3D_M22'", TextView.class);
    target.mTv3D_M23 = Utils.findRequiredViewAsType(source, R.id.a1n, "field 'mTv3D_M23'", TextView.class);
    // This view is also required. A layout without this id fails the whole constructor, even
    // though no click handling depends on it.
    target.mNewIcon = Utils.findRequiredViewAsType(source, R.id.s1, "field 'mNewIcon'", AppCompatImageView.class);
    // The scroll container is bound last. Fragment code can use it only after the constructor has
    // returned without an exception.
    target.mScrollList = Utils.findRequiredViewAsType(source, R.id.mj, "field 'mScrollList'", HorizontalScrollView.class);
  }

  /**
   * Undoes the constructor. After this, the fragment holds no references to these views, and none
   * of the buttons holds a listener that points back to the fragment.
   */
  @Override
  public void unbind() {
    // The fragment is read into a local first, because the field is cleared on the next lines but
    // the fragment's own fields still need to be nulled.
    Mirror3DFragment target = this.target;
    // A second call finds target already null and throws. Callers must therefore pair each binding
    // with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked as spent before anything is released, so the check above catches any
    // repeat call.
    this.target = null;

    // Once these fields are null, fragment code that touches a bound view after unbind gets null.
    // Any such access must check the field first or run only while the views are bound.
    target.mBtn3D_M1 = null;
    target.mBtn3D_M2 = null;
    target.mBtn3D_M3 = null;
    target.mBtn3D_M4 = null;
    target.mBtn3D_M5 = null;
    target.mBtn3D_M6 = null;
    target.mBtn3D_M7 = null;
    target.mBtn3D_M8 = null;
    target.mBtn3D_M9 = null;
    target.mBtn3D_M10 = null;
    target.mBtn3D_M11 = null;
    target.mBtn3D_M12 = null;
    target.mBtn3D_M13 = null;
    target.mBtn3D_M14 = null;
    target.mBtn3D_M15 = null;
    target.mBtn3D_M16 = null;
    target.mBtn3D_M17 = null;
    target.mBtn3D_M18 = null;
    target.mBtn3D_M19 = null;
    target.mBtn3D_M20 = null;
    target.mBtn3D_M21 = null;
    target.mBtn3D_M22 = null;
    target.mBtn3D_M23 = null;
    // The label fields are cleared the same way as the buttons. They had no listeners, so no
    // further cleanup is needed for them.
    target.mTv3D_M1 = null;
    target.mTv3D_M2 = null;
    target.mTv3D_M3 = null;
    target.mTv3D_M4 = null;
    target.mTv3D_M5 = null;
    target.mTv3D_M6 = null;
    target.mTv3D_M7 = null;
    target.mTv3D_M8 = null;
    target.mTv3D_M9 = null;
    target.mTv3D_M10 = null;
    target.mTv3D_M11 = null;
    target.mTv3D_M12 = null;
    target.mTv3D_M13 = null;
    target.mTv3D_M14 = null;
    target.mTv3D_M15 = null;
    target.mTv3D_M16 = null;
    target.mTv3D_M17 = null;
    target.mTv3D_M18 = null;
    target.mTv3D_M19 = null;
    target.mTv3D_M20 = null;
    target.mTv3D_M21 = null;
    target.mTv3D_M22 = null;
    target.mTv3D_M23 = null;
    // The last two single views are cleared last. This completes the release of the fragment's
    // references to the layout.
    target.mNewIcon = null;
    target.mScrollList = null;

    // Removing the listener drops the anonymous object and the fragment it captured. A binding
    // whose constructor threw is never handed out, so every button field is non-null whenever
    // unbind can be reached.
    btn3DM1View.setOnClickListener(null);
    // Nulling the binding's copy means the binding itself no longer keeps the button view
    // reachable.
    btn3DM1View = null;
    btn3DM2View.setOnClickListener(null);
    btn3DM2View = null;
    btn3DM3View.setOnClickListener(null);
    btn3DM3View = null;
    btn3DM4View.setOnClickListener(null);
    btn3DM4View = null;
    btn3DM5View.setOnClickListener(null);
    btn3DM5View = null;
    btn3DM6View.setOnClickListener(null);
    btn3DM6View = null;
    btn3DM7View.setOnClickListener(null);
    btn3DM7View = null;
    btn3DM8View.setOnClickListener(null);
    btn3DM8View = null;
    btn3DM9View.setOnClickListener(null);
    btn3DM9View = null;
    btn3DM10View.setOnClickListener(null);
    btn3DM10View = null;
    btn3DM11View.setOnClickListener(null);
    btn3DM11View = null;
    btn3DM12View.setOnClickListener(null);
    btn3DM12View = null;
    btn3DM13View.setOnClickListener(null);
    btn3DM13View = null;
    btn3DM14View.setOnClickListener(null);
    btn3DM14View = null;
    btn3DM15View.setOnClickListener(null);
    btn3DM15View = null;
    btn3DM16View.setOnClickListener(null);
    btn3DM16View = null;
    btn3DM17View.setOnClickListener(null);
    btn3DM17View = null;
    btn3DM18View.setOnClickListener(null);
    btn3DM18View = null;
    btn3DM19View.setOnClickListener(null);
    btn3DM19View = null;
    btn3DM20View.setOnClickListener(null);
    btn3DM20View = null;
    btn3DM21View.setOnClickListener(null);
    btn3DM21View = null;
    btn3DM22View.setOnClickListener(null);
    btn3DM22View = null;
    // The last button is detached in the same way, so after unbind returns the binding holds no
    // views and no fragment.
    btn3DM23View.setOnClickListener(null);
    btn3DM23View = null;
  }
}
