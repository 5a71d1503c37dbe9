/*
 * Shows a horizontal strip of fifteen selectable frame items and a seek bar, and passes the user's
 * choices to an ImageFramePresenter. onViewCreated builds one icon-and-label item per entry of the
 * parallel frameIcons and frameNames arrays, fits the strip to the screen width, and restores the
 * selection and scale from gridItem. A tap selects an item by its position in itemLayouts.
 * Position 0 turns the frame off, and any other position applies that frame at frameScale. The
 * seek bar edits frameScale while a frame is selected and the zoom otherwise, and the two header
 * buttons arrive through onBtnClick.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.presenter.ImageFramePresenter;
import com.jalralin.collagemaker.mvp.view2.TextView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class ImageFrameFragment extends BaseImageAttachFragment<TextView2, ImageFramePresenter>
        implements View.OnClickListener, TextView2 {
    private SeekBar seekBar;
    /**
     * An item's position in this array is the frame index sent to the presenter, so the order
     * matters.
     */
    private static final int frameIcons[] =
    {
        R.drawable.g_,
        R.drawable.gm,
        R.drawable.gn,
        R.drawable.go,
        R.drawable.gp,
        R.drawable.gq,
        R.drawable.gr,
        R.drawable.gs,
        R.drawable.gt,
        R.drawable.gu,
        R.drawable.gv,
        R.drawable.gw,
        R.drawable.gx,
        R.drawable.gy,
        R.drawable.gz
    };
    /**
     * Labels are paired by position with frameIcons, and onViewCreated reads one label per icon,
     * so this array must be at least as long as frameIcons.
     */
    public static final int frameNames[] =
    {
        R.string.ff,
        R.string.fg,
        R.string.fm,
        R.string.fn,
        R.string.fo,
        R.string.fp,
        R.string.fq,
        R.string.fr,
        R.string.fs,
        R.string.ft,
        R.string.fh,
        R.string.fi,
        R.string.fj,
        R.string.fk,
        R.string.fl
    };
    /**
     * Index 0 means no frame, and this value also decides which branch the seek bar listener
     * takes.
     */
    private int selectedIndex = 0;
    /**
     * Items are kept in the same order as frameIcons, so a view's position in this list is its
     * frame index.
     */
    private List<LinearLayout> itemLayouts = new ArrayList<>();
    /**
     * The seek bar mapping keeps this value between 0.5 and 1.0, and the default of 0.75 matches
     * progress 10.
     */
    private float frameScale = 0.75f;

    @Override
    protected int getLayoutId()
    {
        return R.layout.c_;
    }

    @Override
    public void onDestroyView()
    {
        // onViewCreated appends to this list, so clearing it here stops a recreated view from
        // leaving stale items at the front and shifting every index.
        itemLayouts.clear();
        super.onDestroyView();
    }

    @Override
    public void onClick(View view)
    {
        // The tapped view is found by identity, and if it is not in the list then selectedIndex
        // keeps its old value while every item is repainted grey.
        int index = 0;
        for(LinearLayout layout : itemLayouts)
        {
            if(layout == view)
            {
                selectedIndex = index;
                ((ImageView)layout.getChildAt(0)).setColorFilter(Color.rgb(255, 255, 255));
                ((TextView)layout.getChildAt(1)).setTextColor(Color.parseColor("#FFFFFF"));
            }
            else
            {
                ((ImageView)layout.getChildAt(0)).setColorFilter(Color.rgb(85, 85, 85));
                ((TextView)layout.getChildAt(1)).setTextColor(Color.parseColor("#555555"));
            }
            index++;
        }
        // Index 0 removes the frame and only refits the display rect, while any other index
        // rebuilds the frame at the current scale, carried over from the previous frame.
        if(selectedIndex == 0)
        {
            presenter.onFrameRectChanged(maxDisplaySize);
        }
        else
        {
            presenter.replaceImageFrame(maxDisplaySize, selectedIndex, frameScale, 1.0f);
        }
        updateSeekBar(selectedIndex);
        Logger.log("TesterLog-Frame", selectedIndex > 0 ? ("选择Frame类型：" + selectedIndex) : "关闭Frame");
    }

    @Override
    protected String getLogTag()
    {
        return "ImageFrameFragment";
    }

    public void refreshDisplaySize()
    {
        // Does the same thing as the button with id dz in onBtnClick.
        presenter.switchToFrameFragment();
    }

    @Override
    protected Rect createMaxDisplayRect(int displayWidth, int displayHeight)
    {
        // Takes 124dp off the available height so the framed image is fitted to a shorter rect,
        // and uses the full width.
        displayHeight = displayHeight - DimensionUtils.dpToPx(appContext, 124f);
        return new Rect(0, 0, displayWidth, displayHeight);
    }

    protected void updateSeekBar(int selectedIndex)
    {
        // Whatever is selected, the bar is hidden when the collage is both flipped and in mode 7;
        // seekBar must already be set by onViewCreated.
        if(ItemUtils.isCollageFlipped() && ItemUtils.isCollageMode7())
        {
            seekBar.setVisibility(View.INVISIBLE);
        }
        else
        {
            if(selectedIndex > 0)
            {
                seekBar.setVisibility(View.VISIBLE);
                seekBar.setMax(20);
                // This is the inverse of the mapping in onProgressChanged: scale 0.75 gives
                // 0.75*40-20 = 10, 1.0 gives 20, and 0.5 gives 0.
                int process = (int) (frameScale * 40 - 20);
                seekBar.setProgress(process);
            }
            else
            {
                seekBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected ImageFramePresenter createPresenter()
    {
        return new ImageFramePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout shapeLayout = (LinearLayout) view.findViewById(R.id.kw);
        List<View> viewList = new ArrayList<>();
        int dp_2_5 = DimensionUtils.dpToPx(appContext, 2.5f);
        // Child 0 is the icon and child 1 is the label, which are the positions onClick relies on
        // when it recolours an item.
        for(int i = 0; i < frameIcons.length; i++)
        {
            RippleImageView imageView = new RippleImageView(appContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(frameIcons[i]);
            imageView.setColorFilter(Color.rgb(85, 85, 85));

            TextView textView = new TextView(appContext);
            textView.setGravity(Gravity.CENTER);
            textView.setText(frameNames[i]);
            textView.setTextColor(Color.parseColor("#555555"));
            textView.setTextSize(10);

            LinearLayout layout = new LinearLayout(appContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.w4);
            layout.setGravity(Gravity.CENTER);
            layout.setOnClickListener(this);
            layout.addView(imageView);
            layout.addView(textView);

            // Every item starts with this fixed width, and the loop below may replace it.
            float imageSize = activity.getResources().getDimension(R.dimen.hh);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)imageSize, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp_2_5;
            textView.setLayoutParams(params);

            shapeLayout.addView(layout);

            itemLayouts.add(layout);
            viewList.add(layout);
        }

        int screenWidth = DimensionUtils.getScreenWidth(appContext);
        int size = viewList.size();
        // Whole items per screen width (integer division) plus half an item
        float column = screenWidth / getResources().getDimensionPixelSize(R.dimen.hg) + 0.5f;
        // For example, a 1080px screen and 200px items give 1080/200 = 5, so column is 5.5, and
        // with 15 items each width becomes (int)(1080/5.5) = 196px. With fewer items than column,
        // the starting widths stay.
        if(size >= column)
        {
            int newW = (int)((float)screenWidth / column);
            for(View v : viewList)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
                params.width = newW;
                v.setLayoutParams(params);
            }
        }

        seekBar = (SeekBar) view.findViewById(R.id.ky);
        seekBar.setMax(20);
        // Without a gridItem the defaults stay, which means no frame and a scale of 0.75.
        if(gridItem != null)
        {
            selectedIndex = gridItem.getMaskShapeIndex();
            frameScale = gridItem.getMaskScale();
        }
        int process = (int)(frameScale * 40 - 20);
        seekBar.setProgress(process);

        try
        {
            // A stored index outside the item list throws here, and the exception is only printed,
            // so no item is highlighted but setup goes on.
            LinearLayout layout = itemLayouts.get(selectedIndex);
            ((ImageView)layout.getChildAt(0)).setColorFilter(Color.rgb(255, 255, 255));
            ((TextView)layout.getChildAt(1)).setTextColor(Color.parseColor("#FFFFFF"));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        updateSeekBar(selectedIndex);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                if(selectedIndex > 0)
                {
                    Logger.log("TesterLog-Frame", "开始调整Frame大小");
                }
                else
                {
                    Logger.log("TesterLog-Frame", "开始调整InstaSize");
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if(selectedIndex > 0)
                {
                    Logger.log("TesterLog-Frame", "结束调整Frame大小");
                }
                else
                {
                    Logger.log("TesterLog-Frame", "结束调整InstaSize");
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                Log.e("Progress", "Progress:" + progress);
                // Changes made in code, such as the setProgress calls, are ignored, so restoring
                // the thumb never sends a scale back to the presenter.
                if(!fromUser)
                {
                    return;
                }

                if(selectedIndex > 0)
                {
                    Logger.log("TesterLog-Frame", "调整Frame大小：" + progress);
                    // Progress 0..20 maps to a frame scale of 0.5..1.0
                    frameScale = 1.0f * progress / 40f + 0.5f;
                    // Progress 10 gives 10/40 + 0.5 = 0.75, the value that updateSeekBar maps back
                    // to 10.
                    presenter.changeImageFrameStatus(selectedIndex, frameScale);
                }
                else
                {
                    // With no frame the bar drives zoom instead: the presenter turns the progress
                    // into a percent, which is applied unless the collage is in mode 7.
                    float percent = presenter.getBlurPercent(progress);
                    if(ItemUtils.getCollageMode() != 7)
                    {
                        presenter.changeImageZoomIn(percent, true);
                    }
                    Logger.log("TesterLog-Fit", "调节Fit缩放拖动条：" + percent);
                }
            }
        });
    }

    public void onBtnClick(View view)
    {
        int viewId = view.getId();
        // Called by the click listeners set up in ImageFrameFragment_ViewBinding, and any other id
        // is ignored.
        switch(viewId)
        {
        case R.id.dz:
            presenter.switchToFrameFragment();
            break;

        case R.id.e9:
            presenter.applyFrame();
            break;
        }
    }

}
