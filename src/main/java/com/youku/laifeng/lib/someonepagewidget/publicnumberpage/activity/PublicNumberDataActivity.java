/*
 * Shows a public account's fields from a string array in the launch intent and lets the user put
 * the account on or off the blacklist. onCreate copies the array into mInfo and the blacklist flag
 * at index 5 into mFanBlack. toggleBlack reads that flag to pick the add or delete endpoint and
 * changes it only after a successful response. It then refreshes the button text and posts an
 * UpdateBlackListEvent carrying the new flag so other pages can follow. onResume and onPause
 * forward to the IPublicNumberDataActivity service.
 */
package com.youku.laifeng.lib.someonepagewidget.publicnumberpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.someonepagewidget.IPublicNumberDataActivity;
import com.youku.laifeng.lib.someonepagewidget.common.event.UpdateBlackListEvent;

import de.greenrobot.event.EventBus;

/**
 * A public account's data: id, nick name, fans, signature, and the blacklist switch.
 * The info array is (id, face, nick, fans, signature, blacklist 0/1, relation).
 */
public class PublicNumberDataActivity extends FragmentActivity {

    private static final String KEY_INFO = "public_number_info";

    private String[] mInfo;
    private int mFanBlack;
    private TextView mBlackButton;

    public static void launch(Activity activity, String[] info) {
        Intent intent = new Intent(activity, PublicNumberDataActivity.class);
        intent.putExtra(KEY_INFO, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = getIntent().getStringArrayExtra(KEY_INFO);
        // At least seven entries are required because indexes 0 to 5 are read below. A shorter or
        // missing array closes the screen at once, and the return skips building its layout.
        if (mInfo == null || mInfo.length < 7) {
            finish();
            return;
        }
        // Only the exact string "1" counts as blacklisted; null, "0" or any other value gives 0.
        mFanBlack = "1".equals(mInfo[5]) ? 1 : 0;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        addLine(root, "昵称：" + nullToEmpty(mInfo[2]));
        addLine(root, "ID：" + nullToEmpty(mInfo[0]));
        addLine(root, "粉丝：" + nullToEmpty(mInfo[3]));
        addLine(root, "简介：" + nullToEmpty(mInfo[4]));
        // An empty line that serves as the block button; updateBlackButton sets its text from
        // mFanBlack.
        mBlackButton = addLine(root, "");
        updateBlackButton();
        mBlackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBlack();
            }
        });
        setContentView(root);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private TextView addLine(LinearLayout root, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        line.setPadding(0, 16, 0, 16);
        root.addView(line);
        return line;
    }

    private void updateBlackButton() {
        mBlackButton.setText(mFanBlack == 1 ? "解除拉黑" : "拉黑");
    }

    private void toggleBlack() {
        // The direction is fixed when the request is sent, so on success the callback sets the
        // state that request produced rather than flipping whatever mFanBlack holds by then.
        final boolean add = mFanBlack == 0;
        LFHttpClient.ParamsBuilder builder = new LFHttpClient.ParamsBuilder();
        // Index 0 is the account id, the same value shown on the ID line.
        builder.add("targetUser", mInfo[0]);
        LFHttpClient.getInstance().post(this,
                add ? RestAPI.getInstance().LF_POST_FAN_BLACK_ADD : RestAPI.getInstance().LF_POST_FAN_BLACK_DELETE,
                builder.build(), new LFHttpClient.RequestListener<String>() {
                    @Override
                    public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                        if (response.isSuccess()) {
                            // For example, flag 0 gives add = true, so the add endpoint is posted;
                            // on success the flag becomes 1, the button shows the unblock label
                            // and the event carries 1.
                            mFanBlack = add ? 1 : 0;
                            updateBlackButton();
                            EventBus.getDefault().post(new UpdateBlackListEvent(mFanBlack));
                            ToastUtil.showToast(PublicNumberDataActivity.this, add ? "拉黑成功" : "已解除拉黑");
                        } else {
                            // The server refused; mFanBlack and the button stay as they were.
                            ToastUtil.showToast(PublicNumberDataActivity.this, response.responseMessage);
                        }
                    }

                    @Override
                    public void onException(LFHttpClient.OkHttpResponse<String> response) {
                        ToastUtil.showToast(PublicNumberDataActivity.this, "操作失败");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service is looked up on each call rather than cached.
        LaifengService.getService(IPublicNumberDataActivity.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(IPublicNumberDataActivity.class).onPause(this);
    }
}
