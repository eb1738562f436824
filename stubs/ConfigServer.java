/*
 * Stand-in for the remote ad settings server. The app reaches it through the JVM's HTTP proxy
 * setting (http.proxyHost, http.proxyPort), so it answers every address: a path ending .jpg or
 * .png gets the placeholder image stubs/ad.png, any other GET the settings file stubs/config.json.
 * Run from the project root: java stubs/ConfigServer.java PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean image = path.endsWith(".jpg") || path.endsWith(".png");
            byte[] body = Files.readAllBytes(Path.of("stubs", image ? "ad.png" : "config.json"));
            exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ConfigServer on localhost:" + args[0]);
    }
}
