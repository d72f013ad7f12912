package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * The stand-in server's data, in memory: tables (JSON arrays of objects) seeded from every
 * *.json file in the data folder, each file holding some tables by name. Writes change the tables;
 * nothing is written back to the files. Uploaded files are kept by the path of the URL they answer to.
 */
public class Store {
    public final JsonObject tables = new JsonObject();
    /** token -> userId of the logged-in sessions. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** phone -> the SMS code last sent to it. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** URL path -> the bytes of the file uploaded to it (read by the image server outside the lock). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private int nextId = 5000;

    static Store load(File dir) throws IOException {
        Store store = new Store();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no data folder " + dir.getAbsolutePath());
        }
        for (File file : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                store.tables.add(e.getKey(), e.getValue());
            }
        }
        return store;
    }

    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** A new id, unique among all the ids this server hands out. */
    public String newId() {
        return String.valueOf(++nextId);
    }

    /** Keeps an uploaded file under a new URL (this start, a new id, its picture suffix); returns the URL. */
    public String keepUpload(String urlStart, byte[] bytes) {
        String url = urlStart + newId() + "." + imageType(bytes).substring(6).replace("jpeg", "jpg");
        uploads.put(URI.create(url).getPath(), bytes);
        return url;
    }

    /** The picture type of the bytes by their first ones: JPEG, GIF, else PNG. */
    public static String imageType(byte[] bytes) {
        if (bytes.length > 1 && bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8) {
            return "image/jpeg";
        }
        return new String(bytes, 0, Math.min(4, bytes.length), StandardCharsets.ISO_8859_1).equals("GIF8") ? "image/gif" : "image/png";
    }

    /** The first row whose key holds the value (compared as text), or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows that pass the test, as a new array of the same (shared) row objects. */
    public JsonArray filter(String table, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    /** Removes the rows that pass the test; returns how many went. */
    public int remove(String table, Predicate<JsonObject> test) {
        JsonArray rows = table(table);
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (test.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** One page (1-based) of the rows; a page past the end is empty. */
    public static JsonArray page(JsonArray rows, int page, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** Text as a number; 0 when it is none. */
    public static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A value of a row as text ("" when absent). */
    public static String str(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** A copy of the row with only these keys. */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (row.has(key)) {
                out.add(key, row.get(key));
            }
        }
        return out;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1200");
        reply.addProperty("message", "成功");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    public static JsonObject fail(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    /** The "no data" answer of a list or detail that has nothing to show. */
    public static JsonObject noData() {
        return fail("1504", "暂无数据");
    }
}
