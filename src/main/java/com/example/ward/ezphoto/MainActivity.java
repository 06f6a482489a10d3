/*
 * Lets the user pick a gallery photo, shows it, classifies it on a worker thread, applies a filter
 * chosen from the label and saves the result as a JPEG. A pick (request code 2) loads a
 * size-capped bitmap into originalBitmap through ImageTarget and clears any earlier label and
 * enhancement. The auto-enhance button starts recognition; its thread posts the label to
 * messageHandler, which on the main thread shows it, runs enhanceAutomatically and re-enables the
 * button. Saving runs on another thread and reports the path through the same handler. Storage
 * permissions are requested at startup, and again from the buttons when missing.
 */
package com.example.ward.ezphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.ward.ezphoto.tools.AppUtil;
import com.example.ward.ezphoto.tools.BaseActivity;
import com.example.ward.ezphoto.tools.ImageFilters;
import com.example.ward.ezphoto.vision.ImageClassifier;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MainActivity extends BaseActivity {
		
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private FloatingActionButton saveFab;
    private FloatingActionButton autoEnhanceFab;
    private ImageView imageView;
    private TextView resultTextView;

    /**
     * Bitmap last delivered by ImageTarget. Every filter branch starts from it, so repeated
     * enhancements don't compound on each other.
     */
    private Bitmap originalBitmap;
    /**
     * Filtered result shown to the user. It stays null until enhancement runs and is reset to null
     * on each new pick, which makes saveImage fall back to capturing the view.
     */
    private Bitmap enhancedBitmap;
    /**
     * Written by the recognition thread before it posts the message, then read by
     * enhanceAutomatically once the handler runs. It is reset to null when a new image is picked.
     */
    private String recognitionResult;

    private String imagePath;
    /**
     * File name without its extension, taken from the picked file. The saved copy is named from
     * it, so saving the same source twice writes over the same file.
     */
    private String filePrefix;
    /**
     * Hold the source size first, then get rewritten to the size the load is capped to.
     */
    private int imageWidth, imageHeight;

    /**
     * Both storage permissions. onCreate replaces this array with only those not yet granted.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Collects the permissions still missing at startup, in the same order as requiredPermissions:
     * read before write.
     */
    private List<String> pendingPermissions = new ArrayList<>();
    //非主线程处理完成之后刷新界面
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Created on the main thread with the no-argument constructor, so it runs there and
            // may touch views. Each message carries one of two keys: "savingdir" from saveImage,
            // or "rs" from the recognition thread.
            Bundle bundle = msg.getData();
            if(bundle.containsKey("savingdir")){
                Log.i("MainActivity", "图片保存路径:"+bundle.getString("savingdir"));
                Snackbar.make(drawerLayout,
                        "图片已经保存至"+bundle.get("savingdir"),Snackbar.LENGTH_LONG).show();
            }
            if(bundle.containsKey("rs")){
                String text = bundle.getString("rs");
                Log.i("MainActivity", "识别结果："+ text);
                resultTextView.setText(text);
                Snackbar.make(drawerLayout,
                        "识别结果："+ text, Snackbar.LENGTH_SHORT).show();
                //开始自动增强
                enhanceAutomatically();
                // Re-enabled only after the filter has been applied. This pairs with the click
                // handler that disabled it, so the button can't start a second recognition while
                // one is running.
                autoEnhanceFab.setClickable(true);
            }
        }
    };

    //将bitmap加载到imageview
    private void displayBitmap(Bitmap src) {
        //glide将bitmap加载到imageview
        Glide.with(this).load(src).
                apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(30, 0))).
                transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    //线程开始对图像肉进行识别
    private void startRecognition(){
        /*--------------------------------------------------------------*
         * 启动一个线程将bitmap提交，调用识别方法，返回识别结果
         *--------------------------------------------------------------*/
        new Thread(){
            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Stored in the field before the message is sent, so enhanceAutomatically can read
                // it when the handler gets the "rs" key.
                recognitionResult = ImageClassifier.classifyView(imageView);
                bundle.putString("rs", recognitionResult);
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        }.start();

    }

    //根据识别结果自动选择增强方案
    private void enhanceAutomatically(){
        // The checks run in order and the first match wins, so a label containing both "人物" and
        // "夜景" gets the warm filter. Labels that match nothing get the same soft gray filter as
        // "自然风景". Whichever filter runs takes originalBitmap, not the previous result.
        Bitmap bitmap;
        if(recognitionResult.contains("动物")||(recognitionResult.contains("人物"))){
            Log.i("MainActivity", "自动增强匹配 人物||动物");
            bitmap = ImageFilters.applyWarmFilter(originalBitmap);
        }
        else if(recognitionResult.contains("夜景")){
            Log.i("MainActivity", "自动增强匹配 夜景");
            bitmap = ImageFilters.applyHighContrast(originalBitmap);
        }
        else if(recognitionResult.contains("自然风景")){
            Log.i("MainActivity", "自动增强匹配 自然风景");
            bitmap = ImageFilters.applySoftGray(originalBitmap);
        }
        else if(recognitionResult.contains("天空")){
            Log.i("MainActivity", "自动增强匹配 蓝天");
            bitmap = ImageFilters.applyBlueTint(originalBitmap);
        }
        else{
            Log.i("MainActivity", "暂无适配方案，使用默认增强方案");
            bitmap = ImageFilters.applySoftGray(originalBitmap);
        }
        // Kept so that a later save writes this filtered bitmap rather than a capture of the view.
        enhancedBitmap = bitmap;
        displayBitmap(enhancedBitmap);
    }

    //线程将图片保存至存储卡
    private void saveImage(){
		/*--------------------------------------------------------------*
		 * 启动一个线程将数据保存至本地
		 *--------------------------------------------------------------*/
        new Thread(){
            @Override
            public void run() {
                Log.i("MainActivity", "调用saveImg");
                Bitmap bitmap;
                // With no enhancement yet, the save falls back to a bitmap captured from what the
                // image view currently shows.
                if(enhancedBitmap == null){
                    bitmap = AppUtil.captureView(imageView);
                }
                else{
                    bitmap = enhancedBitmap;
                }
                OutputStream outputStream = null;
                // Example: if the prefix is "IMG_0012", the file is saved as IMG_0012X.jpg under
                // DCIM/<app label>/ on external storage.
                String imgName = filePrefix + "X.jpg";
                String savingPath = Environment.getExternalStorageDirectory() +
                        "/DCIM/"+ AppUtil.getAppLabel()+"/";
                //首先检查有没有存储路径，若没有则创建
                File folder = new File(savingPath);
                // The folder is created on the first save; mkdirs also builds any missing parent
                // folders.
                if(!folder.exists()){
                    Log.i("MainActivity", "路径不存在,生成"+ savingPath);
                    folder.mkdirs();
                }
                File imgFile = new File(savingPath, imgName);
                try {
                    outputStream =  new FileOutputStream(imgFile);
                    // Always JPEG at quality 75 of 100, whatever format the source had. The stream
                    // is closed either way; only a successful compress is reported and scanned.
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    if(compressed){
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("savingdir",savingPath+imgName);
                        message.setData(bundle);
                        messageHandler.sendMessage(message);
                        // Asks the media scanner to index the new file so that it shows up in the
                        // gallery.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(savingPath + imgName))));
                    }
                } catch (IOException e) {
                    // On an I/O failure nothing is reported to the user; the exception is only
                    // printed.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //从相册选择图片回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches the gallery pick started by the image view's click handler. Cancelled
        // picks fall through and leave the current image and results in place.
        if(requestCode == 2 && resultCode == RESULT_OK) {
            imagePath = AppUtil.getFilePathFromIntent(data);
            //路径分割，获得文件前缀
            filePrefix = AppUtil.splitFileName(new File(imagePath).getName())[0];
            Log.i("MainActivity", "onActivityResult:  prename: "+ filePrefix);
            //从路径获取bitmap并显示
            //glide将bitmap加载到imageview。
            int[] size = AppUtil.getImageSize(imagePath);
            imageWidth = size[0];
            imageHeight = size[1];
            // Images over 6,000,000 pixels are scaled so that the longer side is 2304, keeping the
            // aspect ratio, then center-cropped to the computed size. Smaller images load at their
            // own size.
            if(imageWidth * imageHeight >6000000){
                Log.i("MainActivity", "onActivityResult: imgWidth*imgHeight>6000000");
                if(imageWidth > imageHeight){
                    Log.i("MainActivity", "onActivityResult: imgWidth>imgHeight");
                    // The height is computed before the width is overwritten, because it needs the
                    // original width. Multiplying before dividing keeps integer precision.
                    // Example: 4000x3000 is 12,000,000 pixels, so the height becomes
                    // 2304*3000/4000 = 1728 and the width becomes 2304.
                    imageHeight = 2304*imageHeight / imageWidth;
                    imageWidth =2304;
                    Log.i("MainActivity", "onActivityResult: Width:"+ imageWidth + "   Height"+imageHeight);
                    RequestOptions opt = new RequestOptions().override(imageWidth, imageHeight).centerCrop();
                    GlideHelper.with(this).asBitmap().
                            loadString(imagePath).applyRequestOptions(opt).into(new ImageTarget());
                }
                else{
                    Log.i("MainActivity", "onActivityResult: imgWidth<=imgHeight");
                    // Portrait or square case. Example: 3000x4000 gives a width of 2304*3000/4000
                    // = 1728 and a height of 2304. A square 3000x3000 image (9,000,000 pixels)
                    // becomes 2304x2304.
                    imageWidth = 2304*imageWidth / imageHeight ;
                    imageHeight = 2304;
                    Log.i("MainActivity", "onActivityResult: Width:"+ imageWidth + "   Height"+ imageHeight);
                    RequestOptions opt = new RequestOptions().override(imageWidth, imageHeight).centerCrop();
                    GlideHelper.with(this).asBitmap().
                            loadString(imagePath).applyRequestOptions(opt).into(new ImageTarget());
                }

            }
            else{
                Log.i("MainActivity", "onActivityResult: imgWidth*imgHeight<=6000000");
                // Here the override is the source's own size, so no downscale is requested.
                RequestOptions opt = new RequestOptions().override(imageWidth, imageHeight);
                GlideHelper.with(this).asBitmap().
                        loadString(imagePath).applyRequestOptions(opt).into(new ImageTarget());
            }

            //清空上次的识别结果
            resultTextView.setText("请重新识别");
            recognitionResult =null;
            enhancedBitmap = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imageView = (ImageView)findViewById(R.id.img_target);
        resultTextView = (TextView)findViewById(R.id.tv_result);

		/*--------------------------------------------------------------*
		 * 顶部栏
		 *--------------------------------------------------------------*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

		/*--------------------------------------------------------------*
		 * 抽屉类
		 *--------------------------------------------------------------*/
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout);
        navigationView = (NavigationView)findViewById(R.id.nav_view);
        autoEnhanceFab = (FloatingActionButton) findViewById(R.id.fab_autoEnhance);
        saveFab = (FloatingActionButton)findViewById(R.id.fab_main_saveimg);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent = null;
                switch (item.getItemId()) {
                    case R.id.nav_autoFilter:
                        intent = new Intent(getApplicationContext(),MainActivity.class);
                        break;
                    case R.id.nav_portrait:
                        intent = new Intent(getApplicationContext(), PortraitActivity.class);
                        break;
                    case R.id.nav_about:
                        intent = new Intent(getApplicationContext(), AboutActivity.class);
                        break;

                    default:
                        return true;
                }

                startActivity(intent);
                return true;
            }
        });
        Log.i("MainActivity", "StorageDirectory()"+Environment.getExternalStorageDirectory());

		/*--------------------------------------------------------------*
		 * 运行时权限
		 *--------------------------------------------------------------*/

        pendingPermissions.clear();

		/*--------------------------------------------------------------*
		 * floatingActionButton监听
		 *--------------------------------------------------------------*/

        //保存图片
        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when write permission is held. Otherwise a snackbar action requests
                // it with code 3, and after granting, the user must tap save again.
                if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED){
                    saveImage();
                }
                else{
                    Snackbar.make(drawerLayout, "需要写入外部储存权限才能够保存图片",
                            Snackbar.LENGTH_LONG).setAction("获取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    3);
                        }
                    }).show();
                }

            }
        });

        //自动增强
        autoEnhanceFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the handler has applied the filter, so repeated taps don't start
                // several recognition threads.
                autoEnhanceFab.setClickable(false);
                Snackbar.make(drawerLayout,
                        "识别需要一定时间，请稍等哦！",Snackbar.LENGTH_SHORT).show();
                startRecognition();
            }
        });

        //设置ImageView监听，选择图片，从图库选取
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checks are independent. If read permission is granted, the picker opens
                // with code 2; if it is missing, a snackbar appears whose action requests it with
                // code 4.
                if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED){
                    Intent imageIntent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageIntent,2);
                }
                if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(drawerLayout, "需要读取外部储存权限才能够选择图片",
                            Snackbar.LENGTH_LONG).setAction("获取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    4);
                        }
                    }).show();
                }
            }
        });

        //将未允许权限添加到列表
        for(int k=0;k< requiredPermissions.length;k++){
            // Only permissions not yet granted are gathered, so the startup request below (code 1)
            // never asks for one that is already held.
            if(checkSelfPermission(requiredPermissions[k])
                    != PackageManager.PERMISSION_GRANTED){
                pendingPermissions.add(requiredPermissions[k]);
            }
        }
        //检测需要修改权限，请求权限修改
        if(!pendingPermissions.isEmpty()){
            // The field is replaced by the missing subset, and onRequestPermissionsResult relies
            // on its read-then-write order.
            requiredPermissions = pendingPermissions.toArray(new String[pendingPermissions.size()]);

            requestPermissions(requiredPermissions,1);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // Every item is reported as handled. Only the drawer icon acts, opening the drawer
            // from its start edge.
            case R.id.ic_drawer:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, the startup batch, is handled here. Results for codes 3 and 4 go straight
        // to super.
        if(requestCode == 1){
            // 只请求了未授权的权限，结果数组可能少于两项甚至为空
            // Read comes first when it was asked for, write last; with only write asked for, it
            // is the first and only result.
            int last = grantResults.length - 1;
            // Example: with both permissions asked, permissions is [read, write], and a denied
            // read shows the warning about the album; otherwise the hint to tap the image is
            // shown. With only write asked, permissions[0] is write, so the hint shows whatever
            // the result.
            if(grantResults.length > 0){
                Snackbar.make(drawerLayout, ((Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] !=
                        PackageManager.PERMISSION_GRANTED)? "若没有读取文件的权限，则无法读取相册文件进行识别":
                        "点击上方的图片即可从选择图片进行识别"), Snackbar.LENGTH_LONG).show();
            }
            // last points at the write result in both cases: index 1 when both were asked, index 0
            // when only write was. If only read was asked, the name check fails and no extra
            // snackbar is shown.
            if(last >= 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[last]) && grantResults[last] != PackageManager.PERMISSION_GRANTED){
                Snackbar.make(drawerLayout, "若没有写入外部储存的权限"
                        , Snackbar.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Highlights the auto-filter entry each time this screen comes back to the foreground.
        navigationView.setCheckedItem(R.id.nav_autoFilter);
    }

    //用以进行glide的异步操作
    private class ImageTarget implements Target<Bitmap> {


        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            // Keeps the decoded bitmap as the source for every filter, then shows it with rounded
            // corners.
            originalBitmap = resource;
            //将bitmap加载到imageview
            displayBitmap(resource);
            Log.i("MainActivity", "OARTarget: width:"+resource.getWidth()+"    height:"+resource.getHeight());
        }

        /**
         * Left empty because every load in onActivityResult sets override dimensions, and Glide
         * then has the size without asking the target.
         */
        @Override
        public void getSize(SizeReadyCallback cb) {

        }

        @Override
        public void onLoadStarted(Drawable errorDrawable) {

        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {

        }

        /**
         * A failed load changes nothing, so the previous image and originalBitmap stay as they
         * were.
         */
        @Override
        public void onLoadFailed(Drawable placeholder) {

        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }

        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {

        }

        @Override
        public com.bumptech.glide.request.Request getRequest() {
            return null;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    }
}
