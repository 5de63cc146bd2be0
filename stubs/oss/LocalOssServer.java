package oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the OSS server (a server that can't be had here): on 127.0.0.1 it stores each PUT object's bytes
 * under its path-style /bucket/key and serves them back on GET. A bare 200 is what the OSS SDK needs to take an
 * upload as done. Start it alone with {@code java -cp target/classes oss.LocalOssServer [port]}.
 */
public class LocalOssServer {
    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public LocalOssServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public byte[] getObject(String bucket, String key) {
        return objects.get("/" + bucket + "/" + key);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
            if ("PUT".equals(exchange.getRequestMethod())) {
                objects.put(path, in.readAllBytes());
                exchange.sendResponseHeaders(200, -1);
            } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(path)) {
                byte[] data = objects.get(path);
                exchange.sendResponseHeaders(200, data.length);
                out.write(data);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        LocalOssServer server = new LocalOssServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OSS endpoint: " + server.getEndpoint());
    }
}
