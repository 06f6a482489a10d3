/*
 * Extends Glide's RequestBuilder so that every chained call keeps returning GlideRequestBuilder.
 * Each library entry point, such as load(String) or apply, is overridden to forward to a named
 * variant. That variant calls the superclass method and casts its result back to this class. A
 * call made through either name therefore ends in the same superclass code, and clone takes the
 * same route through cloneBuilder.
 */
package com.example.ward.ezphoto;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package can create these builders; the arguments go
     * straight to RequestBuilder.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // The overrides below route the library's entry points to the typed variants.
    @Override
    public RequestBuilder load(Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    public RequestBuilder apply(RequestOptions requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return applyTransitionOptions(transitionOptions);
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadModel(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return loadString(string);
    }

    public GlideRequestBuilder<TranscodeType> loadBitmap(Bitmap bitmap) {
        // Must call super.load rather than load. The load(Bitmap) override above forwards here, so
        // a virtual call would bounce between the two methods until the stack overflows. The other
        // typed variants depend on the same rule.
        return (GlideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> loadModel(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> applyTransitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public GlideRequestBuilder<TranscodeType> cloneBuilder() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Covariant return type. cloneBuilder calls super.clone and never clone, so the two
        // methods cannot recurse into each other.
        return cloneBuilder();
    }
}
