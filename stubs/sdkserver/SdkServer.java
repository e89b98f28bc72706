/*
 * Stand-in for the Melretec SDK's server (behind MelretecConstants.BASE_HOST_URL), not the real
 * server: a small HTTP server on a loopback port. start() points the JVM's http.proxyHost and
 * http.proxyPort at it, so the SDK's fixed URLs reach it. Each answer is made from the request;
 * a request that lacks a field the client always sends gets code 0 with a message.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    private static final Map<String, String[]> REQUIRED = new HashMap<String, String[]>();
    static {
        REQUIRED.put("/v1/sdk/init", new String[] {"package", "psign", "sign"});
        REQUIRED.put("/v1/sdk/bind", new String[] {"channel_uid", "channel_token", "sign"});
        REQUIRED.put("/v1/sdk/order", new String[] {"amount", "cp_oid", "sign"});
        REQUIRED.put("/v1/sdk/testLogin", new String[] {"user_sn", "sign"});
        REQUIRED.put("/v1/sdk/testCharge", new String[] {"sign"});
        REQUIRED.put("/v1/sdk/orderInfo", new String[] {"oid", "goods_price", "sign"});
        REQUIRED.put("/v1/tj/ingame", new String[] {"transdata", "evt", "sid", "roleid"});
        REQUIRED.put("/v1/sdk/feedback", new String[] {"username", "issue_type", "issue_desc", "sign"});
    }

    private static final AtomicInteger ORDER_COUNT = new AtomicInteger();
    private static HttpServer server;

    /** Starts the server once and returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String[] required = REQUIRED.get(path);
        byte[] body;
        int status = 200;
        if (required == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            body = reply(path, params, required).toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("SdkServer " + path + " " + params + " -> " + new String(body, StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JSONObject reply(String path, Map<String, String> params, String[] required) {
        // tj/ingame carries its text under "msg", the others under "message"
        String msgKey = path.startsWith("/v1/tj/") ? "msg" : "message";
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            for (String key : concat(required, "game_id", "channel_id", "tm")) {
                if (params.get(key) == null || params.get(key).isEmpty()) {
                    return result.put("code", 0).put(msgKey, "missing " + key);
                }
            }
            String uid;
            switch (path) {
                case "/v1/sdk/init":
                    data.put("login_status", 1).put("pay_status", 1);
                    break;
                case "/v1/sdk/bind":
                    uid = params.get("channel_uid");
                    data.put("sdk_username", params.get("channel_id") + "_" + uid)
                            .put("sdk_token", token(uid + params.get("channel_token")))
                            .put("sdk_ext", "uid=" + uid);
                    break;
                case "/v1/sdk/order":
                    data.put("oid", "MO" + params.get("tm") + ORDER_COUNT.incrementAndGet())
                            .put("cp_oid", params.get("cp_oid"));
                    break;
                case "/v1/sdk/testLogin":
                    uid = "test" + params.get("user_sn");
                    data.put("sdk_username", uid).put("sdk_token", token(uid + params.get("tm")));
                    break;
                case "/v1/sdk/testCharge":
                    return result.put("code", 0).put(msgKey, "unpaid: no payment was made for " + params.get("oid"));
                default:
                    break;
            }
            result.put("code", 1).put(msgKey, "ok");
            return data.length() > 0 ? result.put("data", data) : result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token(String seed) {
        return Integer.toHexString(seed.hashCode()) + Long.toHexString(System.nanoTime());
    }

    private static String[] concat(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
