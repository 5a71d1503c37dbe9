/*
 * A confirmation screen for discarding edits, hosted by ImageEditActivity or ImageFreeActivity. It
 * shows the host's mask view in onStart and hides it in onPause. Confirming either closes the
 * screen and posts a DefaultArgs event on the event bus, when the arguments flag it as opened from
 * a fragment, or hands the discard to DiscardDialogHelper for the host's activity type. The two
 * cancel ids only close the screen.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.c_2;

import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageFreeActivity;
import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.args.DefaultArgs;
import com.jalralin.collagemaker.util.DiscardDialogHelper;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class ConfirmDiscardFragment extends ImageEditBaseFragment {
    /**
     * Read once in onViewCreated; stays false when the fragment has no arguments.
     */
    private boolean discardFromFragment;
    TextView mBtnCancel;
    TextView mBtnConfirm;

    @Override
    public void onPause() {
        super.onPause();
        // Any other host activity type gets no mask change.
        if (activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).hideMaskView();
        } else if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).hideMaskView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).showMaskView();
        } else if (activity instanceof ImageFreeActivity) {
            ((ImageFreeActivity) activity).showMaskView();
        }
    }

    @Override
    protected String getLogTag() {
        return "ConfirmDiscardFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bx;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // getBoolean yields false when the key is missing, so the helper path is the default.
            discardFromFragment = getArguments().getBoolean("DISCARD_DIALOG_FROM_FRAGMENT");
        }
        ViewUtils.toTitleCase(mBtnConfirm.getText().toString());
        ViewUtils.capitalizeFirstLetter(mBtnCancel, appContext);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids remove this screen without discarding anything.
            case R.id.e9:
            case R.id.hn:
                c_2.removeScreen(activity, ConfirmDiscardFragment.class);
                break;
            case R.id.ee:
                if(discardFromFragment) {
                    // Opened from a fragment: close the dialog and let the listeners handle the discard
                    c_2.removeScreen(activity, ConfirmDiscardFragment.class);
                    EventBusManager.getInstance().post(new DefaultArgs());
                } else {
                    DiscardDialogHelper discardDialogHelper = new DiscardDialogHelper(activity);
                    // ImageFreeActivity gets its own discard routine; every other host,
                    // ImageEditActivity included, falls through to discardEdit.
                    if(getActivity() instanceof ImageFreeActivity) {
                        discardDialogHelper.discardFreeEdit((ImageFreeActivity) getActivity(), true);
                    } else {
                        discardDialogHelper.discardEdit(activity, true);
                    }
                }
                break;
        }
    }
}
