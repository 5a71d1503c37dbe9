/*
 * Binds a close control in the inflated view of a ProCelebrateFrament: a click on R.id.fc passes
 * the fragment's activity and its class to removeScreenNow. The click goes through a
 * DebouncingOnClickListener, so rapid repeat taps are dropped. unbind removes that listener again.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import photocollage.photoeditor.photocollageeditos.R;

public class ProCelebrateFrament_ViewBinding implements Unbinder {
    private ProCelebrateFrament fragment;
    private View closeButton;

    public ProCelebrateFrament_ViewBinding(final ProCelebrateFrament fragment, View view) {
        this.fragment = fragment;
        View view2 = Utils.findRequiredView(view, R.id.fc, "method 'onClick'");
        closeButton = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                androidx.core.app.c_2.removeScreenNow(fragment.activity, ProCelebrateFrament.class);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind works once. The first call clears the fragment and the listener. A second call
        // finds fragment null and throws.
        if (fragment != null) {
            fragment = null;
            closeButton.setOnClickListener(null);
            closeButton = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
