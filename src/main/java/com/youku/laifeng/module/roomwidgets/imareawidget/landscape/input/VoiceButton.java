/*
 * Custom voice send button that inflates its own layout and changes look across three states:
 * normal, pressed and loading. The caller drives it by calling onActionDown, onActionUp and reset,
 * and feeds it levels through updateVolume while recording.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.landscape.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youku.laifeng.module.room.R;

/**
 * Voice send btn。 
 */
public class VoiceButton extends RelativeLayout {
	/**
	 * States run 1 (normal), 2 (down), 3 (loading); getState returns the current one.
	 */
	public static final int STATE_NORMAL = 1;
	public static final int STATE_DOWN = STATE_NORMAL + 1;
	public static final int STATE_LOADING = STATE_DOWN + 1;
	private Context mContext;
	private int state = STATE_NORMAL;
	RelativeLayout mRoot;
	ImageView mImageVoiceLeft, mImageVoiceRight;

	public VoiceButton(Context context) {
		super(context);
		init();
	}
	public VoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public int getState() {
		return state;
	}

	private void init() {
		mContext = getContext();
		View.inflate(mContext, R.layout.lf_view_voice_button, this);
		initView();
	}

	private synchronized void initView() {
		mImageVoiceLeft = (ImageView) findViewById(R.id.lf_voiceLeft);
		mImageVoiceRight = (ImageView) findViewById(R.id.lf_voiceRight);
		mRoot = (RelativeLayout) findViewById(R.id.lf_root);
	}
	public synchronized void reset() {
		mImageVoiceLeft.setVisibility(INVISIBLE);
		mImageVoiceRight.setVisibility(INVISIBLE);
		mRoot.setBackgroundResource(R.drawable.lf_voice_btn_normal);
		state = STATE_NORMAL;
	}
	/**
	 * Pressed: shows the two volume images and the hover background.
	 */
	public synchronized void onActionDown() {
		mImageVoiceLeft.setVisibility(VISIBLE);
		mImageVoiceRight.setVisibility(VISIBLE);
		mRoot.setBackgroundResource(R.drawable.lf_voice_btn_hover);
		state = STATE_DOWN;
	}
	/**
	 * Released: hides the volume images and shows the disabled background until reset() returns
	 * the button to normal.
	 */
	public synchronized void onActionUp() {
		mImageVoiceLeft.setVisibility(INVISIBLE);
		mImageVoiceRight.setVisibility(INVISIBLE);
		mRoot.setBackgroundResource(R.drawable.lf_voice_btn_disabled);
		state = STATE_LOADING;
	}

	/**
	 * Sets level volume × 1000 on both images, so volume 3 gives level 3000; what each level looks
	 * like is set by the drawables.
	 */
	public void updateVolume(int volume) {
		mImageVoiceLeft.setImageLevel(volume * 1000);
		mImageVoiceRight.setImageLevel(volume * 1000);
	}
}
