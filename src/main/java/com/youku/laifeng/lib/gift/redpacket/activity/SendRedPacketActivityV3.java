package com.youku.laifeng.lib.gift.redpacket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.giftshowwidget.ISendRedPacketActivityV3;

import java.util.HashMap;
import java.util.Map;

/**
 * The anchor hands out the red packet pool of the room: all of it, or a fixed sum, split into a
 * number of shares. The server pushes the packet to the room.
 */
public class SendRedPacketActivityV3 extends FragmentActivity {

    public static final String SEND_URL = RestAPI.API_BASE + "/v1/redpack/send";

    private long mPond;
    TextView mPondView;
    EditText mCoinsInput;
    EditText mCopiesInput;
    EditText mTitleInput;
    Button mSendAllButton;
    Button mSendButton;

    public static void launch(Context context, int height, long pondRemaining, int roomType) {
        Intent intent = new Intent(context, SendRedPacketActivityV3.class);
        if (!(context instanceof android.app.Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("height", height);
        intent.putExtra("pond", pondRemaining);
        intent.putExtra("roomType", roomType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPond = getIntent().getLongExtra("pond", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Utils.DpToPx(16);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        mPondView = new TextView(this);
        mPondView.setText("红包池剩余 " + mPond + " 星币");
        root.addView(mPondView);
        mCoinsInput = input(root, "红包金额(星币)", true);
        mCopiesInput = input(root, "红包个数", true);
        mTitleInput = input(root, "恭喜发财，大吉大利", false);
        mSendAllButton = new Button(this);
        mSendAllButton.setText("全部发出");
        mSendAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaifengService.getService(ISendRedPacketActivityV3.class).onEvent_COMMUNITY_CLICK_SENDRP_ALL(SendRedPacketActivityV3.this);
                send(mPond);
            }
        });
        root.addView(mSendAllButton);
        mSendButton = new Button(this);
        mSendButton.setText("发红包");
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaifengService.getService(ISendRedPacketActivityV3.class).onEvent_COMMUNITY_CLICK_SENDRP_CONSTANT(SendRedPacketActivityV3.this);
                send(parse(mCoinsInput));
            }
        });
        root.addView(mSendButton);
        setContentView(root);
    }

    private EditText input(LinearLayout root, String hint, boolean number) {
        EditText et = new EditText(this);
        et.setHint(hint);
        et.setGravity(Gravity.CENTER_VERTICAL);
        if (number) {
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        root.addView(et);
        return et;
    }

    private static long parse(EditText et) {
        try {
            return Long.parseLong(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void send(long coins) {
        long copies = parse(mCopiesInput);
        if (coins <= 0 || coins > mPond) {
            ToastUtil.showToast(this, "红包金额须在1到" + mPond + "星币之间");
            return;
        }
        if (copies <= 0 || copies > coins) {
            ToastUtil.showToast(this, "红包个数须在1到" + coins + "之间");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("c", String.valueOf(coins));
        params.put("n", String.valueOf(copies));
        String title = mTitleInput.getText().toString().trim();
        params.put("s", title.length() == 0 ? "恭喜发财，大吉大利" : title);
        mSendAllButton.setEnabled(false);
        mSendButton.setEnabled(false);
        LFHttpClient.getInstance().post(this, SEND_URL, params, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                mSendAllButton.setEnabled(true);
                mSendButton.setEnabled(true);
                if (response.isSuccess()) {
                    ToastUtil.showToast(SendRedPacketActivityV3.this, "红包已发出");
                    finish();
                } else {
                    ToastUtil.showToast(SendRedPacketActivityV3.this, response.responseMessage);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> response) {
                mSendAllButton.setEnabled(true);
                mSendButton.setEnabled(true);
                ToastUtil.showToast(SendRedPacketActivityV3.this, "网络连接失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(ISendRedPacketActivityV3.class).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LaifengService.getService(ISendRedPacketActivityV3.class).onPause(this);
    }
}
