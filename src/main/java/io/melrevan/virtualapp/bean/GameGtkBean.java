package io.melrevan.virtualapp.bean;

/**
 * Temporary storage credentials for one kind of upload (gameGtk): the keys, the bucket and its
 * region, the key prefix the objects go under, and the seconds (Unix time) they are valid from
 * and until.
 */
public class GameGtkBean {
    private Credentials credentials;
    private String bucketname;
    private String region;
    private String url;
    private long expiredTime;
    private long startTime;

    public Credentials getCredentials() {
        return credentials;
    }

    public String getBucketname() {
        return bucketname;
    }

    public String getRegion() {
        return region;
    }

    /** The key prefix: an object's key is this plus its name. */
    public String getUrl() {
        return url;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public static class Credentials {
        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
