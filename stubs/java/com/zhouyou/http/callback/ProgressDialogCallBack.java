// Stand-in for RxEasyHttp's ProgressDialogCallBack: a CallBack; the app hands it no dialog to show.
package com.zhouyou.http.callback;

import android.app.Dialog;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    public ProgressDialogCallBack(Dialog dialog, boolean isShowProgress, boolean isCancel) {
    }
}
