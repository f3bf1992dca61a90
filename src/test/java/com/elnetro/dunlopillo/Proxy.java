package com.elnetro.dunlopillo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

/**
 * Stands between the app and the stand-in: passes each backend request on, keeps the bodies the app
 * sent, and lets a test change the stand-in's next reply from one endpoint, as a server in trouble
 * answers (success false, a broken entry, an HTTP error, a late reply).
 */
public final class Proxy {

    private static HttpServer server;
    private static final Map<String, Queue<UnaryOperator<JSONObject>>> changes = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> sent = new ConcurrentHashMap<>();

    private Proxy() {
    }

    /** Starts once, in front of the stand-in, and points the app's backend.url at itself. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        String target = StubServer.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> pass(exchange, target));
        server.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Forgets what earlier tests sent and asked for. */
    public static void reset() {
        changes.clear();
        sent.clear();
    }

    /** The stand-in's next reply from this endpoint reaches the app as change makes it; null makes it an HTTP 500. */
    public static void nextReply(String endpoint, UnaryOperator<JSONObject> change) {
        changes.computeIfAbsent(endpoint, k -> new ConcurrentLinkedQueue<>()).add(change);
    }

    /** The next reply from this endpoint says success false. */
    public static void nextReplyRefuses(String endpoint) {
        nextReply(endpoint, reply -> put(reply, "success", false));
    }

    /** The next reply from this endpoint waits until the latch is counted down. */
    public static void nextReplyWaits(String endpoint, CountDownLatch latch) {
        nextReply(endpoint, reply -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return reply;
        });
    }

    /** The bodies the app sent to this endpoint, oldest first. */
    public static List<JSONObject> sent(String endpoint) {
        return new ArrayList<>(sent.getOrDefault(endpoint, new ArrayList<>()));
    }

    public static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static void pass(HttpExchange exchange, String target) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = read(exchange.getRequestBody());
        try {
            sent.computeIfAbsent(endpoint, k -> new CopyOnWriteArrayList<>()).add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            // Not a JSON body (media and the like): nothing to keep.
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        for (String header : new String[]{"Content-Type", "Authorization"}) {
            if (exchange.getRequestHeaders().containsKey(header)) {
                connection.setRequestProperty(header, exchange.getRequestHeaders().getFirst(header));
            }
        }
        if (body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        int status = connection.getResponseCode();
        byte[] reply = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        Queue<UnaryOperator<JSONObject>> queue = changes.get(endpoint);
        UnaryOperator<JSONObject> change = queue == null ? null : queue.poll();
        if (change != null) {
            try {
                JSONObject changed = change.apply(new JSONObject(new String(reply, StandardCharsets.UTF_8)));
                status = changed == null ? 500 : status;
                reply = (changed == null ? "{\"success\":false}" : changed.toString()).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
            in.close();
        }
        return bytes.toByteArray();
    }
}
