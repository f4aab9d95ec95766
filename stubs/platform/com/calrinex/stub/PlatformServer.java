/*
 * Stand-in of the platform server, for local runs and tests only; it is NOT the real server.
 * Written from the SDK's own callers (CalriNex / JSONParse). JDK only: it keeps apps, accounts,
 * SMS codes, sessions and orders in memory and answers the SDK's form-encoded POSTs with
 * {"result":bool,"msg":"...","data":{...}}. Any GET gets a tiny HTML page naming what it is.
 *
 *   java stubs/platform/com/calrinex/stub/PlatformServer.java 8080
 *
 * or from a test: new PlatformServer(0), then url(), set(..), smsCode(..), markPaid(..), requests(..), stop().
 */
package com.calrinex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer {
    public static final int APP_ID = 10001;
    public static final String APP_KEY = "calrinex-demo-key";

    private static final DateTimeFormatter ID_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter BIRTHDAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    static class Account {
        String uid, uname, pwd, mobile = "";
        boolean verified;
        LocalDate birthday;
        BigDecimal coins;          // null until first used, then starts from setting "coins"
        long onlineTime;           // seconds reported for onlineDay
        LocalDate onlineDay;
    }

    static class Session {
        String sessid, token;
        Account account;
    }

    static class Order {
        String billno, gameBillno, amount, subject, uid, serverName, payClassic = "";
        boolean paid;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, String> apps = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by uname
    private final Map<String, Session> sessions = new HashMap<>();         // by sessid and by token
    private final Map<String, Order> orders = new LinkedHashMap<>();       // by platform billno
    private final Map<String, String> codes = new HashMap<>();             // mobile -> sms code
    private final Map<String, List<Map<String, String>>> requestLog = new HashMap<>();
    private int nextUid = 100001;
    private int nextBill = 1;

    public PlatformServer(int port) throws IOException {
        apps.put(APP_ID, APP_KEY);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "platform-stub");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PlatformServer s = new PlatformServer(port);
        System.out.println("platform stand-in listening on " + s.url() + " (appid " + APP_ID + ", appkey " + APP_KEY + ")");
        Thread.currentThread().join(); // the pool threads are daemons, so keep main alive
    }

    // ---------------------------------------------------------------- API for tests

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void addApp(int appid, String appkey) {
        apps.put(appid, appkey);
    }

    public synchronized void set(String key, String value) {
        settings.put(key, value);
    }

    public synchronized void reset() {
        settings.clear();
        accounts.clear();
        sessions.clear();
        orders.clear();
        codes.clear();
        requestLog.clear();
        nextUid = 100001;
        nextBill = 1;
    }

    public synchronized void addAccount(String uname, String pwd) {
        Account a = accounts.get(uname);
        if (a == null) {
            a = newAccount(uname, pwd);
        }
        a.pwd = pwd;
    }

    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** 模拟支付到账: billno is the platform bill ("QY…") or the game's own bill. */
    public synchronized void markPaid(String billno, String payClassic) {
        Order o = findOrder(billno);
        if (o == null) {
            throw new IllegalArgumentException("no order " + billno);
        }
        o.paid = true;
        o.payClassic = payClassic == null ? "" : payClassic;
    }

    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : requestLog.getOrDefault(path, new ArrayList<>())) {
            out.add(new LinkedHashMap<>(p));
        }
        return out;
    }

    public synchronized Map<String, String> last(String path) {
        List<Map<String, String>> list = requestLog.get(path);
        return list == null || list.isEmpty() ? null : new LinkedHashMap<>(list.get(list.size() - 1));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type;
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                Map<String, String> params = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                Map<String, Object> answer;
                boolean notJson;
                synchronized (this) {
                    requestLog.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
                    answer = api(path, params);
                    // setting "notJson": paths answered with an error page instead, as a proxy might
                    notJson = ("," + setting("notJson", "") + ",").contains("," + path + ",");
                }
                body = (notJson ? "<html><body><h1>502 Bad Gateway</h1></body></html>" : json(answer))
                        .getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            } else {
                body = page(ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return params;
    }

    private synchronized String page(String path, String query) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(html(path)).append("</title></head><body><h1>")
                .append(html(path)).append("</h1><p>平台服务器本地替身页面 (stand-in page, not the real server)</p>");
        if (query != null) {
            sb.append("<p>").append(html(URLDecoder.decode(query, StandardCharsets.UTF_8))).append("</p>");
        }
        if ("/pay".equals(path) && query != null && query.startsWith("billno=")) {
            Order o = orders.get(URLDecoder.decode(query.substring(7), StandardCharsets.UTF_8));
            if (o != null) {
                sb.append("<p>").append(html(o.subject)).append(" ").append(html(o.amount))
                        .append(o.paid ? " 已支付" : " 未支付").append("</p>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- endpoints

    /** Runs with the lock held. */
    private Map<String, Object> api(String path, Map<String, String> p) {
        String appkey;
        try {
            appkey = apps.get(Integer.parseInt(p.getOrDefault("appid", "")));
        } catch (NumberFormatException e) {
            appkey = null;
        }
        if (appkey == null) {
            return fail("应用不存在");
        }
        if (!sign(p, appkey).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        switch (path) {
            case "/Api/Common/SdkInit":
                return sdkInit();
            case "/Api/Common/SdkUpdate":
                return sdkUpdate();
            case "/Api/Common/RequestSMS":
                return requestSms(p);
            case "/Api/Common/Register":
                return register(p);
            case "/Api/Common/Login":
                return login(p);
            case "/Api/Member/GetPay":
            case "/Api/Member/CreateOrder":
            case "/Api/Member/Loginout":
            case "/Api/Member/Isshiming":
            case "/Api/Rolemember/AuthCheck":
                return member(path, p);
            case "/Api/Member/verifyOrder":
                return verifyOrder(p);
            case "/Api/Rolemember/Roleinfo":
                return ok("ok", new LinkedHashMap<>());
            case "/Api/Rolemember/ReportUserOnlineTime":
                return reportOnlineTime(p);
            case "/Api/Rolemember/ReportUserLoginOut":
                return ok("ok", new LinkedHashMap<>());
            default:
                return fail("接口不存在");
        }
    }

    /** md5( sorted k=v joined by & + appkey ), sign and actionType left out. */
    static String sign(Map<String, String> params, String appkey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || "actionType".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appkey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<String, Object> sdkInit() {
        if (!setting("initRefuse", "").isEmpty()) {
            return fail(setting("initRefuse", ""));
        }
        Session s = new Session();
        s.sessid = hex(16);
        s.token = hex(16);
        sessions.put(s.sessid, s);
        sessions.put(s.token, s);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", s.token);
        d.put("sessid", s.sessid);
        d.put("qq", setting("qq", "800012345"));
        d.put("phone", setting("phone", "400-000-0000"));
        d.put("fpwd", url() + "/page/fpwd");
        d.put("userfloat", setting("userfloat", "1"));
        d.put("servicefloat", setting("servicefloat", "1"));
        d.put("libaofloat", setting("libaofloat", "1"));
        d.put("tuijianfloat", setting("tuijianfloat", "1"));
        d.put("libaonew", "0");
        d.put("servicenew", "0");
        d.put("sharefloat", "0");
        d.put("agree", url() + "/page/agree");
        d.put("agree_user", url() + "/page/agree_user");
        d.put("agree_official", url() + "/page/agree_official");
        d.put("agree_user_official", url() + "/page/agree_user_official");
        d.put("agree_renzheng", url() + "/page/agree_renzheng");
        d.put("showPrivacy", setting("showPrivacy", "0"));
        d.put("openRegister", setting("openRegister", "0"));
        return ok("初始化成功", d);
    }

    private Map<String, Object> sdkUpdate() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("newversion", "1".equals(setting("newVersion", "0")));
        d.put("updatetype", setting("updateType", "2"));
        d.put("updatecontent", setting("updateContent", "修复了一些问题"));
        d.put("versionurl", url() + "/download/game.apk");
        d.put("announcemenstatus", false);
        d.put("announcementurl", "");
        return ok("ok", d);
    }

    private Map<String, Object> requestSms(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号码无效");
        }
        String code = digits(6);
        codes.put(mobile, code);
        // No text message goes to the phone here, unlike a real SMS endpoint: the code is only
        // printed and kept in codes, where smsCode(..) reads it.
        System.out.println("[sms] " + mobile + " code " + code);
        return ok("验证码已发送", new LinkedHashMap<>());
    }

    private Map<String, Object> register(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return fail("会话无效");
        }
        String uname = p.getOrDefault("uname", "");
        String verifycode = p.getOrDefault("verifycode", "");
        String authToken = p.getOrDefault("authToken", "");
        Account a;
        boolean isRegister;
        if (!authToken.isEmpty() || !verifycode.isEmpty()) {
            if (!authToken.isEmpty()) {
                // 一键登录: the carrier's token stands for the device's number
                uname = carrierNumber(authToken);
                if (uname == null) {
                    return fail("一键登录校验失败");
                }
            } else if (!verifycode.equals(codes.get(uname))) {
                return fail("验证码错误");
            }
            codes.remove(uname);
            a = accounts.get(uname);
            isRegister = a == null;
            if (a == null) {
                a = newAccount(uname, digits(6));
                a.mobile = uname;
            }
        } else {
            String password = p.getOrDefault("password", "");
            if (uname.length() < 6 || uname.length() > 20) {
                return fail("帐号由6-20位数字，字母和下划线组成");
            }
            if (password.length() < 6 || password.length() > 20) {
                return fail("密码由6-20数字，字母和特殊字符组成");
            }
            if (accounts.containsKey(uname)) {
                return fail("帐号已存在");
            }
            a = newAccount(uname, password);
            isRegister = true;
        }
        s.account = a;
        return ok(isRegister ? "注册成功" : "登录成功", loginData(a, isRegister));
    }

    private Map<String, Object> login(Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return fail("会话无效");
        }
        Account a = accounts.get(p.getOrDefault("uname", ""));
        if (a == null) {
            return fail("帐号不存在");
        }
        if (!a.pwd.equals(p.get("password"))) {
            return fail("密码错误");
        }
        s.account = a;
        return ok("登录成功", loginData(a, false));
    }

    private Map<String, Object> loginData(Account a, boolean isRegister) {
        long now = System.currentTimeMillis() / 1000;
        LocalDate today = LocalDate.now();
        ZoneId zone = ZoneId.systemDefault();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("gametoken", hex(16));
        d.put("time", now + "");
        d.put("uid", a.uid);
        d.put("uname", a.uname);
        d.put("pwd", a.pwd);
        d.put("userurl", url() + "/page/user");
        d.put("orderurl", url() + "/page/order");
        d.put("libaourl", url() + "/page/libao");
        d.put("service", url() + "/page/service");
        d.put("tuijian", url() + "/page/tuijian");
        d.put("gameurl", url() + "/page/game");
        d.put("web_h5", url() + "/page/bindmobile");
        d.put("valid", "");
        d.put("is_mobile", a.mobile.isEmpty() ? "0" : "1");
        d.put("phone", a.mobile);
        d.put("visuals", setting("visuals", "0"));
        d.put("authentication", "1".equals(setting("requireRealName", "0")) && !a.verified ? url() + "/page/realname" : "");
        d.put("h5RealNameUrl", url() + "/page/realname");
        d.put("isRealName", a.verified);
        d.put("birthday", a.verified ? a.birthday.format(BIRTHDAY) : "");
        // an account without real-name is not known to be adult: 1 (not adult) until verified
        d.put("ageType", a.verified ? ageType(a.birthday) : 1);
        d.put("openAntiAddiction", "1".equals(setting("openAntiAddiction", "0")));
        d.put("openBeatReport", "1".equals(setting("openBeatReport", "0")));
        d.put("onlineTime", today.equals(a.onlineDay) ? a.onlineTime : 0);
        d.put("serverTime", number("serverTime", now));
        d.put("beatReportGap", number("beatReportGap", 60));
        d.put("limitLoginTime", number("limitLoginTime", 5400));
        d.put("validBeginTime", number("validBeginTime", today.atStartOfDay(zone).toEpochSecond()));
        d.put("validEndTime", number("validEndTime", today.atTime(23, 59, 59).atZone(zone).toEpochSecond()));
        d.put("antiTipsGap", number("antiTipsGap", 900));
        d.put("is_red_packet", number("isRedPacket", 0));
        d.put("red_packet_url", url() + "/page/redpacket");
        d.put("isRegister", isRegister);
        return d;
    }

    /** GetPay, CreateOrder, Loginout, Isshiming, AuthCheck: all work on the session's account. */
    private Map<String, Object> member(String path, Map<String, String> p) {
        Session s = session(p);
        if (s == null) {
            return fail("会话无效");
        }
        if ("/Api/Member/Loginout".equals(path)) {
            if (!setting("logoutRefuse", "").isEmpty()) {
                return fail(setting("logoutRefuse", ""));
            }
            s.account = null;
            return ok("退出成功", new LinkedHashMap<>());
        }
        Account a = s.account;
        if (a == null) {
            return fail("请先登录");
        }
        switch (path) {
            case "/Api/Member/GetPay":
                return getPay(a);
            case "/Api/Member/CreateOrder":
                return createOrder(a, p);
            case "/Api/Member/Isshiming":
                if (a.verified) {
                    return fail("已实名认证");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("valid", url() + "/page/notice");
                return ok("未实名认证", d);
            default:
                return authCheck(a, p);
        }
    }

    private Map<String, Object> getPay(Account a) {
        List<Object> paylist = new ArrayList<>();
        for (String entry : setting("paylist", "alipay:支付宝,wechat:微信支付,platform:平台币").split(",")) {
            int colon = entry.indexOf(':');
            if (entry.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("paychar", colon < 0 ? entry.trim() : entry.substring(0, colon).trim());
            pay.put("payname", colon < 0 ? entry.trim() : entry.substring(colon + 1).trim());
            pay.put("overdrawn", 0);
            paylist.add(pay);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("glod", 0);
        d.put("money", coins(a));
        d.put("rate", 10);
        d.put("activity", "");
        d.put("purl", url() + "/page/pay");
        d.put("paylist", paylist);
        d.put("reward", new ArrayList<>());
        return ok("ok", d);
    }

    private Map<String, Object> createOrder(Account a, Map<String, String> p) {
        if (!setting("orderRefuse", "").isEmpty()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isRealName", a.verified);
            return fail(setting("orderRefuse", ""), d);
        }
        String amountText = p.getOrDefault("amount", "");
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountText.trim());
        } catch (NumberFormatException e) {
            return fail("金额错误");
        }
        if (amount.signum() <= 0) {
            return fail("金额错误");
        }
        if ("1".equals(setting("openAntiAddiction", "0"))) {
            // 防沉迷: no payment without real-name; a minor's single payment up to the limit
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isRealName", a.verified);
            if (!a.verified) {
                return fail("根据国家防沉迷规定，未实名认证的用户无法充值，请先完成实名认证", d);
            }
            BigDecimal limit = new BigDecimal(setting("minorPayLimit", "50").trim());
            if (ageType(a.birthday) == 1 && amount.compareTo(limit) > 0) {
                return fail("根据国家防沉迷规定，未成年人单笔充值不得超过" + limit.toPlainString() + "元", d);
            }
        }
        boolean byCoins = "2".equals(p.get("paytarget"));
        if (byCoins && coins(a).compareTo(amount) < 0) {
            return fail("平台币余额不足");
        }
        Order o = new Order();
        o.billno = "QY" + (nextBill++);
        o.gameBillno = p.getOrDefault("billno", "");
        o.amount = amountText;
        o.subject = p.getOrDefault("subject", "");
        o.uid = a.uid;
        o.serverName = p.getOrDefault("serverName", "");
        Map<String, Object> d = new LinkedHashMap<>();
        if (byCoins) {
            // 平台币支付: paid at once from the account's coins
            a.coins = a.coins.subtract(amount);
            o.paid = true;
            o.payClassic = "platform";
            orders.put(o.billno, o);
            d.put("billno", o.billno);
            d.put("payUrl", "");
            return ok("支付成功", d);
        }
        orders.put(o.billno, o);
        String payUrl = url() + "/pay?billno=" + o.billno;
        d.put("payUrl", payUrl);
        d.put("billno", o.billno);
        d.put("PayUrl", payUrl);
        d.put("Billno", o.billno);
        return ok("下单成功", d);
    }

    private Map<String, Object> authCheck(Account a, Map<String, String> p) {
        String name = p.getOrDefault("realname", "").trim();
        if (name.isEmpty()) {
            return fail("请输入真实姓名");
        }
        String idcard = p.getOrDefault("idcard", "").trim().toUpperCase();
        LocalDate birthday = idBirthday(idcard);
        if (birthday == null) {
            return fail("身份证号码无效");
        }
        a.verified = true;
        a.birthday = birthday;
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("birthday", birthday.format(BIRTHDAY));
        userInfo.put("ageType", ageType(birthday) + "");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("name", name);
        d.put("IdentityCard", idcard);
        d.put("userInfo", userInfo);
        return ok("实名认证成功", d);
    }

    /** 18-character mainland ID (ISO 7064 MOD 11-2); its birth date, or null when invalid. */
    static LocalDate idBirthday(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.parse(id.substring(6, 14), ID_DATE);
            return birthday.isAfter(LocalDate.now()) ? null : birthday;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The mobile number a one-key token names (URL-safe Base64 of it), or null when it names none. */
    static String carrierNumber(String authToken) {
        try {
            String number = new String(Base64.getUrlDecoder().decode(authToken), StandardCharsets.UTF_8);
            return number.matches("1\\d{10}") ? number : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static int ageType(LocalDate birthday) {
        return birthday.plusYears(18).isAfter(LocalDate.now()) ? 1 : 0;
    }

    private Map<String, Object> verifyOrder(Map<String, String> p) {
        Order o = findOrder(p.getOrDefault("order_id", ""));
        if (o == null) {
            return fail("订单不存在");
        }
        if (!o.paid) {
            return fail("订单未支付");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("firstcharge", "0");
        d.put("subject", o.subject);
        d.put("amount", o.amount);
        d.put("pay_classic", o.payClassic);
        return ok("支付成功", d);
    }

    private Map<String, Object> reportOnlineTime(Map<String, String> p) {
        Account a = null;
        for (Account x : accounts.values()) {
            if (x.uid.equals(p.get("uid"))) {
                a = x;
            }
        }
        if (a == null) {
            Session s = session(p);
            a = s == null ? null : s.account;
        }
        if (a != null) {
            try {
                a.onlineTime = Long.parseLong(p.getOrDefault("online_time", "").trim());
                a.onlineDay = LocalDate.now();
            } catch (NumberFormatException ignored) {
                // a bad number leaves the stored time as it was
            }
        }
        return ok("ok", new LinkedHashMap<>());
    }

    // ---------------------------------------------------------------- helpers

    private Session session(Map<String, String> p) {
        String token = p.get("token");
        if (token != null && !token.isEmpty() && sessions.containsKey(token)) {
            return sessions.get(token);
        }
        String sessid = p.get("sessid");
        return sessid == null || sessid.isEmpty() ? null : sessions.get(sessid);
    }

    private Order findOrder(String billno) {
        Order o = orders.get(billno);
        if (o == null) {
            for (Order x : orders.values()) {
                if (x.gameBillno.equals(billno) && !billno.isEmpty()) {
                    o = x;
                }
            }
        }
        return o;
    }

    private Account newAccount(String uname, String pwd) {
        Account a = new Account();
        a.uid = (nextUid++) + "";
        a.uname = uname;
        a.pwd = pwd;
        accounts.put(uname, a);
        return a;
    }

    private BigDecimal coins(Account a) {
        if (a.coins == null) {
            a.coins = new BigDecimal(setting("coins", "1000").trim());
        }
        return a.coins;
    }

    private String setting(String key, String def) {
        String v = settings.get(key);
        return v == null ? def : v;
    }

    private long number(String key, long def) {
        try {
            return Long.parseLong(setting(key, def + "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static Map<String, Object> ok(String msg, Map<String, Object> data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", true);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return fail(msg, new LinkedHashMap<>());
    }

    private static Map<String, Object> fail(String msg, Map<String, Object> data) {
        Map<String, Object> m = ok(msg, data);
        m.put("result", false);
        return m;
    }

    /** Tiny JSON writer: Map, List, String, Number, Boolean, null. */
    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, o);
            }
            sb.append(']');
        } else if (v instanceof BigDecimal) {
            sb.append(((BigDecimal) v).toPlainString());
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String s = v.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    case '\b': sb.append("\\b"); break;
                    case '\f': sb.append("\\f"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
