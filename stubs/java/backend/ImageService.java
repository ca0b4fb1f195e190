// Stand-in for the outside image AI service behind AppReq/AppReqClass.getClientClipDrop(), which can't
// be had here: its four multipart endpoints under "clipdrop/" (remove-background/v1, remove-text/v1,
// replace-background/v1 with its "prompt" part, reimagine/v1/reimagine) on the backend stand-in's
// port. Each decodes the uploaded "image_file" part and answers a PNG computed from it; a missing or
// undecodable image (or a blank prompt) answers 400 with a JSON error.
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class ImageService {

    private static final int TOLERANCE = 48;

    static void handle(HttpExchange ex) throws IOException {
        try {
            String tool = ex.getRequestURI().getPath().substring("/clipdrop/".length());
            boolean known = Arrays.asList("remove-background/v1", "remove-text/v1", "replace-background/v1",
                    "reimagine/v1/reimagine").contains(tool);
            // Unlike the public Clipdrop API, which refuses a request that lacks a valid x-api-key
            // header, this stub reads no header but Content-Type, so any caller gets an answer and
            // no credits are counted.
            if (!known || !ex.getRequestMethod().equals("POST")) {
                error(ex, 404, "Not found");
                return;
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, byte[]> parts = BackendServer.multipart(ex.getRequestBody().readAllBytes(), type);
            BufferedImage in = null;
            if (parts.containsKey("image_file")) {
                in = ImageIO.read(new ByteArrayInputStream(parts.get("image_file")));
            }
            if (in == null) {
                error(ex, 400, "image_file is missing or is not a readable image");
                return;
            }
            BufferedImage out;
            // Clipdrop makes these results with generative models: it cuts out the subject,
            // inpaints removed text, paints a new scene from the prompt and draws a fresh
            // variation. Here each result is fixed pixel arithmetic on the upload alone.
            switch (tool) {
                case "remove-background/v1":
                    out = removeBackground(in);
                    break;
                case "remove-text/v1":
                    out = smooth(in);
                    break;
                case "reimagine/v1/reimagine":
                    out = reimagine(in);
                    break;
                default:
                    String prompt = parts.containsKey("prompt") ? new String(parts.get("prompt"), StandardCharsets.UTF_8).trim() : "";
                    if (prompt.isEmpty()) {
                        error(ex, 400, "prompt is missing");
                        return;
                    }
                    out = replaceBackground(in, prompt);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        } catch (Exception e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The colour most frequent along the border, taken as the background. */
    private static int borderColour(BufferedImage img) {
        Map<Integer, Integer> count = new HashMap<>();
        int w = img.getWidth(), h = img.getHeight();
        for (int x = 0; x < w; x++) {
            count.merge(img.getRGB(x, 0) & 0xFFFFFF, 1, Integer::sum);
            count.merge(img.getRGB(x, h - 1) & 0xFFFFFF, 1, Integer::sum);
        }
        for (int y = 0; y < h; y++) {
            count.merge(img.getRGB(0, y) & 0xFFFFFF, 1, Integer::sum);
            count.merge(img.getRGB(w - 1, y) & 0xFFFFFF, 1, Integer::sum);
        }
        return count.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
    }

    private static boolean near(int a, int b) {
        return Math.abs((a >> 16 & 255) - (b >> 16 & 255)) + Math.abs((a >> 8 & 255) - (b >> 8 & 255))
                + Math.abs((a & 255) - (b & 255)) <= TOLERANCE;
    }

    /** Pixels close to the border colour become transparent. */
    private static BufferedImage removeBackground(BufferedImage in) {
        int bg = borderColour(in);
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                int c = in.getRGB(x, y) & 0xFFFFFF;
                out.setRGB(x, y, near(c, bg) ? 0 : 0xFF000000 | c);
            }
        }
        return out;
    }

    /** The background pixels get a top-to-bottom gradient between two colours taken from the prompt. */
    private static BufferedImage replaceBackground(BufferedImage in, String prompt) {
        int bg = borderColour(in), h = prompt.toLowerCase().hashCode();
        int top = 0x202020 | (h & 0xDFDFDF), bottom = 0x202020 | (Integer.rotateLeft(h, 12) & 0xDFDFDF);
        BufferedImage out = new BufferedImage(in.getWidth(), in.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < in.getHeight(); y++) {
            int fill = mix(top, bottom, in.getHeight() < 2 ? 0 : y * 255 / (in.getHeight() - 1));
            for (int x = 0; x < in.getWidth(); x++) {
                int c = in.getRGB(x, y) & 0xFFFFFF;
                out.setRGB(x, y, near(c, bg) ? fill : c);
            }
        }
        return out;
    }

    private static int mix(int a, int b, int t) {
        int r = ((a >> 16 & 255) * (255 - t) + (b >> 16 & 255) * t) / 255;
        int g = ((a >> 8 & 255) * (255 - t) + (b >> 8 & 255) * t) / 255;
        int bl = ((a & 255) * (255 - t) + (b & 255) * t) / 255;
        return r << 16 | g << 8 | bl;
    }

    /** A 5x5 median per channel: thin strokes such as lettering give way to what surrounds them. */
    private static BufferedImage smooth(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[][] ch = new int[3][25];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int n = 0;
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        int c = in.getRGB(Math.min(w - 1, Math.max(0, x + dx)), Math.min(h - 1, Math.max(0, y + dy)));
                        ch[0][n] = c >> 16 & 255;
                        ch[1][n] = c >> 8 & 255;
                        ch[2][n++] = c & 255;
                    }
                }
                for (int[] a : ch) {
                    Arrays.sort(a);
                }
                out.setRGB(x, y, ch[0][12] << 16 | ch[1][12] << 8 | ch[2][12]);
            }
        }
        return out;
    }

    /** A variation: the picture mirrored, with its colour channels turned (red to green, green to blue, blue to red). */
    private static BufferedImage reimagine(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in.getRGB(w - 1 - x, y);
                out.setRGB(x, y, (c & 255) << 16 | (c >> 16 & 255) << 8 | (c >> 8 & 255));
            }
        }
        return out;
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        send(ex, code, "application/json", ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
