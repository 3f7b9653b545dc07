// Stand-in for KJFrame's KJHttp: Builder requests run with HttpURLConnection on a worker thread and
// answer through HttpCallBack on the main thread. httpMethod 0 GET (params in the query), 1 POST,
// 2 PUT; contentType 0 form body, 1 the JSON of HttpParams.putJsonParams. useCache is ignored.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class KJHttp {
    public static KJHttp kjHttp;

    private static final String[] METHODS = {"GET", "POST", "PUT"};
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "KJHttp");
        t.setDaemon(true);
        return t;
    });

    public static class Builder {
        private String url;
        private HttpParams params = new HttpParams();
        private int httpMethod, contentType;
        private HttpCallBack callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(HttpParams params) {
            this.params = params;
            return this;
        }

        public Builder httpMethod(int httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder contentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * The flag is dropped and no answer is ever cached here, unlike KJHttp, which can answer
         * from its cache.
         */
        public Builder useCache(boolean useCache) {
            return this;
        }

        public Builder callback(HttpCallBack callback) {
            this.callback = callback;
            return this;
        }

        public void request() {
            EXECUTOR.execute(this::run);
        }

        private void run() {
            int code;
            String body;
            try {
                String query = params.getUrlParams(), u = url;
                if (httpMethod == 0 && !query.isEmpty()) u += (u.contains("?") ? "&" : "?") + query;
                HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(METHODS[httpMethod]);
                for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                if (httpMethod != 0) {
                    boolean json = contentType == 1;
                    conn.setRequestProperty("Content-Type", json ? "application/json; charset=UTF-8"
                            : "application/x-www-form-urlencoded; charset=UTF-8");
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write((json ? params.getJsonParams() : query).getBytes("UTF-8"));
                    }
                }
                code = conn.getResponseCode();
                body = read(code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
            } catch (IOException e) {
                code = -1;
                body = String.valueOf(e.getMessage());
            }
            final int status = code;
            final String text = body;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (status / 100 == 2) callback.onSuccess(text);
                else callback.onFailure(status, text);
                callback.onFinish();
            });
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) return "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try (InputStream is = in) {
                for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
