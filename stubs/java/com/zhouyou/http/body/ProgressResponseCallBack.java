// Stand-in for RxEasyHttp's ProgressResponseCallBack: told how many bytes of an upload were written.
package com.zhouyou.http.body;

public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
