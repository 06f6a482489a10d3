/*
 * Base for the app's activities. On each create it shows a one-time notice dialog while the
 * "FirstUsed" preference is unset, then sets that preference, and adds the activity to a static
 * list; onDestroy removes it again. Pressing back twice within two seconds finishes every listed
 * activity and resets the "notice" preference that BaseFragment.isUsingWifi reads.
 */
package com.example.ward.ezphoto.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.example.ward.ezphoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类用来记录当前所有的Activity
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * 用一个全局静态表来保存所有app中的Activity
      */
    private static List<Activity> activities = new ArrayList<>();
    /**
     * Built from AppUtil's static context, so AppUtil.onCreate must have run before any activity
     * is created.
     */
    private SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppUtil.getContext());
    private long lastBackPressed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //第一次启动显示Notice
        if (!preferences.getBoolean("FirstUsed",false)) {
            Log.d("MyActivity", "onCreate: haven`t used");
            new com.a.a.a.b_2.a_2(this)
                    .a("感谢使用EZphoto！")
                    .b("请注意，图片会先上传至服务器进行AI识别后再回传数据到应用进行编辑，一张图片可能会消耗3M的流量")
                    .a(Integer.valueOf(R.drawable.ic_smile))
                    .a(false)
                    .c("我知道了!")
                    .b();
        }
        // The flag is written on every create, so the notice only ever shows on the first activity
        // created after install.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FirstUsed",true);
        editor.apply();
        // Every created activity joins the shared static list that onBackPressed walks to finish
        // the whole app, until it is destroyed.
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // lastBackPressed starts at 0, so the first press always only toasts; presses at 0 ms and
        // 1500 ms exit, while at 0 ms and 2500 ms the second press toasts again and restarts the
        // window.
        if (current - lastBackPressed > 2000) {
            Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
            lastBackPressed = current;
        } else {
            for (int i = 0;i < activities.size();++i) {
                if (!activities.get(i).isFinishing()) {
                    activities.get(i).finish();
                }
            }
            //并将有无流量提醒标记的标记归0
            SharedPreferences.Editor editor = preferences.edit();
            // Clearing "notice" means the next isUsingWifi call checks the network type again
            // instead of allowing mobile data.
            editor.putBoolean("notice",false);
            editor.apply();
        }
    }
}
