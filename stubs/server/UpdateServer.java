// Stand-in for the app's update server (AppConfig.updateUrl, read by app.web.WebLoader), which is not
// part of this project. It answers every path on 127.0.0.1:<port> with the version info it is given,
// as JSON {"versionCode": n, "url": "...", "message": "..."}.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class UpdateServer implements HttpHandler {
    public final HttpServer server;
    public final byte[] body;

    // Port 0 picks a free port: see port().
    public UpdateServer(int port, int versionCode, String url, String message) throws IOException, JSONException {
        body = new JSONObject().put("versionCode", versionCode).put("url", url).put("message", message)
                .toString().getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
