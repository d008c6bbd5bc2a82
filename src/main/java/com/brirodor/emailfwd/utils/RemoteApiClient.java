package com.brirodor.emailfwd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Plain HTTP client of the web service and of user-entered URLs: GET or POST of a JSON body, the
 * reply body as text. Each request runs on a worker and is awaited with a timeout, so the failures
 * come as the Future's exceptions (an I/O error or an HTTP error status is an ExecutionException).
 */
public class RemoteApiClient {
    private static final int TIMEOUT_MS = 20000;
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "RemoteApiClient");
        t.setDaemon(true);
        return t;
    });

    public String fetchText(Context context, String url) throws InterruptedException, ExecutionException, TimeoutException {
        return call(url, null);
    }

    public String fetchTextWithBody(Context context, String url, String json) throws InterruptedException, ExecutionException, TimeoutException {
        return call(url, json == null ? "" : json);
    }

    public String postJson(Context context, String url, String json) throws InterruptedException, ExecutionException, TimeoutException {
        return fetchTextWithBody(context, url, json);
    }

    private String call(final String url, final String body) throws InterruptedException, ExecutionException, TimeoutException {
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return request(url, body);
            }
        });
        try {
            return future.get(TIMEOUT_MS + 5000, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            future.cancel(true);
            throw e;
        }
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
