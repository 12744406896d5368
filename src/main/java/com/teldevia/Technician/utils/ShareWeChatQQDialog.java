/*
 * A bottom-anchored dialog that shares one link to four places: a WeChat chat, WeChat Moments, QQ
 * and QQ Zone. The constructor builds the link from the token. The name becomes the title text and
 * the image URL becomes the picture. QQ shares pass a Bundle to the Tencent instance created in
 * onCreate. WeChat shares download the image on a worker thread. A Handler then shrinks it to a
 * thumbnail, sends the request and dismisses the dialog. The context must be an Activity, since it
 * is cast to one for the window alpha and the QQ calls.
 */
package com.teldevia.Technician.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.teldevia.Technician.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.tencent.tauth.Tencent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareWeChatQQDialog extends Dialog {

  private Context context;
  private RecyclerView recyclerView;
  private ArrayList<String> share_data_list;
  private List<MoreDialogDatas> list;
  private TextView quxiao;
  private String WX_APP_ID = "YOUR_WX_APP_ID";
  private IWXAPI api;
  private final String  token;
  private final String toixiang;
  private final String  xingming;
  private final String  shareUrl;
  public Tencent tencent;
  private String QQappid = "YOUR_QQ_APP_ID";

  public ShareWeChatQQDialog(Context context, String token, String toixiang, String xingming) {
    super(context);
    this.context = context;
    this.token = token;
    this.toixiang = toixiang;
    this.xingming = xingming;
    // The token is joined into the link without encoding, so a null token becomes the text "null"
    // in the URL.
    shareUrl= "https://share.example/fenxiang/#/?token="+token;
    setCanceledOnTouchOutside(true);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here rather than in the constructor. The QQ share methods use it, and they are only
    // reachable from the click listeners wired below.
    tencent = Tencent.createInstance(QQappid, context);
    StatService.trackCustomEndEvent(context, "onCreate", "");
    View view = LayoutInflater.from(getContext()).inflate(R.layout.share_wechat_qq_dialog, null);
    quxiao=view.findViewById(R.id.quxiao);
    LinearLayout pengyouquan_share = view.findViewById(R.id.pengyouquan_share);
    pengyouquan_share.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareToTimeLine();
      }
    });
    LinearLayout weixin_share = view.findViewById(R.id.weixin_share);
    weixin_share.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareToFriend();
      }
    });
    LinearLayout qq_share = view.findViewById(R.id.qq_share);
    qq_share.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareToQQ();
      }
    });
    LinearLayout kongjian_share = view.findViewById(R.id.kongjian_share);
    kongjian_share.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        shareToQQzone();
      }
    });
    setContentView(view);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Sets the host activity's window back to full opacity while the sheet is shown.
    backgroundAlpha((Activity) context, 1f);
    Window win = this.getWindow();
    if (win != null) {
      // Removing the decor padding and then applying MATCH_PARENT width, WRAP_CONTENT height and
      // BOTTOM gravity makes the sheet span the screen's full width along its bottom edge.
      win.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = win.getAttributes();
      if (lp != null) {
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
      }
    }
    quxiao.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Cancel restores full opacity before dismissing, the same value used on open.
        backgroundAlpha((Activity) context, 1f);
        dismiss();
      }
    });
  }
  /**
   * Writes the alpha into the given activity's window attributes and adds FLAG_DIM_BEHIND. Both
   * callers pass 1f, so the activity itself stays opaque.
   */
  public void backgroundAlpha(Activity context, float bgAlpha) {
    //创建WindowManager.LayoutParams对象
    WindowManager.LayoutParams lp =  context.getWindow().getAttributes();
    //参数取值：0.0f~1.0f 在0.0到1.0之间
    lp.alpha = bgAlpha;
    //设置背景,行为参数 WindowManager.LayoutParams.FLAG_DIM_BEHIND 作用 后面所有Window
    context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    //设置Window的属性
    context.getWindow().setAttributes(lp);
  }

  private void shareToQQ() {
    Bundle params = new Bundle();
    params.putInt("req_type", 1);
    params.putString("title", xingming+"提供上门按摩服务");
    params.putString("summary", "点了个按摩");
    params.putString("targetUrl", shareUrl);
    // QQ takes a single image URL string here, while the QQ Zone share below puts a list under the
    // same key.
    params.putString("imageUrl", toixiang);
    tencent.shareToQQ((Activity) context, params,new BaseUiListener());
  }
  private void shareToQQzone() {
    Bundle params = new Bundle();
    params.putInt("req_type", 1);
    params.putString("title", xingming+"提供上门按摩服务");
    params.putString("summary", "点了个按摩");
    params.putString("targetUrl", shareUrl);
    ArrayList<String> imageUrls = new ArrayList<String>();
    imageUrls.add(toixiang);
    params.putStringArrayList("imageUrl", imageUrls);
    params.putInt("cflag", 1);
    tencent.shareToQzone((Activity) context, params, new BaseUiListener());
  }

  private void shareToFriend() {
    // Flag 0 selects a WeChat chat session.
    wechatShare(0);
    captureScreenWindow();
  }

  private void shareToTimeLine() {
    // Any flag other than 0 selects Moments.
    wechatShare(1);
    captureScreenWindow();
  }

  /**
   * The app ID is registered again on every call. If WeChat is missing, a toast is shown and the
   * method returns before any thread starts, so the dialog stays open.
   */
  public void wechatShare(int flag) {
// 通过WXAPIFactory工厂获取IWXAPI的实例
    api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
// 将应用的appId注册到微信
    api.registerApp(WX_APP_ID);
    if (!api.isWXAppInstalled()) {
      Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
      return;
    }
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = shareUrl;
    final WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title = xingming;
    msg.description = "提供上门按摩服务";
    captureScreenWindow();
    // A one-element array lets the Runnable and the Callback share the bitmap, since captured
    // locals must be final. The handler reads it only after the message sent by the worker thread
    // arrives.
    final Bitmap[] bitmap = new Bitmap[1];
    // With no Looper argument, the Handler binds to the calling thread, which is the UI thread for
    // these click paths, so sendReq and dismiss run there.
    final Handler handler = new Handler(new Handler.Callback() {
      public boolean handleMessage(Message message) {
        bitmap[0] = ThumbnailUtils.extractThumbnail(bitmap[0], 40, 40);
        // When the download fails, the value is null and the message is still sent, just without a
        // thumbnail; otherwise the thumbnail is 40 by 40 pixels.
        if (bitmap[0] != null) {
          msg.setThumbImage(bitmap[0]);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
        dismiss();
        return false;
      }
    });
    // 在子线程下载缩略图，完成后在主线程发送
    new Thread(new Runnable() {
      public void run() {
        bitmap[0] = getBitmap(toixiang);
        handler.sendEmptyMessage(1);
      }
    }).start();
  }

  /**
   * 获取网络图片
   *
   * @param imageUri 图片的网址
   * @return 获得的图片
   */
  public Bitmap getBitmap(String imageUri) {
    // Any exception, whether from a malformed URL, the network or I/O, is caught and printed, and
    // null is returned; null also results when the stream cannot be decoded. This method does
    // network work, so it must not run on the UI thread.
    Bitmap bitmap = null;
    try {
      URL myFileUrl = new URL(imageUri);
      HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
      int len = conn.getContentLength();
      conn.connect();
      InputStream is = conn.getInputStream();
      // The buffer matches the reported content length when the server gives one. For example, a
      // 50,000-byte image gets a 50,000-byte buffer, while an unknown length (-1) falls back to
      // 8192.
      BufferedInputStream bis = new BufferedInputStream(is, len > 0 ? len : 8192);
      bitmap = BitmapFactory.decodeStream(bis);
      bis.close();
      is.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  /**
   * Enables the drawing cache on the dialog's own decor view, then returns that cached bitmap.
   */
  public Bitmap captureScreenWindow() {
    View screenView = getWindow().getDecorView();
    screenView.setDrawingCacheEnabled(true);
    return getWindow().getDecorView().getDrawingCache();
  }

}
