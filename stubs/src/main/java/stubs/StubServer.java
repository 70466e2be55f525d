package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the servers that can't be had here, on one port of this machine:
 * <ul>
 * <li>the baseline catalogue: GET /mpaas/baselines lists the baselines held as
 * {@code <dataDir>/baselines/<baseline>.json}, and GET /mpaas/baselines/{baseline} serves one of
 * them (404 for one it does not hold);</li>
 * <li>the proguard rules: GET /proguard.cfg serves {@code <dataDir>/proguard.cfg} (404 without
 * it);</li>
 * <li>the log gateway: POST /loggw/logUpload.do gunzips the body and appends it as a line to
 * {@code <dataDir>/reports.log}.</li>
 * </ul>
 * Start: {@code java -cp stubs.jar stubs.StubServer <port> <dataDir>}.
 */
public class StubServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("StubServer on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        File baselines = new File(dataDir, "baselines");
        server.createContext("/mpaas/baselines", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/mpaas/baselines".length());
            if (name.isEmpty() || name.equals("/")) {
                String[] files = baselines.list((dir, file) -> file.endsWith(".json"));
                StringBuilder json = new StringBuilder("{\"versions\":[");
                if (files != null) {
                    Arrays.sort(files);
                    for (int i = 0; i < files.length; i++) {
                        json.append(i == 0 ? "" : ",").append('"').append(files[i], 0, files[i].length() - 5).append('"');
                    }
                }
                send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange, new File(baselines, new File(name).getName() + ".json"));
            }
        });
        server.createContext("/proguard.cfg", exchange -> serveFile(exchange, new File(dataDir, "proguard.cfg")));
        server.createContext("/loggw/logUpload.do", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, new byte[0]);
                return;
            }
            byte[] line;
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                line = readAll(body);
            } catch (IOException e) {
                send(exchange, 400, new byte[0]);
                return;
            }
            dataDir.mkdirs();
            synchronized (StubServer.class) {
                Files.write(new File(dataDir, "reports.log").toPath(), (new String(line, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
