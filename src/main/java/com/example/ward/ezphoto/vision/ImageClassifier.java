/*
 * Renders an ImageView to PNG bytes and sends them to the SDK's general classifier with no
 * options. It returns the root category of the first result, or null on a JSON error.
 */
package com.example.ward.ezphoto.vision;

import android.widget.ImageView;

import com.baidu.aip.imageclassify.AipImageClassify;
import com.example.ward.ezphoto.tools.AppUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ImageClassifier {
    public static String classifyView(ImageView view) {
        //创建AipImageClassify实例
        AipImageClassify client = new AipImageClassify("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        HashMap<String, String> options = new HashMap<>();
        byte[] pngBytes = AppUtil.viewToPngBytes(view);
        JSONObject res = client.advancedGeneral(pngBytes, options);
        try {
            // An empty result array also throws JSONException here, so the method returns null.
            return res.getJSONArray("result").getJSONObject(0).getString("root");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
