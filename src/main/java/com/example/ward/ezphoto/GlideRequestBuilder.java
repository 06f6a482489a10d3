package com.example.ward.ezphoto;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.m;

/**
 * Typed request builder: the overrides forward to typed methods, which call the superclass and
 * cast back so chains keep this type.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only classes in this package can create builders.
     */
    GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // The overrides below route the library's entry points to the typed variants.
    @Override
    public k a(Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    public k a(e requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    public k a(m transitionOptions) {
        // The raw parameter passes unchecked transition options into the typed method.
        return applyTransitionOptions(transitionOptions);
    }

    @Override
    public k a(Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    public k a(Object model) {
        return loadModel(model);
    }

    @Override
    public k a(String string) {
        return loadString(string);
    }

    @Override
    public k b() {
        return cloneBuilder();
    }

    public GlideRequestBuilder<TranscodeType> loadBitmap(Bitmap bitmap) {
        // These must call super explicitly. An unqualified call would hit the override above and
        // recurse.
        return (GlideRequestBuilder<TranscodeType>) super.a(bitmap);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(e requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> applyTransitionOptions(m<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.a(string);
    }

    @Override
    public Object clone() {
        // clone() goes through cloneBuilder, so both copies share one cast path.
        return cloneBuilder();
    }
}
