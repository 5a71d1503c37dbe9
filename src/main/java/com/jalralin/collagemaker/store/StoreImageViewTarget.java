package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.util.ToastUtils;
import com.google.android.gms.common.util.h_2;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Glide target for a store image. It shows a loading view while a request runs and an error view
 * when the request fails, and hides both once the drawable is set. The error view doubles as a
 * retry button: tapping it begins the target's current request again, so onLoadStarted shows the
 * loading view once more.
 */
public class StoreImageViewTarget extends DrawableImageViewTarget implements View.OnClickListener {

    private View errorView;
    private View loadingView;

    public StoreImageViewTarget(ImageView imageView, View loadingView, View errorView, String name) {
        super(imageView);
        this.errorView = errorView;
        this.loadingView = loadingView;
        // Taps on the error (retry) view restart the image request.
        this.errorView.setOnClickListener(this);
    }

    @Override
    public void onLoadStarted(Drawable resource) {
        // Super runs first, so the image view gets the placeholder before the overlay views
        // change.
        super.onLoadStarted(resource);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onResourceReady(Drawable resource, Transition transition) {
        super.onResourceReady((Drawable) resource, transition);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Restart the request only when a network is available
        if (h_2.a(CollageMakerApplication.getInstance())) {
            try {
                // getRequest returns the request Glide attached to this target. Any exception from
                // restarting it is only printed.
                getRequest().begin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise the request is left as it is, and only a toast appears.
            ToastUtils.showToast(CollageMakerApplication.getInstance().getString(R.string.k5), Toast.LENGTH_SHORT);
        }
    }
}
