/* Stand-in for okhttputils' OkHttpUtils (library not served here): entry point of the GET requests, which run over OkHttp. */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

public class OkHttpUtils {

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
