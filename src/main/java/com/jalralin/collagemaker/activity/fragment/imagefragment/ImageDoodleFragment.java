/*
 * Runs the doodle tool screen of the image editor, keeping its brush, eraser and colour panels in
 * step and passing each drawing choice to ImageDoodlePresenter. onViewCreated wires the activity's
 * undo/redo strip, fills the five width icons, starts the doodle and then builds the horizontal
 * colour list. Clicks on the panel's own buttons arrive in onViewClick, and the undo and redo
 * buttons arrive in onClick. mIsEraserMode and the selected states of mPaintWidth and mBtnColor
 * together record which panel is showing. onDestroyView hides the undo strip again and drops item
 * selection.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.c_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.ItemClickListener;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration2;
import com.jalralin.collagemaker.appdata.ColorData;
import com.jalralin.collagemaker.presenter.ImageDoodlePresenter;
import com.jalralin.collagemaker.mvp.view2.FrameView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageDoodleFragment extends BaseImageAttachFragment<FrameView, ImageDoodlePresenter>
        implements FrameView, View.OnClickListener {
    @BindView(R.id.dz)
    AppCompatImageView mBtnApply;

    @BindView(R.id.ss)
    AppCompatImageView mPaintWidth;

    @BindView(R.id.in)
    AppCompatImageView mIcon;

    @BindView(R.id.sr)
    ImageView mBtnColor;

    @BindView(R.id.t9)
    ImageView mPreviewImage;

    @BindView(R.id.hi)
    LinearLayout mColorSelected;

    @BindView(R.id.hf)
    RelativeLayout mColorBarView;

    @BindView(R.id.a49)
    AppCompatImageView mWidthIcon1;

    @BindView(R.id.a4_)
    AppCompatImageView mWidthIcon2;

    @BindView(R.id.a4a)
    AppCompatImageView mWidthIcon3;

    @BindView(R.id.a4b)
    AppCompatImageView mWidthIcon4;

    @BindView(R.id.a4c)
    AppCompatImageView mWidthIcon5;

    @BindView(R.id.a23)
    TextView mTvBrush;

    @BindView(R.id.hj)
    RecyclerView mColorSelectorRv;

    /**
     * Holds the five width icons in the order onViewCreated adds them; an icon at index i sets a
     * width of 4*(i+1).
     */
    private ArrayList<AppCompatImageView> mWidthIcons = new ArrayList<>();
    /**
     * True while the eraser panel is active; onViewClick reads it to toggle between eraser and
     * brush.
     */
    private boolean mIsEraserMode = false;
    /**
     * The undo/redo strip belongs to the activity's layout, not this fragment's, so it is looked
     * up once and hidden again in onDestroyView; it stays null if the lookup failed.
     */
    private View mUndoLayout;
    private LinearLayoutManager mLayoutManager;
    private ColorSelectorAdapter mColorAdapter;

    @Override
    protected ImageDoodlePresenter createPresenter() {
        return new ImageDoodlePresenter();
    }

    @Override
    protected String getLogTag() {
        return "ImageDoodleFragment";
    }

    /**
     * Marks only the clicked icon as selected and turns its position into a width of 4 per step,
     * so icons 1 to 5 give 4, 8, 12, 16 and 20. A view that is not in the list deselects every
     * icon and leaves the width unchanged. The size check keeps the loop within the five entries
     * onViewCreated adds.
     */
    private void selectPaintWidth(View view) {
        if (mWidthIcons.size() == 5) {
            int selectIndex = -1;
            for (int i = 0; i < 5; ++i) {
                final View view1 = mWidthIcons.get(i);
                if (view == view1) {
                    view1.setSelected(true);
                    selectIndex = i;
                } else {
                    view1.setSelected(false);
                }
            }
            if (selectIndex != -1 && presenter != null) {
                presenter.setDoodleWidth(
                        4 * (selectIndex + 1));
            }
        }
    }

    /**
     * Eraser and brush modes share the width row and differ only in icons, label and the flag
     * passed to setDoodleVisible, which is true here and false in brush mode.
     */
    private void setEraserMode() {
        mIsEraserMode = true;
        mPaintWidth.setSelected(true);
        mBtnColor.setSelected(false);
        mPaintWidth.setImageResource(R.drawable.g3);
        mIcon.setImageResource(R.drawable.g4);
        mTvBrush.setText(R.string.q0);
        ViewUtils.capitalizeFirstLetter(mTvBrush, appContext);
        mColorBarView.setVisibility(View.GONE);
        mColorSelected.setVisibility(View.VISIBLE);
        if (presenter != null) {
            presenter.setDoodleVisible(true);
        }
    }

    /**
     * Mirror of setEraserMode; the width button also calls it to return from the colour panel.
     */
    private void setBrushMode() {
        mIsEraserMode = false;
        mPaintWidth.setSelected(true);
        mBtnColor.setSelected(false);
        mIcon.setImageResource(R.drawable.fx);
        mPaintWidth.setImageResource(R.drawable.fw);
        mTvBrush.setText(R.string.pv);
        ViewUtils.capitalizeFirstLetter(mTvBrush, appContext);
        mColorBarView.setVisibility(View.GONE);
        mColorSelected.setVisibility(View.VISIBLE);
        if (presenter != null) {
            presenter.setDoodleVisible(false);
        }
        Logger.error("TesterLog-Doodle", "点击切换到调节宽度等级");
    }

    /**
     * Syncs the colour list with the current doodle. It selects the entry matching the doodle's
     * colour as hex, then scrolls that entry to half a screen width from the list's start, for
     * example 540 px on a 1080 px wide screen. Does nothing before the adapter exists or when
     * there is no doodle item; mLayoutManager is set before mColorAdapter, so it is ready whenever
     * the adapter is.
     */
    protected void refreshDisplaySize() {
        DoodleItem item = ItemUtils.getDoodleItem();
        if (ItemUtils.isDoodleItem(item) && mColorAdapter != null) {
            mColorAdapter.setSelectedColor(ViewUtils.toHexColor(item.getColor()));
            mLayoutManager.scrollToPositionWithOffset(mColorAdapter.getSelectedPosition(),
                    DimensionUtils.getScreenWidth(appContext) / 2);
        }
    }

    /**
     * Reserves 153.5 dp at the bottom of the area: at density 2.0, a height of 1920 px gives a
     * bottom edge of 1920 - 307 = 1613 px.
     */
    @Override
    protected Rect createMaxDisplayRect(int width, int height) {
        return new Rect(0, 0, width,
                height - DimensionUtils.dpToPx(appContext, 153.5f));
    }

    /**
     * Called by the colour list's click handler; does nothing while there is no presenter.
     */
    public void setPaintColor(int color) {
        if (presenter != null) {
            presenter.setDoodleColor(color);
        }
    }

    /**
     * Handles only the undo and redo buttons of the activity's strip, which onViewCreated
     * registers with this fragment as listener; id io undoes and id ip redoes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.io:
                presenter.undo();
                break;

            case R.id.ip:
                presenter.redo();
                break;

            default:
                break;
        }
    }

    /**
     * The generated binding routes clicks on the ten listed views here.
     */
    @OnClick({R.id.ss, R.id.in, R.id.sr, R.id.e9, R.id.dz,
            R.id.a4b, R.id.a49, R.id.a4a, R.id.a4_, R.id.a4c})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.in:
                Logger.debug("ImageDoodleFragment", "onViewClick mIsEraserMode = " + mIsEraserMode);
                if (!mIsEraserMode) {
                    setEraserMode();
                } else {
                    setBrushMode();
                }
                break;

            // From the colour panel, where the width button is unselected, this returns to brush
            // mode; otherwise it toggles between brush and eraser just like the icon button.
            case R.id.ss:
                if (!mPaintWidth.isSelected()) {
                    setBrushMode();
                } else {
                    if (!mIsEraserMode) {
                        setEraserMode();
                    } else {
                        setBrushMode();
                    }
                }
                break;

            // Opens the colour panel. Deselecting the width button is what makes the next width
            // tap return to brush mode; the list is then synced to the doodle's colour.
            case R.id.sr:
                mIsEraserMode = false;
                // 设置当前模式
                mPaintWidth.setSelected(false);
                mBtnColor.setSelected(true);
                mPaintWidth.setImageResource(R.drawable.fw);
                mColorBarView.setVisibility(View.VISIBLE);
                mColorSelected.setVisibility(View.GONE);
                refreshDisplaySize();
                if (presenter != null) {
                    presenter.setDoodleVisible(false);
                }
                break;

            // Clears the drawing before calling removeScreen, whereas the apply button below does
            // not clear it.
            case R.id.e9:
                if (presenter != null) {
                    presenter.clearDoodle();
                }
                c_2.removeScreen(activity, ImageDoodleFragment.class);
                break;

            case R.id.dz:
                c_2.removeScreen(activity, ImageDoodleFragment.class);
                break;

            // All five width icons share one path; selectPaintWidth tells them apart by identity.
            case R.id.a4b:
            case R.id.a49:
            case R.id.a4a:
            case R.id.a4_:
            case R.id.a4c:
                selectPaintWidth(view);
                break;

            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug("ImageDoodleFragment", "onViewCreated");
        // The strip is optional: any failure finding or wiring it is logged, and the screen
        // carries on without undo and redo.
        if (isViewReady() && activity != null) {
            try {
                mUndoLayout = activity.findViewById(R.id.iq); // Undo工具需要在onDestroyView里面被隐藏
                mUndoLayout.findViewById(R.id.ip).setOnClickListener(this);
                mUndoLayout.findViewById(R.id.io).setOnClickListener(this);
                mUndoLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Logger.error("ImageDoodleFragment", "showUndoLayout e = " + e);
                e.printStackTrace();
            }
        }

        ViewUtils.setRobotoRegularFont(appContext, mTvBrush);
        // Starts in brush mode by setting the flag and icons directly, without calling the
        // presenter the way setBrushMode does.
        mIsEraserMode = false;
        mPaintWidth.setImageResource(R.drawable.fw);
        mIcon.setImageResource(R.drawable.fx);
        mPaintWidth.setSelected(true);
        // The order here fixes each icon's width index in selectPaintWidth.
        mWidthIcons.add(mWidthIcon1);
        mWidthIcons.add(mWidthIcon2);
        mWidthIcons.add(mWidthIcon3);
        mWidthIcons.add(mWidthIcon4);
        mWidthIcons.add(mWidthIcon5);
        // Selects the middle icon, which also sends width 12 to the presenter if one exists.
        selectPaintWidth(mWidthIcon3);
        // The listener is not kept in a field; it is built with the colour list it serves. A click
        // parses the holder's colour code, which Color.parseColor rejects with
        // IllegalArgumentException if malformed, then sends the colour to the presenter and moves
        // the adapter's selection. mColorAdapter is assigned further down, before the list can be
        // clicked.
        new ItemClickListener(mColorSelectorRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ColorSelectorAdapter.ColorViewHolder colorViewHolder = (ColorSelectorAdapter.ColorViewHolder) holder;
                if (colorViewHolder == null || colorViewHolder.getColorView() == null) {
                    return;
                }
                int color = Color.parseColor(colorViewHolder.getColorView().getColorCode());
                setPaintColor(color);
                mColorAdapter.setSelectedPosition(position);
            }
        };
        // The doodle must start before the user can draw: a new one paints in the colour list's
        // red with the middle icon's width, 12. DoodleView, over the canvas, gives it its size.
        presenter.startDoodle(Color.parseColor(ColorData.COLORS[3]), 4 * 3);
        // Orientation 0 is horizontal; the manager must exist before refreshDisplaySize scrolls
        // with it.
        mLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        mColorSelectorRv.addItemDecoration(new SpacingItemDecoration2(DimensionUtils.dpToPx(appContext, 15.0f), true));
        mColorSelectorRv.setLayoutManager(mLayoutManager);
        mColorAdapter = new ColorSelectorAdapter(appContext, false);
        // Runs before setAdapter, so the selection and the pending scroll are already set when the
        // list first lays out.
        refreshDisplaySize();
        mColorSelectorRv.setAdapter(mColorAdapter);
    }

    @Override
    public void onDestroyView() {
        Logger.debug("ImageDoodleFragment", "onDestroyView");
        super.onDestroyView();
        // Deselects every item and hides outlines before leaving; onResume shows the outlines again.
        ItemHolder.getInstance().deselectAll();
        hideItemOutline();
        // Null when the view was not ready or the lookup threw.
        if (mUndoLayout != null) {
            mUndoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with hideItemOutline in onDestroyView.
        showItemOutline();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.c4;
    }
}
