/*
 * Stand-in for Fast Android Networking's request and its builders: form and multipart bodies sent
 * through OkHttp, the reply read as text or as a JSON object, listeners called on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ANRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final String url;
    private final RequestBody body;
    private final Object tag;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(OkHttpClient client, String url, RequestBody body, Object tag) {
        this.client = client;
        this.url = url;
        this.body = body;
        this.tag = tag;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public void getAsString(final StringRequestListener listener) {
        send(new Reply() {
            @Override
            public void onText(String text) {
                listener.onResponse(text);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(new Reply() {
            @Override
            public void onText(String text) {
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    listener.onError(new ANError(e.getMessage(), ANError.PARSE_ERROR, text));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void onError(ANError error) {
                listener.onError(error);
            }
        });
    }

    private interface Reply {
        void onText(String text);

        void onError(ANError error);
    }

    private void send(final Reply reply) {
        RequestBody sent = uploadProgressListener == null ? body : new ProgressBody(body, uploadProgressListener);
        Request request = new Request.Builder().url(url).post(sent).tag(tag == null ? url : tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ANError error = new ANError(String.valueOf(e.getMessage() == null ? e : e.getMessage()),
                        ANError.CONNECTION_ERROR, null);
                MAIN.post(() -> reply.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.isSuccessful()) {
                    MAIN.post(() -> reply.onText(text));
                } else {
                    final ANError error = new ANError("HTTP " + code, ANError.RESPONSE_FROM_SERVER_ERROR, text);
                    MAIN.post(() -> reply.onError(error));
                }
            }
        });
    }

    /** Parameters given as null are sent empty, as text. */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    public static class PostRequestBuilder {
        private final OkHttpClient client;
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private Object tag;

        public PostRequestBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> map) {
            params.putAll(map);
            return this;
        }

        /**
         * The priority is ignored in this stub, while the library uses it to order queued
         * requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), text(entry.getValue()));
            }
            return new ANRequest(client, url, form.build(), tag);
        }
    }

    public static class MultiPartBuilder {
        private final OkHttpClient client;
        private final String url;
        private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private Object tag;

        public MultiPartBuilder(OkHttpClient client, String url) {
            this.client = client;
            this.url = url;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            multipart.addFormDataPart(key, text(value));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> map) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                addMultipartParameter(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            String name = file.getName().toLowerCase();
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                    ? "image/jpeg" : "application/octet-stream";
            multipart.addFormDataPart(key, file.getName(), RequestBody.create(file, MediaType.get(type)));
            return this;
        }

        /**
         * The priority is ignored in this stub, while the library uses it to order queued
         * requests.
         */
        public MultiPartBuilder setPriority(Priority priority) {
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(client, url, multipart.build(), tag);
        }
    }

    /** Counts the bytes written and reports them to the listener on the main thread. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressListener listener;

        ProgressBody(RequestBody body, UploadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long now = written;
                    MAIN.post(() -> listener.onProgress(now, total));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
