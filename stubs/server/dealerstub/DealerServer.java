/*
 * Stand-in for the dealer's web service (https://<api host>.example/api/WebserviceMasterController.php), for the
 * tests and the start command. It is not part of the app. It serves HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80;
 * stubs/hosts maps the app's hosts to 127.0.0.1. The web service itself is in DealerService. The server is a small
 * hand-written HTTP/1.1 server: com.sun.net.httpserver refuses request lines that are not valid URIs, and several
 * screens send the json parameter unencoded ({"webservice":...} with quotes and braces).
 */
package dealerstub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Tests: {@code DealerServer server = DealerServer.start();} then {@link #requests()}, {@link #lastRequest(String)}
 * and {@link #clear()}. System properties: dealerstub.keystore (PKCS12 with key entry "stub", default
 * target/stubs/keystore.p12), dealerstub.storepass (default changeit), dealerstub.httpsPort / dealerstub.httpPort
 * (default 443 / 80), dealerstub.data (a data file to use instead of dealer.json on the class path).
 */
public final class DealerServer {

    private static final String ALIAS = "stub";
    private static DealerServer instance;

    private final DealerService service = new DealerService();
    private final List<Map<String, String>> received = new ArrayList<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "dealerstub");
        thread.setDaemon(true);
        return thread;
    });

    private DealerServer() {
    }

    /**
     * Starts the server once; later calls return the running one.
     */
    public static synchronized DealerServer start() {
        if (instance == null) {
            DealerServer server = new DealerServer();
            try {
                server.listen();
            } catch (IOException | GeneralSecurityException e) {
                server.stop();
                throw new IllegalStateException("dealer stub could not start: " + e, e);
            }
            instance = server;
        }
        return instance;
    }

    /**
     * Starts the server and serves until the process is stopped.
     */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("dealer stub serving https://127.0.0.1:" + Integer.getInteger("dealerstub.httpsPort", 443)
                + " and http://127.0.0.1:" + Integer.getInteger("dealerstub.httpPort", 80));
        Thread.currentThread().join();
    }

    /**
     * Every API request received since the start or the last clear(), oldest first. Each map holds the json
     * fields as text (objects and arrays as JSON), then "webservice" ("" when absent), "db_name" (the form or
     * query parameter), "json" (the decoded json text), "method", "host", "path" and "authorization" (the header,
     * "" when absent).
     */
    public List<Map<String, String>> requests() {
        synchronized (received) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> request : received) {
                copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(request)));
            }
            return copy;
        }
    }

    /**
     * The most recent request with this webservice name, or null.
     */
    public Map<String, String> lastRequest(String webservice) {
        List<Map<String, String>> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (webservice.equals(all.get(i).get("webservice"))) {
                return all.get(i);
            }
        }
        return null;
    }

    /**
     * Forgets the received requests and puts the store back to the data file's content.
     */
    public void clear() {
        synchronized (received) {
            received.clear();
        }
        service.reset();
    }

    /**
     * Closes the listeners; start() then makes a new server.
     */
    public void stop() {
        synchronized (DealerServer.class) {
            for (ServerSocket listener : listeners) {
                try {
                    listener.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
            workers.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void listen() throws IOException, GeneralSecurityException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ServerSocket https = tlsContext().getServerSocketFactory().createServerSocket();
        listeners.add(https);
        https.setReuseAddress(true);
        https.bind(new InetSocketAddress(loopback, Integer.getInteger("dealerstub.httpsPort", 443)), 50);
        ServerSocket http = new ServerSocket();
        listeners.add(http);
        http.setReuseAddress(true);
        http.bind(new InetSocketAddress(loopback, Integer.getInteger("dealerstub.httpPort", 80)), 50);
        for (ServerSocket listener : listeners) {
            Thread acceptor = new Thread(() -> accept(listener), "dealerstub-accept-" + listener.getLocalPort());
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    /**
     * A TLS context that offers only the "stub" key entry of the keystore.
     */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        String path = System.getProperty("dealerstub.keystore", "target/stubs/keystore.p12");
        char[] password = System.getProperty("dealerstub.storepass", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            store.load(in, password);
        }
        if (!store.isKeyEntry(ALIAS)) {
            throw new GeneralSecurityException("no key entry '" + ALIAS + "' in " + path);
        }
        KeyStore only = KeyStore.getInstance("PKCS12");
        only.load(null, null);
        only.setKeyEntry(ALIAS, store.getKey(ALIAS, password), password, store.getCertificateChain(ALIAS));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(only, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void accept(ServerSocket listener) {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                if (listener.isClosed()) {
                    return;
                }
            } catch (RuntimeException e) {
                // workers shut down by stop()
                return;
            }
        }
    }

    /**
     * One request per connection; the reply says Connection: close.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            while (requestLine != null && requestLine.isEmpty()) {
                requestLine = readLine(in);
            }
            if (requestLine == null) {
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);

            // The target runs from the first space to the last one, so unencoded spaces in it do no harm.
            int first = requestLine.indexOf(' ');
            int last = requestLine.lastIndexOf(' ');
            String method = first < 0 ? requestLine : requestLine.substring(0, first);
            String target = first < 0 ? "/" : requestLine.substring(first + 1, last > first ? last : requestLine.length());
            int question = target.indexOf('?');
            String path = question < 0 ? target : target.substring(0, question);
            String query = question < 0 ? "" : target.substring(question + 1);

            if (isImage(path)) {
                respond(out, 200, "image/png", image(path));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            putParams(params, query, null);
            String contentType = headers.get("content-type");
            if (body.length > 0 && (contentType == null
                    || contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))) {
                putParams(params, new String(body, StandardCharsets.ISO_8859_1), charsetOf(contentType));
            }
            Map<String, String> record = new LinkedHashMap<>();
            String reply = service.call(params.get("db_name"), params.get("json"), record);
            record.put("method", method);
            record.put("host", headers.getOrDefault("host", ""));
            record.put("path", path);
            record.put("authorization", headers.getOrDefault("authorization", ""));
            synchronized (received) {
                received.add(record);
            }
            respond(out, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            // the client went away, spoke no TLS/HTTP or sent a malformed request; nothing to answer
        }
    }

    private static void respond(OutputStream out, int status, String contentType, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if (headers.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int semicolon = size.indexOf(';');
                int length = Integer.parseInt((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
                if (length == 0) {
                    for (String trailer = readLine(in); trailer != null && !trailer.isEmpty(); trailer = readLine(in)) {
                        // trailers are not used
                    }
                    break;
                }
                body.write(in.readNBytes(length));
                readLine(in);
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    /**
     * Adds the name=value pairs of a query or form body. A value that starts with a raw '{' is taken up to its
     * matching '}', so '&' inside unencoded JSON does not split it. An empty value does not replace a non-empty
     * one of the same name (some screens send "json=&json={...}").
     */
    static void putParams(Map<String, String> into, String text, Charset charset) {
        int i = 0;
        int n = text.length();
        while (i < n) {
            int amp = text.indexOf('&', i);
            if (amp < 0) {
                amp = n;
            }
            int eq = text.indexOf('=', i);
            if (eq < 0 || eq > amp) {
                i = amp + 1;
                continue;
            }
            String name = decode(text.substring(i, eq), true, charset);
            boolean raw = eq + 1 < n && text.charAt(eq + 1) == '{';
            int end = amp;
            if (raw) {
                int next = text.indexOf('&', jsonEnd(text, eq + 1));
                end = next < 0 ? n : next;
            }
            String value = decode(text.substring(eq + 1, end), !raw, charset);
            if (!value.isEmpty() || !into.containsKey(name)) {
                into.put(name, value);
            }
            i = end + 1;
        }
    }

    /**
     * Index just past the bracket that closes the one at start, skipping brackets inside JSON strings.
     */
    private static int jsonEnd(String text, int start) {
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if ((c == '}' || c == ']') && --depth == 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    /**
     * Percent-decoding that keeps a '%' not followed by two hex digits; '+' is a space only in encoded values.
     */
    private static String decode(String text, boolean plusIsSpace, Charset charset) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && Character.digit(text.charAt(i + 1), 16) >= 0
                    && Character.digit(text.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                bytes.write(' ');
            } else if (c < 256) {
                bytes.write(c);
            } else {
                byte[] utf8 = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(utf8, 0, utf8.length);
            }
        }
        byte[] raw = bytes.toByteArray();
        if (charset != null) {
            return new String(raw, charset);
        }
        // No charset given: UTF-8 when the bytes are valid UTF-8, else ISO-8859-1 (HttpClient's form default).
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(raw)).toString();
        } catch (CharacterCodingException e) {
            return new String(raw, StandardCharsets.ISO_8859_1);
        }
    }

    private static Charset charsetOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                try {
                    return Charset.forName(p.substring(8).replace("\"", "").trim());
                } catch (RuntimeException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static boolean isImage(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif");
    }

    /**
     * The photo URLs in the data file point at this server; each path gets a plain picture of its own colour.
     */
    private static byte[] image(String path) throws IOException {
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }
}
