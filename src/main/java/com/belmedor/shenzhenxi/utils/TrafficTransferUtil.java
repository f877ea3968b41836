/*
 * Calls two HTTP JSON services synchronously through get and turns their answers into Serializable
 * plan objects or a walking-map screen. excuteTransferAnalyst must run off the main thread and
 * returns groupNames in service order as keys into pathsResults; openWalkingMapActivity does its
 * own threading and starts the activity on the main thread. Both encode the point pair with
 * points, which parses the TrafficInfo coordinates as doubles.
 */
package com.belmedor.shenzhenxi.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belmedor.shenzhenxi.activity.MapDisplayActivity;
import com.belmedor.shenzhenxi.info.TrafficInfo;
import com.torrerio.android.maps.Point2D;
import com.torrerio.android.trafficTransferAnalyst.TransferTactic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transfer plans from the GIS traffic-transfer service and walking routes from its road-network service. The lng/lat
 * of a TrafficInfo here are Web-Mercator metres.
 */
public class TrafficTransferUtil {

    /** The plans of one analysis: one unique name per plan, which keys its paths. */
    public static class SolutionsResult implements Serializable {
        public boolean suggestWalking;
        /**
         * Plan names in service order; the map has no order of its own, so iterate this list to
         * show plans best first.
         */
        public List<String> groupNames = new ArrayList<>();
        public Map<String, PathsResult> pathsResults = new HashMap<>();
        /**
         * The same end object that was passed to excuteTransferAnalyst.
         */
        public TrafficInfo endInfo;
    }

    public static class PathsResult implements Serializable {
        public List<SinglePath> paths = new ArrayList<>();
    }

    /** One leg of a plan: a walk or a ride; stop indices are positions in the line's station list of that direction. */
    public static class SinglePath implements Serializable {
        public boolean isWalk;
        /** a walk: "步行<metres>米" */
        public String path;
        /**
         * Ride legs only; walks leave this and the other ride fields at their defaults, 0 or null.
         */
        public int passStopCount;
        public ArrayList<Point2D> points = new ArrayList<>();
        public Point2D endPoint;
        /** 0 bus, else metro */
        public int lineType;
        public String lineName;
        /**
         * The service's up/down direction value, which with startIndex and endIndex picks stations
         * from that direction's list.
         */
        public int isUpDown;
        public int startIndex;
        public int endIndex;
        public String startStopName;
        public String endStopName;
        public String endStation;
    }

    /**
     * Asks the transfer service at url for the plans between start and end, best first by the tactic. Blocks; null on
     * failure. The service has no metro lines, so subway changes nothing.
     */
    public static SolutionsResult excuteTransferAnalyst(Context context, String url, TransferTactic tactic,
                                                        TrafficInfo start, TrafficInfo end, boolean subway) {
        try {
            // The query sends solutions.json the URL-encoded point pair and the tactic's enum
            // constant name; a non-200 reply or malformed JSON throws and ends in the null return.
            JSONObject answer = new JSONObject(get(url + "/solutions.json?points=" + points(start, end)
                    + "&transferTactic=" + tactic.name()));
            SolutionsResult result = new SolutionsResult();
            result.suggestWalking = answer.getBoolean("suggestWalking");
            result.endInfo = end;
            JSONArray solutions = answer.getJSONArray("solutions");
            for (int i = 0; i < solutions.length(); i++) {
                JSONObject solution = solutions.getJSONObject(i);
                JSONArray items = solution.getJSONArray("items");
                PathsResult pathsResult = new PathsResult();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    SinglePath singlePath = new SinglePath();
                    singlePath.isWalk = item.getBoolean("isWalking");
                    JSONArray points = item.getJSONArray("points");
                    for (int k = 0; k < points.length(); k++) {
                        singlePath.points.add(new Point2D(points.getJSONObject(k).getDouble("x"),
                                points.getJSONObject(k).getDouble("y")));
                    }
                    // The leg's last point; an item with an empty points array throws here and
                    // makes the whole call return null.
                    singlePath.endPoint = singlePath.points.get(singlePath.points.size() - 1);
                    if (singlePath.isWalk) {
                        // getLong drops any fraction, so a distance of 350.7 becomes 步行350米.
                        singlePath.path = "步行" + item.getLong("distance") + "米";
                    } else {
                        singlePath.lineName = item.getString("lineName");
                        singlePath.lineType = item.getInt("lineType");
                        singlePath.isUpDown = item.getInt("isUpDown");
                        singlePath.startIndex = item.getInt("startIndex");
                        singlePath.endIndex = item.getInt("endIndex");
                        singlePath.passStopCount = item.getInt("passStopCount");
                        singlePath.startStopName = item.getString("startStopName");
                        singlePath.endStopName = item.getString("endStopName");
                        singlePath.endStation = item.getString("endStation");
                    }
                    pathsResult.paths.add(singlePath);
                }
                // Name and paths go under the same key; a repeated name would appear twice in
                // groupNames while the map keeps only the later plan.
                result.groupNames.add(solution.getString("name"));
                result.pathsResults.put(solution.getString("name"), pathsResult);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the walking route between start and end in the background, then opens the walking map
     * (MapDisplayActivity flag 5); a straight line when the service gives none.
     */
    public static void openWalkingMapActivity(final Context context, final TrafficInfo start, final TrafficInfo end) {
        // Bound to the main looper so the activity is started on the UI thread after the network
        // call finishes on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final Point2D from = new Point2D(start.getLongitude(), start.getLatitude());
                final Point2D to = new Point2D(end.getLongitude(), end.getLatitude());
                final ArrayList<Point2D> line = new ArrayList<>();
                try {
                    JSONArray points = new JSONObject(get(ServerURL.url_excutePath + "/path.json?nodes="
                            + points(start, end))).getJSONArray("points");
                    for (int i = 0; i < points.length(); i++) {
                        line.add(new Point2D(points.getJSONObject(i).getDouble("x"), points.getJSONObject(i).getDouble("y")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Discards any points added before the failure, so the map gets either the
                    // full route or the two-point line.
                    line.clear();
                    line.add(from);
                    line.add(to);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wrapped as a one-element list of lines.
                        ArrayList<ArrayList<Point2D>> lines = new ArrayList<>();
                        lines.add(line);
                        Intent intent = new Intent(context, MapDisplayActivity.class);
                        intent.putExtra(Constants.FLAG, 5);
                        intent.putExtra(Constants.WALKING_LINEPOINTS, lines);
                        intent.putExtra(Constants.WALKING_POINTSTART, from);
                        intent.putExtra(Constants.WALKING_POINTEND, to);
                        context.startActivity(intent);
                    }
                });
            }
        }.start();
    }

    /** start and end as URL-encoded [{"x":…,"y":…},{"x":…,"y":…}] */
    private static String points(TrafficInfo start, TrafficInfo end) throws IOException {
        // Double.toString writes values of 10^7 or more in exponent form, so an x of 12697000.0 is
        // sent as 1.2697E7, still a valid JSON number. Naming the UTF-8 charset can throw
        // UnsupportedEncodingException, an IOException, hence the throws clause.
        return URLEncoder.encode("[{\"x\":" + start.getLongitude() + ",\"y\":" + start.getLatitude() + "},{\"x\":"
                + end.getLongitude() + ",\"y\":" + end.getLatitude() + "}]", "UTF-8");
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each have their own 30-second limit, so one call can block for
        // about a minute.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            // Anything but 200, other 2xx codes included, is an error whose message carries the
            // code and URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // blocks rather than return 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, releasing the connection either way.
            connection.disconnect();
        }
    }
}
