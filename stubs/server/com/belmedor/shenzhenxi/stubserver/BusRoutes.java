// Stand-in for the backend's line, station, traffic-hub and collection interfaces (/wifimobileswx-mobile/lineStation,
// /traffic, /collectioncircuit): answers from the "lines" and "hubs" of data.json, runs the buses by the clock and keeps
// search logs and collections in memory.
package com.belmedor.shenzhenxi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusRoutes {
    /** the buses run on Shenzhen time; a test may set another clock */
    public static Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));
    /** metres a bus drives a minute, and minutes it stands at each station */
    static final double SPEED = 330, DWELL = 0.5;

    /** a station; lng/lat WGS-84 as the backend keeps them, glng/glat GCJ-02 as the app's map and position are */
    static class Stop {
        final String id, name;
        final double lng, lat, glng, glat;

        Stop(JsonArray a) {
            id = a.get(0).getAsString();
            name = a.get(1).getAsString();
            lng = a.get(2).getAsDouble();
            lat = a.get(3).getAsDouble();
            double[] g = gcj(lng, lat);
            glng = g[0];
            glat = g[1];
        }
    }

    static class Line {
        final int index, interval;
        final String no, name, fila, first, last;
        final double length;
        final List<Stop> up = new ArrayList<>(), down = new ArrayList<>();

        Line(int index, JsonObject o) {
            this.index = index;
            no = o.get("line_no").getAsString();
            name = o.get("line_name").getAsString();
            fila = o.get("fila_no").getAsString();
            first = o.get("first_bus_time").getAsString();
            last = o.get("last_bus_time").getAsString();
            interval = o.get("interval").getAsInt();
            length = o.get("lineLength").getAsDouble();
            for (JsonElement s : o.getAsJsonArray("stations")) {
                up.add(new Stop(s.getAsJsonArray()));
            }
            down.addAll(up);
            Collections.reverse(down);
        }

        /** direction 0 runs the stations as listed, 1 back */
        List<Stop> stops(int dir) {
            return dir == 0 ? up : down;
        }

        /** minutes from leaving the first station to arriving at each station */
        double[] arrivals(int dir) {
            List<Stop> s = stops(dir);
            double[] a = new double[s.size()];
            for (int i = 1; i < a.length; i++) {
                a[i] = a[i - 1] + DWELL + distance(s.get(i - 1).lng, s.get(i - 1).lat, s.get(i).lng, s.get(i).lat) / SPEED;
            }
            return a;
        }

        int indexOf(int dir, String stationName, String stationId) {
            List<Stop> s = stops(dir);
            for (int i = 0; i < s.size(); i++) {
                if (s.get(i).name.equals(stationName) || s.get(i).id.equals(stationId)) {
                    return i;
                }
            }
            return -1;
        }

        /** the station of a direction nearest to a GCJ-02 point */
        int nearest(int dir, double lng, double lat) {
            List<Stop> s = stops(dir);
            int best = 0;
            for (int i = 1; i < s.size(); i++) {
                if (distance(lng, lat, s.get(i).glng, s.get(i).glat) < distance(lng, lat, s.get(best).glng, s.get(best).glat)) {
                    best = i;
                }
            }
            return best;
        }
    }

    /** a bus on the road: the k-th departure of the day of one line direction */
    static class Bus {
        int no, label;
        boolean onStation;
        double elapsed, lng, lat;
        double[] arrivals;
    }

    private final StubServer server;
    final List<Line> lines;
    /** what users sent and collected, kept for the run */
    final List<Map<String, String>> searchLog = new ArrayList<>();
    final List<Map<String, Object>> collections = new ArrayList<>();
    private int lastId;

    public BusRoutes(StubServer server) {
        this.server = server;
        lines = readLines(server.data);
    }

    static List<Line> readLines(JsonObject data) {
        List<Line> list = new ArrayList<>();
        for (JsonElement o : data.getAsJsonArray("lines")) {
            list.add(new Line(list.size(), o.getAsJsonObject()));
        }
        return list;
    }

    public void register() {
        String ls = "/wifimobileswx-mobile/lineStation/", cc = "/wifimobileswx-mobile/collectioncircuit/";
        server.route(ls + "getAllLines", r -> {
            List<Object> list = new ArrayList<>();
            for (Line line : lines) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("line_no", line.no);
                m.put("line_name", line.name);
                m.put("fila_no", line.fila);
                m.put("lineLength", line.length);
                list.add(m);
            }
            return StubServer.result(list);
        });
        server.route(ls + "insertSearchLog", r -> {
            Map<String, String> log = new LinkedHashMap<>();
            log.put("stationId", r.get("stationId"));
            log.put("stationName", r.get("stationName"));
            log.put("source", r.get("source"));
            log.put("time", LocalDateTime.now(clock).toString());
            synchronized (searchLog) {
                searchLog.add(log);
            }
            return StubServer.message(true, "成功");
        });
        server.route(ls + "getSingleLineDetails", this::lineDetails);
        server.route(ls + "getBusPosition", this::busPosition);
        server.route(ls + "queryBusRunMsg", r -> {
            Bus bus = busByNo(Integer.parseInt(r.get("bus_no", "0")));
            return StubServer.result(bus == null ? "" : runMsg(bus));
        });
        server.route(ls + "getStationPassLines", r -> {
            List<Object> list = new ArrayList<>();
            for (Line line : lines) {
                int i = line.indexOf(0, r.get("station_name", ""), r.get("station_id", ""));
                if (i >= 0) {
                    list.add(nearLine(line, 0, i, true));
                }
            }
            return StubServer.result(list);
        });
        server.route(ls + "getNearStations", this::nearStations);
        server.route(ls + "getNearLines", r -> {
            final double lng = num(r, "lng"), lat = num(r, "lat"), within = Double.parseDouble(r.get("distance", "800"));
            List<int[]> near = new ArrayList<>();
            for (Line line : lines) {
                for (int dir = 0; dir < 2; dir++) {
                    Stop s = line.stops(dir).get(line.nearest(dir, lng, lat));
                    if (distance(lng, lat, s.glng, s.glat) <= within) {
                        near.add(new int[]{line.index, dir, line.nearest(dir, lng, lat)});
                    }
                }
            }
            near.sort(Comparator.comparingDouble(n -> {
                Stop s = lines.get(n[0]).stops(n[1]).get(n[2]);
                return distance(lng, lat, s.glng, s.glat);
            }));
            List<Object> list = new ArrayList<>();
            for (int[] n : near) {
                list.add(nearLine(lines.get(n[0]), n[1], n[2], true));
            }
            return StubServer.result(list);
        });
        server.route(ls + "getHisSearchLines", r -> {
            List<Object> list = new ArrayList<>();
            for (String no : r.get("lines", "").split(",")) {
                Line line = line(no.trim());
                if (line != null) {
                    list.add(nearLine(line, 0, line.nearest(0, num(r, "lng"), num(r, "lat")), true));
                }
            }
            return StubServer.result(list);
        });
        server.route("/wifimobileswx-mobile/traffic/listNearTrafficHub", this::trafficHubs);
        server.route(cc + "selectcollection", this::isCollected);
        server.route(cc + "addcollectioncircuit", this::addCollection);
        server.route(cc + "updetecollectioncircuit", this::changeCollection);
        server.route(cc + "selectcollectioncircuit", this::listCollections);
    }

    private Object lineDetails(StubServer.Request r) {
        Line line = line(r.get("line_no"));
        if (line == null) {
            return StubServer.message(false, "没有找到该线路");
        }
        int dir = "1".equals(r.get("is_up_down")) ? 1 : 0;
        List<Stop> stops = line.stops(dir);
        Map<String, Object> describe = lineInfo(line, dir);
        describe.put("first_bus_time", line.first);
        describe.put("last_bus_time", line.last);
        describe.put("station_first", stops.get(0).name);
        describe.put("station_last", stops.get(stops.size() - 1).name);
        List<Object> stations = new ArrayList<>(), points = new ArrayList<>();
        for (int i = 0; i < stops.size(); i++) {
            Map<String, Object> station = station(line, dir, i);
            station.put("passLines", passLines(stops.get(i), dir));
            stations.add(station);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("point_lng", stops.get(i).lng);
            point.put("point_lat", stops.get(i).lat);
            points.add(point);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("describe", describe);
        result.put("away", null);
        result.put("stations", stations);
        result.put("points", points);
        return StubServer.result(result);
    }

    private Object busPosition(StubServer.Request r) {
        Line line = line(r.get("line_no"));
        if (line == null) {
            return StubServer.message(false, "没有找到该线路");
        }
        int dir = "1".equals(r.get("is_up_down")) ? 1 : 0;
        LocalTime now = LocalTime.now(clock);
        boolean rush = now.getHour() == 7 || now.getHour() == 8 || now.getHour() == 17 || now.getHour() == 18;
        List<Object> buses = new ArrayList<>(), road = new ArrayList<>();
        for (Bus bus : buses(line, dir)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("labelNo", bus.label);
            m.put("busNo", bus.no);
            m.put("onStation", bus.onStation ? 1 : 0);
            m.put("away", 0);
            m.put("lat", bus.lat);
            m.put("lng", bus.lng);
            // seats left on a scale to 9: few in the rush hours
            m.put("fullRate", (rush ? 1 : 5) + (bus.no + bus.label) % 4);
            m.put("siteTime", LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            m.put("isInstallPass", bus.no % 5 == 4 ? "0" : "1");
            buses.add(m);
        }
        // the road after each station: in the rush hours jams move along the line every quarter of an hour
        int slot = now.toSecondOfDay() / 900;
        for (int i = 0; i < line.up.size(); i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("label_no", i);
            m.put("speed", rush ? 1 + (i + slot) % 3 : (i + slot) % 6 == 0 ? 2 : 3);
            road.add(m);
        }
        int first = minutes(line.first), last = minutes(line.last);
        int next = first + Math.max(0, (int) Math.ceil((minuteOfDay() - first) / line.interval)) * line.interval;
        if (next > last) {
            next = first;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bus", buses);
        result.put("road", road);
        result.put("nextTime", String.format("%02d:%02d", next / 60, next % 60));
        return StubServer.result(result);
    }

    private Object nearStations(StubServer.Request r) {
        final double lng = num(r, "lng"), lat = num(r, "lat"), within = Double.parseDouble(r.get("distance", "800"));
        Map<String, Stop> near = new LinkedHashMap<>();
        for (Line line : lines) {
            for (Stop s : line.up) {
                if (distance(lng, lat, s.glng, s.glat) <= within) {
                    near.put(s.id, s);
                }
            }
        }
        List<Stop> sorted = new ArrayList<>(near.values());
        sorted.sort(Comparator.comparingDouble(s -> distance(lng, lat, s.glng, s.glat)));
        List<Object> list = new ArrayList<>();
        for (Stop s : sorted) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("station_id", s.id);
            m.put("station_name", s.name);
            m.put("lng", s.lng);
            m.put("lat", s.lat);
            m.put("passLines", passLines(s, 0));
            list.add(m);
        }
        return StubServer.result(list);
    }

    /** a top-level array of the hubs within len metres; their points are GCJ-02, as the app puts them on the map */
    private Object trafficHubs(StubServer.Request r) {
        double lng = num(r, "lng"), lat = num(r, "lat"), within = Double.parseDouble(r.get("len", "800"));
        List<Object> list = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("hubs")) {
            JsonObject hub = e.getAsJsonObject();
            double[] g = gcj(hub.get("lng").getAsDouble(), hub.get("lat").getAsDouble());
            if (distance(lng, lat, g[0], g[1]) > within) {
                continue;
            }
            List<String> names = new ArrayList<>();
            for (Line line : lines) {
                for (Stop s : line.up) {
                    if (distance(g[0], g[1], s.glng, s.glat) < 500) {
                        names.add(line.name);
                        break;
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("station", hub.get("name").getAsString());
            m.put("lat", g[1]);
            m.put("lng", g[0]);
            m.put("lineList", names);
            list.add(m);
        }
        return list;
    }

    private synchronized Object isCollected(StubServer.Request r) {
        Map<String, Object> found = findCollection(r.get("uniqueIdentification"), r.get("uids"), r.get("isUpDown"),
                r.get("currentStation"));
        return found == null ? StubServer.message(false, "未收藏") : StubServer.result(found);
    }

    private synchronized Object addCollection(StubServer.Request r) {
        Map<String, Object> c = findCollection(r.get("uniqueIdentification"), r.get("uids"), r.get("isUpDown"),
                r.get("currentStation"));
        if (c == null) {
            Line line = line(r.get("uids"));
            c = new LinkedHashMap<>();
            c.put("id", String.valueOf(++lastId));
            c.put("currentStation", r.get("currentStation"));
            c.put("isUpDown", Integer.parseInt(r.get("isUpDown", "0")));
            c.put("uniqueIdentification", r.get("uniqueIdentification"));
            c.put("typeCircuit", "1");
            c.put("uids", r.get("uids"));
            c.put("currentNumber", Integer.parseInt(r.get("currentNumber", "1")));
            c.put("lineName", line == null ? r.get("uids") : line.name);
            c.put("boundFor", r.get("boundFor"));
            collections.add(c);
        }
        c.put("collectionPurposes", Integer.parseInt(r.get("collectionPurposes", "1")));
        Map<String, Object> answer = StubServer.result(c);
        answer.put("message", "收藏成功");
        return answer;
    }

    /** purposes 1-3 move the collection to that purpose, 4 cancels it */
    private synchronized Object changeCollection(StubServer.Request r) {
        for (Iterator<Map<String, Object>> it = collections.iterator(); it.hasNext(); ) {
            Map<String, Object> c = it.next();
            if (c.get("id").equals(r.get("id"))) {
                int purpose = Integer.parseInt(r.get("collectionPurposes", "4"));
                if (purpose == 4) {
                    it.remove();
                    return StubServer.message(true, "已取消收藏");
                }
                c.put("collectionPurposes", purpose);
                return StubServer.message(true, "修改成功");
            }
        }
        return StubServer.message(false, "没有该收藏");
    }

    private synchronized Object listCollections(StubServer.Request r) {
        String purpose = r.get("collectionPurposes", "");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : collections) {
            if (c.get("uniqueIdentification").equals(r.get("uniqueIdentification"))
                    && (purpose.isEmpty() || purpose.equals(String.valueOf(c.get("collectionPurposes"))))) {
                Map<String, Object> m = new LinkedHashMap<>();
                Line line = line((String) c.get("uids"));
                Bus bus = line == null ? null : approaching(line, (Integer) c.get("isUpDown"), (Integer) c.get("currentNumber"));
                m.put("is_station", bus == null ? "" : String.valueOf(bus.label));
                m.put("TimeList", bus == null ? "" : runMsg(bus));
                m.put("data", c);
                list.add(m);
            }
        }
        return StubServer.result(list);
    }

    private Map<String, Object> findCollection(String device, String lineNo, String dir, String station) {
        for (Map<String, Object> c : collections) {
            if (c.get("uniqueIdentification").equals(device) && c.get("uids").equals(lineNo)
                    && String.valueOf(c.get("isUpDown")).equals(dir) && c.get("currentStation").equals(station)) {
                return c;
            }
        }
        return null;
    }

    Line line(String no) {
        for (Line line : lines) {
            if (line.no.equals(no)) {
                return line;
            }
        }
        return null;
    }

    private static Map<String, Object> lineInfo(Line line, int dir) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("line_no", line.no);
        m.put("line_name", line.name);
        m.put("fila_no", line.fila);
        m.put("is_up_down", dir);
        return m;
    }

    private static Map<String, Object> station(Line line, int dir, int i) {
        Stop s = line.stops(dir).get(i);
        Map<String, Object> m = lineInfo(line, dir);
        m.put("label_no", i + 1);
        m.put("station_id", s.id);
        m.put("station_name", s.name);
        m.put("lng", s.lng);
        m.put("lat", s.lat);
        return m;
    }

    /** a line direction at its station i, with the minutes of the bus at it or nearest coming to it */
    private Map<String, Object> nearLine(Line line, int dir, int i, boolean withStations) {
        Map<String, Object> m = lineInfo(line, dir);
        if (withStations) {
            m.put("start_station", station(line, dir, 0));
            m.put("end_station", station(line, dir, line.up.size() - 1));
            m.put("near_station", station(line, dir, i));
        }
        Bus bus = approaching(line, dir, i + 1);
        m.put("timeList", bus == null ? "" : runMsg(bus));
        m.put("isStation", bus == null ? "" : String.valueOf(bus.label));
        m.put("currentNumber", i + 1);
        return m;
    }

    /** the lines through a station, in one direction (every line serves its stations both ways) */
    private List<Object> passLines(Stop stop, int dir) {
        List<Object> list = new ArrayList<>();
        for (Line line : lines) {
            int i = line.indexOf(dir, null, stop.id);
            if (i >= 0) {
                list.add(nearLine(line, dir, i, false));
            }
        }
        return list;
    }

    List<Bus> buses(Line line, int dir) {
        List<Bus> list = new ArrayList<>();
        for (int k = 0; minutes(line.first) + k * line.interval <= minutes(line.last); k++) {
            Bus bus = bus(line, dir, k);
            if (bus != null) {
                list.add(bus);
            }
        }
        return list;
    }

    /** the bus standing at the station of a label, else the nearest before it, or null */
    private Bus approaching(Line line, int dir, int label) {
        Bus nearest = null;
        for (Bus bus : buses(line, dir)) {
            if ((bus.label < label || bus.label == label && bus.onStation) && (nearest == null || bus.elapsed > nearest.elapsed)) {
                nearest = bus;
            }
        }
        return nearest;
    }

    /** bus numbers are (line index + 1) * 10000 + direction * 1000 + departure of the day */
    private Bus busByNo(int no) {
        int index = no / 10000 - 1;
        return index < 0 || index >= lines.size() ? null : bus(lines.get(index), no / 1000 % 10, no % 1000);
    }

    /** where the k-th departure of a line direction is now, or null when it is not on the road */
    private static Bus bus(Line line, int dir, int k) {
        double[] arrivals = line.arrivals(dir);
        double t = minuteOfDay() - minutes(line.first) - k * line.interval;
        if (t < 0 || t >= arrivals[arrivals.length - 1] || minutes(line.first) + k * line.interval > minutes(line.last)) {
            return null;
        }
        int i = 0;
        while (arrivals[i + 1] <= t) {
            i++;
        }
        Stop a = line.stops(dir).get(i), b = line.stops(dir).get(i + 1);
        double f = Math.max(0, (t - arrivals[i] - DWELL) / (arrivals[i + 1] - arrivals[i] - DWELL));
        Bus bus = new Bus();
        bus.no = (line.index + 1) * 10000 + dir * 1000 + k;
        bus.label = i + 1;
        bus.onStation = t < arrivals[i] + DWELL;
        bus.elapsed = t;
        bus.arrivals = arrivals;
        bus.lng = a.lng + (b.lng - a.lng) * f;
        bus.lat = a.lat + (b.lat - a.lat) * f;
        return bus;
    }

    /** "label,minutes;…" for each station still ahead of the bus, up to the terminal */
    private static String runMsg(Bus bus) {
        StringBuilder text = new StringBuilder();
        for (int i = bus.label; i < bus.arrivals.length; i++) {
            text.append(text.length() == 0 ? "" : ";").append(i + 1).append(',')
                    .append(Math.max(1, (int) Math.ceil(bus.arrivals[i] - bus.elapsed)));
        }
        return text.toString();
    }

    private static double minuteOfDay() {
        return LocalTime.now(clock).toSecondOfDay() / 60.0;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private static double num(StubServer.Request r, String name) {
        return Double.parseDouble(r.get(name));
    }

    /** metres between two points on the sphere */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(h));
    }

    /** WGS-84 to GCJ-02, the offset formula of the Chinese map datum */
    static double[] gcj(double lng, double lat) {
        double a = 6378245.0, ee = 0.00669342162296594323, x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI, magic = 1 - ee * Math.pow(Math.sin(radLat), 2), sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0 / (a * (1 - ee) / (magic * sqrtMagic) * Math.PI);
        dLng = dLng * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lng + dLng, lat + dLat};
    }
}
