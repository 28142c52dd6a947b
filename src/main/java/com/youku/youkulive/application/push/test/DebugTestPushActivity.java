/*
 * Lets a tester type a push-test host, saves it, fetches a push payload from port 3322 on that
 * host, and feeds the response body to MsgReceiver.test as if it were a received push. Control
 * runs from the confirm button through OnConfirmBtnClick to requestAPI. requestAPI does the
 * blocking HTTP call through dorequest on the LaifengThreadPool and posts the outcome back through
 * m_weakHandler. On success the activity shows a toast and finishes. On any exception it only
 * shows a "failed" toast and stays open so the host can be edited.
 */
package com.youku.youkulive.application.push.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.threadpool.LaifengThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.youkulive.R;
import com.youku.youkulive.application.push.MsgReceiver;

import java.io.IOException;

public class DebugTestPushActivity extends Activity {
    private static final String TAG = DebugTestPushActivity.class.getSimpleName();
    protected EditText m_editTextIP;
    /**
     * Created along with the activity, so its posted runnables run on the UI thread. Both result
     * paths go through it to show toasts and finish the activity.
     */
    private WeakHandler m_weakHandler = new WeakHandler();

    /**
     * Static entry point that adds no intent flags, so the given context must be able to start an
     * activity.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DebugTestPushActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_layout_activity_testpush);
        InitActionBar();
        initView();
    }

    private void initView() {
        m_editTextIP = (EditText) findViewById(R.id.lf_edtext_testpush_serviceip);
        // The push test server runs on the backend's host (the server setting) when one is set.
        String server = LFHttpClient.getServerUrl();
        // Only the host part is prefilled here; requestAPI adds the scheme, port and path later.
        m_editTextIP.setText(server != null ? android.net.Uri.parse(server).getHost() : "push-test.example");
        findViewById(R.id.lf_btn_testpush_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnConfirmBtnClick();
            }
        });
    }

    private void InitActionBar() {
        CommonToolBarLayout mToolBar = (CommonToolBarLayout) findViewById(R.id.id_toolbar);
        mToolBar.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }

            @Override
            public void rightClick(View v) {

            }
        });
    }

    protected void OnConfirmBtnClick() {
        String ip = m_editTextIP.getText().toString();
        // Empty input only shows a toast, and nothing is saved or requested.
        if (TextUtils.isEmpty(ip)) {
            ToastUtil.showToast(this, "参数不能为空");
        } else {
            // Saved before the request is made, so the host stays stored even if the fetch later
            // fails.
            SharedPreferencesUtil.getInstance().saveDebugTestPushIP(ip);
            m_weakHandler.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            requestAPI(ip);
                        }
                    });
        }
    }


    private void requestAPI(String ip) {
        String apiurl = "http://" + ip + ":3322/push";

        // fetch the test push payload off the main thread, then hand it to MsgReceiver on the handler
        LaifengThreadPool.getInstance()
                .execute(new PriorityRunnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on a pool thread because getSync blocks until the response
                            // arrives, which must not happen on the UI thread.
                            String resp = dorequest(apiurl);
                            m_weakHandler.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyLog.d(TAG, resp);
                                            MsgReceiver push = new MsgReceiver();
                                            // The raw response body is handed over unchanged; the
                                            // toast and finish below run only if this call returns
                                            // without throwing.
                                            push.test(DebugTestPushActivity.this, resp);
                                            ToastUtil.showToast(DebugTestPushActivity.this, "success");
                                            finish();
                                        }
                                    });

                        } catch (Exception e) {
                            m_weakHandler.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(DebugTestPushActivity.this, "failed");
                                        }
                                    });

                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Synchronous GET with null for the other arguments. It returns the body of a successful
     * response and otherwise throws an IOException whose message includes the response's string
     * form.
     */
    String dorequest(String url) throws IOException {
        LFHttpClient.OkHttpResponse<String> response = LFHttpClient.getInstance().getSync(null, url, null, String.class);
        if (!response.isSuccess()) {
            throw new IOException("Unexpected code " + response);
        } else {
            return response.responseBody;
        }
    }

    @Override
    protected void onPause() {
        // Both lifecycle overrides only call through to the superclass and add no behavior.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
