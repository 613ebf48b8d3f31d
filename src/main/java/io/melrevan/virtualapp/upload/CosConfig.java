package io.melrevan.virtualapp.upload;

/**
 * The storage credentials fetched last (gameGtk), which the uploads read: the temporary keys, the
 * bucket and its region, the key prefix, and the seconds (Unix time) they are valid from and until.
 */
public class CosConfig {
    public static String secretId;
    public static String secretKey;
    public static String sessionToken;
    public static String bucketName;
    public static String region;
    public static String url;
    public static long expiredTime;
    public static long startTime;
}
