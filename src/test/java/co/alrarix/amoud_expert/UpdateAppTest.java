/*
 * Each test has the backend report version code 10102 and routes through the splash to the update
 * screen. Some tests pin Build.VERSION.SDK_INT to 23 and restore it in a finally block so later
 * tests see the real value. Results are read from the shown text, the button's alpha,
 * AppStart.external (intents sent outside the app) and the activity stack.
 */
package co.alrarix.amoud_expert;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import co.alrarix.amoud_expert.activities.SplashActivity;
import co.alrarix.amoud_expert.activities.UpdateAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: the update screen shows the new version and gets it from the store or the direct link. */
public class UpdateAppTest extends AppTestSupport {

    /**
     * Reports version 10102 as optional or forced, waits for the update screen and then runs one
     * more step.
     */
    private static UpdateAppActivity updateScreen(boolean forced) throws Exception {
        synchronized (state()) {
            state().version_control.version_code = 10102;
            state().version_control.force_update = forced;
        }
        start(SplashActivity.class);
        UpdateAppActivity update = waitForActivity(UpdateAppActivity.class);
        AppStart.step();
        return update;
    }

    @Test
    public void showsTheNewVersionAndTheButtonOpensTheStore() throws Exception {
        UpdateAppActivity update = updateScreen(false);
        String shown = shown();
        // 0.000194 MB is 194 bytes divided by 1,000,000, the same size the download test reports
        // as 194 B.
        for (String text : new String[]{"نسخه فعلی : 1.0.1", "نسخه جدید : 1.1.1", "حجم بروزرسانی : 0.000194 مگابایت",
                "نسخه 1.1.1", "رفع اشکالات", "دریافت از فروشگاه برنامه"}) {
            assertTrue(text, shown.contains(text));
        }
        click(update.findViewById(R.id.btn_start_download));
        // This is the first intent sent outside the app, a view of the store link.
        Intent store = AppStart.external.get(0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/apps/expert", store.getDataString());
        click(update.findViewById(R.id.app_bar_btn_back));
        // Since the update was optional, back returns to the splash underneath.
        assertTrue(AppStart.top() instanceof SplashActivity);
    }

    @Test
    public void belowAndroid7ItDownloadsThePackageAndInstallsNoneSignedOtherwise() throws Exception {
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        UpdateAppActivity update = updateScreen(false);
        // This is the path where the downloaded package would be saved.
        File apk = new File(UpdateAppActivity.DOWNLOADED_FILE_PATH + "inkexp.apk");
        int sdk = Build.VERSION.SDK_INT;
        // An SDK of 23 makes the screen download the package itself rather than open the store.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            click(update.findViewById(R.id.btn_start_download));
            final NumberProgressBar bar = update.findViewById(R.id.number_progress_bar);
            AppStart.waitFor(() -> bar.getProgress() == 100);
            AppStart.step();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // After the download reaches 100 the file is absent and no outside intent was sent. The
        // update screen stays on top.
        assertFalse(apk.exists());
        assertTrue(shown().contains("حجم دانلود شده : 194 B"));
        assertTrue(AppStart.external.isEmpty());
        assertSame(update, AppStart.top());
    }

    @Test
    public void aFailedDownloadCanBeStartedAgain() throws Exception {
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        synchronized (state()) {
            // The backend has no file by this name, so the download fails.
            state().version_control.direct_link = "missing.apk";
        }
        UpdateAppActivity update = updateScreen(false);
        View start = update.findViewById(R.id.btn_start_download);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            click(start);
            // The button dims while a download runs and returns to full alpha when the download
            // fails. That is how the test sees that it can be pressed again.
            AppStart.waitFor(() -> start.getAlpha() < 1f);
            AppStart.waitFor(() -> start.getAlpha() == 1f);
            click(start);
            // Dimming again shows that the second press started a new download.
            AppStart.waitFor(() -> start.getAlpha() < 1f);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aForcedUpdateBlocksBack() throws Exception {
        UpdateAppActivity update = updateScreen(true);
        // For a forced update the splash was finished, so only this screen remains.
        assertEquals(1, AppStart.stack.size());
        assertNotEquals(View.VISIBLE, update.findViewById(R.id.app_bar_btn_back).getVisibility());
        // Back neither finishes the screen nor shows a back button. Instead it shows the
        // must-update message.
        update.onBackPressed();
        AppStart.step();
        assertFalse(update.isFinishing());
        waitForText("برای استفاده از اینکاره باید بروزرسانی را انجام دهید");
    }
}
