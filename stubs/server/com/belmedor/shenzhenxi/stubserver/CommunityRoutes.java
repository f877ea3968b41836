// Stand-in for the backend's community calls: notices, ads, version update, lost and found, feedback with photo
// uploads, messages, charter travel requests with likes, transfer statistics and bus activities.
package com.belmedor.shenzhenxi.stubserver;

import com.belmedor.shenzhenxi.stubserver.StubServer.Reply;
import com.belmedor.shenzhenxi.stubserver.StubServer.Request;
import com.belmedor.shenzhenxi.stubserver.StubServer.Route;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.belmedor.shenzhenxi.stubserver.StubServer.message;
import static com.belmedor.shenzhenxi.stubserver.StubServer.result;

public class CommunityRoutes {
    static final String BACK = "/wifimobileswx-backstage/interface/";
    static final String MOBILE = "/wifimobileswx-mobile/";

    private final StubServer server;
    private final JsonObject data;
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> ads = new ArrayList<>();
    private final List<JsonObject> activities = new ArrayList<>();
    private final List<JsonObject> lostItems = new ArrayList<>();
    /** photo URLs by upload nonce */
    private final Map<String, List<String>> uploads = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    /** feedback of both forms (feedbacks and suggestion/add), as stored */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** charter travel requests, as stored */
    public final List<JsonObject> travels = new ArrayList<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, Set<String>> actors = new HashMap<>();
    private final Map<String, Integer> transferSearches = new LinkedHashMap<>();
    private int nextId = 1;
    /** the largest upload request taken, in bytes */
    static final int MAX_UPLOAD = 2 * 1024 * 1024;

    public CommunityRoutes(StubServer server) throws IOException {
        this.server = server;
        data = server.data;
        for (JsonElement e : data.getAsJsonArray("notices")) {
            notices.add(withUrls(server, e.getAsJsonObject(), "photos"));
        }
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = withUrls(server, e.getAsJsonObject(), "path");
            ad.addProperty("url", server.baseUrl() + "/ad/" + ad.get("id").getAsString());
            ads.add(ad);
        }
        for (JsonElement e : data.getAsJsonArray("activities")) {
            activities.add(withUrls(server, e.getAsJsonObject(), "path"));
        }
        for (JsonElement e : data.getAsJsonArray("lostItems")) {
            lostItems.add(withUrls(server, e.getAsJsonObject(), "photos"));
        }
    }

    public void register() {
        route(BACK + "notice/listPage", r -> page(filter(notices, "status", r.get("status")), r));
        route(BACK + "advertisement/page", r -> ads);
        for (JsonObject ad : ads) {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + ad.get("name").getAsString() + "</title></head><body><h1>"
                    + ad.get("name").getAsString() + "</h1><p>" + ad.get("text").getAsString() + "</p></body></html>";
            server.route("/ad/" + ad.get("id").getAsString(),
                    r -> new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8)));
        }
        registerUpdate();
        route(BACK + "lostType/page", r -> data.get("lostTypes"));
        route(BACK + "lostType/line", r -> {
            Set<String> lines = new LinkedHashSet<>();
            for (JsonObject item : lostItems) {
                if (!item.get("line").getAsString().isEmpty()) {
                    lines.add(item.get("line").getAsString());
                }
            }
            return lines;
        });
        route(BACK + "lost/lostPage", r -> {
            List<JsonObject> found = filter(filter(filter(lostItems, "eitherOr", r.get("eitherOr")), "type", r.get("type")),
                    "line", r.get("line"));
            return page(newestFirst(found, "createTime"), r);
        });
        route(BACK + "lost/registerLost", r -> {
            JsonObject item = record(r, "customerId", "feature", "type", "lineNo", "line", "timeQuantum", "name", "phone");
            item.addProperty("eitherOr", "招领");
            item.addProperty("photos", photos(r.get("nonce")));
            lostItems.add(item);
            return message(true, "登记成功，编号" + item.get("id").getAsString());
        });
        // a backend with no options configured answers with an empty body
        route(MOBILE + "feedbacks/options", r -> data.has("feedbackOptions") ? data.get("feedbackOptions")
                : new Reply(200, "application/json;charset=UTF-8", new byte[0]));
        route(MOBILE + "feedbacks", this::feedback);
        route(BACK + "common/uploadSingle", this::upload);
        route(BACK + "common/upload", this::upload);
        route(BACK + "suggestion/add", r -> {
            JsonObject item = record(r, "customerId", "name", "phone", "lineNo", "line", "replayType", "timeQuantum", "source",
                    "message");
            item.addProperty("photos", photos(r.get("nonce")));
            feedbacks.add(item);
            reply(item, "意见反馈", "您的意见已收到（" + item.get("replayType").getAsString() + "），感谢您对公交服务的关注。");
            return message(true, "提交成功");
        });
        route(MOBILE + "customer/messagePage", r -> {
            String customer = r.get("customerId", "");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : messages) {
                if (m.get("customerId").getAsString().equals(customer)) {
                    mine.add(m);
                }
            }
            return page(newestFirst(mine, "replayTime"), r);
        });
        route(MOBILE + "customer/deleteMessage", r -> messages.remove(find(messages, r.get("id")))
                ? message(true, "删除成功") : message(false, "消息不存在"));
        registerTravel();
        route(BACK + "activity/listPage", r -> page(filter(activities, "status", r.get("status")), r));
        route(BACK + "activity/addActor", r -> {
            JsonObject activity = find(activities, r.get("id"));
            if (activity == null) {
                return message(false, "活动不存在");
            }
            Set<String> joined = actors.computeIfAbsent(activity.get("id").getAsString(), k -> new HashSet<>());
            String who = r.get("customerId", r.get("phone", ""));
            if (!joined.add(who)) {
                return message(false, "您已报名该活动");
            }
            return message(true, "报名成功，" + activity.get("title").getAsString() + "已报名" + joined.size() + "人");
        });
    }

    private void registerUpdate() {
        JsonObject update = data.getAsJsonObject("update");
        String version = update.get("version").getAsString();
        String apk = "/files/shenzhenxi-" + version + ".apk";
        route(BACK + "version/update", r -> {
            JsonObject info = update.deepCopy();
            info.addProperty("path", server.baseUrl() + apk);
            return result(info);
        });
        server.route(apk, r -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The archive holds only a manifest and a text asset, with no AndroidManifest.xml, no
            // compiled code and no signature, so in this stub the update file cannot be installed
            // by Android's package installer, unlike a real APK, which must be signed and carry an
            // AndroidManifest.xml.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("assets/update.txt"));
                zip.write((version + "\n" + update.get("message").getAsString()).getBytes(StandardCharsets.UTF_8));
            }
            return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
        });
    }

    private void registerTravel() {
        route(BACK + "travel/add", r -> {
            String customer = r.get("customerId");
            if (customer == null) {
                return message(false, "请先登录");
            }
            for (JsonObject t : travels) {
                if (t.get("customerId").getAsString().equals(customer) && !ended(t.get("endTime").getAsString())) {
                    Map<String, Object> answer = message(false, "您已有进行中的包车申请（" + t.get("origin").getAsString() + "→"
                            + t.get("destination").getAsString() + "，返回时间" + t.get("endTime").getAsString() + "），请结束后再申请");
                    answer.put("exists", true);
                    return answer;
                }
            }
            travels.add(record(r, "customerId", "origin", "destination", "startTime", "endTime", "num", "name", "phone", "remark",
                    "travelDate"));
            Map<String, Object> answer = message(true, "包车申请已提交");
            answer.put("exists", false);
            return answer;
        });
        route(BACK + "travel/listTravelPage", r -> {
            String customer = r.get("customerId", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : newestFirst(travels, "createTime")) {
                JsonObject row = t.deepCopy();
                Set<String> likes = praises.getOrDefault(t.get("id").getAsString(), Collections.<String>emptySet());
                row.addProperty("praiseCount", likes.size());
                row.addProperty("praiseState", likes.contains(customer) ? "1" : "0");
                list.add(row);
            }
            return page(list, r);
        });
        route(BACK + "travel/praise", r -> praise(r, true));
        route(BACK + "travel/cancelPraise", r -> praise(r, false));
        route(BACK + "travel/change", r -> {
            String key = r.get("startStaName", "") + "→" + r.get("endStaName", "");
            int count = transferSearches.merge(key, 1, Integer::sum);
            Map<String, Object> answer = message(true, "已记录");
            answer.put("count", count);
            return answer;
        });
    }

    private Object praise(Request r, boolean on) {
        JsonObject travel = find(travels, r.get("travelId"));
        String customer = r.get("customerId");
        if (travel == null || customer == null) {
            return message(false, travel == null ? "包车信息不存在" : "请先登录");
        }
        Set<String> likes = praises.computeIfAbsent(travel.get("id").getAsString(), k -> new HashSet<>());
        if (on ? !likes.add(customer) : !likes.remove(customer)) {
            return message(false, on ? "您已经赞过了" : "您还没有点赞");
        }
        return message(true, (on ? "点赞成功，共" : "已取消点赞，共") + likes.size() + "个赞");
    }

    private Object feedback(Request r) {
        JsonObject item = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject().deepCopy() : new JsonObject();
        item.addProperty("id", String.valueOf(nextId++));
        item.addProperty("photos", photos(r.get("nonce")));
        item.addProperty("createTime", now());
        feedbacks.add(item);
        String category = "反馈";
        for (JsonElement option : data.getAsJsonObject("feedbackOptions").getAsJsonArray("categories")) {
            if (option.getAsJsonObject().get("SUBCLASS").getAsString().equals(r.get("categories", ""))) {
                category = option.getAsJsonObject().get("SUBCLASS_NAM").getAsString();
            }
        }
        reply(item, category + "：" + r.get("title", ""), "您的" + category + "（编号" + item.get("id").getAsString()
                + "）已收到，我们会尽快处理。");
        return item;
    }

    /** the reply message that a customer's feedback gets */
    private void reply(JsonObject feedback, String type, String text) {
        if (!feedback.has("customerId")) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId++));
        m.addProperty("customerId", feedback.get("customerId").getAsString());
        m.addProperty("type", type);
        m.addProperty("replay", text);
        m.addProperty("replayTime", now());
        m.addProperty("photos", feedback.get("photos").getAsString());
        messages.add(m);
    }

    private Object upload(Request r) {
        if (r.body.length > MAX_UPLOAD) {
            return new Reply(413, "text/plain", new byte[0]); // refused with no body, as the upload limit of a front server is
        }
        Map<String, String> names = new HashMap<>();
        Map<String, byte[]> parts = multipart(r, names);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) {
            return message(false, "没有收到图片");
        }
        String nonce = parts.containsKey("nonce") && parts.get("nonce").length > 0
                ? new String(parts.get("nonce"), StandardCharsets.UTF_8) : "n" + System.nanoTime();
        String name = names.getOrDefault("file", "photo.jpg").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/upload/" + (nextId++) + "-" + name;
        String type = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        server.route(path, q -> new Reply(200, type, file));
        uploads.computeIfAbsent(nonce, k -> new ArrayList<>()).add(server.baseUrl() + path);
        Map<String, Object> answer = message(true, "上传成功");
        answer.put("nonce", nonce);
        answer.put("path", server.baseUrl() + path);
        return answer;
    }

    private String photos(String nonce) {
        return nonce == null || !uploads.containsKey(nonce) ? "" : String.join(",", uploads.get(nonce));
    }

    /** a new record of the named request fields, with an id and createTime */
    private JsonObject record(Request r, String... fields) {
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(nextId++));
        for (String field : fields) {
            item.addProperty(field, r.get(field, ""));
        }
        item.addProperty("createTime", now());
        return item;
    }

    private void route(String path, Route route) {
        server.route(path, r -> {
            synchronized (this) {
                return route.handle(r);
            }
        });
    }

    /** a copy of the item whose image names under key become absolute URLs of images this server serves */
    static JsonObject withUrls(StubServer server, JsonObject item, String key) {
        JsonObject copy = item.deepCopy();
        List<String> urls = new ArrayList<>();
        JsonElement names = item.get(key);
        for (JsonElement name : names.isJsonArray() ? names.getAsJsonArray() : single(names)) {
            String path = "/files/" + name.getAsString();
            // In this stub every name, whatever its extension, is answered with a generated
            // gradient PNG sent as image/png rather than a stored picture, so a client gets
            // placeholder images in place of the real ones.
            server.route(path, r -> new Reply(200, "image/png", png(name.getAsString())));
            urls.add(server.baseUrl() + path);
        }
        copy.addProperty(key, String.join(",", urls));
        return copy;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** a 240×120 PNG, a gradient in a colour taken from the name */
    static byte[] png(String name) throws IOException {
        int width = 240;
        int height = 120;
        int hash = name.hashCode();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflate.write(0);
                for (int x = 0; x < width; x++) {
                    int shade = (x + y) * 80 / (width + height);
                    deflate.write(60 + (hash & 0x7f) + shade);
                    deflate.write(60 + (hash >> 8 & 0x7f) + shade);
                    deflate.write(60 + (hash >> 16 & 0x7f) + shade);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream png = new DataOutputStream(out);
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }

    /** the parts of a multipart/form-data body by name; file names go into fileNames */
    static Map<String, byte[]> multipart(Request r, Map<String, String> fileNames) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (!boundary.find()) {
            return parts;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (file.find()) {
                fileNames.put(name.group(1), file.group(1));
            }
            String value = part.substring(split + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** one page of items: {"pageNum", "pages" (at least 1), "list"} from the request's number and pageSize */
    static Map<String, Object> page(List<?> items, Request r) {
        int size = Math.max(1, Integer.parseInt(r.get("pageSize", "20")));
        int pages = Math.max(1, (items.size() + size - 1) / size);
        int number = Math.min(pages, Math.max(1, Integer.parseInt(r.get("number", "1"))));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("pageNum", number);
        map.put("pages", pages);
        map.put("total", items.size());
        map.put("list", items.subList(Math.min(items.size(), (number - 1) * size), Math.min(items.size(), number * size)));
        return map;
    }

    /** the items whose key equals value; all of them when value is empty */
    private static List<JsonObject> filter(List<JsonObject> items, String key, String value) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject item : items) {
            if (value == null || value.isEmpty() || item.has(key) && item.get(key).getAsString().equals(value)) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** by time, newest first; of equal times the one added last first */
    private static List<JsonObject> newestFirst(List<JsonObject> items, String timeKey) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> b.get(timeKey).getAsString().compareTo(a.get(timeKey).getAsString()));
        return sorted;
    }

    static JsonObject find(List<JsonObject> items, String id) {
        for (JsonObject item : items) {
            if (item.get("id").getAsString().equals(id)) {
                return item;
            }
        }
        return null;
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format;
    }

    static String now() {
        return format("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** whether a "yyyy-MM-dd HH:mm" time has passed; an unreadable time counts as not passed */
    private static boolean ended(String time) {
        try {
            return format("yyyy-MM-dd HH:mm").parse(time).getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }
}
