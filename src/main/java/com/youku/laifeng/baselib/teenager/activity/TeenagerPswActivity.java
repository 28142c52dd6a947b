package com.youku.laifeng.baselib.teenager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;

/**
 * The guardian password gate of teenager mode. Type 3: the 40 minutes of the day are used up;
 * type 2: night time (22:00-6:00). The right password resets the watch time (type 3) or lets the
 * night prompt rest until the next day (type 2). The first password entered becomes the password.
 */
public class TeenagerPswActivity extends Activity {
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_ANTI_ADDICTION = 2;
    public static final int TYPE_TIME_LIMIT = 3;

    static final String FILE = "teenager";
    static final String KEY_PASSWORD = "password";

    private EditText mPassword;
    private int mType;

    public static void launch(Activity activity, int type) {
        Intent intent = new Intent(activity, TeenagerPswActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_teenager_psw);
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_TIME_LIMIT);
        TextView title = (TextView) findViewById(R.id.lf_teenager_title);
        TextView desc = (TextView) findViewById(R.id.lf_teenager_desc);
        mPassword = (EditText) findViewById(R.id.lf_teenager_password);
        if (mType == TYPE_ANTI_ADDICTION) {
            title.setText("青少年模式");
            desc.setText("22:00至次日6:00无法使用，需监护人输入密码后继续观看");
        } else {
            title.setText("青少年模式");
            desc.setText("今日观看时长已达40分钟，需监护人输入密码后继续观看");
        }
        findViewById(R.id.lf_teenager_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(mPassword.getText().toString());
            }
        });
    }

    void confirm(String input) {
        if (input.length() != 4) {
            ToastUtil.showToast(this, "请输入4位数字密码");
            return;
        }
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        String password = prefs.getString(FILE, KEY_PASSWORD, "");
        if (TextUtils.isEmpty(password)) {
            prefs.putString(FILE, KEY_PASSWORD, input);
        } else if (!password.equals(input)) {
            ToastUtil.showToast(this, "密码错误");
            return;
        }
        if (mType == TYPE_ANTI_ADDICTION) {
            prefs.putBoolean(FILE, "needShowAntiAddiction", false);
        } else {
            prefs.putInt(FILE, "watch_time", 0);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The gate stays until the password is given: back leaves the app's screen behind too.
        moveTaskToBack(true);
    }
}
