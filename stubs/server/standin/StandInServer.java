package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's server (www.edu-portal.example, wx.edu-portal.example, api.example and
 * the other hosts the code names), not the real one. It runs on 127.0.0.1 and the app reaches it
 * through the JVM's proxy setting ({@link #asProxy()}), so no URL in the app changes: plain HTTP
 * arrives as proxied requests, HTTPS as a CONNECT tunnel to a local HTTPS server whose own
 * certificate the JVM is told to trust.
 *
 * <p>Every call is {@code api.php?f=<name>} with its parameters in a JSON body, a form or a
 * multipart form; {@link Api} classes answer them from the {@link Store}, which is seeded from the
 * data files in stubs/server/data and changed by the writes. An uploaded file is served back at the
 * URL its call answered with; any other path ending in an image suffix is answered with a small
 * plain PNG.
 */
public class StandInServer implements AutoCloseable {

    /** One call of the app's API. */
    public interface Handler {
        JsonObject handle(Request request);
    }

    /** A path that is not an API call (a web page, a download), answered with these bytes. */
    public interface Page {
        byte[] render(Request request);
    }

    /** A group of calls that registers its handlers. */
    public interface Api {
        void register(StandInServer server);
    }

    /** The calls the server has answered, by name, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final Store store;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
    private final Map<String, String> pageTypes = new HashMap<String, String>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;
    private final SSLContext ssl;

    public StandInServer(int port) throws Exception {
        store = Store.load(dataDir());
        for (Api api : new Api[] {new AccountApi(), new MineApi(), new CommentApi(), new ShopApi(),
                new GroupApi(), new HomeApi(), new CreditApi(), new MerchantApi(), new TabsApi()}) {
            api.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        ssl = selfSignedContext();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stand-in front");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Points the JVM's HTTP and HTTPS proxies at this server and trusts its certificate. */
    public StandInServer asProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
        return this;
    }

    public void on(String name, Handler handler) {
        handlers.put(name, handler);
    }

    /** Answers every path that starts with the prefix, e.g. "/seat/" or "/download/". */
    public void page(String pathPrefix, String contentType, Page page) {
        pages.put(pathPrefix, page);
        pageTypes.put(pathPrefix, contentType);
    }

    /** The SMS code last sent to this phone (what the server printed), or null. */
    public String codeFor(String phone) {
        return store.smsCodes.get(phone);
    }

    @Override
    public void close() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
    }

    private static File dataDir() {
        File dir = new File("stubs/server/data");
        return dir.isDirectory() ? dir : new File(System.getProperty("standin.data", "stubs/server/data"));
    }

    // ---- the front socket: proxied HTTP goes to the HTTP server, CONNECT to the HTTPS one ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread t = new Thread(() -> relay(client), "stand-in relay");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String firstLine = readLine(in);
            boolean connect = firstLine.startsWith("CONNECT ");
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(),
                    (connect ? https : http).getAddress().getPort())) {
                if (connect) {
                    // the rest of the CONNECT request's head, up to its empty line
                    while (!readLine(in).isEmpty()) {
                    }
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    c.getOutputStream().flush();
                } else {
                    server.getOutputStream().write((firstLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread up = new Thread(() -> pipe(in, server), "stand-in up");
                up.setDaemon(true);
                up.start();
                pipe(server.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        return line.toString("ISO-8859-1").trim();
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static SSLContext selfSignedContext() throws Exception {
        File dir = Files.createTempDirectory("standin-tls").toFile();
        File keystore = new File(dir, "standin.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", "standin", "-keypass", "standin")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore.toPath())) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    // ---- answering ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] upload = store.uploads.get(path);
            if (upload != null) {
                send(exchange, 200, Store.imageType(upload), upload);
                return;
            }
            if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                send(exchange, 200, "image/png", image(path));
                return;
            }
            Request request = Request.parse(exchange, store);
            for (Map.Entry<String, Page> page : pages.entrySet()) {
                if (path.startsWith(page.getKey())) {
                    byte[] body;
                    synchronized (store) {
                        body = page.getValue().render(request);
                    }
                    requests.add(path);
                    send(exchange, body == null ? 404 : 200, pageTypes.get(page.getKey()), body == null ? new byte[0] : body);
                    return;
                }
            }
            String f = request.param("f");
            Handler handler = handlers.get(f);
            JsonObject reply = handler == null
                    ? Store.fail("1401", "unknown call " + f)
                    : answer(handler, request);
            requests.add(f);
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(Handler handler, Request request) {
        synchronized (store) {
            try {
                return handler.handle(request);
            } catch (Request.TokenError e) {
                return Store.fail(e.code, "登录已失效");
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small plain image, its colour taken from the path, so that different pictures look different. */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
