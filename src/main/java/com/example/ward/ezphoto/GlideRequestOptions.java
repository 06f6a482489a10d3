/*
 * Subclass of Glide's RequestOptions whose option setters return GlideRequestOptions instead of
 * the base type. Setters that keep their library name, such as sizeMultiplier and priority,
 * override directly with a narrowed return type. The other setters get a renamed variant that
 * calls the superclass and casts the result, and the library's own name is overridden to forward
 * to that variant. Either spelling therefore runs the same superclass code. The class and its
 * typed methods are final, so no subclass can change the forwarding.
 */
package com.example.ward.ezphoto;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Has the same signature as RequestOptions.sizeMultiplier, so this overrides it with a
     * narrower return type and needs no renamed pair. priority, downsample, useAnimationPool,
     * diskCacheStrategy and skipMemoryCache follow the same form.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        // Calls super.override, not override, because the override(int, int) method below forwards
        // here; a virtual call would recurse without end. Every renamed variant keeps this rule.
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions applyOptions(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        // Here the type parameter ties value to the option's type. The set method below forwards a
        // raw Option and an Object as an unchecked call, so on that route the pairing is not
        // checked at compile time.
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideRequestOptions signatureKey(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    public final GlideRequestOptions transformation(Transformation<Bitmap> transformation) {
        // Accepts only Bitmap transformations here. transform below hands over a raw
        // Transformation, so that route skips the compile-time check on the resource type.
        return (GlideRequestOptions) super.transform(transformation);
    }

    public final GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.clone();
    }

    public final GlideRequestOptions dontTransformOptions() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions centerCropOptions() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions fitCenterOptions() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions centerInsideOptions() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions circleCropOptions() {
        return (GlideRequestOptions) super.circleCrop();
    }

    public final GlideRequestOptions dontAnimateOptions() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    // The overrides below route the library's entry points to the typed variants above.
    @Override
    public RequestOptions override(int width, int height) {
        // Declared to return RequestOptions to match the library signature. The value comes from
        // overrideSize, whose cast has already succeeded, so a caller can cast it back to
        // GlideRequestOptions.
        return overrideSize(width, height);
    }

    @Override
    public RequestOptions apply(RequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return signatureKey(signature);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return transformation(transformation);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public GlideRequestOptions clone() {
        // Covariant override of clone. cloneOptions uses super.clone, so the two methods cannot
        // call each other in a loop.
        return cloneOptions();
    }

    @Override
    public RequestOptions dontTransform() {
        return dontTransformOptions();
    }

    @Override
    public RequestOptions centerCrop() {
        return centerCropOptions();
    }

    @Override
    public RequestOptions fitCenter() {
        return fitCenterOptions();
    }

    @Override
    public RequestOptions centerInside() {
        return centerInsideOptions();
    }

    @Override
    public RequestOptions circleCrop() {
        return circleCropOptions();
    }

    @Override
    public RequestOptions dontAnimate() {
        return dontAnimateOptions();
    }
}
