// Stand-in for the Alibaba passport (user) SDK: the passport's web page screen (bind account, identity check).
// Shows the page of the "UrlKey" extra; back hands the "token"/"scene" extras back as the result.
package com.ali.user.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class H5ContainerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("UrlKey");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("SET_RESULT", false)) {
            Intent data = new Intent();
            data.putExtra("token", getIntent().getStringExtra("token"));
            data.putExtra("scene", getIntent().getStringExtra("scene"));
            setResult(RESULT_OK, data);
        } else {
            setResult(263);
        }
        super.onBackPressed();
    }
}
