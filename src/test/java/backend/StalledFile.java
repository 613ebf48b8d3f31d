package backend;

import org.robolectric.util.ReflectionHelpers;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import fi.iki.elonen.NanoHTTPD;

/**
 * For tests: a game file of the stand-in whose ranged parts stall, as on a network that stops
 * delivering, after their first bytes, until the test lets the rest through. The file's bytes
 * and ranges stay the stand-in's own.
 */
public final class StalledFile {
    private final CountDownLatch open = new CountDownLatch(1);

    private StalledFile() {
    }

    /** Each ranged part of gamefiles/FILE delivers at most {@code after} bytes until {@link #release}. */
    public static StalledFile stall(StandInServer server, String file, long after) {
        StalledFile stalled = new StalledFile();
        Map<String, StandInServer.Endpoint> endpoints = ReflectionHelpers.getField(server, "endpoints");
        StandInServer.Endpoint served = endpoints.get("gamefiles/" + file);
        server.route("gamefiles/" + file, call -> {
            Object answer = served.answer(call);
            if (call.headers.get("range") != null && answer instanceof NanoHTTPD.Response) {
                NanoHTTPD.Response response = (NanoHTTPD.Response) answer;
                response.setData(stalled.new Stalling(response.getData(), after));
            }
            return answer;
        });
        return stalled;
    }

    /** The network delivers again. */
    public void release() {
        open.countDown();
    }

    private class Stalling extends FilterInputStream {
        private long left;

        Stalling(InputStream in, long after) {
            super(in);
            left = after;
        }

        private void waitWhenSpent() throws IOException {
            if (left <= 0) {
                try {
                    open.await();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }

        @Override
        public int read() throws IOException {
            waitWhenSpent();
            left--;
            return super.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            waitWhenSpent();
            int n = super.read(b, off, open.getCount() == 0 ? len : (int) Math.min(len, left));
            left -= Math.max(n, 0);
            return n;
        }
    }
}
