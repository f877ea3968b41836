// Stand-in for the GIS REST service (/iserver/services/…): SQL feature queries on the POI and category datasets,
// transfer solutions searched over the data's bus lines, walking routes and the nearest named place. Its points are
// Web-Mercator metres of GCJ-02, the frame of the app's map.
package com.belmedor.shenzhenxi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.belmedor.shenzhenxi.stubserver.BusRoutes.distance;

public class GisRoutes {
    private static final String SERVICES = "/iserver/services";
    /** one condition of an attribute filter: FIELD op value, joined by AND */
    private static final Pattern CONDITION = Pattern.compile(
            "\\s*(?:(?i:AND)\\s+)?(\\w+)\\s*((?i:like)|>=|<=|<>|=|>|<)\\s*('(?:[^']|'')*'|-?[\\d.]+)\\s*");
    /** how far a stop may be walked to (metres), how fast one walks (metres a minute) */
    private static final double REACH = 1000, WALKING = 80;
    private static final double HALF = 20037508.34;

    private final StubServer server;
    private final List<BusRoutes.Line> lines;
    private final Map<String, JsonArray> datasets = new HashMap<>();

    public GisRoutes(StubServer server) {
        this.server = server;
        lines = BusRoutes.readLines(server.data);
        datasets.put("TrafficAnalystPOI:TM440300", server.data.getAsJsonArray("pois"));
        for (Map.Entry<String, JsonElement> e : server.data.getAsJsonObject("categoryPois").entrySet()) {
            datasets.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    public void register() {
        server.route(SERVICES + "/data-TrafficAnalystPOI/rest/data/featureResults.json", this::features);
        server.route(SERVICES + "/map-China2014spr/rest/maps/China/featureResults.json", this::features);
        server.route(SERVICES + "/traffictransferanalyst-TM440300/restjsr/traffictransferanalyst/transferNetwork-TM440300"
                + "/solutions.json", this::solutions);
        server.route(SERVICES + "/transportationanalyst-TM440300/rest/networkanalyst/RoadNetwork@TM440300/path.json", r -> {
            double[][] p = points(r.get("nodes"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("distance", Math.round(walk(p[0], p[1])));
            answer.put("points", route(p[0], p[1]));
            return answer;
        });
        server.route(SERVICES + "/map-TrafficAnalystPOI/rest/maps/TrafficAnalystPOI/nearest.json", this::nearest);
    }

    /**
     * {"datasetNames":[…],"maxFeatures":n,"queryParameter":{"attributeFilter","fields","orderBy","groupBy"}} →
     * {"featureCount","totalCount","features":[{"fieldNames","fieldValues"}]}
     */
    private Object features(StubServer.Request r) {
        JsonObject query = r.json.getAsJsonObject(), parameter = query.getAsJsonObject("queryParameter");
        JsonArray rows = datasets.get(query.getAsJsonArray("datasetNames").get(0).getAsString());
        List<String[]> conditions = conditions(text(parameter, "attributeFilter"));
        if (rows == null || conditions == null) {
            return StubServer.Reply.json(400, StubServer.message(false, "dataset or attributeFilter not understood"));
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : rows) {
            if (matches(e.getAsJsonObject(), conditions)) {
                hits.add(e.getAsJsonObject());
            }
        }
        String orderBy = text(parameter, "orderBy");
        if (!orderBy.isEmpty()) {
            final String[] order = orderBy.trim().split("\\s+");
            Comparator<JsonObject> byField = (a, b) -> compare(text(a, order[0]), text(b, order[0]));
            hits.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byField.reversed() : byField);
        }
        String groupBy = text(parameter, "groupBy");
        if (!groupBy.isEmpty()) {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject hit : hits) {
                groups.putIfAbsent(text(hit, groupBy), hit);
            }
            hits = new ArrayList<>(groups.values());
        }
        List<String> fields = new ArrayList<>();
        if (parameter.has("fields")) {
            for (JsonElement f : parameter.getAsJsonArray("fields")) {
                fields.add(f.getAsString());
            }
        } else if (!hits.isEmpty()) {
            fields.addAll(hits.get(0).keySet());
        }
        int max = query.has("maxFeatures") && query.get("maxFeatures").getAsInt() > 0 ? query.get("maxFeatures").getAsInt() : 1000;
        List<Object> features = new ArrayList<>();
        for (JsonObject hit : hits.subList(0, Math.min(max, hits.size()))) {
            List<String> values = new ArrayList<>();
            for (String f : fields) {
                values.add(text(hit, f));
            }
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("fieldNames", fields);
            feature.put("fieldValues", values);
            features.add(feature);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("featureCount", features.size());
        answer.put("totalCount", hits.size());
        answer.put("features", features);
        return answer;
    }

    /**
     * Only conditions of the form FIELD op value are read, each a quoted text or a plain number,
     * joined by AND. An OR, parentheses, IN, IS NULL or any other SQL makes lookingAt fail, so the
     * whole filter gives null and features answers 400. The GIS service this imitates instead
     * takes a full SQL WHERE clause as attributeFilter.
     */
    private static List<String[]> conditions(String filter) {
        List<String[]> list = new ArrayList<>();
        Matcher m = CONDITION.matcher(filter);
        for (int at = 0; at < filter.length(); at = m.end()) {
            m.region(at, filter.length());
            if (!m.lookingAt()) {
                return filter.trim().isEmpty() ? list : null;
            }
            String value = m.group(3);
            if (value.startsWith("'")) {
                value = value.substring(1, value.length() - 1).replace("''", "'");
            }
            list.add(new String[]{m.group(1), m.group(2).toLowerCase(), value});
        }
        return list;
    }

    private static boolean matches(JsonObject row, List<String[]> conditions) {
        for (String[] c : conditions) {
            if (!row.has(c[0])) {
                return false;
            }
            String value = row.get(c[0]).getAsString();
            if (c[1].equals("like")) {
                StringBuilder regex = new StringBuilder();
                for (char ch : c[2].toCharArray()) {
                    regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
                }
                if (!Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches()) {
                    return false;
                }
                continue;
            }
            int cmp = compare(value, c[2]);
            boolean ok = c[1].equals("=") ? cmp == 0 : c[1].equals("<>") ? cmp != 0 : c[1].equals(">=") ? cmp >= 0
                    : c[1].equals("<=") ? cmp <= 0 : c[1].equals(">") ? cmp > 0 : cmp < 0;
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** numbers as numbers, other text as text */
    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /**
     * ?points=[{"x","y"},{"x","y"}]&transferTactic=LESS_TIME|LESS_TRANSFER|LESS_WALK|MIN_DISTANCE →
     * {"suggestWalking":bool,"solutions":[{"name":"1路→B796路","items":[walk or ride items in order]}]}: direct rides
     * and rides with one change at a shared station, best first, at most five.
     */
    private Object solutions(StubServer.Request r) {
        double[][] p = points(r.get("points"));
        String tactic = r.get("transferTactic", "LESS_TIME");
        Map<String, List<int[]>> best = new HashMap<>();
        Map<String, Double> costs = new HashMap<>();
        boolean suggestWalking = distance(p[0][0], p[0][1], p[1][0], p[1][1]) < 500;
        for (int a = 0; a < lines.size() * 2 && !suggestWalking; a++) {
            List<BusRoutes.Stop> stops = lines.get(a / 2).stops(a % 2);
            for (int i = 0; i < stops.size(); i++) {
                if (outOfReach(p[0], at(stops.get(i)))) {
                    continue;
                }
                for (int j = i + 1; j < stops.size(); j++) {
                    consider(best, costs, tactic, p, new int[]{a, i, j});
                    for (int b = 0; b < lines.size() * 2; b++) {
                        int k = b / 2 == a / 2 ? -1 : lines.get(b / 2).indexOf(b % 2, null, stops.get(j).id);
                        for (int l = k + 1; k >= 0 && l < lines.get(b / 2).up.size(); l++) {
                            consider(best, costs, tactic, p, new int[]{a, i, j}, new int[]{b, k, l});
                        }
                    }
                }
            }
        }
        List<String> names = new ArrayList<>(best.keySet());
        names.sort(Comparator.comparingDouble(costs::get));
        List<Object> solutions = new ArrayList<>();
        for (String name : names.subList(0, Math.min(5, names.size()))) {
            List<int[]> rides = best.get(name);
            List<Object> items = new ArrayList<>();
            double[] from = p[0];
            for (int[] ride : rides) {
                walkItem(items, from, at(stop(ride, 1)));
                items.add(rideItem(ride));
                from = at(stop(ride, 2));
            }
            walkItem(items, from, p[1]);
            Map<String, Object> solution = new LinkedHashMap<>();
            solution.put("name", name);
            solution.put("items", items);
            solutions.add(solution);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("suggestWalking", suggestWalking);
        answer.put("solutions", solutions);
        return answer;
    }

    /** keeps a plan of rides {line*2+direction, board, alight} if the end is in reach and it is the best of its name */
    private void consider(Map<String, List<int[]>> best, Map<String, Double> costs, String tactic, double[][] p, int[]... rides) {
        if (outOfReach(at(stop(rides[rides.length - 1], 2)), p[1])) {
            return;
        }
        double walked = walk(p[0], at(stop(rides[0], 1))) + walk(at(stop(rides[rides.length - 1], 2)), p[1]);
        double minutes = walked / WALKING, metres = walked;
        StringBuilder name = new StringBuilder();
        for (int[] ride : rides) {
            BusRoutes.Line line = lines.get(ride[0] / 2);
            double[] arrivals = line.arrivals(ride[0] % 2);
            minutes += arrivals[ride[2]] - arrivals[ride[1]] + line.interval / 2.0;
            metres += (arrivals[ride[2]] - arrivals[ride[1]] - (ride[2] - ride[1]) * BusRoutes.DWELL) * BusRoutes.SPEED;
            name.append(name.length() == 0 ? "" : "→").append(line.name);
        }
        double cost = tactic.equals("LESS_TRANSFER") ? rides.length * 1000 + minutes
                : tactic.equals("LESS_WALK") ? walked + minutes : tactic.equals("MIN_DISTANCE") ? metres : minutes;
        if (!costs.containsKey(name.toString()) || cost < costs.get(name.toString())) {
            costs.put(name.toString(), cost);
            best.put(name.toString(), Arrays.asList(rides));
        }
    }

    private void walkItem(List<Object> items, double[] from, double[] to) {
        if (walk(from, to) < 20) {
            return;
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("isWalking", true);
        item.put("distance", Math.round(walk(from, to)));
        item.put("points", route(from, to));
        items.add(item);
    }

    private Map<String, Object> rideItem(int[] ride) {
        BusRoutes.Line line = lines.get(ride[0] / 2);
        List<BusRoutes.Stop> stops = line.stops(ride[0] % 2);
        List<Object> points = new ArrayList<>();
        for (int i = ride[1]; i <= ride[2]; i++) {
            points.add(mercator(at(stops.get(i))));
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("isWalking", false);
        item.put("lineName", line.no);
        item.put("lineType", 0);
        item.put("isUpDown", ride[0] % 2);
        item.put("startIndex", ride[1]);
        item.put("endIndex", ride[2]);
        item.put("passStopCount", ride[2] - ride[1] + 1);
        item.put("startStopName", stops.get(ride[1]).name);
        item.put("endStopName", stops.get(ride[2]).name);
        item.put("endStation", stops.get(stops.size() - 1).name);
        item.put("points", points);
        return item;
    }

    /** ?x=&y= → {"name","address","distance"}: the POI nearest to the point, a bus stop named without its suffix */
    private Object nearest(StubServer.Request r) {
        double[] p = lonLat(Double.parseDouble(r.get("x")), Double.parseDouble(r.get("y")));
        JsonObject nearest = null;
        double min = Double.MAX_VALUE;
        for (JsonElement e : datasets.get("TrafficAnalystPOI:TM440300")) {
            JsonObject poi = e.getAsJsonObject();
            double[] q = lonLat(poi.get("SMX").getAsDouble(), poi.get("SMY").getAsDouble());
            if (distance(p[0], p[1], q[0], q[1]) < min) {
                min = distance(p[0], p[1], q[0], q[1]);
                nearest = poi;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("name", text(nearest, "NAME").replace("(公交站点)", ""));
        answer.put("address", text(nearest, "ADDRESS"));
        answer.put("distance", Math.round(min));
        return answer;
    }

    private BusRoutes.Stop stop(int[] ride, int which) {
        return lines.get(ride[0] / 2).stops(ride[0] % 2).get(ride[which]);
    }

    /** a walk along the streets: first east or west, then north or south */
    private static List<Object> route(double[] from, double[] to) {
        List<Object> points = new ArrayList<>();
        points.add(mercator(from));
        points.add(mercator(new double[]{to[0], from[1]}));
        points.add(mercator(to));
        return points;
    }

    /** farther apart than one walks to a stop */
    private static boolean outOfReach(double[] from, double[] to) {
        return distance(from[0], from[1], to[0], to[1]) > REACH;
    }

    private static double walk(double[] from, double[] to) {
        return distance(from[0], from[1], to[0], from[1]) + distance(to[0], from[1], to[0], to[1]);
    }

    private static double[] at(BusRoutes.Stop stop) {
        return new double[]{stop.glng, stop.glat};
    }

    /** [{"x","y"},…] in Mercator metres → GCJ-02 lng/lat pairs */
    private static double[][] points(String json) {
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        double[][] points = new double[array.size()][];
        for (int i = 0; i < points.length; i++) {
            JsonObject p = array.get(i).getAsJsonObject();
            points[i] = lonLat(p.get("x").getAsDouble(), p.get("y").getAsDouble());
        }
        return points;
    }

    private static double[] lonLat(double x, double y) {
        return new double[]{x / HALF * 180, Math.toDegrees(2 * Math.atan(Math.exp(y / HALF * Math.PI)) - Math.PI / 2)};
    }

    private static Map<String, Double> mercator(double[] lngLat) {
        Map<String, Double> p = new LinkedHashMap<>();
        p.put("x", lngLat[0] * HALF / 180);
        p.put("y", Math.log(Math.tan((90 + lngLat[1]) * Math.PI / 360)) / (Math.PI / 180) * HALF / 180);
        return p;
    }

    private static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
