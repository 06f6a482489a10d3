/*
 * Stand-in for the rounded-corner Glide transformation of an outside library that no registry
 * serves for Glide 4.8.0: the picture keeps its size, is inset by the margin and its corners are
 * cut to the radius (transparent outside).
 */
package a.a.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class d extends BitmapTransformation {
    private final int radius;
    private final int margin;

    public d(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // get() hands back a cleared bitmap, so everything outside the rounded rect is transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRoundRect(
                new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof d && ((d) o).radius == radius && ((d) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + radius * 1000 + margin;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius + "," + margin).getBytes(Charset.forName("UTF-8")));
    }
}
