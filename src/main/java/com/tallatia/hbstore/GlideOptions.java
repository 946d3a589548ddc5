/*
 * Narrows the return type of RequestOptions' chained setters to GlideOptions, so a call chain
 * started on a GlideOptions keeps that static type to its end. Each override passes its arguments
 * unchanged to the superclass method of the same name and casts what comes back. No state is
 * added, and no call order is imposed beyond what RequestOptions itself needs.
 */
package com.tallatia.hbstore;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * {@link RequestOptions} whose chained calls return {@link GlideOptions}.
 *
 * @see RequestOptions
 */
public final class GlideOptions extends RequestOptions {
    /**
     * The cast at each return succeeds only when the superclass hands back a GlideOptions
     * instance. Any other object makes that line throw ClassCastException instead of returning.
     */
    @Override
    public GlideOptions b() {
        return (GlideOptions) super.b();
    }

    /**
     * Relies on the inherited clone producing an object of the same runtime class, as Object.clone
     * does, so the copy can be cast back to GlideOptions.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    /**
     * GlideRequests.C calls this on a new GlideOptions to fold a plain RequestOptions into this
     * subtype.
     */
    @Override
    public GlideOptions a(BaseRequestOptions<?> options) {
        return (GlideOptions) super.a(options);
    }

    @Override
    public GlideOptions W() {
        return (GlideOptions) super.W();
    }

    @Override
    public GlideOptions X() {
        return (GlideOptions) super.X();
    }

    @Override
    public GlideOptions Y() {
        return (GlideOptions) super.Y();
    }

    @Override
    public GlideOptions Z() {
        return (GlideOptions) super.Z();
    }

    @Override
    public GlideOptions c0(int width, int height) {
        return (GlideOptions) super.c0(width, height);
    }

    @Override
    public GlideOptions d0(int value) {
        return (GlideOptions) super.d0(value);
    }

    @Override
    public GlideOptions e0(@Nullable Drawable drawable) {
        return (GlideOptions) super.e0(drawable);
    }

    @Override
    public GlideOptions f0(Priority priority) {
        return (GlideOptions) super.f0(priority);
    }

    /**
     * The type parameter Y ties the value to the Option's declared type, so a mismatched pair is
     * rejected at compile time rather than inside the superclass.
     */
    @Override
    public <Y> GlideOptions m0(Option<Y> option, Y value) {
        return (GlideOptions) super.m0(option, value);
    }

    @Override
    public GlideOptions n0(Key key) {
        return (GlideOptions) super.n0(key);
    }

    @Override
    public GlideOptions o0(float value) {
        return (GlideOptions) super.o0(value);
    }

    @Override
    public GlideOptions p0(boolean flag) {
        return (GlideOptions) super.p0(flag);
    }

    @Override
    public GlideOptions q0(Resources.Theme theme) {
        return (GlideOptions) super.q0(theme);
    }

    @Override
    public GlideOptions s0(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.s0(transformation);
    }

    @Override
    public GlideOptions f() {
        return (GlideOptions) super.f();
    }

    @Override
    public GlideOptions g(DiskCacheStrategy strategy) {
        return (GlideOptions) super.g(strategy);
    }

    @Override
    public GlideOptions h(DownsampleStrategy strategy) {
        return (GlideOptions) super.h(strategy);
    }

    @Override
    public GlideOptions y0(boolean flag) {
        return (GlideOptions) super.y0(flag);
    }

    @Override
    public GlideOptions l() {
        return (GlideOptions) super.l();
    }

    @Override
    public GlideOptions e(Class<?> resourceClass) {
        return (GlideOptions) super.e(resourceClass);
    }

    /**
     * Both j here and e0 accept a null Drawable, as their Nullable annotations mark, and the
     * argument goes to the superclass as given.
     */
    @Override
    public GlideOptions j(@Nullable Drawable drawable) {
        return (GlideOptions) super.j(drawable);
    }

    @Override
    public GlideOptions k(int value) {
        return (GlideOptions) super.k(value);
    }

    @Override
    public GlideOptions i(int value) {
        return (GlideOptions) super.i(value);
    }

    @Override
    public GlideOptions m(DecodeFormat format) {
        return (GlideOptions) super.m(format);
    }
}
