/*
 * A dialog pinned to the bottom of the screen that offers one gift, picked by id, and opens the
 * gift panel for it when the button is pressed. setDatas must come before the first show, because
 * onCreate looks the gift up once by the room's show id and fills in its name, price and icon. It
 * also shows the user's coin balance and a timer label. While started, it listens on EventBus:
 * UpdateCoinsEvent refreshes the balance and LuckyGodView.UpdateTimeEvent updates the timer. A
 * broadcast whose play status is false, or an invalid token, dismisses it.
 */
package com.youku.laifeng.lib.gift.luckygod;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.support.model.ActorRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.chatdata.BroadcastMessage;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.panel.bean.CategoryGiftBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.lib.gift.panel.util.ParseGiftDataUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 送天神礼物的dialog
 */
public class SendLuckyGodDialog extends Dialog{
    private TextView myCoinsTv;
    private ImageView imgIv;
    private TextView timerTv;
    private Button mSendBtn;
    private Context mContext;
    private TextView mGiftNameTv;
    private ImageView mGiftIconIv;
    private ActorRoomInfo.RoomEntity mRoomEntity;
    /**
     * Gift to find and to pass to the gift panel; it stays 0 until setDatas is called.
     */
    private long angelGiftId;

    public SendLuckyGodDialog(Context context) {
        super(context, R.style.LuckyGodDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lf_dialog_send_luckygod);
        setCanceledOnTouchOutside(true);
        setDialogWindow();
        // initView must run before setData, which writes into the views it finds.
        initView();
        setData();

    }

    /**
     * If the gift is not found, the name and icon keep whatever the layout sets.
     */
    private void setData() {
        GiftInfoBean giftInfoBean = getAngelGiftBean();
        if(giftInfoBean != null) {
            mGiftNameTv.setText(giftInfoBean.name + " (" + giftInfoBean.price + "星币)");

            LFImageLoader.displayImage(giftInfoBean.mIcon, mGiftIconIv, LFImageLoaderTools.getInstance().getRectOptionNoImageOnLoading());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids a second registration of the same subscriber, which EventBus rejects,
        // when the dialog is started again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering on stop means a hidden dialog neither receives events nor calls dismiss
        // from them.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        imgIv = (ImageView) findViewById(R.id.imgIv);
        timerTv = (TextView) findViewById(R.id.timerTv);
        myCoinsTv = (TextView) findViewById(R.id.tv_my_coin);
        mGiftIconIv = (ImageView) findViewById(R.id.iv_gift_icon);
        mGiftNameTv = (TextView)findViewById(R.id.tv_gift_name);
        mSendBtn = (Button) findViewById(R.id.btn_send_gift);

        //加载图片
        String url = "https://gw.alicdn.com/tfs/TB1MP1FbXY7gK0jSZKzXXaikpXa-542-366.png";
        LFImageLoader.displayImage(url,
                imgIv,
                LFImageLoaderTools.getInstance().getRectOptionNoImageOnLoading());
        //设置用户金额
        myCoinsTv.setText("我的星币:" + UserInfo.getInstance().getUserInfo().getCoins());
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                //弹出礼物面板
                EventBus.getDefault().post(new LiveRoomEvents.OpenGiftPanelEvent(angelGiftId));
            }
        });
    }

    /**
     * EventBus finds handlers by this method name and calls them on the main thread, so they can
     * touch views directly.
     */
    public void onEventMainThread(UpdateCoinsEvent event) {
        myCoinsTv.setText("我的星币:" + UserInfo.getInstance().getUserInfo().getCoins());
    }

    /**
     *更新天神活动时间
     */
    public void onEventMainThread(LuckyGodView.UpdateTimeEvent event) {
        // State 1 shows a countdown prefix. State 2 shows the draw prefix, or "已结束" once the time
        // reads "00:00". Any other state shows "已结束".
        if(event.state == 1) {
            timerTv.setText("倒计时 " + event.timeStr);
        } else if(event.state == 2) {
            timerTv.setText("开奖中 " + event.timeStr);
            if("00:00".equals(event.timeStr)) {
                timerTv.setText("已结束");
            }
        } else {
            timerTv.setText("已结束");
        }
    }

    private void setDialogWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity and full width make the dialog span the screen's bottom edge.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Read only in onCreate, so calling this after the first show does not change the displayed
     * gift.
     */
    public void setDatas(ActorRoomInfo.RoomEntity pRoomEntity, long pGiftId) {
        this.mRoomEntity = pRoomEntity;
        this.angelGiftId = pGiftId;
    }

    /**
     * Gets the categories for the room's show and, unless the room type is 8, loads each one in
     * full and scans its gifts for angelGiftId, returning the first match. It returns null for a
     * null room, a null category list, room type 8 or no match.
     */
    private GiftInfoBean getAngelGiftBean() {
        if(mRoomEntity != null) {
            ArrayList<CategoryGiftBean> listCategory = ParseGiftDataUtil.getInstance().getCategoryGiftInfoBaseShowId(StringUtils.valueOf(mRoomEntity.showId));
            if (listCategory != null) {
                for (CategoryGiftBean categoryBean : listCategory) {
                    long categoryId = categoryBean.gid;
                    if (mRoomEntity.type != 8) {
                        CategoryGiftBean categoryGiftBean = ParseGiftDataUtil.getInstance().getCategoryOne(StringUtils.valueOf(mRoomEntity.showId), categoryId);
                        for (GiftInfoBean giftInfoBean1 : categoryGiftBean.giftInfos) {
                            if(giftInfoBean1 != null && giftInfoBean1.id == angelGiftId) {
                                //找到天神宝箱礼物
                                MyLog.i("lucky", "lucky getAngelGiftBean giftInfoBean= " + giftInfoBean1.toString());
                                return giftInfoBean1;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }


    public static class UpdateCoinsEvent {

    }

    public void onEventMainThread(ImDownEvents.BroadcastEvent pEvent) {
        BroadcastMessage broadcastMessage = new BroadcastMessage(pEvent.responseArgs);
        //退出直播间
        if (!broadcastMessage.getPlayStatus()) {
            dismiss();
        }
    }

    public void onEventMainThread(LoginEvent.TokenInvalid  param) {
        // An invalid login token closes the dialog.
        dismiss();

    }
}
