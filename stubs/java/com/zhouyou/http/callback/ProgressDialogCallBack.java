// Stand-in for RxEasyHttp's ProgressDialogCallBack: a CallBack that shows the given dialog while the
// request runs (when one is given and isShowProgress is set).
package com.zhouyou.http.callback;

import android.app.Dialog;

public abstract class ProgressDialogCallBack<T> extends CallBack<T> {
    private final Dialog dialog;
    private final boolean isShowProgress;

    public ProgressDialogCallBack(Dialog dialog, boolean isShowProgress, boolean isCancel) {
        this.dialog = dialog;
        this.isShowProgress = isShowProgress;
        if (dialog != null) dialog.setCancelable(isCancel);
    }

    @Override
    public void onStart() {
        if (isShowProgress && dialog != null) dialog.show();
    }

    @Override
    public void onCompleted() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
