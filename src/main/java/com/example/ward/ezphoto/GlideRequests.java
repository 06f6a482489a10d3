package com.example.ward.ezphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Overrides below return the named methods' results, so callers of the inherited methods get the
 * same GlideRequestBuilder objects as callers of asBitmap, asDrawable, asType and loadBitmap.
 */
public class GlideRequests extends l {

  public GlideRequests(
      e_2 glide,
      h lifecycle,
      m requestManagerTreeNode,
      Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  protected void a(e options) {
    // super.a always receives a GlideOptions. Any other options object is passed to b on a fresh
    // GlideOptions first.
    if (options instanceof GlideOptions) {
      super.a((GlideOptions) options);
    } else {
      super.a(new GlideOptions().b(options));
    }
  }

  @Override
  public k a(Class resourceClass) {
    return asType(resourceClass);
  }

  public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
    // Uses the inherited fields a and b as they stand at call time.
    return new GlideRequestBuilder<>(a, this, resourceClass, b);
  }

  @Override
  public k f() {
    return asBitmap();
  }

  public GlideRequestBuilder<Bitmap> asBitmap() {
    return (GlideRequestBuilder<Bitmap>) super.f();
  }

  @Override
  public k g() {
    return asDrawable();
  }

  public GlideRequestBuilder<Drawable> asDrawable() {
    return (GlideRequestBuilder<Drawable>) super.g();
  }

  @Override
  public k a(Bitmap bitmap) {
    return loadBitmap(bitmap);
  }

  public GlideRequestBuilder<Drawable> loadBitmap(Bitmap bitmap) {
    return (GlideRequestBuilder<Drawable>) super.a(bitmap);
  }


}
