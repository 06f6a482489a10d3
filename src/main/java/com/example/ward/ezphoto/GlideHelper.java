/*
 * Wraps Glide.with for a support Fragment or FragmentActivity and casts the returned request
 * manager to GlideRequests, so callers get that type directly.
 */
package com.example.ward.ezphoto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
