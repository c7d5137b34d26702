// Small working replacement of the apps server behind Glob.AppList_link and Glob.GSM_link, which
// can't be reached here. Runs alone as `java stubs/server/appsserver/AppsServer.java PORT [APPS_FILE]`.
// GET .../splash_14/<appId> and .../exit_14/<appId> answer the apps of that list in stubs/server/apps.tsv
// (list, id, name, link, icon), less the requesting app; a POST to .../storeGCM/... is kept in
// `received` and printed.
package appsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsServer {
    public static final String APPS_PATH = "/appin/service/app_link/";
    public static final String TOKEN_PATH = "/appin/service/storeGCM/example_studio";
    public static final List<String> received = new CopyOnWriteArrayList<>();
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, String appsFile) throws IOException {
        List<String> apps = Files.readAllLines(Paths.get(appsFile), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(APPS_PATH, exchange -> {
            String path = exchange.getRequestURI().getPath().substring(APPS_PATH.length());
            requests.add(path);
            String[] parts = path.split("_14/");
            if (parts.length != 2) {
                answer(exchange, 404, "{}");
                return;
            }
            StringBuilder data = new StringBuilder();
            for (String line : apps) {
                String[] app = line.split("\t");
                if (app.length == 5 && app[0].equals(parts[0]) && !app[1].equals(parts[1])) {
                    data.append(data.length() == 0 ? "" : ",").append("{\"application_name\":").append(quote(app[2]))
                            .append(",\"application_link\":").append(quote(app[3])).append(",\"icon\":").append(quote(app[4])).append('}');
                }
            }
            answer(exchange, 200, "{\"ac_link\":\"\",\"privacy_link\":\"\",\"data\":[" + data + "]}");
        });
        server.createContext(TOKEN_PATH, exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(body);
            System.out.println("token received: " + body);
            answer(exchange, 200, "{\"status\":1}");
        });
        server.start();
        return server;
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/apps.tsv");
        System.out.println("apps server on http://127.0.0.1:" + server.getAddress().getPort() + APPS_PATH);
    }
}
