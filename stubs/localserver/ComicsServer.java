package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the comics web API (the real one can't be had): a local HTTP server on this machine.
 * POST /comics/token issues an access token valid for a set lifetime; POST /comics/change?access_token=T
 * with form field "image" (base64 JPEG/PNG) answers {"image": base64 PNG, "log_id": n}, the photo turned
 * into a cartoon: smoothed, posterised colours with dark edges. Unknown or expired tokens get HTTP 401.
 */
public final class ComicsServer {
    private final HttpServer server;
    private final long tokenLifetimeSeconds;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final AtomicLong logIds = new AtomicLong();
    private final AtomicLong tokensIssued = new AtomicLong();

    public ComicsServer(int port, long tokenLifetimeSeconds) throws IOException {
        this.tokenLifetimeSeconds = tokenLifetimeSeconds;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/comics/token", this::token);
        server.createContext("/comics/change", this::change);
    }

    public ComicsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app's API client is pointed at, ending with '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public long tokensIssued() {
        return tokensIssued.get();
    }

    private void token(HttpExchange ex) throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + tokenLifetimeSeconds * 1000);
        tokensIssued.incrementAndGet();
        send(ex, 200, "{\"ret\":200,\"serverTime\":" + System.currentTimeMillis()
                + ",\"result\":{\"access_token\":\"" + token + "\",\"expires_to\":" + tokenLifetimeSeconds + "}}");
    }

    private void change(HttpExchange ex) throws IOException {
        String token = params(ex.getRequestURI().getRawQuery()).get("access_token");
        Long expiry = token == null ? null : tokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            send(ex, 401, "{\"ret\":401}");
            return;
        }
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String image = params(body).get("image");
        String result = "";
        try {
            BufferedImage src = image == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
            if (src != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(cartoon(src), "png", out);
                result = Base64.getEncoder().encodeToString(out.toByteArray());
            }
        } catch (IllegalArgumentException e) {
            result = "";
        }
        send(ex, 200, "{\"image\":\"" + result + "\",\"log_id\":" + logIds.incrementAndGet() + "}");
    }

    /** 3x3 smoothing, colours posterised to 4 levels a channel, dark where the luminance gradient is strong. */
    static BufferedImage cartoon(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        int[] lum = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            lum[i] = (((p >> 16) & 255) * 299 + ((p >> 8) & 255) * 587 + (p & 255) * 114) / 1000;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0, gx = 0, gy = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = Math.min(w - 1, Math.max(0, x + dx)), yy = Math.min(h - 1, Math.max(0, y + dy));
                        int p = px[yy * w + xx];
                        r += (p >> 16) & 255; g += (p >> 8) & 255; b += p & 255; n++;
                        int l = lum[yy * w + xx];
                        gx += dx * (dy == 0 ? 2 : 1) * l;
                        gy += dy * (dx == 0 ? 2 : 1) * l;
                    }
                }
                int rgb;
                if (gx * gx + gy * gy > 120 * 120) {
                    rgb = 0x202020;
                } else {
                    rgb = (level(r / n) << 16) | (level(g / n) << 8) | level(b / n);
                }
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    private static int level(int c) {
        return Math.min(255, (c / 64) * 85);
    }

    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) {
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

    /** Runs the server for the start command: args[0] = port (0 = any), args[1] = token lifetime in seconds. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        long lifetime = args.length > 1 ? Long.parseLong(args[1]) : 3600;
        ComicsServer s = new ComicsServer(port, lifetime).start();
        System.out.println(s.baseUrl());
    }
}
