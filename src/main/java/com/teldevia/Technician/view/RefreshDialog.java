/*
 * Keeps at most one loading dialog on screen through a lazily created singleton. showProcessDialog
 * first closes any dialog still held, then builds a spinner and a loading label in code and shows
 * them. cancleShow closes the dialog and forgets it. Because the dialog field is shared, a call
 * from any screen replaces or closes whatever dialog another screen opened.
 */
package com.teldevia.Technician.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldevia.Technician.R;

public class RefreshDialog {
    private static RefreshDialog instance;
    private Dialog dialog;

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized RefreshDialog getInstance() {
        if (instance == null) {
            instance = new RefreshDialog();
        }
        return instance;
    }

    private RefreshDialog() {
    }

    public void showProcessDialog(Context context) {
        cancleShow();
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, e.g. 60 px at density 3. The label's top gap is half of that, 30 px.
        int padding = (int) (20 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, padding / 2, 0, 0);
        layout.addView(textView);
        dialog = new Dialog(context, R.style.utils_dialog_style);
        dialog.setContentView(layout);
        // Outside taps do not close it, but the back key still can, since cancelable is left at
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void cancleShow() {
        // The field is cleared whether or not the dialog was showing. A dialog already closed by
        // back is forgotten too, and a repeat call does nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                // A failure from dismiss is printed and ignored, so the caller is not interrupted.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog = null;
        }
    }
}
