/*
 * Floating, draggable window that shows a pulled stream player with the linked user's avatar and
 * name, an elapsed-time counter and an end-conversation button. init inflates the layout into this
 * view and finds its parts, and setMicInfo fills them from a MicInfo. The chronometer runs while
 * the view is attached, and each tick rewrites the timer text. Taps switch between a collapsed
 * form (top and player areas hidden) and the full form, and the status button passes the user's id
 * to an outside listener through the view tag.
 */
package com.youku.miclink.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.AutoTransition;
import android.support.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.badgeview.DisplayUtil;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.playerwidget.view.LFPlayerView;
import com.youku.miclink.linklist.HmsChronometer;
import com.youku.miclink.linklist.TimerListener;
import com.youku.miclink.utils.MicLinkHelper;
import com.youku.miclink.utils.ShapeBuilder;

public class FloatPullStuView extends FloatLayout implements View.OnClickListener, TimerListener {
    private LFPlayerView                 mLFPlayerView;
    private LinearLayout                 mTopLayout;
    private FrameLayout                  mCenterPlayLayout;
    private RelativeLayout               mBottomLayout;
    private ImageView                    mChangeSmallView;
    private TextView                     mMicLinkStatusBtn;
    private CircleImageView              mAvartIcon;
    private TextView                     mTvName;
    private TextView                     mTvConnected;
    private TextView                     mTimer;

    private MicInfo                      micInfo;
    /**
     * Field initializers run after the FloatLayout constructor returns and before init(), so both
     * objects exist when init() configures them.
     */
    private HmsChronometer               chronometer    = new HmsChronometer();
    private AutoTransition               transition     = new AutoTransition();

    /**
     * ARGB background colour shared by the expanded and collapsed shapes.
     */
    private int lf_live_end_bg = 0xCC000000;


    private long roomId = 0;

    /**
     * Receives status-button clicks, with micInfo.mu.u as the clicked view's tag; while null,
     * those clicks are dropped.
     */
    private View.OnClickListener mOutListener;

    public FloatPullStuView(@NonNull Context context) {
        this(context, null);
    }

    public FloatPullStuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatPullStuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public void setOutListener(View.OnClickListener listener) {
        this.mOutListener = listener;
    }



    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mic_link_float_layout, this, true);
        mLFPlayerView = findViewById(R.id.mic_link_play_view);
        // With no listener and clickable off, the player does not claim taps by default, so taps
        // and drags over the video can reach this view.
        mLFPlayerView.setOnClickListener(null);
        mLFPlayerView.setClickable(false);

        // The existing params object is edited in place, taking effect at the first layout: 170 by
        // 95 dp.
        ViewGroup.LayoutParams layoutParams = mLFPlayerView.getLayoutParams();
        layoutParams.width = UIUtil.dip2px(170);
        layoutParams.height = UIUtil.dip2px(95);

        // The expanded form starts with a 6dp corner radius; onClick switches between 6dp and
        // 21dp.
        ShapeBuilder.create().solid(lf_live_end_bg).radius(DisplayUtil.dp2px(getContext(), 6)).build(this);
        mTopLayout = findViewById(R.id.mic_link_top_layout);
        mCenterPlayLayout = findViewById(R.id.mic_link_pull_player_layout);
        mBottomLayout = findViewById(R.id.mic_link_pull_bottom_view);

        mChangeSmallView = findViewById(R.id.mic_link_change_small);
        mChangeSmallView.setOnClickListener(this);

        mMicLinkStatusBtn = findViewById(R.id.mic_link_status);
        mAvartIcon = findViewById(R.id.mic_link_pull_img_avatar);
        mTvName = findViewById(R.id.mic_link_pull_nick);
        mTvConnected = findViewById(R.id.mic_link_pull_tips);
        mMicLinkStatusBtn.setOnClickListener(this);
        // Stays hidden until setMicInfo receives an info with a user.
        mMicLinkStatusBtn.setVisibility(View.GONE);


        mTimer = (TextView) findViewById(R.id.mic_link_pull_timer);
        ShapeBuilder.create().gradient(GradientDrawable.Orientation.LEFT_RIGHT, 0xFF00E7FF, 0xFF0CC3FF, 0xFF339FFF).radius(MicLinkHelper.dp2px(12)).build(mMicLinkStatusBtn);
        // Each expand or collapse animation lasts 120 ms.
        transition.setDuration(120);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is its own tick listener; the timer runs only while attached, and detaching
        // stops it.
        chronometer.addTimerListener(this);
        chronometer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        chronometer.stop();
    }

    public void setMicInfo(MicInfo micInfo, long roomId) {
        this.roomId = roomId;
        this.micInfo = micInfo;
        // With a null info or a null user, only the two fields change and the visible views stay
        // as they were.
        if (this.micInfo != null && this.micInfo.mu != null) {
            // forceAnimationToBeStatic shows an animated avatar as a still image.
            Phenix.instance().with(getContext()).load(this.micInfo.mu.f).forceAnimationToBeStatic(true).into(mAvartIcon);
            mTvName.setText(this.micInfo.mu.n);

            // The status button starts GONE and only becomes visible here; a later info without
            // its user leaves it shown, so the click checks micInfo.mu.
            mMicLinkStatusBtn.setVisibility(View.VISIBLE);
            mMicLinkStatusBtn.setText("结束对话");

            mTvConnected.setVisibility(View.GONE);

            mTimer.setVisibility(View.VISIBLE);
        }
    }

    public LFPlayerView getLFPlayerView() {
        return mLFPlayerView;
    }

    public HmsChronometer getChronometer() {
        return chronometer;
    }

    @Override
    public void onClick(View v) {
        if (v == mChangeSmallView) {
            // Animates the visibility changes made next in this call.
            TransitionManager.beginDelayedTransition(this, transition);
            mTopLayout.setVisibility(View.GONE);

            mCenterPlayLayout.setVisibility(View.GONE);
            // Collapsed form: only the bottom bar stays visible, on a background with a 21dp
            // radius.
            ShapeBuilder.create().solid(lf_live_end_bg).radius(DisplayUtil.dp2px(getContext(), 21)).build(this);
        } else if (v == this) {
            TransitionManager.beginDelayedTransition(this, transition);
            mTopLayout.setVisibility(View.VISIBLE);
            mCenterPlayLayout.setVisibility(View.VISIBLE);
            ShapeBuilder.create().solid(lf_live_end_bg).radius(DisplayUtil.dp2px(getContext(), 6)).build(this);

        } else if (v == mMicLinkStatusBtn) {
            if (mOutListener != null && micInfo != null && micInfo.mu != null) {
                // The user id travels on the tag, so the outside listener can tell which user the
                // button refers to.
                v.setTag(micInfo.mu.u);
                mOutListener.onClick(v);
            }
        }
    }

    @Override
    public void onTick(long time) {
        // The text comes from the chronometer, not from the time argument.
        mTimer.setText(chronometer.currentTimeString());
    }


}
