package io.melrevan.virtualapp.download.strategy;

/**
 * A GET of a download URL, optionally of one byte range of the file (HTTP Range), built with
 * {@link HttpRequestBuilder}.
 */
public class HttpRequest {
    private final String url;
    private final long rangeStart;
    private final long rangeEnd;

    private HttpRequest(HttpRequestBuilder builder) {
        this.url = builder.url;
        this.rangeStart = builder.rangeStart;
        this.rangeEnd = builder.rangeEnd;
    }

    public String getUrl() {
        return url;
    }

    /** The first byte asked for, or -1 for the whole file. */
    public long getRangeStart() {
        return rangeStart;
    }

    /** The last byte asked for (inclusive), or -1 for up to the end. */
    public long getRangeEnd() {
        return rangeEnd;
    }

    public static class HttpRequestBuilder {
        private String url;
        private long rangeStart = -1;
        private long rangeEnd = -1;

        public HttpRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Asks for bytes start to end of the file, both included; end -1 means up to the end.
         */
        public HttpRequestBuilder range(long start, long end) {
            this.rangeStart = start;
            this.rangeEnd = end;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
