/*
 * Lists places of the category named in extra "poi_name" within 3 km of the user, nearest first.
 * The query needs the network and blocks until the GIS service answers, so onCreate runs it on a
 * worker thread and posts the result back to the UI thread. There, showResult drops features
 * beyond the exact distance, sorts the rest and fills two index-aligned lists: pois for the click
 * handler and rows for the adapter. Both the query box and the distance filter are built from the
 * location that LocationUtil.getaLatlng returns.
 */
package com.belmedor.shenzhenxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.belmedor.shenzhenxi.R;
import com.belmedor.shenzhenxi.base.BaseActivity;
import com.belmedor.shenzhenxi.info.PoiInfo;
import com.belmedor.shenzhenxi.utils.AppUtil;
import com.belmedor.shenzhenxi.utils.Constants;
import com.belmedor.shenzhenxi.utils.LocationUtil;
import com.belmedor.shenzhenxi.utils.ServerURL;
import com.torrerio.android.commons.EventStatus;
import com.torrerio.android.data.GetFeaturesByGeometryService;
import com.torrerio.android.data.GetFeaturesBySQLParameters;
import com.torrerio.android.data.GetFeaturesBySQLService;
import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.torrerio.android.maps.Util;
import com.torrerio.services.components.commontypes.QueryParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Places of the category in extra "poi_name" within RADIUS metres of the user, nearest first. A
 * category with a layer in Constants.map is read from that layer; any other word is matched
 * against the names in the POI dataset. A tap shows the place on MapDisplayActivity (flag 2).
 */
public class AroundPOISearchActivity extends BaseActivity {
    /**
     * The radius in metres is used twice: as the half-width of the query square and as the exact
     * distance cutoff in showResult.
     */
    private static final double RADIUS = 3000;

    /**
     * Row i of rows always shows pois[i], because both are rebuilt in the same sorted order;
     * onItemClick relies on this when it reads pois.get(position).
     */
    private final List<PoiInfo> pois = new ArrayList<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;
    private View progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aroundpoi_search);
        final String poiName = getIntent().getStringExtra(Constants.POI_NAME);
        ((TextView) findViewById(R.id.tv_title)).setText("附近的" + poiName);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progressBar = findViewById(R.id.progressBar);
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "info"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AroundPOISearchActivity.this, MapDisplayActivity.class);
                intent.putExtra("poinfo", pois.get(position));
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
        // Without a network the method returns before starting the thread, so the list stays empty
        // and tv_empty is not shown.
        if (!AppUtil.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.GONE);
            showShortToast(getString(R.string.net_error));
            return;
        }
        // query blocks until the service answers, so it cannot run on the main thread, and
        // showResult touches views, so it has to run back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GetFeaturesResult result = query(poiName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * SQL query on the category's dataset, limited to a square of RADIUS metres (in Mercator units
     * at the user's latitude) around the user. Blocks until the GIS service answers; null on failure.
     */
    private GetFeaturesResult query(String poiName) {
        LatLng me = LocationUtil.getaLatlng();
        Point2D center = Util.lonLat2Mercator(me.longitude, me.latitude);
        // In Mercator coordinates a ground distance d spans about d / cos(latitude) units. At
        // latitude 22.5°, cos ≈ 0.924, so r ≈ 3000 / 0.924 ≈ 3247 units.
        double r = RADIUS / Math.cos(Math.toRadians(me.latitude));
        // Locale.US keeps '.' as the decimal separator; in a comma locale the numbers would not
        // parse as SQL.
        String box = String.format(Locale.US, "SMX >= %.2f AND SMX <= %.2f AND SMY >= %.2f AND SMY <= %.2f",
                center.x - r, center.x + r, center.y - r, center.y + r);

        QueryParameter queryParameter = new QueryParameter();
        queryParameter.fields = new String[]{"NAME", "ADDRESS", "SMX", "SMY"};
        GetFeaturesBySQLParameters parameters = new GetFeaturesBySQLParameters();
        // The server returns at most 100 features; the distance filter and the sort in showResult
        // work only on those.
        parameters.maxFeatures = 100;
        String url;
        String layer = Constants.map.get(poiName);
        if (layer != null) {
            // A layer "dataset@datasource[.n]" is the dataset "datasource:dataset".
            String[] parts = layer.split("@");
            parameters.datasetNames = new String[]{parts[1].replaceAll("\\.\\d+$", "") + ":" + parts[0]};
            queryParameter.name = layer;
            queryParameter.attributeFilter = box;
            url = ServerURL.url_poisearch;
        } else {
            parameters.datasetNames = new String[]{Constants.DATANAME};
            queryParameter.name = Constants.COVERAGENAME;
            // Doubling single quotes keeps the word inside the SQL literal, so "O'Neil" becomes
            // 'O''Neil'. The % on both sides match the word anywhere in NAME.
            queryParameter.attributeFilter = "NAME like '%" + poiName.replace("'", "''") + "%' AND " + box;
            url = ServerURL.url_getpoilike;
        }
        parameters.queryParameter = queryParameter;

        // A one-element array lets the anonymous listener hand back a value; it stays null if no
        // GetFeaturesResult arrives.
        final GetFeaturesResult[] result = new GetFeaturesResult[1];
        GetFeaturesByGeometryService.GetFeaturesEventListener listener = new GetFeaturesByGeometryService.GetFeaturesEventListener() {
            @Override
            public void onGetFeaturesStatusChanged(Object target, EventStatus status) {
                // Other status callbacks carry other targets and are ignored.
                if (target instanceof GetFeaturesResult) {
                    result[0] = (GetFeaturesResult) target;
                }
            }
        };
        new GetFeaturesBySQLService(url).process(parameters, listener);
        try {
            // This blocks the worker thread until the listener has been called. On an exception
            // the stack trace is printed and whatever result[0] holds, possibly null, is returned.
            listener.waitUntilProcessed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }

    private void showResult(GetFeaturesResult result) {
        progressBar.setVisibility(View.GONE);
        // A null result means the query failed; the toast is shown and the previous list is left
        // as it was.
        if (result == null) {
            showShortToast("查询失败");
            return;
        }
        pois.clear();
        if (result.features != null) {
            for (int i = 0; i < result.features.length; i++) {
                // The values come in the order of queryParameter.fields: NAME, ADDRESS, SMX, SMY.
                // A non-numeric SMX or SMY makes parseDouble throw.
                String[] values = result.features[i].fieldValues;
                PoiInfo poi = new PoiInfo();
                poi.name = values[0];
                poi.address = values[1];
                poi.point2d = new Point2D(Double.parseDouble(values[2]), Double.parseDouble(values[3]));
                // The query area is a square, so its corners can lie up to √2 × 3000 ≈ 4243 m
                // away; this check keeps only places within 3000 m.
                if (distance(poi) <= RADIUS) {
                    pois.add(poi);
                }
            }
        }
        // Each comparison recomputes both distances from the current location.
        Collections.sort(pois, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(a), distance(b));
            }
        });
        rows.clear();
        for (PoiInfo poi : pois) {
            double d = distance(poi);
            Map<String, String> row = new HashMap<>();
            row.put("name", poi.name);
            // For example, d = 850.6 shows "850米" and d = 1520 shows "1.5公里". A null or empty
            // address shows a placeholder instead.
            row.put("info", (d < 1000 ? (int) d + "米" : String.format(Locale.US, "%.1f公里", d / 1000))
                    + "  " + (TextUtils.isEmpty(poi.address) ? "未获取详细信息" : poi.address));
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        // tv_empty is only ever made visible here, never hidden again.
        if (pois.isEmpty()) {
            findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts the POI's Mercator point back to longitude and latitude and measures from the
     * location read at call time, so results follow any change in getaLatlng.
     */
    private static double distance(PoiInfo poi) {
        LatLng me = LocationUtil.getaLatlng();
        LatLng at = AppUtil.Mercator2lonLat(poi.point2d.x, poi.point2d.y);
        return LocationUtil.getDistance(me.longitude, me.latitude, at.longitude, at.latitude);
    }
}
