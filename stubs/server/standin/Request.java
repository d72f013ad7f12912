package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call as the stand-in server sees it: the query's and the body's parameters (a JSON object,
 * a url-encoded form or a multipart form; uploaded files are kept as their bytes), and the
 * session behind its token.
 */
public class Request {

    /** A call that needs a login came without a valid one: answered with its code. */
    public static class TokenError extends RuntimeException {
        final String code;

        TokenError(String code) {
            super(code);
            this.code = code;
        }
    }

    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final JsonObject json = new JsonObject();
    private final Store store;

    Request(Store store) {
        this.store = store;
    }

    static Request parse(HttpExchange exchange, Store store) throws IOException {
        Request r = new Request(store);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            r.form(query);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            r.multipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.contains("x-www-form-urlencoded")) {
            r.form(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                    r.json.add(e.getKey(), e.getValue());
                    r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        }
        return r;
    }

    private void form(String encoded) {
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** The parameter, or "" when it wasn't sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The first of these parameters that was sent (callers name some parameters in two ways). */
    public String param(String... names) {
        for (String name : names) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
        }
        return "";
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The logged-in user of this call: its token (token) must belong to a session, and that
     * session to the user it names (user_id / userId), else 1701 (no token), 1702 (no such
     * session) or 1703 (someone else's).
     */
    public JsonObject user() {
        String token = param("token");
        if (token.isEmpty()) {
            throw new TokenError("1701");
        }
        String userId = store.sessions.get(token);
        if (userId == null) {
            throw new TokenError("1702");
        }
        String claimed = param("user_id", "userId");
        if (!claimed.isEmpty() && !claimed.equals(userId)) {
            throw new TokenError("1703");
        }
        return store.find("users", "userId", userId);
    }

    /** The logged-in user when the call carries a valid token, else null (for calls open to all). */
    public JsonObject userOrNull() {
        try {
            return user();
        } catch (TokenError e) {
            return null;
        }
    }
}
