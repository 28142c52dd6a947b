/*
 * Hosts a SopcastAdvanceHelperLayout in its own activity, which closes only through its close
 * button or the layout's settings-confirm callback, because the back key is swallowed. The static
 * sAlive flag is true between onCreate and onDestroy, so other code can check whether the activity
 * is open. The activity stays registered on the default EventBus for the same span.
 */
package com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.LFLiveEvent;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.view.SopcastAdvanceHelperSetting;

import de.greenrobot.event.EventBus;

public class SopcastAdvanceHelperActivity extends Activity {
    public static boolean sAlive = false;
    protected SopcastAdvanceHelperLayout mSopcastAdvanceHelperLayout;

    /**
     * Starts the activity with an explicit intent from the given activity and passes no extras.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SopcastAdvanceHelperActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.lf_activity_sopcastadvancehelper, null);
        mSopcastAdvanceHelperLayout = (SopcastAdvanceHelperLayout) rootView.findViewById(R.id.sopcastAdvanceHelperLayout);
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(rootView);

        sAlive = true;
        EventBus.getDefault().register(this);
        mSopcastAdvanceHelperLayout.setSettingConfirmListener(new SopcastAdvanceHelperSetting.OnSettingConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sAlive = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Returning true consumes Back, so the user has to use close or confirm instead.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LFLiveEvent.UploadTimelyInfoEvent event) {
    }
}
