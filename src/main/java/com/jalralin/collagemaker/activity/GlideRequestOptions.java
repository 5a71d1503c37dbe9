package com.jalralin.collagemaker.activity;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.m.k_2;
import com.bumptech.glide.t.a_2;
import com.bumptech.glide.t.h_2;

/**
 * Request options whose overrides hand back this instance, so option calls can be chained.
 */
public final class GlideRequestOptions extends h_2
        implements Cloneable {

    /**
     * This calls the parent for its effect and returns this instance instead of the parent's
     * return value.
     */
    @Override
    public a_2 F() {
        super.F();
        return this;
    }

    @Override
    public a_2 G() {
        // Each override narrows the parent's result to this class, so it relies on the parent
        // returning this same instance or a copy of this class.
        return (GlideRequestOptions) super.G();
    }

    @Override
    public a_2 H() {
        return (GlideRequestOptions) super.H();
    }

    @Override
    public a_2 I() {
        return (GlideRequestOptions) super.I();
    }

    @Override
    public a_2 b(boolean value) {
        return (GlideRequestOptions) super.b(value);
    }

    @Override
    public a_2 clone() {
        // The clone must stay this class so that chained calls on the copy keep working.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public a_2 a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public a_2 a(k_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public a_2 a(Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public a_2 a(Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    public a_2 a(int value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public a_2 a(boolean value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public a_2 a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public a_2 a(Key key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public a_2 a(Option option, Object value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public a_2 a(Class resourceClass) {
        return (GlideRequestOptions) super.a(resourceClass);
    }

    @Override
    public a_2 a(com.bumptech.glide.load.o.c.j_2 strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public a_2 a(Transformation transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * This is the only override declared to return this class, so options merged from another
     * instance keep the subclass type.
     */
    @Override
    public GlideRequestOptions a(a_2<?> options) {
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public a_2 a() {
        return (GlideRequestOptions) super.a();
    }
}
