/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: the service's settings, as the app builds them for its net-disk uploads.
 */
package com.tencent.cos.xml;

/**
 * Where and how a CosXmlService sends its requests: the bucket's region, http or https, and the
 * host. The default host is the bucket's own, ${bucket}.cos.${region}.myqcloud.com; a host format
 * without ${bucket} names one host for every bucket, and the bucket then leads the path
 * (path style).
 */
public class CosXmlServiceConfig {
    private static final String DEFAULT_HOST_FORMAT = "${bucket}.cos.${region}.myqcloud.com";

    private final String region;
    private final boolean https;
    private final String hostFormat;
    private final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
        hostFormat = builder.hostFormat;
        debuggable = builder.debuggable;
    }

    /** The URL of an object: https://bucket.cos.region.myqcloud.com/key, or host/bucket/key. */
    String getObjectUrl(String bucket, String key) {
        String host = hostFormat.replace("${bucket}", bucket).replace("${region}", region == null ? "" : region);
        String path = hostFormat.contains("${bucket}") ? "/" + key : "/" + bucket + "/" + key;
        return (https ? "https://" : "http://") + host + path;
    }

    boolean isDebuggable() {
        return debuggable;
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private String hostFormat = DEFAULT_HOST_FORMAT;
        private boolean debuggable;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            this.https = isHttps;
            return this;
        }

        /** The host, with ${bucket} and ${region} filled in per request; it may carry a port. */
        public Builder setHostFormat(String hostFormat) {
            this.hostFormat = hostFormat;
            return this;
        }

        /** Logs each request and its answer. */
        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
