package com.example.ward.ezphoto.fuzz;

import android.graphics.Bitmap;

import com.example.ward.ezphoto.R;
import com.example.ward.ezphoto.vision.ImageUtils;

/**
 * 双重曝光: the same flow as IllusionFragment, with a texture of its own, composed as two layers:
 * the texture outside the person and the photo blended with the texture inside.
 */
public class DouexpFragment extends IllusionFragment {

    @Override
    protected int textureResource() {
        return R.drawable.img_douexp;
    }

    @Override
    protected Bitmap compose(Bitmap mask, Bitmap texture, Bitmap photo) {
        return ImageUtils.composeLayers(mask, texture, photo, texture);
    }
}
