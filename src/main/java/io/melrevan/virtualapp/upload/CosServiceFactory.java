package io.melrevan.virtualapp.upload;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;

import io.melrevan.virtualapp.AppConstants;

/**
 * Builds the storage service the uploads go through. The storage is reached at the host of the
 * app's backend (AppConstants.currentBaseUrl), with its scheme and port; objects go path style,
 * host/bucket/key. Requests carry the session token of the temporary keys fetched last (CosConfig).
 */
public class CosServiceFactory {

    /**
     * @param debuggable logs each request and its answer
     */
    public static CosXmlService createService(Context context, String region, String secretId, String secretKey,
                                              boolean debuggable) {
        Uri backend = Uri.parse(AppConstants.currentBaseUrl);
        String host = backend.getPort() > 0 ? backend.getHost() + ":" + backend.getPort() : backend.getHost();
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps("https".equals(backend.getScheme()))
                .setHostFormat(host)
                .setDebuggable(debuggable)
                .builder();
        return new CosXmlService(context, config, secretId, secretKey, CosConfig.sessionToken);
    }
}
