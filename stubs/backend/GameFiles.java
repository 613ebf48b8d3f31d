package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in backend: the games' package files, served as they are (not in the envelope) at
 * gamefiles/NAME, with HTTP Range support (206 with Content-Range and Content-Length; 416 for a
 * range past the end; Accept-Ranges: bytes), as the app's download engine fetches them.
 * <p>
 * The files are built, on first use, from seed.json's "game_files": each has a file name, the
 * game's package and id, and the sizes of its parts:
 * <ul>
 * <li>only "apk_size": a plain APK-like file, a zip of AndroidManifest.xml (naming the package)
 * and classes.dex (apk_size bytes), fetched whole or in parts (combined download);</li>
 * <li>with "data_size" and "obb_size" too: the block format fetched by block downloads, a 64-byte
 * header of eight big-endian longs (1, the data block's offset, the APK block's, the OBB block's,
 * the end of the OBB block, 0, 0, 0), then the data block (a zip of the game's app-dir files:
 * files/game.dat, data_size bytes), the APK block (the APK-like zip above) and the OBB block (a zip
 * of &lt;package&gt;/main.1.&lt;package&gt;.obb, obb_size bytes). A block of 30,485,760 bytes or
 * more is downloaded in two halves.</li>
 * </ul>
 * What a game's detail carries for it comes from {@link #detailOf}: downurl (this server's URL of
 * the file), apk_md5 (the MD5 of the APK: the whole plain file, or the APK block) and obb_md5 (the
 * MD5 of the OBB block, block format only); {@link #content} gives a file's bytes.
 */
public class GameFiles {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final int HEADER_LENGTH = 64;

    private final StandInServer server;
    private final Map<String, JsonObject> specs = new LinkedHashMap<>();
    private final Map<String, Built> built = new LinkedHashMap<>();

    /** A file with the MD5s a game's detail carries for it. */
    private static class Built {
        byte[] content;
        String apkMd5;
        String obbMd5 = "";
    }

    GameFiles(StandInServer server) {
        this.server = server;
        for (JsonElement element : server.seed.getAsJsonArray("game_files")) {
            JsonObject spec = element.getAsJsonObject();
            String name = spec.get("file").getAsString();
            specs.put(name, spec);
            server.route("gamefiles/" + name, call -> serve(name, call));
        }
    }

    /** The file's bytes, or null for a name not in the seed. */
    public byte[] content(String file) {
        Built b = build(file);
        return b == null ? null : b.content;
    }

    /** Serves a test's own APK (its package and bytes) as the seed's plain file, in place of the built one. */
    public synchronized void useApk(String file, String packageName, byte[] apk) {
        JsonObject spec = specs.get(file).deepCopy();
        spec.addProperty("package", packageName);
        specs.put(file, spec);
        Built b = new Built();
        b.content = apk;
        b.apkMd5 = md5(apk, 0, apk.length);
        built.put(file, b);
    }

    /**
     * The fields of a game's detail that name the file and its MD5s: apk_name, downurl, apk_md5 and
     * obb_md5 (empty for a plain file), and for a plain file h5_link (the same URL: a game with a link
     * is downloaded whole, not in blocks); null for a name not in the seed.
     */
    public JsonObject detailOf(String file) {
        Built b = build(file);
        if (b == null) {
            return null;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("apk_name", specs.get(file).get("package").getAsString());
        detail.addProperty("downurl", server.baseUrl() + "gamefiles/" + file);
        detail.addProperty("apk_md5", b.apkMd5);
        detail.addProperty("obb_md5", b.obbMd5);
        if (!specs.get(file).has("obb_size")) {
            detail.addProperty("h5_link", server.baseUrl() + "gamefiles/" + file);
        }
        return detail;
    }

    private NanoHTTPD.Response serve(String file, StandInServer.Call call) {
        byte[] content = content(file);
        long total = content.length;
        String range = call.headers.get("range");
        NanoHTTPD.Response response;
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher == null || !matcher.matches() || matcher.group(1).isEmpty() && matcher.group(2).isEmpty()) {
            response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream",
                    new ByteArrayInputStream(content), total);
        } else {
            long start;
            long end;
            if (matcher.group(1).isEmpty()) {
                // a suffix range: the last N bytes
                start = Math.max(0, total - Long.parseLong(matcher.group(2)));
                end = total - 1;
            } else {
                start = Long.parseLong(matcher.group(1));
                end = matcher.group(2).isEmpty() ? total - 1 : Math.min(Long.parseLong(matcher.group(2)), total - 1);
            }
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

    private synchronized Built build(String file) {
        JsonObject spec = specs.get(file);
        if (spec == null) {
            return null;
        }
        Built b = built.get(file);
        if (b != null) {
            return b;
        }
        b = new Built();
        String packageName = spec.get("package").getAsString();
        byte[] apk = zip(new String[]{"AndroidManifest.xml", "classes.dex"},
                new byte[][]{("package=" + packageName + "\n").getBytes(), filler(spec.get("apk_size").getAsInt(), 1)});
        b.apkMd5 = md5(apk, 0, apk.length);
        if (!spec.has("obb_size")) {
            b.content = apk;
        } else {
            byte[] data = zip(new String[]{"files/game.dat"}, new byte[][]{filler(spec.get("data_size").getAsInt(), 2)});
            byte[] obb = zip(new String[]{packageName + "/main.1." + packageName + ".obb"},
                    new byte[][]{filler(spec.get("obb_size").getAsInt(), 3)});
            b.obbMd5 = md5(obb, 0, obb.length);
            long[] header = new long[8];
            header[0] = 1;
            header[1] = HEADER_LENGTH;
            header[2] = header[1] + data.length;
            header[3] = header[2] + apk.length;
            header[4] = header[3] + obb.length;
            byte[] content = new byte[(int) header[4]];
            for (int i = 0; i < header.length; i++) {
                for (int j = 0; j < 8; j++) {
                    content[i * 8 + j] = (byte) (header[i] >>> (56 - 8 * j));
                }
            }
            System.arraycopy(data, 0, content, (int) header[1], data.length);
            System.arraycopy(apk, 0, content, (int) header[2], apk.length);
            System.arraycopy(obb, 0, content, (int) header[3], obb.length);
            b.content = content;
        }
        built.put(file, b);
        return b;
    }

    /** Deterministic bytes that do not compress, different for each part. */
    private static byte[] filler(int size, int part) {
        byte[] bytes = new byte[size];
        long x = 0x9E3779B97F4A7C15L * part;
        for (int i = 0; i < size; i++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            bytes[i] = (byte) x;
        }
        return bytes;
    }

    /** A zip of the entries, stored uncompressed. */
    private static byte[] zip(String[] names, byte[][] contents) {
        int size = 256;
        for (byte[] content : contents) {
            size += content.length + 256;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                ZipEntry entry = new ZipEntry(names[i]);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(contents[i].length);
                CRC32 crc = new CRC32();
                crc.update(contents[i]);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(contents[i]);
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes, int offset, int length) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes, offset, length);
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest.digest()) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
