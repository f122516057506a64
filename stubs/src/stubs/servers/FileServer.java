/*
 * Stands in for the content host that the wallpaper list's addresses name (http://localhost:8000/):
 * a small HTTP server on the loopback address serving the files of the folder named by the system
 * property "fileserver.dir" (sample in stubs/data/files), on the port "fileserver.port" (8000 when
 * unset). A missing file answers 404.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class FileServer {

    public static final String DIR_PROPERTY = "fileserver.dir";
    public static final String PORT_PROPERTY = "fileserver.port";

    private static HttpServer server;

    private FileServer() {
    }

    public static synchronized void start() throws IOException {
        File folder = new File(System.getProperty(DIR_PROPERTY));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_PROPERTY, 8000)), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
