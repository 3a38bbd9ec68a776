// Stand-in for the okhttputils library (not served by any registry): only the members the app
// calls. Hands the requests on to the served okhttp3 and delivers the callbacks on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String fileKey, fileName;
        private File file;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PostFormBuilder params(Map<String, String> params) {
            // In this stub the map is merged into any parameters added before it, whereas
            // okhttputils replaces the builder's parameter map with the one given.
            this.params.putAll(params);
            return this;
        }

        public PostFormBuilder addFile(String key, String fileName, File file) {
            // This stub keeps a single file, so a second addFile call overwrites the first,
            // whereas okhttputils collects every added file into the multipart body.
            this.fileKey = key;
            this.fileName = fileName;
            this.file = file;
            return this;
        }

        public RequestCall build() {
            RequestBody body;
            if (file == null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                multipart.addFormDataPart(fileKey, fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                body = multipart.build();
            }
            return new RequestCall(new Request.Builder().url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    deliver(callback, call, e, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            deliver(callback, call, new IOException("HTTP " + response.code()), null);
                        } else {
                            deliver(callback, call, null, callback.parseNetworkResponse(response));
                        }
                    } catch (Exception e) {
                        deliver(callback, call, e, null);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static <T> void deliver(final Callback<T> callback, final Call call, final Exception e, final T result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (e != null) {
                        // The id is always 0 here; okhttputils passes the id set on the request
                        // builder, and this stub has no setter for it.
                        callback.onError(call, e, 0);
                    } else {
                        callback.onResponse(result, 0);
                    }
                    callback.onAfter(0);
                }
            });
        }
    }
}
