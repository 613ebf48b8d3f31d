package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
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
 * <li>only "apk_size": a plain APK, a zip of a binary AndroidManifest.xml (as aapt writes it: the
 * package, and the version code of the seed's game of that id) and classes.dex (apk_size bytes),
 * fetched whole or in parts (combined download);</li>
 * <li>with "data_size" and "obb_size" too: the block format fetched by block downloads, a 64-byte
 * header of eight big-endian longs (1, the data block's offset, the APK block's, the OBB block's,
 * the end of the OBB block, 0, 0, 0), then the data block (a zip of the game's app-dir files:
 * files/game.dat, data_size bytes), the APK block (the APK above) and the OBB block (a zip
 * of &lt;package&gt;/main.1.&lt;package&gt;.obb, obb_size bytes). A block of 30,485,760 bytes or
 * more is downloaded in two halves. A data part over 1 GiB is all zeros, in a ZIP64 zip, and is
 * produced as it is sent rather than held (a game that needs more space than a device has).</li>
 * </ul>
 * What a game's detail carries for it comes from {@link #detailOf}: downurl (this server's URL of
 * the file), apk_md5 (the MD5 of the APK: the whole plain file, or the APK block), obb_md5 (the
 * MD5 of the OBB block, block format only) and, for a plain file, h5_link (the same URL: a game
 * with a link is downloaded whole, not in blocks); {@link #content} gives a file's bytes.
 */
public class GameFiles {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private static final int HEADER_LENGTH = 64;
    /** A data part larger than this is all zeros, produced as it is sent rather than held. */
    private static final long MAX_HELD = 1L << 30;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final StandInServer server;
    private final Map<String, JsonObject> specs = new LinkedHashMap<>();
    private final Map<String, Built> built = new LinkedHashMap<>();
    /** How many bytes of each answer the network lets through before it stalls; -1: no limit. */
    private long stallAt = -1;

    /** A file with the MD5s a game's detail carries for it. */
    private static class Built {
        /** The file's parts in order: bytes held (byte[]) or a run of that many zero bytes (Long). */
        final List<Object> parts = new ArrayList<>();
        long length;
        String apkMd5;
        String obbMd5 = "";

        void add(Object part) {
            parts.add(part);
            length += size(part);
        }
    }

    private static long size(Object part) {
        return part instanceof byte[] ? ((byte[]) part).length : (Long) part;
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

    /** The file's bytes, or null for a name not in the seed or a file too large to hold. */
    public byte[] content(String file) {
        Built b = build(file);
        if (b == null || b.length > Integer.MAX_VALUE) {
            return null;
        }
        ByteBuffer bytes = ByteBuffer.allocate((int) b.length);
        for (Object part : b.parts) {
            bytes.put(part instanceof byte[] ? (byte[]) part : new byte[(int) size(part)]);
        }
        return bytes.array();
    }

    /** Serves a test's own APK (its package and bytes) as the seed's plain file, in place of the built one. */
    public synchronized void useApk(String file, String packageName, byte[] apk) {
        JsonObject spec = specs.get(file).deepCopy();
        spec.addProperty("package", packageName);
        specs.put(file, spec);
        Built b = new Built();
        b.add(apk);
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

    /**
     * A network that stalls: each answer with a game file sends the given number of bytes, then
     * waits (as on a connection that stops moving) until {@link #flow} is called.
     */
    public synchronized void stallAfter(long bytes) {
        stallAt = bytes;
        notifyAll();
    }

    /** The network moves again, without limit. */
    public synchronized void flow() {
        stallAfter(-1);
    }

    /** How many of len bytes may go now after sent bytes of an answer, waiting while it stalls. */
    private synchronized int take(long sent, int len) {
        while (stallAt >= 0 && sent >= stallAt) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return len;
            }
        }
        return stallAt < 0 ? len : (int) Math.min(len, stallAt - sent);
    }

    /** length bytes of a file from start, as the network passes them. */
    private InputStream stream(Built file, long start, long length) {
        return new InputStream() {
            long position = start;
            long left = length;

            @Override
            public int read() {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (left <= 0) {
                    return -1;
                }
                long at = position;
                for (Object part : file.parts) {
                    if (at < size(part)) {
                        int n = take(position - start, (int) Math.min(Math.min(len, left), size(part) - at));
                        if (part instanceof byte[]) {
                            System.arraycopy(part, (int) at, b, off, n);
                        } else {
                            Arrays.fill(b, off, off + n, (byte) 0);
                        }
                        position += n;
                        left -= n;
                        return n;
                    }
                    at -= size(part);
                }
                return -1;
            }
        };
    }

    private NanoHTTPD.Response serve(String file, StandInServer.Call call) {
        Built content = build(file);
        long total = content.length;
        String range = call.headers.get("range");
        NanoHTTPD.Response response;
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (matcher == null || !matcher.matches() || matcher.group(1).isEmpty() && matcher.group(2).isEmpty()) {
            response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/octet-stream",
                    stream(content, 0, total), total);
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
                        stream(content, start, end - start + 1), end - start + 1);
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
                new byte[][]{manifest(packageName, versionCode(spec.get("game_id").getAsInt())),
                        filler(spec.get("apk_size").getAsInt(), 1)});
        b.apkMd5 = md5(apk, 0, apk.length);
        if (!spec.has("obb_size")) {
            b.add(apk);
        } else {
            long dataSize = spec.get("data_size").getAsLong();
            Object[] data = dataSize > MAX_HELD ? zeroZip("files/game.dat", dataSize)
                    : new Object[]{zip(new String[]{"files/game.dat"}, new byte[][]{filler((int) dataSize, 2)})};
            byte[] obb = zip(new String[]{packageName + "/main.1." + packageName + ".obb"},
                    new byte[][]{filler(spec.get("obb_size").getAsInt(), 3)});
            b.obbMd5 = md5(obb, 0, obb.length);
            long[] header = new long[8];
            header[0] = 1;
            header[1] = HEADER_LENGTH;
            header[2] = header[1];
            for (Object part : data) {
                header[2] += size(part);
            }
            header[3] = header[2] + apk.length;
            header[4] = header[3] + obb.length;
            ByteBuffer head = ByteBuffer.allocate(HEADER_LENGTH);
            for (long value : header) {
                head.putLong(value);
            }
            b.add(head.array());
            for (Object part : data) {
                b.add(part);
            }
            b.add(apk);
            b.add(obb);
        }
        built.put(file, b);
        return b;
    }

    private int versionCode(int gameId) {
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            JsonObject g = game.getAsJsonObject();
            if (g.get("id").getAsInt() == gameId) {
                return g.has("version_code") ? g.get("version_code").getAsInt() : 1;
            }
        }
        return 1;
    }

    /**
     * A binary AndroidManifest.xml in the format aapt writes: &lt;manifest package
     * android:versionCode android:versionName&gt; with &lt;uses-sdk android:minSdkVersion="21"&gt;
     * and an empty &lt;application&gt;. Its string pool starts with the android attributes' names,
     * which the resource map gives their ids; each element's attributes are sorted by id.
     */
    private static byte[] manifest(String packageName, int versionCode) {
        String[] strings = {"versionCode", "versionName", "minSdkVersion", "android", ANDROID_NS, "package",
                "manifest", "uses-sdk", "application", packageName, versionCode + ".0"};
        int[] attributeIds = {0x0101021b, 0x0101021c, 0x0101020c};
        ByteBuffer out = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 0x0003).putShort((short) 8).putInt(0);

        // the string pool, UTF-16
        int poolStart = out.position();
        out.putShort((short) 0x0001).putShort((short) 28).putInt(0).putInt(strings.length).putInt(0).putInt(0)
                .putInt(28 + 4 * strings.length).putInt(0);
        int offset = 0;
        for (String string : strings) {
            out.putInt(offset);
            offset += 2 + 2 * string.length() + 2;
        }
        for (String string : strings) {
            out.putShort((short) string.length()).put(string.getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0);
        }
        while (out.position() % 4 != 0) {
            out.put((byte) 0);
        }
        out.putInt(poolStart + 4, out.position() - poolStart);

        out.putShort((short) 0x0180).putShort((short) 8).putInt(8 + 4 * attributeIds.length);
        for (int id : attributeIds) {
            out.putInt(id);
        }
        node(out, 0x0100, 3, 4);
        // attributes: namespace, name, raw value, typed value (0x03 string, 0x10 decimal integer)
        startElement(out, 6, new int[][]{{-1, 5, 9, 0x03, 9}, {4, 0, -1, 0x10, versionCode}, {4, 1, 10, 0x03, 10}});
        startElement(out, 7, new int[][]{{4, 2, -1, 0x10, 21}});
        node(out, 0x0103, -1, 7);
        startElement(out, 8, new int[0][]);
        node(out, 0x0103, -1, 8);
        node(out, 0x0103, -1, 6);
        node(out, 0x0101, 3, 4);
        out.putInt(4, out.position());
        byte[] bytes = new byte[out.position()];
        out.rewind();
        out.get(bytes);
        return bytes;
    }

    /** A namespace start or end (first, second: prefix, uri) or an element end (namespace, name). */
    private static void node(ByteBuffer out, int type, int first, int second) {
        out.putShort((short) type).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(first).putInt(second);
    }

    private static void startElement(ByteBuffer out, int name, int[][] attributes) {
        out.putShort((short) 0x0102).putShort((short) 16).putInt(36 + 20 * attributes.length).putInt(1).putInt(-1)
                .putInt(-1).putInt(name).putShort((short) 20).putShort((short) 20).putShort((short) attributes.length)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        for (int[] a : attributes) {
            out.putInt(a[0]).putInt(a[1]).putInt(a[2]).putShort((short) 8).put((byte) 0).put((byte) a[3]).putInt(a[4]);
        }
    }

    /**
     * A zip of one stored entry of n zero bytes, in the ZIP64 form a file over 4 GiB needs: its
     * head, the zeros (a Long: they are produced as they are sent) and its tail.
     */
    private static Object[] zeroZip(String name, long n) {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        int crc = crc32OfZeros(n);
        ByteBuffer head = ByteBuffer.allocate(30 + nameBytes.length + 20).order(ByteOrder.LITTLE_ENDIAN);
        head.putInt(0x04034b50).putShort((short) 45).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0x21).putInt(crc).putInt(-1).putInt(-1).putShort((short) nameBytes.length)
                .putShort((short) 20).put(nameBytes).putShort((short) 1).putShort((short) 16).putLong(n).putLong(n);
        long directoryOffset = head.capacity() + n;
        int directorySize = 46 + nameBytes.length + 20;
        ByteBuffer tail = ByteBuffer.allocate(directorySize + 56 + 20 + 22).order(ByteOrder.LITTLE_ENDIAN);
        tail.putInt(0x02014b50).putShort((short) 45).putShort((short) 45).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0x21).putInt(crc).putInt(-1).putInt(-1)
                .putShort((short) nameBytes.length).putShort((short) 20).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putInt(0).putInt(0).put(nameBytes)
                .putShort((short) 1).putShort((short) 16).putLong(n).putLong(n);
        // the ZIP64 end of the central directory, its locator, and the classic end record
        tail.putInt(0x06064b50).putLong(44).putShort((short) 45).putShort((short) 45).putInt(0).putInt(0)
                .putLong(1).putLong(1).putLong(directorySize).putLong(directoryOffset);
        tail.putInt(0x07064b50).putInt(0).putLong(directoryOffset + directorySize).putInt(1);
        tail.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 1).putShort((short) 1)
                .putInt(directorySize).putInt(-1).putShort((short) 0);
        return new Object[]{head.array(), n, tail.array()};
    }

    /**
     * The CRC-32 of n zero bytes, without reading them: the register (all ones) goes through the
     * linear map of one zero byte n times, by squaring that map (as zlib's crc32_combine does).
     */
    private static int crc32OfZeros(long n) {
        int[] map = new int[32];
        map[0] = 0xEDB88320;
        for (int i = 1; i < 32; i++) {
            map[i] = 1 << (i - 1);
        }
        for (int i = 0; i < 3; i++) {
            map = square(map);
        }
        int register = -1;
        for (; n > 0; n >>>= 1, map = square(map)) {
            if ((n & 1) != 0) {
                register = times(map, register);
            }
        }
        return ~register;
    }

    private static int times(int[] map, int vector) {
        int sum = 0;
        for (int i = 0; vector != 0; i++, vector >>>= 1) {
            if ((vector & 1) != 0) {
                sum ^= map[i];
            }
        }
        return sum;
    }

    private static int[] square(int[] map) {
        int[] square = new int[32];
        for (int i = 0; i < 32; i++) {
            square[i] = times(map, map[i]);
        }
        return square;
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
