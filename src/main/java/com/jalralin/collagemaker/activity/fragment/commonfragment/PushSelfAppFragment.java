/*
 * A fragment that shows a full-screen card for one of two apps and opens the app's store page when
 * the submit button is tapped. onCreate reads the chosen package name from the arguments.
 * onViewCreated then fills the image, icon, text and button to match that package and sets up the
 * click. Any package other than the story-maker one, including a null one, gets the neon variant.
 * onStart moves the top spacer down by the notch height, so content clears a display cutout.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.fragment.base.ImageEditBaseFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ToastUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

public class PushSelfAppFragment extends ImageEditBaseFragment {
    /**
     * These view fields are package-private so that PushSelfAppFragment_ViewBinding, in the same
     * package, can assign and null them. They must already be bound when onViewCreated runs past
     * super.
     */
    TextView mBtnSubmit;
    ImageView mImgRecommend;
    ImageView mAppIcon;
    TextView mAppDesc;
    View mTopSpace;

    // package of the promoted app, passed in the arguments under "fragmentKey"
    private String targetPackage;

    @Override
    protected String getLogTag() {
        return "PushSelfAppFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ck;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty parts of this screen do not reach
        // views underneath it.
        view.setClickable(true);
        mImgRecommend = view.findViewById(R.id.n3);
        // equalsIgnoreCase returns false for a null argument. With no arguments, or no
        // "fragmentKey" entry, targetPackage stays null and the else branch shows the neon card.
        if ("instagramstory.instastory.storymaker".equalsIgnoreCase(targetPackage)) {
            mImgRecommend.setImageResource(R.drawable.a3m);
            mAppIcon.setImageResource(R.drawable.a2c);
            mAppDesc.setText(R.string.d3);
            mAppDesc.setTextColor(Color.BLACK);
            mBtnSubmit.setText(R.string.qt);
            mBtnSubmit.setBackgroundResource(R.drawable.d0);
        } else {
            mImgRecommend.setImageResource(R.drawable.a3n);
            mAppIcon.setImageResource(R.drawable.a2g);
            mAppDesc.setText(R.string.k4);
            mAppDesc.setTextColor(Color.WHITE);
            mBtnSubmit.setText(R.string.qd);
            mBtnSubmit.setBackgroundResource(R.drawable.cz);
        }
        mBtnSubmit.setOnClickListener(v -> {
            // A tap that arrives after the fragment has detached does nothing, because openMarket
            // needs an activity.
            if (getActivity() != null) {
                if ("instagramstory.instastory.storymaker".equalsIgnoreCase(targetPackage)) {
                    ToastUtils.openMarket(getActivity(), "instagramstory.instastory.storymaker");
                    ViewUtils.logSelectContent(getContext(), "inStory", "inStory_Edit_DownloadClick");
                } else {
                    ToastUtils.openMarket(getActivity(), "com.example.neonphotoeditor");
                    ViewUtils.logSelectContent(getContext(), "inStory", "Neon_Edit_DownloadClick");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so the margin is set again each time. With a notch height of
        // 0 the layout keeps its own margin.
        if (AppPreferences.getNotchHeight(appContext) > 0) {
            if (mTopSpace != null) {
                // The cast requires the spacer's parent to give it margin layout params. Otherwise
                // it throws ClassCastException.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTopSpace
                        .getLayoutParams();
                layoutParams.topMargin = AppPreferences.getNotchHeight(appContext);
                mTopSpace.requestLayout();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onViewCreated, which reads targetPackage both when choosing the
        // variant and when a tap is handled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            targetPackage = bundle.getString("fragmentKey");
        }
    }
}
