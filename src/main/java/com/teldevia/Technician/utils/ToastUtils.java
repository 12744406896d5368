/*
 * Shows a short toast without a caller context, taking the context from the Umeng ContextUtil and
 * handing it to ToastUtil.
 */
package com.teldevia.Technician.utils;

import com.umeng.socialize.utils.ContextUtil;

public class ToastUtils {

    //使用应用上下文显示短提示，可在子线程调用
    public static void showToast(String msg) {
        ToastUtil.showToast(ContextUtil.getContext(), msg);
    }
}
