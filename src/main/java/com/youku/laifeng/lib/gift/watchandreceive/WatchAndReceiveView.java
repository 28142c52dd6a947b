/*
 * The entry view for the feature. It inflates its layout into itself and cycles two short labels
 * vertically. It also exposes a red point that a controller shows and that hides again on a
 * RedPointDismiss event. It listens on EventBus only while attached to a window, and it hides
 * itself while a red-packet event reports one as showing.
 */
package com.youku.laifeng.lib.gift.watchandreceive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baseutil.widget.VerticalTextViewSwitcher;
import com.youku.laifeng.lib.gift.redpacket.helper.LuckeyMoneyPacketHelperV2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class WatchAndReceiveView extends RelativeLayout {

    private Context mContext;
    private ImageView mRedPoint;
    private VerticalTextViewSwitcher mDesc;

    public WatchAndReceiveView(Context context) {
        super(context);
        initView(context);

    }

    public WatchAndReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Only this constructor stores mContext; initView uses getContext(), so the other constructors
     * work without it.
     */
    public WatchAndReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }



    private void initView(final Context context) {
        // Passing this as the root attaches the inflated layout to this view.
        View v = LayoutInflater.from(context).inflate(R.layout.lf_watch_and_receive_view, this);
        mDesc = (VerticalTextViewSwitcher) v.findViewById(R.id.lf_tv_war_desc);

        //红点
        mRedPoint = (ImageView) v.findViewById(R.id.red_point);

        ArrayList<CharSequence> textList = new ArrayList<>();
        textList.add("看直播");
        textList.add("领礼物");
        // Each switcher item is inflated from its own layout with no parent.
        mDesc.setOnMakeViewListener(new VerticalTextViewSwitcher.OnMakeView() {
            @Override
            public TextView makeView() {
                TextView t = (TextView) LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.lf_vertical_item_text, null);


                return t;
            }
        });


        // Each label stays 3000 ms and then animates for 500 ms.
        mDesc.setTextStillTime(3000);

        mDesc.setAnimTime(500);

        mDesc.startAutoScroll();
        mDesc.setTextList(textList);

    }

    public void showRedPoint() {
        mRedPoint.setVisibility(View.VISIBLE);
    }

    //开奖后，点击弹窗查看后小红点消失
    public void onEventMainThread(RedPointDismiss event) {
        // Hides the point only if it is currently visible.
        if (mRedPoint.getVisibility() == VISIBLE) {
            mRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Posted by WarDialog when the send button is pressed.
     */
    public static class RedPointDismiss {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on attach and unregisters on detach, so a detached view receives no events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    public void onEventMainThread(LuckeyMoneyPacketHelperV2.RedPacketChangedEvent event) {

        // Hidden while a red packet is shown, and visible again otherwise.
        if (event.isShow) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }
}
