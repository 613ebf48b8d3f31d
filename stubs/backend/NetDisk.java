package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: each user's net disk, and the object storage its files go to.
 * <ul>
 * <li>game/gtk (type=diskfile) issues temporary storage keys for the seed's bucket ("net_disk"),
 * with the key prefix the objects go under; refused once the user has used up the day's uploads
 * (daily_upload_limit).</li>
 * <li>The storage, at /BUCKET/KEY (path style): a PUT signed with an issued key (COS request
 * signature) stores the body under KEY; a GET serves it, with HTTP Range support. Errors are COS's
 * XML errors.</li>
 * <li>disk/ff tells how many apps the user's disk holds (count), and, when the storage already
 * holds the file with this MD5 (file_md5), its key (down_url).</li>
 * <li>disk/udf records an uploaded app with its icon (a multipart form) once its file is in the
 * storage: one upload of the day; a file already on the disk is recorded anew, and past max_apps
 * the earliest records go.</li>
 * <li>disk/ual lists the user's records, with the file's and the icon's URLs; no records is no
 * data. disk/df deletes one (file_id).</li>
 * </ul>
 */
public class NetDisk {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final StandInServer server;
    private final Accounts accounts;
    private final JsonObject config;
    private final String bucket;
    private final String keyPrefix;
    private final Map<String, JsonArray> disks = new HashMap<>();
    /** The stored objects by key. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** The issued temporary keys by secret id: secret_key, uid, expired_time. */
    private final Map<String, JsonObject> issuedKeys = new HashMap<>();
    /** Each user's uploads by "uid/date". */
    private final Map<String, Integer> uploadsByDay = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextFileId = 1;

    NetDisk(StandInServer server) {
        this.server = server;
        accounts = server.accounts;
        config = server.seed.getAsJsonObject("net_disk");
        bucket = config.get("bucket").getAsString();
        keyPrefix = config.get("key_prefix").getAsString();
        server.route(ServiceInterface.disk_udf, this::upload);
        server.route(ServiceInterface.disk_ual, this::list);
        server.route(ServiceInterface.disk_ff, this::find);
        server.route(ServiceInterface.disk_df, this::delete);
        server.route(ServiceInterface.gameGtk, this::issueKeys);
        // the objects' paths: /BUCKET/ and the key prefix's first part
        server.route(bucket + "/" + keyPrefix.split("/")[0], this::storage);
    }

    private Object upload(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray disk = diskOf(call);
        String uploads = accounts.userOf(call).get("uid").getAsString() + "/" + LocalDate.now();
        int today = uploadsByDay.getOrDefault(uploads, 0);
        if (today >= config.get("daily_upload_limit").getAsInt()) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "daily upload limit reached");
        }
        JsonObject record = new JsonObject();
        record.addProperty("file_id", nextFileId++);
        for (String name : new String[]{"app_name", "apk_name", "down_url", "file_md5"}) {
            record.addProperty(name, call.required(name));
        }
        if (!objects.containsKey(record.get("down_url").getAsString())) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "no file stored under down_url");
        }
        for (String name : new String[]{"cpu_arch", "file_type"}) {
            record.addProperty(name, call.params.get(name));
        }
        String icon = call.files.get("app_img");
        if (icon != null) {
            String iconKey = keyPrefix + "icon/" + record.get("file_id").getAsInt();
            try {
                objects.put(iconKey, Files.readAllBytes(Paths.get(icon)));
            } catch (IOException e) {
                throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "unreadable app_img");
            }
            record.addProperty("icon_key", iconKey);
        }
        String md5 = record.get("file_md5").getAsString();
        for (int i = disk.size() - 1; i >= 0; i--) {
            if (md5.equals(disk.get(i).getAsJsonObject().get("file_md5").getAsString())) {
                disk.remove(i);
            }
        }
        disk.add(record);
        while (disk.size() > config.get("max_apps").getAsInt()) {
            disk.remove(0);
        }
        uploadsByDay.put(uploads, today + 1);
        return "success";
    }

    private Object list(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray disk = diskOf(call);
        if (disk.size() == 0) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : disk) {
            JsonObject record = element.getAsJsonObject().deepCopy();
            record.addProperty("down_url", objectUrl(record.get("down_url").getAsString()));
            JsonElement iconKey = record.remove("icon_key");
            record.addProperty("app_icon", iconKey == null ? "" : objectUrl(iconKey.getAsString()));
            list.add(record);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", disk.size());
        answer.add("list", list);
        return answer;
    }

    private Object find(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray disk = diskOf(call);
        String key = keyPrefix + call.required("file_md5");
        JsonObject answer = new JsonObject();
        answer.addProperty("count", disk.size());
        if (objects.containsKey(key)) {
            answer.addProperty("down_url", key);
        }
        return answer;
    }

    private Object delete(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray disk = diskOf(call);
        String fileId = call.required("file_id");
        for (int i = 0; i < disk.size(); i++) {
            if (fileId.equals(disk.get(i).getAsJsonObject().get("file_id").getAsString())) {
                disk.remove(i);
                return "success";
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such file");
    }

    /** Temporary keys for the bucket, valid credential_seconds from now. */
    private Object issueKeys(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        if (!"diskfile".equals(call.params.get("type"))) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "unknown type");
        }
        if (uploadsByDay.getOrDefault(uid + "/" + LocalDate.now(), 0) >= config.get("daily_upload_limit").getAsInt()) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "daily upload limit reached");
        }
        long now = System.currentTimeMillis() / 1000;
        long expiredTime = now + config.get("credential_seconds").getAsLong();
        String secretId = "AKID" + randomHex(16);
        JsonObject issued = new JsonObject();
        issued.addProperty("secret_key", randomHex(16));
        issued.addProperty("uid", uid);
        issued.addProperty("expired_time", expiredTime);
        issuedKeys.put(secretId, issued);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("tmpSecretId", secretId);
        credentials.addProperty("tmpSecretKey", issued.get("secret_key").getAsString());
        issued.addProperty("session_token", randomHex(32));
        credentials.addProperty("sessionToken", issued.get("session_token").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("credentials", credentials);
        answer.addProperty("bucketname", bucket);
        answer.addProperty("region", config.get("region").getAsString());
        answer.addProperty("url", keyPrefix);
        answer.addProperty("startTime", now);
        answer.addProperty("expiredTime", expiredTime);
        return answer;
    }

    /** The storage: PUT stores an object (signed with an issued key), GET serves one. */
    private Object storage(StandInServer.Call call) {
        String key = call.uri.substring(bucket.length() + 2);
        if ("PUT".equals(call.method)) {
            String refused = checkSignature(call);
            if (refused != null) {
                return cosError(NanoHTTPD.Response.Status.FORBIDDEN, refused);
            }
            byte[] body;
            try {
                String content = call.files.get("content");
                body = content == null ? new byte[0] : Files.readAllBytes(Paths.get(content));
            } catch (IOException e) {
                return cosError(NanoHTTPD.Response.Status.BAD_REQUEST, "IncompleteBody");
            }
            objects.put(key, body);
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/xml", "");
            response.addHeader("ETag", "\"" + hex(md5(body)) + "\"");
            return response;
        }
        byte[] content = objects.get(key);
        if (content == null) {
            return cosError(NanoHTTPD.Response.Status.NOT_FOUND, "NoSuchKey");
        }
        return serveRange(content, call.headers.get("range"));
    }

    /**
     * Null when the request's Authorization carries an issued, unexpired secret id and a signature
     * of this PUT, made with its secret key, valid now, and the key's session token in
     * x-cos-security-token; else the COS error code.
     */
    private String checkSignature(StandInServer.Call call) {
        Map<String, String> auth = new HashMap<>();
        String header = call.headers.get("authorization");
        for (String pair : (header == null ? "" : header).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                auth.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JsonObject issued = issuedKeys.get(auth.get("q-ak"));
        long now = System.currentTimeMillis() / 1000;
        if (issued == null) {
            return "InvalidAccessKeyId";
        }
        if (issued.get("expired_time").getAsLong() < now) {
            return "ExpiredToken";
        }
        if (!issued.get("session_token").getAsString().equals(call.headers.get("x-cos-security-token"))) {
            return "InvalidToken";
        }
        String keyTime = auth.getOrDefault("q-key-time", "");
        String[] times = keyTime.split(";");
        try {
            if (times.length != 2 || Long.parseLong(times[0]) > now || Long.parseLong(times[1]) < now) {
                return "RequestTimeTooSkewed";
            }
            String signKey = hex(hmacSha1(issued.get("secret_key").getAsString(), keyTime));
            // The string hashed here holds only the method and the path, with empty
            // query-parameter and header parts, and the q-header-list and q-url-param-list fields
            // of Authorization are never read. COS puts the listed query parameters and headers
            // into this string, so a client that signs any header or parameter gets
            // SignatureDoesNotMatch from this stub, where COS would accept it.
            String httpString = "put\n" + call.uri + "\n\n\n";
            // q-key-time stands where COS puts q-sign-time, and q-sign-time is neither read nor
            // checked against the clock. This stub accepts only signatures made with both fields
            // set to the same window, and the window checked just above is the key time's.
            String stringToSign = "sha1\n" + keyTime + "\n"
                    + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
            if (!hex(hmacSha1(signKey, stringToSign)).equals(auth.get("q-signature"))) {
                return "SignatureDoesNotMatch";
            }
        } catch (NumberFormatException | GeneralSecurityException e) {
            return "AccessDenied";
        }
        return null;
    }

    /** The object, whole or the one byte range asked for (206, or 416 past its end). */
    private static NanoHTTPD.Response serveRange(byte[] content, String range) {
        long total = content.length;
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        NanoHTTPD.Response response;
        if (matcher == null || !matcher.matches() || matcher.group(1).isEmpty() && matcher.group(2).isEmpty()) {
            response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream",
                    new ByteArrayInputStream(content), total);
        } else {
            long start = matcher.group(1).isEmpty() ? Math.max(0, total - Long.parseLong(matcher.group(2)))
                    : Long.parseLong(matcher.group(1));
            long end = matcher.group(1).isEmpty() || matcher.group(2).isEmpty() ? total - 1
                    : Math.min(Long.parseLong(matcher.group(2)), total - 1);
            if (start >= total || end < start) {
                response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE,
                        NanoHTTPD.MIME_PLAINTEXT, "");
                response.addHeader("Content-Range", "bytes */" + total);
            } else {
                response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, "application/octet-stream",
                        new ByteArrayInputStream(content, (int) start, (int) (end - start + 1)), end - start + 1);
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + total);
            }
        }
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    private static NanoHTTPD.Response cosError(NanoHTTPD.Response.Status status, String code) {
        // Message repeats the code, and the XML has no Resource or RequestId elements. COS errors
        // give a readable message and carry those elements.
        return NanoHTTPD.newFixedLengthResponse(status, "application/xml",
                "<?xml version='1.0' encoding='utf-8' ?><Error><Code>" + code + "</Code><Message>" + code
                        + "</Message></Error>");
    }

    private String objectUrl(String key) {
        return server.baseUrl() + bucket + "/" + key;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static byte[] hmacSha1(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    private JsonArray diskOf(StandInServer.Call call) throws StandInServer.ServiceError {
        return disks.computeIfAbsent(accounts.userOf(call).get("uid").getAsString(), uid -> new JsonArray());
    }
}
