package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.m.k_2;
import com.bumptech.glide.load.o.g.i_2;
import com.bumptech.glide.t.a_2;

/**
 * Request builder whose overrides hand back this instance, so builder calls can be chained.
 */
public class GlideRequestBuilder<TranscodeType>
        extends RequestBuilder
        implements Cloneable {

    /**
     * Package-private, so builders are only created from within this package.
     */
    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public a_2 G() {
        return (GlideRequestBuilder) super.G();
    }

    @Override
    public a_2 H() {
        return (GlideRequestBuilder) super.H();
    }

    @Override
    public a_2 I() {
        return (GlideRequestBuilder) super.I();
    }

    /**
     * Sets the option {@code i_2.b} to true on this request.
     */
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        // Adds the option through the generic option setter, so it shares that path's behaviour.
        return (GlideRequestBuilder<TranscodeType>) a(i_2.b, Boolean.TRUE);
    }

    @Override
    public a_2 b(boolean value) {
        return (GlideRequestBuilder) super.b(value);
    }

    public GlideRequestBuilder<TranscodeType> lockOptions() {
        // The named methods give typed results for parent calls whose return is otherwise an
        // untyped builder.
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public a_2 a(float sizeMultiplier) {
        return (GlideRequestBuilder) super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public a_2 a(k_2 strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategyOf(k_2 strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.a(strategy);
    }

    @Override
    public a_2 a(Priority priority) {
        return (GlideRequestBuilder) super.a(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.a(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.a(value);
    }

    @Override
    public a_2 a(boolean value) {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.a(width, height);
    }

    @Override
    public a_2 a(Key key) {
        return (GlideRequestBuilder) super.a(key);
    }

    @Override
    public a_2 a(Option option, Object value) {
        return (GlideRequestBuilder) super.a(option, value);
    }

    @Override
    public a_2 a(Class resourceClass) {
        return (GlideRequestBuilder) super.a(resourceClass);
    }

    @Override
    public a_2 a(com.bumptech.glide.load.o.c.j_2 strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    @Override
    public a_2 a(Transformation transformation) {
        return (GlideRequestBuilder) super.a(transformation);
    }

    @Override
    public RequestBuilder a(a_2 requestOptions) {
        return (GlideRequestBuilder) super.a(requestOptions);
    }

    /**
     * The parent's return value is ignored and this instance is returned, so the chain keeps this
     * type.
     */
    public GlideRequestBuilder<TranscodeType> transitionOptions(
            TransitionOptions<?, ? super TranscodeType> options) {
        super.transition(options);
        return this;
    }

    @Override
    public RequestBuilder a(com.bumptech.glide.t.g_2 listener) {
        super.a(listener);
        return this;
    }

    @Override
    public RequestBuilder load(Object o) {
        // Returning this keeps the typed builder after load; a cast of the parent result would
        // depend on that result being this instance.
        super.load(o);
        return this;
    }

    @Override
    public RequestBuilder load(String s) {
        super.load(s);
        return this;
    }

    @Override
    public RequestBuilder load(Uri uri) {
        super.load(uri);
        return this;
    }

    @Override
    public RequestBuilder load(Integer integer) {
        // Unlike the other load overloads, this one casts the parent's result, which must
        // therefore be this class.
        return (GlideRequestBuilder) super.load(integer);
    }
}
