/*
 * The app's one HTTP helper: form POST (multipart when files are given) over a shared OkHttpClient.
 * The saved token goes with every request (form field and header). When the system property
 * wec.server is set, it replaces the scheme, host and port of every URL. A body whose "code" is 1
 * goes whole to onSuccess, anything else to onErrors; callbacks run on the main thread.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvotec.wec.constant.MyApp;
import com.obvotra.glib.utils.SharedUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InternetRequestUtils {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public interface ApiResule {
        void onSuccess(String response);

        void onErrors(int code, String msg);
    }

    public InternetRequestUtils(Context context) {
        // A fragment may ask before it is attached (getActivity() null): the token then comes from the app.
        this.context = context == null ? MyApp.getApplication() : context;
    }

    public void post(Map<String, String> params, String url, ApiResule callback) {
        post(params, null, url, callback);
    }

    public void post(Map<String, String> params, Map<String, String> files, String url, final ApiResule callback) {
        String token = SharedUtils.getData(context, "token");
        RequestBody body;
        if (files != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.addFormDataPart("token", token);
            for (Map.Entry<String, String> e : files.entrySet()) {
                File file = new File(e.getValue());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                builder.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.add("token", token);
            body = builder.build();
        }
        HttpUrl target = serverUrl(url);
        if (target == null) {
            deliver(callback, -1, "网络地址错误", null);
            return;
        }
        Request request = new Request.Builder().url(target).header("token", token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, -1, "网络连接失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body().string();
                    JSONObject json = new JSONObject(text);
                    int code = json.optInt("code", -1);
                    deliver(callback, code, json.optString("msg"), code == 1 ? text : null);
                } catch (Exception e) {
                    deliver(callback, -1, "数据解析失败", null);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** The URL with scheme, host and port taken from wec.server when that is set; null if unparsable. */
    private static HttpUrl serverUrl(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        String server = System.getProperty("wec.server");
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (parsed == null || base == null) {
            return parsed;
        }
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** Runs onSuccess(body) when body is set, else onErrors(code, msg), on the main thread. */
    private void deliver(final ApiResule callback, final int code, final String msg, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A screen closed while the request ran gets no callback.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }
                if (body != null) {
                    callback.onSuccess(body);
                } else {
                    callback.onErrors(code, msg);
                }
            }
        });
    }
}
