/*
 * Tells the user that WeChat pay needs WeChat installed or updated, showing the message the caller
 * passed in. It offers two buttons: one opens the WeChat download page in a viewer, and one
 * cancels. Both buttons finish the screen. Callers start it through launch, which puts the message
 * extra.
 */
package com.youku.laifeng.module.recharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.diff.service.recharge.IWeixinInstallNewActivity;

/**
 * WeChat pay needs WeChat (or a newer one): says why, and offers the WeChat download page.
 */
public class WeixinInstallNewActivity extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    /**
     * Opened with ACTION_VIEW, so whichever app handles web links shows the page.
     */
    public static final String WEIXIN_DOWNLOAD_URL = "https://weixin.qq.com/";

    TextView mMessageView;

    /**
     * The message is the whole explanation text, since the screen adds no text of its own.
     */
    public static void launch(Activity activity, String message) {
        Intent intent = new Intent(activity, WeixinInstallNewActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = Utils.DpToPx(24);
        root.setPadding(pad, pad, pad, pad);
        mMessageView = new TextView(this);
        // The text comes only from the extra that launch puts.
        mMessageView.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        root.addView(mMessageView);
        Button install = new Button(this);
        install.setText("下载微信");
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes right after handing off to the browser, so going back from
                // the page does not show this prompt again.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEIXIN_DOWNLOAD_URL)));
                finish();
            }
        });
        root.addView(install);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the prompt.
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The IWeixinInstallNewActivity service is told of each resume and pause.
        LaifengService.getService(IWeixinInstallNewActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IWeixinInstallNewActivity.class).onPause(this);
    }
}
