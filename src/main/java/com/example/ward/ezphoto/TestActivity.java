/*
 * Lets the user type a 4x5 color matrix into twenty fields and apply it to a preview image.
 * Tapping the preview opens the gallery picker. The pick returns under request code 2 and is
 * loaded through Glide, scaled down when it exceeds 6,000,000 pixels, into a BitmapTarget that
 * stores it in sourceBitmap and shows it. Apply filters sourceBitmap, or a capture of the preview
 * when none is set, into a new bitmap, and repeal shows sourceBitmap again. The source and save
 * buttons replace sourceBitmap with a capture of whatever is currently shown.
 */
package com.example.ward.ezphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.RequestOptions;
import com.example.ward.ezphoto.tools.AppUtil;
import com.example.ward.ezphoto.tools.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private ImageView previewImage;
    private Button applyButton;
    private Button repealButton;
    private Button sourceButton;
    private NavigationView navigationView;
    private FloatingActionButton saveButton;

    /**
     * Base image shared by apply, repeal and BitmapTarget. It stays null until a gallery load or a
     * capture sets it. While it is null, apply captures the preview each time and repeal passes
     * null to setImageBitmap.
     */
    private Bitmap sourceBitmap;

    private EditText matrixEdit0;
    private EditText matrixEdit1;
    private EditText matrixEdit2;
    private EditText matrixEdit3;
    private EditText matrixEdit4;
    private EditText matrixEdit5;
    private EditText matrixEdit6;
    private EditText matrixEdit7;
    private EditText matrixEdit8;
    private EditText matrixEdit9;
    private EditText matrixEdit10;
    private EditText matrixEdit11;
    private EditText matrixEdit12;
    private EditText matrixEdit13;
    private EditText matrixEdit14;
    private EditText matrixEdit15;
    private EditText matrixEdit16;
    private EditText matrixEdit17;
    private EditText matrixEdit18;
    private EditText matrixEdit19;
    /**
     * Index i holds matrixEdit i, which shows colorMatrix[i]. The loops in onCreate and
     * readMatrixFromInputs depend on that order.
     */
    private List<EditText> matrixEdits;

    /**
     * Uses the row-major 4x5 layout that ColorMatrix.set expects: one row each for red, green,
     * blue and alpha, each with four channel multipliers and a trailing offset. For example, index
     * 4 adds a constant to red and index 18 scales alpha.
     */
    private float []colorMatrix = new float[20];


    private void initIdentityMatrix(){
            //初始化矩阵为单位阵，对角线为1，其它为0,单位阵用颜色矩阵点乘任何颜色向量都等于颜色向量
        for (int i=0 ; i<20 ; i++){
            // Each row of a 4x5 row-major matrix is five long, so moving one row down and one
            // column right advances six places. i%6==0 therefore picks indices 0, 6, 12 and 18.
            if (i%6 == 0)
                colorMatrix[i] = 1;
             else
                colorMatrix[i] = 0;
        }
    }
    /**
     * Only applyColorMatrix calls this. Entries are overwritten in place, so if parsing fails at
     * field k, entries 0 to k-1 in colorMatrix are already updated.
     */
    private void readMatrixFromInputs(){
            //初始化颜色矩阵，将矩阵edit输入框的值赋给矩阵每一个元素
        for (int i=0 ; i<=19 ; i++){
            // Field i maps to matrix index i. Float.parseFloat throws NumberFormatException on
            // empty or non-numeric text, which aborts the whole apply; the Apply click reports it.
            colorMatrix[i] = Float.parseFloat(matrixEdits.get(i).getText().toString());
        }
    }
    private void applyColorMatrix(){
        readMatrixFromInputs();
        Bitmap source;
        // With no base image, the current preview is captured, so the filter applies to whatever
        // is displayed.
        if (sourceBitmap == null){
            source = AppUtil.captureView(previewImage);
        }else {
            source = sourceBitmap;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The result goes into a new ARGB_8888 bitmap of the source's size. This keeps alpha and
        // leaves the source untouched for repeal.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix1 = new ColorMatrix();
        colorMatrix1.set(colorMatrix);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix1));
        canvas.drawBitmap(source, 0 ,0 ,paint);
        // sourceBitmap is not changed here. When a source is set, each apply starts from the same
        // image and effects do not stack. When none is set, each apply captures the previous
        // result, so effects do stack.
        previewImage.setImageBitmap(bitmap);
    }
    private void restoreSourceImage(){
        previewImage.setImageBitmap(sourceBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                if(resultCode == RESULT_OK){
                    // Reached only for request code 2 with RESULT_OK; a cancelled pick changes
                    // nothing.
                    final String filePath = AppUtil.getFilePathFromIntent(data);

                    // prename is used only in the log line below.
                    final String prename = AppUtil.splitFileName(new File(filePath).getName())[0];
                    Log.i("TestActivity", "onActivityResult:  prename: "+ prename);
                    int []sizewh = AppUtil.getImageSize(filePath);
                    int imgWidth = sizewh[0];
                    int imgHeight = sizewh[1];
                    // Example: a 4000x3000 photo has 12,000,000 pixels, which is over the limit,
                    // and it is landscape. It is therefore requested at 2304 by 2304*3000/4000 =
                    // 1728. A 2000x1500 photo has 3,000,000 pixels, so it skips scaling and loads
                    // at its own size.
                    if (imgWidth * imgHeight > 6000000){
                        Log.i("TestActivity", "onActivityResult: imgWidth*imgHeight>6000000");
                        if (imgWidth>imgHeight){
                            Log.i("TestActivity", "onActivityResult: imgWidth>imgHeight");
                            int scaledWidth = 2304;
                            // Multiplying before dividing keeps precision in integer math;
                            // 3000/4000 on its own would truncate to 0.
                            int scaledHeight = 2304 * imgHeight/imgWidth;
                            Log.i("TestActivity", "onActivityResult: Width:"+scaledWidth+"   Height"+scaledHeight);
                            // The target size keeps the photo's aspect ratio up to integer
                            // truncation, so centerCrop trims little or nothing.
                            RequestOptions requestOptions = new RequestOptions().override(scaledWidth, scaledHeight).centerCrop();
                            GlideHelper.with(this).asBitmap().loadString(filePath).applyRequestOptions(requestOptions).into(new BitmapTarget());
                        } else {
                            Log.i("TestActivity", "onActivityResult: imgWidth<=imgHeight");
                            // Portrait or square case: a 3000x4000 photo becomes 1728x2304, with
                            // the long side again capped at 2304.
                            int scaledWidth = 2304 * imgWidth/imgHeight;
                            int scaledHeight = 2304;
                            Log.i("TestActivity", "onActivityResult: Width:"+scaledWidth+"   Height"+scaledHeight);
                            RequestOptions requestOptions = new RequestOptions().override(scaledWidth, scaledHeight).centerCrop();
                            GlideHelper.with(this).asBitmap().loadString(filePath).applyRequestOptions(requestOptions).into(new BitmapTarget());
                        }
                    } else {
                        Log.i("TestActivity", "onActivityResult: imgWidth*imgHeight<=6000000");
                        // Under the limit, the image is requested at its own pixel size.
                        RequestOptions requestOptions = new RequestOptions().override(imgWidth,imgHeight);
                        GlideHelper.with(this).asBitmap().loadString(filePath).applyRequestOptions(requestOptions).into(new BitmapTarget());
                    }
                }
        }
    }

    /**
     * The views, the twenty fields and their list must all be set up before the listeners are
     * attached, because the apply handler reads matrixEdits.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        previewImage = (ImageView) findViewById(R.id.img_testPreview);
        applyButton = (Button) findViewById(R.id.btn_testApply);
        repealButton = (Button) findViewById(R.id.btn_testRepeal);
        sourceButton = (Button) findViewById(R.id.btn_getImgSource);

        //  创建和添加条到界面
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //  获取DraweLayout，使得NavigationView的点击侧滑菜单的菜项起作用
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        //    处理NavigationView的点击事件，给出对应的反应，若要添加更多项，则需要更多的反应。
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        saveButton = (FloatingActionButton) findViewById(R.id.fab_save);

        //  颜色矩阵的矩阵元edit画实现
        matrixEdit0 = (EditText) findViewById(R.id.et_0);
        matrixEdit1 = (EditText) findViewById(R.id.et_1);
        matrixEdit2 = (EditText) findViewById(R.id.et_2);
        matrixEdit3 = (EditText) findViewById(R.id.et_3);
        matrixEdit4 = (EditText) findViewById(R.id.et_4);
        matrixEdit5 = (EditText) findViewById(R.id.et_5);
        matrixEdit6 = (EditText) findViewById(R.id.et_6);
        matrixEdit7 = (EditText) findViewById(R.id.et_7);
        matrixEdit8 = (EditText) findViewById(R.id.et_8);
        matrixEdit9 = (EditText) findViewById(R.id.et_9);
        matrixEdit10 = (EditText) findViewById(R.id.et_10);
        matrixEdit11 = (EditText) findViewById(R.id.et_11);
        matrixEdit12 = (EditText) findViewById(R.id.et_12);
        matrixEdit13 = (EditText) findViewById(R.id.et_13);
        matrixEdit14 = (EditText) findViewById(R.id.et_14);
        matrixEdit15 = (EditText) findViewById(R.id.et_15);
        matrixEdit16 = (EditText) findViewById(R.id.et_16);
        matrixEdit17 = (EditText) findViewById(R.id.et_17);
        matrixEdit18 = (EditText) findViewById(R.id.et_18);
        matrixEdit19 = (EditText) findViewById(R.id.et_19);


        //          存储好edit相应，以便后面的统一改变矩阵，统一取值，统一进行点击事件等的相应Set
        matrixEdits = new ArrayList<>();
        matrixEdits.add(matrixEdit0);
        matrixEdits.add(matrixEdit1);
        matrixEdits.add(matrixEdit2);
        matrixEdits.add(matrixEdit3);
        matrixEdits.add(matrixEdit4);
        matrixEdits.add(matrixEdit5);
        matrixEdits.add(matrixEdit6);
        matrixEdits.add(matrixEdit7);
        matrixEdits.add(matrixEdit8);
        matrixEdits.add(matrixEdit9);
        matrixEdits.add(matrixEdit10);
        matrixEdits.add(matrixEdit11);
        matrixEdits.add(matrixEdit12);
        matrixEdits.add(matrixEdit13);
        matrixEdits.add(matrixEdit14);
        matrixEdits.add(matrixEdit15);
        matrixEdits.add(matrixEdit16);
        matrixEdits.add(matrixEdit17);
        matrixEdits.add(matrixEdit18);
        matrixEdits.add(matrixEdit19);

        //      矩阵初始化：
        initIdentityMatrix();
        // Logs the first field's toString, not its text.
        Log.i("TestActivity", "onCreate: "+matrixEdits.get(0).toString());
        // initIdentityMatrix has already run, so the fields start out as the identity.
        // String.valueOf(1f) writes "1.0", which Float.parseFloat reads back on apply.
        for (int i=0 ; i<=19 ;i++ ){
            matrixEdits.get(i).setText(String.valueOf(colorMatrix[i]));
        }
        //      开始实现事件处理机制：
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent;
                switch (item.getItemId()){
                    // Same drawer routing as PortraitActivity: unknown items are consumed without
                    // starting anything.
                    case R.id.nav_portrait:
                        intent = new Intent(getApplicationContext(), PortraitActivity.class);
                        break;
                    case R.id.nav_autoFilter:
                        intent = new Intent(getApplicationContext(), MainActivity.class);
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
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    applyColorMatrix();
                } catch (NumberFormatException e) {
                    // A field that is not a number rejects the apply; the preview stays as it was.
                    Snackbar.make(v, "矩阵的每一项都必须是数字", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        repealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreSourceImage();
            }
        });
        sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup returns the same view by id. Capturing here makes whatever the
                // preview shows, filtered or not, the new base for later applies and for repeal.
                previewImage = (ImageView) findViewById(R.id.img_testPreview);
                sourceBitmap = AppUtil.captureView(previewImage);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                previewImage = (ImageView) findViewById(R.id.img_testPreview);
                // Performs the same capture as the source button. The conditional expression
                // builds the failure Snackbar when the capture is null and the success one
                // otherwise, and a single show() call serves both branches.
                sourceBitmap = AppUtil.captureView(previewImage);
                (sourceBitmap==null ?
                        (Snackbar.make(v, "ImgSource保存失败",Snackbar.LENGTH_LONG)) :
                        (Snackbar.make(v , "ImgSource已成功保存",Snackbar.LENGTH_SHORT)
                        .setAction("getIt", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(TestActivity.this, "yoho", Toast.LENGTH_SHORT).show();
                            }
                        }))).show();
            }
        });
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With read permission, this opens the gallery picker under request code 2, which
                // onActivityResult handles. Without it, the second check offers a Snackbar action
                // that requests read under code 4.
                if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//明示action的动作，给出图片存储的位置
                    startActivityForResult(intent, 2);
                }
                if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(drawerLayout, "需要读取外部储存权限才能够选择图片", Snackbar.LENGTH_LONG)
                            .setAction("获取", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Code 4 has no case in onRequestPermissionsResult, so that
                                    // result only reaches the superclass.
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                                }
                            }).show();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.ic_drawer:
                drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // Reads grantResults[0] and [1] directly, so it expects a code-1 request for two
                // permissions, read first and write second.
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(drawerLayout, "若没有读取文件的权限，则无法读取相册文件进行识别", Snackbar.LENGTH_LONG).show();
                } else {
                    Snackbar.make(drawerLayout, "点击上方的图片即可从选择图片进行识别", Snackbar.LENGTH_LONG).show();
                }
                if(grantResults[1] != PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(drawerLayout, "若没有写入外部储存的权限", Snackbar.LENGTH_LONG).show();
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Implements Target directly and leaves every lifecycle hook empty; only onResourceReady does
     * anything.
     */
    private class BitmapTarget implements com.bumptech.glide.request.target.Target<Bitmap>{

        /**
         * Never calls cb back. Each request in onActivityResult sets an explicit override size. A
         * request without one would wait on this callback and never start its load.
         */
        @Override
        public void getSize(SizeReadyCallback cb) {

        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {

        }

        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {

        }

        @Override
        public com.bumptech.glide.request.Request getRequest() {
            // setRequest keeps nothing and this method returns null, so the target never reports
            // an earlier request. Each pick creates a fresh BitmapTarget.
            return null;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {

        }

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            // Stores the loaded bitmap as the base for apply and repeal, then shows it.
            sourceBitmap = resource;
            previewImage.setImageBitmap(resource);
            Log.i("TestActivity", "OARTarget: width:"+resource.getWidth()+"    height:"+resource.getHeight());
        }

        /**
         * Empty, so a failed load leaves the preview and sourceBitmap as they were.
         */
        @Override
        public void onLoadFailed(Drawable placeholder) {

        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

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
