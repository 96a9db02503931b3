/*
 * Stand-in for the bus company's route server, which can't be reached from here: not the real
 * server, only enough of it for the app to run. It serves
 * GET /gciOuterNet/information.html?routeCode=CODE as the page that StationLocation reads, made
 * from route CODE of stubs/routes.txt; an unknown code gets 404.
 * Run it from the project's root: java stubs/RouteServer.java PORT
 * routes.txt holds one route a line: code|name|times 1|stations 1|times 2|stations 2, the
 * stations comma-separated, each as name:buses.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class RouteServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        Map<String, String[]> routes = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/routes.txt"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\\|");
            routes.put(fields[0], fields);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/gciOuterNet/information.html", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String[] route = query == null ? null : routes.get(query.replaceFirst("^(.*&)?routeCode=([^&]*).*$", "$2"));
            byte[] body = (route == null ? "no such route" : page(route)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(route == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    // The route name in a 40pt font, then an outer table whose cell holds the inner table of the
    // two directions, each three rows: stations, bus counts, times.
    private static String page(String[] route) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(route[1]).append("</title></head><body>\n<font style=\"font-size: 40pt;\">")
                .append(route[1]).append("</font>\n<table><tr><td><table>\n");
        direction(html, "20", route[2], route[3]);
        direction(html, "5", route[4], route[5]);
        return html.append("</table></td></tr></table>\n</body></html>\n").toString();
    }

    private static void direction(StringBuilder html, String width, String times, String stations) {
        StringBuilder names = new StringBuilder("<tr><td></td>");
        StringBuilder counts = new StringBuilder("<tr><td></td>");
        for (String station : stations.split(",")) {
            String[] nameAndBuses = station.split(":");
            names.append("<td width=").append(width).append('>').append(nameAndBuses[0]).append("</td>");
            counts.append(nameAndBuses[1].equals("0") ? "<td></td>"
                    : "<td><img alt=\"" + nameAndBuses[1] + "辆\"></td>");
        }
        html.append(names).append("</tr>\n").append(counts).append("</tr>\n")
                .append("<tr><td><font style=\"font-size: 9pt;\">").append(times).append("</font></td></tr>\n");
    }
}
