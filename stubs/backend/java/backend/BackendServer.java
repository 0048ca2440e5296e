/* Stand-in for the app's backend server (not the real service): a small in-memory HTTP server that
 * answers the app's API by path on any host ({code,msg,data}, success 200), the TikTok parse
 * service, a WeChat sign-in stand-in, static pages, the OAID certificate, language packs (/trans/<code>)
 * and generated media. Seeded from
 * stubs/backend/data (system property tk.backend.data overrides); calls under /__test/ are for tests. */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final long DAY = 86_400_000L;

    private final HttpServer http;
    private final int port;
    private final String base;
    private final Media media = new Media();
    private final Translator translator;
    private final JSONObject config, content, payment;
    private final String oaidCert;
    private final JSONArray shares, comments, feedback = new JSONArray(), reports = new JSONArray(),
            events = new JSONArray(), links = new JSONArray();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> logins = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private final Random random = new Random();
    private long userSeq, commentSeq, shareSeq, orderSeq;
    private String msg;

    private static final class User {
        final long id;
        String phone;
        long vipUntil;
        boolean trialUsed;
        LocalDate day = LocalDate.now();
        int downloads;
        JSONObject agreement;

        User(long id) {
            this.id = id;
        }

        boolean vip() {
            return vipUntil > System.currentTimeMillis();
        }

        void addDays(double days) {
            vipUntil = days <= 0 ? 0 : Math.max(vipUntil, System.currentTimeMillis()) + (long) (days * DAY);
        }

        int downloadsToday() {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                downloads = 0;
            }
            return downloads;
        }
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        File dir = new File(System.getProperty("tk.backend.data", "stubs/backend/data"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        base = "http://127.0.0.1:" + this.port;
        config = (JSONObject) load(dir, "config.json");
        content = (JSONObject) load(dir, "content.json");
        payment = (JSONObject) load(dir, "payment.json");
        oaidCert = Files.readString(new File(dir, "oaid_cert.pem").toPath());
        translator = new Translator((JSONArray) load(dir, "words.json"), (JSONObject) load(dir, "packs.json"));
        shares = content.getJSONArray("shares");
        comments = content.getJSONArray("comments");
        for (Object o : shares) shareSeq = Math.max(shareSeq, ((JSONObject) o).getLongValue("id"));
        for (Object o : comments) commentSeq = Math.max(commentSeq, ((JSONObject) o).getLongValue("id"));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Idempotent per JVM: a second call with the same port returns the running server. */
    public static synchronized BackendServer start(int port) {
        BackendServer server = RUNNING.get(port);
        if (server == null) {
            try {
                server = new BackendServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            RUNNING.put(port, server);
        }
        return server;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            RUNNING.values().remove(this);
        }
        http.stop(0);
    }

    public int getPort() {
        return port;
    }

    public String getBaseUrl() {
        return base;
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("Backend stand-in listening on " + server.base);
    }

    private Object load(File dir, String name) throws IOException {
        String text = Files.readString(new File(dir, name).toPath());
        return JSON.parse(text.replace("\"/files/", "\"" + base + "/files/").replace("\"/pages/", "\"" + base + "/pages/"), Feature.OrderedField);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject p = body.startsWith("{") ? JSON.parseObject(body, Feature.OrderedField) : new JSONObject();
            if (!body.isEmpty() && !body.startsWith("{")) p.put("raw", body);
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) p.putIfAbsent(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
                }
            }
            if (path.startsWith("/files/")) {
                Matcher m = Pattern.compile("/files/([^/]+)/([^/]+)\\.(\\w+)").matcher(path);
                byte[] b = m.matches() ? media.get(m.group(1), m.group(2), m.group(3)) : null;
                if (b == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, m.group(3).equals("png") ? "image/png" : "video/mp4", b);
            } else if (path.startsWith("/oaid_cert/")) {
                send(ex, 200, "application/x-pem-file", oaidCert);
            } else if (path.endsWith(".html")) {
                String page;
                synchronized (this) {
                    page = page(path);
                }
                if (page == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "text/html; charset=utf-8", page);
            } else if (path.startsWith("/trans/")) {
                String pack = translator.pack(path.substring(7));
                if (pack == null) send(ex, 404, "text/plain", "no language pack");
                else send(ex, 200, "application/json; charset=utf-8", pack);
            } else if (path.equals("/api")) {
                int i = rawQuery == null ? -1 : rawQuery.indexOf("url=");
                String link = i < 0 ? "" : decode(rawQuery.substring(i + 4));
                // TikTok video links only: a clip page, or a share link of vm./vt.tiktok.com, also
                // within pasted share text
                Matcher m = Pattern.compile("https?://(?:(?:www\\.|m\\.)?tiktok\\.com/@[^/]+/video/(\\d+)|v[mt]\\.tiktok\\.com/\\w+)").matcher(link);
                if (!m.find()) {
                    send(ex, 400, "application/json", "{\"status\":\"failed\",\"message\":\"invalid url\"}");
                } else {
                    String id = m.group(1) != null ? m.group(1) : hash(m.group()).substring(0, 12);
                    send(ex, 200, "application/json", JSON.toJSONString(obj("status", "success", "url", link,
                            "nwm_video_url", base + "/files/tk/" + id + ".mp4")));
                }
            } else if (path.startsWith("/sns/") || path.equals("/api/user/wxAccessToken")) {
                Object out;
                synchronized (this) {
                    out = wechat(path, p);
                }
                send(ex, 200, "application/json", JSON.toJSONString(out));
            } else {
                Map<String, Object> out = new LinkedHashMap<>();
                try {
                    synchronized (this) {
                        msg = "ok";
                        Object data = route(path.replaceFirst("^/(app|api|tkasst)/", "/"), p, ex.getRequestHeaders().getFirst("token"),
                                ex.getRequestHeaders().getFirst("uuid"));
                        out.put("code", 200);
                        out.put("msg", msg);
                        out.put("data", data);
                    }
                } catch (ApiError e) {
                    out.put("code", e.code);
                    out.put("msg", e.getMessage());
                    out.put("data", null);
                }
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.WriteMapNullValue));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private Object route(String r, JSONObject p, String token, String device) {
        switch (r) {
            case "/user/login":
                if (p.getIntValue("type") != 4) throw new ApiError(400, "不支持的登录方式");
                // a device keeps its anonymous user; a request without a device id gets a new one
                return session(device == null ? newUser() : logins.computeIfAbsent("device:" + device, k -> newUser()));
            case "/user/info":
                return info(user(token));
            case "/sms/sendcode": {
                String phone = p.getString("phone");
                if (phone == null || !phone.matches("\\d{11}")) throw new ApiError(400, "请输入11位手机号");
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                msg = "验证码已发送";
                return null;
            }
            case "/user/smslogin": {
                String phone = p.getString("phone");
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(p.getString("inputCode"))) throw new ApiError(400, "验证码错误");
                smsCodes.remove(phone);
                User u = logins.get("phone:" + phone);
                if (u == null) {
                    User current = tokens.get(token);
                    u = current != null && current.phone == null ? current : newUser();
                    u.phone = phone;
                    logins.put("phone:" + phone, u);
                }
                msg = "登录成功";
                return session(u);
            }
            case "/user/auditModeUserLogin": {
                String no = p.getString("no");
                for (Object o : config.getJSONArray("accounts")) {
                    JSONObject a = (JSONObject) o;
                    if (a.getString("no").equals(no) && a.getString("pwd").equals(p.getString("pwd"))) {
                        msg = "登录成功";
                        return session(logins.computeIfAbsent("account:" + no, k -> newUser()));
                    }
                }
                throw new ApiError(401, "账号或密码错误");
            }
            case "/user/signOut":
                user(token);
                msg = "已退出登录";
                return null;
            case "/user/destoryaccount": {
                User u = user(token);
                users.remove(u.id);
                tokens.values().removeIf(x -> x == u);
                logins.values().removeIf(x -> x == u);
                msg = "账号已注销";
                return null;
            }
            case "/user/adfreeTrial": {
                User u = user(token);
                if (u.trialUsed) throw new ApiError(400, "您已领取过试用");
                u.trialUsed = true;
                u.addDays(config.getDoubleValue("trialDays"));
                msg = "您已获得试用时间";
                return info(u);
            }
            case "/user/submitFeedback": {
                int level = p.getIntValue("level");
                if (level < 0 || level > 4) throw new ApiError(400, "评分无效");
                return record(feedback, r, p, tokens.get(token));
            }
            case "/config/update":
                return config.getJSONObject("update").getString("version").isEmpty() ? null : config.getJSONObject("update");
            case "/config/getpayment":
                return payment;
            case "/backstageConfig/videoCategoryList":
                return obj("list", content.getJSONArray("categories"), "nextId", 0);
            case "/backstageConfig/videoCaseList": {
                String cId = p.getString("cId");
                if (find(content.getJSONArray("categories"), "id", cId) == null) throw new ApiError(404, "分类不存在");
                return page(where(content.getJSONArray("videos"), "cId", cId), p.getLongValue("nextId"), 4);
            }
            case "/backstageConfig/homepage":
                return obj("bannerList", content.getJSONArray("banners"), "articleList", content.getJSONArray("articles"),
                        "topicList", content.getJSONArray("topics"));
            case "/backstageConfig/hostList":
                return page(content.getJSONArray("hosts"), p.getLongValue("nextId"), 4);
            case "/backstageConfig/allArticleList":
                return page(content.getJSONArray("articles"), p.getLongValue("nextId"), 10);
            case "/backstageConfig/articleList":
                return page(where(content.getJSONArray("articles"), "tId", p.getString("tId")), p.getLongValue("nextId"), 10);
            case "/backstageConfig/tipOffVideo":
                target("vid", p);
                return record(reports, r, required(p, "reason"), tokens.get(token));
            case "/socialUpdates/list": {
                List<Object> list = new ArrayList<>(shares);
                list.sort(Comparator.comparingInt((Object o) -> -((JSONObject) o).getIntValue("ifTop"))
                        .thenComparingLong(o -> -((JSONObject) o).getLongValue("id")));
                return page(list, p.getLongValue("nextId"), 10);
            }
            case "/socialUpdates/commentList":
            case "/videoCase/commentList": {
                String key = r.startsWith("/social") ? "suid" : "vid";
                String id = target(key, p);
                List<Object> list = where(comments, key, id);
                Collections.reverse(list);
                JSONObject page = page(list, p.getLongValue("nextId"), 10);
                page.put(key, key.equals("suid") ? (Object) Integer.valueOf(id) : id);
                return page;
            }
            case "/socialUpdates/comment":
            case "/videoCase/comment": {
                String key = r.startsWith("/social") ? "suid" : "vid";
                User u = user(token);
                String id = target(key, p);
                String text = p.getString("content");
                if (text == null || text.trim().isEmpty()) throw new ApiError(400, "评论不能为空");
                JSONObject c = obj("id", ++commentSeq, key, id, "userId", String.valueOf(u.id), "time", now(), "content", text.trim());
                comments.add(c);
                msg = "已提交审核";
                return c;
            }
            case "/socialUpdates/reportComment":
            case "/videoCase/reportComment": {
                String key = r.startsWith("/social") ? "suid" : "vid";
                String id = target(key, p);
                if (find(where(comments, key, id), "id", p.getString("cid")) == null) throw new ApiError(404, "评论不存在");
                return record(reports, r, required(p, "reason"), tokens.get(token));
            }
            case "/tiktok/ifDownload": {
                User u = user(token);
                int free = config.getIntValue("freeDownloadsPerDay");
                return obj("ifDownload", u.vip() || u.downloadsToday() < free ? 1 : 0, "remain", Math.max(0, free - u.downloadsToday()));
            }
            case "/tiktok/reportDownloadCount": {
                User u = user(token);
                if (!u.vip()) u.downloads = u.downloadsToday() + 1;
                return obj("remain", Math.max(0, config.getIntValue("freeDownloadsPerDay") - u.downloadsToday()));
            }
            case "/user/submitVideoUrl": {
                User u = user(token);
                String url = p.getString("url");
                if (url == null || !url.startsWith("http")) throw new ApiError(400, "链接无效");
                record(links, r, p, u);
                if (!url.contains("douyin")) {
                    shares.add(obj("id", ++shareSeq, "url", url, "userId", String.valueOf(u.id), "ifTop", 0, "time", now()));
                }
                return null;
            }
            case "/user/getRandomVideoUrl": {
                List<String> pool = new ArrayList<>(content.getJSONArray("links").toJavaList(String.class));
                for (Object o : shares) pool.add(((JSONObject) o).getString("url"));
                pool.removeIf(u -> u.contains("douyin"));
                return obj("url", pool.get(random.nextInt(pool.size())));
            }
            case "/user/translate": {
                String query = p.getString("query");
                if (query == null || query.trim().isEmpty()) throw new ApiError(400, "翻译内容不能为空");
                String out = translator.translate(p.getString("from"), p.getString("to"), query);
                if (out == null) throw new ApiError(400, "不支持的语言");
                return obj("content", out);
            }
            case "/order/createorder":
            case "/order/unionpaycreateorder":
            case "/order/sign-createorder":
                return createOrder(r, p, user(token));
            case "/order/getOrderStatus": {
                JSONObject order = order(p);
                return obj("orderId", order.get("orderId"), "state", order.get("state"));
            }
            case "/order/agreement-sign": {
                User u = user(token);
                if (u.agreement == null) throw new ApiError(1, "未签约");
                return u.agreement;
            }
            case "/order/user-agreement-unsign": {
                User u = user(token);
                if (u.agreement == null || !u.agreement.getString("externalAgreementNo").equals(p.getString("externalAgreementNo"))) {
                    throw new ApiError(400, "协议不存在");
                }
                u.agreement = null;
                msg = "已解约";
                return null;
            }
            case "/eventlog":
            case "/advert/addevent":
                record(events, r, p, tokens.get(token));
                return null;
            case "/__test/vip": {
                User u = p.containsKey("userId") ? users.get(p.getLong("userId")) : tokens.get(token);
                if (u == null) throw new ApiError(404, "no such user");
                u.addDays(p.containsKey("days") ? p.getDoubleValue("days") : 30);
                return info(u);
            }
            case "/__test/payOrder": {
                JSONObject order = order(p);
                User u = users.get(order.getLong("userId"));
                if (order.getIntValue("state") == 0 && u != null) {
                    u.addDays(order.getIntValue("days"));
                    if (order.getBooleanValue("sign")) {
                        u.agreement = obj("amount", order.getDoubleValue("amount"), "externalAgreementNo", "AG" + order.get("orderId"),
                                "periodType", "DAY", "period", order.getIntValue("days"));
                    }
                }
                order.put("state", 1);
                return order;
            }
            case "/__test/smsCode": {
                String code = smsCodes.get(p.getString("phone"));
                if (code == null) throw new ApiError(404, "no code issued");
                return obj("code", code);
            }
            case "/__test/state":
                return obj("feedback", feedback, "reports", reports, "events", events, "links", links, "comments", comments);
            case "/__test/update":
                p.remove("raw");
                config.getJSONObject("update").putAll(p);
                return config.getJSONObject("update");
            case "/__test/paymentType": {
                JSONObject mode = find(payment.getJSONArray("paymentList"), "id", p.getString("paymentId"));
                if (mode == null) throw new ApiError(404, "no such payment");
                mode.put("paymentType", p.getIntValue("paymentType"));
                return mode;
            }
            default:
                throw new ApiError(404, "no such route: " + r);
        }
    }

    private Object createOrder(String r, JSONObject p, User u) {
        JSONArray modes = payment.getJSONArray("paymentList");
        JSONObject mode = find(modes, "id", p.getString("paymentId"));
        if (mode == null) mode = find(modes, "paymentCode", p.getString("paymentCode"));
        JSONObject item = find(payment.getJSONArray("rechargeItem"), "id", p.getString("rechargeItemId"));
        if (mode == null) throw new ApiError(400, "支付方式不可用");
        if (item == null) throw new ApiError(400, "套餐不存在");
        boolean ali = mode.getString("paymentName").contains("支付宝"), sign = r.endsWith("sign-createorder");
        if (sign && !ali) throw new ApiError(400, "自动续费仅支持支付宝");
        String id = "TK" + System.currentTimeMillis() + (++orderSeq);
        JSONObject order = obj("orderId", id, "userId", u.id, "itemId", item.get("id"), "days", item.getIntValue("days"),
                "amount", item.getString("cost"), "name", item.getString("name"), "payment", mode.getString("paymentName"),
                "sign", sign, "state", 0);
        orders.put(id, order);
        if (r.endsWith("unionpaycreateorder")) {
            return ali ? obj("qrCode", base + "/pages/pay/" + id + ".html", "orderId", id)
                    : obj("orderId", id, "cmbMiniAppId", config.getString("cmbMiniAppId"), "wxPath", "pages/pay/index?orderId=" + id);
        }
        if (ali) {
            // The "sign" appended below is a plain SHA-256 hex digest of this string, unlike
            // Alipay, which checks an RSA signature over a fuller set of parameters.
            String s = "app_id=" + config.getString("alipayAppId") + "&method=" + (sign ? "alipay.user.agreement.page.sign" : "alipay.trade.app.pay")
                    + "&out_trade_no=" + id + "&total_amount=" + item.getString("cost") + "&subject=" + encode(item.getString("name"))
                    + (sign ? "&period=" + item.getIntValue("days") : "");
            return obj("body", s + "&sign=" + hash(s));
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        // "sign" here is a truncated, upper-cased SHA-256 of order id plus timestamp, unlike
        // WeChat Pay, which signs the sorted request parameters with the merchant key.
        return obj("appid", config.getString("wxAppId"), "partnerid", config.getString("wxPartnerId"), "prepayid", "wx" + id,
                "noncestr", hash(id).substring(0, 16), "timestamp", now, "package", "Sign=WXPay",
                "sign", hash(id + now).substring(0, 32).toUpperCase());
    }

    private Object wechat(String path, JSONObject p) {
        String openid = wxTokens.get("a:" + p.getString("access_token"));
        switch (path) {
            case "/api/user/wxAccessToken":
                // the app's server: exchanges the sign-in code with its AppSecret and hands back WeChat's answer
                p.put("appid", config.getString("wxAppId"));
                p.put("secret", config.getString("wxAppSecret"));
                return wechat("/sns/oauth2/access_token", p);
            case "/sns/oauth2/access_token": {
                // Only the secret and a non-empty code are checked, and appid is ignored. The
                // openid is derived from the code, so the same code can be exchanged again for the
                // same openid. This is unlike WeChat, which rejects a code already used or issued
                // for another app.
                if (!config.getString("wxAppSecret").equals(p.getString("secret"))) return obj("errcode", 40125, "errmsg", "invalid appsecret");
                String code = p.getString("code");
                if (code == null || code.isEmpty()) return obj("errcode", 40029, "errmsg", "invalid code");
                return wxSession("o" + hash("wx:" + code).substring(0, 27));
            }
            case "/sns/oauth2/refresh_token": {
                String id = wxTokens.remove("r:" + p.getString("refresh_token"));
                return id == null ? obj("errcode", 40030, "errmsg", "invalid refresh_token") : wxSession(id);
            }
            case "/sns/auth":
                return openid != null && openid.equals(p.getString("openid")) ? obj("errcode", 0, "errmsg", "ok")
                        : obj("errcode", 40001, "errmsg", "invalid credential");
            case "/sns/userinfo":
                if (openid == null) return obj("errcode", 40001, "errmsg", "invalid credential");
                return obj("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 0,
                        "province", "", "city", "", "country", "CN", "headimgurl", base + "/files/wx/" + openid + ".png",
                        "privilege", new JSONArray(), "unionid", "u" + openid.substring(1));
            default:
                return obj("errcode", 40066, "errmsg", "invalid url");
        }
    }

    private JSONObject wxSession(String openid) {
        // Tokens stored here never expire, even though expires_in reports 7200 seconds. WeChat
        // rejects an access token once that time has passed.
        String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
        wxTokens.put("a:" + access, openid);
        wxTokens.put("r:" + refresh, openid);
        return obj("access_token", access, "expires_in", 7200, "refresh_token", refresh, "openid", openid,
                "scope", "snsapi_userinfo", "unionid", "u" + openid.substring(1));
    }

    private String page(String path) {
        String title, text;
        Matcher m = Pattern.compile("/pages/(article|pay)/([\\w-]+)\\.html").matcher(path);
        if (path.equals("/UserProtocol.html")) {
            title = "用户协议";
            text = "使用本应用即表示您同意遵守本协议。会员服务按所购套餐的天数提供，到期后需续费。";
        } else if (path.equals("/yinsi.html")) {
            title = "隐私政策";
            text = "我们仅收集提供服务所需的设备信息与账号信息，不会向第三方出售您的个人信息。";
        } else if (m.matches() && m.group(1).equals("article")) {
            JSONObject a = find(content.getJSONArray("articles"), "id", m.group(2));
            if (a == null) return null;
            title = a.getString("title");
            text = a.getString("content");
        } else if (m.matches()) {
            JSONObject o = orders.get(m.group(2));
            if (o == null) return null;
            title = "支付宝扫码支付";
            text = "订单 " + o.get("orderId") + "：" + o.get("name") + " ¥" + o.get("amount") + "，" + (o.getIntValue("state") == 1 ? "已支付" : "待支付");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private User newUser() {
        User u = new User(++userSeq);
        users.put(u.id, u);
        return u;
    }

    private JSONObject session(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return obj("accessToken", token, "id", String.valueOf(u.id));
    }

    private User user(String token) {
        User u = token == null ? null : tokens.get(token);
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    private static JSONObject info(User u) {
        return obj("id", String.valueOf(u.id), "isVip", u.vip() ? 1 : 0, "etm", u.vipUntil, "expireTime", u.vipUntil, "phone", u.phone);
    }

    private JSONObject order(JSONObject p) {
        JSONObject order = orders.get(p.getString("orderId"));
        if (order == null) throw new ApiError(404, "订单不存在");
        return order;
    }

    /** Checks that the share (suid) or case video (vid) named in p exists; returns its id. */
    private String target(String key, JSONObject p) {
        String id = p.getString(key);
        JSONArray all = key.equals("suid") ? shares : content.getJSONArray("videos");
        if (find(all, "id", id) == null) throw new ApiError(404, "内容不存在");
        return id;
    }

    private static JSONObject required(JSONObject p, String key) {
        String v = p.getString(key);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, "请填写" + key);
        return p;
    }

    private static JSONObject record(JSONArray list, String route, JSONObject p, User u) {
        JSONObject r = obj("route", route, "userId", u == null ? null : String.valueOf(u.id), "time", now());
        r.putAll(p);
        list.add(r);
        return r;
    }

    private static JSONObject page(List<Object> all, long next, int size) {
        int from = (int) Math.min(Math.max(next, 0), all.size()), to = Math.min(from + size, all.size());
        return obj("list", new JSONArray(new ArrayList<>(all.subList(from, to))), "nextId", to < all.size() ? to : 0);
    }

    private static List<Object> where(List<Object> all, String key, String value) {
        List<Object> out = new ArrayList<>();
        for (Object o : all) if (value != null && value.equals(((JSONObject) o).getString(key))) out.add(o);
        return out;
    }

    private static JSONObject find(List<Object> all, String key, String value) {
        List<Object> found = where(all, key, value);
        return found.isEmpty() ? null : (JSONObject) found.get(0);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String hash(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] b = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
