/*
 * Hosts the portrait screen. On creation it requests whichever storage permissions are not yet
 * granted, sets the toolbar as the action bar, and wires the navigation drawer to three
 * activities. It also fills a ViewPager with three fragments and links their tabs to the pager in
 * both directions. The permission outcome returns through onRequestPermissionsResult under request
 * code 1, which shows a Snackbar for each refused permission. onResume marks the portrait entry in
 * the drawer again.
 */
package com.example.ward.ezphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.example.ward.ezphoto.adapter.TabPagerAdapter;
import com.example.ward.ezphoto.fuzz.DouexpFragment;
import com.example.ward.ezphoto.fuzz.FuzzFragment;
import com.example.ward.ezphoto.fuzz.IllusionFragment;
import com.example.ward.ezphoto.tools.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PortraitActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Starts with both storage permissions. When any is missing, onCreate replaces the array with
     * just the missing ones, so afterwards it matches what was actually requested.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<String> pendingPermissions = new ArrayList<>();

    /**
     * The fragments and the titles go side by side to TabPagerAdapter. Keep both lists the same
     * length and in the same order when adding a tab.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        FuzzFragment fuzzFragment = new FuzzFragment();
        IllusionFragment illusionFragment = new IllusionFragment();
        DouexpFragment douexpFragment =  new DouexpFragment();
        fragments.add(fuzzFragment);
        fragments.add(illusionFragment);
        fragments.add(douexpFragment);
        return fragments;
    }
    private List<String> createTabTitles(){
        List<String> titles = new ArrayList<>();
        titles.add("高斯模糊");
        titles.add("灯火阑珊");
        titles.add("双重曝光");
        return titles;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portrait);

        //由于以下权限被API api定义为运行时权限，故需要动态申请
        {
            // Cleared before the fill so that the list holds only the permissions checked in this
            // pass.
            pendingPermissions.clear();
            for (int i=0 ; i<permissions.length ; i++){//循环遍历数组
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                    pendingPermissions.add(permissions[i]);
            }
            if (!pendingPermissions.isEmpty()){
                // Example: if read is already granted, pendingPermissions is {WRITE}. The request
                // then carries one entry, and the result handler sees write at index 0.
                permissions = pendingPermissions.toArray(new String[pendingPermissions.size()]);
                requestPermissions(permissions, 1);
            }
        }
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout_portrait);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent;
                // Unknown items return true without starting anything. Choosing the portrait item
                // starts a new PortraitActivity on top of this one, because the Intent carries no
                // flags.
                switch (item.getItemId()){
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


        //添加fragment的过程
        viewPager = (ViewPager) findViewById(R.id.vp_portrait);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                createFragments(), createTabTitles());
        viewPager.setAdapter(tabPagerAdapter);

        //实现重点部分，tablayout的写法：
        tabLayout = (TabLayout) findViewById(R.id.tl_portrait);
        // Runs before setupWithViewPager, so the logged count covers only tabs declared in the
        // layout.
        Log.i("PortraitActivity", "onCreate: "+tabLayout.getTabCount()+"    SelectedTabPosition:"+tabLayout.getSelectedTabPosition());
        // setupWithViewPager builds the tabs from the adapter. The listener added next switches
        // pages when a tab is tapped, and the page-change listener below moves the tab indicator
        // on swipes.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // There is no break and the return value is constant, so every item, handled or not,
            // is reported as consumed.
            case R.id.ic_drawer:
                drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // The length checks cover an interrupted request, where grantResults arrives
                // empty.
                // Read comes first when it was asked for, write last.
                int last = grantResults.length - 1;
                // If both permissions were requested, last is 1 and each check reads its own slot.
                // If write was requested alone, permissions[0] is WRITE, so this check is skipped
                // and the next one reads index 0.
                if(grantResults.length > 0 && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(drawerLayout, "若没有读取文件的权限，则无法读取相册文件进行识别", Snackbar.LENGTH_LONG).show();
                }
                if(last >= 0 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[last]) && grantResults[last] != PackageManager.PERMISSION_GRANTED){
                    Snackbar.make(drawerLayout, "若没有写入外部储存的权限，则无法保存图片到本地", Snackbar.LENGTH_LONG).show();
                }
        }
        // Forwarded after the Snackbars so that the superclass also receives the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the portrait entry shows as checked again if
        // another entry was marked while the drawer was used.
        navigationView.setCheckedItem(R.id.nav_portrait);
    }
}
