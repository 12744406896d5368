// Stand-in for QQ SDK's Tencent (QQ sign-in and share through the QQ app): login() and the share
// calls only record the request (lastLoginScope; lastShare and lastShareTarget "QQ" or "Qzone");
// the QQ app's answer comes back through onActivityResultData() as JSON text in the result
// intent's extra KEY_RESPONSE ("key_response"), handed to the listener's onComplete as an
// org.json.JSONObject (no answer or a cancelled result -> onCancel, unreadable JSON -> onError).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String KEY_RESPONSE = "key_response";
    public static String lastLoginScope;
    public static Bundle lastShare;
    public static String lastShareTarget;
    private static Tencent instance;
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    /** One instance per app id, as the SDK keeps its session. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.token.getAppId().equals(appId)) instance = new Tencent(appId);
        return instance;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        lastLoginScope = scope;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = new Bundle(params);
        lastShareTarget = "QQ";
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShare = new Bundle(params);
        lastShareTarget = "Qzone";
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) return;
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (resultCode == Activity.RESULT_CANCELED || response == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "QQ 返回数据解析失败", response));
        }
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
