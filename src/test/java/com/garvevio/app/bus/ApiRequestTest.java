/*
 * Tests ApiRequest end to end over real HTTP: a JDK HttpServer on a free local port answers three
 * API paths, and ApiRequest.baseUrl points at it. Each test sends one request through call, which
 * waits for the listener. Each test then checks the status and result the listener got and the
 * requests the server logged in seen. The static base URL and token, and the Sugar database, are
 * set before each test and reset after it.
 */
package com.garvevio.app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garvevio.app.bus.types.RequestType;
import com.garvevio.app.bus.types.ResultStatus;
import com.garvevio.model.bus.enums.ContentType;
import com.garvevio.model.service.SearchFlight.FlightFilterModel;
import com.orm.SugarContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** ApiRequest against a small HTTP server on 127.0.0.1 that this test runs. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private HttpServer server;
    /**
     * One entry per request: method, path, body and Authorization header joined by spaces. Entries
     * are written on the server's thread, so appends are synchronized.
     */
    private final List<String> seen = new ArrayList<>();

    /** What the listener heard. */
    private RequestType heardType;
    private ResultStatus heardStatus;
    private Object heardResult;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the real one is read back below to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The balance path answers 200 with a plain number, the search path 403 with a text body,
        // and the filter path a serialized FlightFilterModel.
        server.createContext("/api/GetUserBalance", exchange -> answer(exchange, 200, "125000.0"));
        server.createContext("/api/SearchFlightPost", exchange -> answer(exchange, 403, "Search not allowed"));
        server.createContext("/api/SearchFlightFilter", exchange -> {
            FlightFilterModel filter = new FlightFilterModel();
            filter.MinPrice = 1200000;
            answer(exchange, 200, JsonUtil.toJson(filter, FlightFilterModel.class));
        });
        server.start();
        ApiRequest.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        UserSession.current = RuntimeEnvironment.getApplication();
        UserSession.token = null;
        // The database is opened because the filter reply is written to the content cache.
        SugarContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // baseUrl and token are static, so they are cleared for the next test.
        ApiRequest.baseUrl = null;
        UserSession.token = null;
        SugarContext.terminate();
    }

    private void answer(HttpExchange exchange, int code, String body) throws IOException {
        // The body is read fully before replying, so the log holds what the client sent.
        byte[] request = exchange.getRequestBody().readAllBytes();
        synchronized (seen) {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(request, StandardCharsets.UTF_8) + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The exact length is given; in this API a length of 0 would switch to chunked encoding.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends like the screens do and runs the UI thread until the listener has heard back. */
    private void call(RequestType type, Object payload) throws InterruptedException {
        // Cleared so that an answer from an earlier call cannot end the wait.
        heardStatus = null;
        new ApiRequest((requestType, status, result) -> {
            heardType = requestType;
            heardStatus = status;
            heardResult = result;
        }, type).send(payload);
        // At least 5 s in all: 500 rounds of a 10 ms sleep, each after running the main looper's
        // pending tasks.
        for (int i = 0; i < 500 && heardStatus == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer for " + type, heardStatus);
        assertEquals(type, heardType);
    }

    @Test
    public void successParsesTheReplyAndSendsTheToken() throws Exception {
        UserSession.token = "token-1";

        call(RequestType.GetUserBalance, 42);

        assertEquals(ResultStatus.Success, heardStatus);
        assertEquals(125000.0, (Double) heardResult, 0);
        // The payload 42 is sent by POST as the body 42, and the token goes out as a Bearer
        // Authorization header.
        assertEquals(List.of("POST /api/GetUserBalance 42 Bearer token-1"), seen);
    }

    @Test
    public void httpErrorGivesServiceErrorWithCodeAndText() throws Exception {
        call(RequestType.SearchFlightPost, "search");

        assertEquals(ResultStatus.ServiceError, heardStatus);
        ApiError error = (ApiError) heardResult;
        assertEquals(403, error.getStatusCode());
        assertEquals("Search not allowed", error.getErrorMessage());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);

        call(RequestType.GetUserBalance, 42);

        assertEquals(ResultStatus.NetworkNotAvailable, heardStatus);
        // Status code 0 marks an error that never reached the server, and the empty log confirms
        // no request left.
        assertEquals(0, ((ApiError) heardResult).getStatusCode());
        assertTrue(seen.isEmpty());
    }

    @Test
    public void serverNotAnsweringGivesConnectionError() throws Exception {
        // With the server stopped, nothing listens on the port, which must yield ConnectionError
        // rather than ServiceError.
        server.stop(0);

        call(RequestType.GetUserBalance, 42);

        assertEquals(ResultStatus.ConnectionError, heardStatus);
        assertTrue(heardResult instanceof ApiError);
    }

    @Test
    public void filterReplyIsKeptUnderItsSearchId() throws Exception {
        call(RequestType.SearchFlightFilter, "fsl-1");

        assertEquals(ResultStatus.Success, heardStatus);
        // FlightFilterFragment reads the facets back from the cache by the search id
        FlightFilterModel cached = JsonUtil.fromJson(
                ContentCacheManager.getCache(ContentType.SearchFlightFilter, "fsl-1").Content, FlightFilterModel.class);
        // The value 1200000 must survive serialization, the cache and parsing back unchanged.
        assertEquals(1200000, cached.MinPrice, 0);
    }
}
