/*
 * Common base for the app's AppCompat screens. Each screen gets a PageNavigator, a log tag taken
 * from its runtime class, a log line on every resume and an event-bus unregister in onDestroy, so
 * subclasses that register on the bus need not unregister themselves.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.baseutils.file.EventBusManager;
import com.jalralin.baseutils.file.Logger;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's screens: it names the page for the logs, leaves the event bus when it is
 * destroyed, and leads back to the main screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds no state, so one instance per screen is enough; subclasses call it to go home.
     */
    protected final PageNavigator pageNavigator = new PageNavigator();

    /**
     * The tag of this screen's log lines.
     */
    protected String getLogTag() {
        // Uses the runtime class's simple name, so each subclass logs under its own name unless it
        // overrides this.
        return getClass().getSimpleName();
    }

    /**
     * Catch-all subscriber, so a screen that registers on the event bus has a subscribe method
     * even when it adds none.
     */
    @Subscribe
    public void onEvent(Object obj) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("BaseActivity", getLogTag() + " resumed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed screen; it runs for
        // every subclass, after super.onDestroy.
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Asks every component of the application (the image caches among them) to give back all the
     * memory it can, after a layout failed to inflate for lack of it.
     */
    protected void releaseMemory() {
        getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    }

    /**
     * Leads from an editor back to the main screen.
     */
    public static class PageNavigator {
        /**
         * Brings the main screen to the front, closing the screens above it; with finish set the
         * calling screen is closed as well.
         */
        public void returnToHome(Activity activity, boolean finish) {
            Intent intent = new Intent(activity, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a main screen already in the task is kept and
            // receives the intent through onNewIntent. The screens above it are finished, instead
            // of a second main screen being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            if (finish) {
                activity.finish();
            }
        }
    }
}
