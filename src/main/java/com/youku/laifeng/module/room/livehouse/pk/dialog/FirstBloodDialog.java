/*
 * Bottom-anchored dialog that lets the current user send a gift in one tap. It looks up the gift
 * named by a FirstBloodBean in the local gift list. It shows the gift image, count, name and total
 * price beside the user's avatar, nick and coin balance. On send it posts a
 * SendFirstBloodGiftEvent. The bean must be given through getFirstBloodInfo before the first show,
 * because setData reads it once from onCreate. Between onStart and onStop the dialog listens on
 * EventBus and closes itself when a broadcast reports play status off or the login token turns
 * invalid.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;
import com.youku.laifeng.lib.gift.panel.util.ParseGiftDataUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.FirstBloodBean;
import com.youku.laifeng.module.room.livehouse.pk.view.StrokeTextView;

import de.greenrobot.event.EventBus;

public class FirstBloodDialog extends Dialog {
    private static final String TAG = "FirstBloodDialog";

    private ImageView imgIv;
    private TextView myCoinsTv;
    private ImageView mUserIconIv;
    private TextView mUserNameTv;
    private Button mSendBtn;
    private StrokeTextView mGiftNumIv;
    private TextView mGiftNum;
    private TextView mGiftName;
    private TextView mGiftPrice;
    private String mRoomId;
    private String mScreenId;
    private String mSpm;
    private String mGuid;
    /**
     * Supplied by getFirstBloodInfo; null, or a giftId of 0, leaves the views unfilled and the
     * send button without a listener.
     */
    private FirstBloodBean mFirstBloodBean;
    /**
     * Resolved by giftId in setData; its price times giftNum gives both the shown total and the
     * cost checked before sending.
     */
    private GiftInfoBean mLuckyGiftBean;
    private Context mContext;

    public FirstBloodDialog(@NonNull Context context) {
        super(context, R.style.LFFirstBloodDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.lf_dialog_firstblood);
        // Runs after setContentView so the window has its layout; setData runs last because it
        // fills the views that initView looks up.
        setDialogWindow();
        initView();
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the dialog is shown after onStop, and the guard keeps it
        // from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setDialogWindow() {
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Bottom gravity with MATCH_PARENT width turns the dialog into a full-width panel
            // along the bottom edge.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    public void setRoomInfo(String roomId, String screenId, String spm, String guid) {
        mRoomId = roomId;
        mScreenId = screenId;
        mSpm = spm;
        mGuid = guid;
    }

    private void initView() {
        imgIv = (ImageView) findViewById(R.id.imgIv);
        myCoinsTv = (TextView) findViewById(R.id.tv_my_coin);
        mUserIconIv = (ImageView) findViewById(R.id.iv_user_icon);
        mUserNameTv = (TextView) findViewById(R.id.tv_user_name);
        mSendBtn = (Button) findViewById(R.id.btn_send_gift);
        mGiftNumIv = (StrokeTextView) findViewById(R.id.gift_num_iv);
        mGiftNum = (TextView) findViewById(R.id.gift_num);
        mGiftName = (TextView) findViewById(R.id.gift_name);
        mGiftPrice = (TextView) findViewById(R.id.gift_price);

    }

    private void setData() {
        if (mFirstBloodBean == null || mFirstBloodBean.giftId == 0) {
            return;
        }

        // The numeric giftId is turned into a string by concatenation, because the lookup is keyed
        // by string id.
        mLuckyGiftBean = ParseGiftDataUtil.getInstance().getGiftInfoById("" + mFirstBloodBean.giftId);
        MyLog.i(TAG, "LuckyGiftBean= " + mLuckyGiftBean);

        // the gift may be missing from the local gift list
        if (mLuckyGiftBean == null) {
            return;
        }
        String giftUrl = mLuckyGiftBean.bIcon;
        LFImageLoader.displayImage(giftUrl, imgIv, LFImageLoaderTools.getInstance().getRectOptionNoImageOnLoading());

        String faceUrl = UserInfo.getInstance().getUserInfo().getFaceUrl();
        // The avatar, balance and nick all come from the global UserInfo, so they show the
        // logged-in user, not anyone in the bean.
        ImageLoader.getInstance().displayImage(faceUrl, mUserIconIv, LFImageLoaderTools.getInstance().getRoundOptionForWatcher());
        String userCoins = UserInfo.getInstance().getUserInfo().getCoins();
        myCoinsTv.setText("余额: " + userCoins + "星币");
        String userNick = UserInfo.getInstance().getUserInfo().getNickName();
        mUserNameTv.setText(userNick);

        String giftNum = "赠送" + mFirstBloodBean.giftNum + "个";
        mGiftNum.setText(giftNum);

        String giftName = mLuckyGiftBean.name;
        mGiftName.setText(giftName);

        // Worked example: a price of 10 and a giftNum of 5 give a total of 50 in the price label.
        long giftPrice = mLuckyGiftBean.price * mFirstBloodBean.giftNum;
        String price = "总价：" + giftPrice + "星币";
        mGiftPrice.setText(String.valueOf(price));

        String countText = "" + mFirstBloodBean.giftNum;
        // A non-breaking space is appended to the count, so a giftNum of 5 becomes "5" followed by
        // U+00A0.
        SpannableString spannableString = new SpannableString(countText + "\u00A0");
        mGiftNumIv.setText(spannableString);

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check returns true after it has already handled the failure with a toast or
                // a recharge prompt, so the click stops there.
                if (checkNet()) {
                    return;
                }
                if (checkCost()) {
                    return;
                }
                // The event carries gift id, unit price and count; the dialog closes only after
                // both checks have passed.
                EventBus.getDefault().post(new SendGiftEvents.SendFirstBloodGiftEvent(mFirstBloodBean.giftId, mLuckyGiftBean.price, mFirstBloodBean.giftNum));
                dismiss();
            }
        });
    }

    /**
     * Returns true, after showing a toast, when no network is connected; this inverted sense lets
     * the click handler return early.
     */
    private boolean checkNet() {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            ToastUtil.showToast(mContext,"网络连接失败，请稍后重试");
            return true;
        }
        return false;
    }

    private boolean checkCost() {
        // The balance is held as a string and parsed here. For example, price 10 times giftNum 5
        // gives a cost of 50, which exceeds a balance of 40, so a ShowQuickRechargeEvent is posted
        // and nothing is sent.
        String userCoins = UserInfo.getInstance().getUserInfo().getCoins();
        long cost = mLuckyGiftBean.price * mFirstBloodBean.giftNum;
        if (cost > Long.parseLong(userCoins)) {
            EventBus.getDefault().post(new LiveRoomEvents.ShowQuickRechargeEvent());
            return true;
        }
        return false;
    }

    /**
     * Only stores the bean; nothing is redrawn, so a call made after the first show has no visible
     * effect.
     */
    public void getFirstBloodInfo(FirstBloodBean firstBloodBean) {
        mFirstBloodBean = firstBloodBean;
    }


    /**
     * Delivered on the main thread by EventBus; a BroadcastMessage is built from the response
     * args, and a false play status closes the dialog.
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        BroadcastMessage broadcastMessage = new BroadcastMessage(event.responseArgs);
        if (!broadcastMessage.getPlayStatus()) {
            this.dismiss();
        }
    }


    /**
     * Any invalid-token event closes the dialog, whatever state it is in.
     */
    public void onEventMainThread(LoginEvent.TokenInvalid tokenInvalid) {
        this.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so a hidden dialog receives no events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
