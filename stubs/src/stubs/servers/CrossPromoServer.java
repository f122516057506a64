/*
 * Stands in for the cross-promotion web service that CrossPromoAPI calls (crossmeta, cross and the
 * click call). A small HTTP server on 127.0.0.1 (a free port) answering from JSON files in the
 * folder named by the system property "crosspromo.server.data":
 *   <folder>/<packageName>/<location>.json = {"lastModificationDate": "<ISO 8601>", "ads": [LinkedAd...]}
 * GET  /crossmeta?packageName=&location=  -> {"lastModificationDate": ...}   (404 without a file)
 * GET  /cross?packageName=&location=      -> the "ads" array                  (404 without a file)
 * POST /click                              -> appends the request body as one line to <folder>/clicks.log
 * start() also sets ServiceGenerator's base-URL property to this server; stop() clears it.
 */
package stubs.servers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellato.gallery_library.service.ServiceGenerator;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public final class CrossPromoServer {

    public static final String DATA_PROPERTY = "crosspromo.server.data";

    private static HttpServer server;

    private CrossPromoServer() {
    }

    /** Starts the server on the folder named by crosspromo.server.data; returns its base URL. */
    public static synchronized String start() throws IOException {
        File folder = new File(System.getProperty(DATA_PROPERTY));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/crossmeta", exchange -> answerFromFile(exchange, folder, "lastModificationDate"));
        server.createContext("/cross", exchange -> answerFromFile(exchange, folder, "ads"));
        server.createContext("/click", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Files.write(new File(folder, "clicks.log").toPath(),
                    (new String(body, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(exchange, 200, "{}");
        });
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(ServiceGenerator.BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(ServiceGenerator.BASE_URL_PROPERTY);
    }

    private static void answerFromFile(HttpExchange exchange, File folder, String member) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        File file = new File(new File(folder, String.valueOf(query.get("packageName"))), query.get("location") + ".json");
        if (!file.isFile()) {
            send(exchange, 404, "{}");
            return;
        }
        JsonObject data = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
        if (member.equals("ads")) {
            send(exchange, 200, data.get("ads").toString());
        } else {
            JsonObject meta = new JsonObject();
            meta.add(member, data.get(member));
            send(exchange, 200, meta.toString());
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
