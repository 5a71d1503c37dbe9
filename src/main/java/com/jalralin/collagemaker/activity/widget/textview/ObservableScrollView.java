/*
 * A ScrollView that passes each scroll-position change on to any number of registered
 * OnScrollListener objects. Every constructor calls init, so the listener list exists before the
 * framework can report a scroll. onScrollChanged then passes the new and old offsets to each
 * listener in the order the listeners were added.
 */
package com.jalralin.collagemaker.activity.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView {
    private ArrayList<OnScrollListener> scrollListeners;

    public ObservableScrollView(Context context) {
        super(context);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The initial capacity of two is only a sizing hint; the list grows as more listeners are
        // added.
        scrollListeners = new ArrayList<OnScrollListener>(2);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Runs after the superclass has updated; listeners are called synchronously, and a
        // listener added twice is called twice.
        for (OnScrollListener osl : scrollListeners) {
            osl.onScrolled(this, l, t, oldl, oldt);
        }
    }

    /**
     * There is no matching removal, so a listener stays registered for the life of the view.
     */
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        scrollListeners.add(onScrollListener);
    }
}
