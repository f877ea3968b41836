/*
 * Covers LoadingActivity at start-up. On a first start, the three-page guide shows, and its start
 * button saves firstTime and the version through CollectRms. On later starts the guide stays
 * hidden and nothing is started at once. The permission tests deny Constants.PERMISSIONS and
 * answer the request as refused. The app must then close at once when the system would still
 * explain the permissions, or else open the easypermissions settings screen first and close when
 * it returns.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belmedor.shenzhenxi.activity.LoadingActivity;
import com.belmedor.shenzhenxi.utils.CollectRms;
import com.belmedor.shenzhenxi.utils.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.util.Arrays;

public class FirstStartTest extends AppTestCase {

    @Test
    public void guideStartButtonSavesTheVersionAndOpensTheMainScreen() {
        LoadingActivity loading = launch();
        ViewPager guide = loading.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());

        // The pages are stepped one at a time to the last, index 2 of 3, before the start button
        // is pressed.
        guide.setCurrentItem(1);
        guide.setCurrentItem(2);
        idle();
        loading.findViewById(R.id.btn_guidance).performClick();
        CollectRms crm = new CollectRms(context);
        assertEquals("true", crm.loadData("firstTime"));
        assertEquals(AppContext.versionName, crm.loadData("version"));
        assertEquals(View.GONE, guide.getVisibility());
        skipAdToMain();
    }

    @Test
    public void laterStartSkipsTheGuideAfterTheTimer() {
        guideSeen();
        LoadingActivity loading = launch();
        assertEquals(View.GONE, loading.findViewById(R.id.viewpager).getVisibility());
        // Nothing is started straight after launch; moving on is left to the timer.
        assertNull(shadowOf(loading).getNextStartedActivity());
        adSplash();
    }

    /** The user refuses all the permissions that the splash asks for. */
    private static void refuse(LoadingActivity loading) {
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        // The request must name exactly Constants.PERMISSIONS in order. The answer gives
        // PERMISSION_DENIED for each one, and idle() lets the activity react.
        assertEquals(Arrays.asList(Constants.PERMISSIONS), Arrays.asList(request.requestedPermissions));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
    }

    @Test
    public void deniedPermissionsCloseTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Constants.PERMISSIONS);
        LoadingActivity loading = launch();
        // refused without "don't ask again": the system would explain them on the next request
        for (String permission : Constants.PERMISSIONS) {
            shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // With a rationale available, the refusal is not permanent, and the activity finishes
        // without opening settings.
        refuse(loading);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void permanentlyDeniedPermissionsSendToSettingsAndCloseTheAppOnReturn() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Constants.PERMISSIONS);
        LoadingActivity loading = launch();
        // No rationale is set here, so easypermissions treats the refusal as permanent and opens
        // its settings dialog.
        refuse(loading);

        ShadowActivity.IntentForResult settings = shadowOf(loading).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, settings.requestCode);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertFalse(loading.isFinishing());
        // Only the result for DEFAULT_SETTINGS_REQ_CODE closes the app; until it arrives, the
        // activity stays open.
        shadowOf(loading).receiveResult(settings.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(loading.isFinishing());
    }
}
