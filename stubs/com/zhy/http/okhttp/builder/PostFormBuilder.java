/*
 * Stand-in for okhttputils (not served): a form POST, multipart when files are added.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private Map<String, String> params = new LinkedHashMap<>();
    private final List<String[]> fileParts = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostFormBuilder params(Map<String, String> params) {
        // A null map is kept as given and makes buildRequest throw in this stub, unlike
        // okhttputils, which sends no parameters when the map is null.
        this.params = params;
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        fileParts.add(new String[]{name, filename});
        files.add(file);
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                String type = URLConnection.guessContentTypeFromName(fileParts.get(i)[1]);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(fileParts.get(i)[0], fileParts.get(i)[1], RequestBody.create(mediaType, files.get(i)));
            }
            body = multipart.build();
        }
        return requestBuilder().post(body).build();
    }
}
