/* Stand-in for okhttputils' Callback (library not served here): turns a response into T off the main thread; onResponse, onError and inProgress are called on the main thread. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Runs on OkHttp's thread; the value goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** progress 0..1 of total bytes (total -1 when the server gives no length). */
    public void inProgress(float progress, long total, int id) {
    }
}
