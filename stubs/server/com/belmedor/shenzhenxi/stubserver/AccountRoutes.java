// Stand-in for the backend's account calls: SMS codes, register, login, password reset, third-party login, profile,
// the online-service token, daily visits, sign-in points, the points shop and its orders.
package com.belmedor.shenzhenxi.stubserver;

import com.belmedor.shenzhenxi.stubserver.StubServer.Reply;
import com.belmedor.shenzhenxi.stubserver.StubServer.Request;
import com.belmedor.shenzhenxi.stubserver.StubServer.Route;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.belmedor.shenzhenxi.stubserver.CommunityRoutes.BACK;
import static com.belmedor.shenzhenxi.stubserver.CommunityRoutes.MOBILE;
import static com.belmedor.shenzhenxi.stubserver.StubServer.message;
import static com.belmedor.shenzhenxi.stubserver.StubServer.result;

public class AccountRoutes {
    private static final long CODE_LIFETIME = 5 * 60 * 1000;

    private static class Account {
        String id;
        String telPhone;
        String realName;
        int sex;
        String password;
        String thirdKey;
        int points;
        int days;
        String lastSign;
    }

    private final StubServer server;
    private final JsonObject data;
    /**
     * Accounts, codes, visits and orders live only in this object's memory, so they are gone when
     * the stub server stops.
     */
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** {code, issued at} by "action:phone" */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Integer> visits = new HashMap<>();
    /** the shop's products; "show" "1" puts one on display */
    public final List<JsonObject> products = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 10001;

    public AccountRoutes(StubServer server) throws IOException {
        this.server = server;
        data = server.data;
        for (JsonElement e : data.getAsJsonArray("products")) {
            products.add(CommunityRoutes.withUrls(server, e.getAsJsonObject(), "photos"));
        }
    }

    public void register() {
        route(MOBILE + "customer/sendSms", this::sendSms);
        route(MOBILE + "customer/add", r -> {
            String phone = r.get("telPhone", "");
            if (byPhone(phone) != null) {
                return message(false, "该手机号已注册");
            }
            if (!codeMatches("register", phone, r.get("code"))) {
                return message(false, "验证码错误或已过期");
            }
            Account a = new Account();
            a.id = String.valueOf(nextId++);
            a.telPhone = phone;
            a.realName = r.get("realName", "");
            a.sex = "1".equals(r.get("sex")) ? 1 : 0;
            a.password = r.get("password", "");
            accounts.put(a.id, a);
            Map<String, Object> answer = message(true, "注册成功");
            answer.put("result", user(a));
            return answer;
        });
        route(MOBILE + "customer/login", r -> {
            Account a = byPhone(r.get("telPhone", ""));
            if (a == null) {
                return message(false, "该手机号未注册");
            }
            if (!r.get("password", "").equals(a.password)) {
                return message(false, "密码错误");
            }
            Map<String, Object> answer = message(true, "登录成功");
            answer.put("result", user(a));
            return answer;
        });
        route(MOBILE + "customer/forgetPwd", r -> {
            Account a = byPhone(r.get("telPhone", ""));
            if (a == null) {
                return message(false, "该手机号未注册");
            }
            if (!codeMatches("forgetpwd", a.telPhone, r.get("code"))) {
                return message(false, "验证码错误或已过期");
            }
            a.password = r.get("newPwd", "");
            return message(true, "密码已重置，请用新密码登录");
        });
        route(MOBILE + "customer/thirdLogin", this::thirdLogin);
        route(MOBILE + "customer/updateCustomer", r -> {
            Account a = accounts.get(r.get("customerId", ""));
            if (a == null) {
                return message(false, "用户不存在");
            }
            Account holder = byPhone(r.get("telPhone", ""));
            if (holder != null && holder != a) {
                return message(false, "该手机号已被其他账号使用");
            }
            a.realName = r.get("realName", a.realName);
            a.telPhone = r.get("telPhone", a.telPhone);
            a.sex = "1".equals(r.get("sex")) ? 1 : 0;
            Map<String, Object> answer = message(true, "修改成功");
            answer.put("result", user(a));
            return answer;
        });
        route(BACK + "online/register", r -> {
            Account a = accounts.get(r.get("customerId", ""));
            if (a == null) {
                return message(false, "请先登录");
            }
            Map<String, Object> answer = message(true, "成功");
            answer.put("token", "rong-" + a.id + "-" + Long.toHexString(random.nextLong()));
            answer.put("customerID", data.get("serviceId").getAsString());
            return answer;
        });
        route(MOBILE + "customer/firstVisits", r -> {
            int count = visits.merge(today(0) + ":" + r.get("device", ""), 1, Integer::sum);
            Map<String, Object> answer = message(true, "今日首次访问已记录");
            answer.put("visits", count);
            return answer;
        });
        route(BACK + "sign/sign", this::sign);
        route(BACK + "commodity/list", this::productList);
        route(BACK + "commodity/addOrder", this::addOrder);
        route(BACK + "commodity/getCommodityExchangeByCustomer_id", r -> {
            String customer = r.get("customer_id", "");
            if (!accounts.containsKey(customer)) {
                return message(false, "请先登录");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : orders) {
                if (order.get("customer_id").getAsString().equals(customer)) {
                    mine.add(order);
                }
            }
            Collections.reverse(mine);
            return result(mine);
        });
    }

    private Object sendSms(Request r) {
        String phone = r.get("telPhone", "");
        String action = r.get("actionName", "");
        if (!phone.matches("\\d{11}")) {
            return message(false, "请输入正确的手机号");
        }
        if ("register".equals(action) && byPhone(phone) != null) {
            return message(false, "该手机号已注册");
        }
        if ("forgetpwd".equals(action) && byPhone(phone) == null) {
            return message(false, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(action + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        Map<String, Object> answer = message(true, "验证码已发送，5分钟内有效");
        // No SMS is sent; the code reaches the app only through this field of the reply.
        answer.put("yzm", code);
        return answer;
    }

    /** whether the code is the one last sent for this action and phone and is still fresh; a matching code is used up */
    private boolean codeMatches(String action, String phone, String code) {
        String[] sent = codes.get(action + ":" + phone);
        if (sent == null || !sent[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFETIME) {
            return false;
        }
        codes.remove(action + ":" + phone);
        return true;
    }

    private Object thirdLogin(Request r) {
        String thirdId = r.get("thirdId");
        if (thirdId == null || thirdId.isEmpty()) {
            return Reply.json(400, Collections.singletonMap("message", "第三方账号信息不完整"));
        }
        String key = r.get("type", "") + ":" + thirdId;
        for (Account a : accounts.values()) {
            if (key.equals(a.thirdKey)) {
                return user(a);
            }
        }
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.telPhone = "";
        a.realName = r.get("nickName", "");
        a.sex = 1;
        a.thirdKey = key;
        accounts.put(a.id, a);
        return user(a);
    }

    private Object sign(Request r) {
        Account a = accounts.get(r.get("customerId", ""));
        if (a == null) {
            return message(false, "请先登录");
        }
        String today = today(0);
        if (!today.equals(a.lastSign) && !today(-1).equals(a.lastSign)) {
            a.days = 0;
        }
        String type = r.get("type", "");
        if ("register".equals(type)) {
            if (today.equals(a.lastSign)) {
                return signInfo(a, false, "今天已经签过到了，明天再来吧");
            }
            a.days = a.days % 7 + 1;
            int earned = score(a.days);
            a.points += earned;
            a.lastSign = today;
            return signInfo(a, true, "签到成功，获得" + earned + "积分");
        }
        if (!"query".equals(type)) {
            return message(false, "未知的操作：" + type);
        }
        return signInfo(a, true, "当前积分" + a.points);
    }

    private Map<String, Object> signInfo(Account a, boolean state, String text) {
        Map<String, Object> answer = message(state, text);
        answer.put("isRegister", today(0).equals(a.lastSign));
        answer.put("customerId", a.id);
        answer.put("points", a.points);
        answer.put("days", a.days);
        answer.put("scores", score(a.days % 7 + 1));
        return answer;
    }

    /** the points for the given day (1..7) of a run of daily sign-ins */
    private int score(int day) {
        return data.getAsJsonArray("signPoints").get(day - 1).getAsInt();
    }

    private Object productList(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products) {
            if (r.get("show") == null || r.get("show").equals(p.get("show").getAsString())) {
                list.add(p);
            }
        }
        String[] order = r.get("order", "").split(" ");
        String key = "create_time".equals(order[0]) ? "createTime" : order[0];
        if (!list.isEmpty() && list.get(0).has(key)) {
            Comparator<JsonObject> by = list.get(0).get(key).getAsJsonPrimitive().isNumber()
                    ? Comparator.comparingInt(p -> p.get(key).getAsInt())
                    : Comparator.comparing(p -> p.get(key).getAsString());
            list.sort(order.length > 1 && "desc".equals(order[1]) ? by.reversed() : by);
        }
        return list;
    }

    private Object addOrder(Request r) {
        Account a = accounts.get(r.get("customerId", ""));
        if (a == null) {
            return message(false, "请先登录");
        }
        JsonObject product = CommunityRoutes.find(products, r.get("commodityId"));
        if (product == null) {
            return message(false, "商品不存在");
        }
        int count = Integer.parseInt(r.get("orderNum", "0"));
        if (count < 1) {
            return message(false, "请选择兑换数量");
        }
        if (count > product.get("total").getAsInt()) {
            return message(false, "库存不足，仅剩" + product.get("total").getAsInt() + "件");
        }
        int cost = product.get("price").getAsInt() * count;
        if (cost > a.points) {
            return message(false, "积分不足：需要" + cost + "分，当前" + a.points + "分");
        }
        a.points -= cost;
        product.addProperty("total", product.get("total").getAsInt() - count);
        product.addProperty("soldNum", product.get("soldNum").getAsInt() + count);
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(orders.size() + 1));
        order.addProperty("customer_id", a.id);
        order.addProperty("commodity_id", product.get("id").getAsString());
        order.addProperty("commodity_name", product.get("name").getAsString());
        order.addProperty("order_num", count);
        order.addProperty("points", cost);
        order.addProperty("address", r.get("address", ""));
        order.addProperty("name", r.get("name", ""));
        order.addProperty("phone", r.get("phone", ""));
        order.addProperty("statusStr", "待发货");
        order.addProperty("photos", product.get("photos").getAsString());
        order.addProperty("create_time", CommunityRoutes.now());
        orders.add(order);
        return message(true, "兑换成功，扣除" + cost + "积分，剩余" + a.points + "积分");
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(a.telPhone)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> user(Account a) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", a.id);
        user.put("telPhone", a.telPhone);
        user.put("realName", a.realName);
        user.put("sex", a.sex);
        return user;
    }

    /** the date in Shenzhen, days from today */
    private static String today(int days) {
        return CommunityRoutes.format("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private void route(String path, Route route) {
        server.route(path, r -> {
            synchronized (this) {
                return route.handle(r);
            }
        });
    }
}
