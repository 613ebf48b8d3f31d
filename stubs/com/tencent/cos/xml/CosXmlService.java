/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: the service that puts a file into a bucket, on okhttp3.
 */
package com.tencent.cos.xml;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Puts objects into buckets: an HTTP PUT of the file's bytes to the object's URL (see
 * CosXmlServiceConfig), signed with the secret key (COS request signature, HMAC-SHA1, valid for
 * ten minutes), with the temporary key's session token in x-cos-security-token. The service answers
 * with the object's ETag, or an XML error with its code and message.
 */
public class CosXmlService {
    /**
     * Each putObject call checks that the source path is a file, builds the object URL from the
     * config, signs a PUT with the secret key and sends the file through one OkHttpClient shared
     * by every service, blocking the calling thread. A failed reply becomes a
     * CosXmlServiceException carrying the Code and Message found in the XML body, falling back to
     * the HTTP reason phrase and an empty code. A successful reply becomes a PutObjectResult with
     * the ETag header.
     */
    private static final String TAG = "CosXmlService";
    /** How long a request's signature stays valid, in seconds. */
    private static final long KEY_DURATION = 600;
    private static final Pattern ERROR_CODE = Pattern.compile("<Code>(.*?)</Code>");
    private static final Pattern ERROR_MESSAGE = Pattern.compile("<Message>(.*?)</Message>");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final CosXmlServiceConfig config;
    private final String secretId;
    private final String secretKey;
    private final String sessionToken;

    public CosXmlService(Context context, CosXmlServiceConfig configuration, String secretId, String secretKey, String sessionToken) {
        this.config = configuration;
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }

    /**
     * Uploads the request's file under its bucket and key, telling the request's progress listener
     * the bytes sent. Blocks until the service has answered.
     */
    public PutObjectResult putObject(PutObjectRequest request) throws CosXmlClientException, CosXmlServiceException {
        File file = new File(request.getSrcPath());
        if (!file.isFile()) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "srcPath is not a file: " + request.getSrcPath());
        }
        String url = config.getObjectUrl(request.getBucket(), request.getCosPath());
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_ARGUMENT, "bad object url: " + url);
        }
        Request httpRequest = new Request.Builder()
                .url(httpUrl)
                .put(new FileBody(file, request.getProgressListener()))
                .header("Authorization", sign("put", httpUrl.encodedPath()))
                .header("x-cos-security-token", sessionToken == null ? "" : sessionToken)
                .build();
        if (config.isDebuggable()) {
            Log.d(TAG, "PUT " + url + " (" + file.length() + " bytes)");
        }
        try (Response response = CLIENT.newCall(httpRequest).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (config.isDebuggable()) {
                Log.d(TAG, response.code() + " " + body);
            }
            if (!response.isSuccessful()) {
                CosXmlServiceException exception = new CosXmlServiceException(find(ERROR_MESSAGE, body, response.message()));
                exception.setStatusCode(response.code());
                exception.setErrorCode(find(ERROR_CODE, body, ""));
                throw exception;
            }
            PutObjectResult result = new PutObjectResult();
            result.httpCode = response.code();
            result.httpMessage = response.message();
            result.accessUrl = url;
            result.eTag = response.header("ETag");
            return result;
        } catch (IOException e) {
            throw new CosXmlClientException(CosXmlClientException.IO_ERROR, e.getMessage());
        }
    }

    /**
     * The Authorization header of a request without signed headers or parameters:
     * q-sign-algorithm=sha1&q-ak=ID&q-sign-time=START;END&q-key-time=START;END&q-header-list=
     * &q-url-param-list=&q-signature=HMAC-SHA1(HMAC-SHA1(key, keyTime), "sha1\nkeyTime\nSHA1(method\npath\n\n\n)\n").
     */
    private String sign(String method, String path) throws CosXmlClientException {
        long now = System.currentTimeMillis() / 1000;
        String keyTime = now + ";" + (now + KEY_DURATION);
        try {
            String signKey = hex(hmacSha1(secretKey, keyTime));
            String httpString = method + "\n" + path + "\n\n\n";
            String stringToSign = "sha1\n" + keyTime + "\n"
                    + hex(MessageDigest.getInstance("SHA-1").digest(httpString.getBytes(StandardCharsets.UTF_8))) + "\n";
            String signature = hex(hmacSha1(signKey, stringToSign));
            return "q-sign-algorithm=sha1&q-ak=" + secretId + "&q-sign-time=" + keyTime + "&q-key-time=" + keyTime
                    + "&q-header-list=&q-url-param-list=&q-signature=" + signature;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CosXmlClientException(CosXmlClientException.INVALID_CREDENTIALS, "cannot sign: " + e.getMessage());
        }
    }

    private static byte[] hmacSha1(String key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    private static String find(Pattern pattern, String text, String otherwise) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : otherwise;
    }

    /** The file's bytes, telling the listener (on the sending thread) each whole percent sent. */
    private static class FileBody extends RequestBody {
        private final File file;
        private final CosXmlProgressListener listener;

        FileBody(File file, CosXmlProgressListener listener) {
            this.file = file;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long target = file.length();
            long complete = 0;
            long lastPercent = -1;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    sink.write(buffer, 0, n);
                    complete += n;
                    long percent = target == 0 ? 100 : complete * 100 / target;
                    if (listener != null && percent != lastPercent) {
                        sink.flush();
                        lastPercent = percent;
                        listener.onProgress(complete, target);
                    }
                }
            }
        }
    }
}
