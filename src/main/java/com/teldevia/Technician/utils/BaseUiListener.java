/*
 * Turns the result of a Tencent share into a short toast through ToastUtils. It reports success,
 * cancel, or failure with the SDK's error message appended.
 */
package com.teldevia.Technician.utils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

//QQ、QQ空间分享结果回调
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        ToastUtils.showToast("分享成功");
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showToast("分享失败：" + uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast("分享取消");
    }
}
