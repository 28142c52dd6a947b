/*
 * Wraps a ProgressSendButton as the gift send control, with two modes chosen by setCombo. In plain
 * mode, a tap checks the network and then the listener's checkCost before calling onSend. In combo
 * mode, press and release are handled directly. A press that passes both checks resets the
 * progress, and the matching release starts a progress fill of about 2.5 s, calls onCombSend and
 * counts the combo. When the fill reaches 100, the button restores its text and progress, clears
 * the combo state and calls onRenew.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.gift.panel.view.progressview.ProgressSendButton;

/**
 * 发送礼物按钮
 *
 */
public class SendGiftButton extends RelativeLayout implements View.OnTouchListener{

    public interface OnSendListener {
        /**送礼*/
        public void onSend();
        public void onCombSend();
        /**连送结束*/
        public void onRenew();
        /**检查余额*/
        public boolean checkCost();
    }
    private Context mContext;
    private ProgressSendButton mTvSend;
    private OnSendListener mOnSendListener;
    private View mTvTip;
    /**
     * Set to true once by setSendBtnSelect and never cleared.
     */
    private boolean isSetState = false;
    /**
     * Progress value of the next tick, from 0 to 100. resetProgress sets it back to 0.
     */
    private int beginProgress = 0;
    /**
     * Starts at 1 and goes up once per combo release, so after three releases in one run
     * getComboCount returns 4. The end of a run sets it back to 1.
     */
    private int mComboCount = 1;
    private boolean comboSend = false;
    /**
     * Chooses the touch mode in onTouch. It stays false until setCombo is called.
     */
    private boolean isCombo;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){
                case 1:
                    mTvTip.setVisibility(View.GONE);
                    break;
                case 2:
                    mTvTip.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    doShowProgress();
                    break;
            }
        }
    };


    public SendGiftButton(Context context) {
        super(context);
        initView();
    }

    public SendGiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendGiftButton(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setButtonBackGround(boolean isStar){
        mTvSend.setButtonState(isStar);
    }

    public void setDaoJuBackGround(boolean isStar){
        setButtonBackGround(isStar);
    }

    public void setUnSelBackground(){
        mTvSend.setUnSelState();
    }

    public void setBtnText(CharSequence data){
        mTvSend.setSendText(data);
    }

    public void setCombo(boolean isCombo){
        this.isCombo = isCombo;
        setSendBtnSelect();
    }

    public boolean isOnCombo(){
        return comboSend;
    }
    public void cancelCombo(){
        comboSend = false;
    }

    public void setOnSendListener(OnSendListener listener){
        mOnSendListener = listener;
    }

    private void initView() {
        mContext = getContext();
        inflate(mContext, R.layout.lf_layout_button, this);
        mTvSend = (ProgressSendButton) findViewById(R.id.sendBt);
        mTvSend.setOnTouchListener(this);
        mTvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // checkNet returns true when there is no connection, so the send only goes ahead
                // when connected and checkCost returns false. The listener must be set before the
                // first tap.
                if(!checkNet()){

                    if(!mOnSendListener.checkCost()){
                        mOnSendListener.onSend();
                    }
                }
            }
        });
        mTvTip = findViewById(R.id.lf_gift_tip);
    }

    /**
     * Shows a toast and returns true when the device is offline; false means the network is
     * available.
     */
    private boolean checkNet() {
        boolean result = false;
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext, "网络连接失败，请稍后重试");
            result = true;
        }

        return result;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

            return super.onTouchEvent(event);

    }

    /**
     * Written on ACTION_DOWN and read on ACTION_UP. It starts true on each press, so an offline
     * press also blocks the release.
     */
    boolean isNotCost = false;
    private void doActionDown() {
        resetProgress(false);
    }
    /**
     * Progress starts before onCombSend is called. comboSend and the count change only when a
     * listener is set.
     */
    private void doActionUp() {
        startShowProgress();
        if(mOnSendListener != null){
            mOnSendListener.onCombSend();
            comboSend = true;
            mComboCount ++;
        }
    }

    /**
     * Sends the first tick with no delay. beginProgress is not reset here, so the fill continues
     * from its current value unless resetProgress ran first, as it does on ACTION_DOWN.
     */
    public void startShowProgress(){
        Log.e("luojia","START progress = "+beginProgress);
        mTvSend.setProgress(beginProgress);
        mHandler.sendEmptyMessage(3);
    }

    /**
     * Each tick posts the next one 25 ms later and shows the value before the increment, 0 through
     * 99. The tick that finds 100 ends the run about 2.5 s after the start. The listener must be
     * set by then, since onRenew is called on it directly.
     */
    public void doShowProgress(){
        if(beginProgress!=100){
            mHandler.sendEmptyMessageDelayed(3,25);
            mTvSend.setSendText("连送");
            mTvSend.setProgress(beginProgress++);
        }else{
            Log.e("luojia","progress = 100, progress END");
            resetProgress(false);
            mComboCount = 1;
            comboSend = false;
            mOnSendListener.onRenew();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In plain mode, the result of this layout's onTouchEvent is returned. When that result is
        // false, the button's own touch handling runs and can fire the click listener.
        if(!isCombo){
            return super.onTouchEvent(event);
        }else{
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    isNotCost = true;
                    if(!checkNet()){
                        isNotCost = mOnSendListener.checkCost();
                        if(!isNotCost){
                            doActionDown();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(!isNotCost){
                        doActionUp();
                    }
                    break;
                default:break;
            }
            // Combo mode consumes every event, so the click listener does not fire while isCombo
            // is true.
            return true;
        }

    }

    public void setSendBtnSelect(){
        if(!isSetState){
            isSetState = true;
        }
    }


    public void resetProgress(Boolean isStar){
        // Removing pending ticks first stops an earlier run from continuing after the reset.
        mHandler.removeMessages(3);
        beginProgress = 0;
        mTvSend.setProgress(0);
        mTvSend.setSendText("赠送");
        mTvSend.setButtonState(isStar);
        mTvSend.reset();
    }
    public int getComboCount(){
        return mComboCount;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the progress chain and any pending tip message once the view is detached.
        mHandler.removeCallbacksAndMessages(null);
    }
}
