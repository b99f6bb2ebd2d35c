package cpsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CPS server: a small HTTP server on 127.0.0.1 that keeps each GET it gets
 * (path and query) and answers {"code":0,"msg":"ok","data":"<the path>"}. Point the system
 * property cps.host at host() to send CpsHelper's reports here.
 */
public class CpsServer {

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Starts the server on the given port of 127.0.0.1; 0 takes a free one. */
    public CpsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(query == null ? path : path + "?" + query);
            String data = path.replace("\\", "\\\\").replace("\"", "\\\"");
            byte[] body = ("{\"code\":0,\"msg\":\"ok\",\"data\":\"" + data + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The value for cps.host, such as http://127.0.0.1:8080. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each GET received so far, as path?query. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }
}
