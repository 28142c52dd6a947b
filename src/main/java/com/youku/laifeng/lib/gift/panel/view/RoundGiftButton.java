/*
 * Shows a round combo-send button whose progress ring counts down from 100 to 0 on a Handler, and
 * reports presses and expiry to a CombSendListener. Pressing clears pending ticks and refills the
 * ring. Releasing restarts the countdown, plays the icon breath animation when icon mode is on,
 * and calls onRoundCombSend. When the count reaches 0, the view resets, hides itself, removes
 * itself from its parent and calls onCountDownEnd. startPackCombSend and startBoardCombSend start
 * the same countdown from code and show an "x" count label.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.giftshowwidget.R;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.common.imageoptions.ImageOptions;
import com.youku.laifeng.lib.gift.panel.view.progressview.ProgressRing;

public class RoundGiftButton extends RelativeLayout implements View.OnTouchListener{
    private View mOutterBgView;
    private Context mContext;
    private TextView mCountNumView;
    private View mRelayoutBt;
    private ProgressRing mCountdownProgressView;
    private static final int MSG_START_COUNTDOWNNUM = 1;
    /**
     * Milliseconds between ticks. setComboInterval overwrites it with ten times its argument.
     */
    public int mCountInterval = 12;
    private int mComboInterval = 1; //控制多长时间内完成1次连续送礼
    private int mCountDownNowNum = 100;//当前的时间数,初始化为100
    /**
     * Reset to 1 by reSet, set by setCombCount, and raised once per release in doActionUp.
     */
    private long mComboCount = 1l;
    private LinearLayout mComboTextLayout;
    private FrameLayout mComboIconLayout;
    private ImageView mComboIcon;
    private TextView mComboCountView;
    private boolean showIcon = false;
    private Animation mGiftIconBreathAnim;
    public static final int MAX_PROGRESS = 360;

    /**
     * One tick. It posts the next tick before drawing so the chain keeps running, and hands the
     * ring the value from before the decrement. Started by startCountDownNum, the ring shows 100,
     * 99 … 1, and the tick that finds 0 ends the run about 100 intervals after the start. With
     * setComboInterval(1) the interval is 10 ms and the countdown lasts about 1 s; with the
     * default 12 ms it lasts about 1.2 s.
     */
    private void doCountDownNum(){
        if(mCountDownNowNum!=0){
            mHandler.sendEmptyMessageDelayed(MSG_START_COUNTDOWNNUM,mCountInterval);
            if(mCountdownProgressView!=null){
                Log.d("liulei","set progress = "+mCountDownNowNum);
                mCountdownProgressView.setProgress(mCountDownNowNum--);
            }
        }else{//倒计时结束
            Log.e("liulei","progress = 0, countdown END");
            // reSet clears any queued ticks and refills the count to 100 before the view is
            // removed, so a reused instance starts full.
            reSet();
            reMoveRoundBt();
            if(mListener!=null){
                mListener.onCountDownEnd();
            }
        }
    }

    /**
     * Only MSG_START_COUNTDOWNNUM drives the countdown; other message codes are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START_COUNTDOWNNUM:
                    doCountDownNum();
                    break;
                default:
                    break;
            }
        }
    };

    private CombSendListener mListener;

    public RoundGiftButton(Context context) {
        super(context);
        initView();
    }

    public RoundGiftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundGiftButton(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**通知接口*/
    public interface CombSendListener {
        //点击连续送礼的回调
        public void onRoundCombSend();
        //倒计时结束的回调
        public void onCountDownEnd();
    }

    public void setListener(CombSendListener listener) {
        this.mListener = listener;
    }

    /**
     * The breath animation is loaded only here, when icon mode is switched on.
     * startGiftIconAnimator depends on it having been loaded.
     */
    public void setShowIcon(boolean isShow){
        showIcon = isShow;
        if(showIcon){
            mGiftIconBreathAnim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.send_gift_button_breath_anim);
            mOutterBgView.setBackgroundResource(R.drawable.lf_gift_serial_send_bt_bg);
            mComboIconLayout.setVisibility(View.VISIBLE);
            mComboTextLayout.setVisibility(View.GONE);
        }else{
            mComboTextLayout.setVisibility(View.VISIBLE);
            mComboIconLayout.setVisibility(View.GONE);
        }
    }

    public void setComboInterval(int interval){
        mComboInterval = interval;
        mCountInterval = mComboInterval * 10;//每隔 mComboInterval*10 ms 变化一下当前的进度
        Log.d("liulei","setComboInterval = "+mComboInterval);
        Log.d("liulei","set mCountDownNowNum = "+mCountDownNowNum);
        Log.d("liulei","set mCountInterval = "+mCountInterval);
    }

    /**
     * Sets the value the next tick starts from. A value of 0 makes the next tick end the
     * countdown.
     */
    public void setCountDownNowNum(int time){
        mCountDownNowNum = time;
    }


    public int getCountdownNum(){
        return mCountDownNowNum;
    }

    public void setIconUrl(String url){
        ImageLoader.getInstance().displayImage(url, mComboIcon, ImageOptions.getInstance().getGiftRectOption());
    }

    /**
     * Only action 1 starts the breath animation, and only in icon mode. doActionDown passes 0,
     * which does nothing.
     */
    private void startScaleAnm(int action){
        if(showIcon){
            if(mComboIcon!=null){
                switch (action){
                    case 1:
                        mComboIcon.startAnimation(mGiftIconBreathAnim);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //重置倒计时进度
    public void reSetmCountNum(){
        // Refills the count and redraws the ring at once, without posting a tick.
        mCountDownNowNum = 100;
        mComboIconLayout.setBackgroundResource(R.drawable.lf_comb_click_bg);
        if(mCountdownProgressView!=null){
            mCountdownProgressView.setProgress(mCountDownNowNum);
        }
    }

    /**
     * Shows the current value, then decrements it and schedules the first tick one interval later.
     * Pending ticks are cleared by doActionDown and reSet, not here.
     */
    public void startCountDownNum(){
        Log.e("liulei","START countDown = "+mCountDownNowNum);
        mCountdownProgressView.setProgress(mCountDownNowNum--);
        mComboIconLayout.setBackgroundResource(R.drawable.lf_comb_unclick_bg);
        mHandler.sendEmptyMessageDelayed(MSG_START_COUNTDOWNNUM,mCountInterval);
    }

    public View getComboBt(){
        return mRelayoutBt;
    }

    private void initView() {
        mContext = getContext();
        View.inflate(mContext, R.layout.lf_view_round_gift_bt,
                this);
        mCountNumView = (TextView) findViewById(R.id.countnum);
        mRelayoutBt = findViewById(R.id.rel_bt);
        mOutterBgView = findViewById(R.id.out_bg);
        mCountdownProgressView = (ProgressRing) findViewById(R.id.countdown_progress);
        // The label starts with the initial count of 100.
        mCountNumView.setText(StringUtils.valueOf(mCountDownNowNum));
        // The touch listener is attached to the inner button view, not to this layout.
        mRelayoutBt.setOnTouchListener(this);
        mComboTextLayout = (LinearLayout) findViewById(R.id.combo_bt_text);
        mComboIconLayout = (FrameLayout) findViewById(R.id.combo_bt_image);
        mComboIcon = (ImageView)findViewById(R.id.combo_gift_icon);
        mComboCountView = (TextView) findViewById(R.id.combo_gift_count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued ticks so no countdown runs after the view leaves the window, including
        // after reMoveRoundBt removes it.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                doActionDown();
                break;
            case MotionEvent.ACTION_UP:
                doActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                startCountDownNum();
                break;
            default:break;
        }
        return true;
    }

    /**
     * Holding the button stops the countdown with the ring full. It stays full until release or
     * cancel.
     */
    public void doActionDown() {
        //Handler队列里的Message清空
        mHandler.removeMessages(MSG_START_COUNTDOWNNUM);
        reSetmCountNum();
        startScaleAnm(0);

    }
    public void doActionUp() {
        //开启Handler里的当前进度减少的Message
        //开启gifticon的breath动画
        //回调真正的请求点击事件
        startCountDownNum();
        startScaleAnm(1);
        // onRoundCombSend fires after the countdown has been restarted, so the listener always
        // sees a fresh countdown.
        if(mListener!=null){
            mListener.onRoundCombSend();
        }
        mComboCount++;
    }
    /**
     * Needs setShowIcon(true) first, since that is where the animation is loaded. Once loaded, it
     * plays whatever the current icon mode is.
     */
    public void startGiftIconAnimator(){
        mComboIcon.startAnimation(mGiftIconBreathAnim);
    }
    /**
     * Removing all callbacks and messages stops a running countdown, and the ring is left at 100.
     */
    public void reSet(){
        reSetmCountNum();
        mComboCount = 1l;
        mHandler.removeCallbacksAndMessages(null);
    }
    public void reMoveRoundBt(){
        //如果RoundGiftButton处于可见的状态
        //set为不可见，remove掉自己
        if(getVisibility() == View.VISIBLE){
            setVisibility(View.GONE);
            mComboCountView.setVisibility(GONE);
            ViewParent parent = getParent();
            if(parent instanceof ViewGroup){
                ((ViewGroup) parent).removeView(this);
            }
        }
    }

    /**
     * Starts a countdown from code without a touch. For example, startPackCombSend(5) refills the
     * ring, starts ticking and shows "x5". It does not call onRoundCombSend or change mComboCount.
     */
    public void startPackCombSend(long giftCount){
        mCountDownNowNum = 100;
        if(mCountdownProgressView!=null){
            mCountdownProgressView.setProgress(mCountDownNowNum);
        }
        this.startCountDownNum();
        showPackCountNum(giftCount);
    }

    /**
     * Same steps as startPackCombSend; only the label method differs, and both label methods write
     * the same text.
     */
    public void startBoardCombSend(long giftCount){
        mCountDownNowNum = 100;
        if(mCountdownProgressView!=null){
            mCountdownProgressView.setProgress(mCountDownNowNum);
        }
        this.startCountDownNum();
        showBoardCountNum(giftCount);
    }

    public void setCombCount(long count){
        mComboCount = count;
    }
    public void showPackCountNum(long giftCount){
        mComboCountView.setVisibility(View.VISIBLE);
        mComboCountView.setText("x"+giftCount);
    }

    public void showBoardCountNum(long giftCount){
        mComboCountView.setVisibility(View.VISIBLE);
        mComboCountView.setText("x"+giftCount);
    }

}
