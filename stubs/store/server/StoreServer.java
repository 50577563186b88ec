// Stand-in for the material store's web server (the real one can't be had): a small local HTTP
// server (JDK com.sun.net.httpserver) that lists sticker packs and store products and serves the
// packs it makes: zips of generated PNG stickers. Start it from a test or run, then point the app
// at base() (NetworkManager.setBaseUrl, or the g_store_base_url setting).
package store.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreServer {
    /** id, name, paid: the sticker packs on sale. */
    private static final String[][] PACKS = {{"pack1", "Hearts", "false"}, {"pack2", "Stars", "false"}, {"pack3", "Crowns", "true"}};
    /** The face packs (hat, moustache, eyes) that home's Hat, Beard and Glasses tiles open by id; not in the lists. */
    private static final String[][] FACE_PACKS = {{"11491124", "Hats", "false"}, {"14446359", "Beards", "false"}, {"11422343", "Glasses", "false"}};
    private static final int STICKERS = 4;

    private final HttpServer server;
    /** Packs whose download fails (to try the error path). */
    public final java.util.Set<String> broken = new java.util.HashSet<>();

    public StoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/store/", this::handle);
    }

    public StoreServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://localhost:" + server.getAddress().getPort() + "/store/";
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = new StoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        System.out.println("store at " + s.base());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/store/".length());
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        byte[] body = null;
        String type = "application/json";
        if (path.equals("groups.json")) {
            body = json("{\"dt\":[{\"id\":\"all\",\"title\":\"All\"},{\"id\":\"free\",\"title\":\"Free\"}]}");
        } else if (path.startsWith("group/") || path.startsWith("list/")) {
            boolean freeOnly = path.endsWith("/free.json");
            StringBuilder ls = new StringBuilder();
            for (String[] p : PACKS) {
                if (freeOnly && Boolean.parseBoolean(p[2])) {
                    continue;
                }
                ls.append(ls.length() == 0 ? "" : ",").append(item(p));
            }
            body = json("{\"dt\":{\"pf\":\"file/\",\"ls\":[" + ls + "]}}");
        } else if (path.startsWith("item/")) {
            String[] p = pack(strip(path.substring(5), ".json"));
            body = p == null ? null : json("{\"dt\":" + item(p).replace("{", "{\"pf\":\"file/\",") + "}");
        } else if (path.startsWith("pack/")) {
            String id = strip(path.substring(5), ".zip");
            if (pack(id) != null && !broken.contains(id)) {
                body = zip(id);
                type = "application/zip";
            }
        } else if (path.startsWith("file/") || path.startsWith("cover/") || path.startsWith("thumb/")
                || path.startsWith("banner/")) {
            body = png(path.hashCode(), path.startsWith("file/") ? 96 : 160);
            type = "image/png";
        } else if (path.equals("material-list")) {
            body = json(products(java.util.Arrays.asList(query.split("&")).contains("pno=1") ? 1 : 0));
        } else if (path.equals("list-page-material-recommend")) {
            body = json(products(1));
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String[] pack(String id) {
        for (String[][] packs : new String[][][]{PACKS, FACE_PACKS}) {
            for (String[] p : packs) {
                if (p[0].equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    private static String strip(String s, String suffix) {
        return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    private static String item(String[] p) {
        StringBuilder mds = new StringBuilder(), mdb = new StringBuilder();
        for (int k = 1; k <= STICKERS; k++) {
            mds.append(k > 1 ? "," : "").append("\"").append(p[0]).append("/s").append(k).append("_thumb.png\"");
            mdb.append(k > 1 ? "," : "").append("\"").append(p[0]).append("/s").append(k).append(".png\"");
        }
        return "{\"mi\":\"" + p[0] + "\",\"mn\":\"" + p[1] + "\",\"mic\":\"cover/" + p[0] + ".png\",\"mth\":\"thumb/"
                + p[0] + ".png\",\"mu\":\"pack/" + p[0] + ".zip\",\"vip\":" + p[2] + ",\"mds\":[" + mds + "],\"mdb\":[" + mdb + "]}";
    }

    /** Store products (sticker type 5) for the store list and its banner; page 1 holds them all. */
    private String products(int page) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; page == 1 && i < PACKS.length; i++) {
            list.append(i > 0 ? "," : "").append("{\"baseurl\":\"").append(base()).append("\",\"id\":").append(1001 + i)
                    .append(",\"type\":5,\"name\":\"").append(PACKS[i][1]).append("\",\"icon\":\"thumb/").append(PACKS[i][0])
                    .append(".png\",\"renderings\":\"cover/").append(PACKS[i][0]).append(".png\",\"banner\":\"banner/")
                    .append(PACKS[i][0]).append(".png\",\"zipurl\":\"pack/").append(PACKS[i][0]).append(".zip\",\"is_free\":\"")
                    .append(!Boolean.parseBoolean(PACKS[i][2])).append("\"}");
        }
        return "{\"data\":{\"list\":[" + list + "]}}";
    }

    private static byte[] json(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int k = 1; k <= STICKERS; k++) {
                for (String name : new String[]{"s" + k + ".png", "s" + k + "_thumb.png"}) {
                    zip.putNextEntry(new ZipEntry(id + "/" + name));
                    zip.write(png((id + k).hashCode(), name.contains("thumb") ? 48 : 128));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    /** A size x size RGBA PNG: a filled disc whose colour comes from seed, on a clear ground. */
    static byte[] png(int seed, int size) throws IOException {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        byte[] raw = new byte[size * (size * 4 + 1)];
        float r = size / 2f;
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                boolean in = (x - r + .5f) * (x - r + .5f) + (y - r + .5f) * (y - r + .5f) <= r * r;
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
                raw[i++] = (byte) (in ? 255 : 0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, size);
        writeInt(ihdr, size);
        ihdr.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
