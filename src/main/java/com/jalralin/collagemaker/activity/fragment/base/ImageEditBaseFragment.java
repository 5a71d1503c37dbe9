/*
 * Builds and drives the edit panel that the image edit screens share in the host activity: a
 * horizontal preset list, a list of adjustment options sharing one seek bar, two tabs switching
 * between those lists, an intensity panel, and a color panel whose tabs choose a highlight or
 * shadow tint. Every seek bar shows a value read from one FilterProperty, adjustValues, converted
 * to the bar's range in updateSeekBarValue, updateTabSeekBar or the intensity setup. initViews
 * builds all of this and needs the activity stored by onAttach, because every panel is looked up
 * in the activity's layout rather than in the fragment's own view. selectedSubIndex, selectedTab
 * and selectedFilterIndex hold the shared selection, and TabModeSelectedListener writes
 * selectedTab before asking for a refresh. A pro banner for a store item is also filled in here,
 * with buttons that lead to a purchase, a download or a subscription screen.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.ItemClickHelper;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter2;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.widget.ColorCircleView;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.filter.FilterLoader;
import com.jalralin.collagemaker.filter.option.FilterOption;
import com.jalralin.collagemaker.filter.option.FilterOptionAdapter;
import com.jalralin.collagemaker.filter.model.FilterItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.items.PackItem;
import com.jalralin.collagemaker.store.items.SaleText;
import com.jalralin.collagemaker.store.items.StoreItem;
import com.jalralin.collagemaker.util.ProUtils;
import com.jalralin.collagemaker.util.ViewUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public abstract class ImageEditBaseFragment extends Fragment {

    /**
     * Application context read when the fragment object is constructed, before onAttach; it is
     * used for dimension math, adapters and event logging.
     */
    public Context appContext = CollageMakerApplication.getAppContext();
    /**
     * Host activity, set in onAttach; initViews and the banner methods find their views in its
     * layout, so they cannot run before it is set.
     */
    public AppCompatActivity activity;
    protected Unbinder unbinder;

    /**
     * The panel views below belong to the host activity's layout, not this fragment's inflated
     * view, and stay null until initViews runs.
     */
    protected FrameLayout panelContainer;
    protected FrameLayout presetContainer;
    protected FrameLayout filterListContainer;
    protected FrameLayout adjustPanel;
    private FrameLayout effectPanel;
    public RecyclerView presetRecyclerView;
    private SeekBarWithTextView effectSeekBar;
    private SeekBarWithTextView adjustSeekBar;
    private LinearLayout colorContainer;
    private SeekBarWithTextView colorSeekBar;

    /**
     * Layout manager of the preset list only; initViews builds a separate local manager for the
     * option list.
     */
    protected LinearLayoutManager layoutManager;
    /**
     * Half the screen width minus 32 dp, set in initViews; on a 1080 px wide screen where 32 dp is
     * 96 px it comes to 540 - 96 = 444.
     */
    protected int itemSpacing;

    /**
     * Single store for every adjustment, intensity and tint that the seek bars and color circles
     * display.
     */
    protected jp.co.cyberagent.android.gpuimage.property.FilterProperty adjustValues = new jp.co.cyberagent.android.gpuimage.property.FilterProperty();
    // Position of the chosen preset filter in the preset list; 0 is no filter.
    protected int selectedFilterIndex = 0;
    /**
     * Compare view taken from the activity; it may be null when that layout lacks it, and
     * onDestroyView clears its touch listener.
     */
    protected ImageView compareImageView;
    protected boolean isComparing;
    /**
     * Action text of the pro banner, reassigned each time showProBanner runs.
     */
    protected TextView proTextView;
    /**
     * Package name set by showProBanner only when the c_2.c check passes and activeType is 1; in
     * every other case it keeps its previous value.
     */
    protected String proItemId;

    /**
     * Color panel tab: 0 for highlights, 1 for shadows. It is package-private so
     * TabModeSelectedListener can set it before calling the refresh methods.
     */
    int selectedTab = 0;

    /**
     * Colors for the shadows tab (tab 1), indexed by each color circle's tag; entry 0 is 0, the
     * value updateTabSeekBar treats as no tint color set.
     */
    final int[] styleColors = new int[]{
            0, -45747, -753630, -13056, -8269183,
            -9321002, -16747844, -10080879
    };

    /**
     * Colors for the highlights tab (tab 0), with the same length and indexing as styleColors, so
     * one circle tag selects the matching entry in either array.
     */
    final int[] tintColors = new int[]{
            0, -1076602, -1388894, -859780, -5968466,
            -7742235, -13726776, -3303195
    };

    /**
     * Position in the getFilterItems list; it is -1 until initViews picks option 0, and initViews
     * keeps any other value already set.
     */
    protected int selectedSubIndex = -1;
    /**
     * Tab of the list switcher selected first: 0 shows the preset list, 1 the option list.
     */
    protected int initialTab = 0;

    /**
     * Hook run last in refreshAdjustPanel, after the intensity bar is resynced; it is empty here.
     */
    protected void onAdjustChanged() {
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onFilterChanged() {
    }

    /**
     * Layout resource inflated by onCreateView.
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
        Logger.debug("BaseFragment", "attach to ImageEditActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binds the subclass's annotated views to this layout; the returned Unbinder is kept in
        // the unbinder field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // A clickable root consumes touches that would otherwise fall through to views under
            // the fragment.
            view.setClickable(true);
        }
        ViewUtils.logSelectContent(getContext(), "Screen", getLogTag());
        Logger.debug(getLogTag(),
                "onViewCreated: savedInstanceState=" + savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(getLogTag(), "onDestroyView");
        // The listener was built with a reference to this fragment while the view belongs to the
        // activity, so clearing it stops touches on that view from reaching the fragment once its
        // view is gone.
        if (compareImageView != null) {
            compareImageView.setOnTouchListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(getLogTag(), "onDestroy");
    }

    protected String getLogTag() {
        // Runtime class name, so each subclass logs, and records its "Screen" event, under its own
        // name.
        return getClass().getSimpleName();
    }

    /**
     * Order matters here: effectSeekBar is found before the first updateSeekBarValue,
     * colorContainer is filled before updateColorSelection, and colorSeekBar is found before
     * updateTabSeekBar; each of those methods dereferences its view without a null check.
     */
    protected void initViews() {
        panelContainer = activity.findViewById(R.id.kg);
        // For example, a 1080 px wide screen where 32 dp is 96 px gives 540 - 96 = 444.
        itemSpacing = DimensionUtils.getScreenWidth(appContext) / 2 - DimensionUtils.dpToPx(appContext, 32);

        // 1、preset filters
        presetContainer = panelContainer.findViewById(R.id.kf);
        presetRecyclerView = presetContainer.findViewById(R.id.ke);
        layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        presetRecyclerView.setLayoutManager(layoutManager);
        presetRecyclerView.addItemDecoration(
                new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 20),
                        DimensionUtils.dpToPx(appContext, 20), DimensionUtils.dpToPx(appContext, 2)));
        presetRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, adapter updates redraw rows in place without change animations.
        presetRecyclerView.setItemAnimator(null);

        // 2、filter list
        filterListContainer = panelContainer.findViewById(R.id.kb);
        // Hidden for now; the switch on initialTab below decides which of the two lists is shown.
        filterListContainer.setVisibility(View.GONE);

        final RecyclerView optionList = filterListContainer.findViewById(R.id.a0_);

        // This local manager shadows the layoutManager field, which stays attached to the preset
        // list.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        optionList.setLayoutManager(layoutManager);
        optionList.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 12), true));
        optionList.setClipToPadding(false);
        optionList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        optionList.setItemAnimator(null);

        // The adapter positions follow getFilterItems exactly, so a click position can be stored
        // straight into selectedSubIndex.
        final FilterOptionAdapter optionAdapter = new FilterOptionAdapter(appContext);
        optionAdapter.setItems(getFilterItems());
        optionList.setAdapter(optionAdapter);
        ItemClickHelper.from(optionList).setOnItemClickListener((recyclerView, rvItemClickSupport, position, v) -> {
            // -1 means the click has no valid adapter position, so it is ignored.
            if (position == -1) {
                return;
            }

            // Option 7 opens the color panel instead of selecting a slider: it redraws the circles
            // and the tint bar for the current tab and returns, so selectedSubIndex keeps its
            // previous option and updateSeekBarValue needs no case 7.
            if (position == 7) {
                if (Build.VERSION.SDK_INT > 20) {
                    // SDK_INT > 20 means API 21 or newer gets the circular reveal; older versions
                    // slide the panel in.
                    AnimationUtils2.circularRevealShow(this, effectPanel);
                } else {
                    AnimationUtils2.slideIn(this, effectPanel);
                }

                updateColorSelection(false);
                updateTabSeekBar();

                return;
            }

            ((FilterOptionAdapter) recyclerView.getAdapter()).setSelectedIndex(position);

            // Stores the new option, then updateSeekBarValue resets the bar's range and value for
            // it.
            selectedSubIndex = position;
            updateSeekBarValue();
        });

        effectSeekBar = filterListContainer.findViewById(R.id.c2);
        effectSeekBar.setSeekListener(new FilterSeekListener(this));

        // On the first build no option is chosen, so option 0 is selected in both the field and
        // the adapter.
        if (selectedSubIndex == -1) {
            selectedSubIndex = 0;
            optionAdapter.setSelectedIndex(0);
        }
        // Scrolls the restored or default option into view before the bar is filled in.
        optionList.smoothScrollToPosition(selectedSubIndex);
        updateSeekBarValue();

        // 3、tabs switching between the two lists
        TabLayout adjustTabs = panelContainer.findViewById(R.id.yk);
        // Tab 0 stands for the preset list and tab 1 for the option list, matching the switch on
        // initialTab below.
        TabLayout.Tab typeTab = adjustTabs.newTab();
        typeTab.setText(R.string.ev);
        adjustTabs.addTab(typeTab);
        TabLayout.Tab styleTab = adjustTabs.newTab();
        styleTab.setText(R.string.ad);
        adjustTabs.addTab(styleTab);
        // post defers the padding and width change to a later turn of the UI thread instead of
        // running it while the tabs are still being added.
        adjustTabs.post(() ->
                ViewUtils.setTabPaddingAndWidth(adjustTabs, DimensionUtils.dpToPx(appContext, 14),
                        DimensionUtils.dpToPx(appContext, 60)));
        // The tab is selected before the listener is attached at the end of this step, so this
        // first selection does not reach TabSelectListener and the switch sets the visibility
        // itself.
        adjustTabs.getTabAt(initialTab).select();
        switch (initialTab) {
            case 0:
                presetContainer.setVisibility(View.VISIBLE);
                filterListContainer.setVisibility(View.GONE);
                break;
            case 1:
                presetContainer.setVisibility(View.GONE);
                filterListContainer.setVisibility(View.VISIBLE);
                break;
        }
        adjustTabs.addOnTabSelectedListener(new TabSelectListener(this));

        // 4、Adjust Panel
        adjustPanel = activity.findViewById(R.id.y6);
        adjustPanel.findViewById(R.id.y7).setOnClickListener(new ApplyClickListener(this));
        adjustSeekBar = adjustPanel.findViewById(R.id.kc);
        adjustSeekBar.setSeekListener(new OpacitySeekListener(this));
        // The 0..100 range matches the x100 scale used when the intensity is shown.
        adjustSeekBar.setRange(0, 100);
        // adjustValues.getIntensity() is a 0..1 fraction shown as 0..100; for example 0.8 shows as 80.
        adjustSeekBar.setValue((int) (adjustValues.getIntensity() * 100));


        // filter effect panel
        effectPanel = activity.findViewById(R.id.zw);
        TabLayout effectTypeTabs = effectPanel.findViewById(R.id.a00);
        TabLayout.Tab lightTab = effectTypeTabs.newTab();
        lightTab.setText(R.string.gc);
        effectTypeTabs.addTab(lightTab);
        TabLayout.Tab toneTab = effectTypeTabs.newTab();
        toneTab.setText(R.string.ov);
        effectTypeTabs.addTab(toneTab);
        // Same deferred padding and width change as the lambda above, done through
        // TabLayoutPostRunnable.
        effectTypeTabs.post(new TabLayoutPostRunnable(this, effectTypeTabs));
        effectTypeTabs.addOnTabSelectedListener(new TabModeSelectedListener(this));

        effectPanel.findViewById(R.id.zx).setOnClickListener(new ResetClickListener(this));

        colorContainer = effectPanel.findViewById(R.id.zy);
        // One circle per styleColors entry (eight in all); the tag stores the index that
        // updateColorSelection uses to look up both color arrays.
        for (int i = 0; i < styleColors.length; i++) {
            ColorCircleView item = new ColorCircleView(getContext());
            item.setRadius(DimensionUtils.dpToPx(appContext, 20.0F));
            item.setTag(i);
            colorContainer.addView(item, com.obrobex.funnyad.effects.LayoutParamsUtils.createParams(appContext, 36, 36));
            item.setOnClickListener(new FilterItemClickListener(this));
        }
        // Sets the initial checked state and fill of the circles for selectedTab, before any tab
        // click.
        updateColorSelection(false);

        colorSeekBar = effectPanel.findViewById(R.id.zz);
        // The 0..100 range matches setColorIntensity, which divides the progress by 100.
        colorSeekBar.setRange(0, 100);
        colorSeekBar.setSeekListener(new IntensitySeekListener(this));

        // Fills the tint bar for the starting tab; it is disabled when that tab has no color set.
        updateTabSeekBar();

        // findViewById returns null when the activity layout has no such view, in which case the
        // compare setup is skipped.
        compareImageView = activity.findViewById(R.id.hk);
        if (compareImageView != null) {
            // The compare view shows only while ItemUtils reports a flipped collage with no item
            // selected; otherwise it is set to GONE.
            ViewUtils.setVisibleOrGone(compareImageView,
                    ItemUtils.isCollageFlipped() && !ItemUtils.isCollageItemSelected());

            compareImageView.setOnTouchListener(new CompareTouchListener(this));
        }
    }

    /**
     * The list position is the selectedSubIndex read by updateSeekBarValue and the click
     * handler, so the order must not change. Position 7 opens the color panel, and position 11
     * exists only when the extra option is enabled.
     */
    public List<FilterOption> getFilterItems() {
        List<FilterOption> filters = new ArrayList<>();
        filters.add(new FilterOption(R.string.hk, R.drawable.ps));
        filters.add(new FilterOption(R.string.cy, R.drawable.p4));
        filters.add(new FilterOption(R.string.qv, R.drawable.rt));
        filters.add(new FilterOption(R.string.nk, R.drawable.r5));
        filters.add(new FilterOption(R.string.el, R.drawable.g5));
        filters.add(new FilterOption(R.string.gc, R.drawable.pm));
        filters.add(new FilterOption(R.string.ov, R.drawable.r7));
        filters.add(new FilterOption(R.string.q_, R.drawable.rn));
        filters.add(new FilterOption(R.string.gg, R.drawable.po));
        filters.add(new FilterOption(R.string.qu, R.drawable.rs));
        filters.add(new FilterOption(R.string.p8, R.drawable.ra));
        // Without the extra option the list holds 11 entries (positions 0 to 10) instead of 12.
        if (!ProUtils.isExtraOptionDisabled(getContext())) {
            filters.add(new FilterOption(R.string.g6, R.drawable.pl));
        }
        return filters;
    }

    /**
     * Loads the preset filter items through FilterLoader; an empty result is logged and triggers
     * c_2.removeScreen for this fragment's class.
     */
    public List<FilterItem> getFilters() {
        List<FilterItem> filters = FilterLoader.load(appContext);
        if (filters.size() == 0) {
            Logger.debug(getLogTag(), "getFilters null");
            androidx.core.app.c_2.removeScreen(activity, getClass());
        }
        // The list is returned even when it is empty, after the removeScreen call.
        return filters;
    }

    /**
     * Tab 0 reads the highlight tint and tab 1 the shadow tint. A tint color of 0 disables the bar
     * and shows 0; otherwise the stored strength is shown x100, so 0.35 shows as 35.
     */
    void updateTabSeekBar() {
        switch (selectedTab) {
            case 0:
                if (adjustValues.getHighlightsTintColor() != 0) {
                    colorSeekBar.setSeekBarEnabled(true);
                    colorSeekBar.setValue((int) (adjustValues.getHighlightTint() * 100));
                } else {
                    colorSeekBar.setSeekBarEnabled(false);
                    colorSeekBar.setValue(0);
                }
                break;
            case 1:
                if (adjustValues.getShadowsTintColor() != 0) {
                    colorSeekBar.setSeekBarEnabled(true);
                    colorSeekBar.setValue((int) (adjustValues.getShadowsTint() * 100));
                } else {
                    colorSeekBar.setSeekBarEnabled(false);
                    colorSeekBar.setValue(0);
                }
                break;
        }
    }

    /**
     * A circle is checked when the current tab's stored tint color equals its array entry; since
     * entry 0 is 0 in both arrays, circle 0 is the one checked when no color is set.
     */
    void updateColorSelection(boolean animate) {
        for (int i = 0, size = colorContainer.getChildCount(); i < size; i++) {
            View child = colorContainer.getChildAt(i);
            if (child instanceof ColorCircleView) {
                ColorCircleView item = (ColorCircleView) child;
                int colorIndex = (int) item.getTag();
                // Tab 0 compares against tintColors and tab 1 against styleColors, the same arrays
                // used for the fill color below.
                boolean isChecked = selectedTab == 0 ?
                        adjustValues.getHighlightsTintColor() == tintColors[colorIndex] :
                        adjustValues.getShadowsTintColor() == styleColors[colorIndex];
                item.setChecked(isChecked);
                // Circle 0 is always drawn white; the others take their color from the current
                // tab's array.
                item.setColor(colorIndex == 0 ? 0xFFFFFFFF
                        : selectedTab == 1 ? styleColors[colorIndex] : tintColors[colorIndex]);
            }
        }
    }

    /**
     * Hides the color panel that option 7 opened, using the circular reveal on API 21 and newer
     * and a slide down before that.
     */
    void updateSystemUi() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils2.circularRevealHide(this, effectPanel);
        } else {
            AnimationUtils2.slideOutToBottom(this, effectPanel);
        }
    }

    /**
     * Shows the banner for a store item. Its texts depend on the c_2.c check and on activeType or
     * the download progress, and its two buttons open the subscription screen or buy, unlock or
     * download the item.
     */
    protected void showProBanner(StoreItem storeItem, String showFrom) {
        // A null item leaves the banner as it is.
        if (storeItem == null) {
            return;
        }
        String mode;
        // PackItem instances are tagged "BG" and any other item "Filter"; the tag prefixes the
        // logged events and the PRO_FROM argument.
        if (storeItem instanceof PackItem) {
            mode = "BG";
        } else {
            mode = "Filter";
        }

        ViewUtils.logUserEvent(appContext, mode + "编辑页Pro显示");

        View banner = activity.findViewById(R.id.j4);
        banner.setVisibility(View.VISIBLE);
        TextView titleTextView = banner.findViewById(R.id.title);
        TextView fromTextView = banner.findViewById(R.id.i7);
        // Stored in the field so other code can update the action text later, for example with a
        // new download progress.
        proTextView = banner.findViewById(R.id.tb);

        SaleText saleText = androidx.core.app.c_2.a(storeItem);
        // With no SaleText the title and action text keep whatever they showed before; only the
        // source line below is updated.
        if (saleText != null) {
            titleTextView.setText(saleText.title);
            boolean unlocked = androidx.core.app.c_2.c(appContext, storeItem.packageName);
            if (unlocked) {
                // activeType 2 shows the price text from CloudStoreManager with no icon;
                // activeType 1 records proItemId and shows a fixed label with an icon; any other
                // type leaves the action text unchanged.
                if (storeItem.activeType == 2) {
                    proTextView.setText(CloudStoreManager.getInstance().getPriceText(
                            storeItem.packageId, saleText.buttonTitle, false));
                    proTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    proTextView.setCompoundDrawablePadding(0);
                } else if (storeItem.activeType == 1) {
                    proItemId = storeItem.packageName;
                    proTextView.setText(R.string.fu);
                    proTextView.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.a3h, 0, 0, 0);
                    proTextView.setCompoundDrawablePadding(DimensionUtils.dpToPx(appContext, 2));
                }
            } else {
                // When the c_2.c check fails the action text reflects the download state: null
                // gives the fixed label, -1 a second label, and any other number a percentage.
                final Integer downloadProgress =
                        CloudStoreManager.getInstance().getDownloadProgress(storeItem.packageName);
                if (downloadProgress == null) {
                    proTextView.setText(R.string.fu);
                } else if (downloadProgress == -1) {
                    proTextView.setText(R.string.n3);
                } else {
                    // A progress of 45 shows as "45%".
                    proTextView.setText(downloadProgress + "%");
                }

                proTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                proTextView.setCompoundDrawablePadding(0);
            }
        }
        // The source text is set even when no SaleText was found.
        fromTextView.setText(showFrom);

        final String typeNameCopy = mode;
        // Logs a click event, then opens SubscribeProFragment in the R.id.lf container, passing
        // the source as PRO_FROM.
        banner.findViewById(R.id.fg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.logUserEvent(appContext, typeNameCopy + "编辑页Pro点击");

                Bundle args = new Bundle();
                args.putString("PRO_FROM", typeNameCopy + "编辑页Pro");
                androidx.core.app.c_2.showScreen(activity, SubscribeProFragment.class, args, R.id.lf, true, true);
            }
        });

        banner.findViewById(R.id.e8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The c_2.c check is repeated at click time, so a state change after the banner
                // was shown picks the matching action.
                if (androidx.core.app.c_2.c(appContext, storeItem.packageName)) {
                    if (storeItem.activeType == 2) {
                        CloudStoreManager.getInstance().buy(activity, storeItem.packageId);
                    } else if (storeItem.activeType == 1) {
                        androidx.core.app.c_2.a(activity, storeItem);
                    }
                } else {
                    // When the check fails, the item is downloaded through CloudStoreManager.
                    CloudStoreManager.getInstance().downloadItem(storeItem, true);
                }
            }
        });

        // The entry animation starts after every text and listener is set.
        banner.startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.ap));
    }

    protected boolean isProBannerShown() {
        View banner = activity.findViewById(R.id.j4);
        // isShown is true only when the banner and all of its ancestors are visible, not merely
        // when the banner itself is VISIBLE.
        return banner.isShown();
    }

    protected void hideProBanner() {
        // Hides at once with no animation, unlike the entry animation in showProBanner.
        activity.findViewById(R.id.j4).
                setVisibility(View.GONE);
    }

    /**
     * Finds the option list again by id, so initViews must already have set filterListContainer;
     * the adapter highlight follows selectedSubIndex.
     */
    protected void scrollToSelectedFilter() {
        RecyclerView optionList = filterListContainer.findViewById(R.id.a0_);
        optionList.smoothScrollToPosition(selectedSubIndex);
        ((FilterOptionAdapter) optionList.getAdapter()).setSelectedIndex(selectedSubIndex);
    }

    /**
     * Shows the intensity panel with the same API 21 split used elsewhere, resyncs the bar from
     * adjustValues, then calls onAdjustChanged.
     */
    protected void refreshAdjustPanel() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils2.circularRevealShow(this, adjustPanel);
        } else {
            AnimationUtils2.slideIn(this, adjustPanel);
        }

        SeekBarWithTextView adjustSeekBar = adjustPanel.findViewById(R.id.kc);
        adjustSeekBar.setValue((int) (adjustValues.getIntensity() * 100));
        onAdjustChanged();
    }

    protected void updateSeekBarValue() {
        // Each case matches a position in getFilterItems and maps the stored value to the bar's
        // range; position 7 has no case, and any index without a case leaves the bar as it was.
        switch (selectedSubIndex) {
            case 0:
                effectSeekBar.setRange(-50, 50);
                // Brightness x50 is truncated toward zero, so 0.5 shows as 25.
                effectSeekBar.setValue((int) (adjustValues.getBrightness() * 50));
                break;
            case 1: {
                // (contrast - 1) x 50 / 0.3, rounded: 1.3 gives 50, 1.0 gives 0 and 0.7 gives -50.
                float value = Math.round((adjustValues.getContrast() - 1) * 50 / 0.3f);
                effectSeekBar.setRange(-50, 50);
                effectSeekBar.setValue((int) value);
                break;
            }
            case 2:
                effectSeekBar.setRange(-50, 50);
                // Warmth x50, so the full -1..1 span fills -50..50.
                effectSeekBar.setValue((int) (adjustValues.getWarmth() * 50));
                break;
            case 3: {
                // Saturation 1 is the midpoint: 0.5 gives -0.5 x 50 = -25, while an offset above 0
                // is first divided by 1.05, so a saturation near 2.05 reaches the top value of 50.
                float contrast = adjustValues.getSaturation() - 1;
                if (contrast > 0) {
                    contrast /= 1.05f;
                }
                effectSeekBar.setRange(-50, 50);
                effectSeekBar.setValue((int) (contrast * 50));
                break;
            }
            case 4:
                effectSeekBar.setRange(0, 100);
                // Fade x100, so 0.5 shows as 50.
                effectSeekBar.setValue((int) (adjustValues.getFade() * 100));
                break;
            case 5: {
                // (highlights - 1) x 50 / 0.75: 1.75 gives 50, 1.0 gives 0 and 0.25 gives -50.
                float value = (adjustValues.getHighlights() - 1) * 50 / 0.75f;
                effectSeekBar.setRange(-50, 50);
                effectSeekBar.setValue(Math.round(value));
                break;
            }
            case 6: {
                // (shadows - 1) x 50 / 0.55: about 1.55 rounds to 50 and 0.45 to -50.
                float value = (adjustValues.getShadows() - 1) * 50 / 0.55f;
                effectSeekBar.setRange(-50, 50);
                effectSeekBar.setValue(Math.round(value));
                break;
            }
            case 8:
                effectSeekBar.setRange(-50, 50);
                // Sharpen x5, so a sharpen of 4 shows as 20; the values -10 to 10 fill the bar.
                effectSeekBar.setValue((int) (adjustValues.getSharpen() * 5));
                break;
            case 9:
                effectSeekBar.setRange(0, 100);
                // Vignette x100, so 0.5 shows as 50.
                effectSeekBar.setValue((int) (adjustValues.getVignette() * 100));
                break;
            case 10: {
                // Grain is offset by 0.11 before scaling: 0.11 gives 0, about 0.41 rounds to 50
                // and about 0.71 to 100.
                float value = (adjustValues.getGrain() - 0.11f) * 100 / 0.6f;
                effectSeekBar.setRange(0, 100);
                effectSeekBar.setValue(Math.round(value));
                break;
            }
            case 11: {
                // Hue x100 / 0.04, so 0.04 maps to about 100; the cast truncates rather than
                // rounds.
                float value = adjustValues.getHue() * 100 / 0.04f;
                effectSeekBar.setRange(0, 100);
                effectSeekBar.setValue((int) value);
                break;
            }
        }
    }

    /**
     * Animates the adjust panel out of view.
     */
    protected void hideAdjustPanel() {
        // API 21 and newer (SDK_INT > 20) use the circular reveal; older versions slide the panel
        // down.
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils2.circularRevealHide(this, adjustPanel);
        } else {
            AnimationUtils2.slideOutToBottom(this, adjustPanel);
        }
    }

    protected void syncAdjustSeekBar() {
        // With filter 0 (no filter) the panel is hidden; otherwise only the bar position is
        // refreshed.
        if (selectedFilterIndex == 0) {
            hideAdjustPanel();
        } else if (adjustSeekBar != null) {
            adjustSeekBar.setValue((int) (adjustValues.getIntensity() * 100));
        }
    }

    // Applies the color seek bar progress to the value of the selected tab
    void setColorIntensity(int progress) {
        // Progress is divided by 100, so 60 stores 0.6, which updateTabSeekBar multiplies back to
        // 60; a selectedTab other than 0 or 1 changes nothing.
        switch (selectedTab) {
            case 0:
                // Each tab sets the tint intensity that updateTabSeekBar reads back for it.
                adjustValues.setHighlightTint(progress / 100.0f);
                break;
            case 1:
                adjustValues.setShadowsTint(progress / 100.0f);
                break;
        }
    }

    protected void updatePresetAdapter() {
        RecyclerView presetView = presetContainer.findViewById(R.id.ke);
        FilterAdapter2 adapter = (FilterAdapter2) presetView.getAdapter();
        // Nothing to update until a FilterAdapter2 has been set on the preset list.
        if (adapter == null) {
            return;
        }

        // Enables the "original" entry only while filter 0 is selected and an adjustment is set,
        // and refreshes position 0 only when the state actually flips.
        if ((selectedFilterIndex == 0) && !adjustValues.isIdentity()) {
            if (!adapter.isFirstItemEnabled()) {
                adapter.setFirstItemEnabled(true);
                adapter.notifyItemChanged(0);
            }
        } else if (adapter.isFirstItemEnabled()) {
            adapter.setFirstItemEnabled(false);
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Empty hooks for subclasses; nothing in this class calls onPanelShown, onPanelHidden or
     * onVisibilityChanged.
     */
    protected void onPanelShown() {
    }

    protected void onPanelHidden() {
    }

    protected void onVisibilityChanged(boolean shown) {
    }
}
