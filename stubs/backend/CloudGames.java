package backend;

import com.bz.bzcloudlibrary.HttpUtils.ParamSigner;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * Stand-in backend: the cloud-game server of the library com.bz.bzcloudlibrary, at its own paths
 * cloud/ACTION, signed with the library's ParamSigner; users are told apart by the client-sid
 * header. It has a number of game slots (seed): a start takes a free one, or joins a queue ordered
 * by grade (3 quick card, 2 VIP, 1) and then by arrival; when a game ends the head of the queue is
 * given the slot and told so on its next poll. Each user has play time left (seconds), which the
 * duration websocket (at wsUrl()) counts down while the user plays, answering 200 when counting
 * starts, 201 when the time changes, 408 when it runs out, and 5001 to a link that another link of
 * the same user replaced. Archives are kept per user and game, three at most.
 */
public class CloudGames {
    private static final int ANOTHER_DEVICE_IN_GAME = 419;
    private static final int ANOTHER_DEVICE_IN_QUEUE = 400;
    private static final int MAX_ARCHIVES = 3;

    private final StandInServer server;
    private final JsonObject seed;
    private final Map<String, Integer> playTime = new HashMap<>();
    /** Who plays which game, by client sid. */
    private final Map<String, String> playing = new HashMap<>();
    private final List<QueueEntry> queue = new ArrayList<>();
    /** Whose turn came: the slot is kept for them until they start or leave. */
    private final Map<Integer, QueueEntry> ready = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> archives = new HashMap<>();
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, Link> links = new HashMap<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "cloud-duration");
        thread.setDaemon(true);
        return thread;
    });
    private final DurationServer durationServer = new DurationServer();
    private int nextQueueId = 1;
    private int nextScId = 1000;
    private int nextSaveKey = 1;

    private static class QueueEntry {
        final int id;
        final String clientSid;
        int grade;

        QueueEntry(int id, String clientSid, int grade) {
            this.id = id;
            this.clientSid = clientSid;
            this.grade = grade;
        }
    }

    CloudGames(StandInServer server) {
        this.server = server;
        seed = server.seed.getAsJsonObject("cloud");
        route("gt", this::registerDevice);
        route("play", this::play);
        route("gq", this::pollQueue);
        route("cq", this::cancelQueue);
        route("ms", this::saveArchive);
        route("cs", this::getArchive);
        route("ds", this::deleteArchive);
        route("dg", this::displayGrade);
        route("aut", this::reportPlayTime);
        route("guc", call -> userConfig(call, null));
        route("suc", call -> userConfig(call, call.required("config")));
        try {
            durationServer.start(0, true);
        } catch (IOException e) {
            throw new IllegalStateException("duration websocket cannot start", e);
        }
    }

    /** Where the duration websocket is. */
    public String wsUrl() {
        return "ws://127.0.0.1:" + durationServer.getListeningPort() + "/duration";
    }

    /** Sets a user's play time left (seconds), and tells the user's open link. */
    public void setPlayTime(String clientSid, int seconds) {
        synchronized (server) {
            playTime.put(clientSid, seconds);
            Link link = links.get(clientSid);
            if (link != null) {
                link.tell(201, "", seconds);
            }
        }
    }

    /** A user's play time left (seconds). */
    public int playTime(String clientSid) {
        synchronized (server) {
            return playTimeOf(clientSid);
        }
    }

    /**
     * A user's archives of a game (its key), oldest first: the list itself, which the app's server
     * lists and edits; each has its id, save_key, title and is_share.
     */
    List<JsonObject> archives(String clientSid, String gameKey) {
        return archivesOf(clientSid, gameKey);
    }

    /** Every user's archives of a game (its key), by the user's client sid. */
    Map<String, List<JsonObject>> archivesOfGame(String gameKey) {
        Map<String, List<JsonObject>> found = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> entry : archives.entrySet()) {
            if (entry.getKey().endsWith("/" + gameKey)) {
                found.put(entry.getKey().substring(0, entry.getKey().length() - gameKey.length() - 1), entry.getValue());
            }
        }
        return found;
    }

    /** Ends a user's game: the slot goes to the head of the queue. */
    public void endGame(String clientSid) {
        synchronized (server) {
            if (playing.remove(clientSid) != null) {
                giveFreeSlots();
            }
        }
    }

    private void route(String action, StandInServer.Endpoint endpoint) {
        server.route("cloud/" + action, call -> {
            Map<String, Object> params = new HashMap<>(call.params);
            if (!ParamSigner.signParams(params, call.headers).get("sign").equals(call.headers.get("sign"))) {
                throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "bad sign");
            }
            return endpoint.answer(call);
        });
    }

    private static String user(StandInServer.Call call) throws StandInServer.ServiceError {
        String clientSid = call.headers.get("client-sid");
        if (clientSid == null || clientSid.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.NOT_LOGGED_IN, "no client sid");
        }
        return clientSid;
    }

    private int playTimeOf(String clientSid) {
        return playTime.computeIfAbsent(clientSid, sid -> seed.get("free_seconds").getAsInt());
    }

    private Object registerDevice(StandInServer.Call call) throws StandInServer.ServiceError {
        String clientSid = call.required("client_sid");
        JsonObject token = new JsonObject();
        token.addProperty("open_id", "open-" + clientSid);
        token.addProperty("token", "token-" + clientSid);
        token.addProperty("duration", playTimeOf(clientSid));
        token.addProperty("unlimit_status", 0);
        return token;
    }

    private static JsonObject answer(int code, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("data", data);
        return answer;
    }

    private int freeSlots() {
        return seed.get("slots").getAsInt() - playing.size() - ready.size();
    }

    private QueueEntry readyEntry(String clientSid) {
        for (QueueEntry entry : ready.values()) {
            if (entry.clientSid.equals(clientSid)) {
                return entry;
            }
        }
        return null;
    }

    private Object play(StandInServer.Call call) throws StandInServer.ServiceError {
        String clientSid = user(call);
        String gameKey = call.required("game_key");
        if (playing.containsKey(clientSid)) {
            throw new StandInServer.ServiceError(ANOTHER_DEVICE_IN_GAME, "another device plays");
        }
        QueueEntry turn = readyEntry(clientSid);
        if (turn == null && (freeSlots() <= 0 || !queue.isEmpty())) {
            return answer(201, placeInQueue(clientSid, Integer.parseInt(call.required("queue_grade")), 0));
        }
        if (turn != null) {
            ready.remove(turn.id);
        }
        playing.put(clientSid, gameKey);
        JsonObject session = new JsonObject();
        session.addProperty("sc_id", nextScId++);
        session.addProperty("game_key", gameKey);
        return answer(200, session);
    }

    /** Puts the user in the queue (or finds the user's place), with the grade asked for. */
    private JsonObject placeInQueue(String clientSid, int grade, int queueId) {
        QueueEntry entry = null;
        for (QueueEntry waiting : queue) {
            if (waiting.clientSid.equals(clientSid)) {
                entry = waiting;
            }
        }
        if (entry == null) {
            entry = new QueueEntry(queueId > 0 ? queueId : nextQueueId++, clientSid, grade);
            int at = 0;
            while (at < queue.size() && queue.get(at).grade >= grade) {
                at++;
            }
            queue.add(at, entry);
        }
        JsonObject place = new JsonObject();
        place.addProperty("play_queue_id", entry.id);
        place.addProperty("queue_pos", queue.indexOf(entry));
        return place;
    }

    private Object pollQueue(StandInServer.Call call) throws StandInServer.ServiceError {
        String clientSid = user(call);
        if (playing.containsKey(clientSid)) {
            throw new StandInServer.ServiceError(ANOTHER_DEVICE_IN_QUEUE, "another device plays");
        }
        int grade = "1".equals(call.params.get("quick_card")) ? 3 : Integer.parseInt(call.required("queue_grade"));
        if (readyEntry(clientSid) != null) {
            return answer(200, new JsonObject());
        }
        if (queue.isEmpty() && freeSlots() > 0) {
            QueueEntry entry = new QueueEntry(nextQueueId++, clientSid, grade);
            ready.put(entry.id, entry);
            return answer(200, new JsonObject());
        }
        for (Iterator<QueueEntry> it = queue.iterator(); it.hasNext(); ) {
            QueueEntry waiting = it.next();
            if (waiting.clientSid.equals(clientSid) && waiting.grade < grade) {
                it.remove();
            }
        }
        return answer(201, placeInQueue(clientSid, grade, Integer.parseInt(call.params.getOrDefault("queue_id", "0"))));
    }

    private Object cancelQueue(StandInServer.Call call) throws StandInServer.ServiceError {
        String clientSid = user(call);
        queue.removeIf(entry -> entry.clientSid.equals(clientSid));
        ready.values().removeIf(entry -> entry.clientSid.equals(clientSid));
        giveFreeSlots();
        return new JsonObject();
    }

    private void giveFreeSlots() {
        while (freeSlots() > 0 && !queue.isEmpty()) {
            QueueEntry head = queue.remove(0);
            ready.put(head.id, head);
        }
    }

    private List<JsonObject> archivesOf(String clientSid, String gameKey) {
        return archives.computeIfAbsent(clientSid + "/" + gameKey, key -> new ArrayList<>());
    }

    private Object saveArchive(StandInServer.Call call) throws StandInServer.ServiceError {
        String clientSid = user(call);
        List<JsonObject> list = archivesOf(clientSid, call.required("game_key"));
        if (list.size() >= MAX_ARCHIVES) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "three archives at most");
        }
        JsonObject archive = new JsonObject();
        archive.addProperty("id", nextSaveKey);
        archive.addProperty("save_key", "save-" + nextSaveKey++);
        archive.addProperty("title", call.required("save_name"));
        archive.addProperty("is_share", Integer.parseInt(call.params.getOrDefault("is_share", "0")));
        archive.addProperty("sc_id", call.params.get("sc_id"));
        list.add(archive);
        JsonObject answer = new JsonObject();
        answer.addProperty("save_config", archive.toString());
        return answer;
    }

    private JsonObject findArchive(StandInServer.Call call) throws StandInServer.ServiceError {
        String saveKey = call.required("save_key");
        for (JsonObject archive : archivesOf(user(call), call.required("game_key"))) {
            if (archive.get("save_key").getAsString().equals(saveKey)) {
                return archive;
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such archive");
    }

    private Object getArchive(StandInServer.Call call) throws StandInServer.ServiceError {
        return findArchive(call);
    }

    private Object deleteArchive(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject archive = findArchive(call);
        archivesOf(user(call), call.required("game_key")).remove(archive);
        return new JsonObject();
    }

    private Object displayGrade(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject data = new JsonObject();
        data.addProperty("levelConfig", "level-" + call.required("display_grade") + "-" + call.required("sc_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", playing.containsKey(user(call)) ? 200 : StandInServer.NOT_FOUND);
        answer.add("data", data);
        return answer;
    }

    private Object reportPlayTime(StandInServer.Call call) throws StandInServer.ServiceError {
        String clientSid = user(call);
        int left = Math.max(0, playTimeOf(clientSid) - Integer.parseInt(call.required("play_time")));
        playTime.put(clientSid, left);
        JsonObject answer = new JsonObject();
        answer.addProperty("duration", left);
        return answer;
    }

    private Object userConfig(StandInServer.Call call, String config) throws StandInServer.ServiceError {
        String key = call.required("open_id") + "/" + call.required("game_key");
        if (config != null) {
            configs.put(key, config);
        } else if (!configs.containsKey(key)) {
            throw new StandInServer.ServiceError(40004, "no config");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("config", configs.get(key));
        return answer;
    }

    /** One user's duration link while the user plays. */
    private class Link extends NanoWSD.WebSocket {
        private String clientSid;
        private ScheduledFuture<?> countdown;

        Link(NanoHTTPD.IHTTPSession handshake) {
            super(handshake);
        }

        void tell(int code, String msg, int duration) {
            JsonObject message = new JsonObject();
            message.addProperty("code", code);
            message.addProperty("msg", msg);
            message.addProperty("duration", duration);
            try {
                send(message.toString());
            } catch (IOException e) {
                // The link is gone; its close ends the game.
            }
        }

        @Override
        protected void onOpen() {
            synchronized (server) {
                clientSid = getHandshakeRequest().getParms().getOrDefault("uid", "").replaceFirst("^open-", "");
                Link replaced = links.put(clientSid, this);
                if (replaced != null) {
                    replaced.tell(5001, "您的账号已在其他设备上进入游戏", 0);
                    replaced.stop();
                }
                tell(200, "", playTimeOf(clientSid));
                countdown = clock.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
            }
        }

        private void tick() {
            synchronized (server) {
                int left = Math.max(0, playTimeOf(clientSid) - 1);
                playTime.put(clientSid, left);
                if (left == 0) {
                    tell(408, "", 0);
                    stop();
                    try {
                        close(NanoWSD.WebSocketFrame.CloseCode.NormalClosure, "time is up", false);
                    } catch (IOException e) {
                        // Already closed.
                    }
                }
            }
        }

        private void stop() {
            countdown.cancel(false);
            if (links.get(clientSid) == this) {
                links.remove(clientSid);
                endGame(clientSid);
            }
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            synchronized (server) {
                stop();
            }
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame message) {
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
        }
    }

    private class DurationServer extends NanoWSD {
        DurationServer() {
            super("127.0.0.1", 0);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new Link(handshake);
        }
    }
}
