/*
 * Lets the user pick a photo, show it, blur its background using a person mask from a segmentation
 * request, and save the result as a JPEG. Picking an image stores its path and size and loads a
 * bitmap, downscaled when large, into originalBitmap through OarTarget. The beautify button then
 * starts two Glide loads: one produces blurBackground at the display size, and one produces a copy
 * at the size ImageUtils.scaleDimensions returns, which a worker thread sends to
 * ImageUtils.requestSegmentation. Background threads report back by posting Bundles keyed
 * "segment" or "savingdir" to messageHandler, which decodes the mask, scales it and composes
 * resultBitmap. The bitmap fields are the state these steps share, and picking a new image clears
 * the derived ones.
 */
package com.example.ward.ezphoto.fuzz;

import android.Manifest;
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
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.ward.ezphoto.GlideHelper;
import com.example.ward.ezphoto.R;
import com.example.ward.ezphoto.tools.AppUtil;
import com.example.ward.ezphoto.tools.BaseFragment;
import com.example.ward.ezphoto.vision.ImageUtils;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import static android.app.Activity.RESULT_OK;

public class FuzzFragment extends BaseFragment  {
    private FloatingActionButton beautifyButton;
    private FloatingActionButton saveButton;
    private View rootView;
    private ImageView targetImage;
    private String imagePath;
    /**
     * Size the picked image is displayed and processed at: the file's own size, or capped to 2304
     * on the longer side when it has more than 6,000,000 pixels. The blurred background and the
     * rescaled mask both use this size, so they line up for composition.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * First element AppUtil.splitFileName returns for the picked file's name; saveImage names its
     * output with this value followed by "P.jpg".
     */
    private String filePrefix;
    //ML的拟合尺寸
    private int compressWidth;
    /**
     * Set together with compressWidth by startProcessing; the segmentation copy of originalBitmap
     * is loaded at this size.
     */
    private int compressHeight;
    private ConstraintLayout rootLayout;

    /**
     * Set by OarTarget once the picked image has loaded. It is both the source of the segmentation
     * copy and the sharp layer passed to composeAlphaMask.
     */
    private Bitmap originalBitmap;
    /**
     * The copy at compress size that SegmentTarget receives; its worker thread reads it from this
     * field.
     */
    private Bitmap segmentSource;
    /**
     * Mask decoded from the segmentation reply, at the size the reply carries, before it is
     * rescaled to the display size.
     */
    private Bitmap segmentMask;
    private Bitmap blurBackground;
    /**
     * When non-null, saveImage writes this bitmap instead of capturing the ImageView.
     */
    private Bitmap resultBitmap;

    //在主线程中负责更新UI
    private Handler messageHandler = new Handler(){
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment,
        // so views and Snackbars can be used here. The two keys are checked independently, so a
        // Bundle carrying both would run both branches.
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            //如果b中含有关键字“savingdir”
            if(b.containsKey("savingdir")){
                Log.i("FuzzFragment", "图片保存路径:"+b.getString("savingdir"));
                Snackbar.make(rootLayout, "图片已经保存至"+b.get("savingdir"), Snackbar.LENGTH_LONG).show();
            }
            if(b.containsKey("segment")){
                String segString=b.getString("segment");

                // A null result also covers a null string from requestSegmentation, which
                // SegmentTarget forwards without checking.
                segmentMask=ImageUtils.decodeBase64Bitmap(segString);
                // On a null mask the run ends here with the button enabled again, and resultBitmap
                // stays as it was, which is null after a fresh pick.
                if(segmentMask == null) {
                    beautifyButton.setClickable(true);
                    Snackbar.make(rootLayout, "哎呀！出错啦！请换张图片或者稍后再试", Snackbar.LENGTH_SHORT).show();
                } else {
                    // The mask gets the same override and centerCrop as the blurred background, so
                    // composeAlphaMask receives layers of equal size, e.g. 2304x1728 each for a
                    // 4000x3000 pick.
                    RequestOptions options = new RequestOptions()
                            .override(imageWidth,imageHeight)
                            .centerCrop();
                    Glide.with(FuzzFragment.this)
                            .asBitmap()
                            .load(segmentMask)
                            .apply(options)
                            .into(new Target<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap,  Transition<? super Bitmap> transition) {
                                    // blurBackground is read as it stands at this moment. It is
                                    // filled by the separate blur load that startProcessing
                                    // started alongside the segmentation request.
                                    resultBitmap = ImageUtils.composeAlphaMask(bitmap, blurBackground, originalBitmap);
                                    showBitmap(resultBitmap);
                                    // The button becomes clickable only after the composed result
                                    // has been handed to showBitmap.
                                    beautifyButton.setClickable(true);
                                    Snackbar.make(rootLayout, "大功告成", Snackbar.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onLoadStarted(Drawable placeholder) {}

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {}

                                @Override
                                public void onLoadCleared(Drawable placeholder) {}

                                @Override
                                public void getSize(SizeReadyCallback cb) {}

                                @Override
                                public void removeCallback(SizeReadyCallback cb) {}

                                @Override
                                public void setRequest(Request request) {}

                                @Override
                                public Request getRequest() {
                                    return null;
                                }

                                @Override
                                public void onStart() {}

                                @Override
                                public void onStop() {}

                                @Override
                                public void onDestroy() {}
                            });
                }
            }
        }
    };


    
    
    
    /**
     * Used for both the freshly picked image and the composed result. It applies 30-pixel rounded
     * corners with zero margin and a cross-fade, and replaces whatever targetImage showed.
     */
    private void showBitmap(Bitmap bitmap){
        Glide.with(FuzzFragment.this)
                .load(bitmap)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(30,0)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(targetImage);
    }
    


    /**
     * The JPEG encode and file write run on a new thread. The confirmation Snackbar is therefore
     * posted through messageHandler instead of being shown from this thread.
     */
    private void saveImage(){
        new Thread(){
            @Override
            public void run() {
                Log.i("FuzzFragment", "调用saveImg");
                Bitmap saveDraw;
                if (resultBitmap != null){
                    saveDraw = resultBitmap;
                } else {
                    // Without a composed result, the image saved is whatever AppUtil.captureView
                    // returns for the ImageView.
                    saveDraw = AppUtil.captureView(targetImage);
                }
                
                // The same picked file always gives the same name, and FileOutputStream truncates
                // an existing file, so saving twice replaces the earlier JPEG.
                String fileName =filePrefix + "P.jpg";
                String path = Environment.getExternalStorageDirectory().toString()  +"/DCIM/"+ AppUtil.getAppLabel()+"/";
                File file_dir = new File(path);
                if(!file_dir.exists()){
                    Log.i("FuzzFragment", "路径不存在,生成"+path);
                    // The return value of mkdirs is not checked. If the directory still does not
                    // exist, the FileOutputStream constructor throws a FileNotFoundException,
                    // which the IOException handler below catches.
                    file_dir.mkdirs();
                }

                File file = new File(path,fileName);


                try{
                    FileOutputStream out =new FileOutputStream(file);
                    // The stream is closed either way; the "saved" message and the media scan
                    // follow only a successful compress.
                    boolean compressed = saveDraw.compress(Bitmap.CompressFormat.JPEG,75,out);
                    out.flush();
                    out.close();
                    if (compressed){
                        // The path in the message is the full file path, which the handler logs
                        // and shows.
                        Message mes=new Message();
                        Bundle b =new Bundle();
                        b.putString("savingdir",path+fileName);
                        mes.setData(b);
                        messageHandler.sendMessage(mes);
                        //插入媒体库
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE ,Uri.fromFile(new File(path+fileName))));
                    }
                } catch (final IOException e){
                    // On an IO failure nothing is posted to the handler and no media scan is
                    // requested; the stack trace is only printed.
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    //开始处理图片的方法
    private void startProcessing() {
        //获得经过压缩的尺寸
        int[] scaledDimensions = ImageUtils.scaleDimensions(imageWidth, imageHeight);
        // The compressed size is what gets uploaded for segmentation. A zero in either dimension
        // makes both load methods refuse to start, and then the button is enabled again.
        compressWidth = scaledDimensions[0];
        // Both loads are issued back to back without waiting for each other, and each fills its
        // field whenever Glide delivers it.
        compressHeight = scaledDimensions[1];
        //启动两个线程对背景进行模糊，并进行身体识别
        if (!loadBlurBackground() || !loadBodySegment()){
            beautifyButton.setClickable(true);
        }


    }
    
    // 生成背景的模糊bitmap
    private boolean loadBlurBackground() {
        // imagePath is null until an image has been picked, so pressing beautify first only logs
        // and returns false.
        if (compressWidth != 0 && compressHeight != 0 && imagePath != null) {
            RequestOptions options = new RequestOptions()
                    .override(imageWidth, imageHeight)
                    .centerCrop();
            
            // Loads from the file path, not originalBitmap. The blur radius is sqrt(w*h)/100
            // truncated to an int, with sampling 1: for 2304x1728, sqrt(3981312) ≈ 1995.3 gives
            // radius 19. Any image under 10,000 pixels gets radius 0.
            Glide.with(FuzzFragment.this).asBitmap()
                    .load(imagePath)
                    .apply(options)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation((int) (Math.sqrt(imageWidth * imageHeight) / 100), 1)))
                    .into(new Target<Bitmap>(){

                        @Override
                        public void onResourceReady(Bitmap bitmap,  Transition<? super Bitmap> transition) {
                            // Only stores the bitmap; the handler's composition step reads it
                            // later.
                            blurBackground = bitmap;
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {}

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {}

                        @Override
                        public void onLoadCleared(Drawable placeholder) {}

                        @Override
                        public void getSize(SizeReadyCallback cb) {}

                        @Override
                        public void removeCallback(SizeReadyCallback cb) {}

                        @Override
                        public void setRequest(Request request) {}

                        @Override
                        public Request getRequest() {
                            return null;
                        }

                        @Override
                        public void onStart() {}

                        @Override
                        public void onStop() {}

                        @Override
                        public void onDestroy() {}
                    });

            // True means the request was issued, not that the blurred bitmap is ready.
            return true;
        } else {
            Log.i("FuzzFragment", "getBlurBackground: compressW==0 || compressH==0 || actualImage==null");
            return false;
        }

    }

    /**
     * Receives the compress-size copy and moves the segmentation request off the callback thread.
     */
    private class SegmentTarget implements Target<Bitmap> {
        @Override
        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
            //设置掩码加载
            Log.i("FuzzFragment", "SegTarget: width:"+bitmap.getWidth()+"   height:"+bitmap.getHeight());
            segmentSource = bitmap;
            new Thread(){
                @Override
                public void run() {
                    // The call runs on its own thread. Its string result goes back under "segment"
                    // even when null, and the handler treats an undecodable reply as an error.
                    String segString = ImageUtils.requestSegmentation(segmentSource);
                    Message mes=new Message();
                    Bundle b =new Bundle();
                    b.putString("segment",segString);
                    mes.setData(b);
                    messageHandler.sendMessage(mes);
                }
            }.start();
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {}

        @Override
        public void onLoadFailed(Drawable errorDrawable) {}

        @Override
        public void onLoadCleared(Drawable placeholder) {}

        @Override
        public void getSize(SizeReadyCallback cb) {}

        @Override
        public void removeCallback(SizeReadyCallback cb) {}

        @Override
        public void setRequest(Request request) {}

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void onStart() {}

        @Override
        public void onStop() {}

        @Override
        public void onDestroy() {}
    }


    /**
     * Requires originalBitmap, so OarTarget must have delivered the picked image before beautify
     * is pressed. The in-memory bitmap, not the file, is resized with centerCrop to the compress
     * size.
     */
    private boolean loadBodySegment(){
        if ( (compressWidth != 0 && compressHeight != 0 && originalBitmap != null) ){
            RequestOptions options = new RequestOptions()
                .override(compressWidth,compressHeight)
                .centerCrop();

            Glide.with(FuzzFragment.this)
                    .asBitmap()
                    .load(originalBitmap)
                    .apply(options)
                    .into(new SegmentTarget());
            return true;
        } else{
            Log.i("FuzzFragment", "getBodySegment: compressW==0 || compressH==0 || actualImage==null");
            return false;
        }

    }








    /**
     * Only drops the references. Bitmaps held elsewhere, such as by Glide or the ImageView, are
     * not affected.
     */
    private void clearBitmaps() {
        originalBitmap = null;
        segmentSource = null;
        segmentMask = null;
        blurBackground = null;
        resultBitmap = null;
    }





    /**
     * All click handlers below use the views looked up here, and the handler's Snackbars rely on
     * rootLayout being set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fuzz, container, false);
        targetImage = rootView.findViewById(R.id.img_target_fuzz);
        beautifyButton = rootView.findViewById(R.id.fab_beauty_fuzz);
        saveButton = rootView.findViewById(R.id.fab_saveimg_fuzz);
        rootLayout = rootView.findViewById(R.id.frag_fuzz);


        //一键美化按钮的点击事件
        beautifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Assigned only on the two branches that reach the final call on it; the Wi-Fi
                // branch returns first.
                com.a.a.a.b_2.a_2 dialogBuilder;
                // Three cases: offline shows only a notice; Wi-Fi starts processing at once; any
                // other connection builds a dialog whose confirm callback starts processing.
                if (isNetworkAvailable()){
                    if (isUsingWifi()){
                        Snackbar.make(rootLayout,"稍等一下，马上就好",Snackbar.LENGTH_SHORT).show();
                        // The button is disabled for the duration of a run. handleMessage
                        // re-enables it on both the success path and the null-mask path, and
                        // startProcessing when the run can't start.
                        beautifyButton.setClickable(false);
                        startProcessing();
                        // Returning here is required: dialogBuilder is never assigned on this
                        // path, and the call at the end of the handler must not run.
                        return;
                    } else {
                        // On this branch, processing starts from the dialog's confirm callback
                        // below, not from this click.
                        dialogBuilder = new com.a.a.a.b_2.a_2(getActivity())
                                .a("注意")
                                .b("检测到你正在使用数据流量，请知悉使用一键美化，一张图片最多会消耗4M的流量")
                                .a(R.color.colorWarning)
                                .a(false)
                                .c("我知道了！")
                                .a(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                        // Both dialog callbacks store "notice" = true. Nothing in
                                        // this class reads that key, so the dialog is built again
                                        // on every mobile-data tap.
                                        SharedPreferences.Editor editor=preferences.edit();
                                        editor.putBoolean("notice",true);
                                        editor.apply();
                                        Snackbar.make(rootLayout,"稍等一下，马上就好",Snackbar.LENGTH_SHORT).show();
                                        // Repeats the Wi-Fi path: disable the button, then start,
                                        // relying on the same re-enable points.
                                        beautifyButton.setClickable(false);
                                        startProcessing();
                                    }
                                })
                                .d("取消操作")
                                .b(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                        SharedPreferences.Editor editor=preferences.edit();
                                        editor.putBoolean("notice",true);
                                        editor.apply();
                                    }
                                });
                    }

                } else {
                    // Offline, the notice is the only effect; no load is started.
                    dialogBuilder = new com.a.a.a.b_2.a_2(getActivity())
                            .a(Integer.valueOf(R.drawable.ic_oops))
                            .a("糟糕!")
                            .b("由于需要把照片上传至云端进行抠图，在没有网络的状态下无法调用，请检查你的网络")
                            .a(R.color.colorWarning)
                            .a(false)
                            .c("我知道了！");
                }
                dialogBuilder.b();
            }
        });
        //保存按钮的点击事件
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked twice instead of with if/else. Granted permission saves, and missing
                // permission offers a request with code 3.
                if(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                    saveImage();
                }
                if(getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(rootLayout, "需要写入外部储存权限才能够保存图片", Snackbar.LENGTH_LONG)
                            .setAction("获取", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                                }
                            }).show();
                }
            }
        });

        //选图按钮的点击事件
        targetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Request code 2 here is the only code onActivityResult acts on.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);
                }
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(rootLayout, "需要读取外部储存权限才能够选择图片", Snackbar.LENGTH_LONG)
                            .setAction("获取", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Read permission is requested with code 4. After granting,
                                    // the user has to tap the image again to open the picker.
                                    getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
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
        // A cancelled pick or any other request code leaves all fields untouched.
        if (requestCode==2){
            if (resultCode== RESULT_OK){
                imagePath = AppUtil.getFilePathFromIntent(data);
                filePrefix = AppUtil.splitFileName(new File(imagePath).getName())[0];
                Log.i("FuzzFragment", "onActivityResult:  prename: "+filePrefix);
                // Element 0 is taken as width and element 1 as height.
                int[] dime = AppUtil.getImageSize(imagePath);
                imageWidth =dime[0];
                imageHeight =dime[1];

                // Example: 4000x3000 is 12,000,000 pixels, above the limit, so the longer side is
                // capped at 2304.
                if (imageWidth * imageHeight > 6000000){
                    Log.i("FuzzFragment", "onActivityResult: imgWidth*imgHeight>6000000");
                    if (imageWidth > imageHeight){
                        Log.i("FuzzFragment", "onActivityResult: imgWidth>imgHeight");
                        // Height must be scaled before width is overwritten: 2304*3000/4000 = 1728
                        // using the old width. Integer division truncates the result.
                        imageHeight = (2304 * imageHeight) / imageWidth;
                        imageWidth = 2304;
                        Log.i("FuzzFragment", "onActivityResult: Width:"+imageWidth+"   Height"+imageHeight);
                        RequestOptions options = new RequestOptions()
                                .override(imageWidth,imageHeight)
                                .centerCrop();

                        GlideHelper.with(FuzzFragment.this)
                                .asBitmap()
                                .load(imagePath)
                                .apply(options)
                                .into(new OarTarget());
                    } else {
                        Log.i("FuzzFragment", "onActivityResult: imgWidth<=imgHeight");
                        // Portrait case, e.g. 3000x4000: width becomes 2304*3000/4000 = 1728,
                        // computed before height is set to 2304.
                        imageWidth = (2304 * imageWidth) / imageHeight;
                        imageHeight = 2304;
                        Log.i("FuzzFragment", "onActivityResult: Width:"+imageWidth+"   Height"+imageHeight);
                        RequestOptions options = new RequestOptions()
                                .override(imageWidth,imageHeight)
                                .centerCrop();

                        GlideHelper.with(FuzzFragment.this)
                                .asBitmap()
                                .load(imagePath)
                                .apply(options)
                                .into(new OarTarget());
                    }
                } else {
                    Log.i("FuzzFragment", "onActivityResult: imgWidth*imgHeight<=6000000");
                    // Images at or under the limit load at their own size, without centerCrop.
                    RequestOptions options = new RequestOptions()
                            .override(imageWidth,imageHeight);

                    GlideHelper.with(FuzzFragment.this)
                            .asBitmap()
                            .load(imagePath)
                            .apply(options)
                            .into(new OarTarget());
                }
                
                //清空上一张图片的处理结果
                blurBackground = null;
                // The derived results of the previous image are dropped so save falls back to a
                // view capture. originalBitmap is replaced only when the asynchronous load reaches
                // OarTarget, and segmentSource is left as is.
                segmentMask = null;
                resultBitmap = null;
            }
        }
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        // Releases the bitmap references before the fragment is torn down.
        clearBitmaps();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // A null token removes every pending message, so a late segmentation or save message is
        // not handled after detach. Threads already running are not stopped and may still post.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDetach();
    }

    /**
     * Its delivery sets originalBitmap, which loadBodySegment requires before a segmentation run
     * can start.
     */
    private class OarTarget implements Target<Bitmap>{
        
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition ) {
            originalBitmap = resource;
            // The picked image is shown at once, before any processing, through the same
            // rounded-corner display as the result.
            showBitmap(resource);
            Log.i("FuzzFragment", "OARTarget: width:"+resource.getWidth() +"    height:"+ resource.getHeight());
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {}

        @Override
        public void onLoadFailed(Drawable errorDrawable) {}

        @Override
        public void onLoadCleared(Drawable placeholder) {}

        @Override
        public void getSize(SizeReadyCallback cb) {}

        @Override
        public void removeCallback(SizeReadyCallback cb) {}

        @Override
        public void setRequest(Request request) {}

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void onStart() {}

        @Override
        public void onStop() {}

        @Override
        public void onDestroy() {}
    }


}
