// Stand-in for the app's own backend server (AppReq/AppReqInt.java), which can't be had here: the
// actions behind "?act_data=NAME" and the per-device state they read and change (credits, user code,
// membership, orders, campaigns, banner clicks, feedback, purchases), all kept in memory. The
// configuration comes from /backend/config.json on the class path.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Actions {

    private static final byte[] BILLING_KEY = "play-billing-stand-in".getBytes(StandardCharsets.UTF_8);
    private static final Set<String> NAMES = new HashSet<>(Arrays.asList("dvcDataGet", "svClkBnr",
            "newUserCampaign", "addPremiumCampaign", "srvcListGet", "getOrderList", "sbmtFdbk", "svPrchUser",
            "restoreSub", "astUserInfo", "getCampAct", "skipCampGet", "addCampAct", "getAIResponse"));
    private static final Set<String> IMAGE_TOOLS = new HashSet<>(Arrays.asList("bg_remove", "bg_replace", "reimagine", "text_remove"));

    static final class Device {
        final String id, uId;
        final long registered;
        int lCons, fCons, isPrem;
        long memExp;
        JSONObject subscription;
        final JSONObject info = new JSONObject();
        final List<Order> orders = new ArrayList<>();
        final Set<String> campIssued = new HashSet<>(), campDone = new HashSet<>(), campSkipped = new HashSet<>();
        final JSONArray feedback = new JSONArray(), bannerClicks = new JSONArray(), purchases = new JSONArray(), aiUsage = new JSONArray();

        Device(String id, String uId, long registered) {
            this.id = id;
            this.uId = uId;
            this.registered = registered;
        }
    }

    static final class Order {
        String id, deviceId, serviceType, orType, pack, link, img, mediaId;
        int quantity, price, delivered;
        long time;
    }

    private final String base;
    private final JSONObject cfg, splash;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> creditedTokens = new HashMap<>();
    private final Map<String, Integer> bannerClicks = new HashMap<>();
    private final Random random = new Random();
    private int orderSeq = 1000;

    Actions(String base) {
        this.base = base;
        try (InputStream in = Actions.class.getResourceAsStream("/backend/config.json");
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            cfg = new JSONObject(s.next().replace("{base}", base));
            splash = cfg.getJSONObject("splash");
        } catch (Exception e) {
            throw new IllegalStateException("backend/config.json can't be read", e);
        }
    }

    boolean knows(String act) {
        return NAMES.contains(act);
    }

    static JSONObject ok(Object data) {
        return new JSONObject(map("response_status", 1, "response_data", data));
    }

    static JSONObject fail(String message) {
        return new JSONObject(map("response_status", 0, "response_data", message));
    }

    synchronized JSONObject handle(String act, JSONObject req, byte[] img) {
        try {
            if (act.equals("svClkBnr")) {
                return bannerClick(req);
            }
            String id = req.optString("device_id", "").trim();
            if (id.isEmpty()) {
                return fail("Device not recognised");
            }
            Device d = devices.get(id);
            if (d == null) {
                d = register(id);
            }
            switch (act) {
                case "dvcDataGet": return deviceData(d, req);
                case "newUserCampaign": return newOrder(d, req);
                case "addPremiumCampaign": return premiumOrder(d, req);
                case "srvcListGet": return ok(map("prem_srcvs", cfg.getJSONObject("srvc_list"), "exlcv", splash.getJSONObject("exlcv")));
                case "getOrderList": return orderList(d);
                case "sbmtFdbk": return feedback(d, req);
                case "svPrchUser": return purchase(d, req);
                case "restoreSub": return restore(d, req);
                case "astUserInfo": return ok(balance(d).put("tools_help", cfg.getString("tools_help")));
                case "getCampAct": return campaign(d);
                case "skipCampGet": d.campSkipped.add(req.optString("id")); return campaign(d);
                case "addCampAct": return campaignDone(d, req);
                case "getAIResponse": return ai(d, req, img);
                default: return fail("Unknown action");
            }
        } catch (JSONException e) {
            return fail("Bad request: " + e.getMessage());
        }
    }

    // ---- devices ----

    private Device register(String id) throws JSONException {
        String code;
        do {
            code = "LB" + (100000 + random.nextInt(900000));
        } while (codeTaken(code));
        Device d = new Device(id, code, System.currentTimeMillis());
        d.lCons = cfg.getJSONObject("new_device").getInt("l_cons");
        d.fCons = cfg.getJSONObject("new_device").getInt("f_cons");
        devices.put(id, d);
        return d;
    }

    private boolean codeTaken(String code) {
        for (Device d : devices.values()) {
            if (d.uId.equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isMem(Device d) {
        return d.memExp > System.currentTimeMillis();
    }

    private static String date(long ms) {
        if (ms <= 0) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private JSONObject balance(Device d) throws JSONException {
        return new JSONObject(map("l_cons", d.lCons, "f_cons", d.fCons, "u_id", d.uId,
                "is_mem", isMem(d) ? 1 : 0, "is_prem", d.isPrem, "mem_exp", isMem(d) ? date(d.memExp) : ""));
    }

    /** End of the new-device bonus offer (pp_conf.offer_hours after registration), 0 when there is none. */
    private long offerEnd(Device d) throws JSONException {
        int hours = splash.getJSONObject("pp_conf").optInt("offer_hours", 0);
        return hours > 0 && splash.getInt("pp_max") > 0 ? d.registered + hours * 3600_000L : 0;
    }

    private JSONObject deviceData(Device d, JSONObject req) throws JSONException {
        for (String k : new String[]{"c_code", "v_code", "device_info", "is_emu", "fire_token", "ref_data"}) {
            if (req.has(k)) {
                d.info.put(k, req.optString(k));
            }
        }
        JSONObject r = new JSONObject(splash.toString());
        JSONObject b = balance(d);
        for (Iterator<String> it = b.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, b.get(k));
        }
        if (offerEnd(d) > 0) {
            r.getJSONObject("pp_conf").put("pp_ofr", offerEnd(d) / 1000);
        }
        if (d.feedback.length() > 0) {
            r.put("shw_fdbk", 0);
        }
        JSONObject up = cfg.getJSONObject("update");
        if (req.optInt("v_code", up.getInt("min_v_code")) < up.getInt("min_v_code")) {
            r.put("ap_up_mode", 1).put("ap_up_txt", up.getString("text")).put("ap_up_lnk", up.getString("link"));
        }
        return ok(r);
    }

    private JSONObject bannerClick(JSONObject req) throws JSONException {
        String id = req.optString("id");
        if (!id.equals(splash.getJSONObject("cons_bnr").getJSONObject("bnr").getString("id"))) {
            return fail("Unknown banner");
        }
        int clicks = bannerClicks.merge(id, 1, Integer::sum);
        Device d = devices.get(req.optString("device_id"));
        if (d != null) {
            d.bannerClicks.put(new JSONObject(map("id", id, "time", System.currentTimeMillis())));
        }
        return ok("Thanks for visiting (" + clicks + (clicks == 1 ? " visit)" : " visits)"));
    }

    /** How often the banner with this id was clicked (svClkBnr). */
    synchronized int bannerClicks(String id) {
        return bannerClicks.getOrDefault(id, 0);
    }

    private JSONObject feedback(Device d, JSONObject req) throws JSONException {
        String text = req.optString("feedback").trim();
        if (text.isEmpty()) {
            return fail("Please fill in the feedback form");
        }
        Object answers;
        try {
            answers = new JSONArray(text);
        } catch (JSONException e) {
            answers = text;
        }
        d.feedback.put(new JSONObject(map("time", System.currentTimeMillis(), "answers", answers)));
        return ok("Thank you for your feedback!");
    }

    // ---- orders ----

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject newOrder(Device d, JSONObject req) throws JSONException {
        JSONObject card = find(splash.getJSONArray("prem_srcvs"), "type", req.optString("service_type"));
        JSONObject svc = card == null ? null : find(card.getJSONArray("services"), "or_type", req.optString("or_type"));
        JSONObject slab = svc == null ? null : find(svc.getJSONArray("slabs"), "q", req.optString("quantity"));
        String link = req.optString("or_url").trim();
        if (slab == null) {
            return fail("This package is not available");
        }
        if (!link.startsWith("http")) {
            return fail("Enter a valid link");
        }
        return place(d, req.optString("service_type"), req.optString("or_type"), svc.getString("name"), slab, link, req.optString("or_img"));
    }

    private JSONObject premiumOrder(Device d, JSONObject req) throws JSONException {
        JSONObject item = find(splash.getJSONObject("exlcv").getJSONArray("list"), "service_type", req.optString("service_type"));
        JSONObject svc = item == null ? null : find(item.getJSONArray("services"), "order", req.optString("or_type"));
        JSONObject slab = svc == null ? null : find(svc.getJSONArray("slabs"), "q", req.optString("quantity"));
        if (slab == null) {
            return fail("This package is not available");
        }
        String content = req.optString("or_content").trim();
        String link;
        if (content.startsWith("http")) {
            link = content;
        } else if (svc.optString("field").equals("username") && content.replaceFirst("^@", "").matches("[A-Za-z0-9._]{1,30}")) {
            link = base + "profile/" + content.replaceFirst("^@", "") + "/";
        } else {
            return fail(svc.optString("field").equals("username") ? "Enter a valid username" : "Enter a valid link");
        }
        return place(d, req.optString("service_type"), req.optString("or_type"), svc.getString("name"), slab, link, "");
    }

    private JSONObject place(Device d, String serviceType, String orType, String name, JSONObject slab, String link, String img) throws JSONException {
        int price = Integer.parseInt(slab.getString("cr").trim());
        if (d.lCons < price) {
            return fail("Insufficient credits: this package needs " + price + " credits, you have " + d.lCons)
                    .put("no_balance", true);
        }
        d.lCons -= price;
        Order o = new Order();
        o.id = "LB" + (++orderSeq);
        o.deviceId = d.id;
        o.serviceType = serviceType;
        o.orType = orType;
        o.quantity = Integer.parseInt(slab.getString("q").trim());
        o.price = price;
        o.pack = name + " - " + slab.optString("sp", o.quantity + "");
        o.link = link;
        o.img = img == null ? "" : img;
        o.mediaId = mediaId(link);
        o.time = System.currentTimeMillis();
        orders.put(o.id, o);
        d.orders.add(o);
        return ok(map("l_cons", d.lCons, "f_cons", d.fCons, "order_id", o.id,
                "message", "Order placed, order id " + o.id + " (" + price + " credits)"));
    }

    /** The last path segment of a link: the username of a profile, the code of a post. */
    private static String mediaId(String link) {
        String path = link.replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("[?#].*$", "");
        String last = "";
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                last = s;
            }
        }
        return last.isEmpty() ? "m" + Integer.toHexString(link.hashCode()) : last;
    }

    private static String status(Order o) {
        return o.delivered == 0 ? "Pending" : o.delivered < o.quantity ? "In Progress" : "Completed";
    }

    private JSONObject orderList(Device d) {
        JSONArray list = new JSONArray();
        for (int i = d.orders.size() - 1; i >= 0; i--) {
            Order o = d.orders.get(i);
            list.put(new JSONObject(map("order_id", o.id, "pack", o.pack, "link", o.link, "time", o.time,
                    "status", status(o), "quantity", o.quantity, "delivered", o.delivered, "price", o.price,
                    "service_type", o.serviceType, "or_type", o.orType, "img", o.img)));
        }
        return ok(list);
    }

    // ---- campaigns: other devices' orders still short of their quantity ----

    private JSONObject campaign(Device d) throws JSONException {
        for (Order o : orders.values()) {
            if (!o.deviceId.equals(d.id) && o.delivered < o.quantity && !d.campDone.contains(o.id) && !d.campSkipped.contains(o.id)) {
                d.campIssued.add(o.id);
                return ok(map("act_coins", actCoins(o), "duration", cfg.getJSONObject("campaign").getInt("duration"),
                        "media_id", o.mediaId, "url", o.link, "id", o.id, "or_type", o.orType,
                        "img", o.img.isEmpty() ? base + "img/camp_" + o.id + ".png" : o.img));
            }
        }
        return fail("No campaign available right now");
    }

    private int actCoins(Order o) throws JSONException {
        JSONObject c = cfg.getJSONObject("campaign");
        return c.getJSONObject("act_coins").optInt(o.orType, c.getInt("default_act_coins"));
    }

    private JSONObject campaignDone(Device d, JSONObject req) throws JSONException {
        Order o = orders.get(req.optString("id"));
        if (o == null || !d.campIssued.contains(o.id) || !o.mediaId.equals(req.optString("media_id"))) {
            return fail("Unknown campaign");
        }
        if (d.campDone.contains(o.id)) {
            return fail("This campaign was already credited");
        }
        if (o.delivered >= o.quantity) {
            return fail("This campaign is already complete");
        }
        int coins = actCoins(o);
        d.campDone.add(o.id);
        d.lCons += coins;
        o.delivered++;
        return ok(map("l_cons", d.lCons, "message", "+" + coins + " credits added"));
    }

    // ---- purchases ----

    private static boolean signed(String data, String sign) {
        // Google Play signs purchase data with an RSA signature (SHA1withRSA) that is checked
        // against the app's public key, but this check only accepts a Base64 HMAC-SHA256 of the
        // data under the fixed BILLING_KEY, so purchase data signed by Play fails here and only
        // data signed the same way passes.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(BILLING_KEY, "HmacSHA256"));
            byte[] want = Base64.getEncoder().encode(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
            return !data.isEmpty() && MessageDigest.isEqual(want, sign.trim().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject purchase(Device d, JSONObject req) throws JSONException {
        String data = req.optString("payment_data");
        if (!signed(data, req.optString("sign"))) {
            return fail("Purchase could not be verified");
        }
        JSONObject p = new JSONObject(data);
        String token = p.optString("purchaseToken");
        if (!cfg.getString("package_name").equals(p.optString("packageName")) || token.isEmpty()) {
            return fail("Purchase could not be verified");
        }
        if (creditedTokens.containsKey(token)) {
            return fail("This purchase was already credited");
        }
        String product = p.optString("productId");
        JSONObject bnr = splash.getJSONObject("cons_bnr");
        String kind = null;
        JSONObject pack = null;
        for (String k : new String[]{"p0", "p1", "p2"}) {
            JSONObject f = find(bnr.getJSONArray(k), "transaction_id", product);
            if (f != null && pack == null) {
                pack = f;
                kind = k;
            }
        }
        for (String k : new String[]{"lucky", "onetime"}) {
            if (pack == null && bnr.getJSONObject(k).optString("transaction_id").equals(product)) {
                pack = bnr.getJSONObject(k);
                kind = k;
            }
        }
        int credited = 0;
        String message;
        if (pack != null) {
            int qty = Math.max(1, p.optInt("quantity", 1));
            credited = pack.getInt("coins");
            if (kind.equals("lucky")) {
                credited += Math.floorMod(token.hashCode(), Math.max(0, pack.optInt("max_coins", credited) - credited) + 1);
            }
            if (kind.equals("p0") && System.currentTimeMillis() < offerEnd(d)) {
                credited += credited * splash.getInt("pp_max") / 100;
            }
            credited *= qty;
            d.lCons += credited;
            d.isPrem = 1;
            message = credited + " credits added";
        } else {
            // A subscription's purchase data does not name its base plan: the app sends it as transaction_id.
            JSONObject plan = product.equals(cfg.getJSONObject("subscription").getString("product_id"))
                    ? bnr.getJSONObject("sub").optJSONObject(req.optString("transaction_id")) : null;
            if (plan == null) {
                return fail("Unknown product");
            }
            d.memExp = Math.max(System.currentTimeMillis(), d.memExp) + plan.getInt("days") * 86_400_000L;
            d.subscription = new JSONObject(map("productId", product, "plan", plan.optString("label"), "purchaseToken", token,
                    "orderId", p.optString("orderId"), "purchaseTime", p.optLong("purchaseTime"), "expires", d.memExp));
            message = "Pro membership active until " + date(d.memExp);
        }
        creditedTokens.put(token, d.id);
        d.purchases.put(new JSONObject(map("productId", product, "orderId", p.optString("orderId"), "purchaseToken", token,
                "credited", credited, "time", System.currentTimeMillis())));
        return ok(balance(d).put("reward", reward(d)).put("credited", credited).put("message", message));
    }

    private int reward(Device d) throws JSONException {
        return isMem(d) ? cfg.getJSONObject("subscription").getInt("member_reward") : splash.getJSONObject("ad").getInt("reward");
    }

    private JSONObject restore(Device d, JSONObject req) throws JSONException {
        JSONObject sub = null;
        String data = req.optString("payment_data");
        if (signed(data, req.optString("sign"))) {
            String token = new JSONObject(data).optString("purchaseToken");
            for (Device other : devices.values()) {
                if (other.subscription != null && other.subscription.optString("purchaseToken").equals(token)) {
                    sub = other.subscription;
                }
            }
        }
        if (sub == null) {
            sub = d.subscription;
        }
        if (sub == null) {
            return fail("Oops, No Subscription found");
        }
        if (sub.getLong("expires") <= System.currentTimeMillis()) {
            return fail("Your subscription has expired");
        }
        d.subscription = sub;
        d.memExp = Math.max(d.memExp, sub.getLong("expires"));
        return ok(balance(d).put("reward", reward(d)).put("message", "Subscription restored"));
    }

    // ---- AI tools ----

    private int price(String query) throws JSONException {
        JSONObject tags = splash.getJSONObject("tag_coins"), tools = splash.getJSONObject("tool_coins");
        return tags.has(query) ? tags.getInt(query) : tools.optInt(query, -1);
    }

    private JSONObject ai(Device d, JSONObject req, byte[] img) throws JSONException {
        String query = req.optString("query");
        boolean mem = isMem(d);
        if (IMAGE_TOOLS.contains(query)) {
            if (!mem) {
                return fail("no_subscription");
            }
            d.aiUsage.put(new JSONObject(map("query", query, "time", System.currentTimeMillis(), "charged", 0)));
            return ok(balance(d));
        }
        int price = price(query);
        if (price < 0) {
            return fail("Unknown tool");
        }
        BufferedImage image = null;
        if (query.endsWith("_img")) {
            try {
                image = img == null ? null : ImageIO.read(new ByteArrayInputStream(img));
            } catch (Exception e) {
                image = null;
            }
            if (image == null) {
                return fail("The picture could not be read, please pick another one");
            }
        } else if (req.optString("topic").trim().isEmpty()) {
            return fail("Describe your post first");
        }
        if (!mem && d.lCons < price) {
            return fail("no_subscription");
        }
        JSONArray text = AiText.generate(query, req, image);
        int charged = mem ? 0 : price;
        d.lCons -= charged;
        d.aiUsage.put(new JSONObject(map("query", query, "time", System.currentTimeMillis(), "charged", charged)));
        return ok(balance(d).put("text", text).put("coins", d.lCons).put("charged", charged));
    }

    /** A map from alternating keys and values, for building JSON objects. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
