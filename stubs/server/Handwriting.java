// Stands in for the handwriting recognition cloud (not to be had): the routes /rt/ws/v1/hand/single,
// /rt/ws/v1/hand/line and /rt/ws/v1/formula/hand/recg of the server stand-in, where com.hanvon.utils.HttpUtils posts.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelor.xxxx.aphone.qiaokao.util.HandWriteHelper;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Answers a POSTed JSON body ({uid, type, data, ...}) with {"code", "result"} in Base64: code "0" and
 * what was recognised, or code "1" and "nothing recognised". Strokes ("data" of a character or a line)
 * are x, y pairs, each stroke ended by -1, -1, read by the app's stroke recogniser (HandWriteHelper):
 * a character answers its candidates, a line its characters (a stroke clear of the strokes before it
 * to the right starts the next), as comma-separated character codes. A formula is an image (Base64
 * PNG or JPEG) whose pieces of ink read left to right as 1, -, = and +. A line submission
 * (store 1) answers the result it submits.
 */
public class Handwriting {

    /** The requests received, address and body, in order (for tests). */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(exchange.getRequestURI() + " " + text);
        String result;
        try {
            JsonObject body = JsonParser.parseString(text).getAsJsonObject();
            String data = body.has("data") ? body.get("data").getAsString() : "";
            if (body.has("store")) {
                result = body.has("result") ? body.get("result").getAsString() : "";
            } else if (path.endsWith("/formula/hand/recg")) {
                result = formula(data);
            } else {
                List<List<Short>> strokes = strokes(data);
                result = path.endsWith("/hand/line") ? line(strokes) : codes(HandWriteHelper.recognize(points(strokes), null).result);
            }
        } catch (RuntimeException e) {
            result = "";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", result.isEmpty() ? "1" : "0");
        answer.addProperty("result", result.isEmpty() ? "nothing recognised" : result);
        byte[] bytes = Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<List<Short>> strokes(String data) {
        List<List<Short>> strokes = new ArrayList<>();
        List<Short> stroke = new ArrayList<>();
        String[] values = data.split(",");
        for (int i = 0; i + 1 < values.length; i += 2) {
            short x = Short.parseShort(values[i].trim());
            short y = Short.parseShort(values[i + 1].trim());
            if (x == -1 && y == -1) {
                if (!stroke.isEmpty()) {
                    strokes.add(stroke);
                }
                stroke = new ArrayList<>();
            } else {
                stroke.add(x);
                stroke.add(y);
            }
        }
        if (!stroke.isEmpty()) {
            strokes.add(stroke);
        }
        return strokes;
    }

    private static short[] points(List<List<Short>> strokes) {
        List<Short> all = new ArrayList<>();
        for (List<Short> stroke : strokes) {
            all.addAll(stroke);
            all.add((short) -1);
            all.add((short) -1);
        }
        short[] points = new short[all.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = all.get(i);
        }
        return points;
    }

    /** Each character's best candidate; a character not known is left out. */
    private static String line(List<List<Short>> strokes) {
        List<String> characters = new ArrayList<>();
        List<List<Short>> character = new ArrayList<>();
        int right = Integer.MIN_VALUE;
        for (List<Short> stroke : strokes) {
            int left = Integer.MAX_VALUE, strokeRight = Integer.MIN_VALUE;
            for (int i = 0; i < stroke.size(); i += 2) {
                left = Math.min(left, stroke.get(i));
                strokeRight = Math.max(strokeRight, stroke.get(i));
            }
            if (left > right && !character.isEmpty()) {
                characters.addAll(first(HandWriteHelper.recognize(points(character), null).result));
                character = new ArrayList<>();
                right = Integer.MIN_VALUE;
            }
            character.add(stroke);
            right = Math.max(right, strokeRight);
        }
        characters.addAll(first(HandWriteHelper.recognize(points(character), null).result));
        return codes(characters);
    }

    private static List<String> first(List<String> candidates) {
        return candidates.isEmpty() ? candidates : candidates.subList(0, 1);
    }

    private static String codes(List<String> characters) {
        StringBuilder codes = new StringBuilder();
        for (String character : characters) {
            codes.append(codes.length() == 0 ? "" : ",").append((int) character.charAt(0));
        }
        return codes.toString();
    }

    /** The image's dark pieces (4-connected), left to right: a tall 1, a wide -, two wide stacked =, a cross +. */
    private static String formula(String data) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)));
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
        if (image == null) {
            return "";
        }
        int width = image.getWidth(), height = image.getHeight();
        int[][] piece = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                boolean dark = (argb >>> 24) > 127 && ((argb >> 16 & 255) + (argb >> 8 & 255) + (argb & 255)) < 384;
                piece[y][x] = dark ? -1 : 0;
            }
        }
        List<int[]> boxes = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (piece[y][x] == -1) {
                    boxes.add(fill(piece, x, y, boxes.size() + 1));
                }
            }
        }
        boxes.sort((a, b) -> Integer.compare(a[0], b[0]));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < boxes.size(); i++) {
            int[] box = boxes.get(i);
            int w = box[2] - box[0] + 1, h = box[3] - box[1] + 1;
            if (w < 3 && h < 3) {
                continue;
            }
            if (w > 2 * h) {
                int[] next = i + 1 < boxes.size() ? boxes.get(i + 1) : null;
                boolean stacked = next != null && next[2] - next[0] + 1 > 2 * (next[3] - next[1] + 1) && next[0] <= box[2];
                text.append(stacked ? "=" : "-");
                i += stacked ? 1 : 0;
            } else if (h > 2 * w) {
                text.append('1');
            } else if (cross(piece, box)) {
                text.append('+');
            }
        }
        return text.toString();
    }

    /** Marks the piece at x, y with its label; answers its box {left, top, right, bottom, label}. */
    private static int[] fill(int[][] piece, int x, int y, int label) {
        int[] box = {x, y, x, y, label};
        ArrayDeque<int[]> todo = new ArrayDeque<>();
        piece[y][x] = label;
        todo.add(new int[]{x, y});
        while (!todo.isEmpty()) {
            int[] p = todo.poll();
            box[0] = Math.min(box[0], p[0]);
            box[1] = Math.min(box[1], p[1]);
            box[2] = Math.max(box[2], p[0]);
            box[3] = Math.max(box[3], p[1]);
            int[][] next = {{p[0] + 1, p[1]}, {p[0] - 1, p[1]}, {p[0], p[1] + 1}, {p[0], p[1] - 1}};
            for (int[] n : next) {
                if (n[1] >= 0 && n[1] < piece.length && n[0] >= 0 && n[0] < piece[0].length && piece[n[1]][n[0]] == -1) {
                    piece[n[1]][n[0]] = label;
                    todo.add(n);
                }
            }
        }
        return box;
    }

    /** A row across nearly all the box's width and a column down nearly all its height. */
    private static boolean cross(int[][] piece, int[] box) {
        int w = box[2] - box[0] + 1, h = box[3] - box[1] + 1;
        boolean row = false, column = false;
        for (int y = box[1]; y <= box[3]; y++) {
            int count = 0;
            for (int x = box[0]; x <= box[2]; x++) {
                count += piece[y][x] == box[4] ? 1 : 0;
            }
            row |= count >= 0.8 * w;
        }
        for (int x = box[0]; x <= box[2]; x++) {
            int count = 0;
            for (int y = box[1]; y <= box[3]; y++) {
                count += piece[y][x] == box[4] ? 1 : 0;
            }
            column |= count >= 0.8 * h;
        }
        return row && column;
    }
}
