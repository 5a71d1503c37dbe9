package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.b_2;
import androidx.fragment.app.g_2;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class BaseDialogFragment extends b_2 {
    protected AppCompatActivity activity;
    protected Context appContext = CollageMakerApplication.getAppContext();
    protected Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public void G0() {
        super.G0();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    @Override
    public void Q0() {
        super.Q0();
        // A zero color is fully transparent, so only the inflated layout is visible and no default
        // dialog background shows.
        j1().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        d(2, android.R.style.Theme);
    }

    @Override
    public void R0() {
        super.R0();
        Dialog dialog = j1();
        if (dialog != null) {
            // Both -2 values are WRAP_CONTENT, so the window sizes to its content. The null check
            // covers a fragment with no dialog.
            dialog.getWindow().setLayout(-2, -2);
        }
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void a(View view, Bundle bundle) {
    }

    /**
     * Any exception from showing is printed and not rethrown, so callers never see a failure. The
     * same holds for dismissSafely.
     */
    public void showSafely(g_2 fragmentManager) {
        try {
            a(fragmentManager, getFragmentTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSafely() {
        try {
            i1();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog m(Bundle bundle) {
        Dialog dialog = super.m(bundle);
        // Feature 1 removes the title bar. It is requested when the dialog is created, before any
        // content is set.
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        // The unbinder is kept so G0 can release these view bindings.
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    public abstract String getFragmentTag();
}
