package com.example.ward.ezphoto;

import static com.example.ward.ezphoto.TestSupport.pick;
import static com.example.ward.ezphoto.TestSupport.shown;
import static com.example.ward.ezphoto.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTheNoticeOnceAndAsksForPermissions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("感谢使用EZphoto！", notice.getTitleView().getText().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("FirstUsed", false));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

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
        assertEquals(2304 * 2100 / 3000, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(1152, 806));
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
    }
}
