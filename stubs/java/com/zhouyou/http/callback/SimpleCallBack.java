// Stand-in for RxEasyHttp's SimpleCallBack: a CallBack that needs only onSuccess and onError.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}
