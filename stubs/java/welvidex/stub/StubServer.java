package welvidex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server (it cannot be had): a small HTTP server on the loopback
 * address that answers the API with state kept in memory, seeded from stubdata/*.json.
 * Every answer (but the stand-in images of ImageRoutes) is the envelope {"success", "message", "response"}; a refused request is HTTP 200
 * with success false and a message for the user. Tests start it in-process (start(0)), main
 * starts it on 8480, the port of the app's api_base_url.
 */
public class StubServer {

    /** Computes the response payload of one request, or throws Failure. */
    public interface Handler {
        JsonElement handle(Request request);
    }

    /** A refused request: its message goes to the app with success false. */
    public static class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }

    public static class Request {
        /** The route's path pattern, matched: group(1)… are its path parameters. */
        public final Matcher path;
        public final Map<String, String> query;
        /** The JSON body, JsonNull when there is none. */
        public final JsonElement body;
        /** The caller found by its securityToken header, null when the token is missing or unknown. */
        public final JsonObject user;
        /** Success message of the envelope. */
        public String message = "";
        /** Extra top-level members of the envelope, beside success, message and response. */
        public final JsonObject envelope = new JsonObject();
        /** When set, the answer is this PNG image instead of the envelope. */
        public byte[] png;

        Request(Matcher path, Map<String, String> query, JsonElement body, JsonObject user) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.user = user;
        }

        public String query(String name) {
            return query.get(name);
        }

        public JsonObject knownUser() {
            if (user == null)
                throw new Failure("Unknown user: please restart the app");
            return user;
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final String PREFIX = "/api/";

    private final Gson gson = new Gson();
    private final StubState state = new StubState();
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;

    public StubServer() {
        // One registration per feature; each adds its routes with route(...).
        UserRoutes.register(this);
        CovidRoutes.register(this);
        PromotionRoutes.register(this);
        PurchaseRoutes.register(this);
        AirportRoutes.register(this);
        TrackingRoutes.register(this);
        FlightRoutes.register(this);
        ImageRoutes.register(this);
    }

    /**
     * Adds a route. pathRegex must match the whole path after /api/, e.g. "airport/([A-Z]{3})/transport".
     */
    public void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    public StubState state() {
        return state;
    }

    /** Starts a new server on the loopback address; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        server.state.base = server.baseUrl();
        return server;
    }

    public String baseUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stub server at " + start(8480).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        byte[] png = null;
        int status = 200;
        try {
            Route route = null;
            Matcher matcher = null;
            if (path.startsWith(PREFIX)) {
                for (Route candidate : routes) {
                    matcher = candidate.path.matcher(path.substring(PREFIX.length()));
                    if (candidate.method.equals(method) && matcher.matches()) {
                        route = candidate;
                        break;
                    }
                }
            }
            if (route == null) {
                status = 404;
                fail(answer, "No route for " + method + " " + path);
            } else {
                Request request = new Request(matcher, query(exchange.getRequestURI().getRawQuery()),
                        body(exchange), caller(exchange));
                try {
                    JsonElement payload = route.handler.handle(request);
                    png = request.png;
                    answer = request.envelope;
                    answer.addProperty("success", true);
                    answer.addProperty("message", request.message);
                    answer.add("response", payload);
                } catch (Failure failure) {
                    fail(answer, failure.getMessage());
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            fail(answer, "Stub server error: " + e);
        }
        byte[] bytes = png != null ? png : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", png != null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void fail(JsonObject answer, String message) {
        answer.addProperty("success", false);
        answer.addProperty("message", message);
    }

    private JsonObject caller(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("securityToken");
        return token == null ? null : state.find("users", "securityToken", token);
    }

    private JsonElement body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? JsonNull.INSTANCE : gson.fromJson(text, JsonElement.class);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
