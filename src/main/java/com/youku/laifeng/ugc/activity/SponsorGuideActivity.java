/*
 * Shows a guide screen whose status bar is tinted the same way as the other screens, alpha 40 when
 * StatusBarLightMode returns 0 and 0 otherwise. Closing it records in shared preferences that the
 * guide has been shown, then finishes with a fade-out. The statistics service gets paired pause
 * and resume calls.
 */
package com.youku.laifeng.ugc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.storagedata.SharedPreferencesUtil;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.lib.diff.service.ugcattention.IUgcStatistics;
import com.youku.laifeng.ugc.R;

public class SponsorGuideActivity extends Activity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, SponsorGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor_guide_layout);
        int mStatusBarLightMode = LFStatusBarUtil.StatusBarLightMode(this);
        if (mStatusBarLightMode == 0) {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 40);
        } else {
            LFStatusBarUtil.setColor(this, getResources().getColor(R.color.lf_statusbar_bg), 0);
        }
    }

    /**
     * Records that the guide was shown before finishing; the exit plays a fade-out with no enter
     * animation for the screen beneath.
     */
    public void onClickClose(View view) {
        SharedPreferencesUtil.getInstance().setSponsorGuideHasGuided();
        finish();
        overridePendingTransition(0, R.anim.lf_alpha_out);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below so the statistics service sees each visible period.
        LaifengService.getService(IUgcStatistics.class).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LaifengService.getService(IUgcStatistics.class).onResume(this);
    }

}
