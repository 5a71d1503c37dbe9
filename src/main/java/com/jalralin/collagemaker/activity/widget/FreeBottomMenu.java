/*
 * A bottom menu bar that inflates seven item rows and sends each tap on an item to the event bus
 * as an EditTextArgs carrying a mode number. All three constructors run init, which binds the
 * views, registers this view as the one click listener for every row and sizes the rows to the
 * screen width. The menuItems list holds those rows and is shared by the width sizing, the tablet
 * rotation handler and setClickable. Callers can mark the border or ratio item as selected and can
 * enable or dim the add-photo and filter items.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.args.EditTextArgs;
import com.jalralin.collagemaker.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photocollage.photoeditor.photocollageeditos.R;

public class FreeBottomMenu extends LinearLayout implements View.OnClickListener {
    private LinearLayout mLLAddPhoto;
    private LinearLayout mLLFilter;
    private LinearLayout mLLSticker;
    private LinearLayout mLLText;
    private AppCompatImageView mIvAddPhoto;
    private AppCompatImageView mIvFilter;
    private TextView mTvBottomLabel;
    private TextView mTvTextLabel;
    private Context context;
    /**
     * Filled once in init. adjustItemWidths, onConfigurationChanged and setClickable all walk this
     * list.
     */
    private List<View> menuItems = new ArrayList<>();
    /**
     * Holds the orientation the widths were last computed for, so a configuration change that
     * keeps the orientation does not size the rows again.
     */
    private int orientation;

    private LinearLayout mLLBg;
    private LinearLayout mLLRatio;
    private LinearLayout mLLBorder;

    private ImageView mIvBorder;
    private ImageView mIvRatio;
    private TextView mTvBorderLabel;
    private TextView mTvRatioLabel;

    private AppCompatImageView mIvStickerRedTag;
    private AppCompatImageView mIvBgRedTag;

    public FreeBottomMenu(Context context) {
        super(context);
        init(context);
    }

    public FreeBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        this.orientation = getResources().getConfiguration().orientation;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children to this view, which lets the
        // findViewById calls below find them.
        layoutInflater.inflate(R.layout.de, this);
        ViewGroup vgContentWrapper = findViewById(R.id.f3);
        mLLBg = findViewById(R.id.e3);
        mLLRatio = findViewById(R.id.fi);
        mLLBorder = findViewById(R.id.e6);
        mLLSticker = findViewById(R.id.fy);
        mLLFilter = findViewById(R.id.eq);
        mLLText = findViewById(R.id.gd);
        mLLAddPhoto = findViewById(R.id.dr);
        mIvAddPhoto = findViewById(R.id.om);
        mIvFilter = findViewById(R.id.ov);
        mIvStickerRedTag = findViewById(R.id.s8);
        mIvBgRedTag = findViewById(R.id.s2);
        mIvBorder = findViewById(R.id.oq);
        mIvRatio = findViewById(R.id.p6);
        mTvBorderLabel = findViewById(R.id.a22);
        mTvRatioLabel = findViewById(R.id.a3_);

        mLLBg.setOnClickListener(this);
        mLLRatio.setOnClickListener(this);
        mLLBorder.setOnClickListener(this);
        mLLSticker.setOnClickListener(this);
        mLLFilter.setOnClickListener(this);
        mLLText.setOnClickListener(this);
        mLLAddPhoto.setOnClickListener(this);

        TextView stickerTv = findViewById(R.id.a3j);
        TextView filterTv = findViewById(R.id.a1z);
        mTvTextLabel = findViewById(R.id.a2k);
        TextView addPhotoTv = findViewById(R.id.a3n);
        mTvBottomLabel = findViewById(R.id.a1v);

        ViewUtils.setRobotoMediumFont(getContext(), stickerTv);
        ViewUtils.setRobotoMediumFont(getContext(), filterTv);
        ViewUtils.setRobotoMediumFont(getContext(), mTvTextLabel);
        ViewUtils.setRobotoMediumFont(getContext(), addPhotoTv);
        ViewUtils.setRobotoMediumFont(getContext(), mTvBottomLabel);

        // The list must be filled before adjustItemWidths runs, because the visible count and the
        // width updates both come from it.
        menuItems.addAll(Arrays.asList(mLLBg, mLLRatio, mLLBorder,
                mLLFilter, mLLSticker, mLLText, mLLAddPhoto));
        // Only rows that are visible right after inflation are counted.
        adjustItemWidths(context, menuItems);
    }

    /**
     * Accepts the fragment names "FreeBorderFragment" and "FreeRatioFragment". Any other name,
     * empty or null, leaves both items in their unselected colours.
     */
    public void setSelectedFragment(String pictureFragment) {
        try {
            // Both items are reset first, so at most one stays highlighted after each call.
            mIvBorder.setColorFilter(ContextCompat.getColor(getContext(), R.color.l7));
            mTvBorderLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.k8));
            mIvRatio.setColorFilter(ContextCompat.getColor(getContext(), R.color.l7));
            mTvRatioLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.k8));

            if (TextUtils.isEmpty(pictureFragment)) {
                return;
            }

            if (TextUtils.equals(pictureFragment, "FreeBorderFragment")) {
                mIvBorder.setColorFilter(ContextCompat.getColor(getContext(), R.color.cr));
                mTvBorderLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.cr));
            } else if (TextUtils.equals(pictureFragment, "FreeRatioFragment")) {
                mIvRatio.setColorFilter(ContextCompat.getColor(getContext(), R.color.cr));
                mTvRatioLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.cr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAddPhotoEnabled(boolean enable){
        mLLAddPhoto.setEnabled(enable);
        mIvAddPhoto.setEnabled(enable);
        // When disabled, the icon is tinted rgb(85, 85, 85) instead of rgb(255, 255, 255) to look
        // dimmed. setColorFilter(int) paints with SRC_ATOP, so the colour fills the icon's opaque
        // pixels.
        int color = enable ? 0xFF : 0x55;
        mIvAddPhoto.setColorFilter(Color.rgb(color, color, color));
    }

    public void setFilterEnabled(boolean enable){
        mLLFilter.setEnabled(enable);
        mIvFilter.setEnabled(enable);
        int color = enable ? 0xFF : 0x55;
        mIvFilter.setColorFilter(Color.rgb(color, color, color));
    }

    @Override
    public void onClick(View v) {
        // An id that matches no case keeps -1, and that value is still sent below.
        int mode = -1;
        switch (v.getId()) {
            case R.id.e3:
                // The red tag is hidden and the preference cleared only on the first tap while the
                // tag is shown. Later taps skip this step.
                if (ViewUtils.isViewShown(mIvBgRedTag)) {
                    ViewUtils.setVisibleOrGone(mIvBgRedTag, false);
                    AppPreferences.setEnableBgNewMark(context, false);
                }
                mode = 4;
                ViewUtils.logSelectContent(getContext(), "Click_Free", "Bg");
                break;
            case R.id.fi:
                mode = 1;
                ViewUtils.logSelectContent(getContext(), "Click_Free", "Ratio");
                break;
            case R.id.e6:
                mode = 11;
                ViewUtils.logSelectContent(getContext(), "Click_Free", "Border");
                break;
            case R.id.fy:
                if (ViewUtils.isViewShown(mIvStickerRedTag)) {
                    ViewUtils.setVisibleOrGone(mIvStickerRedTag, false);
                    // Clears the sticker mark by writing the key directly, while the background
                    // mark above goes through AppPreferences.setEnableBgNewMark.
                    AppPreferences.getPreferences(context).edit().putBoolean("EnableStickerNewMark", false).apply();
                }
                mode = 5;
                ViewUtils.logSelectContent(getContext(), "Click_Free", "Sticker");
                break;
            case R.id.eq:
                mode = 3;
                ViewUtils.logSelectContent(getContext(), "Click_Free", "Filter");
                break;
            case R.id.gd:
                mode = 6;
                ViewUtils.logSelectContent(getContext(), "Click_Free", "Text");
                break;
            case R.id.dr:
                mode = 10;
                ViewUtils.logSelectContent(getContext(), "Click_Free", "AddPhoto");
                break;
        }

        EditTextArgs args = new EditTextArgs(mode);
        // Only the text item, mode 6, also sets the edit-text mode, to 1.
        if (mode == 6) {
            args.setEditTextMode(1);
        }
        // The receiver is reached through the event bus, not through a listener held by this view.
        EventBusManager.getInstance().deliverTo(getContext(), args);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Widths are computed again only on tablets and only when the orientation really changes.
        // On phones the widths set in init stay.
        if (DimensionUtils.isTablet(getContext())) {
            if (orientation != newConfig.orientation) {
                orientation = newConfig.orientation;
                adjustItemWidths(getContext(), menuItems);
            }
        }
    }

    // Spreads the items over the screen width, showing at most about one item per 70dp
    private void adjustItemWidths(Context context, List<View> menuItems) {
        // The full display width from the application context is used, not this view's own
        // measured width.
        DisplayMetrics display = DimensionUtils.getDisplayMetrics(context.getApplicationContext());
        int width = display.widthPixels;
        int count = 0;
        for (View view : menuItems) {
            if (view.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        // ints is the number of 70dp slots that fit, plus 0.5. For example, with a width of 1080
        // px and 70dp equal to 180 px, ints is 6.5.
        float ints = width / DimensionUtils.dpToPx(context, 70.0F) + 0.5f;
        int itemWidth;
        // If fewer items are visible than fit, they share the whole width equally. For example, 5
        // visible items on 1080 px get 216 px each. With 7 visible items and ints at 6.5, each
        // item gets 1080 / 6.5, which is 166 px.
        if (count < ints) {
            itemWidth = width / count;
        } else {
            itemWidth = (int) (width / ints);
        }
        // Every item is given the width, hidden ones included.
        for (View item : menuItems) {
            // Each item's layout params must be LinearLayout.LayoutParams, or this cast throws.
            LayoutParams params = (LayoutParams) item.getLayoutParams();
            params.width = itemWidth;
            item.setLayoutParams(params);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        for (View child : menuItems) {
            child.setClickable(clickable);
        }
    }
}
