/*
 * Stand-in for the Melretec SDK's server (behind MelretecConstants.BASE_HOST_URL), not the real
 * server: a small HTTPS server on a loopback port, with the key of the keystore that the build
 * makes and the tests trust (javax.net.ssl.trustStore). start() points the JVM's https.proxyHost
 * and https.proxyPort at a tunnel to it, so the SDK's fixed URLs reach it. Each answer is made
 * from the request; a request that lacks a field the client always sends gets code 0 with a message.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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
    private static HttpsServer server;
    private static ServerSocket tunnel;

    /** Starts the server once and returns the port of its tunnel. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
            tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final Socket client = tunnel.accept();
                            daemon(new Runnable() {
                                @Override
                                public void run() {
                                    connect(client);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        int port = tunnel.getLocalPort();
        System.setProperty("https.proxyHost", tunnel.getInetAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(port));
        return port;
    }

    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Answers a proxy CONNECT, then carries the client's TLS bytes to and from the server. */
    private static void connect(final Socket client) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            // the request line and headers end at the first empty line
            for (int last = 0, c; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                last = c == '\r' ? last : c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            final InputStream back = target.getInputStream();
            final OutputStream out = client.getOutputStream();
            daemon(new Runnable() {
                @Override
                public void run() {
                    try {
                        back.transferTo(out);
                        client.close();
                    } catch (IOException e) {
                        // the client closed its end
                    }
                }
            });
            in.transferTo(target.getOutputStream());
        } catch (IOException e) {
            // the client closed its end
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "SdkServer");
        thread.setDaemon(true);
        thread.start();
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
