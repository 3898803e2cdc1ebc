// Plain stand-in for the SDK's sign-in and billing backend: a small in-memory HTTP server on
// 127.0.0.1 that answers the paths the app posts to, in the shapes the app parses.
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer {
    private static final int SMS_DAILY_LIMIT = 10;

    private static class Account {
        String sid;
        String username;
        String password;
        String bid;
        String idcode;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    // All state below is guarded by this server's lock.
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> smsCounts = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> idTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, Account> bids = new HashMap<>();
    private final Map<String, String> idCards = new HashMap<>();
    private final Map<String, String> channelUsers = new HashMap<>();
    private final Map<String, String> payTokens = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Set<String> banned = new HashSet<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    private long nextId = 10000001L;
    private long nextOrder = 1L;
    private int activations;

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start(int port) {
        try {
            return new SdkServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("SdkServer cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("SdkServer listening on " + s.baseUrl());
    }

    public synchronized String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized int activations() {
        return activations;
    }

    public synchronized Map<String, String> lastRequest(String path) {
        Map<String, String> fields = lastRequests.get(path);
        return fields == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    public synchronized void ban(String openid) {
        banned.add(openid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        Map<String, String> fields = readFields(exchange.getRequestBody());
        if (fields == null) {
            answer = fail(400, "body invalid");
        } else {
            try {
                answer = dispatch(path, fields, exchange.getRemoteAddress().getAddress().getHostAddress());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = fail(500, String.valueOf(e));
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + answer.getIntValue("code"));
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> readFields(InputStream in) throws IOException {
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        Map<String, String> fields = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return fields;
        }
        try {
            JSONObject object = JSON.parseObject(body);
            if (object == null) {
                return null;
            }
            for (Map.Entry<String, Object> e : object.entrySet()) {
                fields.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
            return fields;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private synchronized JSONObject dispatch(String path, Map<String, String> f, String ip) {
        lastRequests.put(path, f);
        switch (path) {
            case "/passport/smscode":
                return smsCode(f.get("phonenumber"));
            case "/passport/signin":
                return signin(f);
            case "/passport/refresh_token":
                return refreshToken(f.get("refresh_token"));
            case "/passport/passwd_recovery":
                return passwdRecovery(f);
            case "/passport/bindidcard":
                return bindIdCard(f);
            case "/passport/bind_account":
                return bindAccount(f);
            case "/passport/signin_with_bind":
                return signinWithBind(f.get("bid"));
            case "/passport/channel_signin":
                return channelSignin(f);
            case "/passport/ipme":
                JSONObject me = ok();
                me.put("ip", ip);
                me.put("now", (int) (System.currentTimeMillis() / 1000));
                return me;
            case "/logmonitor/activate":
                if (parseObject(f.get("params")) == null) {
                    return fail(20, "params invalid");
                }
                activations++;
                return ok();
            case "/pay/new_order":
                return newOrder(f);
            default:
                return fail(404, "not found");
        }
    }

    private JSONObject smsCode(String phone) {
        if (phone == null || !phone.matches("^1\\d{10}$")) {
            return fail(30, "phonenumber invalid");
        }
        String countKey = phone + "|" + LocalDate.now();
        int sent = smsCounts.getOrDefault(countKey, 0);
        if (sent >= SMS_DAILY_LIMIT) {
            return fail(112, "smscode daily limit");
        }
        smsCounts.put(countKey, sent + 1);
        // The code is printed to standard output and kept for smsCodeFor rather than being texted
        // to the phone.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        JSONObject answer = ok();
        answer.put("rs", "sent");
        return answer;
    }

    private JSONObject signin(Map<String, String> f) {
        String username = f.get("username");
        String smscode = f.get("smscode");
        Account account = username == null ? null : accounts.get(username);
        if (smscode != null) {
            if (!smscode.equals(smsCodes.get(username))) {
                return fail(20, "smscode not match");
            }
            if (account == null) {
                account = new Account();
                account.sid = newId();
                account.username = username;
                accounts.put(username, account);
            }
        } else {
            if (account == null) {
                return fail(40, "account not exist");
            }
            if (account.password == null || !account.password.equals(f.get("password"))) {
                return fail(30, "password error");
            }
        }
        return signedIn(account);
    }

    private JSONObject refreshToken(String token) {
        Account account = token == null ? null : refreshTokens.remove(token);
        if (account == null) {
            return fail(10, "refresh token invalid");
        }
        return signedIn(account);
    }

    private JSONObject passwdRecovery(Map<String, String> f) {
        String username = f.get("username");
        Account account = username == null ? null : accounts.get(username);
        if (account == null) {
            return fail(40, "account not exist");
        }
        String smscode = f.get("smscode");
        if (smscode == null || !smscode.equals(smsCodes.get(username))) {
            return fail(20, "smscode not match");
        }
        String passwd = f.get("passwd");
        if (passwd == null || passwd.isEmpty()) {
            return fail(30, "password is nil");
        }
        account.password = passwd;
        return ok();
    }

    private JSONObject bindIdCard(Map<String, String> f) {
        String token = f.get("token");
        if (token == null || !idTokens.containsKey(token)) {
            return fail(10, "token invalid");
        }
        String idcode = f.get("idcode");
        if (idcode == null || !idcode.matches("^\\d{17}[\\dXx]$")) {
            return fail(20, "idcard invalid");
        }
        Account account = idTokens.get(token);
        String idname = f.get("idname") == null ? "" : f.get("idname");
        String boundName = idCards.get(idcode);
        if (boundName != null && !boundName.equals(idname)) {
            return fail(45, "idname not match idcard");
        }
        idCards.put(idcode, idname);
        account.idcode = idcode;
        return ok();
    }

    private JSONObject bindAccount(Map<String, String> f) {
        String idtoken = f.get("idtoken");
        Account account = idtoken == null ? null : idTokens.get(idtoken);
        if (account == null) {
            return fail(10, "idtoken invalid");
        }
        String bid = f.get("bid");
        if (isEmpty(bid) || isEmpty(f.get("token"))) {
            return fail(10020, "third token invalid");
        }
        Account owner = bids.get(bid);
        if (owner != null && owner != account) {
            return fail(30, "third account has binded");
        }
        if (account.bid != null && !account.bid.equals(bid)) {
            return fail(20011, "user has binded");
        }
        account.bid = bid;
        bids.put(bid, account);
        return signedIn(account);
    }

    private JSONObject signinWithBind(String bid) {
        Account account = bid == null ? null : bids.get(bid);
        if (account == null) {
            return fail(20, "no phone bound");
        }
        return signedIn(account);
    }

    private JSONObject channelSignin(Map<String, String> f) {
        if (isEmpty(f.get("game"))) {
            return fail(100, "game setting failed");
        }
        if (isEmpty(f.get("idtoken"))) {
            return fail(20, "channel token verify failed");
        }
        String openid = f.get("openid");
        if (banned.contains(openid)) {
            return fail(10, "account banned");
        }
        String key = f.get("channel") + "|" + openid;
        String userid = channelUsers.get(key);
        boolean created = userid == null;
        if (created) {
            userid = newId();
            channelUsers.put(key, userid);
        }
        String payToken = newToken();
        payTokens.put(payToken, userid);
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("userid", userid);
        data.put("verify_token", newToken());
        data.put("pay_token", payToken);
        data.put("New", created ? 1 : 0);
        JSONObject answer = ok();
        answer.put("data", data);
        return answer;
    }

    private JSONObject newOrder(Map<String, String> f) {
        String paytoken = f.get("paytoken");
        String userid = paytoken == null ? null : payTokens.get(paytoken);
        if (userid == null) {
            return fail(10, "paytoken invalid");
        }
        JSONObject params = parseObject(f.get("params"));
        BigDecimal money = null;
        try {
            money = params == null ? null : params.getBigDecimal("money");
        } catch (RuntimeException e) {
            money = null;
        }
        if (money == null || money.signum() <= 0) {
            return fail(20, "money invalid");
        }
        String orderId = "ZY" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        orders.put(orderId, userid);
        JSONObject data = new JSONObject();
        data.put("Orderid", orderId);
        JSONObject answer = ok();
        answer.put("data", data.toJSONString());
        return answer;
    }

    private JSONObject signedIn(Account account) {
        String idToken = newToken();
        String refreshToken = newToken();
        idTokens.put(idToken, account);
        refreshTokens.put(refreshToken, account);
        String payToken = newToken();
        payTokens.put(payToken, account.sid);
        JSONObject data = new JSONObject(new LinkedHashMap<>());
        data.put("sid", account.sid);
        data.put("username", account.username);
        data.put("id_token", idToken);
        data.put("refresh_token", refreshToken);
        data.put("pay_token", payToken);
        JSONObject answer = ok();
        answer.put("data", data);
        return answer;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok() {
        return fail(0, "");
    }

    private static JSONObject fail(int code, String err) {
        JSONObject answer = new JSONObject(new LinkedHashMap<>());
        answer.put("code", code);
        answer.put("err", err);
        return answer;
    }
}
