/*
 * A subscription screen driven by a SubscribeProPresenter. onViewCreated attaches the presenter,
 * logs the entry source and reads a Remote Config flag that decides whether the lifetime option is
 * shown. It then fills each price text with a value from c_2.a, given a product id and a fallback
 * string, and starts the label animations. The presenter can later replace those texts through
 * showPermanentPrice and showYearlyPrice. onClick sends buy taps to presenter.purchaseProduct with
 * a product id and opens or closes the mProDetails panel. setVip closes the screen and may show
 * ProCelebrateFrament once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalralin.collagemaker.activity.adapter.LabelAdapter;
import com.jalralin.collagemaker.activity.widget.ScrollRecyclerView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribeProPresenter;
import com.jalralin.collagemaker.mvp.view.subscribe.SubscribeProView;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import photocollage.photoeditor.photocollageeditos.R;

public class SubscribeProFragment extends PresenterFragment<SubscribeProView, SubscribeProPresenter> implements
        SubscribeProView, View.OnClickListener {
    /**
     * The view fields are package-private so SubscribeProFragment_ViewBinding can assign them.
     * mTvTip doubles as the lifetime buy button (R.id.a3s), and mTvDetails as the details link
     * (R.id.a2h).
     */
    AppCompatImageView mBtnBack;

    ScrollRecyclerView mRecyclerView;

    TextView mTvTip;

    AppCompatImageView mIvLabel1;

    AppCompatImageView mIvLabel2;

    TextView mTvDetails;

    View mProDetails;

    View mTopSpace;

    TextView oneYearPrice;

    /**
     * Set from Remote Config in onViewCreated. It picks the A or B label for each A/B log and
     * decides whether mTvTip is visible.
     */
    private boolean permanentEnabled;
    /**
     * The binding does not set this field. onViewCreated finds it inside the mProDetails panel.
     */
    private TextView yearPriceText;
    /**
     * Read from the "PRO_FROM" argument. It stays null when there are no arguments, and every
     * entry, buy and success log sends it as its label.
     */
    private String fromSource;

    @Override
    public void onStart() {
        super.onStart();
        // Unlike PushSelfAppFragment, this sets the spacer's height to the notch height without a
        // check, so a notch height of 0 collapses the spacer.
        if(mTopSpace!=null) {
            mTopSpace.getLayoutParams().height = AppPreferences.getNotchHeight(appContext);
            mTopSpace.requestLayout();
        }
    }

    @Override
    protected SubscribeProPresenter createPresenter(SubscribeProView subscribeFragment) {
        return new SubscribeProPresenter();
    }

    @Override
    public void showPermanentPrice(String price) {
        // Presenter price callbacks can arrive after the view is detached; isAdded() guards every view
        // access.
        if (isAdded()) {
            mTvTip.setText(getString(R.string.lr, price));
        }
    }

    @Override
    public void showYearlyPrice(String yearlyPrice) {
        if (isAdded()) {
            // The text is the formatted yearly line with the R.string.lv text appended, and that
            // appended keyword becomes the clickable link. Example: if the formatted part has 5
            // chars and lv is "Info", indexOf gives start 5, and end is 5 + 4 = 9.
            String word = getString(R.string.lc, yearlyPrice) + getString(R.string.lv);
            String keyWord = getString(R.string.lv);
            SpannableString ss = new SpannableString(word);
            //set text color
            int start = word.indexOf(keyWord);
            int start2 = word.indexOf(keyWord);
            int end = start2 + keyWord.length();
            // start must be above 0. If the keyword is not found (-1), or occurs at index 0, no
            // span is set and mTvDetails keeps its earlier text. indexOf finds the first match, so
            // a keyword that also occurs in the price line is styled there instead.
            if (start > 0 && end > 0) {
                ss.setSpan(detailsSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvDetails.setText(ss);
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                mTvDetails.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Replaces the detail text set in onViewCreated with the presenter's price, followed
            // by the R.string.pk line.
            yearPriceText.setText(getString(R.string.pj, yearlyPrice)
                    + "        \n\n- " + getString(R.string.pk));

            oneYearPrice.setText(getString(R.string.ls, yearlyPrice));
        }
    }

    /**
     * Back is always consumed. An open details panel is hidden with the R.anim.aq animation, and
     * the screen stays. Otherwise the screen is removed.
     */
    public boolean handleBackPressed() {
        if (ViewUtils.isViewShown(mProDetails)) {
            ViewUtils.setVisibleOrGone(mProDetails, false);
            ViewUtils.startAnimationSafe(mProDetails, AnimationUtils.loadAnimation(getContext(), R.anim.aq));
        } else {
            androidx.core.app.c_2.removeScreenNow((AppCompatActivity) getActivity(), SubscribeProFragment.class);
        }
        return true;
    }

    @Override
    protected String getLogTag() {
        return "SubscribeFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cz;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is created and attached here, before the getActivity() null check, so it exists even
        // if setup stops early.
        presenter = createPresenter(this);
        if (presenter != null) {
            presenter.attachView(this);
        }

        // When the activity is already gone, the presenter stays attached but no views are set up.
        if (getActivity() == null) {
            return;
        }

        // Entry is logged only when arguments exist. Without them, fromSource stays null for the
        // later buy and success logs.
        if (getArguments() != null) {
            fromSource = getArguments().getString("PRO_FROM");
            ViewUtils.logSelectContent(getContext(), "Entry_Pro", fromSource);
            ViewUtils.logUserEvent(appContext, "Pro页面显示：" + fromSource);
        }
        // FirebaseRemoteConfig returns false for a key with no value, which gives the B variant
        // and a hidden tip.
        permanentEnabled = FirebaseRemoteConfig.getInstance().getBoolean("enable_subscribePro_permanent");
        if (permanentEnabled) {
            ViewUtils.logAbTest(appContext, "LifetimeAB_ProPage_A");
        } else {
            ViewUtils.logAbTest(appContext, "LifetimeAB_ProPage_B");
        }
        // mTvTip is filled below even when it is hidden, so it already has a price if it becomes
        // visible.
        ViewUtils.setVisibleOrGone(mTvTip, permanentEnabled);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setAdapter(new LabelAdapter(getActivity()));

        // This is the starting price text. showPermanentPrice overwrites it when the presenter
        // reports a price.
        mTvTip.setText(getString(R.string.lr, androidx.core.app.c_2.a(appContext,
                "photocollage.photoeditor.photocollageeditos.vip.permanent", "$15.9")));

        yearPriceText = mProDetails.findViewById(R.id.a26);
        yearPriceText.setText(getString(R.string.pj, androidx.core.app.c_2.a(appContext,
                "photocollage.photoeditor.photocollageeditos.vip.yearly", "$7.99"))
                + "        \n\n- " + getString(R.string.pk));
        // Posting defers the scroll until after the current layout pass, when the adapter's items
        // can be placed.
        mRecyclerView.post(() -> mRecyclerView.scrollToLast());

        // Each label fades in with R.anim.an and then starts its frame animation. The cast needs
        // the image's drawable to be an AnimationDrawable, or onAnimationEnd throws.
        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.an);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationDrawable anim = (AnimationDrawable) mIvLabel1.getDrawable();
                anim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvLabel1.setAnimation(alphaAnim);

        // 启动图片的动画效果
        mIvLabel1.post(() -> alphaAnim.start());

        // The second label gets its own Animation object, so each listener starts the drawable of
        // its own view.
        Animation alphaAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.an);
        alphaAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationDrawable anim = (AnimationDrawable) mIvLabel2.getDrawable();
                anim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvLabel2.setAnimation(alphaAnim2);

        // 启动图片的动画效果
        mIvLabel2.post(() -> alphaAnim2.start());

        // This builds the same link text as showYearlyPrice but from the c_2.a value. When no span
        // can be placed, the else branch shows just the formatted yearly line.
        String word = getString(R.string.lc, androidx.core.app.c_2.a(appContext,
                "photocollage.photoeditor.photocollageeditos.vip.yearly", "$7.99")) + getString(R.string.lv);
        String keyWord = getString(R.string.lv);
        SpannableString ss = new SpannableString(word);
        //set text color
        int start = word.indexOf(keyWord);
        int start2 = word.indexOf(keyWord);
        int end = start2 + keyWord.length();

        if (start > 0 && end > 0) {
            ss.setSpan(detailsSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDetails.setText(ss);
            mTvDetails.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mTvDetails.setText(getString(R.string.lc, androidx.core.app.c_2.a(appContext,
                    "photocollage.photoeditor.photocollageeditos.vip.yearly", "$7.99")));
        }

        // oneYearPrice starts with the fixed string. showYearlyPrice later sets it from the
        // presenter's price.
        oneYearPrice.setText(getString(R.string.ls, "$7.99"));

    }

    @Override
    public void onClick(View v) {
        // The ids match the bindings: a24 buys yearly, a3s (mTvTip) buys lifetime, e1 is back, a2h
        // (mTvDetails) opens details, and id closes details.
        switch (v.getId()) {
            case R.id.a24:
                if (permanentEnabled) {
                    ViewUtils.logAbTest(appContext, "LifetimeAB_YearClick_A");
                } else {
                    ViewUtils.logAbTest(appContext, "LifetimeAB_YearClick_B");
                }
                ViewUtils.logSelectContent(appContext, "Pro_Status", "Click");
                ViewUtils.logSelectContent(appContext, "Entry_Pro_Buy", fromSource);
                ViewUtils.logUserEvent(appContext, "Pro页面点击购买：" + fromSource);

                // The A/B and entry-source logs are written before the purchase starts, so they
                // count taps, not completed purchases.
                presenter.purchaseProduct(activity, "photocollage.photoeditor.photocollageeditos.vip.yearly");
                break;
            case R.id.a3s:
                presenter.purchaseProduct(activity, "photocollage.photoeditor.photocollageeditos.vip.permanent");
                ViewUtils.logAbTest(appContext, "LifetimeA_LifetimeClick_A");
                break;
            case R.id.e1:
                androidx.core.app.c_2.removeScreenNow(activity, SubscribeProFragment.class);
                break;
            // Tapping anywhere on mTvDetails opens the panel and logs it. The span inside it opens
            // the same panel without a log.
            case R.id.a2h:
                ViewUtils.logSelectContent(appContext, "Click_Pro", "Detail");
                ViewUtils.setVisibleOrGone(mProDetails, true);
                ViewUtils.startAnimationSafe(mProDetails, AnimationUtils.loadAnimation(getContext(), R.anim.as));
                break;
            case R.id.id:
                ViewUtils.logSelectContent(appContext, "Click_Pro", "Detail-Back");
                ViewUtils.setVisibleOrGone(mProDetails, false);
                ViewUtils.startAnimationSafe(mProDetails, AnimationUtils.loadAnimation(getContext(), R.anim.aq));
                break;
            default:
                break;
        }
    }

    @Override
    public void setVip(boolean vip) {
        ViewUtils.logSelectContent(appContext, "Entry_Pro_Success", fromSource);
        ViewUtils.logUserEvent(appContext, "Pro页面购买成功："+ fromSource);
        androidx.core.app.c_2.removeScreenNow(activity, SubscribeProFragment.class);
        if (AppPreferences.isEnableShowProCelebrate(appContext)) {
            AppPreferences.setEnableShowProCelebrate(appContext, false);
            androidx.core.app.c_2.showScreen(activity, ProCelebrateFrament.class,
                    null, R.id.lf, true, true);
        }
    }

    /**
     * A field initializer runs at construction, so the span already exists when onViewCreated and
     * showYearlyPrice attach it, even though it is declared last.
     */
    private ClickableSpan detailsSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                ((TextView) view).setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
            }

            ViewUtils.setVisibleOrGone(mProDetails, true);
            ViewUtils.startAnimationSafe(mProDetails, AnimationUtils.loadAnimation(getContext(), R.anim.as));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true); //设置超链接下划线
        }
    };
}
