/*
 * Static helpers over Android system services: network and foreground checks, a device id with
 * three fallbacks, a dialer shortcut, Web-Mercator to latitude/longitude conversion and a keyboard
 * toggle. Only getImei keeps state, by saving a generated id in preferences under deviceId.
 */
package com.belmedor.shenzhenxi.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.UUID;

public class AppUtil {
    private static final String DEVICE_ID_KEY = "deviceId";
    /**
     * Half the equator length in Web-Mercator metres.
     */
    private static final double MERCATOR_HALF = 20037508.34;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means no active network at all; one that exists but is not connected,
        // such as while it is still connecting, also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * True unless this app's process runs in the foreground.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also reached when the system returns no process list or this package's process is not in
        // it, so an unknown state is treated as background.
        return true;
    }

    /**
     * The device id that keys the user's collections: the phone's IMEI where the system still
     * gives it out, else ANDROID_ID, else an id made once and kept in preferences.
     */
    public static String getImei(Context context) {
        String id = null;
        // IMEI is read only below Android 10 (Q) and with READ_PHONE_STATE granted; otherwise id
        // stays null and the ANDROID_ID step runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // Last resort: a random UUID is made once and saved, so later calls on this install
            // return the same value.
            id = (String) SharedPreferencesUtils.getParam(context, DEVICE_ID_KEY, "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SharedPreferencesUtils.setParam(context, DEVICE_ID_KEY, id);
            }
        }
        return id;
    }

    public static void dialPhone(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Spherical Web-Mercator metres to latitude and longitude.
     */
    public static LatLng Mercator2lonLat(double x, double y) {
        // Longitude is a straight scale, so x = MERCATOR_HALF gives 180 degrees; y is scaled the
        // same way and then passed through 2·atan(e^y) − π/2, so y = 0 gives 2·π/4 − π/2 = 0
        // degrees.
        double lon = x / MERCATOR_HALF * 180;
        double lat = y / MERCATOR_HALF * 180;
        lat = 180 / Math.PI * (2 * Math.atan(Math.exp(lat * Math.PI / 180)) - Math.PI / 2);
        return new LatLng(lat, lon);
    }

    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
        // already shown can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
