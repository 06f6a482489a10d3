/*
 * Supports a body-segmentation flow: a bitmap is JPEG-compressed and base64-encoded, posted as a
 * form to the segmentation endpoint, and the base64 mask in the JSON reply is returned for
 * decoding back to a bitmap. The compose methods then use that mask's red channel as per-pixel
 * alpha for colour layers drawn over the source image, on a canvas sized to the mask.
 * scaleDimensions separately computes a size whose longer side is at most 1080. All methods are
 * static and share only the credential and URL constants.
 */
package com.example.ward.ezphoto.vision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.util.Log;

import com.example.ward.ezphoto.beans.BodySegmentBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUtils {
    /**
     * Sent in plain form fields with every segmentation request, alongside the image.
     */
    private final static String apiKey = "YOUR_API_KEY";
    private final static String apiSecret = "YOUR_API_SECRET";
    private final static String beautifyUrl = "https://api-cn.faceplusplus.com/facepp/beta/beautify";
    private final static String segmentUrl = "https://api-cn.faceplusplus.com/humanbodypp/v2/segment";

    /**
     * Keeps the aspect ratio and shrinks only when the longer side exceeds 1080, with integer
     * division rounding down. For example, 4000x3000 gives 1080x810 (1080*3000/4000), and 800x600
     * comes back unchanged.
     */
    public static int[] scaleDimensions(int width, int height) {
        int[] ary = new int[2];
        if (width > 1080 && width >= height) {
            ary[0] = 1080;
            ary[1] = (1080 * height) / width;
        } else if (height > 1080 && height > width) {
            ary[0] = (1080 * width) / height;
            ary[1] = 1080;
        } else {
            ary[0] = width;
            ary[1] = height;
        }
        return ary;
    }

    /**
     * base64 string to bitmap
     */
    public static Bitmap decodeBase64Bitmap(String base64Src) {
        byte[] bitmapArray;
        // Bad base64 makes Base64.decode throw. A failed request (null) and bytes that are not an
        // image both give null.
        if (base64Src == null) {
            return null;
        }
        bitmapArray = Base64.decode(base64Src, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    }

    /**
     * bitmap to base64 string
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream resBAOS = null;
            try {
                resBAOS = new ByteArrayOutputStream();
                //压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, resBAOS);
                resBAOS.flush();
                resBAOS.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // compressed bytes.
                byte[] resByte = resBAOS.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks, and decodeBase64Bitmap decodes
                // with the same flag.
                return Base64.encodeToString(resByte, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (resBAOS != null) {
                    try {
                        resBAOS.flush();
                        resBAOS.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A null bitmap or an IOException returns null.
        return null;
    }

    /**
     * 以orgBitmap的红色通道作为desBitmap的透明通道，再叠加到srcBitmap上
     *
     * @param desBitmap 提供颜色的Bitmap
     */
    public static Bitmap composeAlphaMask(Bitmap orgBitmap, Bitmap srcBitmap, Bitmap desBitmap) {
        //转换得到像素数值
        int[] orgPixels = new int[orgBitmap.getWidth() * orgBitmap.getHeight()];
        // orgBitmap is the mask and sets the output size. desBitmap needs at least as many pixels
        // and the same width so that index i names the same pixel, and srcBitmap is drawn from the
        // top-left and clipped to that size.
        orgBitmap.getPixels(orgPixels, 0, orgBitmap.getWidth(), 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight());
        int[] srcPixels = new int[srcBitmap.getWidth() * srcBitmap.getHeight()];
        srcBitmap.getPixels(srcPixels, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        int[] desPixels = new int[desBitmap.getWidth() * desBitmap.getHeight()];
        desBitmap.getPixels(desPixels, 0, desBitmap.getWidth(), 0, 0, desBitmap.getWidth(), desBitmap.getHeight());

        //复合后结果
        int[] resPixels = new int[orgBitmap.getWidth() * orgBitmap.getHeight()];
        //纯色透明分层
        for (int i = 0; i < orgPixels.length; i++) {
            // Moves the mask's red byte into the alpha byte and keeps des's RGB. For example, mask
            // 0xFF803020 and colour 0xFF00FF00 give 0x8000FF00, which is green at about half
            // opacity.
            resPixels[i] = ((orgPixels[i] & 0x00ff0000) >> 16) << 24 | desPixels[i] & 0x00ffffff;
        }

        Bitmap resBitmap = Bitmap.createBitmap(resPixels, orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);


        //合并图片
        Bitmap finalRes = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalRes);
        // The source is drawn first and the masked colour over it, so mask red 255 hides the
        // source under the colour and red 0 leaves the source showing.
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.drawBitmap(resBitmap, 0, 0, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return finalRes;
    }

    /**
     * 以orgBitmap的红色通道作为forBitmap和bacBitmap的透明通道（bacBitmap最高为128），再叠加到srcBitmap上
     */
    public static Bitmap composeLayers(Bitmap orgBitmap, Bitmap srcBitmap, Bitmap forBitmap, Bitmap bacBitmap) {
        //转换得到像素数值
        int[] orgPixels = new int[orgBitmap.getWidth() * orgBitmap.getHeight()];
        // Same size rules as composeAlphaMask: forBitmap and bacBitmap must match orgBitmap's
        // width and have at least its pixel count.
        orgBitmap.getPixels(orgPixels, 0, orgBitmap.getWidth(), 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight());

        int[] srcPixels = new int[srcBitmap.getWidth() * srcBitmap.getHeight()];
        srcBitmap.getPixels(srcPixels, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());

        int[] forPixels = new int[forBitmap.getWidth() * forBitmap.getHeight()];
        forBitmap.getPixels(forPixels, 0, forBitmap.getWidth(), 0, 0, forBitmap.getWidth(), forBitmap.getHeight());

        int[] bacPixels = new int[bacBitmap.getWidth() * bacBitmap.getHeight()];
        bacBitmap.getPixels(bacPixels, 0, bacBitmap.getWidth(), 0, 0, bacBitmap.getWidth(), bacBitmap.getHeight());

        //复合后结果
        int[] forResPixels = new int[orgBitmap.getWidth() * orgBitmap.getHeight()];
        int[] bacResPixels = new int[orgBitmap.getWidth() * orgBitmap.getHeight()];
        //纯色透明分层
        for (int i = 0; i < orgPixels.length; i++) {
            int value = ((orgPixels[i] & 0x00ff0000) >> 16);
            forResPixels[i] = (value) << 24 | forPixels[i] & 0x00ffffff;
            // Caps only the background layer at half opacity. For example, red 200 gives
            // foreground alpha 200 and background alpha 128, while red 90 gives 90 for both.
            if (value > 128) {
                value = 128;
            }
            bacResPixels[i] = (value) << 24 | bacPixels[i] & 0x00ffffff;
        }
        Bitmap forResBitmap = Bitmap.createBitmap(forResPixels, orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bacResBitmap = Bitmap.createBitmap(bacResPixels, orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //合并图片
        Bitmap finalRes = Bitmap.createBitmap(orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalRes);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.drawBitmap(forResBitmap, 0, 0, null);
        // The background layer goes on last, over the foreground, so at full mask the pixel mixes
        // the foreground colour roughly half and half with the background colour.
        canvas.drawBitmap(bacResBitmap, 0, 0, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return finalRes;
    }

    //调用人体抠像接口，返回结果图的base64字符串
    public static String requestSegmentation(Bitmap bitmap) {

        // encodeBitmapToBase64 gives null for a null bitmap or an IOException, and that null goes
        // straight into the form below.
        String imageBase64 = ImageUtils.encodeBitmapToBase64(bitmap);
        String segmentResult = null;
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("api_key", apiKey).add("api_secret", apiSecret).add("image_base64", imageBase64)
                .build();
        Request request = new Request.Builder().url(segmentUrl).post(body).build();
        try {
            // execute() blocks until the reply arrives, so this method must run off the main
            // thread.
            Response response = client.newCall(request).execute();
            String responseData = response.body().string();

            Gson gson = new Gson();
            // The HTTP status isn't checked, and an error reply's JSON body is parsed the same
            // way, which is how error_message gets filled.
            BodySegmentBean bodySegmentBean = gson.fromJson(responseData, BodySegmentBean.class);
            // The result is returned even when an error message is present, so it may be null. An
            // empty body (no bean), a body that isn't JSON and an IOException also return null.
            if (bodySegmentBean == null) {
                return null;
            }
            segmentResult = bodySegmentBean.getResult();
            if (bodySegmentBean.getError_message() != null) {
                Log.i("FaceUtils", "Error Message: " + bodySegmentBean.getError_message());
            }
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return segmentResult;
    }
}
