/*
 * Stand-in for the SSP ad server (the real one cannot be had here): a small HTTP server on this
 * machine's loopback. It answers the ad request (POST /ad) with the offers stocked for the
 * requested placement, answers the GDT click-url request (GET /gdt.qq/...) with a click id and the
 * download link, serves downloads (GET /download/...), and records every tracking url it is sent
 * (GET /track/...). Point the library at it with server.url in ssp_lib.prop.
 */
package ssp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SspStubServer {
    private final HttpServer server;
    private final Map<String, List<JSONObject>> stock = new HashMap<>();
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());

    public SspStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void stock(String placementId, JSONObject offer) {
        List<JSONObject> offers = stock.get(placementId);
        if (offers == null) {
            offers = new ArrayList<>();
            stock.put(placementId, offers);
        }
        offers.add(offer);
    }

    /**
     * The tracking urls received so far, as "/track/..." paths with their queries.
     */
    public List<String> tracked() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    public List<JSONObject> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * An offer whose tracking urls all point here, under /track/{name}/{event}. An image offer's
     * item is its image, a video offer's (type 3) its video.
     */
    public JSONObject offer(String name, boolean video, String clickUrl, String downloadUrl, String deepLink,
                            String packageName) {
        try {
            JSONObject item = new JSONObject().put("type", video ? 3 : 1)
                .put("content", video ? url("/media/" + name + ".mp4") : url("/media/" + name + ".png"));
            JSONObject res = new JSONObject().put("label", "Title " + name).put("desc", "About " + name)
                .put("cta", "Open").put("icon", url("/media/" + name + "-icon.png")).put("videoCover", "null")
                .put("videoDuration", video ? 30 : 0).put("items", new JSONArray().put(item));
            JSONArray videoTrack = new JSONArray();
            String[] rates = {"0", "25", "50", "75", "100"};
            for (String rate : rates) {
                videoTrack.put(track("1", rate, name, "video-" + rate));
            }
            videoTrack.put(track("2", "0", name, "video-pause"));
            return new JSONObject().put("acceptId", UUID.randomUUID().toString())
                .put("width", 1080).put("height", 1920).put("res", new JSONArray().put(res))
                .put("pkgname", packageName == null ? "null" : packageName)
                .put("dUrl", urls(downloadUrl)).put("cUrl", urls(clickUrl))
                .put("deepLink", deepLink == null ? "null" : deepLink)
                .put("videoTrack", videoTrack)
                .put("viewTrack", urls(trackUrl(name, "impression") + "?w=__WIDTH__&h=__HEIGHT__"))
                .put("clickTrack", urls(trackUrl(name, "click") + "?x=__CLICK_DOWN_X__&t=$TS"))
                .put("downloadTrack", new JSONArray().put(track(1, 0, name, "download-start"))
                    .put(track(1, 100, name, "download-done")).put(track(2, 0, name, "install-start"))
                    .put(track(2, 100, name, "install-done")))
                .put("deepTrack", new JSONArray().put(track(1, 0, name, "deeplink"))
                    .put(track(1, 100, name, "deeplink-ok")).put(track(2, 0, name, "deeplink-fail")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String trackUrl(String name, String event) {
        return url("/track/" + name + "/" + event);
    }

    private JSONObject track(Object stage, Object rate, String name, String event) throws JSONException {
        return new JSONObject().put("stage", stage).put("rate", rate).put("urls", urls(trackUrl(name, event)));
    }

    private static JSONArray urls(String url) {
        JSONArray array = new JSONArray();
        if (url != null) {
            array.put(url);
        }
        return array;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.equals("/ad") && "POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 200, adResponse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            } else if (path.startsWith("/track/")) {
                tracked.add(query == null ? path : path + "?" + query);
                answer(exchange, 200, "");
            } else if (path.startsWith("/gdt.qq/")) {
                String packageName = path.substring("/gdt.qq/".length());
                answer(exchange, 200, new JSONObject().put("ret", 0).put("data", new JSONObject()
                    .put("clickid", UUID.randomUUID().toString())
                    .put("dstlink", url("/download/" + packageName + ".apk"))).toString());
            } else if (path.startsWith("/download/")) {
                answer(exchange, 200, "apk of " + path);
            } else {
                answer(exchange, 404, "not found");
            }
        } catch (JSONException e) {
            answer(exchange, 400, e.toString());
        }
    }

    private synchronized String adResponse(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        requests.add(request);
        String placementId = request.optString("adpid");
        if (placementId.isEmpty()) {
            return new JSONObject().put("ret", 1001).put("msg", "adpid is missing").toString();
        }
        JSONObject data = new JSONObject().put("requestId", request.optString("requestId"));
        List<JSONObject> offers = stock.get(placementId);
        if (offers != null && !offers.isEmpty()) {
            JSONArray order = new JSONArray();
            for (JSONObject offer : offers) {
                order.put(offer);
            }
            data.put(placementId, new JSONObject().put("adorder", new JSONArray().put(order)));
        }
        return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data).toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
