/*
 * Keeps a whole-number quantity of at least 1, shown in an edit box between a minus and a plus
 * button. Button clicks and setGoods_storage write the number into the box. afterTextChanged then
 * parses the box text back into amount, clamps it and reports it to the listener, so every change,
 * typed or clicked, passes through that one method.
 */
package com.teldevia.Technician.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teldevia.Technician.R;

/**
 * 数量加减控件：减号、数量输入框、加号，数量最小为1
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * Starts at 1, and afterTextChanged and setGoods_storage keep it from going below 1.
     */
    private int amount = 1;
    private OnAmountChangeListener mListener;
    private EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = findViewById(R.id.amount_edit);
        btnDecrease = findViewById(R.id.amount_decrease);
        btnIncrease = findViewById(R.id.amount_increase);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    //显示已保存的数量，并告知监听
    public void setGoods_storage(int goods_storage) {
        // Values under 1 become 1, e.g. 0 or -3 show as 1. The setText call triggers
        // afterTextChanged, which notifies the listener.
        amount = goods_storage < 1 ? 1 : goods_storage;
        etAmount.setText(amount + "");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.amount_decrease) {
            // Minus at 1 does nothing and sends no notice.
            if (amount > 1) {
                amount--;
                etAmount.setText(amount + "");
            }
        } else if (i == R.id.amount_increase) {
            amount++;
            etAmount.setText(amount + "");
        }
        etAmount.clearFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text, as while the user clears the box, keeps the old amount and sends nothing.
        if (s.toString().isEmpty()) {
            return;
        }
        try {
            amount = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Typing 0 sets amount to 1 and writes "1", which re-enters this method, parses 1 and
        // notifies with 1. The return stops the outer call from notifying with 1 a second time.
        if (amount < 1) {
            amount = 1;
            etAmount.setText(amount + "");
            return;
        }
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
