package com.bz.bzcloudlibrary.HttpUtils;

import android.os.Build;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a cloud request: the non-empty parameters and the signed headers, sorted by name and
 * joined as k=v&amp;..., followed by the key; the upper-case MD5 of that is the sign. Empty values
 * are left out of it because a GET carries no empty path pair.
 */
public class ParamSigner {
    private static final String SIGN_KEY = "YOUR_CLOUD_SIGN_KEY";
    private static final String[] SIGNED_HEADERS = {"app-id", "did", "nonce-str", "time-stamp", "client-sid"};

    /**
     * @return the parameters as strings (nulls left out) with the sign under "sign"
     */
    public static Map<String, String> signParams(Map<String, Object> params, Map<String, String> headers) {
        Map<String, String> signed = new TreeMap<>();
        Map<String, String> content = new TreeMap<>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() != null) {
                String value = String.valueOf(param.getValue());
                signed.put(param.getKey(), value);
                if (!value.isEmpty()) {
                    content.put(param.getKey(), value);
                }
            }
        }
        for (String name : SIGNED_HEADERS) {
            String value = headers.get(name);
            content.put(name, value == null ? "" : value);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : content.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        signed.put("sign", EncryptUtils.encryptMD5ToString(text + "key=" + SIGN_KEY));
        return signed;
    }

    /** The device's first ABI, which the server picks a game build by. */
    public static String getCpuInfo() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
