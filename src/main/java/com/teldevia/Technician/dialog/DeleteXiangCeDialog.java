/*
 * Bottom-anchored confirmation dialog for deleting one album entry. The confirm button posts the
 * stored token and id to the albumDel endpoint. On a reply code of 200 it closes, notifies the
 * optional listener and shows a toast. While the dialog is shown, the host Activity is dimmed to
 * 0.8 alpha. Cancel, back, onStop and the success path each set it back to 1.
 */
package com.teldevia.Technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.google.gson.JsonObject;
import com.zhouyou.http.model.HttpParams;

public class DeleteXiangCeDialog extends Dialog {
    private Context context;
    private final String id;
    private final String token;
    private TextView queren_but;
    private TextView quxiao_but;
    private ImageView tanchu_image;
    private Window window = null;
    private ChangeLanguageStateListener changeLanguageStateListener;

    /**
     * token and id are sent as the "token" and "id" fields; context must be an Activity, since
     * it is cast.
     */
    public DeleteXiangCeDialog(Context context, String token, String id, ChangeLanguageStateListener changeLanguageStateListener) {
        super(context);
        this.context = context;
        this.id = id;
        this.token = token;
        this.changeLanguageStateListener = changeLanguageStateListener;
        setCanceledOnTouchOutside(true);
    }



    // Sets the activity window's alpha, with dimming behind enabled
    public void backgroundAlpha(Activity activity, float alpha) {
        // Alpha acts on the whole host window, so 0.8 leaves it 80% opaque behind the dialog; the
        // change only takes effect once setAttributes is called.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.photo_view_dialog, null);
        this.queren_but = contentView.findViewById(R.id.queren_but);
        this.queren_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh parameter set is built on every tap, so repeated taps send repeated
                // requests for the same id.
                HttpParams params = new HttpParams();
                params.put("token",token);
                params.put("id",id);
                HttpTool.getInstance().post("https://app.example/api/My/albumDel", params, JsonObject.class, false, new RequestResultCallBackListener<JsonObject>() {
                    @Override
                    public void requestResultCallBackSuccess(JsonObject response) {
                        // Only code 200 counts as deleted; any other code leaves the dialog open
                        // and shows nothing.
                        if (response.get("code").getAsInt() == 200) {
                            dismiss();
                            // The listener is optional; a null one just skips the notification.
                            if (changeLanguageStateListener != null) {
                                changeLanguageStateListener.changeLanguageState();
                            }
                            dismiss();
                            // Restores full opacity right away on success instead of leaving it to
                            // onStop.
                            backgroundAlpha((Activity) context, 1f);
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void requestResultCallBackError(String response) {

                        // The error text from HttpTool is shown as is, and the dialog stays open
                        // so the user can retry or cancel.
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();

                    }
                });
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
        // A transparent window background lets only the inflated layout draw, without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the host activity while showing; onStop resets it to 1 however the dialog closes.
        backgroundAlpha((Activity) this.context, 0.8f);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Full width, content height and bottom gravity place the dialog as a sheet along
                // the bottom of the screen.
                attributes.gravity = Gravity.BOTTOM;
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key but back keeps the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back closes the dialog here directly rather than through super, and the method then
        // returns false.
        dismiss();
        backgroundAlpha((Activity) this.context, 1f);
        return false;
    }

    /**
     * Called only after a delete reply with code 200, between the two dismiss calls.
     */
    public interface ChangeLanguageStateListener {
        void changeLanguageState();
    }
}
