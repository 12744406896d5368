/*
 * Runs the technician sign-in screen with three routes: phone number plus SMS code, WeChat, and
 * QQ. On a code-200 reply, each route stores the returned profile in the "Technician" shared
 * preferences and opens MainActivity. onCreate wires every listener and sends a request whose
 * reply decides whether the QQ button is shown. If the launching intent carries a wxCode, onCreate
 * also starts the WeChat flow at once. WeChat runs wxToken, getWxAccess_token, getWxUserInfo, the
 * handler and then SanFangDl, while QQ runs through BaseUiListener into SanFangDl. EventBus
 * delivers WeChat codes and finish requests between the register in onCreate and the unregister in
 * onDestroy.
 */
package com.teldevia.Technician.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.teldevia.Technician.BaseActivity;
import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.MainActivity;
import com.teldevia.Technician.MyApplication;
import com.teldevia.Technician.R;
import com.teldevia.Technician.SystemParams;
import com.teldevia.Technician.entity.LoginUserBean;
import com.teldevia.Technician.entity.PanDuanBean;
import com.teldevia.Technician.entity.YzmBean;
import com.teldevia.Technician.event.LoginFinishEvent;
import com.teldevia.Technician.event.WXLoginToenEvent;
import com.teldevia.Technician.utils.CountDownTimerUtils;
import com.teldevia.Technician.utils.DialogBuilder;
import com.teldevia.Technician.utils.IsMobileNOutils;
import com.teldevia.Technician.utils.MyDialog;
import com.teldevia.Technician.utils.ToastUtils;
import com.teldevia.Technician.wxapi.WxLogin;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhouyou.http.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Keeps the view references looked up in onCreate, plus the QQ SDK objects shared by the QQ button
 * click, BaseUiListener and onActivityResult.
 */
public class LoginActivity extends BaseActivity {
    private TextView user_agreement, privacy_policy, shangmen_anmo_xieyi;
    private TextView zg_yidong, zhuceTv, forget_password, qiehuan_yanzhengma_denglu, registered, qiehuan_password_denglu, obtain_YZ_code;
    private ImageView icon_eye_n, icon_eye_y;
    private EditText phone_number, password, verification_code;
    private Button denglu_button;
    private CheckBox rb_xieyi;
    private LinearLayout xian_shi_password;

    private RelativeLayout verification_code_main, passeord_main;

    private String loginflag;
    boolean inputType;
    /**
     * Set only while the first-login flag is still true; the dialog's own click listener cancels
     * it through this field.
     */
    MyDialog myDialog;
    /**
     * Looked up near the end of onCreate; the login_open reply shows or hides it together with
     * sanView.
     */
    LinearLayout qq_login_but;
    View sanView;

    private static final String TAG = "MainActivity";
    private Tencent mTencent;//QQ控制类
    /**
     * Kept in a field because onActivityResult must pass this same listener to
     * Tencent.onActivityResultData, so that the login result reaches BaseUiListener.
     */
    private BaseUiListener mIUiListener;
    /**
     * Replaced on every QQ button click, and again in BaseUiListener.onComplete once the openid
     * and token are set.
     */
    private UserInfo mUserInfo;
    /**
     * App id passed to Tencent.createInstance in onCreate.
     */
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Sets the application-wide WXType to "login" each time this screen is created, before any
        // WeChat button can be pressed.
        MyApplication.WXType = "login";
        // EventBus rejects a second registration of the same subscriber, hence the check;
        // onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created before any listener is attached, because the QQ click handler and BaseUiListener
        // both read this instance.
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
        zhuceTv = findViewById(R.id.zhuce_bt);
        phone_number = findViewById(R.id.phone_number);

        rb_xieyi = findViewById(R.id.rb_xieyi);
        // Checking the agreement box runs the one-time application init; isInit keeps it from
        // running twice, and unchecking does nothing.
        rb_xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (!MyApplication.isInit) {
                        MyApplication.init();
                    }
                }
            }
        });
        zg_yidong = findViewById(R.id.zg_yidong);
        user_agreement = findViewById(R.id.user_agreement);
        privacy_policy = findViewById(R.id.privacy_policy);
        shangmen_anmo_xieyi = findViewById(R.id.shangmen_anmo_xieyi);
        denglu_button = findViewById(R.id.denglu_button);
        verification_code = findViewById(R.id.verification_code);
        obtain_YZ_code = findViewById(R.id.obtain_YZ_code);
        //隐私协议弹窗
        if (SystemParams.getInstance().getBoolean("isOneLogin", true)) {
            // Shown only while isOneLogin is true, which is also the default when the key was
            // never stored; confirming cancels the dialog and stores false, so later visits skip
            // it.
            myDialog = DialogBuilder.yinsi(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.cancel();
                    SystemParams.getInstance().setBoolean("isOneLogin", false);
                }
            });
        }

        zhuceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        zg_yidong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zg_yidong and privacy_policy open the same WebView page with identical extras;
                // the page is chosen by the xieyi value.
                Intent intent = new Intent(LoginActivity.this, WebViewTwoActivity.class).putExtra("xieyi", "44").putExtra("biaoti", "隐私协议");
                startActivity(intent);
            }
        });
        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewTwoActivity.class).putExtra("xieyi", "2").putExtra("biaoti", "用户协议");
                startActivity(intent);
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewTwoActivity.class).putExtra("xieyi", "44").putExtra("biaoti", "隐私协议");
                startActivity(intent);
            }
        });
        shangmen_anmo_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewTwoActivity.class).putExtra("xieyi", "4").putExtra("biaoti", "上门按摩协议");
                startActivity(intent);
            }
        });

        // Sent once at creation, using whatever text the phone and code fields hold at that
        // moment; only data.qq from the reply is used.
        HttpParams httpParams = new HttpParams();
        //上传
        httpParams.put("phone", phone_number.getText().toString());
        httpParams.put("code", verification_code.getText().toString());
        HttpTool.getInstance().setActivity(this).post("https://api.service.example/web/login/login_open", httpParams, PanDuanBean.class, false,
                new RequestResultCallBackListener<PanDuanBean>() {
                    @Override
                    public void requestResultCallBackSuccess(PanDuanBean bean) {
                        // A data.qq of "1" shows the QQ button and its separator, and any other
                        // value hides both. A non-200 code leaves them as the layout defined them.
                        if (bean.code == 200) {
                            if (bean.data.qq.equals("1")) {
                                qq_login_but.setVisibility(View.VISIBLE);
                                sanView.setVisibility(View.VISIBLE);
                            } else {
                                qq_login_but.setVisibility(View.GONE);
                                sanView.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String errorMsg) {
                        // Shows a fixed message and ignores errorMsg.
                        Toast.makeText(LoginActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    }
                });

        obtain_YZ_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks that the phone field is not empty; number format is validated only
                // when logging in.
                if (phone_number.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown is started before the request is sent, so it runs even when
                    // the send later fails; it gets a 60000 ms total and a 1000 ms step.
                    new CountDownTimerUtils(obtain_YZ_code, 60000, 1000).start();

                    HttpParams httpParams = new HttpParams();
                    //上传
                    httpParams.put("phone", phone_number.getText().toString());
                    // phone_codes and status are sent as the same fixed strings on every request.
                    httpParams.put("phone_codes", "86");
                    httpParams.put("status", "0");
                    HttpTool.getInstance().setActivity(LoginActivity.this).post("https://api.service.example/web/login/code", httpParams, YzmBean.class, false,
                            new RequestResultCallBackListener<YzmBean>() {
                                @Override
                                public void requestResultCallBackSuccess(YzmBean bean) {
                                    // A reply whose code is not 200 shows nothing.
                                    if (bean.getCode() == 200) {
                                        Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void requestResultCallBackError(String errorMsg) {
                                    Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                                }
                            });

                }
            }
        });

        denglu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: agreement box, empty phone, empty code, then number
                // format. The first check that fails shows its toast, and no request is sent.
                if (rb_xieyi.isChecked()) {
                    if (phone_number.getText().toString().isEmpty()) {
                        Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else if (verification_code.getText().toString().isEmpty()) {
                        Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();

                    } else {
                        boolean isMobile = IsMobileNOutils.isMobileNO(phone_number.getText().toString());
                        // Both IsMobileNOutils and an exact length of 11 must pass. For example, a
                        // 10-character entry is rejected here even if the helper accepted it.
                        if (isMobile && phone_number.getText().toString().length() == 11) {

                            HttpParams httpParams = new HttpParams();
                            //上传
                            httpParams.put("phone", phone_number.getText().toString());
                            httpParams.put("code", verification_code.getText().toString());
                            // The same endpoint handles both new and existing numbers; only a code
                            // of 200 in the reply leads anywhere.
                            HttpTool.getInstance().setActivity(LoginActivity.this).post("https://api.service.example/api/login/registerLogin", httpParams, LoginUserBean.class, false,
                                    new RequestResultCallBackListener<LoginUserBean>() {
                                        @Override
                                        public void requestResultCallBackSuccess(LoginUserBean bean) {
                                            if(bean.getCode()==200){
                                                // Every value is stored as a string. Non-string
                                                // fields become text by appending an empty string,
                                                // so a sex value of 1 is stored as "1".
                                                SharedPreferences.Editor ed = getSharedPreferences("Technician", MODE_PRIVATE).edit();
                                                ed.putString("token", bean.getData().getArtificer_token());
                                                ed.putString("nick_name", bean.getData().getArtificer_name());
                                                ed.putString("sex", bean.getData().getSex() + "");
                                                ed.putString("image", bean.getData().getArtificer_image());
                                                ed.putString("phone", bean.getData().getPhone());
                                                ed.putString("is_identity", bean.getData().getIs_identity() + "");
                                                ed.putString("is_image", bean.getData().getIs_image() + "");
                                                ed.putString("is_seniority", bean.getData().getIs_seniority() + "");
                                                ed.putString("sign_name", bean.getData().getSign_name() + "");
                                                ed.putString("label", bean.getData().getLabel() + "");
                                                ed.putString("vip", bean.getData().getVip() + "");
                                                ed.putString("integral", bean.getData().getIntegral() + "");
                                                ed.putString("artificer_status", bean.getData().getArtificer_status()+"");
                                                // commit writes synchronously, so the values are
                                                // saved before MainActivity starts and can read
                                                // them.
                                                ed.commit();
                                                Intent intent = new Intent();
                                                intent.setClass(LoginActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                // Finishing after startActivity takes the login
                                                // screen off the back stack, so Back from
                                                // MainActivity does not return here.
                                                finish();
                                                Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void requestResultCallBackError(String errorMsg) {
                                            Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                                        }
                                    });

                        } else {
                            Toast.makeText(LoginActivity.this, "请输入有效的手机号码！", Toast.LENGTH_SHORT).show();

                        }

                    }
                } else {
                    Toast.makeText(LoginActivity.this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // WeChat login is allowed only once the agreement box is checked, the same gate the phone
        // and QQ buttons use.
        LinearLayout wx_login_but = findViewById(R.id.wx_login_but);
        wx_login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb_xieyi.isChecked()) {
                    // The authorization code reaches this screen either as a WXLoginToenEvent
                    // posted to wxToken, or as the wxCode extra checked below.
                    WxLogin.loginWx();
                } else {
                    Toast.makeText(LoginActivity.this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //从 WXEntryActivity 带来的微信授权 code
        if (getIntent().getStringExtra("wxCode") != null) {
            // Calls the event handler directly, so a code from the intent goes through the same
            // 500 ms delay as one from EventBus.
            wxToken(new WXLoginToenEvent(getIntent().getStringExtra("wxCode")));
        }
        sanView = findViewById(R.id.san_view);
        qq_login_but = findViewById(R.id.qq_login_but);
        qq_login_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates a new BaseUiListener and stores it in mIUiListener, so
                // onActivityResult forwards to the latest one.
                if (rb_xieyi.isChecked()) {
                    //登录QQ
                    mIUiListener = new BaseUiListener();
                    //all表示获取所有权限
                    mTencent.login(LoginActivity.this, "all", mIUiListener);
                    // Sends a profile request with whatever token the SDK holds at this moment,
                    // reporting to the same listener as the login.
                    mUserInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                    mUserInfo.getUserInfo(mIUiListener);
                } else {
                    Toast.makeText(LoginActivity.this, "请勾选用户协议", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on the main thread. The no-argument Handler binds to the main looper, so the delayed
     * token request starts 500 ms later, also on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxToken(WXLoginToenEvent wxToenEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWxAccess_token(wxToenEvent.code);
            }
        },500);
    }

    /**
     * 获取微信的ACCESSTOKEN
     */
    public void getWxAccess_token(String code) {
        // Exchanges the authorization code for an access token and openid at WeChat's OAuth
        // endpoint, using a GET with every parameter in the query string.
        String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID" + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .get()
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the main
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showToast("请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonString = response.body().string();
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                String access_token = jsonObject.getString("access_token");
                // A reply without access_token, such as an error body, ends the flow here without
                // a message.
                if (access_token != null) {
                    String openid = jsonObject.getString("openid");
                    getWxUserInfo(access_token, openid);
                }
            }
        });
    }

    /**
     * 获取微信的个人信息
     */
    public void getWxUserInfo(String access_token, String openId) {


        // The token and openid from the previous step are sent as form fields to the user-info
        // endpoint.
        FormBody body = new FormBody.Builder()
                .add("access_token", access_token)
                .add("openid", openId)
                .build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://api.weixin.qq.com/sns/userinfo")
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showToast("请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonString = response.body().string();
                JSONObject jsonObject = JSONObject.parseObject(jsonString);
                // A nickname in the reply is taken as a successful profile; without one, the flow
                // stops silently.
                String nickname = jsonObject.getString("nickname");
                //获取微信的个人信息
                if (nickname != null) {
                    // The raw JSON is handed to the handler so that parsing and SanFangDl run on
                    // the main thread rather than on this worker thread.
                    Message message = new Message();
                    message.obj = jsonString;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper. It
     * parses the profile again and calls SanFangDl with type "1" for WeChat. Returning false falls
     * through to the plain Handler's empty handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            JSONObject jsonObject = JSONObject.parseObject((String) msg.obj);
            String openid = jsonObject.getString("openid");
            String nickname = jsonObject.getString("nickname");
            String headimgurl = jsonObject.getString("headimgurl");
            SanFangDl( openid, "1",nickname, headimgurl);
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录请求码
        if (requestCode == 11101) {
            // Passes the result to the listener stored by the last QQ click, so BaseUiListener's
            // callbacks run; other request codes skip this.
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so the bus no longer holds this destroyed activity or
        // delivers events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets any other screen close this login screen by posting a LoginFinishEvent while it is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void thisFinish(LoginFinishEvent event) {
       this.finish();
    }
    /**
     * Receives the QQ login result. It sets the openid and token on mTencent, then asks for the
     * profile and passes the nickname and avatar to SanFangDl.
     */
    private class BaseUiListener implements IUiListener {
        //登录成功后会回调这个方法
        @Override
        public void onComplete(Object response) {
            Log.e(TAG, "测试 +++ response");
            // This is org.json's JSONObject, not the fastjson one imported for WeChat; a missing
            // key throws JSONException, which is caught below.
            org.json.JSONObject jsonResponse = (org.json.JSONObject) response;
            try {
                final String openID = jsonResponse.getString("openid");
                String token = jsonResponse.getString("access_token");
                String expires = jsonResponse.getString("expires_in");
                // The openid and token must be set on the Tencent instance before getQQToken, so
                // the profile request that follows carries them.
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(token, expires);
                //这个才是获取用户信息
                QQToken qqToken = mTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                mUserInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object userInfo) {
                        Log.e(TAG, "登录成功" + userInfo.toString());
                        if (userInfo == null) {
                            return;
                        }
                        try {
                            org.json.JSONObject jsonObject = (org.json.JSONObject) userInfo;

                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                            // 用户昵称
                            final String nickname = jsonObject.getString("nickname");
                            // 用户头像
                            final String avatar = jsonObject.getString("figureurl_1");
                            // Type "3" tells SanFangDl this is QQ. The openid comes from the login
                            // response, not from the profile.
                            SanFangDl( openID, "3",nickname, avatar);
                            //初始化imageLoader 否则会报错
                            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(LoginActivity.this).build();
                            ImageLoader.getInstance().init(configuration);

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Profile errors and cancels are only logged; the user sees no message.
                        Log.e(TAG, "登录失败" + uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "登录取消");

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Login-level errors and cancels, unlike the profile-level ones above, are shown to
            // the user as toasts.
            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
        }

    }

    //第三方登录（微信、QQ）
    private void SanFangDl( String openId, String type,String nikeName, String avatar) {
        // Sends the third-party identity to the backend, and the reply code picks the next step.
        // 100 opens BdPhoneActivity with the returned user id and the same type; 200 stores the
        // session and opens MainActivity; any other code does nothing.
        HttpParams httpParams = new HttpParams();
        //上传
        httpParams.put("nick_name", nikeName);
        httpParams.put("header_pic", avatar);
        httpParams.put("openid", openId);
        httpParams.put("type", type);
        httpParams.put("identityToken", "");

        HttpTool.getInstance().setActivity(this).post("https://api.service.example/api/login/tripartiteLogin", httpParams, JsonObject.class, false,
                new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject bean) {
                        if (bean.get("code").getAsInt() == 100) {
                            Intent intent = new Intent();
                            // On 100 this screen is not finished, so it stays behind
                            // BdPhoneActivity until something finishes it.
                            intent.putExtra("userid", bean.getAsJsonObject("data").get("id").getAsString());
                            intent.putExtra("type", type);
                            intent.setClass(LoginActivity.this, BdPhoneActivity.class);
                            startActivity(intent);
                        }
                        if (bean.get("code").getAsInt() == 200) {
                            // Stores fewer keys than phone login: there are no identity, image,
                            // seniority, sign, label or status flags, but openid is added.
                            // integral is read as an int and written as text, so 30 becomes "30".
                            SharedPreferences.Editor ed = LoginActivity.this.getSharedPreferences("Technician", MODE_PRIVATE).edit();
                            ed.putString("token", bean.getAsJsonObject("data").get("token").getAsString());
                            ed.putString("nick_name", bean.getAsJsonObject("data").get("nick_name").getAsString());
                            ed.putString("sex", bean.getAsJsonObject("data").get("sex").getAsString());
                            ed.putString("image", bean.getAsJsonObject("data").get("image").getAsString());
                            ed.putString("phone", bean.getAsJsonObject("data").get("phone").getAsString());
                            ed.putString("vip", bean.getAsJsonObject("data").get("vip").getAsString());
                            ed.putString("integral", bean.getAsJsonObject("data").get("integral").getAsInt() + "");
                            ed.putString("openid", bean.getAsJsonObject("data").get("openid").getAsString());
                            ed.commit();
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // As with phone login, finishing after startActivity keeps Back from
                            // returning to this screen.
                            finish();
                            Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String errorMsg) {
                        // Shows the error text from the request layer unchanged.
                        Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
