// Stand-in for the SDK's backend, which cannot be had: own code written from its callers (http/*,
// task/*, dialog/CustomerCenterDialog). One small server on 127.0.0.1, state in memory. Form posts
// (HttpTask) are read and their sign checked; RSA-encrypted JSON posts (HttpFuseTask) cannot be read
// here, so they are answered by path and by this server's own state.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后端替身。回复统一为 {"code":"200","msg":"...","data":...}，"200" 为成功。
 * <p>
 * Start: {@code BackendServer.start(0, appKey)}; the game config then holds
 * {@code XianYu_Domain=getBaseUrl()} and {@code XianYu_AUTH_URL=getAuthUrl()}.
 */
public class BackendServer {

    /** Pay route of /merge/order: Google Play (checkY "r", flag "0xff15"). */
    public static final String ROUTE_GOOGLE_PLAY = "google";
    /** Pay route of /merge/order: the web pay page ({@code orderUrl}). */
    public static final String ROUTE_WEB = "web";

    public static final String ORDER_CREATED = "1";
    public static final String ORDER_PAID = "2";

    private final HttpServer server;
    private final ExecutorService executor;
    private final String appKey;
    private final String baseUrl;
    private final byte[] adImage;
    private final Random random = new Random();

    // settings
    private int adStatus = 0;
    private int floatingWindowStatus = 0;
    private String payRoute = ROUTE_GOOGLE_PLAY;
    private String channelProductId = "coins_100";
    private boolean bindTaken = false;

    // state
    private int nextId = 100001;
    private final Map<String, User> accounts = new HashMap<>();
    private User channelUser;
    private User pendingUser;
    private final Map<String, String> orders = new LinkedHashMap<>();
    private String latestOrderNo;

    private static class User {
        String xyid;
        String token;
        String userName;
        String account;
        String password;
        String regSource;
        boolean authed;
    }

    public static BackendServer start(int port, String appKey) throws IOException {
        return new BackendServer(port, appKey);
    }

    public BackendServer(int port, String appKey) throws IOException {
        this.appKey = appKey;
        this.adImage = makeAdImage();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-standin");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value of XianYu_Domain. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The value of XianYu_AUTH_URL. */
    public String getAuthUrl() {
        return baseUrl + "/merge/auth";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- settings ----

    /** adStatus of the init config: 1 shows the ad popup after login. */
    public synchronized void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public synchronized void setFloatingWindowStatus(int floatingWindowStatus) {
        this.floatingWindowStatus = floatingWindowStatus;
    }

    /** {@link #ROUTE_GOOGLE_PLAY} (default) or {@link #ROUTE_WEB}. */
    public synchronized void setPayRoute(String payRoute) {
        this.payRoute = payRoute;
    }

    /** The Google Play SKU that /merge/order answers (channelProductId). */
    public synchronized void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    /** true: /merge/bind answers "1011" (channel account taken). */
    public synchronized void setBindTaken(boolean bindTaken) {
        this.bindTaken = bindTaken;
    }

    // ---- state ----

    public synchronized String getLatestOrderNo() {
        return latestOrderNo;
    }

    /** Sets an order's state as the game's server would after the paid order: "3" or "4". */
    public synchronized void setOrderState(String orderNo, String state) {
        orders.put(orderNo, state);
    }

    /** "1" created, "2" paid, null for an unknown order. */
    public synchronized String getOrderState(String orderNo) {
        return orders.get(orderNo);
    }

    // ---- requests ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = readBody(exchange.getRequestBody());
            String reply;
            switch (path) {
                // form posts (HttpTask)
                case "/init/sdk/init":
                case "/ucenter/reg/general":
                case "/ucenter/login/general":
                case "/ucenter/login/token":
                case "/ucenter/reg/random":
                case "/adv/show":
                    reply = form(path, parseForm(body));
                    break;
                // encrypted json posts (HttpFuseTask)
                case "/merge/auth":
                    reply = auth();
                    break;
                case "/merge/order":
                    reply = order();
                    break;
                case "/merge/status":
                    reply = reply("200", "success", latestOrderNo == null ? "" : orders.get(latestOrderNo));
                    break;
                case "/merge/callback":
                    if (latestOrderNo != null) {
                        orders.put(latestOrderNo, ORDER_PAID);
                    }
                    reply = reply("200", "success", new JSONObject());
                    break;
                case "/merge/bind":
                    reply = bindTaken ? reply("1011", "channel account already bound", null)
                            : reply("200", "success", new JSONObject());
                    break;
                // GET pages
                case "/pay/page":
                    payPage(exchange);
                    return;
                case "/ad.png":
                    send(exchange, 200, "image/png", adImage);
                    return;
                case "/agreement":
                case "/adv/page":
                    send(exchange, 200, "text/html;charset=utf-8",
                            ("<html><body><h3>" + path.substring(1) + "</h3></body></html>").getBytes("UTF-8"));
                    return;
                default:
                    send(exchange, 404, "application/json;charset=utf-8",
                            reply("404", "no such path", null).getBytes("UTF-8"));
                    return;
            }
            send(exchange, 200, "application/json;charset=utf-8", reply.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private String form(String path, Map<String, String> params) throws Exception {
        if (!sign(params).equals(params.get("sign"))) {
            return reply("1002", "sign error", null);
        }
        switch (path) {
            case "/init/sdk/init":
                return reply("200", "success", initData());
            case "/ucenter/reg/general": {
                String account = params.get("account");
                if (accounts.containsKey(account)) {
                    return reply("1003", "account already exists", null);
                }
                User user = newUser(account, params.get("password"), "1");
                return loggedIn(user, false);
            }
            case "/ucenter/login/general": {
                User user = accounts.get(params.get("account"));
                if (user == null || !user.password.equals(params.get("password"))) {
                    return reply("1001", "account or password error", null);
                }
                return loggedIn(user, false);
            }
            case "/ucenter/login/token": {
                for (User user : accounts.values()) {
                    if (user.xyid.equals(params.get("xyid")) && user.token.equals(params.get("token"))) {
                        return loggedIn(user, false);
                    }
                }
                return reply("1001", "token error", null);
            }
            case "/ucenter/reg/random": {
                String account = "guest" + nextId;
                User user = newUser(account, String.valueOf(100000 + random.nextInt(900000)), "0");
                return loggedIn(user, true);
            }
            default: // "/adv/show"
                JSONObject data = new JSONObject();
                data.put("advStatus", 1);
                data.put("advImage", baseUrl + "/ad.png");
                data.put("advUrl", baseUrl + "/adv/page");
                return reply("200", "success", data);
        }
    }

    private JSONObject initData() throws JSONException {
        JSONObject update = new JSONObject();
        update.put("updateLog", "");
        update.put("downloadUrl", "");
        JSONObject ad = new JSONObject();
        ad.put("advImage", baseUrl + "/ad.png");
        ad.put("advUrl", baseUrl + "/adv/page");
        JSONObject data = new JSONObject();
        data.put("floatingWindowStatus", floatingWindowStatus);
        data.put("updateForceApp", 0);
        data.put("updateData", update);
        data.put("agreementUrl", baseUrl + "/agreement");
        data.put("adStatus", adStatus);
        data.put("adData", ad);
        return data;
    }

    private User newUser(String account, String password, String regSource) {
        User user = new User();
        user.xyid = String.valueOf(nextId++);
        user.token = newToken();
        user.account = account;
        user.userName = account;
        user.password = password;
        user.regSource = regSource;
        if (account != null) {
            accounts.put(account, user);
        }
        return user;
    }

    /**
     * 账号登录成功：该用户即下一次 /merge/auth 的用户。
     */
    private String loggedIn(User user, boolean withPassword) throws JSONException {
        pendingUser = user;
        JSONObject data = new JSONObject();
        data.put("xyid", user.xyid);
        data.put("token", user.token);
        data.put("userName", user.userName);
        data.put("account", user.account);
        data.put("regSource", user.regSource);
        if (withPassword) {
            data.put("password", user.password);
        }
        return reply("200", "success", data);
    }

    /**
     * The request is unreadable: it answers the user of the latest account login if there is one
     * not yet authed, else the one channel (Google / Facebook) user.
     */
    private String auth() throws JSONException {
        User user = pendingUser;
        pendingUser = null;
        if (user == null) {
            if (channelUser == null) {
                channelUser = newUser(null, null, "");
                channelUser.userName = "Player" + channelUser.xyid;
            }
            user = channelUser;
        }
        String state = user.authed ? "0" : "1";
        user.authed = true;

        JSONObject extension = new JSONObject();
        extension.put("name", user.userName);
        extension.put("sub", user.xyid);
        extension.put("id", user.xyid);
        extension.put("uid", user.xyid);
        extension.put("token", user.token);
        extension.put("userName", user.userName);
        extension.put("account", user.account == null ? "" : user.account);
        extension.put("regSource", user.regSource);

        JSONObject bindUser = new JSONObject();
        bindUser.put("xyid", user.xyid);
        bindUser.put("token", user.token);
        bindUser.put("channelUserName", "");
        bindUser.put("bindState", "0");
        bindUser.put("channelUserId", "");
        bindUser.put("channelAccessToken", "");

        JSONObject data = new JSONObject();
        data.put("xyid", user.xyid);
        data.put("token", user.token);
        data.put("state", state);
        data.put("bindState", "0");
        data.put("extension", extension.toString());
        data.put("bindUser", bindUser.toString());
        return reply("200", "success", data);
    }

    private String order() throws JSONException {
        String orderNo = "XY" + System.currentTimeMillis() + (orders.size() + 1);
        orders.put(orderNo, ORDER_CREATED);
        latestOrderNo = orderNo;
        JSONObject extension = new JSONObject();
        extension.put("channelProductId", channelProductId);
        boolean google = ROUTE_GOOGLE_PLAY.equals(payRoute);
        JSONObject data = new JSONObject();
        data.put("orderNo", orderNo);
        data.put("checkY", google ? "r" : "h");
        data.put("flag", google ? "0xff15" : "0xff16");
        data.put("extension", extension.toString());
        data.put("orderUrl", baseUrl + "/pay/page?orderNo=" + orderNo);
        return reply("200", "success", data);
    }

    /**
     * 支付页：打开即视为已付款。
     */
    private void payPage(HttpExchange exchange) throws IOException {
        String orderNo = parseForm(exchange.getRequestURI().getRawQuery()).get("orderNo");
        String html;
        int code = 200;
        if (orderNo != null && orders.containsKey(orderNo)) {
            orders.put(orderNo, ORDER_PAID);
            html = "<html><body><h3>Order " + orderNo + " paid</h3></body></html>";
        } else {
            code = 404;
            html = "<html><body><h3>Unknown order</h3></body></html>";
        }
        send(exchange, code, "text/html;charset=utf-8", html.getBytes("UTF-8"));
    }

    // ---- helpers ----

    private String reply(String code, String msg, Object data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data == null ? JSONObject.NULL : data);
        return json.toString();
    }

    /**
     * md5(sorted key=value pairs joined by "&", all but sign, then the app key), lowercase hex.
     */
    private String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appKey);
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
    }

    /**
     * 广告图：代码生成的小 PNG。
     */
    private static byte[] makeAdImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, (x < 32 ? Color.ORANGE : Color.BLUE).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
