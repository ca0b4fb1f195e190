// Stand-in for the app's own backend server (AppReq/AppReqInt.java), which can't be had here: a small
// HTTP server on 127.0.0.1 that answers the app's "?act_data=NAME" posts (encrypted the way
// Helper/SecHelpClass decrypts them) from per-device state kept in memory (see Actions), and serves
// the pages and images the app opens or fetches; the image service under "clipdrop/" is ImageService.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class BackendServer {

    private static final byte[] APP_KEY = "lbhRetroWelKey16".getBytes(StandardCharsets.UTF_8);
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9._-]{1,60}");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Actions actions;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        actions = new Actions(base);
        http.createContext("/", this::handle);
        http.createContext("/clipdrop/", ImageService::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    /** How often the banner with this id was clicked. */
    public int bannerClicks(String id) {
        return actions.bannerClicks(id);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ((path.equals("/app/") || path.equals("/app")) && method.equals("POST")) {
                app(ex);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                page(ex, path);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ---- the app's actions ----

    private void app(HttpExchange ex) throws Exception {
        String act = queryParam(ex.getRequestURI().getRawQuery(), "act_data");
        if (act == null || !actions.knows(act)) {
            send(ex, 404, "text/plain", "Unknown action".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String info;
        byte[] img = null;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(body, type);
            info = parts.containsKey("info") ? new String(parts.get("info"), StandardCharsets.UTF_8) : "";
            img = parts.get("img");
        } else {
            info = queryParam(new String(body, StandardCharsets.UTF_8), "info");
        }
        JSONObject req;
        try {
            req = info == null || info.trim().isEmpty() ? new JSONObject() : new JSONObject(info);
        } catch (Exception e) {
            req = null;
        }
        JSONObject reply = req == null ? Actions.fail("Bad request") : actions.handle(act, req, img);
        send(ex, 200, "text/plain", encrypt(reply.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** Base64 of AES/ECB/PKCS5Padding over the UTF-8 text, the form SecHelpClass.decrypt undoes. */
    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- pages and images ----

    private void page(HttpExchange ex, String path) throws IOException {
        String[] seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
        if (seg.length == 2 && seg[0].equals("profile")) {
            seg[1] = seg[1].replaceFirst("^@", "");
        }
        if (seg.length == 2 && seg[0].equals("page") && PAGES.containsKey(seg[1])) {
            String[] p = PAGES.get(seg[1]);
            html(ex, p[0], "<p>" + p[1] + "</p>", null);
        } else if (seg.length == 2 && seg[0].equals("profile") && NAME.matcher(seg[1]).matches()) {
            html(ex, "@" + seg[1], "<p>Profile of " + seg[1] + ".</p>", base + "img/profile_" + seg[1] + ".png");
        } else if (seg.length == 2 && seg[0].equals("p") && NAME.matcher(seg[1]).matches()) {
            html(ex, "Post " + seg[1], "<p>A shared post.</p>", base + "img/post_" + seg[1] + ".png");
        } else if (seg.length == 2 && seg[0].equals("img") && seg[1].endsWith(".png")
                && NAME.matcher(seg[1].substring(0, seg[1].length() - 4)).matches()) {
            send(ex, 200, "image/png", png(seg[1].substring(0, seg[1].length() - 4)));
        } else {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, String[]> PAGES = new HashMap<>();
    static {
        PAGES.put("faq", new String[]{"FAQ", "Credits pay for orders and AI tools. Earn them by watching campaigns or buy a pack in the store. Pro members use every AI tool without credits."});
        PAGES.put("privacy", new String[]{"Privacy Policy", "The app sends a device id and the orders you place. Nothing else about you is stored."});
        PAGES.put("terms", new String[]{"Terms and Conditions", "Credits have no cash value. A subscription renews until you cancel it in your store account."});
        PAGES.put("help", new String[]{"Tools Guide", "Pick a tool, describe your post or pick a picture, choose a tone and tap generate. Copy any line of the result."});
    }

    private void html(HttpExchange ex, String title, String body, String image) throws IOException {
        String meta = image == null ? "" : "<meta property=\"og:title\" content=\"" + title + "\">"
                + "<meta property=\"og:image\" content=\"" + image + "\">";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>" + meta
                + "</head><body><h1>" + title + "</h1>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A 96x96 PNG whose colours and stripe pattern follow from the name. */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        int bg = 0x404040 | (h & 0xBFBFBF), fg = 0xFFFFFF ^ bg;
        int step = 6 + ((h >>> 24) & 7);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                int dx = x - 48, dy = y - 48;
                boolean stripe = ((x + y) / step) % 2 == 0;
                img.setRGB(x, y, dx * dx + dy * dy < 900 && stripe ? fg : bg);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- plain HTTP helpers ----

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The value of one field of a query string or form-encoded body, or null. */
    static String queryParam(String query, String key) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (k.equals(key)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return parts;
        }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Matcher nm = PART_NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1));
            if (nm.find()) {
                parts.put(nm.group(1), Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
