package com.youku.usercenter.passport.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.youku.usercenter.passport.api.Passport;
import com.youku.youkulive.usercenter.R;

/**
 * The sign-in screen: an account name and a sign-in button. Signing in ends the screen with
 * RESULT_OK; backing out leaves RESULT_CANCELED.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText mAccount;
    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Passport.init(this);
        setContentView(R.layout.passport_activity_login);
        mAccount = (EditText) findViewById(R.id.passport_account);
        mError = (TextView) findViewById(R.id.passport_error);
        Button login = (Button) findViewById(R.id.passport_login);
        login.setOnClickListener(this);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        String account = mAccount.getText().toString().trim();
        if (account.length() == 0) {
            mError.setText("请输入账号");
            mError.setVisibility(View.VISIBLE);
            return;
        }
        Passport.login(account);
        setResult(RESULT_OK);
        finish();
    }
}
