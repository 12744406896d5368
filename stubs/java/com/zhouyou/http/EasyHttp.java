// Stand-in for RxEasyHttp's EasyHttp: entry point that makes GET and POST requests run over okhttp3.
package com.zhouyou.http;

import com.zhouyou.http.request.HttpRequest;

public class EasyHttp {
    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url);
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", url);
    }
}
