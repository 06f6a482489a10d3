/*
 * Robolectric tests of MainActivity, driven through its views. They cover the first-start notice
 * and permission request, loading a picked photo (scaled down, or given as a Downloads document
 * URI), auto-enhance choosing a filter by its label, and saving with and without write permission.
 * Photos are made by TestSupport.photo in the temporary folder and handed over by pick or by a
 * direct activity result. Each test polls with waitFor until shown() reports the bitmap it
 * expects, and mainWithPhoto and assertEnhanced give the later tests their shared setup and
 * checks.
 */
package com.example.ward.ezphoto;

import static com.example.ward.ezphoto.TestSupport.findText;
import static com.example.ward.ezphoto.TestSupport.near;
import static com.example.ward.ezphoto.TestSupport.pick;
import static com.example.ward.ezphoto.TestSupport.shown;
import static com.example.ward.ezphoto.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.os.Environment;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;

import standin.ServiceStandin;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test writes its photos here, and JUnit deletes the folder afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTheNoticeOnceAndAsksForPermissions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.getTitleView().getText().toString().startsWith("感谢使用"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("FirstUsed", false));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The shown-dialog count covers the whole test, so staying at 1 means this second start,
        // with FirstUsed already set, showed no notice.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPickedPhotoAboveTheLimitIsLoadedWithItsLongSide2304() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.img_target);
        File file = TestSupport.photo(folder.getRoot(), "IMG_01.png", 3000, 2100, Color.RED, Color.BLUE);

        image.performClick();
        pick(activity, file);
        waitFor(() -> shown(image) != null);
        Bitmap bitmap = shown(image);
        assertEquals(2304, bitmap.getWidth());
        // The width of 3000 is cut to 2304 and the height is scaled alike: 2304 * 2100 / 3000 =
        // 1612 in int arithmetic, with 1612.8 truncated.
        assertEquals(2304 * 2100 / 3000, bitmap.getHeight());
        // (1152, 806) is about the centre of the 2304 x 1612 bitmap, where the photo's second
        // colour lies.
        assertEquals(Color.BLUE, bitmap.getPixel(1152, 806));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }

    @Test
    public void aPhotoPickedFromDownloadsByItsPathIsLoaded() throws Exception {
        // Registers a documents provider for the Downloads authority, with the DocumentsContract
        // provider filter, so the package manager knows the authority that the picked URI carries.
        String downloads = "com.android.providers.downloads.documents";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = downloads;
        provider.packageName = "com.android.providers.downloads.ui";
        provider.name = "DownloadStorageProvider";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(provider.packageName, provider.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.img_target);
        File file = TestSupport.photo(folder.getRoot(), "IMG_03.png", 40, 30, Color.RED, Color.BLUE);

        image.performClick();
        // Instead of using pick, the test answers the picker intent itself with a document id of
        // "raw:" plus the file path, so the photo can only be reached through that path.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = DocumentsContract.buildDocumentUri(downloads, "raw:" + file.getPath());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> shown(image) != null);
        // (20, 15) is the centre of the 40 x 30 photo.
        assertEquals(Color.BLUE, shown(image).getPixel(20, 15));
    }

    /** Starts Main with a picked photo of the image view's own shape, so it fills the view. */
    private MainActivity mainWithPhoto(String name, int background, int square) throws Exception {
        // Only read permission is granted here, so saving starts without write permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.img_target);
        image.performClick();
        // The sizes come from the laid-out view, so they are read only after setup().
        pick(activity, TestSupport.photo(folder.getRoot(), name, image.getWidth(), image.getHeight(), background, square));
        waitFor(() -> shown(image) != null);
        TestSupport.frame(activity);
        return activity;
    }

    @Test
    public void autoEnhanceChoosesTheFilterByTheLabel() throws Exception {
        ServiceStandin.start();
        // Dark: 夜景 and the high contrast (1.3 around the mean 30): 20 -> 17, 60 -> 69.
        assertEnhanced(mainWithPhoto("night.png", Color.rgb(20, 20, 20), Color.rgb(60, 60, 60)),
                "夜景", Color.rgb(17, 17, 17), Color.rgb(69, 69, 69));
        // Blue: 天空 and the blue tint (blue times 1.2).
        assertEnhanced(mainWithPhoto("sky.png", Color.rgb(30, 60, 180), Color.rgb(40, 80, 200)),
                "天空", Color.rgb(30, 60, 216), Color.rgb(40, 80, 240));
    }

    /**
     * Clicks auto-enhance and waits until the view holds a different Bitmap object. It then checks
     * the label in tv_result and compares two samples with the outside and inside colours, within
     * near's tolerance of 2: one at width/8 and mid-height, the other at the centre.
     */
    private void assertEnhanced(MainActivity activity, String label, int outside, int inside) {
        ImageView image = activity.findViewById(R.id.img_target);
        TextView result = activity.findViewById(R.id.tv_result);
        Bitmap before = shown(image);
        activity.findViewById(R.id.fab_autoEnhance).performClick();
        // The wait compares identity, so it ends only once a new Bitmap object is shown.
        waitFor(() -> shown(image) != before);
        // The text is also the failure message, so a wrong label shows what was written.
        assertTrue(result.getText().toString(), result.getText().toString().contains(label));
        Bitmap after = shown(image);
        assertTrue(near(outside, after.getPixel(after.getWidth() / 8, after.getHeight() / 2), 2));
        assertTrue(near(inside, after.getPixel(after.getWidth() / 2, after.getHeight() / 2), 2));
    }

    @Test
    public void saveWritesTheJpegUnderTheAppLabelOrOffersToAsk() throws Exception {
        // Only read permission is granted, so the first save click must find write permission
        // missing.
        MainActivity activity = mainWithPhoto("IMG_02.png", Color.GREEN, Color.RED);
        activity.findViewById(R.id.fab_main_saveimg).performClick();
        // Without write permission the save shows a prompt with a 获取 button, and clicking that
        // button must request permissions with request code 3.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "获取") != null);
        findText(activity.getWindow().getDecorView(), "获取").performClick();
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The expected name is the picked file's base name IMG_02 plus X, written as JPEG under
        // DCIM/<app_name> in external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/" + app.getString(R.string.app_name) + "/IMG_02X.jpg");
        activity.findViewById(R.id.fab_main_saveimg).performClick();
        waitFor(saved::exists);
        // The file appearing is not enough: the confirmation text, with the full path, must be
        // shown too.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "图片已经保存至" + saved.getPath()) != null);
    }
}
