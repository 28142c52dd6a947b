// Stand-in for the update SDK (com.taobao.update): the APK updater; listens to UpdateDataSource and logs its outcome.
package com.taobao.update.apk;

import android.util.Log;

import com.taobao.update.datasource.UpdateDataSource;

public class ApkUpdater implements UpdateDataSource.UpdateListener {

    public ApkUpdater() {
        UpdateDataSource.getInstance().addListener(this);
    }

    @Override
    public void onNoUpdate(boolean background) {
        Log.d("ApkUpdater", "no new apk (background=" + background + ")");
    }
}
