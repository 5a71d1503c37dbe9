/*
 * Runs the text-editing screen for a text item on the image, switching the bottom area between the
 * soft keyboard and one of five style panels (font, color, background, snap, highlight). Each
 * switch resizes the bottom panel and the top container's bottom margin, hides the toolbar,
 * secondary bar and doodle view, and asks the presenter to show or hide the keyboard. The
 * presenter does the edit work (apply, delete, keyboard). The shared flag enableRemove decides
 * whether a keyboard close removes the whole screen. onViewCreated picks the first panel, requires
 * a selected text item, locks it and attaches keyboard listeners, which onDestroyView detaches
 * again.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.fragment.app.Fragment;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.jalralin.baseutils.file.AnalyticsUtils;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.SoftKeyboardHelper;
import com.jalralin.collagemaker.appdata.AppDataBundles;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.storage.AppStorage;
import com.jalralin.collagemaker.mvp.view2.TextStyleView;
import com.jalralin.collagemaker.presenter.ImageTextPresenter;
import com.jalralin.collagemaker.util.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.store.items.TemplatePackItem;

import java.io.File;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Acts as the presenter's TextStyleView and also gets soft-keyboard open and close events through
 * SoftKeyboardHelper.
 */
public class ImageTextFragment extends BaseImageAttachFragment<TextStyleView, ImageTextPresenter>
        implements TextStyleView, SoftKeyboardHelper.SoftKeyboardListener {

    /**
     * True while the keyboard is the active input, so that closing the keyboard removes this
     * screen. Every style panel and the apply handler set it false, so closing the keyboard there
     * keeps the screen.
     */
    private boolean enableRemove = false;

    AppCompatImageView mBtnApply;

    AppCompatImageView mBtnFont;
    AppCompatImageView mBtnBackground;
    AppCompatImageView mBtnFontColor;
    AppCompatImageView mBtnKeyboard;
    AppCompatImageView mBtnSnap;
    AppCompatImageView mBtnHighLight;

    Space mSpace;
    HorizontalScrollView mScrollView;
    ViewGroup mTextTabLayout;

    /**
     * Attached in onViewCreated and detached in onDestroyView; it delivers keyboard changes to
     * onKeyboardStatusChanged.
     */
    private SoftKeyboardHelper keyboardHelper = new SoftKeyboardHelper();
    /**
     * Returned by the keyboard library's attach in onViewCreated and removed from the content
     * view's tree observer in onDestroyView.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Store package name from the STORE_AUTOSHOW_NAME argument. While non-null, the keyboard panel
     * sets the text font from it, and the apply handler then clears it and opens the font panel.
     */
    private String autoShowStoreName;

    ViewGroup mTextLayout;

    TextView mNewMakerLight;

    KPSwitchFSPanelFrameLayout mBottomChildLayout;

    /**
     * Only updates the layout params when the height differs, so repeated panel switches do not
     * ask for a new layout.
     */
    private void setBottomChildHeight(int newHeight) {
        ViewGroup.LayoutParams layoutParams = mBottomChildLayout.getLayoutParams();
        if (layoutParams.height != newHeight) {
            layoutParams.height = newHeight;
            mBottomChildLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing when topContainer is null, and skips the update when the margin already
     * matches.
     */
    private void setTextLayoutBottomMargin(int bm) {
        if (topContainer != null) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) topContainer.getLayoutParams();
            int bottomMargin = layoutParams.bottomMargin;
            if (bottomMargin != bm) {
                layoutParams.bottomMargin = bm;
                topContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clean-up undoes what onViewCreated set up: the text editor link, the keyboard listeners,
        // the editable item state and the hidden doodle view.
        super.onDestroyView();
        presenter.detachTextEditor();
        presenter.finishTextEdit();
        presenter.hideKeyboard();
        // Puts the margin back to the 60dp used outside the panels, in place of the 325dp a style
        // panel sets.
        setTextLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 60.0f));
        ViewUtils.setSelectedChild(mTextTabLayout, null);
        ((ViewGroup) activity.findViewById(android.R.id.content))
                .getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardHelper.detach(activity);
        setItemEditable(false);
        hideOptionView();
        ViewUtils.setVisibilityIfChanged(findDoodleView(), View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(bottomContainer, View.GONE);
        showLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the keyboard state before hiding it, so the panel layout can act on it when the
        // screen returns.
        mBottomChildLayout.recordKeyboardStatus(activity.getWindow());
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(textEditor);
    }

    @Override
    public void onResume() {
        super.onResume();
        enableItemSelection();
    }

    @Override
    protected boolean isToolbarVisibleOnStart() {
        return true;
    }

    @Override
    protected boolean isSecondaryBarVisibleOnStart() {
        // The edit mode defaults to 4, so the secondary bar shows only when no mode 1 to 3 was
        // passed, or after a keyboard open has removed the argument.
        return getEditTextMode() == 4;
    }

    @Override
    protected boolean shouldShowHighlight() {
        return false;
    }

    @Override
    protected boolean shouldApplyDisplayScale() {
        return false;
    }

    @Override
    protected String getLogTag() {
        return "ImageTextFragment";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.d8;
    }

    @Override
    protected Rect createMaxDisplayRect(int displayWidth, int displayHeight) {
        return null;
    }

    /**
     * Despite its name, this opens the snap panel. It uses the same 265dp panel and 325dp margin
     * as the other style panels and hides the keyboard afterwards.
     */
    protected void refreshDisplaySize() {
        int buttomContainerHeight = DimensionUtils.dpToPx(appContext, 265.0f);
        setBottomChildHeight(buttomContainerHeight);
        setTextLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325.0f));
        enableRemove = false;

        setToolbarVisible(false);
        setSubBarVisible(false);
        ViewUtils.setSelectedChild(mTextTabLayout, mBtnSnap);
        ViewUtils.setVisibleOrGone(mBottomChildLayout, true);
        ViewUtils.setVisibleOrGone(bottomContainer, false);
        ViewUtils.setVisibleOrGone(mSpace, false);
        ViewUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

        TextSnapPanel fragment = new TextSnapPanel();
        c_2.addChild(getChildFragmentManager(), fragment, TextSnapPanel.class, R.id.dd, false);
        presenter.hideKeyboard();
    }

    /**
     * Unlike the style panels, the bottom area takes the keyboard height reported by the keyboard
     * library, and the top container and text layout are hidden too. Any style panel still present
     * is removed before the keyboard is shown.
     */
    public void showKeyboardPanel() {
        int buttomContainerHeight = cn.dreamtobe.kpswitch.util.KeyboardUtil.getKeyboardHeight(appContext);
        setBottomChildHeight(buttomContainerHeight);
        enableRemove = true;

        setToolbarVisible(false);
        setSubBarVisible(false);
        ViewUtils.setVisibleOrGone(mBottomChildLayout, true);
        ViewUtils.setVisibleOrGone(bottomContainer, true);
        ViewUtils.setVisibleOrGone(mSpace, false);
        ViewUtils.setSelectedChild(mTextTabLayout, mBtnKeyboard);
        ViewUtils.setVisibilityIfChanged(topContainer, View.GONE);
        ViewUtils.setVisibilityIfChanged(mTextLayout, View.GONE);
        ViewUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

        c_2.removeChild(getChildFragmentManager(), TextFontPanel.class);
        c_2.removeChild(getChildFragmentManager(), TextColorPanel.class);
        c_2.removeChild(getChildFragmentManager(), TextBackgroundPanel.class);
        c_2.removeChild(getChildFragmentManager(), TextSnapPanel.class);
        c_2.removeChild(getChildFragmentManager(), TextHighLightPanel.class);

        // An empty store name clears the font. For example, "" skips the lookup, leaves filePath
        // null and passes null to setTextFont. A name with no matching TemplatePackItem also ends
        // in null.
        if (autoShowStoreName != null) {
            String filePath = null;
            if (!TextUtils.isEmpty(autoShowStoreName)) {
                TemplatePackItem packItem = null;
                for (StoreItem storeItem : CloudStoreManager.getInstance().getFontList()) {
                    // Matches the package name ignoring case. Only a TemplatePackItem is taken,
                    // and the first match wins.
                    if (storeItem.packageName.equalsIgnoreCase(autoShowStoreName)
                            && storeItem instanceof TemplatePackItem) {
                        packItem = (TemplatePackItem) storeItem;
                        break;
                    }
                }
                if (packItem != null) {
                    filePath = AppStorage.getFontDir(packItem.packageName)
                            + File.separator + packItem.getFileName();
                }
            }
            AppPreferences.setTextFont(appContext, filePath);
            // Removing the argument means a recreated fragment does not apply the store font
            // again. The field itself is kept until the apply handler clears it.
            getArguments().remove("STORE_AUTOSHOW_NAME");
        }
        presenter.showKeyboard();
    }

    /**
     * Opens the background panel with the 265dp panel and 325dp margin. It selects the background
     * tab and hides the keyboard.
     */
    protected void showBackgroundPanel() {
        int buttomContainerHeight = DimensionUtils.dpToPx(appContext, 265.0f);
        setBottomChildHeight(buttomContainerHeight);
        setTextLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325.0f));
        enableRemove = false;

        setToolbarVisible(false);
        setSubBarVisible(false);
        ViewUtils.setSelectedChild(mTextTabLayout, mBtnBackground);
        ViewUtils.setVisibleOrGone(mBottomChildLayout, true);
        ViewUtils.setVisibleOrGone(bottomContainer, false);
        ViewUtils.setVisibleOrGone(mSpace, false);
        ViewUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

        TextBackgroundPanel fragment = new TextBackgroundPanel();
        c_2.addChild(getChildFragmentManager(), fragment, TextBackgroundPanel.class, R.id.dd, false);
        presenter.hideKeyboard();
    }

    /**
     * Opens the color panel in the same way, selecting the font color tab.
     */
    protected void showColorPanel() {
        int buttomContainerHeight = DimensionUtils.dpToPx(appContext, 265.0f);
        setBottomChildHeight(buttomContainerHeight);
        setTextLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325.0f));
        enableRemove = false;

        setToolbarVisible(false);
        setSubBarVisible(false);
        ViewUtils.setSelectedChild(mTextTabLayout, mBtnFontColor);
        ViewUtils.setVisibleOrGone(mBottomChildLayout, true);
        ViewUtils.setVisibleOrGone(bottomContainer, false);
        ViewUtils.setVisibleOrGone(mSpace, false);
        ViewUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

        TextColorPanel fragment = new TextColorPanel();
        c_2.addChild(getChildFragmentManager(), fragment, TextColorPanel.class, R.id.dd, false);
        presenter.hideKeyboard();
    }

    /**
     * Opens the font panel in the same way. It is also reached from the apply handler when a store
     * font was auto-shown.
     */
    protected void showFontPanel() {
        int buttomContainerHeight = DimensionUtils.dpToPx(appContext, 265.0f);
        setBottomChildHeight(buttomContainerHeight);
        setTextLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325.0f));
        enableRemove = false;

        setToolbarVisible(false);
        setSubBarVisible(false);
        ViewUtils.setSelectedChild(mTextTabLayout, mBtnFont);
        ViewUtils.setVisibleOrGone(mBottomChildLayout, true);
        ViewUtils.setVisibleOrGone(bottomContainer, false);
        ViewUtils.setVisibleOrGone(mSpace, false);
        ViewUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

        TextFontPanel fragment = new TextFontPanel();
        c_2.addChild(getChildFragmentManager(), fragment, TextFontPanel.class, R.id.dd, false);
        presenter.hideKeyboard();
    }

    public void hideOptionView() {
        // A null activity is passed on as a null view.
        ViewUtils.setVisibleOrGone(this.activity != null ?
                this.activity.findViewById(R.id.ze) : null, false);
    }

    protected int getEditTextMode() {
        // Mode 1 opens the keyboard, 2 the color panel, 3 the font panel. A missing bundle or key
        // gives 4, which opens no panel.
        return getArguments() != null ? getArguments().getInt("EXTRA_KEY_EDIT_TEXT_MODE", 4) : 4;
    }

    public void setupAlignmentButtons() {
        // Quits early before the view is ready or once the fragment has no activity, because the
        // buttons are looked up under topContainer.
        if (!isViewReady() || this.activity == null) {
            return;
        }

        View alignMid = ViewUtils.findViewByIdSafe(topContainer, R.id.dw);
        View alignLeft = ViewUtils.findViewByIdSafe(topContainer, R.id.dv);
        View alignRight = ViewUtils.findViewByIdSafe(topContainer, R.id.dx);

        // The three alignment buttons share this listener. An id outside the three leaves
        // newAlignment null, so neither the tabs nor the item change.
        View.OnClickListener listener = v -> {
            Alignment newAlignment = null;
            String msg = null;
            switch (v.getId()) {
                case R.id.dv:
                    newAlignment = Alignment.ALIGN_NORMAL;
                    msg = "点击字体Left对齐";
                    AnalyticsUtils.log("TextAlignmentLeft");
                    break;
                case R.id.dw:
                    newAlignment = Alignment.ALIGN_CENTER;
                    msg = "点击字体Middle对齐按钮";
                    AnalyticsUtils.log("TextAlignmentMiddle");
                    break;
                case R.id.dx:
                    newAlignment = Alignment.ALIGN_OPPOSITE;
                    msg = "点击字体Right对齐";
                    AnalyticsUtils.log("TextAlignmentRight");
                    break;
            }
            if (newAlignment != null) {
                ViewUtils.updateAlignmentTabs(topContainer, newAlignment);
                Logger.log("TesterLog-Text", msg);
            }
            TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
            // Alignment is only set on a selected text item, followed by showProgress(1).
            if (ItemUtils.isTextItem(textItem) && newAlignment != null) {
                textItem.setAlignment(newAlignment);
                showProgress(1);
            }
        };
        if (alignMid != null) {
            alignMid.setOnClickListener(listener);
        }
        if (alignLeft != null) {
            alignLeft.setOnClickListener(listener);
        }
        if (alignRight != null) {
            alignRight.setOnClickListener(listener);
        }

        TextItem textItem = ItemUtils.getSelectedTextItem();
        // The alignment tabs show only for two or more lines. For example, a one-line item hides
        // topContainer and passes null, so no tab is selected.
        boolean tabsVisible = textItem != null && textItem.getLineCount() >= 2;
        ViewUtils.setVisibleOrGone(topContainer, tabsVisible);
        Alignment selectedAlignment = textItem != null && tabsVisible
                ? textItem.getAlignment() : null;
        ViewUtils.updateAlignmentTabs(topContainer, selectedAlignment);
    }

    public void onClick(View view) {

        // The highlight button is deselected on every click and reselected only by the highlight
        // case below.
        if (mBtnHighLight != null) {
            mBtnHighLight.setSelected(false);
        }
        int eventId = view.getId();
        switch (eventId) {
            // Apply hides the keyboard and keeps the edit, then removes this fragment.
            case R.id.dz:
                presenter.hideKeyboard();
                presenter.applyTextEdit();
                c_2.removeScreenNow(activity, ImageTextFragment.class);
                break;

            case R.id.et:
                showFontPanel();
                ViewUtils.logSelectContent(appContext, "Click_Image_Text", "FontStyle");
                break;

            case R.id.e2:
                showBackgroundPanel();
                ViewUtils.logSelectContent(appContext, "Click_Image_Text", "FontBackground");
                break;

            case R.id.eu:
                showColorPanel();
                ViewUtils.logSelectContent(appContext, "Click_Image_Text", "FontColor");
                break;

            case R.id.f2:
                showKeyboardPanel();
                ViewUtils.logSelectContent(appContext, "Click_Image_Text", "SoftKeyBoard");
                break;

            case R.id.fx:
                refreshDisplaySize();
                ViewUtils.logSelectContent(appContext, "Click_Image_Text", "FontSnap");
                break;

            case R.id.ey:
                final TextItem textItem = ItemUtils.getSelectedTextItem();
                if (textItem != null) {
                    String text = textItem.getText();
                    // Spaces and line breaks are stripped so that whitespace-only text cannot open
                    // the highlight panel. For example, " \n " becomes "" and the method returns.
                    // With no selected item the check is skipped.
                    String newText = TextUtils.isEmpty(text) ? text : text.replace(" ", "").replace("\n", "");
                    if (TextUtils.isEmpty(newText)) return;
                }
                // The first use hides the new-feature mark and stores EnableHighLightNewMark as
                // false, so it stays hidden on later starts.
                if (ViewUtils.isViewShown(mNewMakerLight)) {
                    ViewUtils.setVisibleOrGone(mNewMakerLight, false);
                    AppPreferences.getPreferences(appContext).edit()
                            .putBoolean("EnableHighLightNewMark", false).apply();
                }

                // Uses the same layout steps as the other style panels, plus the explicit selected
                // state on the highlight button.
                int buttomContainerHeight = DimensionUtils.dpToPx(appContext, 265.0f);
                setBottomChildHeight(buttomContainerHeight);
                setTextLayoutBottomMargin(DimensionUtils.dpToPx(appContext, 325.0f));
                enableRemove = false;

                setToolbarVisible(false);
                setSubBarVisible(false);
                ViewUtils.setSelectedChild(mTextTabLayout, mBtnHighLight);
                if (mBtnHighLight != null) {
                    mBtnHighLight.setSelected(true);
                }
                ViewUtils.setVisibleOrGone(mBottomChildLayout, true);
                ViewUtils.setVisibleOrGone(bottomContainer, false);
                ViewUtils.setVisibleOrGone(mSpace, false);
                ViewUtils.setVisibilityIfChanged(findDoodleView(), View.GONE);

                TextHighLightPanel fragment = new TextHighLightPanel();
                c_2.addChild(getChildFragmentManager(), fragment, TextHighLightPanel.class, R.id.dd, false);
                presenter.hideKeyboard();

                ViewUtils.logSelectContent(appContext, "Click_Image_Text", "FontHighLight");
                break;

            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is saved as false while bottomContainer is showing. For example, true with the
        // container shown is stored as false.
        enableRemove = enableRemove && !bottomContainer.isShown();
        Logger.log("ImageTextBundle", "saveEnableRemove : " + enableRemove);
        outState.putBoolean("KEY_ENABLE_REMOVE", enableRemove);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        enableRemove = AppDataBundles.isEnableRemove(savedInstanceState);
    }

    @Override
    protected ImageTextPresenter createPresenter() {
        // The presenter gets the inherited textEditor, so that field must already be set when the
        // presenter is made.
        return new ImageTextPresenter(textEditor);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the panel choice, because mode 1 opens the keyboard panel, and that panel
        // uses this name.
        autoShowStoreName = getArguments() != null ? getArguments().getString("STORE_AUTOSHOW_NAME") : null;

        // The first panel is chosen only on a fresh start. After recreation the restored child
        // fragments and enableRemove are used instead.
        if (savedInstanceState == null) {
            final int editTextMode = getEditTextMode();
            Logger.log("ImageTextFragment", "editTextMode=" + editTextMode);
            if (editTextMode == 1) {
                showKeyboardPanel();
            } else if (editTextMode == 2) {
                showColorPanel();
            } else if (editTextMode == 3) {
                showFontPanel();
            }
        }

        // The selected text item is edited, or a new one is made for it. Without one there is
        // nothing to edit, so the fragment removes itself before the keyboard listener, locking
        // and saved state are set up.
        ItemUtils.getOrCreateTextItem(appContext);
        if (ItemUtils.getSelectedTextItem() == null) {
            Logger.log("ImageTextFragment", "ItemUtils.getSelectedTextItem() == null");
            c_2.removeScreen(activity, ImageTextFragment.class);
            return;
        }

        // The mark shows while EnableHighLightNewMark is unset or true, and only for users who are
        // not new download users.
        ViewUtils.setVisibleOrGone(mNewMakerLight,

                AppPreferences.getPreferences(appContext).getBoolean("EnableHighLightNewMark", true)
                        && !AppPreferences.isNewDownloadUser(appContext));

        keyboardHelper.attach(activity, this);
        setItemEditable(true);
        // Locks the selected item while it is being edited. The null check above makes this
        // dereference possible.
        ItemUtils.getSelectedTextItem().setLocked(true);
        showLoading();

        // The returned listener is kept so onDestroyView can remove it from the content view.
        keyboardLayoutListener = cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(activity, mBottomChildLayout);
        // Switching to a panel clears the editor's focus, and switching back requests it again.
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(mBottomChildLayout, null, textEditor, (v, switchToPanel) -> {
            if (switchToPanel) {
                textEditor.clearFocus();
            } else {
                textEditor.requestFocus();
            }
        });

        TextItem selectedTextItem = ItemUtils.getSelectedTextItem();
        if (selectedTextItem != null) {
            // Saves the item's state before any edits are made.
            selectedTextItem.saveState();
        }
        setupAlignmentButtons();
        View delete = this.activity.findViewById(R.id.e_);
        // Looks up the delete and apply buttons in the activity, not in this fragment's view.
        // Either one may be absent.
        this.applyButton = this.activity.findViewById(R.id.e0);
        View.OnClickListener listener = clickListener;
        if (delete != null) {
            delete.setOnClickListener(listener);
        }
        if (this.applyButton != null) {
            this.applyButton.setOnClickListener(listener);
        }
        // The apply button shows only when the editor holds text. A null editor or null text
        // counts as empty.
        ViewUtils.setVisibleOrGone(this.applyButton, !TextUtils.isEmpty(textEditor != null && textEditor.getText() != null ? textEditor.getText().toString() : ""));
    }

    @Override
    public void setItalic(boolean italic) {
        // The apply button's visibility follows the passed flag.
        ViewUtils.setVisibleOrGone(this.applyButton, italic);
    }

    private View applyButton;

    /**
     * Handles the activity-level apply and delete buttons hooked up in onViewCreated.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.e0:
                    // Applying ends the keyboard mode. The margin goes back to 60dp, the bars
                    // return and every bottom panel is hidden.
                    enableRemove = false;
                    setupAlignmentButtons();
                    int buttomContainerHeight = DimensionUtils.dpToPx(appContext, 60.0f);
                    setTextLayoutBottomMargin(buttomContainerHeight);
                    presenter.applyTextEdit();
                    setToolbarVisible(true);
                    setSubBarVisible(true);
                    setBold(true);
                    ViewUtils.setSelectedChild(mTextTabLayout, null);
                    ViewUtils.setVisibilityIfChanged(mTextLayout, View.VISIBLE);
                    ViewUtils.setVisibilityIfChanged(bottomContainer, View.GONE);
                    ViewUtils.setVisibilityIfChanged(mBottomChildLayout, View.GONE);
                    ViewUtils.setVisibleOrGone(mSpace, true);
                    // A store font given at start opens the font panel once after the first apply,
                    // then the name is cleared.
                    if (autoShowStoreName != null) {
                        autoShowStoreName = null;
                        getArguments().remove("STORE_AUTOSHOW_NAME");
                        showFontPanel();
                    }
                    // Scrolls the tab strip once, by the R.dimen.fo offset, and then stores false
                    // so it does not scroll again. Posting waits until the scroll view has been
                    // laid out.
                    if (AppPreferences.getPreferences(appContext).getBoolean("EnableScrollHighLightView", true)) {
                        final int scrollHighLightWidth = appContext.getResources().getDimensionPixelSize(R.dimen.fo);
                        mScrollView.post(() -> {
                            mScrollView.smoothScrollTo(scrollHighLightWidth, 0);
                            AppPreferences.getPreferences(appContext).edit()
                                    .putBoolean("EnableScrollHighLightView", false).apply();
                        });
                    }
                    break;
                case R.id.e_:
                    presenter.deleteTextItem();
                    // Deletes the item through the presenter before the screen is removed.
                    c_2.removeScreen(activity, ImageTextFragment.class);
                    break;
            }
        }
    };

    /**
     * Finds each of the five panels by its class-name tag, and only panels that are present get
     * the item. TextColorPanel and TextBackgroundPanel take applyItem, while the others have their
     * own refresh methods.
     */
    public void notifyPanelsItemChanged(TextItem item) {
        Fragment fragment1 = getChildFragmentManager().findFragmentByTag(TextColorPanel.class.getName());
        if (fragment1 != null) {
            ((TextColorPanel) fragment1).applyItem(item);
        }

        Fragment fragment2 = getChildFragmentManager().findFragmentByTag(TextBackgroundPanel.class.getName());
        if (fragment2 != null) {
            ((TextBackgroundPanel) fragment2).applyItem(item);
        }

        Fragment fragment3 = getChildFragmentManager().findFragmentByTag(TextSnapPanel.class.getName());
        if (fragment3 != null) {
            ((TextSnapPanel) fragment3).refreshSnap(item);
        }

        Fragment fragment4 = getChildFragmentManager().findFragmentByTag(TextFontPanel.class.getName());
        if (fragment4 != null) {
            ((TextFontPanel) fragment4).refreshFont(item);
        }

        Fragment fragment = getChildFragmentManager().findFragmentByTag(TextHighLightPanel.class.getName());
        if (fragment != null) {
            ((TextHighLightPanel) fragment).refreshText(item);
        }
    }

    /**
     * ============================================================================================
     * SoftKeyboard Listener
     * ============================================================================================
     */
    @Override
    public void onKeyboardStatusChanged(int keyboardHeight, boolean open) {
        Logger.log("ImageTextFragment", "Soft keyboard status: isOpen=" + open + ", softKeyboardHeight = " + keyboardHeight);
        // The highlight panel resizes on each keyboard change, but only while isAdded() holds.
        if (isAdded()) {
            // A resize is needed because the keyboard height changes the space available to the
            // highlight panel.
            Fragment fragment4 = getChildFragmentManager().findFragmentByTag(TextHighLightPanel.class.getName());
            if (fragment4 != null) {
                ((TextHighLightPanel) fragment4).refreshDisplaySize();
            }
        }

        if (open) {
            Logger.log("ImageTextFragment", "软键盘打开");
            // An open keyboard takes over the bottom area, hides the text layout, top container
            // and doodle view, and marks the screen for removal on the next close.
            presenter.showKeyboard();

            // 软键盘打开时，底部布局的高度固定为软键盘的高度。
            setBottomChildHeight(keyboardHeight);
            ViewUtils.setVisibleOrGone(mTextLayout, false);
            ViewUtils.setVisibleOrGone(bottomContainer, true);
            ViewUtils.setVisibleOrGone(mBottomChildLayout, true);
            ViewUtils.setVisibleOrGone(topContainer, false);
            ViewUtils.setVisibleOrGone(mSpace, false);
            ViewUtils.setVisibleOrGone(findDoodleView(), false);
            enableRemove = true;
            // Removing the mode means later calls to getEditTextMode return 4, so a recreated
            // fragment does not open the first panel again.
            if (getArguments() != null) {
                setSubBarVisible(false);
                setToolbarVisible(false);
                getArguments().remove("EXTRA_KEY_EDIT_TEXT_MODE");
            }
        } else {
            Logger.log("ImageTextFragment", "软键盘关闭");
            // Closing the keyboard while it is the active input leaves the screen. Otherwise, if
            // bottomContainer is still showing, the panel is hidden and the keyboard is shown
            // again, with the flag now set.
            if (enableRemove) {
                c_2.removeScreenNow(activity, ImageTextFragment.class);
            } else if (bottomContainer.isShown()) {
                ViewUtils.setVisibleOrGone(mBottomChildLayout, false);
                enableRemove = true;
                cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(textEditor);
            }
        }
    }

    /**
     * Follows the same two-line rule as setupAlignmentButtons, but for a passed item and without
     * hooking up listeners.
     */
    public void updateAlignment(TextItem item) {
        boolean tabsVisible = item != null && item.getLineCount() >= 2;
        ViewUtils.setVisibleOrGone(topContainer, tabsVisible);
        Alignment selectedAlignment = item != null && tabsVisible ? item.getAlignment() : null;
        ViewUtils.updateAlignmentTabs(topContainer, selectedAlignment);
    }

    @Override
    public void setAlignment(int lineCount, Alignment alignment) {
        // Fewer than two lines clears the tab selection. For example, lineCount 1 passes null, and
        // lineCount 3 passes the given alignment.
        Alignment selectedAlignment = lineCount < 2 ? null : alignment;
        ViewUtils.updateAlignmentTabs(topContainer, selectedAlignment);
    }
}
