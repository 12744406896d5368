// Stand-in for RxEasyHttp's GET/POST request builders: sends the request over okhttp3 (form POST,
// GET with a query string, or multipart upload with write progress) and hands the body or an
// ApiException to the callback on the Android main thread.
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.body.ProgressResponseCallBack;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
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
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class HttpRequest {
    /**
     * One shared client with fixed 60-second timeouts and no global headers, parameters or base
     * URL, so the URL given to EasyHttp.get or post must be absolute here, whereas the library can
     * resolve it against a configured base URL.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final HttpParams params = new HttpParams();
    private String fileKey;
    private File file;
    private String fileName;
    private ProgressResponseCallBack progress;

    public HttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpRequest params(HttpParams p) {
        if (p != null) params.urlParamsMap.putAll(p.urlParamsMap);
        return this;
    }

    public HttpRequest params(String key, File file, String fileName, ProgressResponseCallBack callBack) {
        this.fileKey = key;
        this.file = file;
        this.fileName = fileName;
        this.progress = callBack;
        return this;
    }

    public Disposable execute(final CallBack<String> callBack) {
        final Call call;
        try {
            call = CLIENT.newCall(buildRequest());
        } catch (IllegalArgumentException e) {
            Disposable none = Disposables.empty();
            deliver(callBack, none, null, new ApiException(e, 1000));
            return none;
        }
        final Disposable disposable = Disposables.fromAction(new Action() {
            @Override
            public void run() {
                call.cancel();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(callBack, disposable, null, toApiException(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) deliver(callBack, disposable, body, null);
                    else deliver(callBack, disposable, null, new ApiException(response.message(), response.code()));
                } catch (IOException e) {
                    deliver(callBack, disposable, null, toApiException(e));
                } finally {
                    response.close();
                }
            }
        });
        return disposable;
    }

    private Request buildRequest() {
        if ("GET".equals(method)) {
            HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) b.addQueryParameter(e.getKey(), e.getValue());
            return new Request.Builder().url(b.build()).get().build();
        }
        RequestBody body;
        if (file != null) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) b.addFormDataPart(e.getKey(), nullToEmpty(e.getValue()));
            String type = URLConnection.guessContentTypeFromName(fileName);
            RequestBody fileBody = RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file);
            b.addFormDataPart(fileKey, fileName, progress == null ? fileBody : new ProgressBody(fileBody, progress));
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.urlParamsMap.entrySet()) b.add(e.getKey(), nullToEmpty(e.getValue()));
            body = b.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static ApiException toApiException(IOException e) {
        if (e instanceof SSLException) return new ApiException(e, 1004);
        if (e instanceof SocketTimeoutException) return new ApiException(e, 1005);
        if (e instanceof UnknownHostException || e instanceof ConnectException) return new ApiException(e, 1002);
        return new ApiException(e, 1000);
    }

    private static void deliver(final CallBack<String> callBack, final Disposable disposable, final String body, final ApiException error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (disposable.isDisposed()) return;
                if (error != null) callBack.onError(error);
                else callBack.onSuccess(body);
            }
        });
    }

    /** Passes the file part through and counts the bytes written for the progress callback. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressResponseCallBack callBack;

        ProgressBody(RequestBody delegate, ProgressResponseCallBack callBack) {
            this.delegate = delegate;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    callBack.onResponseProgress(written, total, written == total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
