/*
 * Tests the update flow that starts when the main screen opens. It covers the offer dialog built
 * from the test server's update data, the download into external storage with its progress dialog,
 * the signature check before install, forced updates, the storage-permission request and a
 * download attempted offline. Before each test, xUtils is routed through a proxy HttpManager that
 * rewrites the app's fixed save path to an apk under target/sdcard; the real manager is restored
 * afterwards. Tests that change the server's update data put the old value back in a finally
 * block, so the change does not outlast the test.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.belmedor.shenzhenxi.activity.MainActivity;
import com.belmedor.shenzhenxi.base.BaseDialog;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.HttpManager;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.Arrays;

public class UpdateCheckTest extends AppTestCase {
    private HttpManager http;
    private File apk;

    /**
     * The app saves the update to the phone's /mnt/sdcard, which here is the device's external storage (kept in
     * target/): xUtils' downloads to that path are written there instead of to the host's /mnt/sdcard.
     */
    @Before
    public void sdcard() {
        // Robolectric's external storage is pointed into target/, so the downloaded file stays
        // inside the build folder.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        apk = new File(Environment.getExternalStorageDirectory(), "shenzhenxi.apk");
        apk.getParentFile().mkdirs();
        // Any apk left by an earlier test is deleted, so that apk.length() > 0 proves this test's
        // own download.
        apk.delete();
        // The real manager is kept both as the target every proxied call is forwarded to and for
        // noSdcard to put back.
        http = x.http();
        x.Ext.setHttpManager((HttpManager) Proxy.newProxyInstance(HttpManager.class.getClassLoader(),
                new Class<?>[] {HttpManager.class}, (proxy, method, args) -> {
                    // The arguments are scanned for RequestParams, whichever HttpManager method
                    // carries them. Only the app's exact /mnt/sdcard path is redirected.
                    for (Object arg : args) {
                        if (arg instanceof RequestParams && "/mnt/sdcard/shenzhenxi.apk".equals(((RequestParams) arg).getSaveFilePath())) {
                            ((RequestParams) arg).setSaveFilePath(apk.getPath());
                        }
                    }
                    // The call then goes to the real manager with the possibly rewritten params.
                    return method.invoke(http, args);
                }));
    }

    @After
    public void noSdcard() {
        x.Ext.setHttpManager(http);
    }

    /** The offer that openMainScreen waited for. */
    private static BaseDialog upgradeOffer() {
        // Casts the most recent dialog, so it must be read before any other dialog, such as the
        // progress dialog, opens.
        return (BaseDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedAndItsDownloadFailsTheSignatureCheck() throws Exception {
        MainActivity main = openMainScreen();
        BaseDialog offer = upgradeOffer();
        assertTrue(offer.isShowing());
        assertEquals("版本升级", offer.mHtvTitle.getText().toString());
        assertEquals(server().data.getAsJsonObject("update").get("message").getAsString(), offer.mHtvMessage.getText().toString());
        assertEquals("取消", ((TextView) offer.findViewById(R.id.dialog_generic_btn_button2)).getText().toString());

        // Button 1 accepts the offer; the download starts at once and shows a progress dialog.
        offer.findViewById(R.id.dialog_generic_btn_button1).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("正在下载", shadowOf(progress).getMessage().toString());

        // Nothing registers signatures for the downloaded archive here. So the file is written,
        // yet the check ends in the 安装失败 toast and no install screen starts, unlike
        // downloadSignedAsThisAppIsInstalled.
        waitUntil("the download", () -> !progress.isShowing());
        assertTrue(apk.length() > 0);
        assertEquals("安装失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Versions are ordered part by part as numbers: 1.10.0 is newer than 1.9.0. */
    @Test
    public void aTwoDigitVersionPartIsNewer() throws Exception {
        // The installed version becomes 1.9.0 while the server offers 1.10.0. As plain strings
        // 1.10.0 sorts before 1.9.0, so the offer appears only if the parts are compared as
        // numbers (10 > 9).
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.9.0";
        JsonObject update = server().data.getAsJsonObject("update");
        String version = update.get("version").getAsString();
        update.addProperty("version", "1.10.0");
        try {
            openMainScreen();
            assertEquals("版本升级", upgradeOffer().mHtvTitle.getText().toString());
        } finally {
            update.addProperty("version", version);
        }
    }

    /** The user has since taken storage access away: 升级 asks for it, and once granted the download starts. */
    @Test
    public void grantingStorageOnUpgradeStartsTheDownload() {
        MainActivity main = openMainScreen();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Denying both storage permissions after launch makes the upgrade button ask for them
        // instead of downloading.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        upgradeOffer().findViewById(R.id.dialog_generic_btn_button1).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(storage), Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // The permission result is delivered to the activity by hand with both grants, as the
        // system would after the user agrees.
        main.onRequestPermissionsResult(request.requestCode, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("the download's progress shows", progress instanceof ProgressDialog && progress.isShowing());
        waitUntil("the download", () -> !progress.isShowing());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void forcedUpdateCannotBeDeclined() throws Exception {
        JsonObject update = server().data.getAsJsonObject("update");
        // With isUpdateForce set to true, the cancel button must be gone and the back key must
        // leave the offer open.
        update.addProperty("isUpdateForce", true);
        try {
            openMainScreen();
            BaseDialog offer = upgradeOffer();
            assertEquals(View.VISIBLE, offer.findViewById(R.id.dialog_generic_btn_button1).getVisibility());
            assertEquals(View.GONE, offer.findViewById(R.id.dialog_generic_btn_button2).getVisibility());
            offer.onBackPressed();
            assertTrue(offer.isShowing());
        } finally {
            update.addProperty("isUpdateForce", false);
        }
    }

    @Test
    public void downloadSignedAsThisAppIsInstalled() throws Exception {
        // The same Signature object goes to the installed package and to the archive, so the app's
        // comparison finds a match.
        Signature ours = new Signature("308201");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {ours};
        PackageInfo update = new PackageInfo();
        update.packageName = context.getPackageName();
        update.signatures = new Signature[] {ours};
        // Robolectric answers archive lookups at the apk's path, which is where the proxy saves
        // the download, with this PackageInfo.
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), update);

        MainActivity main = openMainScreen();
        upgradeOffer().findViewById(R.id.dialog_generic_btn_button1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the download", () -> !progress.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over as a content URI under the app's own .provider authority, not as
        // a file path.
        assertEquals("content://" + context.getPackageName() + ".provider/external/shenzhenxi.apk", install.getDataString());
    }

    @Test
    public void offlineDownloadEndsItsProgressDialog() {
        MainActivity main = openMainScreen();
        BaseDialog offer = upgradeOffer();
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the download fails at once. After idle(), the progress dialog
        // must be closed and the net-error toast shown.
        shadowOf(network).setActiveNetworkInfo(null);
        offer.findViewById(R.id.dialog_generic_btn_button1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        idle();
        assertFalse(progress.isShowing());
        assertEquals(main.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
