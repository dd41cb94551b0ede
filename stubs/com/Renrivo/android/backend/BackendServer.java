// Stands in for the app's backend: a small HTTP server on loopback that keeps the site's state and records what it was asked.
// Usage: BackendServer backend = new BackendServer(); String url = backend.start(0); // e.g. "http://localhost:41234/"
//   Preferences.setPreference(ctx, "PREF_BACKEND_URL", url); backend.setSite("{\"groups\":[{\"children\":[{\"tappID\":1,\"name\":\"A\",\"url\":\"about:blank\"}]}]}");
//   backend.requests() lists the calls ("GET /site", ...); backend.stop() at the end.
package com.Renrivo.android.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Endpoints (plain text or JSON): GET /site (tab groups and imprint), GET /subtapps, GET /version (newest app version),
 * GET /smartclient (NOT_SET, ACTIVE or INACTIVE), GET /time (ms since the epoch, from its clock),
 * POST /devicetoken (body: the token), POST /logout (body: the person id).
 */
public class BackendServer {
    private HttpServer server;
    private volatile String site = "{\"groups\":[]}";
    private volatile String subTapps = "[]";
    private volatile String newestVersion = "1.0";
    private volatile String smartClientStatus = "INACTIVE";
    private volatile Clock clock = Clock.systemUTC();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> deviceTokens = new CopyOnWriteArrayList<>();
    private final List<String> logouts = new CopyOnWriteArrayList<>();

    /** Starts serving on loopback (port 0: any free port) and returns the base URL. */
    public String start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + loopback.getHostName() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The site's data as JSON: {"groups":[{"children":[{"tappID":..,"name":..,"url":..}]}],"imprint":{"imprintTappId":..,"imprintParam":..}}. */
    public void setSite(String json) {
        site = json;
    }

    /** The sub tapps as a JSON array of tapps. */
    public void setSubTapps(String json) {
        subTapps = json;
    }

    public void setNewestVersion(String version) {
        newestVersion = version;
    }

    public void setSmartClientStatus(String status) {
        smartClientStatus = status;
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Every call received, as "METHOD /path". */
    public List<String> requests() {
        return requests;
    }

    public List<String> deviceTokens() {
        return deviceTokens;
    }

    /** The person ids of the logouts received. */
    public List<String> logouts() {
        return logouts;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(call);
        String answer;
        switch (call) {
            case "GET /site": answer = site; break;
            case "GET /subtapps": answer = subTapps; break;
            case "GET /version": answer = newestVersion; break;
            case "GET /smartclient": answer = smartClientStatus; break;
            case "GET /time": answer = String.valueOf(clock.millis()); break;
            case "POST /devicetoken": deviceTokens.add(body); answer = ""; break;
            case "POST /logout": logouts.add(body); answer = ""; break;
            default: answer = null;
        }
        byte[] out = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
