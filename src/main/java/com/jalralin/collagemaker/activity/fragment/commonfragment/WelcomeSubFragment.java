/*
 * Shows the subscription offer screen. onViewCreated fills the price texts from product ids and
 * default price strings. It reads a remote-config flag that decides whether the lifetime line is
 * shown and which A/B label is logged, and it builds a details line whose trailing link opens a
 * hidden details panel. The presenter can push real prices later through showPermanentPrice and
 * showYearlyPrice, and it reports a purchase through setVip, which closes the screen. Clicks buy
 * the lifetime or yearly product, close the screen or hide the panel; back hides an open panel
 * first, then closes.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.c_2;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribeProPresenter;
import com.jalralin.collagemaker.mvp.view.subscribe.SubscribeProView;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import photocollage.photoeditor.photocollageeditos.R;

public class WelcomeSubFragment extends PresenterFragment<SubscribeProView, SubscribeProPresenter> implements SubscribeProView, View.OnClickListener {

    /**
     * These four fields are set by WelcomeSubFragment_ViewBinding and nulled by its unbind.
     */
    TextView mTvTip;
    TextView mTvDetails;
    View mProDetails;
    TextView oneYearPrice;

    private TextView tvProDesc;
    /**
     * Holds the remote-config flag from onViewCreated, so clicks log the same A/B variant the page
     * was shown with.
     */
    private boolean subscribePermanent;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the saved count reaches 4, the stored EnableShowWelcomeSub flag is turned off;
        // below that it is left as it is.
        if (AppPreferences.getSavedCount(appContext) >= 4) {
            LayoutInflaterUtils.putBoolean(appContext, "EnableShowWelcomeSub", false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mProDetails != null) {
            // Runs on every start, so the panel's top padding follows the current notch height;
            // the null check covers a start before binding.
            mProDetails.setPadding(0, AppPreferences.getNotchHeight(appContext), 0, 0);
            mProDetails.requestLayout();
        }
    }

    private ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Clears the tap highlight so the link does not flash a colored box.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
            }
            ViewUtils.setVisibleOrGone(mProDetails, true);
            ViewUtils.startAnimationSafe(mProDetails, AnimationUtils.loadAnimation(getContext(), R.anim.as));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }
    };

    @Override
    public void showPermanentPrice(String price) {
        // Price callbacks can arrive after the fragment is removed, when getString would throw.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mTvTip.setText(getString(R.string.lr, price));
    }

    @Override
    public void showYearlyPrice(String price) {
        if (!isAdded()) {
            return;
        }
        String text1 = getString(R.string.lc, price);
        String text2 = getString(R.string.lv);
        String text = text1 + text2;
        String linkText = getString(R.string.lv);
        SpannableString s = new SpannableString(text);
        // start is the first match of the link text. With a 20-char text1 and a 7-char link, start
        // is 20 and end is 27, unless the link text also occurs inside text1. A start of 0 (empty
        // text1) or -1 (no match) skips the link and leaves mTvDetails unchanged.
        int start = text.indexOf(linkText);
        int end = text.indexOf(linkText) + linkText.length();
        if (start > 0 && end > 0) {
            // The clickable span opens the panel, and LinkMovementMethod is what lets the TextView
            // deliver taps to it.
            s.setSpan(linkSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvDetails.setText(s);
            mTvDetails.setMovementMethod(LinkMovementMethod.getInstance());
        }

        tvProDesc.setText(getString(R.string.pj, price) + "        \n\n- " +
                getString(R.string.pk));

        oneYearPrice.setText(getString(R.string.ls, price));
    }

    /**
     * Always returns true, so the caller treats back as handled whether the panel was hidden or
     * the screen closed.
     */
    public boolean handleBack() {
        if (ViewUtils.isViewShown(mProDetails)) {
            ViewUtils.setVisibleOrGone(mProDetails, false);
            ViewUtils.startAnimationSafe(mProDetails, AnimationUtils.loadAnimation(getContext(), R.anim.aq));
        } else {
            c_2.removeScreenNow(activity, WelcomeSubFragment.class);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e1:
                c_2.removeScreen(activity, WelcomeSubFragment.class);
                break;
            // The tip text view doubles as the lifetime purchase button.
            case R.id.a3s:
                ViewUtils.logAbTest(appContext, "LifetimeA_LifetimeClick_A");
                presenter.purchaseProduct(activity, "photocollage.photoeditor.photocollageeditos.vip.permanent");
                break;
            case R.id.a24:
                // Same variant labels as the page-view log in onViewCreated, so clicks can be
                // matched to the shown variant.
                if (subscribePermanent) {
                    ViewUtils.logAbTest(appContext, "LifetimeAB_YearClick_A");
                } else {
                    ViewUtils.logAbTest(appContext, "LifetimeAB_YearClick_B");
                }
                ViewUtils.logSelectContent(appContext, "Pro_Status", "Click");
                ViewUtils.logSelectContent(getContext(), "Pro_Welcome", "Click");
                ViewUtils.logSelectContent(getContext(), "Entry_Pro_Buy", "ResultGuide");
                presenter.purchaseProduct(activity, "photocollage.photoeditor.photocollageeditos.vip.yearly");
                break;
            case R.id.id:
                ViewUtils.setVisibleOrGone(mProDetails, false);
                ViewUtils.startAnimationSafe(mProDetails, AnimationUtils.loadAnimation(getContext(), R.anim.aq));
                break;
            default:
                break;
        }
    }

    /**
     * Works the same for either value of vip. It logs success and closes this screen, and it shows
     * the celebration screen at most once because it clears that preference first.
     */
    @Override
    public void setVip(boolean vip) {
        ViewUtils.logSelectContent(appContext,"Entry_Pro_Success","ResultGuide");
        c_2.removeScreenNow(activity, WelcomeSubFragment.class);
        if (AppPreferences.isEnableShowProCelebrate(appContext)) {
            AppPreferences.setEnableShowProCelebrate(appContext, false);
            c_2.showScreen(activity, ProCelebrateFrament.class, null, R.id.lf, true, true);
        }
    }

    @Override
    protected String getLogTag() {
        return "WelcomeSubFragment";
    }

    @Override
    protected SubscribeProPresenter createPresenter(SubscribeProView view) {
        return new SubscribeProPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dc;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.logSelectContent(appContext, "Entry_Pro", "ResultGuide");
        if (null == view) {
            c_2.removeScreenNow((AppCompatActivity) getActivity(), WelcomeSubFragment.class);
        } else {
            ViewUtils.logSelectContent(getContext(), "Pro_Welcome", "Show");
        }

        subscribePermanent = FirebaseRemoteConfig.getInstance().getBoolean("enable_subscribePro_permanent");
        if (subscribePermanent) {
            ViewUtils.logAbTest(appContext, "LifetimeAB_ProPage_A");
        } else {
            ViewUtils.logAbTest(appContext, "LifetimeAB_ProPage_B");
        }
        // The lifetime line is visible only when the remote flag is on, though its text is set in
        // both cases.
        ViewUtils.setVisibleOrGone(mTvTip, subscribePermanent);
        mTvTip.setText(getString(R.string.lr, c_2.a(appContext, "photocollage.photoeditor.photocollageeditos.vip.permanent", "$15.9")));

        // The description lives inside the details panel, so it is looked up from mProDetails
        // instead of being bound.
        tvProDesc = (TextView) mProDetails.findViewById(R.id.a26);

        tvProDesc.setText(getString(R.string.pj, c_2.a(appContext, "photocollage.photoeditor.photocollageeditos.vip.yearly", "$7.99")) + "        \n\n- " +
                getString(R.string.pk));

        String text1 = getString(R.string.lc, c_2.a(appContext, "photocollage.photoeditor.photocollageeditos.vip.yearly", "$7.99"));
        String text2 = getString(R.string.lv);
        String text = text1 + text2;

        String linkText = getString(R.string.lv);

        SpannableString s = new SpannableString(text);
        int start = text.indexOf(linkText);
        int end = text.indexOf(linkText) + linkText.length();

        if (start > 0 && end > 0) {
            s.setSpan(linkSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTvDetails.setText(s);
            mTvDetails.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Without a usable link position, the line shows only the price sentence.
            mTvDetails.setText(getString(R.string.lc, c_2.a(appContext, "photocollage.photoeditor.photocollageeditos.vip.yearly", "$7.99")));
        }

        // Starts with a fixed price; showYearlyPrice later replaces it with the price it is given.
        oneYearPrice.setText(getString(R.string.ls, "$7.99"));
    }
}
