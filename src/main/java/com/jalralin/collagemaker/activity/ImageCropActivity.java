/*
 * Sets up the crop screen on the main thread and loads the photo on ThreadPool's single background
 * thread through CropBitmapLoader and switchOrientation. It leaves through finishCrop, which
 * either hands an ISCropFilter to the selected free item and returns a result, or starts
 * ImageEditActivity with the crop and the collage's extras. CropImageView keeps two rectangles in
 * view coordinates: imageRect, where the fitted picture lies, and cropRect, the frame. It turns
 * the frame into fractions of the picture, so the crop does not depend on the on-screen scale.
 * Ratio choices from the ratio row reach the view through setCropRatio.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.thread.ThreadPool;
import com.jalralin.collagemaker.activity.adapter.TemplateAdapter2;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.base.BasePresenter2;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.freeitem.FreeItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.util.BitmapUtils;

import java.util.ArrayList;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Crops one photo (ORG_FILE_PATH, a uri): the photo is shown upright with a frame that is dragged
 * by its corners or moved, free or held to a ratio from the ratio row. For the free collage
 * (CROP_FREE) the crop goes to the selected free item and the activity returns; otherwise the
 * collage editor, which closed itself to open this screen, is opened again with the crop
 * (FROM_CROP, CROP_FILTER) and the collage's paths. Cancel opens the editor without a crop.
 */
public class ImageCropActivity extends BaseMvpActivity<ImageCropActivity, ImageCropActivity.CropPresenter>
        implements View.OnClickListener, TemplateAdapter2.OnRatioChangeListener {

    /**
     * Adds nothing to BasePresenter2 but a tag; the screen's logic lives in the activity.
     */
    public static class CropPresenter extends BasePresenter2<ImageCropActivity> {
        @Override
        public String getTag() {
            return "ImageCropPresenter";
        }
    }

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, where views
     * must be touched.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /** Set once the activity is destroyed, so the loader stops touching it. */
    volatile boolean isDestroyed;
    /** The photo, upright, loaded by CropBitmapLoader. */
    Bitmap bitmap;
    CropImageView cropView;
    View loadingView;

    @Override
    protected CropPresenter createPresenter() {
        return new CropPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadXmlError) {
            return;
        }
        // Both buttons share this activity's onClick, which tells them apart by id.
        findViewById(R.id.crop_btn_cancel).setOnClickListener(this);
        findViewById(R.id.crop_btn_apply).setOnClickListener(this);
        loadingView = findViewById(R.id.jp);
        // Built in code and made to fill the whole container.
        cropView = new CropImageView(this);
        FrameLayout container = findViewById(R.id.crop_container);
        container.addView(cropView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        RecyclerView ratioList = findViewById(R.id.crop_ratio_list);
        // A horizontal row whose adapter reports each chosen ratio through onRatioChanged.
        ratioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        TemplateAdapter2 ratioAdapter = new TemplateAdapter2(this);
        ratioAdapter.setOnRatioChangeListener(this);
        ratioList.setAdapter(ratioAdapter);

        // The loading view is shown before the load is queued; the background executor has one
        // thread, so the load may wait behind earlier background work.
        loadingView.setVisibility(View.VISIBLE);
        ThreadPool.execute(new CropBitmapLoader(this));
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy. The field is volatile, so the loader's background thread
        // sees this write from the main thread.
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * Loads the photo into bitmap, at most the screen's size and turned upright by its EXIF
     * rotation. Returns true when the photo could not be loaded.
     */
    boolean switchOrientation() {
        Uri uri = getSourceUri();
        if (uri == null) {
            return true;
        }
        int width = DimensionUtils.getScreenWidth(this);
        int height = DimensionUtils.getScreenHeight(this);
        // A null result from the decoder counts as a failed load.
        Bitmap decoded = BitmapUtils.decodeScaled(this, width, height, uri);
        if (decoded == null) {
            return true;
        }
        // Reading the EXIF rotation needs a file path; a uri without one is used as decoded,
        // unrotated.
        String path = FileUtils.getPathFromUri(this, uri);
        int degree = TextUtils.isEmpty(path) ? 0 : BitmapUtils.getExifRotation(path);
        if (degree != 0) {
            Bitmap rotated = BitmapUtils.rotateBitmap(decoded, degree);
            // The decoded bitmap is recycled only when a different, non-null bitmap came back; if
            // rotation gave nothing, the unrotated bitmap is kept.
            if (rotated != null && rotated != decoded) {
                decoded.recycle();
                decoded = rotated;
            }
        }
        bitmap = decoded;
        // false means success: the return value reports failure, not a change of orientation.
        return false;
    }

    private Uri getSourceUri() {
        // ORG_FILE_PATH is parsed as a uri, and an empty or missing extra gives null.
        String source = getIntent() != null ? getIntent().getStringExtra("ORG_FILE_PATH") : null;
        return TextUtils.isEmpty(source) ? null : Uri.parse(source);
    }

    /**
     * Holds the frame to width:height; 0:0 (and the free entry's 0:0) leaves it free.
     */
    void setCropRatio(int width, int height) {
        // For example, 16:9 gives about 1.778; a zero or negative side gives 0, which the view
        // treats as free.
        cropView.setRatio(width > 0 && height > 0 ? (float) width / height : 0f);
    }

    @Override
    public void onRatioChanged(int width, int height) {
        setCropRatio(width, height);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_btn_apply) {
            // Apply does nothing until the bitmap has loaded and is usable.
            if (BitmapUtils.isValid(bitmap)) {
                ISCropFilter filter = new ISCropFilter();
                // Fractions do not depend on the on-screen scale; together with the source size
                // they fix the crop in pixels. For example, a left of 0.25 on an 800-pixel-wide
                // bitmap is x 200.
                filter.setCropRect(cropView.getCropFraction());
                filter.setSourceSize(bitmap.getWidth(), bitmap.getHeight());
                finishCrop(filter);
            }
        } else if (v.getId() == R.id.crop_btn_cancel) {
            finishCrop(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts as cancel and super is not called, so back always goes through finishCrop.
        finishCrop(null);
    }

    private void finishCrop(ISCropFilter filter) {
        Intent source = getIntent();
        // With CROP_FREE the caller waits for a result; in every other case a new editor is
        // started instead.
        if (source != null && source.getBooleanExtra("CROP_FREE", false)) {
            if (filter == null) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                FreeItem item = ItemUtils.getSelectedFreeItem();
                // The filter is attached only when a free item is selected; the result is OK
                // either way.
                if (item != null) {
                    item.setCropFilter(filter);
                }
                setResult(Activity.RESULT_OK, new Intent());
            }
            finish();
            return;
        }
        Intent intent = new Intent(this, ImageEditActivity.class);
        // FROM_CROP is sent on both apply and cancel; CROP_FILTER only on apply.
        intent.putExtra("FROM_CROP", true);
        if (filter != null) {
            intent.putExtra("CROP_FILTER", filter);
        }
        if (source != null) {
            // The paths, store item and sticker flag are passed through unchanged from this
            // screen's intent.
            ArrayList<String> paths = source.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
            intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", paths);
            intent.putExtra("STORE_AUTOSHOW_NAME", source.getStringExtra("STORE_AUTOSHOW_NAME"));
            intent.putExtra("CUSTOM_STICKER", source.getBooleanExtra("CUSTOM_STICKER", false));
        }
        // The mode comes from AppConfig, not from this screen's intent.
        intent.putExtra("EXTRA_KEY_MODE", AppConfig.getMode());
        Logger.debug("ImageCropActivity", "back to the editor, crop=" + filter);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the bitmap fitted in the view with a crop frame over it. The frame's corners are
     * dragged to resize it and its inside moves it; it never leaves the picture.
     */
    static class CropImageView extends AppCompatImageView {
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        /**
         * Where the fitted picture lies, in view pixels; empty until the view has both a size and
         * a bitmap.
         */
        private final RectF imageRect = new RectF();
        /**
         * The frame in view pixels, kept within imageRect by each change.
         */
        private final RectF cropRect = new RectF();
        /**
         * A touch within 24 dp of a corner grabs that corner.
         */
        private final float touchRadius;
        /**
         * A 48 dp floor for each side while a corner is dragged.
         */
        private final float minSize;
        private Bitmap source;
        /**
         * Width over height of a held ratio; 0 or below leaves the frame free.
         */
        private float ratio;
        /** 0 to 3 a corner (left-top, right-top, right-bottom, left-bottom), 4 the whole frame. */
        private int dragging = -1;
        private float lastX;
        private float lastY;

        CropImageView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            framePaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2));
            shadePaint.setColor(0x99000000);
            touchRadius = DimensionUtils.dpToPx(context, 24);
            minSize = DimensionUtils.dpToPx(context, 48);
        }

        /**
         * Takes the bitmap whose frame is edited; with reset the frame covers the whole picture.
         */
        void initBitmap(Bitmap bitmap, boolean reset) {
            source = bitmap;
            if (reset) {
                // An empty frame makes layoutImage fill it with the whole picture; without reset,
                // the old frame stays.
                cropRect.setEmpty();
            }
            // Does nothing before the view is measured; onSizeChanged lays the picture out once it
            // is.
            layoutImage();
        }

        void setRatio(float ratio) {
            this.ratio = ratio;
            // Refits around the frame's current centre.
            fitFrameToRatio();
            invalidate();
        }

        /**
         * The frame as fractions of the picture's width and height.
         */
        RectF getCropFraction() {
            if (imageRect.isEmpty()) {
                return new RectF(0f, 0f, 1f, 1f);
            }
            // For example, a picture at (100,200)-(500,500) and a frame at (200,260)-(400,440)
            // give (0.25, 0.2, 0.75, 0.8).
            return new RectF((cropRect.left - imageRect.left) / imageRect.width(),
                    (cropRect.top - imageRect.top) / imageRect.height(),
                    (cropRect.right - imageRect.left) / imageRect.width(),
                    (cropRect.bottom - imageRect.top) / imageRect.height());
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame is saved as fractions before the relayout and mapped onto the new picture
            // rectangle, so a resize keeps the same part of the photo framed.
            RectF fraction = imageRect.isEmpty() || cropRect.isEmpty() ? null : getCropFraction();
            layoutImage();
            if (fraction != null) {
                cropRect.set(imageRect.left + fraction.left * imageRect.width(),
                        imageRect.top + fraction.top * imageRect.height(),
                        imageRect.left + fraction.right * imageRect.width(),
                        imageRect.top + fraction.bottom * imageRect.height());
            }
        }

        private void layoutImage() {
            // Measures the content size inside the padding, matching FIT_CENTER's placement, so
            // imageRect lines up with where the picture is centred.
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            if (source == null || w <= 0 || h <= 0) {
                return;
            }
            // For example, a 2000x1000 bitmap in a 1000x800 view gives scale min(0.5, 0.8) = 0.5,
            // so the picture is 1000x500, placed at top 150.
            float scale = Math.min((float) w / source.getWidth(), (float) h / source.getHeight());
            float dw = source.getWidth() * scale;
            float dh = source.getHeight() * scale;
            float left = getPaddingLeft() + (w - dw) / 2f;
            float top = getPaddingTop() + (h - dh) / 2f;
            imageRect.set(left, top, left + dw, top + dh);
            // Only a new or reset frame is filled; an existing one keeps its position, which
            // onSizeChanged then restores.
            if (cropRect.isEmpty()) {
                cropRect.set(imageRect);
                fitFrameToRatio();
            }
            invalidate();
        }

        /**
         * Shrinks the frame around its centre to the ratio, as large as the picture allows.
         */
        private void fitFrameToRatio() {
            // With a free ratio or no layout yet, the frame is left as it is.
            if (ratio <= 0f || imageRect.isEmpty()) {
                return;
            }
            // Starts from the picture's full width. For example, a 1000x500 picture with ratio 1
            // gives h 1000, which is too tall, so the frame becomes 500x500.
            float w = imageRect.width();
            float h = w / ratio;
            if (h > imageRect.height()) {
                h = imageRect.height();
                w = h * ratio;
            }
            // Centred on the current frame, so refitting a dragged frame keeps it where it was;
            // keepInside then pulls it back within the picture.
            float cx = cropRect.isEmpty() ? imageRect.centerX() : cropRect.centerX();
            float cy = cropRect.isEmpty() ? imageRect.centerY() : cropRect.centerY();
            cropRect.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
            keepInside();
        }

        private void keepInside() {
            float dx = 0f;
            float dy = 0f;
            // The frame is shifted back before it is clipped, so an overhang moves it rather than
            // shrinking it. For example, a left of 90 against a picture left of 100 moves it 10 to
            // the right.
            if (cropRect.left < imageRect.left) {
                dx = imageRect.left - cropRect.left;
            } else if (cropRect.right > imageRect.right) {
                dx = imageRect.right - cropRect.right;
            }
            if (cropRect.top < imageRect.top) {
                dy = imageRect.top - cropRect.top;
            } else if (cropRect.bottom > imageRect.bottom) {
                dy = imageRect.bottom - cropRect.bottom;
            }
            cropRect.offset(dx, dy);
            // Clips only a frame that is larger than the picture in some direction.
            cropRect.intersect(imageRect);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no picture laid out, the touch is not consumed and goes on to other views.
            if (imageRect.isEmpty()) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = findHandle(x, y);
                    lastX = x;
                    lastY = y;
                    // A touch away from the frame is not consumed, so the rest of that gesture
                    // goes elsewhere.
                    return dragging >= 0;
                case MotionEvent.ACTION_MOVE:
                    if (dragging == 4) {
                        // Whole-frame moves use the step since the last event; corner moves use
                        // the finger's position.
                        cropRect.offset(x - lastX, y - lastY);
                        keepInside();
                    } else if (dragging >= 0) {
                        moveCorner(dragging, x, y);
                    }
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends the drag, so the next gesture starts with a fresh hit test.
                    dragging = -1;
                    return true;
                default:
                    return true;
            }
        }

        private int findHandle(float x, float y) {
            float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                    {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
            // Corners are tested before the inside, so a touch near a corner resizes. With the
            // frame at its 48 dp minimum and a 24 dp radius, the touch circles of neighbouring
            // corners only meet, and the lower index wins on the boundary.
            for (int i = 0; i < corners.length; i++) {
                if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) {
                    return i;
                }
            }
            return cropRect.contains(x, y) ? 4 : -1;
        }

        /**
         * Moves a corner while the opposite one stays put; a held ratio is kept by taking the
         * width from the finger and the height from the ratio.
         */
        private void moveCorner(int corner, float x, float y) {
            // The opposite corner stays fixed; for corner 0 that is (right, bottom).
            float fixedX = corner == 0 || corner == 3 ? cropRect.right : cropRect.left;
            float fixedY = corner == 0 || corner == 1 ? cropRect.bottom : cropRect.top;
            // The finger is clamped to the picture first.
            x = Math.max(imageRect.left, Math.min(imageRect.right, x));
            y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
            float w = Math.max(minSize, Math.abs(x - fixedX));
            float h = Math.max(minSize, Math.abs(y - fixedY));
            // Ratio example: ratio 2, corner 2 with the fixed corner at (100,100), finger at
            // (400,300), picture bottom at 200. Then w is 300 and h is 150, which exceeds maxH
            // 100, so h becomes 100 and w 200, giving (100,100)-(300,200).
            if (ratio > 0f) {
                h = w / ratio;
                float maxH = corner == 0 || corner == 1 ? fixedY - imageRect.top : imageRect.bottom - fixedY;
                float maxW = corner == 0 || corner == 3 ? fixedX - imageRect.left : imageRect.right - fixedX;
                if (h > maxH) {
                    h = maxH;
                    w = h * ratio;
                }
                if (w > maxW) {
                    w = maxW;
                    h = w / ratio;
                }
            }
            float left = corner == 0 || corner == 3 ? fixedX - w : fixedX;
            float top = corner == 0 || corner == 1 ? fixedY - h : fixedY;
            cropRect.set(left, top, left + w, top + h);
            // Clips whatever the minimum size pushed past the picture.
            cropRect.intersect(imageRect);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (imageRect.isEmpty() || cropRect.isEmpty()) {
                return;
            }
            // The top and bottom bands span the picture's width and the side bands fill only
            // between them, so no area is darkened twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
            canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
            // The outline is drawn last, over the shade.
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
