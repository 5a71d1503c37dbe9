/*
 * Static helpers shared by the app's screens, covering three jobs: sizing views and preview areas
 * from the display metrics, applying fonts, text case, colours and selection state to views, and
 * reporting analytics events to Firebase. The sizing helpers build on one another: getScreenRect
 * gives the usable screen, getDisplaySize, getEditorDisplayRect and getTattooDisplayRect take
 * fixed chrome heights off it, and computeAspectRect fits a target ratio inside the result. Most
 * view helpers return without effect on null arguments. The user-flow logger keeps its progress in
 * preferences, so it reports a step only when the stored state is behind it.
 */
package com.jalralin.collagemaker.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.rate.RateManager;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FontUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.AnalyticsEvent;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.NavigationAction;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.app.base.util.LayoutInflaterUtils;

import java.lang.reflect.Field;

import photocollage.photoeditor.photocollageeditos.R;

public class ViewUtils {
    /**
     * The same activity is both the host for RateManager, created with both flags off, and the
     * context of the RatingPromptListener that receives the outcome.
     */
    public static void showRatingPrompt(BaseActivity activity) {
        new RateManager(activity, false, false).show(activity, new RatingPromptListener(activity));
    }

    // Narrows the items of the group when the visible ones do not fit into the screen width
    public static void adjustItemWidths(Context context, ViewGroup parent) {
        if (parent == null || context == null) {
            return;
        }
        // If the first child is itself a group, its children are the cells that get resized;
        // otherwise the parent's own children are.
        ViewGroup mainGroup = parent;
        if (parent.getChildAt(0) instanceof ViewGroup) {
            mainGroup = (ViewGroup) parent.getChildAt(0);
        }
        int windowWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        int count = mainGroup.getChildCount();
        int cell0 = 0;
        for (int i = 0; i < count; i++) {
            if (isViewShown(mainGroup.getChildAt(i))) {
                cell0++;
            }
        }
        // Each visible cell needs 62 dp plus 24 dp of total margin, and widths are left alone when
        // that fits. Only shown children are counted here, but the loop below gives every child
        // the new width.
        if (windowWidth >= DimensionUtils.dpToPx(context, (float) (cell0 * 62 + 24))) {
            return;
        }
        // Worked example assuming 1 dp = 2 px on a 720 px screen with six visible cells: 6*62+24 =
        // 396 dp = 792 px does not fit, leftCount = (720-48)/124 ≈ 5.42, v = (int)(5.12) = 5, and
        // cellWidth = 672/5.5 ≈ 122 px, so five and a half cells fill the width.
        double leftCount = (windowWidth - DimensionUtils.dpToPx(context, 24.0f)) * 1.0f / DimensionUtils.dpToPx(context, 62.0f);
        double d = windowWidth - DimensionUtils.dpToPx(context, 24.0f);
        int v = (int) (leftCount - 0.3d);
        int cellWidth = (int) (d / (v + 0.5d));
        for (int ch = 0; ch < count; ch++) {
            View childView = mainGroup.getChildAt(ch);
            ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
            layoutParams.width = cellWidth;
            childView.setLayoutParams(layoutParams);
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources r = context.getResources();
        // fallback height in dp
        int id = Build.VERSION.SDK_INT >= 23 ? 24 : 25;
        try {
            // Looks up the platform's own status bar dimension by name. An id of 0 means it was
            // not found, and the 24 or 25 dp fallback is converted instead.
            int statusBarHeightId = r.getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                return r.getDimensionPixelSize(statusBarHeightId);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return DimensionUtils.dpToPx(context, (float) id);
    }

    /**
     * On phones the rect is always portrait-shaped, whatever the current rotation: width is the
     * shorter display side and height the longer one. Tablets keep the actual orientation. With
     * isFull false, the status bar height is taken off the height.
     */
    public static Rect getScreenRect(Context context, boolean isFull) {
        int displayWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        int displayHeight = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).heightPixels;
        Logger.log("UIUtils", "[displayWidth, displayHeight]=[" + displayWidth + ", " + displayHeight + "]");
        int aspectWidth = Math.min(displayWidth, displayHeight);
        int aspectHeight = Math.max(displayWidth, displayHeight) - (isFull ? 0 : ViewUtils.getStatusBarHeight(context));
        if (DimensionUtils.isTablet(context)) {
            aspectWidth = displayWidth;
            aspectHeight = displayHeight - (isFull ? 0 : ViewUtils.getStatusBarHeight(context));
        }
        Logger.log("UIUtils", "[aspectWidth, aspectHeight]=[" + aspectWidth + ", " + aspectHeight + "]");
        return new Rect(0, 0, aspectWidth, aspectHeight);
    }

    /**
     * Fixed at 60 dp; getDisplaySize and getEditorDisplayRect also subtract it from the screen
     * height.
     */
    public static int getTabHeight(Context context) {
        return DimensionUtils.dpToPx(context, 60.0f);
    }

    /**
     * Each call starts its own thread. bkImage may be null, but glImage and a non-empty path are
     * required or nothing happens.
     */
    public static void loadImageAsync(Activity activity, ImageView bkImage, ImageView glImage, String path, int width, int height) {
        if (activity == null || TextUtils.isEmpty(path) || glImage == null) {
            return;
        }
        Runnable runnable = new LoadImageRunnable(path, width, height, activity, glImage, bkImage);
        new Thread(runnable).start();
    }

    public static Rect getDisplaySize(Context context, boolean isSingleMode) {
        Rect outSize = getScreenRect(context, true);
        int baseH;
        // Single mode removes the tab height, the bottom spacing and another 70 dp from the full
        // screen height; the other mode removes a flat 124.5 dp. The width stays the full screen
        // width in both cases.
        if (isSingleMode) {
            baseH = (((outSize.height() - getTabHeight(context)) - getBottomSpacing(context)) - DimensionUtils.dpToPx(context, 70.0f));
            Logger.log("UIUtils", new StringBuilder().append("单图预览区域高度（主编辑界面高度）=").append(baseH).toString());
        } else {
            baseH = outSize.height() - DimensionUtils.dpToPx(context, 124.5f);
            Logger.log("UIUtils", new StringBuilder().append("多图预览区域高度（拼图Layout界面高度）=").append(baseH).toString());
        }
        Logger.log("UIUtils", "displaySize-[width, height]=[" + outSize.width() + ", " + baseH + "]");
        return new Rect(0, 0, outSize.width(), baseH);
    }

    /**
     * Reserves the larger of the dimension resource, read in pixels, and the stored banner height.
     */
    public static int getBottomSpacing(Context context) {
        return Math.max((int) context.getResources().getDimension(R.dimen.bh), AppPreferences.getBannerHeight(context));
    }

    /**
     * Gives the same height as getDisplaySize in single mode, without its extra log line.
     */
    public static Rect getEditorDisplayRect(Context context) {
        Rect outSize = getScreenRect(context, true);
        int baseH = (((outSize.height() - getTabHeight(context)) - getBottomSpacing(context)) - DimensionUtils.dpToPx(context, 70.0f));
        Logger.log("UIUtils", "displaySize-[width, height]=[" + outSize.width() + ", " + baseH + "]");
        return new Rect(0, 0, outSize.width(), baseH);
    }
    public static Rect getTattooDisplayRect(Context context) {
        Rect outSize = getScreenRect(context, true);
        // Leaves out a fixed 252.5 dp from the full screen height.
        int baseH = (outSize.height() - DimensionUtils.dpToPx(context,252.5f));
        Logger.log("UIUtils", "getTattooDisplayRect-[width, height]=[" + outSize.width() + ", " + baseH + "]");
        return new Rect(0, 0, outSize.width(), baseH);
    }
    /**
     * Works on a copy, so the caller's rect is not changed. The inset is taken off only when the
     * fitted rect already uses the full height, meaning the target is at most as wide as the base.
     * A wider target already leaves spare height and is returned as is.
     */
    public static Rect computeAspectRectWithBottomInset(Rect baseSize, float dstRatio, int bottomInset) {
        Rect baseRect = new Rect(baseSize);
        Rect displayRect = computeAspectRect(baseRect, dstRatio);
        if (displayRect.height() >= baseRect.height()) {
            baseRect.bottom -= bottomInset;
            displayRect = computeAspectRect(baseRect, dstRatio);
        }
        return displayRect;
    }

    public static Rect computeAspectRect(Rect baseSize, float dstRatio) {
        Logger.log("UIUtils", "baseSize=" + baseSize + ", dst ratio=" + dstRatio);
        Rect displayRect = new Rect();
        float baseRatio = (1.0f * ((float) baseSize.width())) / ((float) baseSize.height());
        int drawWidth = baseSize.width();
        int drawHeight = baseSize.height();
        // Keeps the full width when the target is wider than the base, otherwise the full height,
        // and derives the other side from the ratio. Example with a 1000x800 base (ratio 1.25):
        // ratio 2.0 gives 1000x500, and ratio 1.0 gives 800x800. The result starts at 0,0 rather
        // than being centred in the base.
        if (dstRatio > baseRatio) {
            drawHeight = (int) (((float) baseSize.width()) / dstRatio);
        } else {
            drawWidth = (int) (((float) baseSize.height()) * dstRatio);
        }
        displayRect.set(0, 0, drawWidth, drawHeight);
        Logger.log("UIUtils", "really " + "displaySize-[width, height]=[" + displayRect.width() + ", " + displayRect.height() + "]" + "current ratio=" + (((float) drawWidth) / ((float) drawHeight)));
        return displayRect;
    }

    public static void setRippleColor(RippleImageView view, int resId) {
        if (view != null) {
            view.setForegroundResource(resId);
        }
    }

    public static void setRobotoMediumFont(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        Typeface tf = getRobotoMediumTypeface(context);
        // FontUtils loads the font asset by file name; a null return is treated as a missing font,
        // and the view's typeface is left alone.
        if (tf == null) {
            return;
        }
        textView.setTypeface(tf);
    }

    public static Typeface getRobotoMediumTypeface(Context context) {
        return FontUtils.getTypeface(context, "Roboto-Medium.ttf");
    }

    public static void setRobotoRegularFont(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        Typeface tf = FontUtils.getTypeface(context, "Roboto-Regular.ttf");
        if (tf == null) {
            return;
        }
        textView.setTypeface(tf);
    }

    public static void setAvenirBlackFont(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        Typeface tf = FontUtils.getTypeface(context, "AvenirLTStd-Black.otf");
        if (tf == null) {
            return;
        }
        textView.setTypeface(tf);
    }

    public static void setAvenirHeavyFont(Context context, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        Typeface tf = getAvenirHeavyTypeface(context);
        if (tf == null) {
            return;
        }
        textView.setTypeface(tf);
    }

    public static Typeface getAvenirHeavyTypeface(Context context) {
        return FontUtils.getTypeface(context, "Avenir Heavy.otf");
    }

    public static void setTextIfNotEmpty(TextView textView, String string) {
        // Null or empty text keeps the view's current text rather than clearing it.
        if (textView != null && !TextUtils.isEmpty(string)) {
            textView.setText(string);
        }
    }

    public static void setSelectedChild(ViewGroup group, View view) {
        if (group == null) {
            return;
        }
        // indexOfChild returns -1 for null or for a view outside the group, which deselects every
        // child.
        int seIndex = group.indexOfChild(view);
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            group.getChildAt(i).setSelected(i == seIndex);
        }
    }

    public static void setImageColorFilterForSelected(ViewGroup group, View view, int selectedColor, int unselectedColor) {
        if (group == null) {
            return;
        }
        int seIndex = group.indexOfChild(view);
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            boolean isSelected = i == seIndex;
            // Only ImageView children are tinted. Other children are skipped but still count in
            // the index match.
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(isSelected ? selectedColor : unselectedColor);
            }
        }
    }

    public static boolean isViewShown(View view) {
        return view != null && view.isShown();
    }

    /**
     * Alpha is dropped: for example, 0x80FF8000 gives "#ff8000".
     */
    public static String toHexColor(int color) {
        return "#" + toHexByte(Color.red(color)) + toHexByte(Color.green(color)) + toHexByte(Color.blue(color));
    }

    public static String toHexByte(int v) {
        // Masks to the low byte and pads to two lowercase hex digits, so 10 becomes "0a" and 300
        // becomes "2c".
        return String.format("%02x", new Object[]{Integer.valueOf(v & 255)});
    }

    public static void setBottomMargin(Context context, View view, float dpValue) {
        if (view != null) {
            if (context == null) {
                return;
            }
            try {
                // The cast fails for views whose layout params have no margins, and null params
                // fail on the assignment. Both cases are caught and logged before the view is
                // changed.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.bottomMargin = DimensionUtils.dpToPx(context, dpValue);
                view.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void removeFromParent(View v) {
        if (v != null && v.getParent() != null && (v.getParent() instanceof ViewGroup)) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public static void setHeightDp(Context context, View view, float dpValue) {
        if (view != null) {
            if (context == null) {
                return;
            }
            android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Views without layout params yet are skipped.
            if (lp == null) {
                return;
            }
            lp.height = DimensionUtils.dpToPx(context, dpValue);
            view.setLayoutParams(lp);
        }
    }

    public static View findViewByIdSafe(View parent, int id) {
        return parent != null ? parent.findViewById(id) : null;
    }

    public static void setVisibilityIfChanged(View view, int visibility) {
        // Equal visibility skips the setVisibility call entirely.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void startAnimationSafe(View view, Animation anim) {
        if (view != null && anim != null) {
            view.startAnimation(anim);
        }
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        if (view != null) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            int visibility = visible ? 0 : 8;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void addTopPadding(View parent, int topPaddingPx) {
        if (parent == null) {
            return;
        }
        // The amount is added to the existing top padding, so repeated calls accumulate; zero or
        // negative values are ignored.
        if (topPaddingPx <= 0) {
            return;
        }
        parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop() + topPaddingPx, parent.getPaddingRight(), parent.getPaddingBottom());
        parent.requestLayout();
    }

    public static void applyFontRecursively(Context ctx, ViewGroup mainG, Typeface tf, boolean isTitleCase, boolean isAllCaps) {
        if (ctx == null || mainG == null || tf == null) {
            return;
        }
        int count = mainG.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mainG.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyFontRecursively(ctx, (ViewGroup) v, tf, isTitleCase, isAllCaps);
            }
            // The walk is depth first. TextView subclasses such as buttons match here too, so they
            // get the font and case changes as well.
            if (v instanceof TextView) {
                TextView textView = (TextView) v;
                textView.setTypeface(tf);
                // Title case runs before all caps, so with both flags set the text ends fully
                // uppercase.
                if (isTitleCase) {
                    capitalizeFirstLetter(textView, ctx);
                }
                if (isAllCaps) {
                    setTextUppercase(textView, ctx);
                }
                // On displays 480 px wide or less, every text view is also set to 11 sp.
                if (DimensionUtils.getDisplayMetrics(ctx.getApplicationContext()).widthPixels <= 480) {
                    ((TextView) v).setTextSize(11.0f);
                }
            }
        }
    }

    public static void setTabPaddingAndWidth(TabLayout mTabLayout, int paddingEnd, int minWidth) {
        Class<?> tabLayout = mTabLayout.getClass();
        try {
            // Reaches TabLayout's private tab strip and each tab's private text view by
            // reflection. If a field name does not exist, NoSuchFieldException ends the loop, and
            // tabs already handled keep their new sizes.
            Field tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout ll_tab = (LinearLayout) tabStrip.get(mTabLayout);
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                int tabWidth;
                View child = ll_tab.getChildAt(i);
                Field childTextView = child.getClass().getDeclaredField("mTextView");
                childTextView.setAccessible(true);
                TextView childTextViewObject = (TextView) childTextView.get(child);
                child.setPadding(0, 0, 0, 0);
                int textWidth = childTextViewObject.getWidth();
                // A text view not laid out yet reports width 0, so it is measured unconstrained to
                // get its natural width; the result is then raised to at least minWidth.
                if (textWidth == 0) {
                    childTextViewObject.measure(0, 0);
                    tabWidth = childTextViewObject.getMeasuredWidth();
                } else {
                    tabWidth = textWidth;
                }
                if (tabWidth < minWidth) {
                    tabWidth = minWidth;
                }
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = tabWidth;
                // paddingEnd becomes a margin on both sides of each tab, after the tab's inner
                // padding was cleared.
                params.leftMargin = paddingEnd;
                params.rightMargin = paddingEnd;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }

    public static int[] measureView(View view) {
        int[] size = new int[]{0, 0};
        if (view == null) {
            return size;
        }
        // makeMeasureSpec(0, 0) is an UNSPECIFIED spec, so the result is the view's natural size
        // as {width, height}; a null view gives {0, 0}.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return size;
    }

    public static void startRotateAnimation(View view) {
        if (view == null) {
            return;
        }
        // Pivot type 1 is RELATIVE_TO_SELF, so 0.5/0.5 spins the view about its centre. A repeat
        // count of -1 repeats forever, with one turn every 2 s, starting 10 ms late.
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(2000);
        rotate.setRepeatCount(-1);
        rotate.setFillAfter(true);
        rotate.setStartOffset(10);
        view.startAnimation(rotate);
    }

    public static void capitalizeFirstLetter(TextView textView, Context context) {
        if (textView == null || context == null) {
            return;
        }
        if (textView.getText() == null) {
            return;
        }
        String v = textView.getText().toString();
        if (TextUtils.isEmpty(v)) {
            return;
        }
        try {
            // Uppercases the first character and lowercases the rest, so "hELLO World" becomes
            // "Hello world". This uses the default locale, unlike toUpperCaseLocale.
            v = new StringBuilder().append(v.substring(0, 1).toUpperCase()).append(v.substring(1, v.length()).toLowerCase()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(v);
    }

    public static String toUpperCaseLocale(String text, Context context) {
        if (text == null || context == null) {
            return text;
        }
        // Uses the locale from the resources' configuration rather than the JVM default.
        return text.toUpperCase(context.getResources().getConfiguration().locale);
    }

    public static String toTitleCase(String v) {
        if (TextUtils.isEmpty(v)) {
            return v;
        }
        String string;
        try {
            // Words are split on single spaces, so "foo BAR" becomes "Foo Bar". Two spaces in a
            // row give an empty word whose substring(0, 1) throws; the catch then returns the
            // input unchanged.
            if (v.contains(" ")) {
                String[] values = v.split(" ");
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < values.length; i++) {
                    String value = values[i];
                    result.append(value.substring(0, 1).toUpperCase());
                    result.append(value.substring(1).toLowerCase());
                    if (i != values.length - 1) {
                        result.append(" ");
                    }
                }
                string = result.toString();
            } else {
                string = v.substring(0, 1).toUpperCase() + v.substring(1).toLowerCase();
            }
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public static void logAbTest(Context ctx, String event) {
        if (ctx == null) {
            return;
        }
        Logger.log("FbAnalyticsUtils", "ABTest/" + event);
        // The local log line is written even for an empty event. Only a non-empty event is sent,
        // as an "ABTest" event with the text under the "Content" key.
        if (!TextUtils.isEmpty(event)) {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString("Content", event);
            analytics.logEvent("ABTest", params);
        }
    }

    public static void setTextUppercase(TextView textView, Context context) {
        if (textView == null || context == null) {
            return;
        }
        // Works on the view's current text, so it must run after the text is set.
        textView.setText(toUpperCaseLocale(textView.getText().toString(), context));
    }

    public static void logUserEvent(Context ctx, String event) {
        if (ctx == null) {
            return;
        }
        Logger.log("FbAnalyticsUtils", "UserEvent/" + event);
        if (!TextUtils.isEmpty(event)) {
            // Same shape as logAbTest, but sent under the "UserEvent" name.
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putString("Content", event);
            analytics.logEvent("UserEvent", params);
        }
    }

    public static int computeItemWidth(Context ctx, int baseItemWidth, int offset, int col) {
        int windowWidth = DimensionUtils.getDisplayMetrics(ctx.getApplicationContext()).widthPixels - offset;
        // windowWidth / baseItemWidth is integer division before 0.5 is added. Example: 1080 px
        // wide, no offset, base 300: countX = 3 + 0.5 = 3.5, so col 3 keeps 300 px, while col 4
        // returns (int)(1080 / 3.5) = 308 px.
        float countX = windowWidth / baseItemWidth + 0.5f;
        return ((float) col) < countX ? baseItemWidth : (int) (((float) windowWidth) / countX);
    }

    public static String getStringById(Context context, int id) {
        return context.getResources().getString(id);
    }

    public static void setTextResource(TextView textView, int id) {
        // Resource id 0 is skipped, leaving the text as it was.
        if (textView != null && id != 0) {
            textView.setText(id);
        }
    }

    private static void logFirebaseEvent(Context ctx, String event, String[] keys, Object[] values) {
        if (ctx == null) {
            return;
        }
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
        Bundle params = new Bundle();
        // keys and values are read in parallel by index. Values that are not String, Long or
        // Integer, including null, are left out. If values is shorter than keys, the index error
        // is caught, the pairs already added are kept and the event is still sent.
        if (!(keys == null || values == null)) {
            try {
                for (int i = 0; i < keys.length; i++) {
                    if (values[i] instanceof String) {
                        params.putString(keys[i], (String) values[i]);
                    } else if (values[i] instanceof Long) {
                        params.putLong(keys[i], ((Long) values[i]).longValue());
                    } else if (values[i] instanceof Integer) {
                        params.putInt(keys[i], ((Integer) values[i]).intValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        analytics.logEvent(event, params);
    }

    public static void logUserFlow(Context ctx, NavigationAction action) {
        NavigationAction navigationAction = NavigationAction.HOME;
        // The stored state defaults to -1, so a step is logged only when its ordinal is higher
        // than the last one stored; returning to an earlier or equal step logs nothing.
        if (ctx != null && AppPreferences.getPreferences(ctx).getInt("UserFlowState", -1) < action.ordinal()) {
            // HOME never gets a mode suffix. Other steps take the first mode AppConfig reports,
            // checked in the order Edit, Grid, Free, Mirror, Template, or no suffix at all.
            String mode = navigationAction != action ? AppConfig.isEditMode() ? "Edit" : AppConfig.isGridMode() ? "Grid" : AppConfig.isFreeMode() ? "Free" : AppConfig.isMirrorMode() ? "Mirror" : AppConfig.isTemplateMode() ? "Template" : "" : "";
            String event = action.name();
            if (!TextUtils.isEmpty(mode)) {
                event = event + "-" + mode;
            }
            // On the first open of a newly downloaded install, the event is rebuilt with a
            // "NewUser:" prefix, for example "NewUser:HOME".
            if (AppPreferences.getOpenTime(ctx) == 1 && AppPreferences.isNewDownloadUser(ctx)) {
                event = "NewUser:" + action.name();
                if (!TextUtils.isEmpty(mode)) {
                    event = event + "-" + mode;
                }
            }
            Logger.log("FbAnalyticsUtils", "UserFlow/" + event);
            if (!TextUtils.isEmpty(action.name())) {
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
                Bundle params = new Bundle();
                params.putString("Content", event);
                analytics.logEvent("UserFlow", params);
                // The ordinal is written under the same "UserFlowState" key that the check above
                // reads.
                LayoutInflaterUtils.putInt(ctx, "UserFlowState", action.ordinal());
            }
        }
    }

    public static void logAnalyticsEvent(Context ctx, AnalyticsEvent action) {
        Logger.log("FbAnalyticsUtils", action.name());
        // The enum constant's name is the event name, sent with no parameters.
        logFirebaseEvent(ctx, action.name(), null, null);
    }

    public static void logSelectContent(Context ctx, String itemId, Object itemName) {
        Logger.log("FbAnalyticsUtils", itemId + "/" + itemName);
        if (!TextUtils.isEmpty(itemId)) {
            // itemId goes under "content_type" and itemName under "item_id". An itemName that is
            // not a String, Long or Integer is dropped by logFirebaseEvent.
            logFirebaseEvent(ctx, "select_content", new String[]{"content_type", "item_id"}, new Object[]{itemId, itemName});
        }
    }

    public static Bitmap scaleBitmapToFit(Context context, Bitmap bitmap) {
        boolean changed = true;
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.hb);
        int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.h9);
        // Fits the bitmap inside two dimension resources while keeping its aspect ratio, scaling
        // by whichever side is tighter. Example with a 400x300 limit: for 800x400, width scale 0.5
        // is below height scale 0.75, so the output is 400x200. For 400x800, 1.0 exceeds 0.375, so
        // height wins and the output is 150x300.
        float scaleValue = ((float) maxWidth) / ((float) bitmap.getWidth());
        if (scaleValue > ((float) maxHeight) / ((float) bitmap.getHeight())) {
            changed = false;
        }
        if (changed) {
            maxHeight = Math.round((((float) maxWidth) * ((float) bitmap.getHeight())) / ((float) bitmap.getWidth()));
        } else {
            maxWidth = Math.round((((float) maxHeight) * ((float) bitmap.getWidth())) / ((float) bitmap.getHeight()));
        }
        Bitmap output = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        // When a new bitmap was created, the input is recycled, so the caller must use only the
        // returned bitmap afterwards.
        if (output != bitmap) {
            BitmapUtils.recycle(bitmap);
        }
        return output;
    }

    public static void updateAlignmentTabs(ViewGroup group, Layout.Alignment alignment) {
        int selectedColor = Color.parseColor("#2ACBEA");
        // A null alignment matches no child, so every image child is tinted gray. Otherwise the
        // image mapped to that alignment gets the highlight colour and the rest get -1, which is
        // opaque white.
        if (alignment == null) {
            setImageColorFilterForSelected(group, null, selectedColor, Color.parseColor("#767473"));
            return;
        }
        switch (alignment) {
            case ALIGN_CENTER:
                setImageColorFilterForSelected(group, group.findViewById(R.id.dw), selectedColor, -1);
                return;
            case ALIGN_NORMAL:
                setImageColorFilterForSelected(group, group.findViewById(R.id.dv), selectedColor, -1);
                return;
            case ALIGN_OPPOSITE:
                setImageColorFilterForSelected(group, group.findViewById(R.id.dx), selectedColor, -1);
                return;
            default:
                return;
        }
    }
}
