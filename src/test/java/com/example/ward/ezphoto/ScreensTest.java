/*
 * Robolectric tests across the app's screens. They cover the toolbar drawer and its three
 * navigation items on each screen, the version on the about screen, tab and pager selection kept
 * in step on the portrait screen, the colour matrix on TestActivity, and the double back press
 * that finishes the open activities. Each test builds its activities fresh and reads its results
 * from views, started intents, toasts or the shared preferences.
 */
package com.example.ward.ezphoto;

import static com.example.ward.ezphoto.TestSupport.pick;
import static com.example.ward.ezphoto.TestSupport.shown;
import static com.example.ward.ezphoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ward.ezphoto.tools.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theToolbarItemOpensTheDrawerAndEachItemStartsItsScreen() {
        // Paired by index with screens; TestActivity's drawer has the same id as MainActivity's.
        int[] drawers = {R.id.drawerlayout, R.id.drawerlayout_portrait, R.id.drawerlayout_about, R.id.drawerlayout};
        Class<?>[] screens = {MainActivity.class, PortraitActivity.class, AboutActivity.class, TestActivity.class};
        for (int s = 0; s < screens.length; s++) {
            Activity activity = Robolectric.buildActivity(screens[s].asSubclass(Activity.class)).setup().get();
            DrawerLayout drawer = activity.findViewById(drawers[s]);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.ic_drawer));
            TestSupport.frame(activity);
            TestSupport.frame(activity);
            assertTrue(screens[s].getSimpleName(), drawer.isDrawerOpen(GravityCompat.START));

            NavigationView navigation = activity.findViewById(R.id.nav_view);
            int[] items = {R.id.nav_autoFilter, R.id.nav_portrait, R.id.nav_about};
            Class<?>[] started = {MainActivity.class, PortraitActivity.class, AboutActivity.class};
            for (int i = 0; i < items.length; i++) {
                // performIdentifierAction runs the navigation listener, and each item must start
                // its screen, read back in order with getNextStartedActivity.
                navigation.getMenu().performIdentifierAction(items[i], 0);
                Intent next = shadowOf(activity).getNextStartedActivity();
                assertEquals(started[i].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.tv_version_about)).getText().toString());
    }

    @Test
    public void portraitTabsAndPagerMoveTogether() {
        PortraitActivity activity = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_portrait);
        ViewPager pager = activity.findViewById(R.id.vp_portrait);
        String[] titles = {"高斯模糊", "灯火阑珊", "双重曝光"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        // Both directions are checked: selecting a tab must move the pager, and moving the pager
        // must select the tab.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void colourMatrixAppliesRepealsAndRejectsANonNumber() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The 20 fields hold a 4 x 5 matrix row by row, starting as the identity: i % 6 == 0 picks
        // 0, 6, 12 and 18, the diagonal entries.
        for (int i = 0; i < 20; i++) {
            String expected = i % 6 == 0 ? "1.0" : "0.0";
            assertEquals(expected, ((EditText) activity.findViewById(getId("et_" + i))).getText().toString());
        }
        ImageView preview = activity.findViewById(R.id.img_testPreview);
        preview.performClick();
        // Both colours are the same, so every pixel shows the matrix result.
        pick(activity, TestSupport.photo(folder.getRoot(), "m.png", 40, 30, Color.rgb(200, 100, 50), Color.rgb(200, 100, 50)));
        waitFor(() -> shown(preview) != null);
        Bitmap source = shown(preview);

        ((EditText) activity.findViewById(R.id.et_0)).setText("0");
        activity.findViewById(R.id.btn_testApply).performClick();
        assertEquals(Color.rgb(0, 100, 50), shown(preview).getPixel(20, 15));
        activity.findViewById(R.id.btn_testRepeal).performClick();
        // Repeal must give back the very Bitmap shown before Apply, not a copy.
        assertSame(source, shown(preview));

        ((EditText) activity.findViewById(R.id.et_7)).setText("-");
        activity.findViewById(R.id.btn_testApply).performClick();
        waitFor(() -> TestSupport.findText(activity.getWindow().getDecorView(), "矩阵的每一项都必须是数字") != null);
        assertSame(source, shown(preview));

        activity.findViewById(R.id.fab_save).performClick();
        waitFor(() -> TestSupport.findText(activity.getWindow().getDecorView(), "ImgSource已成功保存") != null);
    }

    /**
     * Looks up an id by resource name, for the field ids et_0 to et_19.
     */
    private int getId(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    @Test
    public void backOnceShowsAToastAndTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<AboutActivity> gone = Robolectric.buildActivity(AboutActivity.class).setup();
        // The destroyed activity must drop out of BaseActivity's static activities list, which is
        // read by reflection with a null instance.
        gone.destroy();
        Field listed = BaseActivity.class.getDeclaredField("activities");
        listed.setAccessible(true);
        assertFalse(((List<?>) listed.get(null)).contains(gone.get()));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // notice is set to true here so the exit can be seen clearing it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notice", true).apply();
        about.onBackPressed();
        // On the first press only the toast appears, and the screen stays open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());
        // The second press finishes MainActivity as well as the screen that was pressed, and it
        // clears notice.
        assertTrue(main.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notice", true));
    }
}
