/*
 * Builds an editing tool menu: it inflates a layout into itself and wires the 21 menu items to one
 * click handler. Each click becomes an EditTextArgs carrying a numeric menu mode, delivered
 * through EventBusManager. Callers switch which items show for the template, reused-grid, mirror
 * and base states. Each such switch, and an orientation change on tablets, goes back through
 * adjustItemWidths so the visible items share the display width. Small "new" marks appear from
 * stored preference flags and are cleared, with the flag written back, on the first click of their
 * item.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import common.app.base.util.LayoutInflaterUtils;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.EditTextArgs;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.ViewUtils;

import photocollage.photoeditor.photocollageeditos.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A LinearLayout that is its own click listener for every menu item. Each constructor calls
 * initViews, which fills all the fields below, so it runs before any other method.
 */
public class EditToolsMenuLayout extends LinearLayout implements View.OnClickListener {

    private LinearLayout mStickerMenu;
    private LinearLayout mCollageMenu;
    private LinearLayout mRatioMenu;
    private LinearLayout mFilterMenu;
    private LinearLayout mTextMenu;
    private LinearLayout mDoodleMenu;
    private LinearLayout mCropMenu;
    private LinearLayout mFrameMenu;
    private LinearLayout originalMenu;
    private LinearLayout blurMenu;

    /**
     * Container found in initViews. animateEntrance checks it for null, then measures it and
     * slides it.
     */
    private ViewGroup mMenuContainer;
    private TextView mTitleText;
    private AppCompatImageView mTitleIcon;

    /**
     * Context given to the constructor, kept for preference reads and writes and for the
     * display-width lookup in adjustItemWidths.
     */
    private Context context;
    /**
     * Orientation seen at init or at the last tablet orientation change. onConfigurationChanged
     * recomputes widths only when the new orientation differs from it.
     */
    private int lastOrientation;
    /**
     * The 19 menus whose width adjustItemWidths sets and whose clickable state setClickable
     * forwards. inStoryMenu and neonMenu are not in it, so neither step touches those two.
     */
    private List<View> menuItems = new ArrayList<>();

    /**
     * Text that updateFromSelectedItem changes together with addPhotoIcon for a collage not built
     * from a resource.
     */
    private TextView captionText;
    private LinearLayout addPhotoMenu;
    private AppCompatImageView addPhotoIcon;
    private LinearLayout backgroundMenu;
    private LinearLayout borderMenu;
    private LinearLayout adjustMenu;
    /**
     * The background, sticker and body marks are cleared on click. Unlike the cutout, mosaic, text
     * and neon marks, initViews gives them no visibility from preferences.
     */
    private AppCompatImageView backgroundNewMark;
    private AppCompatImageView stickerNewMark;
    private AppCompatImageView bodyNewMark;
    private AppCompatImageView filterIcon;

    private LinearLayout bodyMenu;
    private LinearLayout mirrorMenu;
    private LinearLayout templateMenu;

    private LinearLayout inStoryMenu;
    private LinearLayout neonMenu;
    private LinearLayout cutoutMenu;
    private LinearLayout mosaicMenu;
    private TextView cutoutNewMark;
    private TextView mosaicNewMark;
    private TextView textNewMark;
    private AppCompatImageView neonNewMark;
    /**
     * Icons and labels that highlightFragment tints for the layout, border and ratio tools.
     */
    private ImageView layoutIcon;
    private TextView layoutText;
    private ImageView borderIcon;
    private ImageView ratioIcon;
    private TextView borderText;
    private TextView ratioText;

    public EditToolsMenuLayout(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Counts only VISIBLE items but gives the same width to every item in the list, hidden ones
     * included, so any later visibility change needs a fresh call. Take a 1050 px display where
     * 70dp is 210 px: maxVisibleItems is 5.5. With 4 visible items each gets 1050 / 4 = 262 px.
     * With 8 visible items each gets (int)(1050 / 5.5) = 190 px, and the row runs past the screen.
     */
    private void adjustItemWidths(Context context, List<View> menuItems){
        int displayWidth = DimensionUtils.getDisplayMetrics(context.getApplicationContext()).widthPixels;
        int visibleCount = 0;
        // GONE and INVISIBLE items both fall outside the count.
        for (View view : menuItems){
            int visible = view.getVisibility();
            if (visible == View.VISIBLE){
                visibleCount++;
            }
        }
        // how many 70dp items fit on the screen, plus half an item
        maxVisibleItems = displayWidth / DimensionUtils.dpToPx(context, 70.0f) + 0.5f;
        // The first branch divides two ints and truncates. The second divides by a float, and the
        // cast truncates the result.
        int width = visibleCount < maxVisibleItems ? (int)(displayWidth / visibleCount) : (int)(displayWidth / maxVisibleItems);
        for (View view : menuItems){
            // The cast expects each item's params to be LinearLayout params. The params object is
            // changed in place and set again so the new width triggers a relayout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
            param.width = width;
            view.setLayoutParams(param);
        }
    }
    
    /**
     * Does nothing in template mode, or when addPhotoMenu already has the requested state, so
     * repeated calls do not re-tint. Enabled gives a white tint and disabled a grey of 85,85,85,
     * the same grey showBaseMenus uses for the disabled filter icon.
     */
    public void setAddPhotoEnabled(boolean enabled) {
        if (!AppConfig.isTemplateMode() && addPhotoMenu.isEnabled() != enabled) {
            addPhotoMenu.setEnabled(enabled);
            addPhotoIcon.setEnabled(enabled);
            addPhotoIcon.setColorFilter(enabled ? Color.rgb(255, 255, 255) : Color.rgb(85, 85, 85));
        }
    }

    /**
     * Runs inside post so the container has been laid out and getWidth returns its measured size
     * rather than zero.
     */
    public void animateEntrance() {
        if (mMenuContainer != null) {
            mMenuContainer.post(() -> {
                // This is how far the container extends past the screen; zero or less means it
                // fits and no animation runs. For example, a 1500 px container on a 1080 px screen
                // gives 420.
                int width = mMenuContainer.getWidth() - DimensionUtils.getScreenWidth(context);
                if (width > 0) {
                    int apiVersion = Build.VERSION.SDK_INT;
                    // Left-to-right, the container starts 420 px to the left so its far end shows
                    // first, then slides back to rest over 800 ms. Right-to-left uses the mirrored
                    // offset.
                    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        mMenuContainer.setTranslationX(width);
                    } else {
                        mMenuContainer.setTranslationX(-width);
                    }
                    mMenuContainer.animate().translationX(0)
                        .setDuration(800)
                        .start();
                }
            });
        }
    }

    /**
     * Reads the selected collage from ItemUtils; with none selected nothing changes. It can only
     * turn the filter item on, undoing the disabled state showBaseMenus sets, and never turns it
     * back off.
     */
    public void updateFromSelectedItem() {
        GridContainerItem item = ItemUtils.getSelectedCollage();
        if (item != null) {
            // A collage not built from a resource gets a different caption and add-photo icon. A
            // resource collage keeps whatever is shown.
            if (!item.isFromResource()) {
                captionText.setText(R.string.kv);
                addPhotoIcon.setImageResource(R.drawable.qr);
            }
            if (item.hasUnfilledItem()) {
                mFilterMenu.setEnabled(true);
                filterIcon.setColorFilter(Color.rgb(255, 255, 255));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Stays -1 when the id matches no case, and an EditTextArgs with -1 is still delivered at
        // the end.
        int menuMode = -1;
        // Suffix for analytics labels: grid mode gives ":CollageMode" and other modes ":EditMode".
        // Template mode overrides both with "TemplateMode" without the colon, so a sticker click
        // there logs "StickerTemplateMode".
        String modelLog = ":CollageMode";
        if (!AppConfig.isGridMode()) {
            modelLog = ":EditMode";
        }
        if (AppConfig.isTemplateMode()) {
            modelLog = "TemplateMode";
        }
        switch (view.getId()) {
            // Each case id matches one lookup in initViews, so each case handles one menu item.
            // The modes used run from 1 to 22, with 20 unused.
            case R.id.dr: { // add photo
                menuMode = 10;
                Logger.log("TesterLog-Add Photo", "点击图片Frame菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Add Photo" + modelLog);
                break;
            }
            case R.id.du: { // adjust
                menuMode = 12;
                Logger.log("TesterLog-Add Photo", "点击图片Adjust菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Adjust" + modelLog);
                break;
            }
            case R.id.e2: { // background
                // The mark is cleared only while shown. Its stored flag is turned off so it stays
                // hidden in later sessions; the other marked items follow the same pattern with
                // their own keys.
                if (ViewUtils.isViewShown(backgroundNewMark)) {
                    ViewUtils.setVisibleOrGone(backgroundNewMark, false);
                    AppPreferences.setEnableBgNewMark(context,false);
                }
                menuMode = 4;
                Logger.log("TesterLog-Add Photo", "点击图片Background菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Background" + modelLog);
                break;
            }
            case R.id.e4: {
                menuMode = 18;
                ViewUtils.logSelectContent(getContext(), "inStory", "blur" + modelLog);
                break;
            }
            case R.id.e5: { // body
                if (ViewUtils.isViewShown(bodyNewMark)) {
                    ViewUtils.setVisibleOrGone(bodyNewMark, false);
                    // The cutout, mosaic, text and neon keys written this way use the same names
                    // that initViews reads to decide whether those marks show.
                    LayoutInflaterUtils.putBoolean(context, "EnableBodyNewMark", false);
                }
                menuMode = 13;
                Logger.log("TesterLog-Doodle", "点击图片Body菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Body" + modelLog);
                break;
            }
            case R.id.e6: { // border
                menuMode = 11;
                Logger.log("TesterLog-Add Photo", "点击图片Border菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Border" + modelLog);
                break;
            }
            case R.id.ed: { // layout
                menuMode = 2;
                Logger.log("TesterLog-Collage", "点击图片拼图Layout按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Collage" + modelLog);
                break;
            }
            case R.id.ef: { // crop
                menuMode = 9;
                Logger.log("TesterLog-Crop", "点击图片Crop菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Crop" + modelLog);
                break;
            }
            case R.id.eg: {
                if (ViewUtils.isViewShown(cutoutNewMark)) {
                    ViewUtils.setVisibleOrGone(cutoutNewMark, false);
                    LayoutInflaterUtils.putBoolean(context, "EnableCutoutNewMark", false);
                }
                menuMode = 21;
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Cutout" + modelLog);
                break;
            }
            case R.id.el: { // doodle
                menuMode = 7;
                Logger.log("TesterLog-Doodle", "点击图片Doodle菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Doodle" + modelLog);
                break;
            }
            case R.id.eq: { // filter
                menuMode = 3;
                Logger.log("TesterLog-Filter", "点击图片滤镜菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Filter" + modelLog);
                break;
            }
            case R.id.ev: { // frame
                menuMode = 8;
                Logger.log("TesterLog-Crop", "点击图片Frame菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Frame" + modelLog);
                break;
            }
            case R.id.f1: {
                menuMode = 17;
                ViewUtils.logSelectContent(getContext(), "inStory", "inStory_Edit_MenuClick");
                break;
            }
            case R.id.f8: { // mirror
                menuMode = 14;
                Logger.log("TesterLog-Doodle", "点击图片Mirror菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Mirror" + modelLog);
                break;
            }
            case R.id.f9: {
                if (ViewUtils.isViewShown(mosaicNewMark)) {
                    ViewUtils.setVisibleOrGone(mosaicNewMark, false);
                    LayoutInflaterUtils.putBoolean(context, "EnableMosaicNewMark", false);
                }
                menuMode = 19;
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Mosaic" + modelLog);
                break;
            }
            case R.id.fd: { // original
                menuMode = 16;
                Logger.log("TesterLog-Crop", "点击图片Original菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Original" + modelLog);
                break;
            }
            case R.id.fi: { // ratio
                menuMode = 1;
                Logger.log("TesterLog-Collage", "点击图片拼图Ratio按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Ratio" + modelLog);
                break;
            }
            case R.id.fj: {
                if (ViewUtils.isViewShown(neonNewMark)) {
                    ViewUtils.setVisibleOrGone(neonNewMark, false);
                    LayoutInflaterUtils.putBoolean(context, "EnableNeonNewMark", false);
                }
                menuMode = 22;
                ViewUtils.logSelectContent(getContext(), "inStory", "Neon_Edit_MenuClick");
                break;
            }
            case R.id.fy: { // sticker
                if (ViewUtils.isViewShown(stickerNewMark)) {
                    ViewUtils.setVisibleOrGone(stickerNewMark, false);
                    LayoutInflaterUtils.putBoolean(context, "EnableStickerNewMark", false);
                }
                menuMode = 5;
                Logger.log("TesterLog-Sticker", "点击图片贴纸菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Sticker" + modelLog);
                break;
            }
            case R.id.gc: { // template
                menuMode = 15;
                Logger.log("TesterLog-Add Photo", "点击图片Template菜单按钮");
                // The template label is logged without the mode suffix.
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Template");
                break;
            }
            case R.id.gd: { // text
                if (ViewUtils.isViewShown(textNewMark)) {
                    ViewUtils.setVisibleOrGone(textNewMark, false);
                    LayoutInflaterUtils.putBoolean(context, "EnableTextNewMark", false);
                }
                Logger.log("TesterLog-Text", "点击图片Text菜单按钮");
                ViewUtils.logSelectContent(getContext(), "Click_Editor", "Text" + modelLog);
                // Text is the only mode that gets an extra setting before delivery.
                menuMode = 6;
                break;
            }
            default: {
                // Do nothing
                break;
            }
        }
        // A new args object is built for each click and carries only the mode, plus the text edit
        // mode in the text case.
        EditTextArgs args = new EditTextArgs(menuMode);
        // Mode 6, from the text item, also sets edit text mode 1.
        if (menuMode == 6) {
            args.setEditTextMode(1);
        }
        // Apart from marks and logging, delivery is the click's only effect; the receiver of the
        // args decides what each mode opens.
        EventBusManager
            .getInstance()
            .deliverTo(getContext(), args);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only tablets recompute, and only when the orientation really changed, since the display
        // width used for sizing changes with it. Phones keep the widths from the last call.
        if (DimensionUtils.isTablet(getContext())) {
            if (lastOrientation != newConfig.orientation) {
                lastOrientation = newConfig.orientation;
                adjustItemWidths(getContext(), menuItems);
            }
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (View item : menuItems){
            item.setClickable(clickable);
        }
    }

    /**
     * Recomputed from the display width on each adjustItemWidths call, which writes it before
     * reading it, so this 0 is never used.
     */
    private float maxVisibleItems = 0;

    public EditToolsMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditToolsMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Called by every constructor. The layout must be inflated into this view before the lookups.
     * menuItems must be filled before adjustItemWidths runs, or there is nothing to size.
     */
    protected void initViews(Context context) {

        this.context = context;
        // Seeds the value that onConfigurationChanged compares against.
        lastOrientation = context.getResources().getConfiguration().orientation;

        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.bh, this);
        mMenuContainer = (ViewGroup) findViewById(R.id.f3);
        mStickerMenu = (LinearLayout) findViewById(R.id.fy); // sticker
        mCollageMenu = (LinearLayout) findViewById(R.id.ed); // layout
        mRatioMenu = (LinearLayout) findViewById(R.id.fi); // ratio
        mFilterMenu = (LinearLayout) findViewById(R.id.eq); // filter
        mTextMenu = (LinearLayout) findViewById(R.id.gd); // text
        mDoodleMenu = (LinearLayout) findViewById(R.id.el); // doodle
        bodyMenu = (LinearLayout) findViewById(R.id.e5); // body
        mirrorMenu = (LinearLayout) findViewById(R.id.f8); // mirror
        templateMenu = (LinearLayout) findViewById(R.id.gc); // template
        mCropMenu = (LinearLayout) findViewById(R.id.ef); // crop
        mFrameMenu = (LinearLayout) findViewById(R.id.ev); // frame
        originalMenu = (LinearLayout) findViewById(R.id.fd); // original
        blurMenu = (LinearLayout) findViewById(R.id.e4); // blur
        mTitleIcon = (AppCompatImageView) findViewById(R.id.p4);
        addPhotoMenu = (LinearLayout) findViewById(R.id.dr);
        addPhotoIcon = (AppCompatImageView) findViewById(R.id.om);
        backgroundMenu = (LinearLayout) findViewById(R.id.e2);
        borderMenu = (LinearLayout) findViewById(R.id.e6);
        adjustMenu = (LinearLayout) findViewById(R.id.du);
        bodyNewMark = findViewById(R.id.s4);
        stickerNewMark = findViewById(R.id.s8);
        backgroundNewMark = findViewById(R.id.s2);
        filterIcon = findViewById(R.id.ov);
        captionText = findViewById(R.id.a1v);
        inStoryMenu = findViewById(R.id.f1);
        neonMenu = findViewById(R.id.fj);
        cutoutMenu = findViewById(R.id.eg);
        mosaicMenu = findViewById(R.id.f9);
        cutoutNewMark = findViewById(R.id.s5);
        mosaicNewMark = findViewById(R.id.s7);
        textNewMark = findViewById(R.id.s9);
        neonNewMark = findViewById(R.id.a3u);
        layoutIcon = findViewById(R.id.p1);
        layoutText = findViewById(R.id.a25);
        borderIcon = findViewById(R.id.oq);
        ratioIcon = findViewById(R.id.p6);
        borderText = findViewById(R.id.a22);
        ratioText = findViewById(R.id.a3_);
        // Cutout, mosaic and text marks show only while their stored flag is still true and the
        // user is not a new-download user. An unwritten flag counts as true. The neon mark skips
        // the user check.
        ViewUtils.setVisibleOrGone(cutoutNewMark,
            AppPreferences.getPreferences(context).getBoolean("EnableCutoutNewMark", true) && !AppPreferences.isNewDownloadUser(context));
        ViewUtils
            .setVisibleOrGone(mosaicNewMark, AppPreferences.getPreferences(context).getBoolean("EnableMosaicNewMark", true) && !AppPreferences.isNewDownloadUser(context));
        ViewUtils
            .setVisibleOrGone(textNewMark, AppPreferences.getPreferences(context).getBoolean("EnableTextNewMark", true) && !AppPreferences.isNewDownloadUser(context));
        ViewUtils.setVisibleOrGone(neonNewMark, AppPreferences.getPreferences(context).getBoolean("EnableNeonNewMark", true));

        mStickerMenu.setOnClickListener(this);
        mCollageMenu.setOnClickListener(this);
        mRatioMenu.setOnClickListener(this);
        mFilterMenu.setOnClickListener(this);
        mTextMenu.setOnClickListener(this);
        mDoodleMenu.setOnClickListener(this);
        mCropMenu.setOnClickListener(this);
        bodyMenu.setOnClickListener(this);
        mirrorMenu.setOnClickListener(this);
        mFrameMenu.setOnClickListener(this);
        originalMenu.setOnClickListener(this);
        blurMenu.setOnClickListener(this);
        addPhotoMenu.setOnClickListener(this);
        backgroundMenu.setOnClickListener(this);
        borderMenu.setOnClickListener(this);
        adjustMenu.setOnClickListener(this);
        templateMenu.setOnClickListener(this);
        inStoryMenu.setOnClickListener(this);
        neonMenu.setOnClickListener(this);
        cutoutMenu.setOnClickListener(this);
        mosaicMenu.setOnClickListener(this);

        TextView stickerText = (TextView) findViewById(R.id.a3j);
        // layoutLabel finds the same view as the layoutText field. The local borderText below
        // shadows the field but looks up the same id, so each pair is one view.
        TextView layoutLabel = (TextView) findViewById(R.id.a25);
        TextView filterText = (TextView) findViewById(R.id.a2k);
        TextView textText = (TextView) findViewById(R.id.a3n);
        TextView doodleText = (TextView) findViewById(R.id.a2i);
        TextView cropText = (TextView) findViewById(R.id.a29);
        TextView mirrorText = (TextView) findViewById(R.id.a2o);
        TextView backgroundText = (TextView) findViewById(R.id.a1y);
        TextView borderText = (TextView) findViewById(R.id.a22);
        TextView adjustText = (TextView) findViewById(R.id.a1x);
        mTitleText = (TextView) findViewById(R.id.a33);
        ViewUtils.capitalizeFirstLetter(stickerText, getContext());
        ViewUtils.capitalizeFirstLetter(layoutLabel, getContext());
        ViewUtils.capitalizeFirstLetter(filterText, getContext());
        ViewUtils.capitalizeFirstLetter(textText, getContext());
        ViewUtils.capitalizeFirstLetter(doodleText, getContext());
        ViewUtils.capitalizeFirstLetter(cropText, getContext());
        ViewUtils.capitalizeFirstLetter(mirrorText, getContext());
        ViewUtils.capitalizeFirstLetter(mTitleText, getContext());
        ViewUtils.capitalizeFirstLetter(captionText, getContext());
        ViewUtils.capitalizeFirstLetter(backgroundText, getContext());
        ViewUtils.capitalizeFirstLetter(borderText, getContext());
        ViewUtils.capitalizeFirstLetter(adjustText, getContext());

        // Holds 19 menus. inStoryMenu and neonMenu stay out, so they keep the width from the
        // layout.
        menuItems.addAll(Arrays.asList(
                mCollageMenu,
                mRatioMenu,
                mCropMenu,
                bodyMenu,
                mirrorMenu,
                mFilterMenu,
                mStickerMenu,
                mTextMenu,
                mDoodleMenu,
                mFrameMenu,
                originalMenu,
            blurMenu,
                addPhotoMenu,
                backgroundMenu,
                borderMenu,
                adjustMenu,
                templateMenu,
                cutoutMenu,
                mosaicMenu
        ));
        // This first sizing uses visibility as inflated. updateMenuVisibility and showBaseMenus
        // resize after changing it.
        adjustItemWidths(context, menuItems);

        // The inStory item is hidden when the named package is installed or the stored "Instory"
        // show count has reached 3, so a count of 2 still shows it. Only the shown case logs a
        // page view, and this code reads the count but does not raise it.
        if (DimensionUtils.isAppInstalled(getContext(), "instagramstory.instastory.storymaker")) {
            inStoryMenu.setVisibility(GONE);
        } else if (AppPreferences.getEditShowTimes(getContext(), "Instory") >= 3) {
            inStoryMenu.setVisibility(GONE);
        } else {
            ViewUtils.logSelectContent(getContext(), "inStory", "inStory_Edit_PV");
            inStoryMenu.setVisibility(VISIBLE);
        }
        // Neon follows the same rule, with its own package name and the "Neon" count.
        if (DimensionUtils.isAppInstalled(getContext(), "com.inshot.neonphotoeditor")) {
            neonMenu.setVisibility(GONE);
        } else if (AppPreferences.getEditShowTimes(getContext(), "Neon") >= 3) {
            neonMenu.setVisibility(GONE);
        } else {
            ViewUtils.logSelectContent(getContext(), "inStory", "Neon_Edit_PV");
            neonMenu.setVisibility(VISIBLE);
        }
    }

    /**
     * Template mode keeps its menu set unchanged. For a reused grid, mirror mode swaps the
     * full single-photo tool set for a small one that keeps mirror and adjust. A non-reused grid
     * shows only the collage layout tools.
     */
    public void updateMenuVisibility(boolean isReuseGrid) {
        // Returns before any change, so in template mode the widths are also left as they were.
        if (AppConfig.isTemplateMode()) {
            return;
        }
        // No branch touches the sticker, text, filter or template items, so they keep what
        // showBaseMenus or the layout gave them.
        if (isReuseGrid) {
            if (!AppConfig.isMirrorMode()) {
                mCropMenu.setVisibility(VISIBLE);
                mFrameMenu.setVisibility(VISIBLE); // frame
                originalMenu.setVisibility(VISIBLE); // original
                blurMenu.setVisibility(VISIBLE); // blur
                adjustMenu.setVisibility(VISIBLE);
                bodyMenu.setVisibility(VISIBLE);
                cutoutMenu.setVisibility(VISIBLE);
                mosaicMenu.setVisibility(VISIBLE);
                // For a reused grid outside mirror mode, mirror, collage and border stay hidden,
                // while ratio, background and add photo show.
                mirrorMenu.setVisibility(GONE);

                mCollageMenu.setVisibility(GONE);
                mRatioMenu.setVisibility(VISIBLE);
                backgroundMenu.setVisibility(VISIBLE);
                borderMenu.setVisibility(GONE);
                addPhotoMenu.setVisibility(VISIBLE);
            } else {
                mCropMenu.setVisibility(GONE);
                mFrameMenu.setVisibility(GONE); // frame
                originalMenu.setVisibility(GONE); // original
                blurMenu.setVisibility(GONE); // blur
                bodyMenu.setVisibility(GONE);
                cutoutMenu.setVisibility(GONE);
                mosaicMenu.setVisibility(GONE);
                mirrorMenu.setVisibility(VISIBLE); // mirror
                borderMenu.setVisibility(GONE);

                mCollageMenu.setVisibility(GONE);
                mRatioMenu.setVisibility(GONE);
                adjustMenu.setVisibility(VISIBLE);
                backgroundMenu.setVisibility(GONE);
                addPhotoMenu.setVisibility(GONE);
            }
        } else {
            mCropMenu.setVisibility(GONE);
            mFrameMenu.setVisibility(GONE); // frame
            originalMenu.setVisibility(GONE); // original
            blurMenu.setVisibility(GONE); // blur
            adjustMenu.setVisibility(GONE);
            bodyMenu.setVisibility(GONE);
            cutoutMenu.setVisibility(GONE);
            mosaicMenu.setVisibility(GONE);
            mirrorMenu.setVisibility(GONE);

            mCollageMenu.setVisibility(VISIBLE);
            mRatioMenu.setVisibility(VISIBLE);
            backgroundMenu.setVisibility(VISIBLE);
            borderMenu.setVisibility(VISIBLE);
            addPhotoMenu.setVisibility(VISIBLE);
        }
        // The visible count has just changed, so widths are recomputed after whichever branch ran.
        adjustItemWidths(context, menuItems);
    }

    /**
     * Only modes 1 and 7, the numbers onClick sends for the ratio and doodle items, change the
     * title. Any other mode keeps the current text and icon.
     */
    public void setTitleForMode(int menuMode) {
        if (menuMode == 1) {
            mTitleText.setText(R.string.gq);
            mTitleIcon.setImageResource(R.drawable.pq);
        } else if (menuMode == 7) {
            mTitleText.setText(R.string.ez);
            mTitleIcon.setImageResource(R.drawable.qq);
        }
        // Runs for every mode so a newly set string is capitalized like the labels in initViews.
        ViewUtils.capitalizeFirstLetter(mTitleText, getContext());
    }

    /**
     * Shows exactly five items (add photo, sticker, text, template, filter) and hides the other 14
     * in menuItems. inStoryMenu and neonMenu are not in the list and keep their state.
     */
    public void showBaseMenus() {
        for (View menu : menuItems){
            if (menu == addPhotoMenu || menu == mStickerMenu || menu == mTextMenu || menu == templateMenu || menu == mFilterMenu) {
                menu.setVisibility(VISIBLE);
            }else{
                menu.setVisibility(GONE);
            }
        }
        // The filter item stays visible but disabled and grey until updateFromSelectedItem finds
        // an unfilled item and re-enables it.
        mFilterMenu.setEnabled(false);
        filterIcon.setColorFilter(Color.rgb(85, 85, 85));
        adjustItemWidths(getContext(), menuItems);
    }

    /**
     * Resets the border, ratio and layout tools to their default icon and text colors first, so at
     * most one stays highlighted after any call. A null or empty tag, or one matching none of the
     * three, leaves all three at the default.
     */
    public void highlightFragment(String fragmentTag){
        try{
            borderIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.l7));
            borderText.setTextColor(ContextCompat.getColor(getContext(), R.color.k8));
            ratioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.l7));
            ratioText.setTextColor(ContextCompat.getColor(getContext(), R.color.k8));
            layoutIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.l7));
            layoutText.setTextColor(ContextCompat.getColor(getContext(), R.color.k8));
            if (TextUtils.isEmpty(fragmentTag)){
                return;
            }
            // Tags are compared exactly, so any difference in case or spelling matches nothing.
            if (TextUtils.equals(fragmentTag, "BorderFragment")){
                borderIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.cr));
                borderText.setTextColor(ContextCompat.getColor(getContext(), R.color.cr));
            }else if (TextUtils.equals(fragmentTag, "ImageRatioFragment")){
                ratioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.cr));
                ratioText.setTextColor(ContextCompat.getColor(getContext(), R.color.cr));
            }else if (TextUtils.equals(fragmentTag, "LayoutFragment")){
                layoutIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.cr));
                layoutText.setTextColor(ContextCompat.getColor(getContext(), R.color.cr));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
