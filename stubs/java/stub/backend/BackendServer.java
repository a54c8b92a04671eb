// Stand-in for the app's backend server: a local HTTP server (JDK HttpServer, 127.0.0.1 only)
// answering the app's requests under /api/expert from in-memory State, plus the files it names
// (/files/...) and the payment page of the billing stand-in (/pay/<id>).
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    public static final String PREFIX = "/api/expert";
    public static final String DEFAULT_SEED = "stubs/backend-seed.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final Api api;
    private final File filesDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BackendServer(int port, String seedPath) throws IOException {
        state = State.load(seedPath == null ? DEFAULT_SEED : seedPath);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        filesDir = new File(System.getProperty("backend.files", "stubs/files"));
        api = new Api(state, "http://127.0.0.1:" + server.getAddress().getPort(), filesDir);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    /** Starts on the port (0 = a free one) with the seed file (null = stubs/backend-seed.json). */
    public static BackendServer start(int port, String seedPath) {
        try {
            return new BackendServer(port, seedPath);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
    }

    /** The app's server.path: http://127.0.0.1:PORT/api/expert. */
    public String url() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith(PREFIX + "/")) {
            Api.Req r = new Api.Req();
            r.method = method;
            r.path = path.substring(PREFIX.length());
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            if ("POST".equals(method))
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer"))
                r.bearer = auth.substring("Bearer".length()).trim();
            Object answer = api.handle(r);
            if (answer == null)
                notFound(ex);
            else
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && path.matches("/pay/\\d+")) {
            String html = api.payPage(path.substring("/pay/".length()));
            if (html == null)
                notFound(ex);
            else
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method) && path.matches("/files/[A-Za-z0-9._-]+") && !path.contains("..")) {
            File f = new File(filesDir, path.substring("/files/".length()));
            if (f.isFile())
                sendFile(ex, f);
            else
                notFound(ex);
        } else {
            notFound(ex);
        }
    }

    /** Serves a file; a "Range: bytes=N-" or "bytes=N-M" request gets the part (206) for resumed downloads. */
    private void sendFile(HttpExchange ex, File f) throws IOException {
        byte[] all = Files.readAllBytes(f.toPath());
        String type = f.getName().endsWith(".png") ? "image/png"
                : f.getName().endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] p = range.substring(6).split("-", -1);
            int from = Integer.parseInt(p[0]);
            int to = p[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(p[1]));
            if (from <= to) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
                byte[] part = new byte[to - from + 1];
                System.arraycopy(all, from, part, 0, part.length);
                send(ex, 206, type, part);
                return;
            }
        }
        send(ex, 200, type, all);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty())
            return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Runs the stand-in alone: args [port] [seed path]; prints its address. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("Backend stand-in at " + s.url());
        System.out.println("SMS codes are logged to " + new File(System.getProperty("backend.sms.log", "target/backend-sms.log")).getAbsolutePath());
        Thread.currentThread().join();
    }
}
