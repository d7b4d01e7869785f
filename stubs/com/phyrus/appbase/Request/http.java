// Replacement for com.phyrus.appbase, which no registry serves.
package com.phyrus.appbase.Request;

import android.os.Handler;
import android.os.Looper;

import com.phyrus.appbase.Utilities.ParamAction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * HTTP requests sent off the main thread, answered on the main looper
 */
public class http {

    /**
     * Posts the form data to url; onOk gets the response when the status is 200, onError otherwise
     *
     * @throws IOException when url is no URL
     */
    public static void post(String url, final ArrayList<HttpHeader> headers, final PostData data,
                            final ParamAction<HttpResponse> onOk, final ParamAction<HttpResponse> onError) throws IOException {
        final URL target = new URL(url);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpResponse response = send(target, headers, data);
            main.post(() -> (response.Status() == 200 ? onOk : onError).Do(response));
        }).start();
    }

    private static HttpResponse send(URL target, ArrayList<HttpHeader> headers, PostData data) {
        try {
            HttpURLConnection connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            for (HttpHeader header : headers)
                connection.setRequestProperty(header.name, header.value);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data.encode().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
            return new HttpResponse(status, body);
        } catch (IOException e) {
            return new HttpResponse(0, "");
        }
    }
}
