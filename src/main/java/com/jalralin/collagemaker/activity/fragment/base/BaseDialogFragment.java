/*
 * Gives dialog fragments a base where each subclass supplies a layout id and a tag. The view is
 * inflated from that layout and bound with ButterKnife, and the binding is released when the view
 * is destroyed. The dialog window is created without a title, sized to wrap its content and given
 * a transparent background. showSafely and dismissSafely wrap show and dismiss so that failures
 * are only printed.
 */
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

public abstract class BaseDialogFragment extends DialogFragment {
    protected AppCompatActivity activity;
    /**
     * Read from the application's static accessor when the fragment is constructed.
     */
    protected Context appContext = CollageMakerApplication.getAppContext();
    protected Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setStyle(2, android.R.style.Theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -2 is WRAP_CONTENT for both width and height, applied only when a dialog exists.
            dialog.getWindow().setLayout(-2, -2);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity; any other Activity makes this cast throw
        // ClassCastException.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
    }

    /**
     * Any exception from show is printed and swallowed, so the caller gets no sign that the dialog
     * did not appear; the tag comes from getFragmentTag.
     */
    public void showSafely(FragmentManager fragmentManager) {
        try {
            show(fragmentManager, getFragmentTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, requested here as the dialog is built, before its
        // content is set.
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        // The unbinder is kept so onDestroyView can release these view bindings.
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    public abstract String getFragmentTag();
}
