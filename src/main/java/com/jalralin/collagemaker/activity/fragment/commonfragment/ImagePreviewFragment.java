/*
 * Shows a full-screen, zoomable preview of the image file whose path arrives in the fragment
 * arguments, and removes itself with a reveal animation. In onViewCreated the image's longer side
 * is capped, a sample size is chosen from the stored maximum texture size, and Glide loads the
 * reduced size into a ProgressImageTarget that shows and hides the progress bar. A failed request
 * setup is retried with a doubled sample size, up to three attempts. The screen-centre and offset
 * fields set in onViewCreated are reused by every reveal call, and a missing file makes the
 * fragment remove itself shortly after opening.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.jalralin.baseutils.file.AnimationUtils2;
import com.jalralin.baseutils.file.DimensionUtils;
import com.jalralin.baseutils.file.FileUtils;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.baseutils.file.ThreadUtils;
import com.jalralin.baseutils.geometry.ImageSize;
import com.jalralin.collagemaker.activity.GlideRequestBuilder;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.github.chrisbanes.photoview.PhotoView;

import photocollage.photoeditor.photocollageeditos.R;

public class ImagePreviewFragment extends Fragment {
    /**
     * Cap for the image's longer side; it is set to 3000 only on the path where the file exists.
     */
    private int maxSize;
    /**
     * Both reveal values are assigned in onViewCreated and stay 0 until then, so a reveal started
     * earlier would pass zeros.
     */
    private int halfScreenWidth;
    private int offsetPx;
    /**
     * Guards startRevealAnimation so its removal runs at most once per instance.
     */
    private boolean hasStarted;

    /**
     * Glide target that draws into the ImageView and also toggles an optional progress view; a
     * null progress view is tolerated in every callback.
     */
    private class ProgressImageTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget implements View.OnClickListener {
        private View progressView;

        ProgressImageTarget(ImageView imageView, View progressView) {
            super(imageView);
            this.progressView = progressView;
        }

        @Override
        public void onResourceReady(Drawable obj, com.bumptech.glide.request.transition.Transition transition) {
            super.onResourceReady((Drawable) obj, transition);
            if (this.progressView != null) {
                this.progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadStarted(Drawable drawable) {
            super.onLoadStarted(drawable);
            if (this.progressView != null) {
                this.progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // Begins the request again only if one is attached and not already running, so a load
            // in progress is never started twice.
            if (getRequest() != null && !getRequest().isRunning()) {
                getRequest().begin();
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (this.progressView != null) {
                this.progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.cj, viewGroup, false);
    }

    public void startRevealAnimation() {
        // Clicks on the photo call the same removal directly and do not set this flag.
        if (!this.hasStarted) {
            this.hasStarted = true;
            AnimationUtils2.removeFragmentWithReveal((AppCompatActivity) getActivity(), ImagePreviewFragment.class, this.halfScreenWidth, this.offsetPx, 300L);
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onViewCreated(View view, Bundle bundle) {
        PhotoView photoView = (PhotoView) view.findViewById(R.id.t7);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.te);
        this.halfScreenWidth = DimensionUtils.getScreenWidth(getContext()) / 2;
        this.offsetPx = DimensionUtils.dpToPx(getContext(), 49.0f);
        photoView.setOnClickListener(view2 -> AnimationUtils2.removeFragmentWithReveal((AppCompatActivity) getActivity(), ImagePreviewFragment.class, ImagePreviewFragment.this.halfScreenWidth, ImagePreviewFragment.this.offsetPx, 300L));
        // Missing arguments give a null path, which goes to the same check as any other path.
        String string = getArguments() != null ? getArguments().getString("Key.Image.Preview.Path") : null;
        if (FileUtils.fileExists(string)) {
            this.maxSize = 3000;
            ImageSize originalSize = BitmapUtils.getImageSize(string);
            // Returns -1 when no value was ever stored, which selects the 1024 branch below.
            int maxTextureSize = AppPreferences.getPreferences(getContext()).getInt("MaxTextureSize", -1);
            if (originalSize != null) {
                // Scale down so that the longer side does not exceed maxSize
                ImageSize imageSize = originalSize;
                // Example: a 4000x2000 image has width 4000 above 3000, so width becomes 3000 and
                // height is derived from getRatio(); a 2000x1500 image is kept as is, and square
                // images take this branch.
                if (originalSize.getWidth() >= originalSize.getHeight()) {
                    if (originalSize.getWidth() > maxSize) {
                        imageSize = new ImageSize(maxSize, (int) (maxSize / originalSize.getRatio()));
                    }
                } else if (originalSize.getHeight() > maxSize) {
                    imageSize = new ImageSize((int) (originalSize.getRatio() * maxSize), maxSize);
                }
                int sampleSize;
                // A stored texture limit above 1024 bounds the sample size; otherwise 1024 is used
                // and the view gets layer type 1, View.LAYER_TYPE_SOFTWARE.
                if (maxTextureSize > 1024) {
                    sampleSize = BitmapUtils.calcSampleSize(maxTextureSize, maxTextureSize, imageSize.getWidth(), imageSize.getHeight());
                } else {
                    sampleSize = BitmapUtils.calcSampleSize(1024, 1024, imageSize.getWidth(), imageSize.getHeight());
                    ViewCompat.setLayerType(photoView, 1, null);
                }
                // On failure, retry twice with a doubled sample size each time
                try {
                    GlideRequestBuilder<Drawable> request = androidx.core.app.c_2.fragmentImageRequests(this).loadString(string);
                    com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transitionOptions = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                    transitionOptions.crossFade();
                    // The decoded size is the capped size divided by the sample size, e.g.
                    // 3000x1500 with sample size 2 requests 1500x750.
                    request.transition(transitionOptions).override(imageSize.getWidth() / sampleSize, imageSize.getHeight() / sampleSize).into(new ProgressImageTarget(photoView, progressBar));
                } catch (Throwable e) {
                    Logger.error("ImagePreviewFragment", "error : " + e.getMessage());
                    e.printStackTrace();
                    // Second attempt with the sample size doubled, e.g. 2 becomes 4; a third
                    // attempt uses 8, and if that throws, the error leaves onViewCreated.
                    sampleSize *= 2;
                    try {
                        GlideRequestBuilder<Drawable> request = androidx.core.app.c_2.fragmentImageRequests(this).loadString(string);
                        com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transitionOptions = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                        transitionOptions.crossFade();
                        request.transition(transitionOptions).override(imageSize.getWidth() / sampleSize, imageSize.getHeight() / sampleSize).into(new ProgressImageTarget(photoView, progressBar));
                    } catch (Throwable e2) {
                        Logger.error("ImagePreviewFragment", "error : " + e2.getMessage());
                        e2.printStackTrace();
                        sampleSize *= 2;
                        GlideRequestBuilder<Drawable> request = androidx.core.app.c_2.fragmentImageRequests(this).loadString(string);
                        com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions transitionOptions = new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions();
                        transitionOptions.crossFade();
                        request.transition(transitionOptions).override(imageSize.getWidth() / sampleSize, imageSize.getHeight() / sampleSize).into(new ProgressImageTarget(photoView, progressBar));
                    }
                }
            }
            // Runs even when the image size could not be read and no load was started.
            AnimationUtils2.revealWhenLaidOut(view, this.halfScreenWidth, this.offsetPx, 300L);
            return;
        }
        // Without an existing file nothing is loaded and the fragment removes itself after a 300
        // delay.
        ThreadUtils.postDelayed(() -> AnimationUtils2.removeFragmentWithReveal((AppCompatActivity) getActivity(), ImagePreviewFragment.class, halfScreenWidth, offsetPx, 300L), 300L);
    }
}
