/*
 * Stand-in ad server (not the SDK makers' servers): a small JDK HttpServer on 127.0.0.1 that serves plain
 * files from stubs/adserver/files/<sdk>/... by request path (a file "<name>@<key>=<value>" answers instead
 * of <name> when the query holds key=value, e.g. a second page), puts its own base URL
 * where a served text holds ${server}, and logs each request line. start() points the system property
 * "<sdk>.server" of every folder under files/ at http://127.0.0.1:<port>/<sdk>.
 */
package adserver;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {

    public static final File FILES = new File("stubs/adserver/files");

    /** Request lines seen so far ("GET /sdk/path?query"). */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** How many request lines seen so far hold part. */
    public static int count(String part) {
        int n = 0;
        synchronized (requests) {
            for (String line : requests) {
                n += line.contains(part) ? 1 : 0;
            }
        }
        return n;
    }

    private static HttpServer server;
    private static String base;

    /** Starts the server once per process and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
                requests.add(line);
                System.out.println("adserver: " + line);
                File file = new File(FILES, exchange.getRequestURI().getPath());
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    File variant = new File(FILES, exchange.getRequestURI().getPath() + "@" + pair);
                    if (variant.isFile()) {
                        file = variant;
                    }
                }
                byte[] body;
                int status = 200;
                if (file.isFile()) {
                    // ISO-8859-1 keeps every byte, so images and UTF-8 texts pass through unchanged
                    body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)
                            .replace("${server}", base).getBytes(StandardCharsets.ISO_8859_1);
                    String name = file.getName();
                    if (name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpg")) {
                        // so that URL.getContent() gives the bytes on the JVM too (image/* gives an AWT source)
                        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    }
                } else {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                }
                exchange.getRequestBody().readAllBytes();
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        File[] sdks = FILES.listFiles(File::isDirectory);
        if (sdks != null) {
            for (File sdk : sdks) {
                System.setProperty(sdk.getName() + ".server", base + "/" + sdk.getName());
            }
        }
        return base;
    }
}
