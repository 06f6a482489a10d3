/*
 * Shows an about screen with a toolbar, a navigation drawer and the app's version name. onCreate
 * wires the views, routes drawer selections to the three screens and reads the version from the
 * package manager. The toolbar's menu button opens the drawer, and onResume keeps this screen's
 * drawer entry checked.
 */
package com.example.ward.ezphoto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.example.ward.ezphoto.tools.AppUtil;
import com.example.ward.ezphoto.tools.BaseActivity;

//关于类，描述App信息
public class AboutActivity extends BaseActivity {

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Resolved once when the activity object is built, before onCreate runs; it is used only for
     * the package manager lookup below.
     */
    private Context appContext = AppUtil.getContext();
    private TextView versionTextView;
	/* <p style="color:#811"><b>顶部栏</b></p>*/
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        navigationView = (NavigationView)findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout_about);
        versionTextView = (TextView)findViewById(R.id.tv_version_about);


		/*--------------------------------------------------------------*
         * 顶部栏
		 *--------------------------------------------------------------*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


		
		
		/*--------------------------------------------------------------*
		 * 抽屉选项
		 *--------------------------------------------------------------*/
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Only the three known drawer ids build an intent, and choosing About builds one
                // for this same activity class. Any other id returns true without navigating, so
                // startActivity is never handed the null intent.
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


		/*--------------------------------------------------------------*
		 * 获取版本名并显示
		 *--------------------------------------------------------------*/
        try {
            // Flags of 0 ask for the basic package info only. versionName can be null, and then
            // the placeholder text is shown. If the lookup throws, the text view keeps whatever
            // the layout gave it.
            String versionName = appContext.getPackageManager().
                    getPackageInfo(appContext.getPackageName(),0).versionName;
            if(versionName != null){
                versionTextView.setText(versionName);
            }
            else{
                versionTextView.setText("Oops!");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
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
        // Every item is reported as handled by returning true. Only the drawer icon acts, opening
        // the drawer from its start edge, which is the left in left-to-right layouts.
        switch (item.getItemId()){
            case R.id.ic_drawer:
                drawerLayout.openDrawer(GravityCompat.START);
                break;
            default:
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the About entry in the drawer each time this screen comes back to the foreground.
        navigationView.setCheckedItem(R.id.nav_about);
    }
}
