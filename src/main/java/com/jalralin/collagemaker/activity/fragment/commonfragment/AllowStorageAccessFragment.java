/*
 * A dialog with an OK view and a close image that reports the user's choice to an optional
 * AllowStorageAccessListener. OK logs a click, calls onConfirm, then drops the listener before
 * dismissing; close only dismisses. onDismiss runs after either button and calls the listener's
 * onDismiss if one is still set, then logs a dismiss event. The listener must be set with
 * setListener before the user taps for any callback to arrive.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.collagemaker.activity.fragment.base.BaseDialogFragment;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class AllowStorageAccessFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Both button fields are assigned by AllowStorageAccessFragment_ViewBinding; onViewCreated
     * dereferences them, so they must be bound by then.
     */
    View mBtnOK;
    AppCompatImageView mBtnClose;
    private AllowStorageAccessListener listener;


    public void setListener(AllowStorageAccessListener listener) {
        this.listener = listener;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.am;
    }


    @Override
    public void onClick(View v) {
        if (v == mBtnOK) {
            ViewUtils.logSelectContent(appContext, "Click_AccessFragment", "OK");
            if (listener != null) {
                listener.onConfirm();
            }
            // Confirmed: the dismissal below cancels nothing, so the listener hears no onDismiss.
            listener = null;
        }
        // Reached for both buttons, so either tap closes the dialog.
        dismissSafely();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reached on every dismissal; after OK the listener is gone, so only a close or an outside
        // tap reports onDismiss.
        if (listener != null) {
            listener.onDismiss();
        }
        ViewUtils.logSelectContent(appContext, "Click_AccessFragment", "Dismiss");
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        mBtnOK.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
    }

    public interface AllowStorageAccessListener {
        void onConfirm();

        void onDismiss();
    }


}
