/*
 * Starts framework location updates, converts each fix from GPS coordinates, stores it in static
 * fields and reverse-geocodes it to an address. startLoction must run before any fix can arrive,
 * since it creates the geocoder that onFix uses; disposeLoction stops the updates. Readers use
 * getaLatlng, which falls back to a fixed default until a fix exists.
 */
package com.belmedor.shenzhenxi.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Device position from the framework's GPS and network providers, converted to the map's GCJ-02.
 * Every fix replaces aLatlng with a new object and is announced by Constants.locationBroadcast.
 */
public class LocationUtil {
    /**
     * Null until the first fix.
     */
    public static LatLng aLatlng;
    /**
     * Set true by the first fix; disposeLoction does not reset it.
     */
    public static boolean isLocation;
    /**
     * Filled asynchronously by the reverse geocoder, so it can lag behind aLatlng or stay null if
     * every lookup fails.
     */
    public static String locationAddress;
    // 深圳市民中心
    private static final LatLng DEFAULT_LATLNG = new LatLng(22.543099, 114.057868);
    /**
     * Passed to requestLocationUpdates as the minimum time and distance between updates, for each
     * provider separately.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;
    private static LocationManager locationManager;
    private static LocationListener locationListener;
    private static GeocodeSearch geocodeSearch;

    public static LatLng getaLatlng() {
        return aLatlng != null ? aLatlng : DEFAULT_LATLNG;
    }

    public static void startLoction(Context context) {
        // The static listeners capture only the application context, so no Activity is referenced
        // by them.
        final Context appContext = context.getApplicationContext();
        if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without fine-location permission nothing starts, aLatlng stays null and callers get
            // the default position.
            return;
        }
        geocodeSearch = new GeocodeSearch(appContext);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    locationAddress = result.getRegeocodeAddress().getFormatAddress();
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
            }
        });
        locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onFix(appContext, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // The newest last-known fix across both providers, compared by timestamp, seeds the
        // position at once: a GPS fix at time 1000 and a network fix at 2000 yield the network
        // one.
        Location last = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Devices without the hardware have no such provider, and asking for it would throw.
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener);
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        if (last != null) {
            onFix(appContext, last);
        }
    }

    public static void disposeLoction() {
        if (locationManager != null) {
            // Unregisters the same listener instance that was registered; geocodeSearch and the
            // last position remain.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    private static void onFix(Context context, Location location) {
        // CoordType.GPS marks the input as raw satellite coordinates; the converted point is what
        // the geocode query and later readers use.
        aLatlng = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        isLocation = true;
        // Reverse lookup within 200 metres using the map's own coordinate type; the answer arrives
        // later in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(aLatlng.latitude, aLatlng.longitude),
                200, GeocodeSearch.AMAP));
        context.sendBroadcast(new Intent(Constants.locationBroadcast));
    }

    /**
     * Distance in metres between two points of the same coordinate system.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        // Unrounded, unlike WGSTOGCJ02.getDistance, which rounds the same formula to whole metres.
        return WGSTOGCJ02.getStationDistance(lng1, lat1, lng2, lat2);
    }
}
