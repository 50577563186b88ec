package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the pay web API (the real one can't be had): a local HTTP server on this machine.
 * GET /pay/products lists its products; POST /pay/order with form fields userId and productId answers
 * the Alipay order string for that product (its trade number, amount in yuan and subject), or ret 404
 * for a product it doesn't sell. It takes no money: paying is Alipay's (PayTask's) part.
 */
public final class PayServer {
    /** id -> {totalFee in fen, duration, durationUnit}. */
    private final Map<Integer, Object[]> products = new LinkedHashMap<>();
    private final HttpServer server;
    private final AtomicLong orders = new AtomicLong();

    public PayServer(int port) throws IOException {
        products.put(1, new Object[]{6800, 1, "YEAR"});
        products.put(2, new Object[]{1200, 1, "MONTH"});
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pay/products", this::products);
        server.createContext("/pay/order", this::order);
    }

    public PayServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app's pay API is pointed at, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public long ordersCreated() {
        return orders.get();
    }

    private void products(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Object[]> e : products.entrySet()) {
            Object[] p = e.getValue();
            sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(e.getKey()).append(",\"totalFee\":").append(p[0])
                    .append(",\"duration\":").append(p[1]).append(",\"durationUnit\":\"").append(p[2])
                    .append("\",\"itemType\":\"subscribe\",\"subscribeType\":0}");
        }
        send(ex, 200, "{\"ret\":200,\"serverTime\":" + System.currentTimeMillis() + ",\"result\":[" + sb + "]}");
    }

    private void order(HttpExchange ex) throws IOException {
        Map<String, String> form;
        try (InputStream in = ex.getRequestBody()) {
            form = params(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Object[] p;
        try {
            p = products.get(Integer.parseInt(form.getOrDefault("productId", "")));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) {
            send(ex, 200, "{\"ret\":404,\"serverTime\":" + System.currentTimeMillis() + "}");
            return;
        }
        String tradeNo = System.currentTimeMillis() + "" + orders.incrementAndGet();
        String amount = String.format(java.util.Locale.US, "%.2f", ((Integer) p[0]) / 100.0);
        String order = "out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=VIP " + p[1] + " " + p[2]
                + "&buyer=" + form.getOrDefault("userId", "");
        send(ex, 200, "{\"ret\":200,\"serverTime\":" + System.currentTimeMillis() + ",\"result\":\""
                + order.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
    }

    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Runs the server for the start command: args[0] = port (0 = any). */
    public static void main(String[] args) throws IOException {
        PayServer s = new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(s.baseUrl());
    }
}
