/*
 * Lets the user pick a photo, sends a reduced copy of it to ImageUtils.requestSegmentation, and
 * combines the returned mask, an overlay texture and the photo through compose, then saves the
 * result as a JPEG. Picking a photo records its size, capped by pixel count, and OarTarget loads
 * it into actualImage. The beauty button then runs processImage, which loads the overlay at the
 * photo's size and hands a smaller copy to SegmentTarget. SegmentTarget calls requestSegmentation
 * on a worker thread and posts the string to messageHandler, which decodes the mask, scales it
 * back up and composes. Saving also runs on a worker thread and reports its path through the same
 * handler, and every step shares the bitmap and size fields.
 */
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
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.example.ward.ezphoto.GlideHelper;
import com.example.ward.ezphoto.R;
import com.example.ward.ezphoto.tools.AppUtil;
import com.example.ward.ezphoto.tools.BaseFragment;
import com.example.ward.ezphoto.vision.ImageUtils;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import static android.app.Activity.RESULT_OK;

/**
 * Subclasses change the overlay by overriding textureResource and the blend by overriding compose.
 * The pick, segmentation, save and permission flow stays in this class.
 */
public class IllusionFragment extends BaseFragment{

    private static final String TAG = "IllusionFragment";

    private View rootView;
    private ImageView targetImage;
    private FloatingActionButton beautyButton,saveButton;
    private ConstraintLayout fragmentLayout;
    /**
     * Bitmaps passed between steps: actualImage is the loaded photo and segmentInput the reduced
     * copy sent for segmentation. segmentResult is the decoded mask, illusionBitmap the overlay at
     * the photo's size, and resultBitmap the composed output that saving prefers.
     */
    private Bitmap segmentInput,segmentResult,illusionBitmap,resultBitmap,actualImage;
    /**
     * imageWidth and imageHeight hold the photo's size after the pixel cap in onActivityResult and
     * stay 0 until a photo is picked, which loadIllusionBitmap uses as its no-photo check.
     * compressWidth and compressHeight come from ImageUtils.scaleDimensions and size the
     * segmentation copy.
     */
    private int compressHeight,compressWidth,imageWidth,imageHeight;
    /**
     * imagePath is the picked file's path, and imageName is the base name that saveImage builds
     * the output file name from.
     */
    private String imagePath,imageName;

    //处理消息的Handler
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Worker threads post a Bundle keyed "savingdir" after a save or "segment" after
            // segmentation. The two keys are checked independently, so one message is handled by
            // whichever branches match.
            Bundle bundle = msg.getData();
            if(bundle.containsKey("savingdir")){
                //监控到保存完毕
                Log.i(TAG, "图片保存路径:"+bundle.getString("savingdir"));
                // Duration 0 is Snackbar.LENGTH_LONG; the -1 used elsewhere in this class is
                // LENGTH_SHORT.
                Snackbar.make(fragmentLayout, "图片已经保存至"+ bundle.get("savingdir"), 0).show();
            }
            if(bundle.containsKey("segment")){
                //监控到得到body segmentation结果
                String rawResult = bundle.getString("segment");
                segmentResult = ImageUtils.decodeBase64Bitmap(rawResult);
                // A null decode counts as a failed segmentation, and nothing is composed; the
                // button is enabled again so the user can retry.
                if(segmentResult==null){
                    beautyButton.setClickable(true);
                    Snackbar.make(fragmentLayout,"哎呀！出错啦！请换张图片或者稍后再试", -1).show();
                }else{
                    // The mask comes back at the reduced segmentation size, so it is reloaded at
                    // imageWidth x imageHeight with centerCrop to match the size the overlay was
                    // loaded at before compose.
                    RequestOptions options = new RequestOptions()
                            .override(imageWidth,imageHeight)
                            .centerCrop();
                    Glide.with(IllusionFragment.this)
                            .asBitmap()
                            .load(segmentResult)
                            .apply(options)
                            .into(new Target<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap candidate, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    // compose gets the rescaled mask, whatever illusionBitmap
                                    // holds at this moment (set by the load started in
                                    // loadIllusionBitmap), and the photo. The output is kept in
                                    // resultBitmap so that saveImage writes it instead of a
                                    // capture of the view.
                                    resultBitmap = compose(candidate,illusionBitmap,actualImage);
                                    showBitmap(resultBitmap);
                                    // The run is over, so the beauty button is enabled again.
                                    beautyButton.setClickable(true);
                                    Snackbar.make(fragmentLayout,"大功告成",-1).show();
                                }

                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void getSize(@NonNull SizeReadyCallback callback) {

                                }

                                @Override
                                public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

                                }

                                @Nullable
                                @Override
                                public com.bumptech.glide.request.Request getRequest() {
                                    return null;
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable placeholder) {

                                }

                                @Override
                                public void removeCallback(@NonNull SizeReadyCallback callback) {

                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable errorDrawable) {

                                }

                                @Override
                                public void onStop() {

                                }

                                @Override
                                public void onDestroy() {

                                }
                            });
                }
            }
        }
    };

    //消息处理结束


    /**
     * The overlay loaded at the photo's size; DouexpFragment gives its own texture.
     */
    protected int textureResource(){
        return R.drawable.img_illusion;
    }

    /**
     * Composes the scaled mask, the overlay and the photo into the result.
     */
    protected Bitmap compose(Bitmap mask, Bitmap overlay, Bitmap photo){
        return ImageUtils.composeAlphaMask(mask,overlay,photo);
    }

    private void showBitmap(Bitmap bitmap){
        // Shows a bitmap with a 30 px corner radius and 0 margin, cross-fading from the previous
        // image. It is used both for a freshly picked photo and for the composed result.
        Glide.with(this)
                .load(bitmap)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(30, 0)))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(targetImage);
    }



    private void saveImage(){
        // Compressing and writing run on a new thread. The outcome reaches the UI only through
        // messageHandler, with the full path under "savingdir".
        new Thread(){
            @Override
            public void run() {
                //首先得到保存的Bitmap
                Log.i(TAG, "调用saveImg");
                // Before any compose has succeeded, resultBitmap is null and the save falls back
                // to AppUtil.captureView of the shown image.
                Bitmap bitmapShouldBeSaved = (resultBitmap==null)?AppUtil.captureView(targetImage):resultBitmap;
                // For example, an imageName of "beach" is saved as "beachP.jpg" in DCIM/<app
                // label>/ on external storage.
                String saveFileName = imageName +"P.jpg";
                String fileDir = Environment.getExternalStorageDirectory()+"/DCIM/"+AppUtil.getAppLabel()+"/";
                File file = new File(fileDir);
                // mkdirs creates every missing parent, and its result is not checked. If the
                // directory still does not exist, the FileOutputStream constructor throws, and
                // that is caught below as an IOException.
                if(!file.exists()){
                    Log.i(TAG, "路径不存在,生成"+fileDir);
                    file.mkdirs();
                }
                file = new File(fileDir,saveFileName);
                try {
                    FileOutputStream saveStream = new FileOutputStream(file);
                    // JPEG quality is 75 on the 0-100 scale. The stream is closed either way, and
                    // only a successful compress is reported and scanned.
                    boolean compressed = bitmapShouldBeSaved.compress(Bitmap.CompressFormat.JPEG,75,saveStream);
                    saveStream.flush();
                    saveStream.close();
                    if(compressed){
                        //消息处理部分
                        Message msg = new Message();
                        Bundle sBundle = new Bundle();
                        sBundle.putString("savingdir",fileDir+saveFileName);
                        msg.setData(sBundle);
                        messageHandler.sendMessage(msg);
                        //发送广播，图库更新
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(fileDir+saveFileName)));
                        getActivity().sendBroadcast(intent);
                    }
                } catch (IOException e) {
                    // Failures to open or write the file are only printed. No message is posted,
                    // so no Snackbar appears.
                    e.printStackTrace();
                }
            }
        }.start();
    }



    /**
     * Starts a beauty run. It is called from the button handlers after the button has been made
     * unclickable.
     */
    private void processImage(){
        //获得压缩比例
        int[] compressed = ImageUtils.scaleDimensions(imageWidth,imageHeight);
        compressWidth = compressed[0];
        compressHeight = compressed[1];
        // When either step refuses, nothing runs and the button is enabled again.
        if(!loadIllusionBitmap() || !requestBodySegment()){
            beautyButton.setClickable(true);
        }
    }

    /**
     * Returns false only when imageWidth or imageHeight is 0, meaning no photo has been picked.
     * Otherwise it returns true as soon as the Glide request is issued, and illusionBitmap is
     * filled later by onResourceReady, cropped to the photo's size.
     */
    private boolean loadIllusionBitmap(){
        if(!(imageWidth==0||imageHeight==0)){
            RequestOptions options = new RequestOptions()
                    .override(imageWidth,imageHeight)
                    .centerCrop();
            Glide.with(this)
                    .asBitmap()
                    .load(textureResource())
                    .apply(options)
                    .into(new Target<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap candidate, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // This field is shared with handleMessage, which reads it when the
                            // mask arrives.
                            illusionBitmap = candidate;
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void getSize(@NonNull SizeReadyCallback callback) {

                        }

                        @Override
                        public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

                        }

                        @Nullable
                        @Override
                        public com.bumptech.glide.request.Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void removeCallback(@NonNull SizeReadyCallback callback) {

                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable errorDrawable) {

                        }

                        @Override
                        public void onStop() {

                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
            return true;
        }else{
            return false;
        }
    }

    /**
     * Needs both reduced dimensions and a loaded photo. actualImage stays null until OarTarget
     * first receives a photo, so a tap before that is refused and processImage enables the button
     * again.
     */
    private boolean requestBodySegment(){
        if((compressHeight==0)||(compressWidth==0)||(actualImage==null)){
            Log.i(TAG, "getBodySegment: compressW==0 || compressH==0 || actualImage==null");
            return false;
        }else{
            // The reduced, center-cropped copy is what SegmentTarget sends off; handleMessage
            // later scales the mask back up to the photo's size.
            RequestOptions options = new RequestOptions()
                    .override(compressWidth,compressHeight)
                    .centerCrop();
            Glide.with(this)
                    .asBitmap()
                    .load(actualImage)
                    .apply(options)
                    .into(new SegmentTarget());
            return true;
        }
    }

    /**
     * Only drops the references so the bitmaps can be collected; nothing is recycled here.
     */
    private void clearBitmaps(){
        actualImage=null;
        segmentInput=null;
        segmentResult=null;
        illusionBitmap=null;
        resultBitmap=null;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_illusion,container,false);
        targetImage = rootView.findViewById(R.id.img_target_illusion);
        beautyButton =rootView.findViewById(R.id.fab_beauty_illusion);
        saveButton = rootView.findViewById(R.id.fab_saveimg_illusion);
        fragmentLayout = rootView.findViewById(R.id.frag_illusion);
        // The network state decides the path. On Wi-Fi the run starts at once. On another
        // connection a notice dialog is built: its first callback stores "notice" = true and
        // starts the run, and its second only stores the flag. With no network, only an
        // informational dialog is built.
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a_2 builder;
                if(isNetworkAvailable()){
                    if(isUsingWifi()){
                        Snackbar.make(fragmentLayout,"稍等一下，马上就好", -1).show();
                        // Disabling the button keeps a second run from starting while one is
                        // pending. processImage and handleMessage enable it again on failure or
                        // after composing.
                        beautyButton.setClickable(false);
                        processImage();
                        return;
                    }
                    builder = new a_2(getActivity()).a("注意").b("检测到你正在使用数据流量，请知悉使用一键美化，一张图片最多会消耗4M的流量").a(R.color.colorWarning).a(false).c("我知道了！").a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The flag is written with apply, which stores it asynchronously,
                            // before the run starts.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("notice", true);
                            editor.apply();
                            Snackbar.make(fragmentLayout,"稍等一下，马上就好", -1).show();
                            beautyButton.setClickable(false);
                            processImage();
                        }
                    }).d("取消操作").b(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("notice", true);
                            editor.apply();
                        }
                    });
                }else{
                    builder = new a_2(getActivity()).a(Integer.valueOf(R.drawable.ic_oops)).a("糟糕!").b("由于需要把照片上传至云端进行抠图，在没有网络的状态下无法调用，请检查你的网络").a(R.color.colorWarning).a(false).c("我知道了！");
                }
                builder.b();

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked a second time instead of using else. When it is
                // missing, the Snackbar action asks the activity for it with request code 3.
                if(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
                    saveImage();
                }
                if(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(fragmentLayout,"需要写入外部储存权限才能够保存图片", 0).setAction("获取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
                        }
                    }).show();
                }

            }
        });
        targetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                    // Request code 2 ties the picker's result to the branch in onActivityResult.
                    // Without read permission, the Snackbar action requests it with code 4.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
                if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(fragmentLayout,"需要读取外部储存权限才能够选择图片", 0).setAction("获取", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},4);
                        }
                    }).show();
                }
            }
        });
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, leaves all state unchanged.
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
                // For 4000 x 3000 (12,000,000 px) the width is longer, so height = 3000*2304/4000
                // = 1728 and width becomes 2304. The height is computed first because it needs the
                // original width, and integer division truncates.
                if(imageWidth>imageHeight){
                    Log.i(TAG, "onActivityResult: imgWidth>imgHeight");
                    imageHeight = imageHeight*2304/ imageWidth;
                    imageWidth = 2304;
                    Log.i(TAG, "onActivityResult: Width:"+imageWidth+"   Height"+imageHeight);
                    RequestOptions options = new RequestOptions()
                            .override(imageWidth,imageHeight)
                            .centerCrop();
                    GlideHelper.with(this)
                            .asBitmap()
                            .loadString(imagePath)
                            .applyRequestOptions(options)
                            .into(new OarTarget());
                }else{
                    Log.i(TAG, "onActivityResult: imgWidth<=imgHeight");
                    // Portrait and square photos scale by height: 3000 x 4000 becomes 1728 x 2304,
                    // and 3000 x 3000 becomes 2304 x 2304.
                    imageWidth = imageWidth*2304/ imageHeight;
                    imageHeight = 2304;
                    Log.i(TAG, "onActivityResult: Width:"+imageWidth+"   Height"+imageHeight);
                    RequestOptions options = new RequestOptions()
                            .override(imageWidth,imageHeight).centerCrop();
                    GlideHelper.with(this)
                            .asBitmap()
                            .loadString(imagePath)
                            .applyRequestOptions(options)
                            .into(new OarTarget());
                }
            }else{
                Log.i(TAG, "onActivityResult: imgWidth*imgHeight<=6000000");
                // At or below the cap, the photo is requested at its own size without centerCrop;
                // 3000 x 2000 (exactly 6,000,000 px) stays 3000 x 2000.
                RequestOptions options = new RequestOptions().override(imageWidth,imageHeight);
                GlideHelper.with(this)
                        .asBitmap()
                        .loadString(imagePath)
                        .applyRequestOptions(options)
                        .into(new OarTarget());
            }
            //初始化bitmap
            illusionBitmap = null;
            // The previous photo's results are dropped here, right after the load is issued.
            // actualImage is not reset; OarTarget replaces it when the new photo arrives.
            segmentResult = null;
            resultBitmap = null;

        }
    }

    /**
     * Receives the picked photo at the size chosen in onActivityResult. It stores the photo as
     * actualImage for requestBodySegment and shows it in targetImage.
     */
    private class OarTarget implements Target<Bitmap>{

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            actualImage = resource;
            showBitmap(resource);
            Log.i(TAG, "OARTarget: width:"+resource.getWidth()+"    height:"+resource.getHeight());
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {

        }

        @Override
        public void getSize(@NonNull SizeReadyCallback callback) {

        }

        @Override
        public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

        }

        @Nullable
        @Override
        public com.bumptech.glide.request.Request getRequest() {
            return null;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable placeholder) {

        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback callback) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoadCleared(@Nullable Drawable errorDrawable) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    }

    /**
     * Receives the reduced copy that requestBodySegment loads, and starts the segmentation request
     * with it.
     */
    private class SegmentTarget implements Target<Bitmap>{

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            Log.i(TAG, "SegTarget: width:"+resource.getWidth()+"   height:"+resource.getHeight());
            segmentInput = resource;
            // requestSegmentation runs on a new thread. Its string, which handleMessage decodes
            // with ImageUtils.decodeBase64Bitmap, comes back through messageHandler under
            // "segment".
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
        public void onLoadStarted(@Nullable Drawable placeholder) {

        }

        @Override
        public void getSize(@NonNull SizeReadyCallback callback) {

        }

        @Override
        public void setRequest(@Nullable com.bumptech.glide.request.Request request) {

        }

        @Nullable
        @Override
        public com.bumptech.glide.request.Request getRequest() {
            return null;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable placeholder) {

        }

        @Override
        public void removeCallback(@NonNull SizeReadyCallback callback) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoadCleared(@Nullable Drawable errorDrawable) {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

    }

    @Override
    public void onDestroy() {
        // Drops the bitmap references before the base class's teardown runs.
        clearBitmaps();
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        // A null token removes every message and callback already queued at detach, so those are
        // not handled against views that are gone.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }
}
