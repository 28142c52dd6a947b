/*
 * A plain Dialog whose whole layout is built in onCreate: a title, the fixed NOTICE rules text and
 * a "我知道了" button that dismisses it. It holds no state and sends nothing, so it can be shown any
 * number of times from a Context.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * PK rules shown from the PK main panel's notice button; "我知道了" closes it.
 */
public class PkNoticeDialog extends Dialog {

    /**
     * The rules text shown in the dialog body. It is package-visible, so other classes in this
     * package can reuse the same wording.
     */
    static final String NOTICE = "1. PK时长5分钟，PK值高的一方获胜。\n"
            + "2. 观众在PK期间送出的礼物按星币计入本方主播的PK值。\n"
            + "3. PK中途退出将判为失败。\n"
            + "4. 好友PK需要对方同意后开始。";

    public PkNoticeDialog(Context context) {
        super(context);
    }

    /**
     * Builds the views on each creation of the dialog's window instead of inflating a layout
     * resource. Changing the text means editing NOTICE or the literals here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = UIUtil.dip2px(16);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getContext());
        title.setText("PK说明");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        TextView content = new TextView(getContext());
        content.setText(NOTICE);
        content.setPadding(0, pad, 0, pad);
        root.addView(content);
        TextView know = new TextView(getContext());
        know.setText("我知道了");
        know.setGravity(Gravity.CENTER);
        know.setTextColor(Color.parseColor("#FF5A5A"));
        // Closing only dismisses the dialog; nothing is recorded about the user having read the
        // rules.
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(know);
        setContentView(root);
    }
}
