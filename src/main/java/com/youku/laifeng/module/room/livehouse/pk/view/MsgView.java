/*
 * Hosts PK broadcast messages and lucky-god messages in one FrameLayout inflated from a layout. A
 * caller first adds the child it needs with setPkBroadCastView or setLuckyGodView. It may then
 * attach an animation listener, and it passes message text to that child through initPkMsg or
 * initLuckyMsg.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.youku.laifeng.lib.gift.luckygod.LuckyGodMsgView;
import com.youku.laifeng.module.room.R;

/**
 * PK的消息广播展示;
 */
public class MsgView extends RelativeLayout {
	private static final String TAG = "MsgView";

	private FrameLayout mContainerView;
	private PkBroadCastView mPkView;
	private LuckyGodMsgView mLuckyView;

	public MsgView(Context context) {
		super(context);
		init();
	}

	public MsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.lf_layout_msg_container, this);
		mContainerView = (FrameLayout) findViewById(R.id.msg_view_container);
	}

	/**
	 * Each call adds a new child on top of any earlier one and points mPkView at the newest child;
	 * setLuckyGodView does the same for mLuckyView.
	 */
	public void setPkBroadCastView() {
		mPkView = new PkBroadCastView(getContext());
		FrameLayout.LayoutParams pkViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mContainerView.addView(mPkView, pkViewParams);
	}

	public void setLuckyGodView() {
		mLuckyView = new LuckyGodMsgView(getContext());
		FrameLayout.LayoutParams luckyViewParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mContainerView.addView(mLuckyView, luckyViewParams);
	}

	public void setPkViewAnimListener(PkBroadCastView.OnAnimationStateListener mListener) {
		// The listener is ignored if setPkBroadCastView has not been called yet.
		if (mPkView != null) {
			mPkView.setOnAnimationStateListener(mListener);
		}
	}

	public void setLuckyViewAnimListener(LuckyGodMsgView.OnAnimationStateListener mListener) {
		if (mLuckyView != null) {
			mLuckyView.setOnAnimationStateListener(mListener);
		}
	}

	/**
	 * 展示pk消息
	 * @param pkMsg 需要展示的文本;
     */
	public void initPkMsg(CharSequence pkMsg) {
		// setPkBroadCastView must run first, because mPkView is created only there.
		mPkView.initPkMsg(pkMsg);
	}

	//展示幸运神消息
	public void initLuckyMsg(String msg, int showTime) {
		// setLuckyGodView must run first; showTime is passed to the lucky-god view unchanged.
		mLuckyView.initLuckyGodMsg(msg,showTime);
	}

}
