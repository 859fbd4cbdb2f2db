// Stand-in for the advertiser platform's server behind BaseUrl: every ApiService endpoint, in memory, on 127.0.0.1.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

/**
 * Seed (/backend/seed.json): demo account adId 10001, phone 13800138000, e-mail demo@example.com,
 * password "Demo@1234" (stored as its SHA-1 lowercase hex, as the app sends it).
 * Tester requests (GET or POST, query params, plain JSON): /stub/sms?phone=, /stub/activate?adId=,
 * /stub/approve?adId=, /stub/reject?adId=&proposal=&content=&licence=&company=&licenceNo=&area=&trade=&qualification=,
 * /stub/notice?adId=&type=&title=&content=, /stub/expire?adId= (adId may be replaced by phone= or email=).
 */
public class StubServer {
    static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String[][] ITEMS = {{"推广内容", "content", "adContent"}, {"营业执照", "licence", "businessLicenceFile"},
            {"公司名称", "company", "companyName"}, {"营业执照编号", "licenceNo", "businessLicenceNo"},
            {"注册地", "area", "registerProvince", "registerCity"}, {"行业", "trade", "tradeOne", "tradeTwo"},
            {"资质证明", "qualification", "qualificationList"}};
    static final List<String> PUBLIC = Arrays.asList("app/emailLogin", "app/phoneLogin", "app/sendMsg", "regist/basicRegist", "tool/industry", "tool/area");
    final HttpServer http;
    final String base, seedText;
    final JsonObject seed, sms = new JsonObject();
    final List<JsonObject> accounts = new ArrayList<>(), plans = new ArrayList<>(), creatives = new ArrayList<>(), notices = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, List<double[]>> points = new HashMap<>(); // orId -> {hour start ms, shows, hits, money, conversions}
    final Random rnd = new Random();
    int fileSeq;

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).port());
    }

    StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port();
        InputStream in = StubServer.class.getResourceAsStream("/backend/seed.json");
        seedText = new String(read(in), StandardCharsets.UTF_8);
        in.close();
        seed = G.fromJson(seedText.replace("\"/files/", "\"" + base + "/files/"), JsonObject.class);
        for (String k : new String[]{"accounts", "plans", "creatives", "notices"})
            for (JsonElement e : seed.getAsJsonArray(k))
                (k.equals("accounts") ? accounts : k.equals("plans") ? plans : k.equals("creatives") ? creatives : notices).add(e.getAsJsonObject());
        long now = System.currentTimeMillis();
        for (JsonObject m : notices) m.addProperty("createTime", String.valueOf(now - n(m, "hoursAgo", 0) * 3600000L));
        for (JsonObject c : creatives) { // hourly data points from 7 days before today up to this hour
            double rate = d(c, "rate"), price = d(planOf(c), "planPrice");
            boolean cpm = s(planOf(c), "payType").equals("1032");
            Random r = new Random(n(c, "orId", 0));
            List<double[]> l = new ArrayList<>();
            for (long t = day0(-7); rate > 0 && t <= now; t += 3600000) {
                int h = (int) ((t - day0(-7)) / 3600000 % 24), show = (int) (rate * (h < 7 ? 0.2 : 0.6 + r.nextDouble())), hit = (int) (show * (0.01 + 0.03 * r.nextDouble()));
                l.add(new double[]{t, show, hit, r2(cpm ? show * price / 1000 : hit * price), hit / 5});
            }
            points.put(n(c, "orId", 0), l);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) { return new Fail("1", msg); }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int r; (r = in.read(b)) > 0; ) o.write(b, 0, r);
        return o.toByteArray();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k).trim()); } catch (NumberFormatException x) { return 0; }
    }

    static int n(JsonObject o, String k, int def) { return s(o, k).trim().isEmpty() ? def : (int) d(o, k); }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static long day0(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, offset);
        return c.getTimeInMillis();
    }

    static String fmt(String pattern, long t) { return new SimpleDateFormat(pattern).format(new Date(t)); }

    static byte[] utf8(JsonElement e) { return G.toJson(e).getBytes(StandardCharsets.UTF_8); }

    static byte[] env(String code, JsonElement result, String msg) { return utf8(obj("code", code, "result", result, "msg", msg)); }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        synchronized (this) {
            try {
                byte[] body = read(x.getRequestBody());
                if (path.startsWith("/files/") && !issued(base + path)) {
                    status = 404;
                    out = utf8(obj("error", "no such file"));
                } else if (path.startsWith("/files/")) {
                    String name = path.substring(7);
                    type = name.endsWith(".png") || !files.containsKey(name) ? "image/png" : "image/jpeg";
                    out = files.containsKey(name) ? files.get(name) : png(name);
                } else if (path.startsWith("/stub/")) {
                    Map<String, String> a = new HashMap<>();
                    String q = x.getRequestURI().getRawQuery();
                    for (String kv : q == null ? new String[0] : q.split("&"))
                        if (kv.indexOf('=') > 0) a.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
                    out = utf8(tester(path.substring(6), a));
                } else out = env("0", api(path.replaceFirst("^/+adMobileTerminal/", ""), x.getRequestHeaders(), body), "成功");
            } catch (Fail f) {
                status = path.startsWith("/stub/") ? 400 : 200;
                out = status == 400 ? utf8(obj("error", f.getMessage())) : env(f.code, JsonNull.INSTANCE, f.getMessage());
            } catch (RuntimeException e) {
                out = env("1", JsonNull.INSTANCE, "请求格式错误");
            }
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 120 * 80; i++) im.setRGB(i % 120, i / 120, name.hashCode() & 0x7f7f7f | 0x404040);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    static List<Object[]> multipart(byte[] b, String ct) { // {name, filename or null, bytes} per part
        String all = new String(b, StandardCharsets.ISO_8859_1), d = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        List<Object[]> r = new ArrayList<>();
        for (int i = all.indexOf(d), j; i >= 0 && !all.startsWith("--", i + d.length()) && (j = all.indexOf(d, i + d.length())) > 0; i = j) {
            String part = all.substring(i + d.length(), j - 2), head = part.substring(0, part.indexOf("\r\n\r\n"));
            r.add(new Object[]{attr(head, "name"), attr(head, "filename"), part.substring(head.length() + 4).getBytes(StandardCharsets.ISO_8859_1)});
        }
        return r;
    }

    static String attr(String head, String k) {
        Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    JsonObject byId(String id) {
        for (JsonObject a : accounts) if (s(a, "adId").equals(id)) return a;
        return null;
    }

    JsonObject byPhone(String phone) {
        for (JsonObject a : accounts) if (s(a, "phone").equals(phone)) return a;
        return null;
    }

    JsonObject plan(int id) {
        for (JsonObject p : plans) if (n(p, "planId", 0) == id) return p;
        return null;
    }

    JsonObject planOf(JsonObject c) { return plan(n(c, "planId", -1)); }

    JsonObject myPlan(JsonObject me, int id) {
        JsonObject p = plan(id);
        if (p == null || !s(p, "adId").equals(s(me, "adId"))) throw fail("计划不存在");
        return p;
    }

    JsonObject myCreative(JsonObject me, int id) {
        for (JsonObject c : crs(me, -1)) if (n(c, "orId", 0) == id) return c;
        throw fail("创意不存在");
    }

    List<JsonObject> crs(JsonObject me, int planId) { // the account's creatives, or one plan's
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : creatives)
            if (s(planOf(c), "adId").equals(s(me, "adId")) && (planId < 0 || n(c, "planId", 0) == planId)) l.add(c);
        return l;
    }

    double[] stat(List<JsonObject> cs) { // shows, hits, money, conversions
        double[] t = new double[4];
        for (JsonObject c : cs)
            for (double[] p : points.getOrDefault(n(c, "orId", 0), Collections.<double[]>emptyList())) for (int i = 0; i < 4; i++) t[i] += p[i + 1];
        return t;
    }

    JsonArray tab(String t) { return seed.has(t) ? seed.getAsJsonArray(t) : seed.getAsJsonObject("query").getAsJsonArray(t); }

    String label(String table, String code) {
        for (JsonElement e : tab(table)) if (e.getAsJsonArray().get(0).getAsString().equals(code)) return e.getAsJsonArray().get(1).getAsString();
        return "";
    }

    JsonArray codes(String table) {
        JsonArray a = new JsonArray();
        a.add(obj("code", "", "type", "不限"));
        for (JsonElement e : tab(table)) a.add(obj("code", e.getAsJsonArray().get(0), "type", e.getAsJsonArray().get(1)));
        return a;
    }

    String node(String tree, String id, int i) {
        for (JsonElement e : seed.getAsJsonArray(tree)) if (e.getAsJsonArray().get(0).getAsString().equals(id)) return e.getAsJsonArray().get(i).getAsString();
        return "";
    }

    JsonObject row(JsonObject o, List<JsonObject> cs, String table) {
        double[] t = stat(cs);
        JsonObject r = obj("money", r2(t[2]), "totalShow", (int) t[0], "totalHit", (int) t[1], "conv", (int) t[3], "created", day0(n(o, "created", 0)),
                "hitRate", String.format(Locale.US, "%.2f%%", t[0] == 0 ? 0 : t[1] * 100 / t[0]), "status", label(table, s(o, "code")));
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!r.has(e.getKey())) r.add(e.getKey(), e.getValue());
        return r;
    }

    JsonObject creativeRow(JsonObject c) {
        JsonObject r = row(c, Collections.singletonList(c), "status");
        r.add("fileList", c.get("files"));
        r.addProperty("type", n(c, "putForm", 1060) - 1060);
        return r;
    }

    JsonObject detail(JsonObject p, String adStatus, JsonElement payPlace) {
        return obj("budgetMoney", d(p, "budgetMoney"), "payType", label("offer", s(p, "payType")), "adStatus", adStatus, "advGoal", label("goals", s(p, "advGoal")),
                "planName", s(p, "planName"), "rule", s(p, "rule"), "planId", n(p, "planId", 0), "startTime", fmt("yyyy-MM-dd", day0(n(p, "start", 0))),
                "endTime", fmt("yyyy-MM-dd", day0(n(p, "end", 0))), "payPlace", payPlace, "planPrice", d(p, "planPrice"));
    }

    static boolean match(JsonObject q, String k, String v) { return s(q, k).isEmpty() || Arrays.asList(s(q, k).split(",")).contains(v); }

    static String sortKey(JsonObject q) { return new String[]{"money", "created", "totalShow", "totalHit", "conv"}[Math.max(0, Math.min(4, n(q, "type", 0)))]; }

    static JsonArray page(List<JsonObject> rows, JsonObject q, String id, String key) { // the app sends the page index in pageSize, the page length in pageNum
        rows.sort((a, b) -> d(b, key) != d(a, key) ? Double.compare(d(b, key), d(a, key)) : n(b, id, 0) - n(a, id, 0));
        int size = n(q, "pageNum", 10) > 0 ? n(q, "pageNum", 10) : 10, from = (Math.max(1, n(q, "pageSize", 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) a.add(rows.get(i));
        return a;
    }

    JsonObject series(List<JsonObject> cs, JsonObject q) { // type 1 today / 2 yesterday (hourly), 3 last 7 days (daily); kind 1 money, 2 shows, 3 hits
        int type = n(q, "type", 1), kind = n(q, "kind", 1), cnt = type == 3 ? 7 : type == 2 ? 24 : Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
        long unit = type == 3 ? 86400000L : 3600000L, from = day0(type == 1 ? 0 : type == 2 ? -1 : -6);
        double[] v = new double[cnt], t = new double[3];
        for (JsonObject c : cs)
            for (double[] p : points.getOrDefault(n(c, "orId", 0), Collections.<double[]>emptyList())) {
                int i = (int) Math.floor((p[0] - from) / unit);
                if (i < 0 || i >= cnt) continue;
                for (int k = 0; k < 3; k++) t[k] += p[k + 1];
                v[i] += p[kind == 2 ? 1 : kind == 3 ? 2 : 3];
            }
        JsonArray l = new JsonArray();
        for (int i = 0; i < cnt; i++) l.add(obj("num", r2(v[i]), "time", type == 3 ? fmt("MM-dd", from + i * unit) : String.format("%02d", i)));
        return obj("totalShow", (int) t[0], "totalMoney", r2(t[2]), "totalHit", (int) t[1], "list", l);
    }

    JsonObject login(JsonObject a) {
        a.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return obj("headImg", s(a, "headImg"), "companyName", s(a, "companyName"), "adId", s(a, "adId"), "userToken", s(a, "token"), "useStatus", s(a, "useStatus"), "email", s(a, "email"));
    }

    void checkCode(String phone, String code) {
        JsonObject e = sms.getAsJsonObject(phone);
        if (e == null || code.isEmpty() || !s(e, "code").equals(code) || System.currentTimeMillis() - e.get("time").getAsLong() > 600000) throw fail("验证码错误");
        sms.remove(phone);
    }

    JsonObject qual(JsonObject me) {
        if (!me.has("qual")) throw fail("暂无资质信息");
        return me.getAsJsonObject("qual");
    }

    boolean issued(String url) {
        String name = url.startsWith(base + "/files/") ? url.substring(base.length() + 7) : "";
        return files.containsKey(name) || !name.isEmpty() && seedText.contains("\"/files/" + name + "\"");
    }

    void check(JsonObject q) {
        for (String[] it : ITEMS) for (int i = 2; i < it.length; i++) if (s(q, it[i]).isEmpty() || s(q, it[i]).equals("[]")) throw fail("请填写完整后重新提交");
        if (s(q, "businessLicenceNo").length() != 15 && s(q, "businessLicenceNo").length() != 18) throw fail("请确认营业执照编号为15或18位");
        if (!node("area", s(q, "registerCity"), 1).equals(s(q, "registerProvince")) || !node("area", s(q, "registerProvince"), 1).equals("-1")) throw fail("注册地不存在");
        if (!node("industry", s(q, "tradeTwo"), 1).equals(s(q, "tradeOne")) || !node("industry", s(q, "tradeOne"), 1).equals("1")) throw fail("行业不存在");
        boolean ok = issued(s(q, "businessLicenceFile"));
        for (JsonElement u : q.getAsJsonArray("qualificationList")) ok &= issued(u.getAsString());
        if (!ok) throw fail("图片地址无效，请重新上传");
    }

    JsonElement api(String p, Headers h, byte[] body) {
        String ct = String.valueOf(h.getFirst("Content-Type"));
        List<Object[]> parts = ct.startsWith("multipart") ? multipart(body, ct) : Collections.<Object[]>emptyList();
        JsonObject q = parts.isEmpty() ? G.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class) : null, a, pl, ql;
        q = q == null ? new JsonObject() : q;
        JsonObject me = byId(String.valueOf(h.getFirst("userId")));
        if (!PUBLIC.contains(p) && (me == null || s(me, "token").isEmpty() || !s(me, "token").equals(h.getFirst("token")))) throw new Fail("401", "token失效");
        String phone = s(q, "phone");
        List<JsonObject> rows = new ArrayList<>();
        JsonArray r = new JsonArray();
        switch (p) {
            case "app/sendMsg":
                if (!phone.matches("1\\d{10}")) throw fail("请输入合法手机号");
                String code = String.format("%06d", rnd.nextInt(1000000));
                sms.add(phone, obj("code", code, "time", System.currentTimeMillis()));
                System.out.println("[stub] SMS code for " + phone + ": " + code);
                return new JsonObject();
            case "app/emailLogin":
                for (JsonObject x : accounts)
                    if (!s(x, "pwd").isEmpty() && s(x, "email").equalsIgnoreCase(s(q, "email")) && s(x, "pwd").equals(s(q, "password"))) return login(x);
                throw fail("邮箱或密码错误");
            case "app/phoneLogin":
                if ((a = byPhone(phone)) == null) throw fail("该手机号未注册");
                checkCode(phone, s(q, "code"));
                return login(a);
            case "regist/basicRegist":
                if (s(q, "realName").isEmpty() || s(q, "companyName").isEmpty() || !phone.matches("1\\d{10}")) throw fail("请填写完整信息");
                if (byPhone(phone) != null) throw fail("该手机号已注册");
                checkCode(phone, s(q, "phoneCode"));
                int id = 10001;
                for (JsonObject x : accounts) id = Math.max(id, n(x, "adId", 0) + 1);
                accounts.add(a = obj("adId", String.valueOf(id), "phone", phone, "realName", s(q, "realName"), "companyName", s(q, "companyName"), "email", "", "pwd", "",
                        "loginName", "", "headImg", "", "useStatus", "0001", "activated", false, "deposit", 0, "token", ""));
                return obj("adId", s(a, "adId"), "companyName", s(a, "companyName"), "loginName", "", "marketingArea", "", "phone", phone, "realName", s(a, "realName"),
                        "registerCity", 0, "tradeOne", 0, "tradeTwo", 0, "useStatus", "0001", "userToken", s(login(a), "userToken"));
            case "regist/secondRegist":
                if (!s(q, "adId").equals(s(me, "adId")) || !s(me, "useStatus").equals("0001")) throw fail("账号状态异常");
                if (s(q, "loginName").isEmpty() || s(q, "email").isEmpty() || s(q, "loginPassword").isEmpty()) throw fail("请填写完整信息");
                for (JsonObject x : accounts) if (s(x, "email").equalsIgnoreCase(s(q, "email"))) throw fail("该邮箱已注册");
                if (!s(q, "loginPassword").equals(s(q, "confirmPassword"))) throw fail("两次输入密码不相同");
                me.addProperty("loginName", s(q, "loginName"));
                me.addProperty("email", s(q, "email"));
                me.addProperty("pwd", s(q, "loginPassword"));
                me.addProperty("useStatus", "0003");
            case "regist/secondSend":
                if (p.endsWith("Send") && !s(q, "uid").equals(s(me, "adId"))) throw fail("账号不存在");
                System.out.println("[stub] activation mail to " + s(me, "email") + ": " + base + "/stub/activate?adId=" + s(me, "adId"));
                return new JsonObject();
            case "tool/industry":
            case "tool/area":
                boolean ind = p.endsWith("industry");
                for (JsonElement e : seed.getAsJsonArray(ind ? "industry" : "area")) {
                    JsonArray t = e.getAsJsonArray();
                    if (t.get(1).getAsString().equals(s(q, "pid"))) r.add(ind ? obj("isOpen", false, "industry", t.get(2), "id", t.get(0)) : obj("areaCode", t.get(0).getAsString(),
                            "areaName", t.get(2), "level", t.get(1).getAsInt() < 0 ? "1" : "2", "cityCode", t.get(0).getAsString(), "center", "", "parentId", t.get(1), "id", t.get(0), "isSelect", false));
                }
                return r;
            case "banner/list":
                String now = fmt("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
                for (JsonElement e : seed.getAsJsonArray("banners"))
                    if (now.compareTo(s(e.getAsJsonObject(), "beginTime")) >= 0 && now.compareTo(s(e.getAsJsonObject(), "endTime")) <= 0) r.add(e);
                return r;
            case "advertise/advertiserAccount":
                return obj("balance", r2(d(me, "deposit") - stat(crs(me, -1))[2]));
            case "advertise/planCount":
                List<String> k = Arrays.asList("1070", "1068", "1069", "1072", "1071", "1066");
                int[] c = new int[6];
                for (JsonObject x : crs(me, -1)) if (k.contains(s(x, "code"))) c[k.indexOf(s(x, "code"))]++;
                return obj("stop", c[0], "reject", c[1], "puting", c[2], "insufficientFunds", c[3], "insufficientBudget", c[4], "unaudited", c[5]);
            case "promotion/queryType":
                return obj("offer", codes("offer"), "goals", codes("goals"), "status", codes(n(q, "flag", 1) == 2 ? "status" : "planStatus"));
            case "promotion/planList":
                for (JsonObject x : plans)
                    if (s(x, "adId").equals(s(me, "adId")) && match(q, "advGoal", s(x, "advGoal")) && match(q, "payType", s(x, "payType")) && match(q, "status", s(x, "code")))
                        rows.add(row(x, crs(me, n(x, "planId", 0)), "planStatus"));
                return obj("list", page(rows, q, "planId", sortKey(q)), "totalCount", rows.size());
            case "promotion/originalityList":
                for (JsonObject x : crs(me, -1))
                    if (match(q, "advGoal", s(planOf(x), "advGoal")) && match(q, "payType", s(planOf(x), "payType")) && match(q, "status", s(x, "code"))) rows.add(creativeRow(x));
                return obj("list", page(rows, q, "orId", sortKey(q)), "totalCount", rows.size());
            case "promotion/planOriginalty":
                for (JsonObject x : crs(me, n(myPlan(me, n(q, "planId", -1)), "planId", 0))) rows.add(creativeRow(x));
                return page(rows, q, "orId", "created");
            case "promotion/planDetails":
                pl = myPlan(me, n(q, "planId", -1));
                return detail(pl, label("planStatus", s(pl, "code")), pl.get("payPlace"));
            case "promotion/originalityDetails":
                a = myCreative(me, n(q, "orId", -1));
                List<String> places = new ArrayList<>();
                for (JsonElement e : planOf(a).getAsJsonArray("payPlace")) places.add(e.getAsString());
                return detail(planOf(a), label("status", s(a, "code")), new JsonPrimitive(String.join("、", places)));
            case "promotion/originalityMaterial":
                return creativeRow(myCreative(me, n(q, "orId", -1)));
            case "promotion/data":
                int flag = n(q, "flag", 0);
                return series(flag == 1 ? crs(me, n(myPlan(me, n(q, "planId", -1)), "planId", 0)) : flag == 2 ? Collections.singletonList(myCreative(me, n(q, "orId", -1))) : crs(me, -1), q);
            case "account/dataList":
                return series(crs(me, -1), q);
            case "qualification/uploadOne":
            case "qualification/uploadMany":
                for (Object[] pt : parts)
                    if (pt[1] != null) {
                        String f = (String) pt[1], name = "up" + (++fileSeq) + (f.matches(".*\\.[A-Za-z0-9]{1,5}") ? f.substring(f.lastIndexOf('.')).toLowerCase() : ".jpg");
                        files.put(name, (byte[]) pt[2]);
                        r.add(base + "/files/" + name);
                    }
                if (r.size() == 0 || p.endsWith("One") && r.size() != 1) throw fail("请选择要上传的图片");
                return p.endsWith("One") ? r.get(0) : r;
            case "qualification/submit":
                boolean revise = s(q, "type").equals("2");
                String st = s(me, "useStatus");
                if (revise ? !st.equals("0004") : !st.equals("0007") && !(st.equals("0003") && !me.has("qual"))) throw fail("当前状态不可提交资质");
                ql = revise ? G.fromJson(G.toJson(qual(me)), JsonObject.class) : obj("rej", new JsonObject(), "proposal", "");
                for (String[] it : ITEMS)
                    for (int i = 2; i < it.length; i++) { // type 2 sends only the edited items: empty means keep
                        JsonElement v = q.get(it[i]);
                        if (v != null && !v.isJsonNull() && !(v.isJsonArray() ? v.getAsJsonArray().size() == 0 : v.getAsString().isEmpty())) {
                            ql.add(it[i], v);
                            ql.getAsJsonObject("rej").remove(it[0]);
                        }
                    }
                check(ql);
                ql.remove("approved");
                me.add("qual", ql);
                me.addProperty("useStatus", revise ? "0009" : "0002");
                return new JsonObject();
            case "qualification/details":
                ql = qual(me);
                for (JsonElement u : ql.getAsJsonArray("qualificationList")) r.add(obj("url", u, "isError", ql.getAsJsonObject("rej").has("资质证明")));
                return obj("qlftcList", r, "info", obj("adContent", s(ql, "adContent"), "businessFile", s(ql, "businessLicenceFile"), "companyName", s(ql, "companyName"),
                        "businessNo", s(ql, "businessLicenceNo"), "province", node("area", s(ql, "registerProvince"), 2), "city", node("area", s(ql, "registerCity"), 2),
                        "tradeOne", node("industry", s(ql, "tradeOne"), 2), "tradeTwo", node("industry", s(ql, "tradeTwo"), 2)));
            case "qualification/failDetails":
                JsonObject rej = (ql = qual(me)).getAsJsonObject("rej");
                JsonArray l = new JsonArray();
                for (String[] it : ITEMS) {
                    String tree = it[1].equals("area") ? "area" : "industry", msg = s(rej, it[0]);
                    l.add(obj("flag", it[0], "content", it.length > 3 ? node(tree, s(ql, it[2]), 2) + "-" + node(tree, s(ql, it[3]), 2) : it[1].equals("qualification") ? msg : s(ql, it[2]),
                            "cityId", s(ql, "registerCity"), "provinceId", s(ql, "registerProvince"), "tradeOneId", s(ql, "tradeOne"), "tradeTwoId", s(ql, "tradeTwo"),
                            "type", s(q, "type"), "status", rej.has(it[0]) ? "0004" : "0005", "msg", msg));
                }
                for (JsonElement u : ql.getAsJsonArray("qualificationList")) r.add(obj("msg", s(rej, "资质证明"), "status", rej.has("资质证明") ? "0004" : "0005", "url", u));
                return obj("qlftcList", r, "proposal", s(ql, "proposal"), "list", l);
            case "message/pushList":
                for (JsonObject m : notices)
                    if (s(m, "adId").equals(s(me, "adId")) && match(q, "code", s(m, "type"))) {
                        String label = label("noticeTypes", s(m, "type")), time = s(m, "createTime");
                        rows.add(obj("id", n(m, "id", 0), "noticeType", label, "adTypeDict", obj("id", n(m, "type", 0), "flow", "", "code", s(m, "type"), "type", label, "remark", "",
                                "temp1", "", "createTime", time, "modifyTime", time), "noticeTitle", s(m, "title"), "noticeContent", s(m, "content"), "noticeAdvertiser",
                                s(me, "companyName"), "createTime", time, "modifyTime", time, "useStatus", true, "isRead", s(m, "isRead").equals("true"), "backStatus", "",
                                "isInitiative", false, "created", Long.parseLong(time)));
                    }
                return obj("list", page(rows, q, "id", "created"), "totalCount", rows.size());
            case "message/pushUnreadNum":
                for (JsonElement e : tab("noticeTypes")) {
                    int num = 0;
                    for (JsonObject m : notices)
                        if (s(m, "adId").equals(s(me, "adId")) && s(m, "type").equals(e.getAsJsonArray().get(0).getAsString()) && !s(m, "isRead").equals("true")) num++;
                    r.add(obj("code", e.getAsJsonArray().get(0), "type", e.getAsJsonArray().get(1), "num", num));
                }
                return r;
            case "message/pushDetail":
                for (JsonObject m : notices)
                    if (n(m, "id", -1) == n(q, "id", -2) && s(m, "adId").equals(s(me, "adId"))) {
                        m.addProperty("isRead", true);
                        return new JsonObject();
                    }
                throw fail("消息不存在");
            default:
                throw fail("接口不存在");
        }
    }

    JsonObject tester(String p, Map<String, String> a) {
        if (p.equals("sms")) {
            if (!sms.has(String.valueOf(a.get("phone")))) throw fail("no SMS code for this phone");
            return obj("phone", a.get("phone"), "code", s(sms.getAsJsonObject(a.get("phone")), "code"));
        }
        JsonObject acc = null;
        for (JsonObject x : accounts)
            if (s(x, "adId").equals(a.get("adId")) || s(x, "phone").equals(a.get("phone")) || !s(x, "email").isEmpty() && s(x, "email").equalsIgnoreCase(a.get("email"))) acc = x;
        if (acc == null) throw fail("unknown account");
        String st = s(acc, "useStatus");
        JsonObject ql = acc.getAsJsonObject("qual");
        switch (p) {
            case "activate": // 0003 -> 0007 (no qualification yet), 0002 (under review) or 0008 (approved before activation)
                acc.addProperty("activated", true);
                if (st.equals("0003")) acc.addProperty("useStatus", ql == null ? "0007" : ql.has("approved") ? "0008" : "0002");
                break;
            case "approve":
            case "reject":
                if (!st.equals("0002") && !st.equals("0009")) throw fail("no qualification under review");
                boolean ok = p.equals("approve");
                JsonObject rej = new JsonObject();
                for (String[] it : ITEMS) {
                    String why = a.containsKey(it[1]) ? a.get(it[1]) : a.get(it[0]);
                    if (!ok && why != null && !why.isEmpty()) rej.addProperty(it[0], why);
                }
                if (!ok && rej.size() == 0) throw fail("give a reason for at least one of: content, licence, company, licenceNo, area, trade, qualification");
                ql.add("rej", rej);
                ql.addProperty("proposal", ok ? "" : a.getOrDefault("proposal", "资质审核未通过，请按提示修改"));
                if (ok) ql.addProperty("approved", true);
                acc.addProperty("useStatus", !ok ? "0004" : s(acc, "activated").equals("true") ? "0008" : "0003");
                break;
            case "notice":
                int id = 0;
                for (JsonObject m : notices) id = Math.max(id, n(m, "id", 0));
                notices.add(obj("id", id + 1, "adId", s(acc, "adId"), "type", a.getOrDefault("type", "1101"), "title", a.getOrDefault("title", "系统通知"),
                        "content", a.getOrDefault("content", ""), "createTime", String.valueOf(System.currentTimeMillis()), "isRead", false));
                return obj("id", id + 1);
            case "expire":
                acc.addProperty("token", "");
                break;
            default:
                throw fail("unknown tester request");
        }
        return obj("adId", s(acc, "adId"), "useStatus", s(acc, "useStatus"));
    }
}
