/*
 * Narrows Glide's RequestManager so its builders come back as GlideRequestBuilder and the options
 * it stores are always GlideRequestOptions. The untyped as(Class) and load(Bitmap) overrides
 * forward to the typed asType and loadBitmap, and asType is what actually constructs each
 * GlideRequestBuilder. asBitmap, asDrawable and loadBitmap only cast what the superclass returns,
 * so they depend on the superclass building its builders through the overridden as().
 */
package com.example.ward.ezphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequests extends RequestManager {

  public GlideRequests(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode requestManagerTreeNode,
      Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  protected void setRequestOptions(RequestOptions options) {
    // super.setRequestOptions always receives a GlideRequestOptions. Any other options object is
    // applied to a fresh GlideRequestOptions first.
    if (options instanceof GlideRequestOptions) {
      super.setRequestOptions(options);
    } else {
      super.setRequestOptions(new GlideRequestOptions().apply(options));
    }
  }

  @Override
  public RequestBuilder as(Class resourceClass) {
    // The raw Class makes the builder's type parameter unchecked here.
    return asType(resourceClass);
  }

  public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
    // Uses the inherited fields glide and context as they stand at call time.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  public GlideRequestBuilder<Bitmap> asBitmap() {
    // Throws ClassCastException unless the superclass builder came from the as() override above.
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public RequestBuilder load(Bitmap bitmap) {
    return loadBitmap(bitmap);
  }

  public GlideRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
    return (GlideRequestBuilder<Drawable>) super.load(bitmap);
  }


}
