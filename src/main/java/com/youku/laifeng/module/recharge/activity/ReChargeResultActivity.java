/*
 * Shows whether a recharge succeeded, with an optional detail line, in a layout built in code,
 * plus a button that closes the screen. Callers start it through launch, which puts the two extras
 * that onCreate reads.
 */
package com.youku.laifeng.module.recharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.diff.service.recharge.IReChargeResultActivity;

/**
 * The outcome of a recharge, as the server's order inquiry gave it.
 */
public class ReChargeResultActivity extends Activity {

    /**
     * The extra keys are shared by launch and onCreate, so both must use these constants.
     */
    public static final String EXTRA_SUCCESS = "success";
    public static final String EXTRA_DETAIL = "detail";

    TextView mResultView;
    TextView mDetailView;

    public static void launch(Activity activity, boolean success, String detail) {
        Intent intent = new Intent(activity, ReChargeResultActivity.class);
        intent.putExtra(EXTRA_SUCCESS, success);
        intent.putExtra(EXTRA_DETAIL, detail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing success extra reads as false, so the screen then shows the failure text.
        boolean success = getIntent().getBooleanExtra(EXTRA_SUCCESS, false);
        String detail = getIntent().getStringExtra(EXTRA_DETAIL);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The 24 dp padding is converted to pixels for the current screen.
        int pad = Utils.DpToPx(24);
        root.setPadding(pad, pad, pad, pad);
        mResultView = new TextView(this);
        mResultView.setTextSize(20);
        mResultView.setText(success ? "充值成功" : "充值失败");
        root.addView(mResultView);
        mDetailView = new TextView(this);
        // A null or empty detail shows as an empty line rather than as the text "null".
        mDetailView.setText(TextUtils.isEmpty(detail) ? "" : detail);
        root.addView(mDetailView);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only closes this screen and returns to whatever started it.
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume and onPause hooks of the IReChargeResultActivity service are called in step
        // with the activity's own lifecycle.
        LaifengService.getService(IReChargeResultActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IReChargeResultActivity.class).onPause(this);
    }
}
