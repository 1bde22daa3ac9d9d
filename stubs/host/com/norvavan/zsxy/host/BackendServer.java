package com.norvavan.zsxy.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's backend, which can't be had: http://api.service.example/ answers
 * GET /mobile/app/appkey/{appSecret} with Result&lt;AppEntity&gt; JSON from a data file of app
 * records keyed by appSecret, and the web bundles (http://web.service.example/NAME.zip) are zips
 * made from the folder NAME beside that file. It listens on 127.0.0.1 at the port of the
 * http.proxyPort setting, so the app reaches it through the JVM's proxy settings.
 */
public final class BackendServer {

    private static BackendServer running;

    private final HttpServer server;
    private volatile Path apps;

    private BackendServer(Path apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once, then serves the records of the given data file. */
    public static synchronized void start(Path apps) throws IOException {
        if (running == null) {
            running = new BackendServer(apps);
        }
        running.apps = apps;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/mobile/app/appkey/")) {
                String secret = path.substring("/mobile/app/appkey/".length());
                JsonObject result = new JsonObject();
                JsonElement record;
                try (Reader reader = Files.newBufferedReader(apps, StandardCharsets.UTF_8)) {
                    record = new JsonParser().parse(reader).getAsJsonObject().get(secret);
                }
                result.addProperty("code", record == null ? 404 : 200);
                result.addProperty("message", record == null ? "unknown appSecret: " + secret : "success");
                result.add("data", record);
                send(exchange, 200, "application/json;charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".zip") && Files.isDirectory(bundle(path))) {
                send(exchange, 200, "application/zip", zip(bundle(path)));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Path bundle(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - ".zip".length());
        return apps.toAbsolutePath().getParent().resolve(name);
    }

    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(dir)) {
            List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(dir.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // no connection is kept, so each request finds the server where the settings point
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
