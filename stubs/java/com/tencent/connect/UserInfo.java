// Stand-in for QQ SDK's UserInfo (QQ's get_user_info call, a sign-in service): answers the profile
// of the token's user on the main thread, as JSON with ret 0, "nickname" ("QQ用户" + the openid's
// last 4 characters) and "figureurl_1" (QQ's 50px avatar URL for the app and openid); a token
// without a valid session answers ret -1 and a msg.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = new JSONObject();
        try {
            if (token.isSessionValid()) {
                String openId = token.getOpenId();
                profile.put("ret", 0).put("msg", "")
                        .put("nickname", "QQ用户" + openId.substring(Math.max(0, openId.length() - 4)))
                        .put("figureurl_1", "http://qzapp.qlogo.cn/qzapp/" + token.getAppId() + "/" + openId + "/50");
            } else {
                profile.put("ret", -1).put("msg", "openid 或 access_token 无效，请先登录");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(profile);
            }
        });
    }
}
