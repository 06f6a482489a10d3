package com.example.ward.ezphoto;

import android.graphics.Bitmap;

import com.bumptech.glide.f.e;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;

/**
 * Typed wrappers: each method calls the superclass version and casts back, so chained calls keep
 * returning GlideRequestOptions. The casts hold only if the superclass returns this object or
 * another instance of this class.
 */
public final class GlideRequestOptions extends e implements Cloneable {
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The typed methods must call super explicitly. Calling the unqualified override would
        // route back here and recurse without end.
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions applyOptions(e options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions priority(i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions downsample(j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final <T> GlideRequestOptions setOption(h<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.b.i diskCacheStrategy) {
        return (GlideRequestOptions) super.b(diskCacheStrategy);
    }

    public final GlideRequestOptions transformOption(g transformOption) {
        return (GlideRequestOptions) super.b(transformOption);
    }

    public final GlideRequestOptions transformation(l<Bitmap> transformation) {
        return (GlideRequestOptions) super.b(transformation);
    }

    public final GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.b(skip);
    }

    public final GlideRequestOptions cloneOptions() {
        return (GlideRequestOptions) super.a();
    }

    /**
     * The StepI to StepN methods each wrap one no-argument superclass call of matching letter, d
     * through i.
     */
    public final GlideRequestOptions cloneOptionsStepI() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions cloneOptionsStepJ() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions cloneOptionsStepK() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions cloneOptionsStepL() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions cloneOptionsStepM() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions cloneOptionsStepN() {
        return (GlideRequestOptions) super.i();
    }

    // The overrides below route the library's entry points to the typed variants above.
    @Override
    public e a() {
        return cloneOptions();
    }

    @Override
    public e a(float sizeMultiplier) {
        return sizeMultiplier(sizeMultiplier);
    }

    @Override
    public e a(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public e a(e options) {
        return applyOptions(options);
    }

    @Override
    public e a(i priority) {
        return priority(priority);
    }

    @Override
    public e a(j strategy) {
        return downsample(strategy);
    }

    /**
     * The raw parameter type lets any value through unchecked, so a value that does not match the
     * option's type is not caught at compile time.
     */
    @Override
    public e a(h option, Object value) {
        return setOption(option, value);
    }

    @Override
    public e a(boolean flag) {
        return useAnimationPool(flag);
    }

    @Override
    public e b(com.bumptech.glide.load.b.i diskCacheStrategy) {
        return diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public e b(g transformOption) {
        return transformOption(transformOption);
    }

    @Override
    public e b(l transformation) {
        return transformation(transformation);
    }

    @Override
    public e b(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public e b(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public Object clone() {
        // clone() shares the cloneOptions path, so both copies go through the same superclass call
        // and cast.
        return cloneOptions();
    }

    @Override
    public e d() {
        return cloneOptionsStepI();
    }

    @Override
    public e e() {
        return cloneOptionsStepJ();
    }

    @Override
    public e f() {
        return cloneOptionsStepK();
    }

    @Override
    public e g() {
        return cloneOptionsStepL();
    }

    @Override
    public e h() {
        return cloneOptionsStepM();
    }

    @Override
    public e i() {
        return cloneOptionsStepN();
    }
}
