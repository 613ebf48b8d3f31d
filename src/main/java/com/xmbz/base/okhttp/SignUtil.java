package com.xmbz.base.okhttp;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing: the parameters and the signed headers, sorted by name, joined as k=v&amp;...,
 * followed by the key; the upper-case MD5 of that is the sign.
 */
public class SignUtil {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String[] SIGNED_HEADERS = {"app-id", "method", "nonce-str", "time-stamp", "version"};

    /**
     * @return the parameters as strings (nulls left out) with the sign under "sign"; empty values
     * are not signed, as a GET leaves them out of its address
     */
    public static Map<String, String> signParams(Map<String, Object> params, Map<String, String> headers) {
        Map<String, String> signed = new TreeMap<>();
        Map<String, String> content = new TreeMap<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                signed.put(param.getKey(), String.valueOf(param.getValue()));
                if (!signed.get(param.getKey()).isEmpty()) {
                    content.put(param.getKey(), signed.get(param.getKey()));
                }
            }
        }
        for (String name : SIGNED_HEADERS) {
            String value = headers.get(name);
            content.put(name, value == null ? "" : value);
        }
        signed.put("sign", EncryptUtils.encryptMD5ToString(join(content) + "key=" + SIGN_KEY));
        return signed;
    }

    /** A key that is the same for the same parameters, whatever their order. */
    public static String buildParamsKey(Map<String, Object> params) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            sorted.put(param.getKey(), String.valueOf(param.getValue()));
        }
        return EncryptUtils.encryptMD5ToString(join(sorted)).toLowerCase();
    }

    private static String join(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return text.toString();
    }
}
