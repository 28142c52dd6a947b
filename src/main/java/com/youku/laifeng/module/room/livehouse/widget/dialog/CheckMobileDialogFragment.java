/*
 * Builds a plain AlertDialog with a title, the binding notice and a single button. The button's
 * click only dismisses the fragment; nothing else happens on close.
 */
package com.youku.laifeng.module.room.livehouse.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Tells an anchor that going live needs a bound mobile number.
 */
public class CheckMobileDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("手机号验证")
                .setMessage("根据国家相关规定，开播前需要绑定手机号，请先在个人设置中绑定手机号")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
