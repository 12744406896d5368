/*
 * Sends HTTP GET, form POST and multipart file-upload requests through EasyHttp and reports each
 * outcome to a RequestResultCallBackListener, either as a parsed result or as a user-facing error
 * message. Each request method logs its URL and query parameters, starts the call and returns the
 * library's Disposable. When a response body arrives, Gson parses it and the numeric "code" field
 * decides between the success and error callbacks. Transport failures reported by the library go
 * through errorCodeHand, which turns their codes into messages. One shared instance is reached
 * through getInstance, and the setters store their references on it for every caller.
 */
package com.teldevia.Technician.HttpRequest;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.body.ProgressResponseCallBack;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.utils.HttpLog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;

public class HttpTool {

    /**
     * Holder idiom: this nested class is initialized only on the first getInstance call, and JVM
     * class initialization builds the instance exactly once, even when several threads make that
     * first call together.
     */
    private static class HttpUtilsInstance {
        private static final HttpTool instance = new HttpTool();
    }

    public static HttpTool getInstance() {
        return HttpUtilsInstance.instance;
    }

    private Activity activity;
    private Fragment fragment;

    private HttpTool() {
    }

    /**
     * Stores the fragment on the single shared instance, so it stays set for all later callers
     * until it is replaced. Returns this so calls can chain, as in
     * getInstance().setFragment(f).post(...).
     */
    public HttpTool setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * Works the same way as setFragment, but for an Activity: the value lives on the shared
     * instance and the method returns this for chaining.
     */
    public HttpTool setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


    /**
     * 将返回的字符串数据转换成指定的JavaBean
     */
    private <T> T getJavaBean(Class<T> tClass, String jsonString) {
        // Any Gson failure, such as text that is not valid JSON or fields whose types don't match
        // tClass, is logged here and becomes a null return, which the callers treat as a parse
        // failure.
        try {
            GsonBuilder builder = new GsonBuilder();
            //不对没有的字段进行隐藏
            builder.serializeNulls();
            return builder.create().fromJson(jsonString, tClass);
        } catch (Exception e) {
            Log.e("http_JavaBean_Exception", "解析异常" + e.getMessage());
        }
        return null;
    }

    /**
     * Post的Parms
     */

    public <T> Disposable post(String url, HttpParams params, final Class<T> beanClass, final boolean isParseJsonObject, final RequestResultCallBackListener requestResultCallBackListener) {

        // Concatenating with "" makes a null URL log as the text "null" instead of being dropped,
        // because LogTool skips null messages.
        LogTool.e("http_post_url:  ", "" + url);
        // Only urlParamsMap entries are logged; a null params object is allowed and simply skips
        // the loop.
        if (params != null && params.urlParamsMap != null) {
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                LogTool.e("http_post_key:", entry.getKey() + "      " + entry.getValue());
            }
        }

        // Locks on the listener while the request is built and started; a null listener throws
        // NullPointerException here, before any request is sent.
        synchronized (requestResultCallBackListener) {
            return EasyHttp.post(url)
                    .params(params)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {

                            errorCodeHand(requestResultCallBackListener, e);
                        }

                        @Override
                        public void onSuccess(String jsonString) {

                            // An empty or null body goes straight to the "server returned no data"
                            // error.
                            if (!TextUtils.isEmpty(jsonString)) {
                                LogTool.e("http_post_json_string", jsonString);
                                // Two response modes: with isParseJsonObject the listener receives
                                // the raw JsonObject, otherwise it receives a bean of beanClass
                                // parsed from the same text.
                                if (isParseJsonObject) {
                                    try {
                                        //json对象解析
                                        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                                        //如果json对象中含有‘errno’字段，直接回调
                                        if (jsonObject.has("errno")) {
                                            // A body carrying "errno" is passed on as success
                                            // whatever else it holds, so this check must stay
                                            // ahead of the code checks.
                                            requestResultCallBackListener.requestResultCallBackSuccess(jsonObject);
                                        } else if (jsonObject.has("code")) {
                                            // Codes 200, 100 and 900 all count as success in this
                                            // mode, while any other code calls the error callback
                                            // only when "msg" exists. For example,
                                            // {"code":401,"msg":"x"} reports "x", and a body with
                                            // neither "errno" nor "code" reaches no callback.
                                            if (200 == jsonObject.get("code").getAsInt()) {
                                                //先检查服务器数据处理结果码是否为200,再回调原始json对象
                                                requestResultCallBackListener.requestResultCallBackSuccess(jsonObject);
                                            } else if (100 == jsonObject.get("code").getAsInt()) {
                                                //code为100时同样回调原始json对象
                                                requestResultCallBackListener.requestResultCallBackSuccess(jsonObject);
                                            } else if (900 == jsonObject.get("code").getAsInt()) {
                                                //code为900时同样回调原始json对象
                                                requestResultCallBackListener.requestResultCallBackSuccess(jsonObject);
                                            } else if (jsonObject.has("msg")) {
                                                //否则,服务器回应错误,获取错误信息
                                                requestResultCallBackListener.requestResultCallBackError(jsonObject.get("msg").getAsString());
                                            }


                                        }
                                    } catch (Exception e) {
                                        // Reached on malformed JSON, a body that is not an object,
                                        // or a non-numeric code that makes getAsInt throw; the
                                        // listener gets the generic format-error message.
                                        Log.e("http_post_parseJO_Ex", e.getMessage());
                                        requestResultCallBackListener.requestResultCallBackError("服务器数据格式错误");
                                    }
                                } else {
                                    // getJavaBean returns null on any parse failure instead of
                                    // throwing.
                                    T javaBean = getJavaBean(beanClass, jsonString);
                                    if (javaBean == null) {
                                        // Reached only when the bean parse failed. It reads msg
                                        // directly; a body that is no JSON object or has no msg
                                        // gets the format-error message.
                                        try {
                                            JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                                            requestResultCallBackListener.requestResultCallBackError(jsonObject.get("msg").getAsString());
                                        } catch (Exception e) {
                                            requestResultCallBackListener.requestResultCallBackError("服务器数据格式错误");
                                        }
                                    } else {
                                        try {
                                            // The body is parsed a second time as a JsonObject
                                            // only to read code and msg; the bean's own fields are
                                            // not inspected.
                                            JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                                            if (jsonObject.has("code")) {
                                                // Example: {"code":200,...} delivers the bean, but
                                                // {"code":900,...} delivers the JsonObject, so a
                                                // listener used here must check which type it
                                                // receives. Other codes without "msg", or a body
                                                // without "code", reach no callback.
                                                if (200 == jsonObject.get("code").getAsInt()) {
                                                    //code为200时回调解析后的JavaBean
                                                    requestResultCallBackListener.requestResultCallBackSuccess(javaBean);
                                                } else if (100 == jsonObject.get("code").getAsInt()) {
                                                    //code为100时同样回调解析后的JavaBean
                                                    requestResultCallBackListener.requestResultCallBackSuccess(javaBean);
                                                } else if (900 == jsonObject.get("code").getAsInt()) {
                                                    //code为900时回调原始json对象
                                                    requestResultCallBackListener.requestResultCallBackSuccess(jsonObject);
                                                } else if (jsonObject.has("msg")) {
                                                    //否则,服务器回应错误,获取错误信息
                                                    requestResultCallBackListener.requestResultCallBackError(jsonObject.get("msg").getAsString());
                                                }
                                            }
                                        } catch (Exception e) {
                                            Log.e("http_post_parseJO_Ex", e.getMessage());
                                            requestResultCallBackListener.requestResultCallBackError("服务器数据格式错误");
                                        }
                                    }

                                }
                            } else {
                                requestResultCallBackListener.requestResultCallBackError("服务器未返回数据");
                            }

                        }
                    });
        }

    }


    /**
     * Get的Parms
     */
    public <T> Disposable get(String url, HttpParams params, final Class<T> beanClass, final boolean isParseJsonObject, final RequestResultCallBackListener requestResultCallBackListener) {

        LogTool.e("http_get_url:  ", "" + url);
        if (params != null && params.urlParamsMap != null) {
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {

                LogTool.e("http_get_key:", entry.getKey() + "      " + entry.getValue());

            }
        }
        // Same listener lock as post, so a null listener throws here as well.
        synchronized (requestResultCallBackListener) {
            return EasyHttp.get(url)
                    .params(params)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {
                            errorCodeHand(requestResultCallBackListener, e);
                        }

                        @Override
                        public void onSuccess(String jsonString) {

                            if (!TextUtils.isEmpty(jsonString)) {
                                LogTool.e("http_get_json_string", jsonString);
                                // Unlike post, this mode treats only code 0 as success and has no
                                // "errno", 100 or 900 cases. For example, {"code":200,"msg":"ok"}
                                // goes to the error callback with "ok".
                                if (isParseJsonObject) {
                                    try {
                                        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                                        if (jsonObject.has("code")) {
                                            if (jsonObject.get("code").getAsInt() == 0) {
                                                requestResultCallBackListener.requestResultCallBackSuccess(jsonObject);
                                            } else if (jsonObject.has("msg")) {
                                                requestResultCallBackListener.requestResultCallBackError(jsonObject.get("msg").getAsString());
                                            }

                                        }
                                    } catch (Exception e) {
                                        Log.e("http_get_parseJO_Ex", e.getMessage());
                                        requestResultCallBackListener.requestResultCallBackError("服务器数据格式错误");
                                    }
                                } else {
                                    T javaBean = getJavaBean(beanClass, jsonString);
                                    // Unlike post, a failed bean parse reports a fixed "server
                                    // returned bad data" message without trying to read "msg".
                                    if (javaBean == null) {

                                        requestResultCallBackListener.requestResultCallBackError("服务器返回数据错误");

                                    } else {
                                        try {
                                            JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                                            if (jsonObject.has("code")) {
                                                // Only code 200 yields the bean here; other codes
                                                // report "msg" if it is present and otherwise make
                                                // no callback.
                                                if (200 == jsonObject.get("code").getAsInt()) {
                                                    requestResultCallBackListener.requestResultCallBackSuccess(javaBean);
                                                } else if (jsonObject.has("msg")) {
                                                    requestResultCallBackListener.requestResultCallBackError(jsonObject.get("msg").getAsString());
                                                }

                                            }
                                        } catch (Exception e) {
                                            Log.e("http_get_parseJO_Ex", e.getMessage());
                                            requestResultCallBackListener.requestResultCallBackError("服务器数据格式错误");
                                        }
                                    }
                                }
                            } else {
                                requestResultCallBackListener.requestResultCallBackError("服务器未返回数据");
                            }

                        }
                    });
        }

    }


    /**
     * 文件上传
     */
    public <T> Disposable postFile(String url, HttpParams params, String postKey, File file, final Class<T> beanClass, final boolean isParseJsonObject, final RequestResultCallBackListener requestResultCallBackListener) {
        // The URL is passed without "" +, so a null URL is simply not logged by LogTool.
        LogTool.e("post_file_url:  ", url);
        //判断上传的文件是否存在
        if (!file.exists()) {
            // A missing file is reported through the listener and null is returned in place of a
            // Disposable, so callers must handle a null return. A null file throws
            // NullPointerException at the exists check.
            requestResultCallBackListener.requestResultCallBackError("无法识别该图片");
            return null;
        }

        if (params != null && params.urlParamsMap != null) {
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {

                LogTool.e("post_file_key:", entry.getKey() + "      " + entry.getValue());
            }
        }

        // Same listener lock as post and get.
        synchronized (requestResultCallBackListener) {
            return EasyHttp.post(url)
                    .params(params)
                    .params(postKey, file, file.getName(), new ProgressResponseCallBack() {
                        @Override
                        public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                            //上传进度回调,记录当前进度百分比
                            try {
                                // Integer percentage of bytes sent: 512 of 2048 bytes gives 51200
                                // / 2048 = 25. The product is computed in long, and a
                                // contentLength of 0 throws ArithmeticException, which the catch
                                // below logs.
                                int progress = (int) (bytesRead * 100 / contentLength);
                                HttpLog.e(progress + "% ");
                                if (done) {
                                    LogTool.e("post_file", "上传完成");
                                }
                            } catch (Exception e) {
                                LogTool.e("post_file_Exception", e.getMessage());
                            }
                        }
                    })
                    .execute(new ProgressDialogCallBack<String>(null, false, true) {

                        @Override
                        public void onSuccess(String jsonString) {
                            if (!TextUtils.isEmpty(jsonString)) {
                                LogTool.e("post_file_String", jsonString);
                                if (isParseJsonObject) {
                                    try {
                                        JsonObject jsonObject = new Gson().fromJson(jsonString, JsonObject.class);
                                        if (jsonObject.has("code")) {
                                            // Success requires code 200; the "errno", 100 and 900
                                            // cases that post accepts are not recognized here.
                                            if (200 == jsonObject.get("code").getAsInt()) {
                                                requestResultCallBackListener.requestResultCallBackSuccess(jsonObject);
                                            } else if (jsonObject.has("msg")) {
                                                requestResultCallBackListener.requestResultCallBackError(jsonObject.get("msg").getAsString());
                                            }

                                        }
                                    } catch (Exception e) {
                                        Log.e("http_get_parseJO_Ex", e.getMessage());
                                        requestResultCallBackListener.requestResultCallBackError("服务器数据格式错误");
                                    }
                                }
                            } else {
                                requestResultCallBackListener.requestResultCallBackError("服务器未返回数据");
                            }

                        }

                        @Override
                        public void onError(ApiException e) {

                            errorCodeHand(requestResultCallBackListener, e);
                        }
                    });
        }

    }

    /**
     * 服务器网络错误码处理
     */
    private void errorCodeHand(RequestResultCallBackListener requestResultCallBackListener, ApiException e) {
        // A null exception produces no callback at all.
        if (e != null) {
            Log.e("http_code_msg", e.getCode() + ">>>>>" + e.getMessage());

            //无网络链接
            if (1009 == e.getCode() || 1002 == e.getCode()) {
                requestResultCallBackListener.requestResultCallBackError("网络未连接,请检查网络设置");
            }
            //证书未通过
            else if (1004 == e.getCode()) {
                requestResultCallBackListener.requestResultCallBackError("证书验证失败");
            }
            //连接超时
            else if (1005 == e.getCode()) {
                requestResultCallBackListener.requestResultCallBackError("请求时间超时,请稍后重试");
            }
            //访问方法错误
            else if (405 == e.getCode()) {
                requestResultCallBackListener.requestResultCallBackError("访问服务器方法错误");
            }
            //服务器内部错误
            else if (500 == e.getCode()) {
                requestResultCallBackListener.requestResultCallBackError("服务器内部服务错误");
            }
            //网关错误
            else if (502 == e.getCode()) {
                requestResultCallBackListener.requestResultCallBackError("网关错误");
            }
            //服务器超负载或停机维护
            else if (503 == e.getCode()) {
                requestResultCallBackListener.requestResultCallBackError("服务器超负载或停机维护");
            }
            //其他未知错误码
            else if (200 != e.getCode()) {

                // Codes not matched above, other than 200, are reported with the code appended, so
                // 404 gives "服务器未知错误404". Code 200 falls through with no callback.
                requestResultCallBackListener.requestResultCallBackError("服务器未知错误" + e.getCode());

            }

        }
    }
}
