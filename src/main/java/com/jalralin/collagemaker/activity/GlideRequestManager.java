/*
 * Glide request manager whose builders and default options are the app's own GlideRequestBuilder
 * and GlideRequestOptions types. as() creates every typed builder, and the asGif, asDrawable and
 * downloadOnly overrides cast the base results to GlideRequestBuilder, relying on the base class
 * building them through as(). loadString and loadInteger start a Drawable request for a string or
 * for a resource id.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

public class GlideRequestManager extends RequestManager {
    
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder asGif() {
        return (GlideRequestBuilder) super.asGif();
    }

    @Override
    public RequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public RequestBuilder downloadOnly() {
        return (GlideRequestBuilder) super.downloadOnly();
    }

    /**
     * Every resource class passes through here, so this is the single place that decides the
     * builder type the other methods cast to.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    // options of another type are wrapped so that they are always GlideRequestOptions
    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // apply copies the given options onto a fresh GlideRequestOptions, so their settings
            // survive the wrapping.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }

    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder) asDrawable().load(string);
    }

    public GlideRequestBuilder<Drawable> loadInteger(Integer resourceId) {
        return (GlideRequestBuilder) asDrawable().load(resourceId);
    }
}
