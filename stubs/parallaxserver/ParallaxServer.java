// Stand-in for the parallax wallpaper API server, which no machine here reaches: a small HTTP
// server (JDK only, on 127.0.0.1) that lists the images of a folder as the app's "games" JSON,
// serves them, and asks the list for the Basic credentials that the app sends.
package parallaxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

public class ParallaxServer {
    private final HttpServer server;

    /** Serves folder on 127.0.0.1:port (0 takes a free port); the list asks for user:password. */
    public ParallaxServer(final File folder, int port, String user, String password) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final String auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server.createContext("/images/", exchange -> {
            File image = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (image.isFile()) {
                send(exchange, 200, Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "{\"error\": \"No such image\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/", exchange -> {
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "{\"error\": \"Wrong user name or password\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StringBuilder json = new StringBuilder("{\"games\": [");
            String[] names = folder.list();
            Arrays.sort(names);
            for (String name : names) {
                if (name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ", ")
                            .append("{\"name\": \"").append(name.substring(0, name.lastIndexOf('.')).replace("\\", "\\\\").replace("\"", "\\\""))
                            .append("\", \"image\": \"").append(base()).append("/images/")
                            .append(URLEncoder.encode(name, "UTF-8").replace("+", "%20")).append("\"}");
                }
            }
            send(exchange, 200, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The list's URL, for the app's "parallax_url" setting. */
    public String url() {
        return base() + "/api/parallax/api/parallax_new.php";
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: FOLDER [PORT [USER PASSWORD]]; by default port 8080 and the app's credentials. */
    public static void main(String[] args) throws IOException {
        ParallaxServer server = new ParallaxServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080,
                args.length > 3 ? args[2] : "API_USERNAME", args.length > 3 ? args[3] : "API_PASSWORD");
        System.out.println("Parallax list at " + server.url());
    }
}
