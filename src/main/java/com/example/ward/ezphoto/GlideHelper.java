package com.example.ward.ezphoto;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.e_2;

public final class GlideHelper {
    /**
     * Both overloads cast the result, and a non-GlideRequests value throws ClassCastException.
     */
    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) e_2.a(fragment);
    }

    public static GlideRequests with(FragmentActivity activity) {
        return (GlideRequests) e_2.a(activity);
    }
}
