/*
 * Backpack panel of the gift panel. It receives item lists and count updates from PackController
 * through PackInfoListener, shows them in SendPackLayout and tracks the entry the user selects
 * there. The selected model and the per-send quantity in count drive the send button: onSend
 * branches on the entry type to consume it through PackController, post a UseHornEvent or open a
 * page, then reports tracking data. setInfo must run before sending, since it supplies the room
 * and user ids and registers with PackController; onClose removes that registration. EventBus
 * events request the package list on IM connection and show consume failures.
 */
package com.youku.laifeng.lib.gift.knapsack.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.ut.page.UTPageLiveRoom;
import com.youku.laifeng.baselib.ut.params.RoomParamsBuilder;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.toast.RoundToast;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.ut.IUTService;
import com.youku.laifeng.lib.diff.service.ut.UTEntity;
import com.youku.laifeng.lib.gift.knapsack.controller.PackController;
import com.youku.laifeng.lib.gift.knapsack.controller.PackInfoListener;
import com.youku.laifeng.lib.gift.knapsack.controller.PackSelectedListener;
import com.youku.laifeng.lib.gift.knapsack.event.KnapsackConsumeFailEvent;
import com.youku.laifeng.lib.gift.knapsack.event.UseHornEvent;
import com.youku.laifeng.lib.gift.knapsack.model.PackageItemModel;
import com.youku.laifeng.lib.gift.panel.SendGiftPopWindow;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;
import com.youku.laifeng.lib.gift.panel.view.GiftKeyBoardPopWindow;
import com.youku.laifeng.lib.gift.panel.view.SendGiftButton;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 背包
 */
public class KnapsackView extends RelativeLayout implements PackInfoListener, PackSelectedListener, View.OnClickListener, SendGiftButton.OnSendListener {

    private static final String TAG = "KnapsackView";
    /**
     * Quantity used per send or combo tap; it starts at 1, is reset to 1 whenever a gift is
     * selected, and is changed from the number keyboard.
     */
    private long count = 1;
    private Context mContext;
    private PackageStateLayout mPageStateLayout;
    private SendPackLayout mSendPackLayout;
    private LinearLayout mEmptyView;
    private ImageView mBackBtn;
    private SendGiftButton mSendGiftButton;

    private List<PackageItemModel> mList;
    /**
     * Entry currently selected in SendPackLayout; null until a selection arrives and again after
     * each full list update.
     */
    private PackageItemModel mCurrentModel;

    /**
     * Placeholder that is visible for an empty list and hidden once there are items or a
     * selection.
     */
    private View mTemp;

    private String roomId;
    private String userId;
    private String actorId;
    private String screenId;
    private String guid;

    private GiftKeyBoardPopWindow giftKeyBoardPopWindow;

    /**
     * Lets only the first combo send after a renewal report click_knapsack_send; onRenew sets it
     * back to true.
     */
    private boolean isFirstSendGift;

    /**
     * Left null until setBottomLayoutState runs; it is handed to the keyboard popup when the
     * quantity control is tapped.
     */
    private Boolean isFullScreen;
    private OnCloseListener listener;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration also happens in initView, so both places check isRegistered, because
        // EventBus rejects registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public void setOnCloseListener(OnCloseListener listener){
        this.listener = listener;
    }

    /**
     * Stops PackController list and count callbacks and EventBus events; setInfo must be called
     * again to get PackController data back.
     */
    public void onClose(){
        PackController.getInstance().unregisterPackInfoListener(this);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public KnapsackView(Context context) {
        this(context, null);
    }

    public KnapsackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnapsackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Stores the ids used by every consume, horn and tracking call, and starts listening to
     * PackController.
     */
    public void setInfo(String roomId, String userId, String actorId,String screenId,String guid){
        this.roomId = roomId;
        this.userId = userId;
        this.actorId = actorId;
        this.screenId = screenId;
        this.guid = guid;
        PackController.getInstance().registerPackInfoListener(this);
    }

    /**
     * The empty state shows only the empty view and placeholder and gives both controls the
     * unselected background. The list state shows the controls and refreshes the grid from mList.
     */
    private void updateView() {
        if(mList == null||mList.size() == 0){
            mPageStateLayout.setVisibility(INVISIBLE);
            mSendPackLayout.setVisibility(INVISIBLE);
            mSendGiftButton.setVisibility(INVISIBLE);
            UIUtil.setGone(false,mEmptyView);
            mTemp.setVisibility(View.VISIBLE);
            mPageStateLayout.setUnSelBackground();
            mSendGiftButton.setUnSelBackground();
        }else{
            mPageStateLayout.setVisibility(VISIBLE);
            mSendGiftButton.setVisibility(VISIBLE);
            mSendPackLayout.setVisibility(VISIBLE);
            UIUtil.setGone(true,mEmptyView);
            mTemp.setVisibility(View.INVISIBLE);
            mSendPackLayout.updateDataSource(mList);
        }
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout's children directly under this view, so
        // the findViewById calls below resolve them.
        LayoutInflater.from(mContext).inflate(R.layout.lf_kanpsack_view_layout, this, true);
        mPageStateLayout = (PackageStateLayout) findViewById(R.id.id_pack_state_layout);
        mPageStateLayout.setOnSelectClickListener(new PackageStateLayout.OnSelectClickListener() {
            @Override
            public void selectClick() {
                // The quantity keyboard opens only once an entry is selected, and the host is then
                // told through openKeyBoard.
                if(mCurrentModel != null){
                    giftKeyBoardPopWindow.showOrClosePopupWindow(isFullScreen);
                    if(listener!=null){
                        listener.openKeyBoard();//通知打开键盘.
                    }
                }
            }
        });
        mSendPackLayout = (SendPackLayout) findViewById(R.id.id_sendPackLayout);
        mEmptyView = (LinearLayout) findViewById(R.id.empty_root_view);
        mBackBtn = (ImageView) findViewById(R.id.id_iv_selected_arr);
        mSendGiftButton = (SendGiftButton) findViewById(R.id.id_gift_send_bt);
        mSendGiftButton.setUnSelBackground();
        mTemp = findViewById(R.id.temp);
        mSendGiftButton.setOnSendListener(this);
        mBackBtn.setOnClickListener(this);
        mSendPackLayout.registerPackSelectedListener(this);
        // Number keyboard; mClickSureListener checks its confirmed value against the owned amount
        // and stores it in count.
        giftKeyBoardPopWindow = new GiftKeyBoardPopWindow(mContext);
        giftKeyBoardPopWindow.setClickSureListener(mClickSureListener);
        count = 1;
        isFirstSendGift = true;

        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    //--------PackInfoListener-start---------
    /**
     * 更新数据源
     */
    @Override
    public void updateData(List<PackageItemModel> list) {
        // A new list invalidates the old selection. Its checked flag and the description are
        // cleared, and mCurrentModel is dropped before the view is redrawn.
        this.mList = list;
        if (mCurrentModel != null) {
            mCurrentModel.isChecked = false;
            mPageStateLayout.showDescription("");
        }
        mCurrentModel = null;
        updateView();

        //更新完了数据源之后 默认设置选中该数据源的第一个快速送
        PackageItemModel item = mSendPackLayout.getDefaultItem();
        // Only the button label and quantity control follow the default entry; mCurrentModel stays
        // null until a selection callback arrives.
        if (item != null) {
            mSendGiftButton.setBtnText(item.getBtnText());
            mPageStateLayout.showSelectView(item.isGift());
        }
    }

    /**
     * 更新数据
     */
    @Override
    public void updateData(PackageItemModel data) {
        // Only the selected entry is matched by gid and its owned count refreshed, so checkCost
        // and the keyboard limit see the new amount; the grid cell is updated either way.
        if(mCurrentModel != null && data != null && mCurrentModel.gid == data.gid){
            mCurrentModel.count = data.count;
        }
        mSendPackLayout.updateItemView(data);
    }

    @Override
    public void updateSelectData(long businessId) {
        // Selects the first gift whose product businessId matches. For example, with a list of a
        // horn and a gift with id 7, businessId 7 selects the gift. Non-gift entries are skipped
        // even when their id matches.
        if(mList == null || mList.size() <= 0){
            return;
        }
        for(int i = 0;i< mList.size();i++){
            //快速送 业务号相同
            if(mList.get(i).isGift() && mList.get(i).product.businessId == businessId){
                mSendPackLayout.updateSelectItem(businessId);
                updateSelected(mList.get(i));
                return;
            }
        }
    }
    //--------PackInfoListener-end---------

    //--------PackSelectedListener-start---------

    @Override
    public void updateSelected(PackageItemModel model,int position,int page){
        // Position and page feed the count_num and page_num tracking fields, with -1 meaning
        // unknown; the one-argument overload passes -1 for both.
        this.mCurrentModel = model;
        this.positionInPage = position;
        this.currentPage = page;
        if (mCurrentModel != null) {
            mSendGiftButton.resetProgress(false);
            // Only gift entries are flagged for combo sending; other types get the prop
            // background.
            mSendGiftButton.setDaoJuBackGround(!mCurrentModel.isGift());
            mSendGiftButton.setCombo(mCurrentModel.isGift());
            mSendGiftButton.setBtnText(mCurrentModel.getBtnText());
            mPageStateLayout.showSelectView(mCurrentModel.isGift());
            mTemp.setVisibility(View.INVISIBLE);
            mPageStateLayout.setSelBackgroung();
            mSendGiftButton.setVisibility(VISIBLE);
            mPageStateLayout.setVisibility(VISIBLE);
            // Choosing a gift resets the quantity to 1 and shows it; for other types count keeps
            // its last value, which the prop consume call also uses.
            if (mCurrentModel.isGift()) {
                count = 1;
                mPageStateLayout.setSelNum(count);
            }
            //弹出描述提示toast
            if (!TextUtils.isEmpty(mCurrentModel.getDesc())) {
                RoundToast.showCenterTips(mContext, mCurrentModel.getDesc(), UIUtil.dip2px(-112));
            }
            mPageStateLayout.showDescription(mCurrentModel.getDateDesc(getContext()));
            // Reports event 2101 with the selected item's name, position and page.
            uploadUT(2101);
        }
    }

    @Override
    public void updateSelected(PackageItemModel model) {
        updateSelected(model,-1,-1);
    }

    //--------PackSelectedListener-end---------


    @Override
    public void onClick(View v) {
        // Only the back arrow is wired to this handler; it asks the host to close.
        if (listener != null && v == mBackBtn) {
            listener.close();
        }
    }

    //开启weex页面
    private void openWeex(){
        // If Utils.isNull finds no address mapped from ext.app, the plain address opens in the
        // webview route. Otherwise the weex route opens the mapped address and passes the original
        // as h5Url. Both routes hide the title and use a transparent background.
        if(mCurrentModel.ext != null){
            String url = mCurrentModel.ext.app;
            String orangeAddress = OrangeServerAPIUtil.getInstance().getOrangeServerAddress(url);
            Map<String, String> paramsMap = new HashMap<>();
            if (Utils.isNull(orangeAddress)) {
                paramsMap.put("url", url);
                paramsMap.put("isHideTitle", "true");
                paramsMap.put("isTransparentBackground","true");
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://webview", paramsMap));
            } else {
                paramsMap.put("url", orangeAddress);
                paramsMap.put("h5Url",url);
                paramsMap.put("isHideTitle", "true");
                paramsMap.put("isTransparentBackground", "true");
                EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://weex", paramsMap));
            }
            if(listener!=null)
                listener.closeAll();
        }else{
            // Entries without ext only show a toast asking for an upgrade and leave the panel
            // open.
            ToastUtil.showToast(getContext(),"请升级至最新版本");
        }
    }

    private void useHorn() {//使用小喇叭.
        if(mCurrentModel!=null){
            // The actor is the receiver and the quantity is fixed at 1, whatever count holds.
            UseHornEvent event = new UseHornEvent(mCurrentModel.gid, roomId, userId, actorId, 1);
            EventBus.getDefault().post(event);
            if(listener!=null)
                listener.closeAll();
        }
    }

    //------------SendGiftButton.OnSendListener_start-----------------------
    @Override
    public void onSend() {
        // Branches on the selected entry type. Fragments, tickets and any other type open a page,
        // horns post a UseHornEvent, and gifts and battle props are consumed through
        // PackController with the current count. A gift-sent tracking event is reported after
        // every branch.
        if (mCurrentModel != null && PackageItemModel.USER_FRAGMENT.equals(mCurrentModel.getType())) {//碎片类型.
            openWeex();
        } else if (mCurrentModel != null && PackageItemModel.HORN.equals(mCurrentModel.getType())) {//喇叭.
            useHorn();
            UTManager.LIVE_ROOM.click_knapsack_use();
        } else if (mCurrentModel != null && PackageItemModel.GIFT.equals(mCurrentModel.getType())) {
            PackController.getInstance().consumePackInfo(roomId, userId, actorId, mCurrentModel.gid, count);
            UTManager.LIVE_ROOM.click_knapsack_send();
        } else if (mCurrentModel != null && PackageItemModel.TICKET.equals(mCurrentModel.getType())) {//兑奖券
            openWeex();
            UTManager.LIVE_ROOM.click_knapsack_prize();//按钮”兑奖“
        } else if (mCurrentModel != null && PackageItemModel.PROP.equals(mCurrentModel.getType())) {//疯狂道具
            // Battle props also report a crazy-prop event carrying room, screen, spm-name prop and
            // guid.
            PackController.getInstance().consumePackInfo(roomId, userId, actorId, mCurrentModel.gid, count);
            HashMap<String,String> params = new HashMap<>();
            params.put("roomid",roomId);
            params.put("screenid",screenId);
            params.put("spm-name","prop");
            params.put("guid",guid);
            UTEntity entity = UTPageLiveRoom.getInstance().
                    getCrazyPropEntity(2101,params);
            LaifengService.getService(IUTService.class).
                    send(entity);
        }else{
            openWeex();
            UTManager.LIVE_ROOM.click_knapsack_use();
        }

       //送礼按钮
        UTEntity entitySend = UTPageLiveRoom.getInstance().getGiftSentEntity(2101,
                new RoomParamsBuilder().setDirection(mRoomDirection)
                        .setRoomid(roomId).setLiveid(roomId).setScreenid(screenId).setUid(actorId).setSpm_url(SendGiftPopWindow.SPM_URL)
                        .setScm("").build());
        //上报埋点
        LaifengService.getService(IUTService.class).send(entitySend);
    }

    @Override
    public void onCombSend() {
        // Combo taps only consume gifts. Each tap consumes count items and reports a gift-sent
        // event, while click_knapsack_send is reported once until onRenew.
        if(mCurrentModel != null && PackageItemModel.GIFT.equals(mCurrentModel.getType())){
            PackController.getInstance().consumePackInfo(roomId, userId, actorId, mCurrentModel.gid, count);
            if(isFirstSendGift) {
                isFirstSendGift = false;
                UTManager.LIVE_ROOM.click_knapsack_send();
            }

            UTEntity entitySend = UTPageLiveRoom.getInstance().getGiftSentEntity(2101,
                    new RoomParamsBuilder().setDirection(mRoomDirection)
                            .setRoomid(roomId).setLiveid(roomId).setScreenid(screenId).setUid(actorId).setSpm_url(SendGiftPopWindow.SPM_URL)
                            .setScm("").build());
            //上报ut
            LaifengService.getService(IUTService.class).send(entitySend);
        }
    }

    @Override
    public boolean checkCost() {
        // Returns true when nothing is selected or a selected gift owns fewer than count items,
        // for example 3 owned with count 5; for non-gift entries it returns false.
        if(mCurrentModel == null){
            return true;
        }
        if(mCurrentModel.isGift()){
            if(mCurrentModel.count < count){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRenew() {
        // Starts a new combo sequence, so the next onCombSend reports click_knapsack_send again.
        isFirstSendGift = true;
    }
    //----------SendGiftButton.OnSendListener_end------------

    //关闭
    public void close(){
        //如果正在快速送则默认关闭时全送指定数量
        int count = mSendGiftButton.getComboCount();
        // The local count is the number of combo taps from the button, while this.count is the
        // quantity per tap; both go into the event below.
        boolean isCombo = mSendGiftButton.isOnCombo();

        // A checked gift still in combo when the panel closes posts SendKnapsackGiftUrl with its
        // big icon, the quantity per tap and the combo count.
        if(mCurrentModel != null && mCurrentModel.isChecked && isCombo && PackageItemModel.GIFT.equals(mCurrentModel.getType())){
            SendGiftEvents.SendKnapsackGiftUrl gift = new SendGiftEvents.SendKnapsackGiftUrl(mCurrentModel.product.bigIcon, roomId,
                    userId, actorId, mCurrentModel.gid, this.count,count);
            EventBus.getDefault().post(gift);
        }
        //非礼物类型重置进度
        boolean isCostReset = false;
        // The progress reset gets the cost flag only for a selected non-gift entry.
        if(mCurrentModel != null && !mCurrentModel.isGift()){
            isCostReset = true;
        }
        mSendGiftButton.resetProgress(isCostReset);
        mSendGiftButton.cancelCombo();
        // The button returns to the unselected background when nothing is selected or the
        // selection is unchecked.
        if(mCurrentModel == null || !mCurrentModel.isChecked){
            mSendGiftButton.setUnSelBackground();
        }
        listener.closeAll();
    }

    private GiftKeyBoardPopWindow.ClickSureListener mClickSureListener = new GiftKeyBoardPopWindow.ClickSureListener() {
        @Override
        public void sure(long num) {
            if(listener != null){
                listener.closeKeyBoard();
            }
            // A value above the owned count only shows a toast and leaves count unchanged.
            // Anything else becomes the new count, with zero or negatives raised to 1. For
            // example, 0 becomes 1, and 4 with 10 owned becomes 4.
            if(mCurrentModel != null && num > mCurrentModel.count){
                ToastUtil.showToast(getContext(), "不能超过拥有数量");
            }else {
                if (num <= 0) {
                    num = 1;
                }
                KnapsackView.this.count = (int) num;//要发送礼物的个数 ；
                if (mPageStateLayout != null) {
                    mPageStateLayout.setSelNum(KnapsackView.this.count);
                }
            }
        }
    };

    /**
     * Direction passed to every tracking builder; null until setRoomDirection runs.
     */
    private String mRoomDirection;

    public void setRoomDirection(String roomDirection){
        this.mRoomDirection = roomDirection;
    }

    public void onEventMainThread(ImEvents.SocketIMConnectedEvent event){
        // Each IM socket connection requests the package list for the stored room and user.
        PackController.getInstance().requestPackage(roomId, userId);
        MyLog.d(TAG,"request package info");
    }

    /**
     * Shows the message carried by the consume-fail event.
     */
    public void onEventMainThread(KnapsackConsumeFailEvent event) {
        ToastUtil.showToast(getContext(), event.message);
    }

    //设置底层布局状态.
    public void setBottomLayoutState(Boolean isFullScreen){
        // Switches the empty view, state bar and keyboard between full-screen and normal
        // backgrounds, and keeps the flag for later keyboard openings.
        this.isFullScreen = isFullScreen;
        if(isFullScreen){
            mEmptyView.setBackgroundResource(R.drawable.lf_bg_send_gift_bottom_full);
            mPageStateLayout.setBackgroundResource(R.drawable.lf_bg_send_gift_bottom_full);
        }else{
            mEmptyView.setBackgroundResource(R.drawable.lf_bg_send_gift_bottom);
            mPageStateLayout.setBackgroundResource(R.drawable.lf_bg_send_gift_bottom);
        }
        giftKeyBoardPopWindow.setKeyBoardBackground(isFullScreen);
    }

    /**
     * Empty marker event; posting it on EventBus makes this view report event 2201.
     */
    public static class UploadPackageUTEvent{};


    /**
     * -1 until a selection with a position arrives; uploadUT reports -1 as 0.
     */
    private int positionInPage = -1;
    private int currentPage = -1;

    /**
     * Host callbacks. close comes from the back arrow. closeAll follows horn use, opening a page
     * and close().
     */
    public interface OnCloseListener {
        void close();
        void closeKeyBoard();//关闭键盘
        void openKeyBoard();//打开键盘
        void closeAll();//点击赠送/兑换/发射等，关闭礼物面板（包括选择礼物数量键盘）
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each time this view or an ancestor becomes visible, event 2201 is reported.
        if(visibility == VISIBLE){
            //上报ut
            uploadUT(2201);
        }

    }

    private void uploadUT(int eventId){
        // Builds the shared room parameters, then adds the item name, position and page, using an
        // empty name and 0 when unknown; for example, position 2 on page 1 gives count_num 2 and
        // page_num 1.
        RoomParamsBuilder paramsBuilder = new RoomParamsBuilder().setDirection(mRoomDirection)
                .setRoomid(roomId).setLiveid(roomId).setScreenid(screenId).setUid(actorId).setSpm_url(SendGiftPopWindow.SPM_URL)
                .setScm("");
        if(mCurrentModel != null&&mCurrentModel.product!=null&&!TextUtils.isEmpty(mCurrentModel.product.name)){
            paramsBuilder.setCustomParam("gift_name",mCurrentModel.product.name);
        }else{
            paramsBuilder.setCustomParam("gift_name","");
        }
        //光标焦点的位置：0,1,2…   没有就是0
        paramsBuilder.setCustomParam("count_num",positionInPage==-1?"0":""+positionInPage);
        //翻页位置 0,1,2,3....   没有就是0
        paramsBuilder.setCustomParam("page_num",currentPage==-1?"0":""+currentPage);

        UTEntity entitySend = UTPageLiveRoom.getInstance().getBagEntryButtonEntity(eventId,
                paramsBuilder.build());
        //上报埋点
        LaifengService.getService(IUTService.class).send(entitySend);
    }

    public void onEventMainThread(UploadPackageUTEvent event){
        uploadUT(2201);
    }
}
