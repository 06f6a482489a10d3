package com.example.ward.ezphoto.fuzz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.a.b_2.a_2;
import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.f;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f.a.g;
import com.bumptech.glide.f.a.h;
import com.bumptech.glide.f.e;
import com.example.ward.ezphoto.GlideHelper;
import com.example.ward.ezphoto.R;
import com.example.ward.ezphoto.tools.AppUtil;
import com.example.ward.ezphoto.tools.BaseFragment;
import com.example.ward.ezphoto.vision.ImageUtils;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import a.a.a.a.d;

import static android.app.Activity.RESULT_OK;

public class IllusionFragment extends BaseFragment{

    private static final String TAG = "IllusionFragment";

    private View rootView;
    private ImageView targetImage;
    private FloatingActionButton beautyButton,saveButton;
    private ConstraintLayout fragmentLayout;
    private Bitmap segmentInput,segmentResult,illusionBitmap,resultBitmap,actualImage;
    private int compressHeight,compressWidth,imageWidth,imageHeight;
    private String imagePath,imageName;

    //处理消息的Handler
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Each sender puts exactly one key in the bundle: "savingdir" from saveImage,
            // "segment" from SegmentTarget. Both are checked independently.
            if(bundle.containsKey("savingdir")){
                //监控到保存完毕
                Log.i(TAG, "图片保存路径:"+bundle.getString("savingdir"));
                Snackbar.a(fragmentLayout, "图片已经保存至"+ bundle.get("savingdir"), 0).a();
            }
            if(bundle.containsKey("segment")){
                //监控到得到body segmentation结果
                String rawResult = bundle.getString("segment");
                segmentResult = ImageUtils.decodeBase64Bitmap(rawResult);
                // A null decode counts as a failed segmentation, and nothing is composed.
                if(segmentResult==null){
                    Snackbar.a(fragmentLayout,"哎呀！出错啦！请换张图片或者稍后再试", -1).a();
                }else{
                    // The mask was computed on the compressed copy. It is scaled back to
                    // imageWidth x imageHeight, the size actualImage and illusionBitmap were
                    // loaded at, so all three inputs of composeAlphaMask match.
                    e options = new e()
                            .a(imageWidth,imageHeight)
                            .e();
                    e_2.a(IllusionFragment.this)
                            .f()
                            .a(segmentResult)
                            .a(options)
                            .a(new h<Bitmap>() {
                                @Override
                                public void a(@NonNull Bitmap candidate, @Nullable com.bumptech.glide.f.b.d<? super Bitmap> transition) {
                                    // illusionBitmap comes from the load started in
                                    // loadIllusionBitmap before the segmentation request went out.
                                    // actualImage comes from OarTarget.
                                    resultBitmap = ImageUtils.composeAlphaMask(candidate,illusionBitmap,actualImage);
                                    showBlurred(resultBitmap);
                                    // This is the only place the beauty button is re-enabled after
                                    // processing starts.
                                    beautyButton.setClickable(true);
                                    Snackbar.a(fragmentLayout,"大功告成",-1).a();
                                }

                                @Override
                                public void a(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void a(@NonNull g callback) {

                                }

                                @Override
                                public void a(@Nullable com.bumptech.glide.f.b_2 request) {

                                }

                                @Nullable
                                @Override
                                public com.bumptech.glide.f.b_2 b() {
                                    return null;
                                }

                                @Override
                                public void b(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void b(@NonNull g callback) {

                                }

                                @Override
                                public void c() {

                                }

                                @Override
                                public void c(@Nullable Drawable errorDrawable) {

                                }

                                @Override
                                public void d() {

                                }

                                @Override
                                public void e() {

                                }
                            });
                }
            }
        }
    };

    //消息处理结束


    private void showBlurred(Bitmap bitmap){
        // This shows both the freshly picked photo and the composed result in targetImage.
        e_2.a(this)
                .a(bitmap)
                .a(e.a(new d(30, 0)))
                .a(com.bumptech.glide.load.d.c.c.c())
                .a(targetImage);
    }



    /**
     * Runs on its own thread. If there is no composed result it saves a capture of targetImage.
     * The name is the picked file's base name plus "P.jpg", so "IMG_01" becomes "IMG_01P.jpg",
     * written in DCIM/<app label>/.
     */
    private void saveImage(){
        new Thread(){
            @Override
            public void run() {
                //首先得到保存的Bitmap
                Log.i(TAG, "调用saveImg");
                Bitmap bitmapShouldBeSaved;
                bitmapShouldBeSaved= (resultBitmap==null)?AppUtil.captureView(targetImage):resultBitmap;
                String saveFileName = imageName +"P.jpg";
                String fileDir = Environment.getExternalStorageDirectory()+"/DCIM/"+AppUtil.getAppLabel()+"/";
                File file = new File(fileDir);
                if(!file.exists()){
                    Log.i(TAG, "路径不存在,生成"+fileDir);
                    file.mkdirs();
                }
                file = new File(fileDir,saveFileName);
                try {
                    FileOutputStream saveStream = new FileOutputStream(file);
                    // JPEG quality is 75 on the 0-100 scale.
                    if(bitmapShouldBeSaved.compress(Bitmap.CompressFormat.JPEG,75,saveStream)){
                        saveStream.flush();
                        saveStream.close();
                    }
                    //消息处理部分
                    Message msg = new Message();
                    Bundle sBundle = new Bundle();
                    sBundle.putString("savingdir",fileDir+saveFileName);
                    msg.setData(sBundle);
                    // The path goes to messageHandler so the Snackbar is shown on the handler's
                    // thread, not on this worker.
                    messageHandler.sendMessage(msg);
                    //发送广播，图库更新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(fileDir+saveFileName)));
                    f().sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }



    /**
     * The compressed size is what gets uploaded. Segmentation is requested only if the overlay
     * load was started. Both steps refuse zero dimensions, which happens when no photo has been
     * picked yet.
     */
    private void processImage(){
        //获得压缩比例
        int[] compressed = ImageUtils.scaleDimensions(imageWidth,imageHeight);
        compressWidth = compressed[0];
        compressHeight = compressed[1];
        if(loadIllusionBitmap()){
            requestBodySegment();
        }
    }

    /**
     * Returns true once the overlay load has started, not when it has finished. Returns false when
     * either dimension is 0.
     */
    private boolean loadIllusionBitmap(){
        if(!(imageWidth==0||imageHeight==0)){
            e options = new e()
                    .a(imageWidth,imageHeight)
                    .e();
            e_2.a(this)
                    .f()
                    .a(Integer.valueOf(R.drawable.img_illusion))
                    .a(options)
                    .a(new h<Bitmap>() {
                        @Override
                        public void a(@NonNull Bitmap candidate, @Nullable com.bumptech.glide.f.b.d<? super Bitmap> transition) {
                            illusionBitmap = candidate;
                        }

                        @Override
                        public void a(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void a(@NonNull g callback) {

                        }

                        @Override
                        public void a(@Nullable com.bumptech.glide.f.b_2 request) {

                        }

                        @Nullable
                        @Override
                        public com.bumptech.glide.f.b_2 b() {
                            return null;
                        }

                        @Override
                        public void b(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void b(@NonNull g callback) {

                        }

                        @Override
                        public void c() {

                        }

                        @Override
                        public void c(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void d() {

                        }

                        @Override
                        public void e() {

                        }
                    });
            return true;
        }else{
            return false;
        }
    }

    /**
     * Needs the compressed size and the photo delivered to OarTarget. Before both exist it logs
     * and returns false without sending anything.
     */
    private boolean requestBodySegment(){
        if((compressHeight==0)||(compressWidth==0)||(actualImage==null)){
            Log.i(TAG, "getBodySegment: compressW==0 || compressH==0 || actualImage==null");
            return false;
        }else{
            e options = new e()
                    .a(compressWidth,compressHeight)
                    .e();
            e_2.a(this)
                    .f()
                    .a(actualImage)
                    .a(options)
                    .a(new SegmentTarget());
            return true;
        }
    }

    private void clearBitmaps(){
        actualImage=null;
        segmentInput=null;
        segmentResult=null;
        illusionBitmap=null;
        resultBitmap=null;
    }


    @Nullable
    @Override
    public View a(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_illusion,container,false);
        targetImage = rootView.findViewById(R.id.img_target_illusion);
        beautyButton =rootView.findViewById(R.id.fab_beauty_illusion);
        saveButton = rootView.findViewById(R.id.fab_saveimg_illusion);
        fragmentLayout = rootView.findViewById(R.id.frag_illusion);
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2 builder;
                if(isNetworkAvailable()){
                    // When the traffic notice may be skipped, processing starts at once and no
                    // dialog is built.
                    if(canSkipTrafficNotice()){
                        Snackbar.a(fragmentLayout,"稍等一下，马上就好", -1).a();
                        // The button is disabled before processing, so repeated taps can't start
                        // parallel segmentation requests.
                        beautyButton.setClickable(false);
                        processImage();
                        return;
                    }
                    builder = new a_2(f()).a("注意").b("检测到你正在使用数据流量，请知悉使用一键美化，一张图片最多会消耗4M的流量").a(R.color.colorWarning).a(Boolean.valueOf(false)).c("我知道了！").a(new f.k() {
                        @Override
                        public void a(@NonNull f dialog, @NonNull b_2 which) {
                            // The confirm and cancel buttons both store the same "notice" flag.
                            // Only the fact that the notice was shown is recorded, not the choice.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("notice", true);
                            editor.apply();
                            Snackbar.a(fragmentLayout,"稍等一下，马上就好", -1).a();
                            beautyButton.setClickable(false);
                            processImage();
                        }
                    }).d("取消操作").b(new f.k() {
                        @Override
                        public void a(@NonNull f dialog, @NonNull b_2 which) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("notice", true);
                            editor.apply();
                        }
                    });
                }else{
                    builder = new a_2(f()).a(Integer.valueOf(R.drawable.ic_oops)).a("糟糕!").b("由于需要把照片上传至云端进行抠图，在没有网络的状态下无法调用，请检查你的网络").a(R.color.colorWarning).a(Boolean.valueOf(false)).c("我知道了！");
                }
                builder.b();

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked twice rather than with an else. When it is granted the
                // image is saved; otherwise a request is offered.
                if(f().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                    saveImage();
                }
                if(f().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                    Snackbar.a(fragmentLayout,"需要写入外部储存权限才能够保存图片", 0).a("获取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 3 asks for write permission. Codes 2, 3 and 4 must stay
                            // distinct.
                            f().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
                        }
                    }).a();
                }

            }
        });
        targetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(f().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 2 must match the check in the result callback below.
                    a(intent, 2);
                }
                if(f().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                    Snackbar.a(fragmentLayout,"需要读取外部储存权限才能够选择图片", 0).a("获取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Request code 4 asks for read permission.
                            f().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},4);
                        }
                    }).a();
                }
            }
        });
        return rootView;
    }


    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        // Only a successful pick from the request started by tapping targetImage is handled.
        if(requestCode==2 && resultCode==RESULT_OK){
            imagePath = AppUtil.getFilePathFromIntent(data);
            File imageFile = new File(imagePath);
            //获取图片名称，用于之后保存图片以此命名
            imageName=AppUtil.splitFileName(imageFile.getName())[0];
            Log.i(TAG, "onActivityResult:  prename: "+imageName);
            //申请对图片进行处理
            int[] imgWH = AppUtil.getImageSize(imagePath);
            imageWidth = imgWH[0];
            imageHeight = imgWH[1];
            //像素总数过大时，按长边2304等比缩小
            if((imageWidth*imageHeight)>6000000){
                Log.i(TAG, "onActivityResult: imgWidth*imgHeight>6000000");
                if(imageWidth>imageHeight){
                    Log.i(TAG, "onActivityResult: imgWidth>imgHeight");
                    // For 4000x3000 (12,000,000 pixels) the height becomes 3000*2304/4000 = 1728
                    // and the width 2304. Multiplying before dividing keeps the ratio and
                    // truncates only once.
                    imageHeight = imageHeight*2304/ imageWidth;
                    imageWidth = 2304;
                    Log.i(TAG, "onActivityResult: Width:"+imageWidth+"   Height"+imageHeight);
                    e options = new e()
                            .a(imageWidth,imageHeight)
                            .e();
                    GlideHelper.with(this)
                            .i()
                            .b(imagePath)
                            .b(options)
                            .a(new OarTarget());
                }else{
                    Log.i(TAG, "onActivityResult: imgWidth<=imgHeight");
                    // For 3000x4000 the width becomes 3000*2304/4000 = 1728 and the height 2304,
                    // so the long side is always 2304.
                    imageWidth = imageWidth*2304/ imageHeight;
                    imageHeight = 2304;
                    Log.i(TAG, "onActivityResult: Width:"+imageWidth+"   Height"+imageHeight);
                    e options = new e()
                            .a(imageWidth,imageHeight).e();
                    GlideHelper.with(this)
                            .i()
                            .b(imagePath)
                            .b(options)
                            .a(new OarTarget());
                }
            }else{
                Log.i(TAG, "onActivityResult: imgWidth*imgHeight<=6000000");
                // Under 6,000,000 pixels the original size is requested unchanged.
                e options = new e().a(imageWidth,imageHeight);
                GlideHelper.with(this)
                        .i()
                        .b(imagePath)
                        .b(options)
                        .a(new OarTarget());
            }
            //初始化bitmap
            illusionBitmap = null;
            segmentResult = null;
            resultBitmap = null;

        }
    }

    /**
     * The loaded photo becomes actualImage, the source for both segmentation and composing. It is
     * also shown immediately.
     */
    private class OarTarget implements h<Bitmap>{

        @Override
        public void a(@NonNull Bitmap resource, @Nullable com.bumptech.glide.f.b.d<? super Bitmap> transition) {
            actualImage = resource;
            showBlurred(resource);
            Log.i(TAG, "OARTarget: width:"+resource.getWidth()+"    height:"+resource.getHeight());
        }

        @Override
        public void a(@Nullable Drawable placeholder) {

        }

        @Override
        public void a(@NonNull g callback) {

        }

        @Override
        public void a(@Nullable com.bumptech.glide.f.b_2 request) {

        }

        @Nullable
        @Override
        public com.bumptech.glide.f.b_2 b() {
            return null;
        }

        @Override
        public void b(@Nullable Drawable placeholder) {

        }

        @Override
        public void b(@NonNull g callback) {

        }

        @Override
        public void c() {

        }

        @Override
        public void c(@Nullable Drawable errorDrawable) {

        }

        @Override
        public void d() {

        }

        @Override
        public void e() {

        }
    }

    /**
     * Stores the downscaled copy in segmentInput and sends it from a new thread, because the
     * request blocks until the reply arrives. The reply always goes back through messageHandler,
     * even if it is null.
     */
    private class SegmentTarget implements h<Bitmap>{

        @Override
        public void a(@NonNull Bitmap resource, @Nullable com.bumptech.glide.f.b.d<? super Bitmap> transition) {
            Log.i(TAG, "SegTarget: width:"+resource.getWidth()+"   height:"+resource.getHeight());
            segmentInput = resource;
            new Thread(){
                @Override
                public void run() {
                    String ret = ImageUtils.requestSegmentation(segmentInput);
                    Message msg = new Message();
                    Bundle retBundle = new Bundle();
                    retBundle.putString("segment",ret);
                    msg.setData(retBundle);
                    messageHandler.sendMessage(msg);
                }
            }.start();
        }

        @Override
        public void a(@Nullable Drawable placeholder) {

        }

        @Override
        public void a(@NonNull g callback) {

        }

        @Override
        public void a(@Nullable com.bumptech.glide.f.b_2 request) {

        }

        @Nullable
        @Override
        public com.bumptech.glide.f.b_2 b() {
            return null;
        }

        @Override
        public void b(@Nullable Drawable placeholder) {

        }

        @Override
        public void b(@NonNull g callback) {

        }

        @Override
        public void c() {

        }

        @Override
        public void c(@Nullable Drawable errorDrawable) {

        }

        @Override
        public void d() {

        }

        @Override
        public void e() {

        }

    }

    @Override
    public void t() {
        // Bitmap references are dropped before the superclass call.
        clearBitmaps();
        super.t();
    }


    @Override
    public void w() {
        // Pending save and segmentation messages are discarded, so a late reply doesn't touch this
        // fragment's views after this point.
        messageHandler.removeCallbacksAndMessages(null);
        super.w();
    }
}
