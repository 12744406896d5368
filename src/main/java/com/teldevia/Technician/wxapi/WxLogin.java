/*
 * The SDK is registered before the install check; without the client installed, a toast is shown
 * and no request is sent.
 */
package com.teldevia.Technician.wxapi;

import android.widget.Toast;

import com.teldevia.Technician.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信授权登录，结果由 WXEntryActivity 接收
public class WxLogin {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static void loginWx() {
        // The true flag asks the SDK to check the WeChat client's signature before talking to it.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), APP_ID, true);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(MyApplication.getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The fixed state value is what WXEntryActivity's answers carry back.
        req.state = "wechat_sdk_login";
        api.sendReq(req);
    }
}
