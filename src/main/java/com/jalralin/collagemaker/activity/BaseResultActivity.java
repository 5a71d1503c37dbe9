/*
 * Runs a two-try inflate for the result pages. The first failure clears Glide's memory cache and
 * asks the application to trim. The second sets mSkipInit and sends the user home, so mSkipInit
 * tells subclasses that the bound views may be missing.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;

import androidx.core.app.c_2;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.file.Logger;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Base of the two result pages (grid and free collage): it lays out and binds the page before the
 * subclass's onCreate goes on, and leads to the main screen and to the full-size preview.
 */
public abstract class BaseResultActivity extends BaseActivity {
    /** The layout could not be inflated even after memory was freed; the page is being left. */
    protected boolean mSkipInit;
    /** The user has rated the app already, so the page does not ask for a rating. */
    protected boolean mRateDisabled;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout, so it is set even when inflation fails.
        mRateDisabled = AppPreferences.isRated(this);
        // Catches Throwable, not Exception, so an OutOfMemoryError during inflation or binding is
        // caught too.
        try {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        } catch (Throwable t) {
            t.printStackTrace();
            // Usually a lack of memory: free what the caches hold and try once more.
            Glide.get(getApplicationContext()).clearMemory();
            releaseMemory();
            try {
                setContentView(getLayoutId());
                ButterKnife.bind(this);
            } catch (Throwable r) {
                r.printStackTrace();
                Logger.d(getLogTag(), "layout failed, back to the main screen");
                // Set before returnToHome, so a subclass that carries on after super.onCreate can
                // tell the page is being left.
                mSkipInit = true;
                returnToHome();
            }
        }
    }

    /** Brings the main screen back and closes this page. */
    protected void returnToHome() {
        pageNavigator.returnToHome(this, true);
    }

    /** Opens the saved picture full size over the page; back or a tap closes it. */
    protected void showImagePreview(String path) {
        Bundle bundle = new Bundle();
        // The path travels in the bundle under Key.Image.Preview.Path, and the fragment goes into
        // the container R.id.lg.
        bundle.putString("Key.Image.Preview.Path", path);
        c_2.showScreen(this, ImagePreviewFragment.class, bundle, R.id.lg, true, false);
    }
}
