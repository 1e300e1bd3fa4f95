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
 * to the right starts the next), as comma-separated character codes; a line in "en" is read as lower-case
 * letters, each the letter whose written form lies nearest (see LETTERS). A formula is an image (Base64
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
                String lang = body.has("lang") ? body.get("lang").getAsString() : "";
                result = path.endsWith("/hand/line") ? line(strokes, lang) : codes(HandWriteHelper.recognize(points(strokes), null).result);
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
    private static String line(List<List<Short>> strokes, String lang) {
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
                characters.addAll(read(character, lang));
                character = new ArrayList<>();
                right = Integer.MIN_VALUE;
            }
            character.add(stroke);
            right = Math.max(right, strokeRight);
        }
        characters.addAll(read(character, lang));
        return codes(characters);
    }

    private static List<String> read(List<List<Short>> character, String lang) {
        return "en".equals(lang) ? letter(character) : first(HandWriteHelper.recognize(points(character), null).result);
    }

    /**
     * The lower-case letters as they are written, stroke by stroke ("|" lifts the pen): x, y points in a box
     * 10 wide, the x-height from 10 to 20, ascenders from 0, descenders to 30.
     */
    private static final String[][] LETTERS = {
            {"a", "8,12 5,10 2,12 1,15 2,18 5,20 8,18 8,10 8,20"}, {"b", "1,0 1,20 1,15 3,11 6,10 8,12 9,15 8,18 6,20 3,20 1,18"},
            {"c", "8,11 5,10 2,12 1,15 2,18 5,20 8,19"}, {"d", "8,12 5,10 2,12 1,15 2,18 5,20 8,18 8,0 8,20"},
            {"e", "1,15 9,15 8,12 5,10 2,12 1,15 2,18 5,20 8,19"}, {"f", "8,1 6,0 4,1 4,20|1,10 8,10"},
            {"g", "8,12 5,10 2,12 1,15 2,18 5,20 8,18 8,10 8,27 6,30 3,30 1,28"}, {"h", "1,0 1,20 1,14 4,10 7,10 9,13 9,20"},
            {"i", "5,10 5,20|5,5 5,6"}, {"j", "6,10 6,27 4,30 1,28|6,5 6,6"}, {"k", "1,0 1,20|8,10 1,16 8,20"}, {"l", "5,0 5,20"},
            {"m", "1,10 1,20 1,12 3,10 5,12 5,20 5,12 7,10 9,12 9,20"}, {"n", "1,10 1,20 1,13 4,10 7,10 9,13 9,20"},
            {"o", "5,10 2,12 1,15 2,18 5,20 8,18 9,15 8,12 5,10"}, {"p", "1,10 1,30 1,13 4,10 7,10 9,13 9,17 7,20 4,20 1,17"},
            {"q", "8,12 5,10 2,12 1,15 2,18 5,20 8,18 8,10 8,30"}, {"r", "1,10 1,20 1,14 4,10 8,10"},
            {"s", "8,11 5,10 2,11 2,14 5,15 8,16 8,19 5,20 1,19"}, {"t", "4,3 4,20 6,20|1,10 8,10"},
            {"u", "1,10 1,17 3,20 6,20 8,17 8,10 8,20"}, {"v", "1,10 5,20 9,10"}, {"w", "1,10 3,20 5,13 7,20 9,10"},
            {"x", "1,10 9,20|9,10 1,20"}, {"y", "1,10 5,20|9,10 3,30"}, {"z", "1,10 9,10 1,20 9,20"}};

    /**
     * The letter of as many strokes whose form, its points in writing order resampled to 32 along the way,
     * centred and scaled to a unit box, lies nearest on average; none when no letter has as many strokes.
     */
    private static List<String> letter(List<List<Short>> character) {
        double[] written = shape(character);
        String best = null;
        double nearest = Double.MAX_VALUE;
        for (int l = 0; l < LETTERS.length; l++) {
            if (LETTER_STROKES[l] != character.size()) {
                continue;
            }
            double[] shape = LETTER_SHAPES[l];
            double distance = 0;
            for (int i = 0; i < shape.length; i += 2) {
                distance += Math.hypot(shape[i] - written[i], shape[i + 1] - written[i + 1]);
            }
            if (distance < nearest) {
                nearest = distance;
                best = LETTERS[l][0];
            }
        }
        return best == null ? new ArrayList<>() : Collections.singletonList(best);
    }

    /** Each letter's number of strokes and its form's shape, read once from LETTERS. */
    private static final int[] LETTER_STROKES = new int[LETTERS.length];
    private static final double[][] LETTER_SHAPES = new double[LETTERS.length][];

    static {
        for (int l = 0; l < LETTERS.length; l++) {
            List<List<Short>> form = new ArrayList<>();
            for (String stroke : LETTERS[l][1].split("\\|")) {
                form.add(new ArrayList<>());
                for (String point : stroke.split(" ")) {
                    for (String value : point.split(",")) {
                        form.get(form.size() - 1).add(Short.parseShort(value));
                    }
                }
            }
            LETTER_STROKES[l] = form.size();
            LETTER_SHAPES[l] = shape(form);
        }
    }

    /** 32 points (x, y) evenly along the strokes' way, centred on their mean and scaled to a unit box. */
    private static double[] shape(List<List<Short>> strokes) {
        List<double[]> way = new ArrayList<>();
        for (List<Short> stroke : strokes) {
            for (int i = 0; i + 1 < stroke.size(); i += 2) {
                way.add(new double[]{stroke.get(i), stroke.get(i + 1)});
            }
        }
        double length = 0;
        for (int i = 1; i < way.size(); i++) {
            length += Math.hypot(way.get(i)[0] - way.get(i - 1)[0], way.get(i)[1] - way.get(i - 1)[1]);
        }
        int count = 32;
        double step = Math.max(length, 1e-9) / (count - 1), walked = 0;
        double[] shape = new double[2 * count];
        int taken = 1;
        shape[0] = way.get(0)[0];
        shape[1] = way.get(0)[1];
        double[] from = way.get(0);
        for (int i = 1; i < way.size() && taken < count; i++) {
            double[] to = way.get(i);
            double segment = Math.hypot(to[0] - from[0], to[1] - from[1]);
            while (walked + segment >= step && taken < count) {
                double t = (step - walked) / segment;
                from = new double[]{from[0] + t * (to[0] - from[0]), from[1] + t * (to[1] - from[1])};
                shape[2 * taken] = from[0];
                shape[2 * taken + 1] = from[1];
                taken++;
                segment = Math.hypot(to[0] - from[0], to[1] - from[1]);
                walked = 0;
            }
            walked += segment;
            from = to;
        }
        for (; taken < count; taken++) {
            shape[2 * taken] = from[0];
            shape[2 * taken + 1] = from[1];
        }
        double meanX = 0, meanY = 0, minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < shape.length; i += 2) {
            meanX += shape[i] / count;
            meanY += shape[i + 1] / count;
            minX = Math.min(minX, shape[i]);
            maxX = Math.max(maxX, shape[i]);
            minY = Math.min(minY, shape[i + 1]);
            maxY = Math.max(maxY, shape[i + 1]);
        }
        double size = Math.max(Math.max(maxX - minX, maxY - minY), 1e-9);
        for (int i = 0; i < shape.length; i += 2) {
            shape[i] = (shape[i] - meanX) / size;
            shape[i + 1] = (shape[i + 1] - meanY) / size;
        }
        return shape;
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
