/*
 * Keeps the application context and content resolver in static fields, set when the Application
 * starts, and offers static helpers built on them. The helpers turn a picked image Uri into a file
 * path, render an ImageView to PNG bytes, split a file name at its last dot, read the app label
 * and read an image's size without decoding its pixels. onCreate must have run before
 * getFilePathFromIntent, getDataColumn or getAppLabel, because those read the static fields.
 */
package com.example.ward.ezphoto.tools;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 *  将所有Tools封装在这里
 */
public class AppUtil extends Application{

    //全局context与contentResolver
    private static Context appContext;
    private static ContentResolver contentResolver;
 
    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        contentResolver = getContentResolver();
    }

    //用于获取原图
    public static String getFilePathFromIntent(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // Document Uris carry a document id whose form depends on the provider authority; other
        // Uris are handled by their scheme below.
        if (DocumentsContract.isDocumentUri(appContext, uri)) {
            //根据uri id进行处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".
                    equals(uri.getAuthority())) {
                //解析出数字格式的id
                String id = docId.split(":")[1];
                // The selection uses the part after the colon, e.g. docId "image:42" gives
                // "_id=42", which is queried against the external images table.
                String selection = MediaStore.Images.Media._ID + "=" +id;
                imagePath = getDataColumn(MediaStore.Images.Media
                        .EXTERNAL_CONTENT_URI,selection);
            }else if ("com.android.providers.downloads.documents"
                    .equals(uri.getAuthority())) {

                // A plain number is a download's id. Recent versions give "raw:" and the file's
                // path, or "msf:" and the number of a media store file.
                if (docId.startsWith("raw:")) {
                    // Drops the four-character "raw:" prefix, so the rest of the id is used
                    // directly as the path.
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    // The number after "msf:" is appended to the external files table Uri, and
                    // that single row is read with no selection.
                    imagePath = getDataColumn(ContentUris.withAppendedId(
                            MediaStore.Files.getContentUri("external"), Long.parseLong(docId.substring(4))), null);
                } else {
                    Uri contentUri = ContentUris.
                            withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                            Long.parseLong(docId));
                    imagePath = getDataColumn(contentUri,null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的uri
            imagePath = getDataColumn(uri,null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的Uri,直接获取图片路径
            imagePath = uri.getPath();
        }
        // Stays null when no branch matched or the query found no row.
        return imagePath;
    }

    public static String getDataColumn(Uri uri, String selection) {
        String path = null;
        // Selection is null when the Uri already names one row; no projection is given, so all
        // columns come back.
        Cursor cursor = contentResolver.query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Only the first matching row's DATA column is read.
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading the column throws.
                cursor.close();
            }
        }
        return path;
    }

    //将ImageView中的图像转化为PNG格式的字节数组
    public static byte[] viewToPngBytes(ImageView view) {
        Bitmap bitmap = captureView(view);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 50.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * 用来只获取文件名和扩展名
     */
    public static String[] splitFileName(String str){
        String[] info = new String[2];
        // Splits at the last dot, so "a.b.jpg" gives {"a.b", ".jpg"} with the dot kept in the
        // extension; without a dot both entries stay null.
        int n = str.lastIndexOf(".");
        if (n != -1) {
            info[0] = str.substring(0, n);
            info[1] = str.substring(n);
        }
        return info;
    }

    public static Bitmap captureView(ImageView iv) {
        iv.setDrawingCacheEnabled(true);
        iv.buildDrawingCache();
        // Copies the drawing cache, so the result stays valid after the cache is disabled on the
        // next line.
        Bitmap bitmap = Bitmap.createBitmap(iv.getDrawingCache());
        iv.setDrawingCacheEnabled(false);
        return bitmap;
    }
    /**
     *  获取应用的名称
     * */
    public static String getAppLabel() {
        try {
            PackageInfo packInfo = appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(),0);
            int labelRes = packInfo.applicationInfo.labelRes;
            // labelRes is the resource id of the application label.
            return appContext.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws NameNotFoundException.
        return null;
    }



    //获取图片的宽高
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels; if decoding fails, outWidth is -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);//加载图片的是长度值到options
        return new int[] {options.outWidth,options.outHeight};
    }
}
