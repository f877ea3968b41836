// Stand-in for AMap's geocoding search: a reverse geocode asks the replacement GIS service (ServerURL.url_poitoAddress)
// for the named place nearest to the point and answers on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.torrerio.android.maps.Point2D;
import com.torrerio.android.maps.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** the code a lookup that got no answer reports */
    private static final int NO_ANSWER = 1802;

    /** one lookup after another, so the answers arrive in the order they were asked */
    private static final ExecutorService LOOKUPS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "geocode");
            thread.setDaemon(true);
            return thread;
        }
    });

    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        LOOKUPS.execute(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult found = null;
                try {
                    Point2D p = Util.lonLat2Mercator(query.getPoint().getLongitude(), query.getPoint().getLatitude());
                    // The query's degrees go out as projected Mercator x and y to nearest.json,
                    // not to AMap's own service, and the answer's address and name are joined with
                    // nothing between them.
                    HttpURLConnection connection = (HttpURLConnection) new URL(ServerURL.url_poitoAddress
                            + "/nearest.json?x=" + p.x + "&y=" + p.y).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // A status other than 200, a network error or a missing "address" or "name"
                    // field leaves the result null, so the listener gets NO_ANSWER rather than a
                    // code telling the failures apart.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                        JSONObject place = new JSONObject(body.toString("UTF-8"));
                        found = new RegeocodeResult(query,
                                new RegeocodeAddress(place.getString("address") + place.getString("name")));
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final RegeocodeResult result = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, result != null ? AMapException.CODE_AMAP_SUCCESS : NO_ANSWER);
                        }
                    }
                });
            }
        });
    }
}
