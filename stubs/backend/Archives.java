package backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: game saves (archives) uploaded by logged-in users. Each upload is a zip file
 * with its game, title and public flag; the server keeps the file and its record, newest first.
 * ArchiveList lists, likes, counts and serves them.
 */
public class Archives {
    private final Accounts accounts;
    private final List<JsonObject> archives = new ArrayList<>();
    /** The uploaded zip files, by archive id. */
    private final Map<Integer, byte[]> files = new HashMap<>();
    /**
     * The app names an archive by its id alone (archiveSgs, archiveDs, archiveEs), for uploads and
     * cloud archives alike, so uploads count apart from the cloud server's ids (which start at 1).
     */
    private int nextId = 1_000_001;

    Archives(StandInServer server) {
        accounts = server.accounts;
        server.route(ServiceInterface.archiveUpload, this::upload);
    }

    private Object upload(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        String uid = user.get("uid").getAsString();
        String gameId = call.required("game_id");
        String title = call.required("title").trim();
        if (title.length() < 5 || title.length() > 40) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "title must be 5-40 characters");
        }
        String path = call.files.get("file");
        if (path == null) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "file is required");
        }
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "file unreadable");
        }
        int id = nextId++;
        JsonObject archive = new JsonObject();
        archive.addProperty("id", id);
        archive.addProperty("uid", uid);
        archive.addProperty("nickname", user.has("nickname") ? user.get("nickname").getAsString() : "");
        archive.addProperty("game_id", gameId);
        archive.addProperty("package_name", call.params.getOrDefault("package_name", ""));
        archive.addProperty("title", title);
        archive.addProperty("version", call.params.getOrDefault("version", ""));
        archive.addProperty("bbh", call.params.getOrDefault("bbh", ""));
        archive.addProperty("is_share", "1".equals(call.params.get("is_share")) ? 1 : 0);
        archive.addProperty("archive_type", Integer.parseInt(call.params.getOrDefault("archive_type", "0")));
        String saveTime = call.params.getOrDefault("save_time", "");
        archive.addProperty("save_time", saveTime);
        archive.addProperty("save_time_format", saveTime);
        archive.addProperty("size", formatSize(data.length));
        archives.add(0, archive);
        files.put(id, data);
        return archive;
    }

    /** The uploads, newest first: the list itself, which ArchiveList edits. */
    List<JsonObject> all() {
        return archives;
    }

    /** The zip of an upload, or null. */
    byte[] file(int id) {
        return files.get(id);
    }

    /** Drops an upload and its zip. */
    void remove(JsonObject archive) {
        archives.remove(archive);
        files.remove(archive.get("id").getAsInt());
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fKB", bytes / 1024f);
        }
        return String.format(Locale.ROOT, "%.1fMB", bytes / 1024f / 1024f);
    }
}
