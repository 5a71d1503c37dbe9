/*
 * Wraps Glide's RequestBuilder for one transcode type and re-declares its option and load methods
 * so chains keep the GlideRequestBuilder type. Most methods forward to the same parent method and
 * cast what it returns. transitionOptions, listener and the Object, String and Uri load overloads
 * call the parent, then return this instance. No fields are declared here, so all request state
 * lives in the parent.
 */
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request builder whose overrides hand back this instance, so builder calls can be chained.
 */
public class GlideRequestBuilder<TranscodeType>
        extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so instances are made from code in this package; all four arguments go
     * straight to the parent constructor.
     */
    GlideRequestBuilder(Glide glide,
                        RequestManager requestManager,
                        Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        // The raw cast holds because the parent returns this builder or a clone of it, and clones
        // made through Object.clone keep the runtime class; the same applies to the casts below.
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    /**
     * Removes all transformations from this request.
     */
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        // Delegates to the parent, which drops any transformations already applied.
        return (GlideRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        return (GlideRequestBuilder) super.useAnimationPool(value);
    }

    /**
     * Exposes the parent's lock() under another name; once locked, Glide refuses further option
     * changes on this builder unless auto-cloning is on.
     */
    public GlideRequestBuilder<TranscodeType> lockOptions() {
        return (GlideRequestBuilder<TranscodeType>) super.lock();
    }

    /**
     * Forwards to autoClone(), after which option calls work on a copy, so the value returned by
     * each later call is the one to keep.
     */
    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.autoClone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide accepts only values from 0 to 1; with 0.5 a 400 by 300 target loads at 200 by 150.
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The copy carries the current options, and later changes to either builder do not reach
        // the other.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    /**
     * Not an override: the same parent call as diskCacheStrategy, exposed under its own name.
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategyOf(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // The drawable is shown in the target while the load is in progress; the next overload
        // takes a resource id instead.
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int value) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean value) {
        // Passing true makes this load bypass Glide's in-memory cache.
        return (GlideRequestBuilder) super.skipMemoryCache(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Target size in pixels; FilterAdapter passes the same value for width and height to get
        // square thumbnails.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> set(Option option, Object value) {
        // The value has to match the type the option was declared with.
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    /**
     * Declared return type is the raw RequestBuilder, so code chaining after apply loses the
     * GlideRequestBuilder type even though the result is cast to it.
     */
    @Override
    public RequestBuilder apply(BaseRequestOptions requestOptions) {
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    /**
     * Calls transition() and discards what it returns, handing back this builder; the options must
     * accept this builder's TranscodeType.
     */
    public GlideRequestBuilder<TranscodeType> transitionOptions(
            TransitionOptions<?, ? super TranscodeType> options) {
        super.transition(options);
        return this;
    }

    /**
     * Registers the listener on the parent and returns this builder under the raw RequestBuilder
     * type.
     */
    @Override
    public RequestBuilder listener(com.bumptech.glide.request.RequestListener listener) {
        super.listener(listener);
        return this;
    }

    /**
     * Sets the model to fetch from any object; the String and Uri overloads below follow the same
     * pattern of returning this builder.
     */
    @Override
    public RequestBuilder load(Object o) {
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

    /**
     * Unlike the other load overloads, this one returns the parent's result cast to this class;
     * Glide treats the integer as a resource id.
     */
    @Override
    public RequestBuilder load(Integer integer) {
        return (GlideRequestBuilder) super.load(integer);
    }
}
