/*
 * Static helpers for back navigation that keep two pieces of shared state: a weak reference to the
 * editor sent back to the picker, which isExiting reads, and the time of the last back press on
 * the main screen, which handleBackPressed compares against.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.util.ToastUtils;

import java.lang.ref.WeakReference;

import photocollage.photoeditor.photocollageeditos.R;

/**
 * Leaving screens: from an editor back to the photo picker, from a result page back to its editor,
 * and out of the app from the main screen.
 */
class AppExitUtils {
    private static final long EXIT_CONFIRM_TIME = 2000L;

    /** The editor that is being sent back to the picker, until it is destroyed. */
    private static WeakReference<Activity> leavingEditor;
    /**
     * 0 until the first press and reset to 0 after a confirmed exit, so the press after an exit
     * asks again.
     */
    private static long lastBackPressTime;

    private AppExitUtils() {
    }

    /** An editor is on its way back to the picker, so it must not open the result page. */
    static boolean isExiting() {
        // A weak reference does not keep the finished editor alive; once the editor is collected
        // or destroyed, isExiting returns false.
        Activity activity = leavingEditor == null ? null : leavingEditor.get();
        return activity != null && !activity.isDestroyed();
    }

    /**
     * Opens the photo picker for the current function again; with finish set the editor closes.
     */
    static void backToImageSelect(Activity activity, boolean finish) {
        FunctionLauncher.launch(activity, AppConfig.getMode());
        if (finish) {
            leavingEditor = new WeakReference<>(activity);
            activity.finish();
        }
    }

    /**
     * Goes from a result page back to the editor it came from, which takes up the same pictures
     * (the intent's EXTRA_KEY_LIST_PATHS) in the current function's mode, as a return from the
     * result page. Returns true once the page is left.
     */
    static boolean handleBack(BaseResultActivity activity) {
        Intent intent = new Intent(activity,
                activity instanceof FreeResultActivity ? ImageFreeActivity.class : ImageEditActivity.class);
        Intent source = activity.getIntent();
        // Every extra of the result page goes across, EXTRA_KEY_LIST_PATHS included, so the editor
        // receives whatever the result page was given.
        if (source != null && source.getExtras() != null) {
            intent.putExtras(source.getExtras());
        }
        // A mode already in the extras wins; AppConfig's current mode only fills the gap.
        if (!intent.hasExtra("EXTRA_KEY_MODE")) {
            intent.putExtra("EXTRA_KEY_MODE", AppConfig.getMode());
        }
        intent.putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Back on the main screen: the first press only tells the user to press again, and returns true
     * as handled; a second press within two seconds returns false, so the screen closes.
     */
    static boolean handleBackPressed(MainActivity activity) {
        long now = System.currentTimeMillis();
        // For example, presses at 10 000 and 11 500 ms are 1 500 ms apart, below 2 000, so the
        // screen closes. A press at 12 500 after one at 10 000 only shows the toast again and
        // restarts the window.
        if (now - lastBackPressTime < EXIT_CONFIRM_TIME) {
            lastBackPressTime = 0;
            return false;
        }
        lastBackPressTime = now;
        ToastUtils.showToast(activity.getString(R.string.exit_press_again), 0);
        return true;
    }
}
