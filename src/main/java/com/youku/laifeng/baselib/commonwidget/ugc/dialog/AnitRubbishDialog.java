/*
 * Builds the anti-spam check: onCreate shows a random 4-digit code, and confirm compares the
 * trimmed input with it. A match calls verifySuccess; a mismatch marks the field with an error,
 * draws a new code, clears the input and calls verifyFailed. Cancel only dismisses, without
 * telling the listener, and success does not dismiss the dialog here.
 */
package com.youku.laifeng.baselib.commonwidget.ugc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.commonwidget.ugc.interfaces.IAntiRubbishListener;

import java.util.Random;

/**
 * The anti-spam check: the sender types the 4 digits shown. A wrong answer reports a failure and
 * shows new digits.
 */
public class AnitRubbishDialog extends Dialog {
    private final IAntiRubbishListener mListener;
    private final Random mRandom = new Random();
    /**
     * Set by newCode in onCreate, so verify relies on onCreate having run.
     */
    private String mCode;
    private TextView mCodeView;
    private EditText mInput;

    public AnitRubbishDialog(Context context, IAntiRubbishListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_dialog_anti_rubbish);
        mCodeView = (TextView) findViewById(R.id.lf_anti_rubbish_code);
        mInput = (EditText) findViewById(R.id.lf_anti_rubbish_input);
        findViewById(R.id.lf_anti_rubbish_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops surrounding spaces, so " 0042 " matches.
                verify(mInput.getText().toString().trim());
            }
        });
        findViewById(R.id.lf_anti_rubbish_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        newCode();
    }

    private void newCode() {
        // nextInt(10000) gives 0 to 9999 and %04d pads, so 42 becomes "0042" and the code always
        // has 4 digits.
        mCode = String.format("%04d", mRandom.nextInt(10000));
        mCodeView.setText(mCode);
        // Cleared so the user types the new code from scratch.
        mInput.setText("");
    }

    void verify(String answer) {
        // Exact string match: "42" fails against "0042".
        if (mCode.equals(answer)) {
            mListener.verifySuccess();
        } else {
            mInput.setError("验证码错误");
            // A new code on each failure, so an answer cannot be retried against the same code.
            newCode();
            mListener.verifyFailed();
        }
    }
}
