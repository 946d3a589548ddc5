/*
 * Supplies a RequestManager whose builders are GlideRequest objects and whose default options are
 * held as GlideOptions. The override of l constructs a GlideRequest for a given resource class. C
 * converts any plain RequestOptions before passing them to the superclass. The remaining overrides
 * only narrow return types by casting.
 */
package com.tallatia.hbstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link RequestManager} whose requests are {@link GlideRequest}s and whose default options
 * are {@link GlideOptions}.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequests j(RequestListener<Object> listener) {
        return (GlideRequests) super.j(listener);
    }

    /**
     * Builds a new GlideRequest on each call. It passes the inherited fields a and b as the
     * constructor's first and last arguments, and this manager as the request manager.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> l(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<ResourceType>(a, this, resourceClass, b);
    }

    /**
     * Wrapping example: a plain RequestOptions fails the instanceof test, so a new GlideOptions
     * absorbs it through a, and that object is what reaches the superclass. A null argument also
     * fails the test and takes the same path.
     */
    @Override
    protected void C(RequestOptions options) {
        // Plain options are wrapped so that chained calls keep returning GlideOptions.
        if (options instanceof GlideOptions) {
            super.C(options);
        } else {
            super.C(new GlideOptions().a(options));
        }
    }

    /**
     * Like the other factory methods below, this succeeds only if the inherited method returns a
     * GlideRequest; otherwise the cast throws ClassCastException.
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> n() {
        return (GlideRequest<Bitmap>) super.n();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> o() {
        return (GlideRequest<Drawable>) super.o();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> p() {
        return (GlideRequest<GifDrawable>) super.p();
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> u(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.u(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> v(@Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.v(resourceId);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> w(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.w(model);
    }

    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> x(@Nullable String string) {
        return (GlideRequest<Drawable>) super.x(string);
    }
}
