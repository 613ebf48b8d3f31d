package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xmbz.base.okhttp.SignUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in for the app's backend, which cannot be had: an HTTP server on 127.0.0.1 and a free port,
 * started in-process by the tests and the start. It keeps the seed data of seed.json and what the
 * app sends, and computes each answer from them and the request, in the envelope
 * {"code": 200, "msg": ..., "data": ...} that the app's callbacks read; any other code is a
 * service error. The app's own interfaces are reached at model/action, with GET parameters as
 * /name/value path pairs, and must carry a valid sign; the device-id module's at its own paths.
 */
public class StandInServer extends NanoHTTPD {
    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_LOGGED_IN = 401;
    public static final int FORBIDDEN = 403;
    public static final int NOT_FOUND = 404;
    public static final int CONFLICT = 409;

    final JsonObject seed;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    public final DeviceIds deviceIds;
    public final Accounts accounts;
    public final Payments payments;
    public final AppUpdate appUpdate;
    public final CloudGames cloudGames;
    public final GameFiles gameFiles;
    public final Feedback feedback;
    public final WxGames wxGames;
    public final RankSearch rankSearch;
    final Bookings bookings;
    final MePage mePage;

    /** One request as the endpoints see it. */
    public static class Call {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers;
        /** Uploaded files by form field: the stored temporary file's path. */
        public final Map<String, String> files = new HashMap<>();
        /** The request's method (GET, POST, PUT, ...) and path. */
        public String method;
        public String uri;

        Call(Map<String, String> headers) {
            this.headers = headers;
        }

        public String required(String name) throws ServiceError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ServiceError(BAD_REQUEST, name + " is required");
            }
            return value;
        }
    }

    public interface Endpoint {
        Object answer(Call call) throws ServiceError;
    }

    public static class ServiceError extends Exception {
        final int code;

        public ServiceError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public StandInServer() {
        super("127.0.0.1", 0);
        seed = readSeed();
        deviceIds = new DeviceIds(this);
        accounts = new Accounts(this);
        new NetDisk(this);
        new Benefits(this);
        new GameConfig(this);
        new Games(this);
        bookings = new Bookings(this);
        new DownloadCounts(this);
        new Compliance(this);
        Archives archives = new Archives(this);
        feedback = new Feedback(this);
        payments = new Payments(this);
        new Wallet(this);
        new MiniGames(this);
        appUpdate = new AppUpdate(this);
        cloudGames = new CloudGames(this);
        gameFiles = new GameFiles(this);
        new CloudQueue(this);
        new ArchiveList(this, archives);
        wxGames = new WxGames(this);
        new MainShell(this);
        new AppConfigs(this);
        new HomeRecommend(this);
        new GameLists(this);
        new Splash(this);
        rankSearch = new RankSearch(this);
        new HomeFeed(this);
        new DetailBenefits(this);
        new Rebates(this);
        new GameForms(this);
        new GameDetail(this);
        new SaveMoney(this);
        new FunctionPages(this);
        mePage = new MePage(this, archives);
        new LocalGames(this);
        new LocalGameAdPlugin(this);
    }

    /** Starts a server on a free port. */
    public static StandInServer begin() throws IOException {
        StandInServer server = new StandInServer();
        server.start(SOCKET_READ_TIMEOUT, true);
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** What answers an interface now (to hand calls on to from a later route), or null. */
    Endpoint endpoint(ServiceInterface serviceInterface) {
        return endpoints.get(serviceInterface.getModel() + "/" + serviceInterface.getAction());
    }

    /** An interface of the app: answered only when the request's sign checks out. */
    void route(ServiceInterface serviceInterface, Endpoint endpoint) {
        endpoints.put(serviceInterface.getModel() + "/" + serviceInterface.getAction(), call -> {
            Map<String, Object> params = new HashMap<>(call.params);
            String sign = SignUtil.signParams(params, call.headers).get("sign");
            if (!sign.equals(call.headers.get("sign"))) {
                throw new ServiceError(FORBIDDEN, "bad sign");
            }
            return endpoint.answer(call);
        });
    }

    @Override
    public Response serve(IHTTPSession session) {
        Call call = new Call(session.getHeaders());
        call.method = session.getMethod().name();
        call.uri = session.getUri();
        // The app sends multipart fields as UTF-8 without naming a charset; NanoHTTPD would read
        // them as ASCII and spoil any non-ASCII text (and its sign).
        String contentType = session.getHeaders().get("content-type");
        if (contentType != null && contentType.startsWith("multipart/form-data") && !contentType.contains("charset")) {
            session.getHeaders().put("content-type", contentType + "; charset=UTF-8");
        }
        try {
            session.parseBody(call.files);
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        String[] path = session.getUri().replaceFirst("^/+", "").split("/");
        if (path.length < 2) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        Endpoint endpoint = endpoints.get(path[0] + "/" + path[1]);
        if (endpoint == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        for (int i = 2; i + 1 < path.length; i += 2) {
            call.params.put(path[i], path[i + 1]);
        }
        for (Map.Entry<String, List<String>> entry : session.getParameters().entrySet()) {
            if (!call.files.containsKey(entry.getKey())) {
                call.params.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
            }
        }
        JsonObject envelope = new JsonObject();
        try {
            Object data;
            synchronized (this) {
                data = endpoint.answer(call);
            }
            if (data instanceof Response) {
                return (Response) data;
            }
            envelope.addProperty("code", OK);
            envelope.addProperty("msg", "ok");
            envelope.add("data", new Gson().toJsonTree(data));
        } catch (ServiceError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", envelope.toString());
    }

    private static JsonObject readSeed() {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
    }
}
