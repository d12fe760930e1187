/*
 * Stand-in for the account server, the game server and the translation API: one small HTTP server
 * (JDK com.sun.net.httpserver) on the loopback address. It answers each URL the code calls from what it
 * is sent and what it holds in memory (accounts, codes, tokens); a code "sent" to a mobile or e-mail is
 * printed, as the SMS or mail would carry it. Pay answers from the request and keeps no order; orders
 * answer unpaid unless setOrdersPaid(true).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalServer implements HttpHandler {

    private static final String TRANSLATE = "/language/translate/v2";
    private static final Pattern PAIR = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)");
    private static final Map<Character.UnicodeScript, String> SCRIPTS = new EnumMap<>(Character.UnicodeScript.class);

    static {
        for (String s : "HAN=zh HIRAGANA=ja KATAKANA=ja HANGUL=ko CYRILLIC=ru ARABIC=ar THAI=th GREEK=el LATIN=en".split(" ")) {
            SCRIPTS.put(Character.UnicodeScript.valueOf(s.substring(0, s.indexOf('='))), s.substring(s.indexOf('=') + 1));
        }
    }

    static class Account {
        String uid, uname, pwd, mobile = "", email = "";
        boolean visitor;
    }

    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> suggested = new HashMap<>();     // device id -> suggested account name
    private final Map<String, Account> visitors = new HashMap<>();     // device id -> visitor account
    private final Map<String, String[]> codes = new HashMap<>();       // contact -> {type, code}
    private final Map<String, Account> tokens = new HashMap<>();       // login token -> account
    private final Map<String, Account> fTokens = new HashMap<>();      // password-reset token -> account
    private final Map<String, String> gameUids = new HashMap<>();      // channel UID -> game uid
    private final Set<String> gameTokens = new HashSet<>();            // access tokens given by the game server login
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private String noticeContent = "", noticeUrl = "", loginRule = "0";
    private boolean ordersPaid;
    private int serial = 10000;

    private LocalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static LocalServer start(int port) throws IOException {
        return new LocalServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addAccount(String uname, String password, String mobile, String email) {
        Account a = create(uname, password);
        a.mobile = mobile == null ? "" : mobile;
        a.email = email == null ? "" : email;
    }

    public synchronized String lastCode(String mobileOrEmail) {
        String[] c = codes.get(mobileOrEmail);
        return c == null ? null : c[1];
    }

    public synchronized void setNotice(String content, String url) {
        noticeContent = content;
        noticeUrl = url;
    }

    public synchronized void setOrdersPaid(boolean paid) {
        ordersPaid = paid;
    }

    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<Map<String, String>>()));
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
        System.out.println("[server] " + path + " " + p);
        boolean google = path.startsWith(TRANSLATE);
        int status = 200;
        Object body;
        try {
            body = google ? translation(path, p) : answer(path, p);
        } catch (Fail f) {
            if (google) {
                status = f.code;
                body = map("error", map("code", f.code, "message", f.getMessage()));
            } else {
                body = map("code", f.code, "msg", f.getMessage());
            }
        }
        byte[] out = json(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object answer(String path, Map<String, String> p) throws Fail {
        switch (path) {
            case "/api/user/login":
            case "/api/user/quick_login": {
                Map<String, String> u = uInfo(p);
                // quick_login makes the account when it is new
                Account a = path.endsWith("quick_login") && find(u.get("account")) == null
                        ? create(need(u, "account"), need(u, "password")) : account(u.get("account"));
                if (!a.pwd.equals(u.get("password"))) {
                    throw new Fail(401, "密码错误");
                }
                return ok("登录成功", login(a));
            }
            case "/api/user/device_login": {
                String device = need(p, "device_id");
                Account a = visitors.get(device);
                if (a == null) {
                    a = create(freeName("guest"), String.format("%08d", random.nextInt(100000000)));
                    a.visitor = true;
                    visitors.put(device, a);
                }
                Map<String, Object> data = login(a);
                data.put("pwd", a.pwd);
                return ok("登录成功", data);
            }
            case "/api/user/device_account": {
                String device = need(p, "device_id");
                String name = suggested.get(device);
                if (name == null || find(name) != null) {
                    name = freeName("sj");
                    suggested.put(device, name);
                }
                return ok("ok", map("account", name));
            }
            case "/api/code/mobile":
            case "/api/code/email": {
                boolean mobile = path.endsWith("mobile");
                String contact = need(p, mobile ? "mobile" : "email");
                String type = need(p, "type");
                Account a = find(contact);
                boolean findPwd = "findpwd".equals(type);
                if (findPwd && (a == null || !contact.equals(a.mobile) && !contact.equals(a.email))) {
                    throw new Fail(404, contact + " 未绑定账号");
                }
                if (!findPwd && a != null) {
                    throw new Fail(409, contact + " 已被使用");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(contact, new String[]{type, code});
                System.out.println((mobile ? "[sms] " : "[mail] ") + contact + " <- " + code);
                return ok("验证码已发送至 " + contact, null);
            }
            case "/api/user/mobile_register": {
                Map<String, String> u = uInfo(p);
                String mobile = need(u, "account");
                checkCode(mobile, "reg", p.get("vcode"));
                if (find(mobile) != null) {
                    throw new Fail(409, mobile + " 已被使用");
                }
                Account a = create(mobile, need(u, "password"));
                a.mobile = mobile;
                return ok("注册成功", login(a));
            }
            case "/api/user/contacts": {
                Account a = account(uInfo(p).get("account"));
                Map<String, Object> data = map("mobile", a.mobile, "email", a.email);
                data.values().removeAll(Collections.singleton(""));    // only the bound ones
                return ok("ok", data);
            }
            case "/api/user/find_password": {
                Map<String, String> u = uInfo(p);
                Account a = account(u.get("account"));
                String contact = need(u, "contact");
                if (!contact.equals("600".equals(p.get("call_id")) ? a.email : a.mobile)) {
                    throw new Fail(403, contact + " 不是该账号绑定的联系方式");
                }
                checkCode(contact, "findpwd", p.get("vcode"));
                String fToken = newToken();
                fTokens.put(fToken, a);
                return ok("验证成功", map("f_token", fToken));
            }
            case "/api/user/reset_password": {
                Map<String, String> u = uInfo(p);
                Account a = fTokens.get(p.get("f_token"));
                if (a == null || a != find(u.get("account"))) {
                    throw new Fail(403, "f_token无效");
                }
                a.pwd = need(u, "password");
                fTokens.remove(p.get("f_token"));
                return ok("密码已重置", null);
            }
            case "/api/user/info": {
                Account a = token(p);
                return ok("ok", map("uid", a.uid, "uname", a.uname, "mobile", a.mobile, "email", a.email));
            }
            case "/api/code/check":
            case "/api/code/active": {
                Account a = token(p);
                String code = need(p, p.containsKey("active_code") ? "active_code" : "code_id");
                if (!code.equals(lastCode(a.mobile)) && !code.equals(lastCode(a.email))) {
                    throw new Fail(403, "验证码错误");
                }
                return ok("验证成功", null);
            }
            case "/api/stat/event":
                need(p, "event");
                return ok("ok", null);
            case "/api/pay/order":
                token(p);
                return ok("ok", map("order_no", "P" + (++serial), "status", ordersPaid ? "paid" : "unpaid"));
            case "/sdk/v1/Init/_do":
                need(p, "app_id");
                need(p, "device_id");
                return ok("ok", map("notice_content", noticeContent, "notice_url", noticeUrl, "new_login_regular", loginRule));
            case "/sdk/v1/Login/_do": {
                Map<String, String> c = flat(need(p, "cch_login_data"));
                String channelUid = need(c, "UID");
                need(c, "AccessToken");
                String uid = gameUids.computeIfAbsent(channelUid, k -> String.valueOf(++serial));
                String accessToken = newToken();
                gameTokens.add(accessToken);
                return ok("登录成功", map("token", newToken(), "uid", uid, "access_token", accessToken));
            }
            case "/sdk/v1/Pay/_do": {
                if (!gameTokens.contains(p.get("access_token"))) {
                    throw new Fail(401, "token无效");
                }
                String orderNo = "M" + (++serial);
                return ok("ok", map("order_no_m", orderNo, "order_cch_data", map("CooperatorOrderSerial", orderNo, "ratio", "10")));
            }
            case "/sdk/v1/Role/_do":
                need(p, "role_name");
                need(p, "sid");
                return ok("ok", null);
            case "/game/step":
                need(p, "step");
                return ok("ok", null);
            default:
                throw new Fail(404, "no such api: " + path);
        }
    }

    /** Google's JSON: the text comes back as given, with the language its script shows. */
    private Object translation(String path, Map<String, String> p) throws Fail {
        // Only the presence of key is checked, so any non-empty key is accepted, while Google
        // answers an error for a key it does not know.
        need(p, "key");
        if (path.equals(TRANSLATE + "/languages")) {
            String target = p.get("target");
            Locale in = target == null || target.isEmpty() ? null : Locale.forLanguageTag(target);
            List<Object> languages = new ArrayList<>();
            // Every ISO 639 code the JDK knows is listed, named by the JDK's display names and
            // left unnamed where it has none; Google lists only the languages it supports, with
            // its own names when target is given.
            for (String iso : Locale.getISOLanguages()) {
                Map<String, Object> language = map("language", iso);
                String name = in == null ? iso : new Locale(iso).getDisplayLanguage(in);
                if (!name.equals(iso)) {
                    language.put("name", name);
                }
                languages.add(language);
            }
            return map("data", map("languages", languages));
        }
        // Form parsing keeps the last value of a repeated key, so only one q is read, while Google
        // translates every q it is sent and answers one entry for each.
        String q = need(p, "q");
        Map<String, Integer> count = new HashMap<>();
        int letters = 0;
        for (int i = 0; i < q.length(); i += Character.charCount(q.codePointAt(i))) {
            int c = q.codePointAt(i);
            if (Character.isLetter(c)) {
                letters++;
                count.merge(SCRIPTS.getOrDefault(Character.UnicodeScript.of(c), "und"), 1, Integer::sum);
            }
        }
        // The language is the script with the most letters, counted by code point, not a detection
        // model as at Google: Latin text is always en, and a text of 6 Cyrillic and 5 Latin
        // letters gives ru with confidence 6/11, about 0.55; 3 Han and 2 kana letters give zh even
        // for Japanese; text with no letters, such as digits only, gives und with confidence 0.
        String language = count.isEmpty() ? "und" : Collections.max(count.entrySet(), Map.Entry.comparingByValue()).getKey();
        double confidence = letters == 0 ? 0 : (double) count.get(language) / letters;
        if (path.equals(TRANSLATE)) {
            // target and source are never read, while Google returns the text in the target
            // language and sends detectedSourceLanguage only when no source is given.
            return map("data", map("translations", Arrays.asList(map("translatedText", q, "detectedSourceLanguage", language))));
        }
        if (path.equals(TRANSLATE + "/detect")) {
            // isReliable is true once 90% of the letters share one script, a rule of this stub
            // rather than Google's model.
            Map<String, Object> detection = map("language", language, "isReliable", confidence >= 0.9, "confidence", confidence);
            return map("data", map("detections", Arrays.asList(Arrays.asList(detection))));
        }
        throw new Fail(404, "no such api: " + path);
    }

    private Account create(String uname, String password) {
        Account a = new Account();
        a.uid = String.valueOf(++serial);
        a.uname = uname;
        a.pwd = password;
        accounts.add(a);
        return a;
    }

    /** The account whose name, bound mobile or e-mail is the given one, or null. */
    private Account find(String name) {
        for (Account a : accounts) {
            if (!"".equals(name) && (a.uname.equals(name) || a.mobile.equals(name) || a.email.equals(name))) {
                return a;
            }
        }
        return null;
    }

    private Account account(String name) throws Fail {
        Account a = find(name);
        if (a == null) {
            throw name == null || name.isEmpty() ? new Fail(400, "账号不能为空") : new Fail(404, "账号不存在");
        }
        return a;
    }

    private Account token(Map<String, String> p) throws Fail {
        Account a = tokens.get(p.get("access_token"));
        if (a == null) {
            throw new Fail(401, "token无效");
        }
        return a;
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + (100000 + random.nextInt(900000));
        } while (find(name) != null || suggested.containsValue(name));
        return name;
    }

    private void checkCode(String contact, String type, String code) throws Fail {
        String[] sent = codes.get(contact);
        if (sent == null || !sent[0].equals(type) || !sent[1].equals(code)) {
            throw new Fail(403, "验证码错误");
        }
    }

    private Map<String, Object> login(Account a) {
        String token = newToken();
        tokens.put(token, a);
        return map("uid", a.uid, "uname", a.uname, "vname", a.uname, "token", token, "visitor", a.visitor);
    }

    private static Map<String, String> uInfo(Map<String, String> p) throws Fail {
        return flat(need(p, "u_info"));
    }

    private static String need(Map<String, String> p, String key) throws Fail {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, "missing " + key);
        }
        return value;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> answer = map("code", 200, "msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Form-encoded pairs (a body or a query string), UTF-8. */
    private static void parse(String s, Map<String, String> into) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The members of a flat JSON object, as text. */
    private static Map<String, String> flat(String json) {
        Map<String, String> m = new HashMap<>();
        Matcher x = PAIR.matcher(json);
        while (x.find()) {
            // org.json escapes only quotes, backslashes, slashes and control characters
            m.put(x.group(1), (x.group(3) != null ? x.group(3) : x.group(2)).replaceAll("\\\\(.)", "$1"));
        }
        return m;
    }

    private static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                j.add(json(e.getKey()) + ":" + json(e.getValue()));
            }
            return j.toString();
        }
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) o) {
                j.add(json(item));
            }
            return j.toString();
        }
        if (o instanceof String) {
            return '"' + ((String) o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"';
        }
        return String.valueOf(o);
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("local server at " + server.url());
    }
}
