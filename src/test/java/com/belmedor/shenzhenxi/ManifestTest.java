package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestTest {

    /** The update APK is installed through the app's FileProvider; its paths must cover where the APK is saved. */
    @Test
    public void fileProviderServesTheDownloadedApk() {
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.belmedor.shenzhenxi.provider", new File("/mnt/sdcard/shenzhenxi.apk"));
        assertEquals("content://com.belmedor.shenzhenxi.provider/root/mnt/sdcard/shenzhenxi.apk", uri.toString());
    }
}
