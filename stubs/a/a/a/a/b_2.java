/*
 * Stand-in for the blur Glide transformation of an outside library that no registry serves for
 * Glide 4.8.0: the picture is scaled down by the sampling factor, then box-blurred with the radius
 * along rows and along columns.
 */
package a.a.a.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class b_2 extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public b_2(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth() / sampling;
        int height = toTransform.getHeight() / sampling;
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[pixels.length];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, rowsBlurred, height, width, width, 1);
        boxBlur(rowsBlurred, pixels, width, height, 1, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within the radius along its line; lines start
     * lineStep apart and their pixels lie step apart.
     */
    private void boxBlur(int[] src, int[] dst, int lines, int length, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int color = src[start + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                dst[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof b_2 && ((b_2) o).radius == radius && ((b_2) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + radius * 1000 + sampling;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + radius + "," + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
