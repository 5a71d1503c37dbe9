/*
 * Shows a small rating prompt with two text buttons and a face icon added after its message text.
 * The first button only closes the dialog. The second closes it, records in preferences that the
 * user has rated, then opens RateDialogFragment. Both buttons share one click listener that
 * branches on the view id.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseDialogFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class RateFeedbackFragment extends BaseDialogFragment {
    /**
     * One listener serves both buttons, so the id checks decide the action; a click from any other
     * view does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.uc) {
                RateFeedbackFragment.this.dismissSafely();
            } else if (view.getId() == R.id.vy) {
                RateFeedbackFragment.this.dismissSafely();
                // Marks the app as rated before the next dialog opens; getActivity() must be
                // non-null, so this works only while the fragment is attached.
                AppPreferences.setRated(RateFeedbackFragment.this.appContext, true);
                ((BaseDialogFragment) Fragment.instantiate(RateFeedbackFragment.this.appContext, RateDialogFragment.class.getName(), null)).showSafely(RateFeedbackFragment.this.getActivity().getSupportFragmentManager());
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.cs;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        TextView textView = (TextView) view.findViewById(R.id.uc);
        TextView textView2 = (TextView) view.findViewById(R.id.vy);
        // Both button labels are made uppercase before listeners are attached.
        ViewUtils.setTextUppercase(textView, this.appContext);
        ViewUtils.setTextUppercase(textView2, this.appContext);
        textView.setOnClickListener(this.clickListener);
        textView2.setOnClickListener(this.clickListener);
        TextView textView3 = (TextView) view.findViewById(R.id.jy);
        Drawable drawable = getResources().getDrawable(R.drawable.us);
        // ImageSpan draws the drawable at its bounds, so the 25dp square set here fixes the icon's
        // size in the text.
        drawable.setBounds(0, 0, DimensionUtils.dpToPx(getContext(), 25.0f), DimensionUtils.dpToPx(getContext(), 25.0f));
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString("face");
        // The span covers all four placeholder characters, and flag 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE, so the word is replaced by the image.
        spannableString.setSpan(imageSpan, 0, 4, 33);
        // A space separates the existing message from the icon.
        textView3.append(" ");
        textView3.append(spannableString);
    }

    @Override
    public String getFragmentTag() {
        // The returned tag spells "FeedBack" with a capital B, unlike the class name.
        return "RateFeedBackFragment";
    }
}
