/*
 * Declares the app's Glide module with no custom options, so Glide keeps its defaults.
 */
package com.example.ward.ezphoto;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public final class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {}
