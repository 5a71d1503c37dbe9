package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.t.l.c_2;
import com.bumptech.glide.t.m.d_2;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.util.ToastUtils;
import com.google.android.gms.common.util.h_2;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Image target that shows loading and error views beside the image and lets the user tap to retry.
 */
public class StoreImageViewTarget extends c_2 implements View.OnClickListener {

    private View errorView;
    private View loadingView;

    public StoreImageViewTarget(ImageView imageView, View errorView, View loadingView, String name) {
        super(imageView);
        this.errorView = errorView;
        this.loadingView = loadingView;
        // Taps on the loading view restart the image request.
        this.loadingView.setOnClickListener(this);
    }

    @Override
    public void a(Drawable resource) {
        super.a(resource);
        // Loading has started, so hide any earlier error.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void b(Drawable errorDrawable) {
        super.b(errorDrawable);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void a(Object resource, d_2 transition) {
        // Both status views are hidden once the image arrives.
        super.a((Drawable) resource, transition);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Restart the request only when a network is available
        if (h_2.a(CollageMakerApplication.getInstance())) {
            try {
                a().f();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(CollageMakerApplication.getInstance().getString(R.string.k5), Toast.LENGTH_SHORT);
        }
    }
}
