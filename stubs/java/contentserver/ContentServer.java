// Stand-in for the app's content host (archive.org/download/...): a small HTTP server on this machine
// that serves the files of the sample-data folder stubs/content (categories JSON, search list,
// wallpapers JSON, category packages, icons, wallpaper images) by their URL path, and 404 for the rest.
// The app reaches it through the content_host setting (com.helper.json.ContentHost).
package contentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    private final HttpServer server;

    /** Starts serving root on the given port (0: a free one). */
    public ContentServer(final File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(root.getCanonicalPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain"
                    : file.getName().endsWith(".json") ? "application/json"
                    : file.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** scheme + host + port, the value of the content_host setting. */
    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** java contentserver.ContentServer [folder (stubs/content)] [port (0: free)] */
    public static void main(String[] args) throws IOException {
        ContentServer contentServer = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content"),
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(contentServer.getHost());
    }
}
