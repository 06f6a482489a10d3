/*
 * Image filters that each return a new bitmap and leave the input unchanged. Contrast is done with
 * per-pixel integer arithmetic around each channel's mean. Color scaling and saturation start from
 * an identity 4x5 color matrix, change some entries and draw the source through a
 * ColorMatrixColorFilter onto a new ARGB_8888 bitmap. The public presets chain these steps: warm,
 * soft gray, high contrast and blue tint.
 */
package com.example.ward.ezphoto.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 *     基于颜色矩阵和像素运算的图片滤镜
 */

public class ImageFilters {

    public static Bitmap applyWarmFilter(Bitmap bitmap){
        // Contrast 0.8 pulls each channel toward its mean, then red is scaled by 1.16 and green
        // and blue by 1.2.
        Bitmap buffer = applyContrast(0.8f,bitmap);
        buffer = applyColorScale(0.16f,0.2f,0.20f,buffer);
        return buffer;
    }

    public static float[] createIdentityMatrix(){
        float[] matrix = new float[20];

        for (int i = 0; i < 20; i++) {
            // i % 6 == 0 picks 0, 6, 12 and 18, the diagonal of the row-major 4x5 matrix (R, G, B,
            // A scales); the fifth-column offsets stay 0.
            if (i % (5 + 1) == 0) {
                matrix[i] = 1.0f;
            } else {
                matrix[i] = 0.0f;
            }
        }

        return matrix;
    }

    private static Bitmap applyContrast(float amount, Bitmap bitmap){
        int [] pixels = new int[bitmap.getWidth()*bitmap.getHeight()];
        int[] oldpixels = new int[bitmap.getWidth()*bitmap.getHeight()];
        bitmap.getPixels(pixels,0,bitmap.getWidth(),0,0,bitmap.getWidth(),bitmap.getHeight());
        int[] newpixels = new int[bitmap.getWidth()*bitmap.getHeight()];
        int[] r = new int[pixels.length];
        int[] g = new int[pixels.length];
        int[] b = new int[pixels.length];
        int rsum=0, gsum=0, bsum=0;

        for(int i=0; i<pixels.length; ++i){

            oldpixels[i] = pixels[i];

            // Unpacks the red, green and blue bytes of the ARGB int; alpha is kept in oldpixels
            // for later.
            r[i] = (oldpixels[i]>>16)&0xff;
            g[i] = (oldpixels[i]>>8)&0xff;
            b[i] = oldpixels[i]&0xff;

            rsum += r[i];
            gsum += g[i];
            bsum += b[i];
        }

        // Integer means, e.g. channel values 100 and 201 give a mean of 150.
        int rr = rsum/pixels.length;
        int gr = gsum/pixels.length;
        int br = bsum/pixels.length;

        for(int i=0; i<pixels.length; ++i){

            // Scales the distance from the mean, e.g. r=200 and mean 100 give 180 at amount 0.8
            // and 230 at 1.3; the result is clamped to 0..255.
            int temp = (int)((r[i]-rr)*amount)+rr;

            if(temp > 255){
                temp = 255;
            }else if(temp < 0){temp =0;}

            int temp2 = (int)((g[i]-gr)*amount)+gr;

            if(temp2 > 255){
                temp2 = 255;
            }else if(temp2 < 0){temp2 =0;}

            int temp3 = (int)((b[i]-br)*amount)+br;
            if(temp3 > 255){
                temp3 = 255;
            }else if(temp3 < 0){temp3 =0;}

            // Keeps the original alpha and packs the three new channels into it.
            newpixels[i] = oldpixels[i] &0xff000000;
            newpixels[i] |= temp<<16;
            newpixels[i] |= temp2<<8;
            newpixels[i] |= temp3;
        }
        return Bitmap.createBitmap(newpixels,bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);

    }

    private static Bitmap applyColorScale(float amountRed, float amountGreen, float amountBlue, Bitmap bitmap){
        float[] colorscale = createIdentityMatrix();

        // Entries 0, 6 and 12 scale red, green and blue; e.g. amountBlue 0.2 multiplies blue by
        // 1.2, and the filter clamps results to 255.
        colorscale[0] = 1.0f+amountRed;
        colorscale[6] = 1.0f+amountGreen;
        colorscale[12] = 1.0f+amountBlue;

        return applyColorMatrix(colorscale,bitmap);
    }

    private static Bitmap applySaturation(float amount, Bitmap bitmap){
        float[] sat = createIdentityMatrix();

        // With x = 1 + amount, each row is luminance weight times (1 - x) plus x on the diagonal;
        // the weights add up to 1, so each row sums to 1 and grays stay gray, while amount 0.2 (x
        // = 1.2) pushes colors away from their luminance.
        float x = 1f + amount;
        float y = 1f - x;
        float z = 0.213f * y;
        float w = 0.715f * y;
        float v = 0.072f * y;

        sat[0] = z + x;
        sat[1] = w;
        sat[2] = v;
        sat[5] = z;
        sat[6] = w + x;
        sat[7] = v;
        sat[10] = z;
        sat[11] = w;
        sat[12] = v + x;

        return applyColorMatrix(sat,bitmap);
    }

    private static Bitmap applyColorMatrix(float[] colorMatrix, Bitmap bitmap){
        // Draws the source at 0,0 onto a same-sized blank bitmap, so only pixels inside the source
        // bounds get color.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        cm.set(colorMatrix);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return newBitmap;
    }

    public static Bitmap applySoftGray(Bitmap bitmap){
        // Contrast 1.1 first, then saturation 0.2 on the result.
        Bitmap b = applyContrast(1.1f,bitmap);
        b = applySaturation(0.2f,b);
        return b;
    }

    public static Bitmap applyHighContrast(Bitmap bitmap){
        return applyContrast(1.3f,bitmap);
    }

    public static Bitmap applyBlueTint(Bitmap bitmap){
        // Only blue is scaled, by 1.2; red and green pass through unchanged.
        return applyColorScale(0.0f,0.0f,0.20f,bitmap);
    }
}
