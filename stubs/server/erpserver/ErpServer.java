// Stand-in for the ERP server (the real one can't be had): answers the app's .ashx endpoints from
// data kept in memory, seeded from stubs/server/data.json. Start: ErpServer <port>.
package erpserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ErpServer {
    /** Answers one POSTed request. */
    public interface Endpoint {
        JSONObject handle(Request req) throws Exception;
    }

    /** Answers a GET under a path prefix with a page or a file: {content type, bytes}. */
    public interface Page {
        Object[] get(String path, Map<String, String> query) throws Exception;
    }

    /** The number a menu code's badge shows for a user. */
    public interface Counter {
        int count(JSONObject user);
    }

    public final Data data;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    final Map<String, Counter> counters = new HashMap<>();
    public final Uploads uploads = new Uploads(this);
    private final AtomicInteger inFlight = new AtomicInteger();
    private final AtomicInteger served = new AtomicInteger();
    private volatile long lastDone = System.currentTimeMillis();

    public ErpServer(int port, File dataFile) throws IOException {
        data = new Data(dataFile);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        BaseModule.register(this);
        OaModule.register(this);
        ReportModule.register(this);
        CrmModule.register(this);
        FinanceModule.register(this);
        MaterialModule.register(this);
        LkModule.register(this);
        PrjBillModule.register(this);
        PrjAdminModule.register(this);
        MyProjectModule.register(this);
        ProgressModule.register(this);
        KaoQinModule.register(this);
        ContactsModule.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ErpServer server = start(port);
        System.out.println("ERP stand-in server on " + server.url());
    }

    /** Starts a server on 127.0.0.1 (port 0 takes a free one) with the seed data. */
    public static ErpServer start(int port) throws IOException {
        ErpServer server = new ErpServer(port, new File(System.getProperty("erp.data", "stubs/server/data.json")));
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint that needs the Code/Pwd of a signed-in user. */
    public void post(String path, Endpoint endpoint) {
        endpoints.put(key(path), endpoint);
    }

    /** Registers an endpoint that checks credentials itself. */
    public void postOpen(String path, Endpoint endpoint) {
        post(path, endpoint);
        open.put(key(path), true);
    }

    public void page(String prefix, Page page) {
        pages.put(key(prefix), page);
    }

    /** Sets how the badge of a menu code is counted. */
    public void counter(String menuCode, Counter counter) {
        counters.put(menuCode, counter);
    }

    /**
     * Waits until no request has been running for quietMillis, counting from now at the earliest,
     * and returns how many requests have been received so far.
     */
    public int awaitQuiet(long quietMillis) throws InterruptedException {
        long from = System.currentTimeMillis();
        while (inFlight.get() > 0 || System.currentTimeMillis() - Math.max(lastDone, from) < quietMillis) {
            Thread.sleep(10);
        }
        return served.get();
    }

    private static String key(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.toLowerCase();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        served.incrementAndGet();
        try {
            String path = key(exchange.getRequestURI().getPath());
            byte[] body;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                body = answer(path, read(exchange.getRequestBody())).toJSONString().getBytes(StandardCharsets.UTF_8);
            } else {
                Object[] got = null;
                for (Map.Entry<String, Page> e : pages.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        synchronized (this) {
                            got = e.getValue().get(path, Request.query(exchange.getRequestURI().getRawQuery()));
                        }
                    }
                }
                if (got == null) {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = (String) got[0];
                    body = (byte[]) got[1];
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception ex) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private synchronized JSONObject answer(String path, String text) {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            return Reply.fail("接口不存在：" + path);
        }
        try {
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : JSON.parseObject(text);
            JSONObject user = null;
            if (!open.containsKey(path)) {
                user = data.user(body.getString("Code"), body.getString("Pwd"));
                if (user == null) {
                    return Reply.fail("账号或密码错误，请重新登录");
                }
            }
            return endpoint.handle(new Request(this, body, user));
        } catch (Exception ex) {
            return Reply.fail(ex.getMessage() == null ? ex.toString() : ex.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
