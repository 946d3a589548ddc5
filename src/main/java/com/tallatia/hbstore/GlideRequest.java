/*
 * Mirrors GlideOptions for request builders. Every override of a RequestBuilder method here passes
 * its arguments to the superclass method of the same name and casts the result to
 * GlideRequest<TranscodeType>, so fluent chains keep both the subtype and its transcode type
 * parameter. The constructor is package-private, so only code in this package, such as
 * GlideRequests.l, can create instances. No fields are added, so all request state stays in
 * RequestBuilder.
 */
package com.tallatia.hbstore;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * {@link RequestBuilder} whose chained calls return {@link GlideRequest}.
 *
 * @param <TranscodeType> The type of resource this request will load.
 *
 * @see RequestBuilder
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Takes the Glide instance, the owning request manager, the class the request will transcode
     * to and a Context, and hands all four to RequestBuilder unchanged. The NonNull annotations
     * mark that none of them may be null.
     */
    GlideRequest(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The cast is unchecked for its generic part. At run time only the raw GlideRequest class is
     * verified, so it cannot catch a builder of another transcode type. It throws
     * ClassCastException if the superclass returns any object that is not a GlideRequest.
     */
    @Override
    public GlideRequest<TranscodeType> p0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.p0(flag);
    }

    @Override
    public GlideRequest<TranscodeType> q0(Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.q0(theme);
    }

    @Override
    public GlideRequest<TranscodeType> r0(int value) {
        return (GlideRequest<TranscodeType>) super.r0(value);
    }

    @Override
    public GlideRequest<TranscodeType> s0(Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.s0(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> y0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.y0(flag);
    }

    /**
     * z0 and R0 both take a listener typed to TranscodeType, so a listener for a different
     * resource type does not compile against this builder.
     */
    @Override
    public GlideRequest<TranscodeType> z0(RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.z0(listener);
    }

    @Override
    public GlideRequest<TranscodeType> a(BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.a(options);
    }

    /**
     * The copy keeps its class only because the inherited clone preserves the runtime type, as
     * Object.clone does; otherwise the cast would fail.
     */
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public GlideRequest<TranscodeType> g(DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.g(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> h(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.h(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> i(int value) {
        return (GlideRequest<TranscodeType>) super.i(value);
    }

    /**
     * Unlike the matching GlideOptions overrides, j and e0 here carry no Nullable annotation on
     * their Drawable parameter.
     */
    @Override
    public GlideRequest<TranscodeType> j(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.j(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> k(int value) {
        return (GlideRequest<TranscodeType>) super.k(value);
    }

    @Override
    public GlideRequest<TranscodeType> l() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    @Override
    public GlideRequest<TranscodeType> m(DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.m(format);
    }

    @Override
    public GlideRequest<TranscodeType> R0(RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.R0(listener);
    }

    @Override
    public GlideRequest<TranscodeType> S0(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.S0(drawable);
    }

    /**
     * T0 through V0 take different model types. T0 takes a boxed Integer, so a null reference can
     * be passed where a primitive int could not.
     */
    @Override
    public GlideRequest<TranscodeType> T0(Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.T0(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> U0(Object model) {
        return (GlideRequest<TranscodeType>) super.U0(model);
    }

    @Override
    public GlideRequest<TranscodeType> V0(String string) {
        return (GlideRequest<TranscodeType>) super.V0(string);
    }

    @Override
    public GlideRequest<TranscodeType> W() {
        return (GlideRequest<TranscodeType>) super.W();
    }

    @Override
    public GlideRequest<TranscodeType> X() {
        return (GlideRequest<TranscodeType>) super.X();
    }

    @Override
    public GlideRequest<TranscodeType> Y() {
        return (GlideRequest<TranscodeType>) super.Y();
    }

    @Override
    public GlideRequest<TranscodeType> Z() {
        return (GlideRequest<TranscodeType>) super.Z();
    }

    @Override
    public GlideRequest<TranscodeType> c0(int width, int height) {
        return (GlideRequest<TranscodeType>) super.c0(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> d0(int value) {
        return (GlideRequest<TranscodeType>) super.d0(value);
    }

    @Override
    public GlideRequest<TranscodeType> e0(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.e0(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> f0(Priority priority) {
        return (GlideRequest<TranscodeType>) super.f0(priority);
    }

    /**
     * As in GlideOptions, Y binds the option to its value type at compile time, and both are
     * passed on as given.
     */
    @Override
    public <Y> GlideRequest<TranscodeType> m0(Option<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.m0(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> n0(Key key) {
        return (GlideRequest<TranscodeType>) super.n0(key);
    }

    @Override
    public GlideRequest<TranscodeType> o0(float value) {
        return (GlideRequest<TranscodeType>) super.o0(value);
    }
}
