/*
 * Shows a two-button rating dialog and updates rating counters in AppPreferences. The rate button
 * and a dismissal with no button pressed both run the same rule: when the rate count is 1 and the
 * saved count is at least 3, the saved count is set to -2; when the rate count is 2, the app is
 * marked as rated. The other button opens the app's store page and marks the app as rated.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.fragment.base.BaseDialogFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;
import com.jalralin.collagemaker.util.ToastUtils;

public class RateDialogFragment2 extends BaseDialogFragment {

    /**
     * Holds the dialog's layout; its tag is 0 after the rate button, 1 after the other button, and
     * null if neither was pressed.
     */
    private View rootView;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Integer tag = (Integer) rootView.getTag();
        // Only a dismissal after the other button skips the counters; a null tag, from closing
        // without a button, runs them.
        if(tag!=null && tag!=0) return;

        int rateCount = AppPreferences.getRateCount(appContext);
        if(rateCount==1){
            int savedCount = AppPreferences.getSavedCount(appContext);
            if(savedCount>=3){
                // For example, a saved count of 3 or more is replaced by -2.
                AppPreferences.setSavedCount(appContext, -2);
            }
        }
        else if(rateCount==2){
            AppPreferences.setRated(appContext, true);
        }
    }

    @Override
    public String getFragmentTag() {
        return "Give5RateFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        TextView rate = rootView.findViewById(R.id.uc);
        TextView makeBetter = rootView.findViewById(R.id.lr);
        ViewUtils.setTextUppercase(rate, appContext);
        ViewUtils.setTextUppercase(makeBetter, appContext);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();

                rootView.setTag(0);

                int rateCount = AppPreferences.getRateCount(appContext);
                if(rateCount==1){
                    int savedCount = AppPreferences.getSavedCount(appContext);
                    if(savedCount>=3){
                        AppPreferences.setSavedCount(appContext, -2);
                    }
                }
                else if(rateCount==2){
                    AppPreferences.setRated(appContext, true);
                }

            }
        });

        makeBetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();

                rootView.setTag(1);

                // Opens the store page for this app's own package name.
                ToastUtils.openMarket(appContext, getActivity().getPackageName());

                AppPreferences.setRated(appContext, true);
            }
        });

    }
}
