package com.garvevio.apiserver;

import com.garvevio.app.bus.JsonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's web API, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the paths ApiRequest calls ("api/" + request type name), reading and writing JSON with
 * the app's own models and its Gson set-up (JsonUtil). It works on the inventory data file beside
 * it and keeps accounts, bookings and tickets in memory. It is started by the tests and by the
 * start runner, never by the app.
 */
public class ApiServer {

    /** One request type's work: returns the reply object, or throws ApiException. */
    public interface Handler {
        Object handle(Call call) throws ApiException;
    }

    /** A refused call: the HTTP status and a message. */
    public static class ApiException extends Exception {
        public final int httpStatus;

        public ApiException(int httpStatus, String message) {
            super(message);
            this.httpStatus = httpStatus;
        }
    }

    /** What one call brings: its JSON body and the bearer token, if any. */
    public class Call {
        public final String body;
        public final String token;

        Call(String body, String token) {
            this.body = body;
            this.token = token;
        }

        public <T> T read(Type type) throws ApiException {
            if (body == null || body.isEmpty())
                throw new ApiException(400, "a request body is needed");
            return JsonUtil.fromJson(body, type);
        }

        /** The logged-in account the token belongs to. */
        public Accounts.Account user() throws ApiException {
            Accounts.Account account = token == null ? null : accounts.byToken.get(token);
            if (account == null)
                throw new ApiException(401, "log in first");
            return account;
        }
    }

    public final Inventory inventory;
    public final Accounts accounts = new Accounts();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;

    public ApiServer(Inventory inventory) throws IOException {
        this.inventory = inventory;
        AccountApi.register(this);
        LookupApi.register(this);
        BusApi.register(this);
        UserApi.register(this);
        FlightApi.register(this);
        TrainApi.register(this);
        HotelApi.register(this);
    }

    public void register(String requestType, Handler handler) {
        handlers.put(requestType, handler);
    }

    /** The handler registered for a request type, or null. */
    Handler handler(String requestType) {
        return handlers.get(requestType);
    }

    /** Starts a server with the bundled inventory on a free port of 127.0.0.1. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer(Inventory.load());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.http.createContext("/api/", server::serve);
        server.http.setExecutor(Executors.newFixedThreadPool(4));
        server.http.start();
        return server;
    }

    /** What ApiRequest puts "api/" + type after. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring("/api/".length());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        int status = 200;
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            Handler handler = handlers.get(type);
            if (handler == null)
                throw new ApiException(404, "unknown request type " + type);
            Object result;
            synchronized (this) {
                result = handler.handle(new Call(new String(in.readAllBytes(), StandardCharsets.UTF_8), token));
            }
            reply = JsonUtil.toJson(result, result == null ? Object.class : result.getClass());
        } catch (ApiException e) {
            status = e.httpStatus;
            reply = e.getMessage();
        } catch (RuntimeException e) {
            status = 500;
            reply = e.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
