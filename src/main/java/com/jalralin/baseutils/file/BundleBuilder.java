/*
 * Builds an Android Bundle through chained put calls, each of which returns the builder. getBundle
 * returns the builder's own Bundle, so later puts still change it.
 */
package com.jalralin.baseutils.file;

import android.os.Bundle;

public final class BundleBuilder {

    private final Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

    public BundleBuilder withInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder withString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder withBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    /**
     * Returns a new Bundle made from the current contents, not a new builder, so later puts on
     * this builder do not reach it.
     */
    @Override
    public Object clone() {
        return new Bundle(bundle);
    }

    @Override
    public synchronized String toString() {
        return bundle.toString();
    }

}
