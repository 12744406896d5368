/*
 * Every delivery, whether at creation or as a new intent, goes through api.handleIntent, which
 * calls onReq or onResp. Each of those ends with finish, and an intent the SDK does not take
 * closes the screen with no callback. Only a successful auth answer carries its code on.
 */
package com.teldevia.Technician.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldevia.Technician.MyApplication;
import com.teldevia.Technician.event.WXLoginToenEvent;
import com.teldevia.Technician.view.activity.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

//接收微信的回调，授权成功时把 code 交给登录页;登录页不在等时(如绑定微信)打开登录页并带上 code
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which depends on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxLogin.APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the latest delivery before it is handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // Any WXType other than "login", null included, takes the LoginActivity branch.
            if ("login".equals(MyApplication.WXType)) {
                EventBus.getDefault().post(new WXLoginToenEvent(code));
            } else {
                startActivity(new Intent(this, LoginActivity.class).putExtra("wxCode", code));
            }
        }
        finish();
    }
}
