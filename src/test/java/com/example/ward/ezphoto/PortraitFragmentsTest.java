/*
 * Robolectric tests of PortraitActivity's three pager pages. They cover the checks made before a
 * beautify run (no network, a mobile-network notice kept in the notice preference, no photo yet),
 * giving the button back after a failed segmentation reply, and the images each page composes from
 * a white photo with a blue square. page() finds each fragment's view through the pager's adapter,
 * network() sets the connectivity shadow, and failedSegmentation() posts a reply straight into a
 * fragment's private handler. Pages 1 and 2 use the same view ids, which works because every
 * lookup starts from that page's own root view.
 */
package com.example.ward.ezphoto;

import static com.example.ward.ezphoto.TestSupport.findText;
import static com.example.ward.ezphoto.TestSupport.near;
import static com.example.ward.ezphoto.TestSupport.pick;
import static com.example.ward.ezphoto.TestSupport.shown;
import static com.example.ward.ezphoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.ward.ezphoto.adapter.TabPagerAdapter;
import com.example.ward.ezphoto.fuzz.FuzzFragment;
import com.example.ward.ezphoto.fuzz.IllusionFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ServiceStandin;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PortraitFragmentsTest {
    /**
     * Index 2 is DouexpFragment, which extends IllusionFragment and so is looked up with the same
     * view ids as page 1.
     */
    private static final int[] IMAGES = {R.id.img_target_fuzz, R.id.img_target_illusion, R.id.img_target_illusion};
    private static final int[] BEAUTIFY = {R.id.fab_beauty_fuzz, R.id.fab_beauty_illusion, R.id.fab_beauty_illusion};
    private static final int[] SAVE = {R.id.fab_saveimg_fuzz, R.id.fab_saveimg_illusion, R.id.fab_saveimg_illusion};

    /** Robolectric's RenderScript runs no script, so the blur library is left to its own fallback blur. */
    @Implements(RenderScript.class)
    public static class NoRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            throw new RSRuntimeException("no RenderScript here");
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private PortraitActivity activity;

    /** The root view of the page's fragment, once the pager shows it. */
    private View page(int index) {
        ViewPager pager = activity.findViewById(R.id.vp_portrait);
        // The lookup relies on getItem(index) returning the fragment the pager is showing.
        pager.setCurrentItem(index);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private void network(Integer type) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // null leaves no active network, and any other type gives a connected network of that
        // type.
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private String latestDialogTitle() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    /** Hands the page's fragment the reply of a failed segmentation request (null), as its worker thread does. */
    private void failedSegmentation(int index) throws Exception {
        ViewPager pager = activity.findViewById(R.id.vp_portrait);
        // For index 2 the field is still looked up on IllusionFragment, which declares it and
        // DouexpFragment inherits it.
        Field field = (index == 0 ? FuzzFragment.class : IllusionFragment.class).getDeclaredField("messageHandler");
        field.setAccessible(true);
        Message reply = new Message();
        reply.getData().putString("segment", null);
        ((Handler) field.get(((TabPagerAdapter) pager.getAdapter()).getItem(index))).sendMessage(reply);
    }

    @Test
    public void beautifyAsksFirstWithoutWifiAndGivesTheButtonBackWhenARunCantGoOn() throws Exception {
        activity = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        // The loop covers pages 0 and 1; page 2 is only exercised in the compose test below.
        for (int index = 0; index < 2; index++) {
            View beautify = page(index).findViewById(BEAUTIFY[index]);
            // With no active network, the click must stop at the 糟糕! dialog.
            network(null);
            beautify.performClick();
            assertEquals("糟糕!", latestDialogTitle());

            network(ConnectivityManager.TYPE_MOBILE);
            // notice is cleared before each mobile-network click so that the 注意 dialog is offered
            // again, and either button sets it back to true.
            preferences.edit().putBoolean("notice", false).apply();
            beautify.performClick();
            assertEquals("注意", latestDialogTitle());
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
            assertTrue(preferences.getBoolean("notice", false));
            // Declining leaves the button clickable, so a later click can try again.
            assertTrue(beautify.isClickable());

            preferences.edit().putBoolean("notice", false).apply();
            beautify.performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            assertTrue(preferences.getBoolean("notice", false));
            // No photo yet: the run can't start.
            assertTrue(beautify.isClickable());

            // Disabling the button by hand puts it in the state a running request leaves it in, so
            // the failure reply must be what enables it again.
            beautify.setClickable(false);
            failedSegmentation(index);
            waitFor(beautify::isClickable);
            assertNotNull(findText(activity.getWindow().getDecorView(), "哎呀！出错啦！请换张图片或者稍后再试"));
        }
    }

    /** Picks a white photo with a blue square on the page, beautifies it on Wi-Fi and returns the shown result. */
    private Bitmap beautify(int index, String name) throws Exception {
        View root = page(index);
        ImageView image = root.findViewById(IMAGES[index]);
        View beautify = root.findViewById(BEAUTIFY[index]);
        image.performClick();
        // The photo is 400 x 400, and the positions checked in the compose test are in these
        // pixels.
        pick(activity, TestSupport.photo(folder.getRoot(), name, 400, 400, Color.WHITE, Color.BLUE));
        waitFor(() -> shown(image) != null);
        Bitmap picked = shown(image);
        network(ConnectivityManager.TYPE_WIFI);
        beautify.performClick();
        // The button goes unclickable at once. The wait below needs both the button back and a new
        // Bitmap, so a run that only re-enables the button does not end it.
        assertFalse(beautify.isClickable());
        waitFor(() -> beautify.isClickable() && shown(image) != picked);
        return shown(image);
    }

    @Test
    @Config(shadows = NoRenderScript.class)
    public void beautifyComposesEachPageOverThePersonMask() throws Exception {
        ServiceStandin.start();
        // Read permission is needed to pick the photos and write permission for the save on page
        // 0.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preferences.edit().putBoolean("notice", false).apply();
        activity = Robolectric.buildActivity(PortraitActivity.class).setup().get();

        // 高斯模糊: the photo inside the person, the blurred photo outside (blue bleeds past the edge).
        Bitmap fuzz = beautify(0, "IMG_F.png");
        // Inside the person the photo is kept, so the centre of the square stays exactly blue.
        assertEquals(Color.BLUE, fuzz.getPixel(200, 200));
        assertTrue(near(Color.WHITE, fuzz.getPixel(20, 200), 2));
        // Red is 255 in white and 0 in blue, so a blend of the two across the edge gives a red
        // value in between; the range 150..235 rules out both plain white and unblurred blue.
        int edge = Color.red(fuzz.getPixel(97, 200));
        assertTrue("blurred edge " + edge, edge > 150 && edge < 235);
        // The saved name is the picked base name IMG_F plus P, written as JPEG.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/" + app.getString(R.string.app_name) + "/IMG_FP.jpg");
        page(0).findViewById(SAVE[0]).performClick();
        waitFor(saved::exists);

        // 灯火阑珊: the overlay outside, the photo inside.
        Bitmap illusion = beautify(1, "IMG_I.png");
        assertTrue(near(Color.rgb(255, 160, 0), illusion.getPixel(20, 200), 2));
        assertEquals(Color.BLUE, illusion.getPixel(200, 200));

        // 双重曝光: the texture outside, the photo blended half with the texture inside.
        Bitmap douexp = beautify(2, "IMG_D.png");
        assertTrue(near(Color.rgb(0, 121, 107), douexp.getPixel(20, 200), 2));
        // Halving blue (0, 0, 255) with the texture colour seen outside (0, 121, 107) gives (0,
        // 60, 181) in integer arithmetic, checked within a tolerance of 3.
        assertTrue(near(Color.rgb(0, 60, 181), douexp.getPixel(200, 200), 3));
    }
}
