/*
 * Shows the user's coin balance, a gift-count selector and a charge control in the gift panel, and
 * forwards taps on them to an OnGiftStateClickListener. The constructor inflates the layout, looks
 * up the child views and puts the selector into its disabled placeholder state with setSelNum(-1).
 * Each analytics entity is built from the room, screen, anchor and direction ids stored by setIds
 * and setRoomDirection. Those ids are read at the moment the entity is built, so they should be
 * set before setChargeBtnState is called or a charge control is tapped. The count stored by
 * setSelNum is read back through getTvNum.
 */
package com.youku.laifeng.lib.gift.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.ut.page.UTPageLiveRoom;
import com.youku.laifeng.baselib.ut.params.RoomParamsBuilder;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;

public class GiftStateLayout extends RelativeLayout{

    /**
     * Receives the selector and charge taps. While it is null, taps do nothing and no analytics
     * event is sent.
     */
    private OnGiftStateClickListener listener;
    private TextView  mTvCoin;
    private TextView  mTvNum;
    private RelativeLayout numShowLayout;
    private TextView chargeBtn;
    private View firstChargeImage;
    private ImageView mArr;
    /**
     * Last count stored by setSelNum. It stays 1 until a value other than -1 is passed in.
     */
    private long sendNum = 1;
    private static final String TAG = "GiftStateLayout";
    /**
     * Also passed as the live id whenever analytics params are built.
     */
    private String mRoomId;
    private String mScreenId;
    private String mRoomDirection;
    private String mAnchorId;

    public GiftStateLayout(Context context) {
        this(context,null);
    }

    public GiftStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GiftStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the inflated children to this view, so initView can find them by id right
        // after.
        LayoutInflater.from(context).inflate(R.layout.lf_send_gift_coin_layout, this, true);
        initView();
        // Starts with the placeholder text and the selector disabled and dimmed to 30% alpha.
        // sendNum keeps its default of 1.
        setSelNum(-1);
    }

    public  interface OnGiftStateClickListener {
        public void showGiftNumConfig();
        public void chargeClick(boolean isFirstCharge);
        public void sendClick(long num);
    }

    private void initView() {
        mTvCoin = (TextView) findViewById(R.id.id_coin);
        mTvNum = (TextView) findViewById(R.id.id_tv_selected_num);
        mArr = (ImageView) findViewById(R.id.id_iv_selected_arr);
        numShowLayout = (RelativeLayout) findViewById(R.id.id_sel_num_layout);
        // Tapping the count area only asks the listener to open the count choices. The layout does
        // not change sendNum itself.
        numShowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if(listener != null){
                    listener.showGiftNumConfig();
                }
            }
        });
        chargeBtn = (TextView) findViewById(R.id.id_charge);
        chargeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event goes out before chargeClick, and only when a listener is
                // set. The ids are read at tap time, so later setIds calls are reflected here.
                if (listener!= null){
                    UTEntity entity =  UTPageLiveRoom.getInstance().getGiftPanelChargeEntity(
                            2101,
                            new RoomParamsBuilder()
                                    .setDirection(mRoomDirection)
                                    .setRoomid(mRoomId)
                                    .setLiveid(mRoomId)
                                    .setScreenid(mScreenId)
                                    .setUid(mAnchorId)
                                    .setSpm_url(SendGiftPopWindow.SPM_URL)
                                    .setScm("")
                                    .build());
                    LaifengService.getService(IUTService.class).send(entity);
                    listener.chargeClick(false);
                }
            }
        });
        firstChargeImage = findViewById(R.id.id_first_charge);
        firstChargeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!= null){
                    // Same flow as the normal charge button, but it builds the first-charge entity
                    // and reports chargeClick(true).
                    UTEntity entity =  UTPageLiveRoom.getInstance().getGiftPanelFirstChargeEntity(
                            2101,
                            new RoomParamsBuilder()
                                    .setDirection(mRoomDirection)
                                    .setRoomid(mRoomId)
                                    .setLiveid(mRoomId)
                                    .setScreenid(mScreenId)
                                    .setUid(mAnchorId)
                                    .setSpm_url(SendGiftPopWindow.SPM_URL)
                                    .setScm("")
                                    .build());
                    LaifengService.getService(IUTService.class).send(entity);
                    listener.chargeClick(true);
                }
            }
        });
    }

    /**
     * Clamps to at least 1. After setSelNum(0) or setSelNum(-5), sendNum holds that value but this
     * returns 1; after setSelNum(99) it returns 99.
     */
    public long getTvNum(){
        return sendNum > 1 ? sendNum : 1;
    }

    public void updateCoins(){
        // Reads the balance from the shared UserInfo, formats it with ShowNumberUtils and puts it
        // into the lf_send_gift_3 template.
        long userBalance = Long.valueOf(UserInfo.getInstance().getUserInfo().getCoins());
        MyLog.i(TAG, "refreshUserCoins[]>>>>>>user balance = "+userBalance);
        String s = ShowNumberUtils.formatNumber(userBalance);
        mTvCoin.setText(getContext().getResources().getString(R.string.lf_send_gift_3,s));
    }

    /**
     * Puts the caller's text into the same template as is, without number formatting.
     */
    public void updateCoins(String strCoins){
        mTvCoin.setText(getContext().getResources().getString(R.string.lf_send_gift_3,strCoins));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public void  setSelNum(long num){
        // -1 is the reset value. It restores the placeholder and disables the selector but leaves
        // sendNum at its previous value, so getTvNum still returns the last chosen count.
        if (num  == -1) {
            mTvNum.setText("数量");
            numShowLayout.setEnabled(false);
            numShowLayout.setAlpha(0.3f);
        } else {
            sendNum = num;
            mTvNum.setText(StringUtils.valueOf(num));
            numShowLayout.setEnabled(true);
            numShowLayout.setAlpha(1.0f);
            // Forces white text on each accepted count, so a colour set earlier by setNumTextColor
            // is overwritten here.
            mTvNum.setTextColor(getResources().getColor(R.color.lf_color_ffffff));
        }
    }

    public void setNumShowVisible(boolean isVisible){
        // GONE takes the selector out of the layout, unlike the alpha dimming in setSelNum.
        numShowLayout.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Shows exactly one of the two charge controls and sends one analytics entity on each call,
     * with 2201 where a tap uses 2101. Repeated calls with the same flag send repeated events.
     */
    public void setChargeBtnState(boolean isFirstCharge) {
        if (isFirstCharge) {
            chargeBtn.setVisibility(View.GONE);
            firstChargeImage.setVisibility(View.VISIBLE);
            UTEntity entity =  UTPageLiveRoom.getInstance().getGiftPanelFirstChargeEntity(
                    2201,
                    new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid(mRoomId)
                            .setLiveid(mRoomId)
                            .setScreenid(mScreenId)
                            .setUid(mAnchorId)
                            .setSpm_url(SendGiftPopWindow.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(entity);
        }else{
            firstChargeImage.setVisibility(View.GONE);
            chargeBtn.setVisibility(View.VISIBLE);
            UTEntity entity =  UTPageLiveRoom.getInstance().getGiftPanelChargeEntity(
                    2201,
                    new RoomParamsBuilder()
                            .setDirection(mRoomDirection)
                            .setRoomid(mRoomId)
                            .setLiveid(mRoomId)
                            .setScreenid(mScreenId)
                            .setUid(mAnchorId)
                            .setSpm_url(SendGiftPopWindow.SPM_URL)
                            .setScm("")
                            .build());
            LaifengService.getService(IUTService.class).send(entity);
        }
    }

    public void setArrOrientation(boolean isShowing) {
        // Resets to -90 first, so each call ends at one of two fixed angles: 90 when isShowing,
        // -90 otherwise.
        mArr.setRotation(-90);
        if (isShowing) {
            mArr.setRotation(90);
        }
    }

    public void setSelBackground() {
        numShowLayout.setBackgroundResource(R.drawable.lf_send_gift_d_5);
    }

    public void setNumTextColor(boolean isGod) {
        // Defaults are applied first and then overridden, so calling with false after true
        // restores full white text and a fully opaque arrow.
        mTvNum.setTextColor(getResources().getColor(R.color.lf_color_white));
        mArr.setAlpha(1.0f);
        if (isGod) {
            mTvNum.setTextColor(getResources().getColor(R.color.half_white));
            mArr.setAlpha(0.5f);
        }
    }

    public void setNumClickable(boolean clickable){
        // Only toggles enabled. Unlike setSelNum, it leaves alpha and text unchanged.
        numShowLayout.setEnabled(clickable);
    }


    /**
     * Leaves mAnchorId as it was, so an anchor id set by the three-argument overload is kept.
     */
    public void setIds(String pRoomId,String pScreenId){
        mRoomId = pRoomId;
        mScreenId = pScreenId;
    }

    public void setIds(String pRoomId,String pScreenId,String pAnchorId){
        mRoomId = pRoomId;
        mScreenId = pScreenId;
        mAnchorId = pAnchorId;
    }
    public void setRoomDirection(String pDirection){
        mRoomDirection = pDirection;
    }

    public void setOnGiftStateClickListener(OnGiftStateClickListener listener){
        this.listener = listener;
    }

}
