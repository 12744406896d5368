/*
 * Centered confirmation dialog that posts the stored token to the joinMerchantOut endpoint. The
 * confirm button closes the dialog at once, without waiting for the reply. A later reply code of
 * 200 shows a toast and posts an AddShopReEvent on the default EventBus. While the dialog is
 * shown, the host Activity is dimmed to 0.8 alpha. Confirm, cancel and onStop set it back to 1.
 */
package com.teldevia.Technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldevia.Technician.HttpRequest.HttpTool;
import com.teldevia.Technician.HttpRequest.RequestResultCallBackListener;
import com.teldevia.Technician.R;
import com.teldevia.Technician.event.AddShopReEvent;
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

import org.greenrobot.eventbus.EventBus;

public class GeneralDialog extends Dialog {
    private Context context;
    private final String token;
    private TextView queren_but;
    private TextView quxiao_but;
    private ImageView tanchu_image;
    private Window window = null;

    /**
     * token is sent as the "token" field; context must be an Activity, since it is cast.
     */
    public GeneralDialog(Context context, String token) {
        super(context);
        this.context = context;
        this.token = token;
        setCanceledOnTouchOutside(true);
    }



    // Sets the activity window's alpha, with dimming behind enabled
    public void backgroundAlpha(Activity activity, float alpha) {
        // Alpha acts on the whole host window, so 0.8 leaves it 80% opaque; setAttributes is what
        // applies the change.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.general_view_dialog, null);
        this.queren_but = contentView.findViewById(R.id.queren_but);
        this.queren_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpParams params = new HttpParams();
                params.put("token",token);
                // These callbacks run after the dialog has closed, so they use only the stored
                // context and never the dialog's views.
                HttpTool.getInstance().post("https://app.example/api/My/joinMerchantOut", params, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject response) {

                        // Only code 200 triggers the toast and the event; any other code ends
                        // silently.
                        if (response.get("code").getAsInt() == 200) {
                            Toast.makeText(context, "解约成功", Toast.LENGTH_SHORT).show();
                            // Subscribers to AddShopReEvent learn of the change without holding a
                            // reference to this dialog.
                            EventBus.getDefault().post(new AddShopReEvent());
                        }
                    }

                    @Override
                    public void requestResultCallBackError(String response) {

                        // The error text is toasted over the host screen, because the dialog is
                        // already gone by then.
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();

                    }
                });
                // The dialog closes right after the request is queued, so there is no pending
                // state on screen and a failure shows only as a toast.
                dismiss();
                backgroundAlpha((Activity) context, 1f);
            }
        });
        this.quxiao_but = contentView.findViewById(R.id.quxiao_but);
        this.quxiao_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends no request; it only closes the dialog and undoes the dimming.
                dismiss();
                backgroundAlpha((Activity) context, 1f);
            }
        });
        setContentView(contentView);
        // A transparent window background lets only the inflated layout draw.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the host activity to 0.8; onStop resets it to 1 however the dialog closes.
        backgroundAlpha((Activity) this.context, 0.8f);
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding lets the MATCH_PARENT width span the full screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                // Centered rather than bottom-anchored.
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                attributes.gravity = Gravity.CENTER;
                window.setAttributes(attributes);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // However the dialog closes, by a button, back or a tap outside, the host gets full opacity back.
        backgroundAlpha((Activity) this.context, 1f);
    }
}
