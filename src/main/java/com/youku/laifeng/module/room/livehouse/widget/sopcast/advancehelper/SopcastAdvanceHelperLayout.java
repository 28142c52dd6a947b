/*
 * Vertical layout of a status line above the confirm row. While attached to a window, it is
 * registered on the default EventBus. Each upload traffic event is rated by SopcastTrafficJamJudge
 * and written into the status line as the rate plus a smoothness word. The confirm listener is
 * only passed through to the row.
 */
package com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.module.room.livehouse.widget.sopcast.LFLiveEvent;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.tools.SopcastTrafficJamJudge;
import com.youku.laifeng.module.room.livehouse.widget.sopcast.advancehelper.view.SopcastAdvanceHelperSetting;

import de.greenrobot.event.EventBus;

/**
 * Push helper: shows the live upload rate and how smooth the stream is, and the confirm row.
 */
public class SopcastAdvanceHelperLayout extends LinearLayout {

    private final TextView mStatus;
    private final SopcastAdvanceHelperSetting mSetting;

    public SopcastAdvanceHelperLayout(Context context) {
        this(context, null);
    }

    public SopcastAdvanceHelperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mStatus = new TextView(context);
        mStatus.setText("正在检测网络状况...");
        addView(mStatus);
        mSetting = new SopcastAdvanceHelperSetting(context);
        addView(mSetting);
    }

    public void setSettingConfirmListener(SopcastAdvanceHelperSetting.OnSettingConfirmListener listener) {
        mSetting.setSettingConfirmListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked first, since greenrobot EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The MainThread suffix makes EventBus deliver this on the UI thread, so the TextView can be
     * updated directly.
     */
    public void onEventMainThread(LFLiveEvent.UploadTrafficEvent event) {
        String state;
        // Example: 300 kbps with no dropped frames is at least 200 but below 500, so the judge
        // returns bad and the text reads 上行速率 300kbps，网络一般. Any rating other than fluent or bad
        // falls to 拥堵.
        switch (SopcastTrafficJamJudge.Judge(event.kbps, event.giveUpCount)) {
            case fluent:
                state = "流畅";
                break;
            case bad:
                state = "一般";
                break;
            default:
                state = "拥堵";
                break;
        }
        mStatus.setText("上行速率 " + event.kbps + "kbps，网络" + state);
    }
}
