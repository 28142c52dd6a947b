/*
 * A grid row holder for one link request. onBind sets the nickname, avatar and status label, and
 * status picks the styling: 0 plain, 2 in a call with a live timer, anything else waiting with a
 * grey label. Rows with status 2 register with the adapter's HmsChronometer, which then drives
 * onTick to refresh the time text each second. Clicks on the status label go to the listener as
 * child clicks. Clicks on the rest of the row go as item clicks.
 */
package com.youku.miclink.linklist;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.miclink.utils.MicLinkHelper;

public class MicLinkGridViewHolder extends BaseMicLinkViewHolder implements TimerListener {
    private CircleView borderView;
    private ImageView avatarImg;
    private TextView nickTxt;
    private TextView timeTxt;
    private TextView statusTxt;

    private GradientDrawable defaultDrawable;
    private GradientDrawable linkDrawable;
    private GradientDrawable timerDrawable;
    /**
     * Used both as the width of the avatar border ring and as the white stroke around the timer
     * label.
     */
    private int borderWidth = MicLinkHelper.dp2px(2);

    public MicLinkGridViewHolder(View itemView, BaseMicLinkAdapter adapter, OnItemClickListener onItemClickListener) {
        super(itemView, adapter, onItemClickListener);
        avatarImg = (ImageView) itemView.findViewById(R.id.img_avatar);
        borderView = (CircleView) itemView.findViewById(R.id.border_view);
        nickTxt = (TextView) itemView.findViewById(R.id.tv_nick);
        timeTxt = (TextView) itemView.findViewById(R.id.tv_time);
        statusTxt = (TextView) itemView.findViewById(R.id.tv_status);
        // Makes the status label report onItemChildClick, separately from the row's own click.
        postClick(statusTxt);
        borderView.setBorderColor(0xFF00E7FF);
        borderView.setBorderWidth(borderWidth);
    }

    @Override
    public void onBind(int position, @NonNull RecyclerItem itemData) {
        // If item is null nothing is updated, so a recycled row keeps whatever the previous
        // binding showed.
        if (itemData.item != null) {
            nickTxt.setText(itemData.item.n);
            if (!TextUtils.isEmpty(itemData.item.f))
                Phenix.instance().load(itemData.item.f).into(avatarImg);
            else
                avatarImg.setImageDrawable(null);
            // A non-empty statusDesc replaces the text that getDescByStatus would give.
            statusTxt.setText(TextUtils.isEmpty(itemData.statusDesc) ? getDescByStatus(itemData.status) : itemData.statusDesc);
            if (itemData.status == 0) {
                statusTxt.setBackground(getDefaultDrawable());
                timeTxt.setVisibility(View.GONE);
                borderView.setVisibility(View.GONE);
            } else if (itemData.status == 2) {
                borderView.setVisibility(View.VISIBLE);
                statusTxt.setBackground(getDefaultDrawable());
                timeTxt.setVisibility(View.VISIBLE);
                timeTxt.setBackground(getTimerDrawable());
                HmsChronometer chronometer = adapter.getChronometer();
                // The time text is filled in at once so it does not wait for the next tick.
                // addTimerListener skips a listener that is already there, so rebinding does not
                // add it twice.
                if (chronometer != null) {
                    timeTxt.setText(chronometer.currentTimeString());
                    chronometer.addTimerListener(this);
                }
            } else {
                borderView.setVisibility(View.VISIBLE);
                statusTxt.setBackground(getLinkDrawable());
                timeTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each drawable is created on first use and cached per holder, so later binds reuse the same
     * instance.
     */
    private Drawable getLinkDrawable() {
        if (linkDrawable == null) {
            linkDrawable = new GradientDrawable();
            linkDrawable.setCornerRadius(MicLinkHelper.dp2px(16));
            linkDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            linkDrawable.setColor(0xFFB6B6B6);
        }
        return linkDrawable;
    }

    private Drawable getDefaultDrawable() {
        if (defaultDrawable == null) {
            defaultDrawable = new GradientDrawable();
            defaultDrawable.setCornerRadius(MicLinkHelper.dp2px(16));
            defaultDrawable.setColors(new int[]{0xFF00E7FF, 0xFF0CC3FF, 0xFF339FFF});
            defaultDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        }
        return defaultDrawable;
    }

    private Drawable getTimerDrawable() {
        if (timerDrawable == null) {
            timerDrawable = new GradientDrawable();
            timerDrawable.setCornerRadius(MicLinkHelper.dp2px(12));
            timerDrawable.setColors(new int[]{0xFF00F6FF, 0xFF0CC3FF, 0xFF339FFF});
            timerDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            timerDrawable.setStroke(borderWidth, Color.WHITE);
        }
        return timerDrawable;
    }

    /**
     * Statuses 1 and 2 have their own text. Any other value, including 0, gets the default text.
     */
    private String getDescByStatus(int status) {
        String desc;
        switch (status) {
            case 1:
                desc = "等待接通";
                break;
            case 2:
                desc = "结束对话";
                break;
            default:
                desc = "通过";
                break;
        }
        return desc;
    }

    /**
     * Ignores the time argument and reads the formatted string from the chronometer. It updates
     * only while the time text is shown, so a holder rebound to another status stays registered
     * but stops changing the text.
     */
    @Override
    public void onTick(long time) {
        if (timeTxt.isShown()) {
            HmsChronometer chronometer = adapter.getChronometer();
            if (chronometer != null) {
                timeTxt.setText(chronometer.currentTimeString());
            }
        }
    }

}
