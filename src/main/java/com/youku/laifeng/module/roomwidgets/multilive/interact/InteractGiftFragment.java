/*
 * Shows a gift-sending panel for a multi-broadcast room and sends the chosen gift over the socket
 * with the LivehouseSendGiftV2 command. The grid is filled from the first gift category cached for
 * the room's show id, and the list can be refreshed by pulling. The fields giftInfoBean (the
 * chosen gift), targetUserId (the recipient) and lhType (the room mode) are shared by the click
 * listeners, the EventBus handlers and sendGift. The send button starts disabled. A grid click, or
 * an actor click when lhType is 9, enables it. After a send succeeds, the shown balance is lowered
 * by sentGiftPrice.
 */
package com.youku.laifeng.module.roomwidgets.multilive.interact;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youku.laifeng.baselib.commonwidget.base.fragment.BaseFragment;
import com.youku.laifeng.baselib.constant.LaifengProtocol;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.LiveRoomEvents;
import com.youku.laifeng.baselib.event.room.MultBroadCastEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.ActorInfoBean;
import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.support.model.mic.MicInfo;
import com.youku.laifeng.baselib.support.storagedata.SPUtils;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.lib.gift.panel.bean.CategoryGiftBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.lib.gift.panel.util.GiftConfigRequestUtil2;
import com.youku.laifeng.lib.gift.panel.util.ParseGiftDataUtil;
import com.youku.laifeng.lib.gift.panel_land.adapter.GiftShowAdapter4Broadcast;
import com.youku.laifeng.lib.gift.panel_land.widgets.SendButton4Broadcast;
import com.youku.laifeng.lib.gift.panel_land.widgets.SendGiftEffectView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.multilive.actorlist.helper.ActorHelper;
import com.youku.laifeng.module.roomwidgets.multilive.widget.ActorSelect4Drag;
import com.youku.laifeng.pulltorefresh.PullToRefreshGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractGiftFragment extends BaseFragment {

    /**
     * Pull-to-refresh grid of gifts. Its inner grid, from getRefreshableView, holds the adapter,
     * the footer and the click listener.
     */
    PullToRefreshGridView mGridView;
    /**
     * Gift last picked in the grid. It stays null until the first grid click, and sendGift reads
     * its id and price.
     */
    private GiftInfoBean giftInfoBean;
    /**
     * Price of the gift in the last send request. It is stored just before sendUp so that the
     * GiftSendSucEvent handler can subtract it from the balance.
     */
    private long sentGiftPrice;

    private GiftShowAdapter4Broadcast giftShowAdapter;

    MultiBroadcastRoomInfo mRoomInfo;

    TextView tv_coins;

    TextView charge;

    SendGiftEffectView effectView;

    SendButton4Broadcast id_btn_send;

    /**
     * Id of the user who receives the gift. An actor click, a mic event or the room-master
     * fallback in sendClick sets it.
     */
    private String targetUserId;
    /**
     * Room mode, read in onCreateView. With 0, sending falls back to the room master. With 9, the
     * actor selector is shown and filled, and the mic events leave the target alone. The request's
     * gt field is 1 for 0 and 2 for any other value.
     */
    private int lhType;

    ActorSelect4Drag actorSelect4Drag;

    private RecyclerView mActorRecycleView;

    private SelectAdapter selectAdapter;
    /**
     * Backing list of SelectAdapter. It is filled in place only by the ActorHelper callback, so
     * the actor list has items only when lhType is 9.
     */
    private List<ActorInfoBean> actorInfoBeanList = new ArrayList<ActorInfoBean>();
    /**
     * Created only in onViewCreated when lhType is 9, so it is null in every other mode.
     */
    private ActorHelper actorHelper;
    /**
     * Runs on the main looper and only carries the delayed select-tip runnable. onDestroyView
     * clears it.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    /**
     * The extras must hold a Parcelable under "mRoomInfo", because onCreate reads it without a
     * null check.
     */
    public static final InteractGiftFragment newInstance(Bundle extras) {
        InteractGiftFragment newFragment = new InteractGiftFragment();
        newFragment.setArguments(extras);
        return newFragment;
    }

    @Override
    public String getTitle() {
        return "送礼";
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.lf_fragment_interact_gift;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so handlers can run while no view exists.
        // Several of them check tv_coins for null for this case.
        EventBus.getDefault().register(this);
        // Every later step reads room and master data from this object, so it must be present
        // before onCreateView runs.
        mRoomInfo = getArguments().getParcelable("mRoomInfo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the same layout id that contentViewLayoutId returns.
        View view = inflater.inflate(R.layout.lf_fragment_interact_gift,container,false);
        mGridView = (PullToRefreshGridView) view.findViewById(R.id.lf_gsw_gridview);

        tv_coins = (TextView) view.findViewById(R.id.lf_gsw_tv_coin);
        charge = (TextView) view.findViewById(R.id.lf_gsw_charge);
        effectView = (SendGiftEffectView) view.findViewById(R.id.lf_gsw_effect);
        id_btn_send = (SendButton4Broadcast) view.findViewById(R.id.lf_gsw_btn_send);
        actorSelect4Drag = (ActorSelect4Drag) view.findViewById(R.id.lf_gsw_actorSelect4Drag);

        // With splitting off, a second finger cannot press a different gift cell at the same time.
        mGridView.getRefreshableView().setMotionEventSplittingEnabled(false);
        mGridView.getRefreshableView().setVerticalScrollBarEnabled(false);

        View footerView = View.inflate(getActivity(), R.layout.lf_multibroadcast_gift_footer, null);
        // The footer is passed as not selectable, so tapping it does not select a gift.
        mGridView.getRefreshableView().addFooterView(footerView, null, false);

        // The balance text is the formatted coin string followed by "星币". onResume and the coin
        // events refresh it the same way.
        tv_coins.setText(ShowNumberUtils.fixCoinsShow(UserInfo.getInstance().getUserInfo().getCoins())+"星币");  //给用户余额
        charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge();
            }
        });

        //送礼时判断是否有选中的主播
        lhType = mRoomInfo.getRoom().getLhType();

        // The button stays disabled at half alpha until a grid click or an actor click enables it.
        id_btn_send.setAlpha(0.5f);
        id_btn_send.setEnabled(false);

        id_btn_send.bindEffect(effectView);
        // For lhType 0, an empty or "0" target becomes the master id, so a missing target of "0"
        // is sent to the master. In any other mode, only a null target aborts the send, and the
        // button is reset so it can be pressed again.
        id_btn_send.setSendClickListener(new SendButton4Broadcast.SendClickListener() {
            @Override
            public void sendClick() {
                if(lhType == 0){
                   if(TextUtils.isEmpty(targetUserId)||"0".equals(targetUserId)){
                       targetUserId = StringUtils.valueOf(mRoomInfo.getMaster().getId());  //如果目标ID是空，就送给主播
                   }
                }else{
                    if(targetUserId == null){  //送礼一定要选择用户
                        id_btn_send.reset();
                        return;
                    }
                }
                sendGift(giftInfoBean);
            }
        });

        // Pulling re-requests the gift config and replaces the grid with the first category for
        // this show id. giftShowAdapter is created in onViewCreated, which runs after this method
        // returns.
        mGridView.getSmartRefreshLayout().setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                GiftConfigRequestUtil2 giftConfigRequestUtil = new GiftConfigRequestUtil2();
                giftConfigRequestUtil.requestGiftConfigWithListener(new GiftConfigRequestUtil2.RequestGiftListerer() {
                    @Override
                    public void onSucess() {
                        // If the list is empty, get(0) throws IndexOutOfBoundsException. The catch
                        // swallows it, and the finally block still stops the refresh spinner.
                        try {

                            ParseGiftDataUtil parseGiftDataUtil = ParseGiftDataUtil.getInstance();
                            final ArrayList<CategoryGiftBean> sategoryGiftBean = parseGiftDataUtil.getCategoryGiftInfoBaseShowId(StringUtils.valueOf(mRoomInfo.getRoom().getShowId()));

                            if(sategoryGiftBean != null){
                                final CategoryGiftBean categoryGiftBean = sategoryGiftBean.get(0);
                                if(categoryGiftBean != null) {
                                    UIUtil.runInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            giftShowAdapter.replaceAll(categoryGiftBean.giftInfos);
                                            refreshLayout.finishRefresh();
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Stops the spinner on every outcome, even when the success branch has
                            // already posted its own finishRefresh.
                            UIUtil.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError() {

                        // On error the grid keeps its current gifts, and only the spinner is
                        // stopped.
                        UIUtil.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    refreshLayout.finishRefresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });

        // The actor picker is shown only in mode 9. In other modes the mic events choose the
        // recipient.
        View selectActorView = actorSelect4Drag.findViewById(R.id.lf_gsw_selectActorView);
        if(lhType == 9){
            selectActorView.setVisibility(View.VISIBLE);
        }else {
            selectActorView.setVisibility(View.GONE);
        }

        mActorRecycleView = (RecyclerView) actorSelect4Drag.findViewById(R.id.lf_gsw_recycleView);
        // Actors scroll horizontally in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mActorRecycleView.setLayoutManager(layoutManager);

        selectAdapter = new SelectAdapter();
        mActorRecycleView.setAdapter(selectAdapter);

        return view;
    }

    /**
     * Both branches only post an EventBus event. In SDK mode it is the protocol recharge event,
     * and otherwise it is the in-app recharge URI event. Whatever handles the event opens the
     * recharge screen.
     */
    private void charge(){
        if(LFBaseWidget.isSdk) {
            EventBus.getDefault().post(new AppEvents.AppProtocolEvent(getActivity(), LaifengProtocol.GARBETO_PROTOCOL_RECHANGE));
        }else{
            EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(getContext(), "lf://dorecharge"));
        }
    }
    //发送礼物
    private void sendGift(GiftInfoBean giftInfoBean) {
        // Expects giftInfoBean and targetUserId to be non-null, because the price and equals calls
        // would throw otherwise. When the network is down, only a toast is shown.
        if (NetWorkUtil.isNetworkConnected(getContext())) {
            String userCoinsStr = UserInfo.getInstance().getUserInfo().getCoins();
            long giftPrice = giftInfoBean.price;
            // The balance is parsed from the stored coin string. For example, a price of 300
            // against 200 coins opens the recharge dialog and resets the button.
            long userCoins = StringUtils.parse2Long(userCoinsStr);

            if (giftPrice > userCoins) {
                showDialogCharge();
                id_btn_send.reset();

            } else {
                // In room type 0, gifts priced under 18800 reset the button right away. Pricier
                // ones, and every gift in other room types, leave it in the state the send button
                // put it in.
                if(mRoomInfo.getRoom().getType() == 0) {
                    if (giftPrice < 18800) {
                        id_btn_send.reset();
                    }
                }
                try {
                    // The button is marked successful only when the target is not the current
                    // user's own id. The request is sent either way.
                    if(!targetUserId.equals(UserInfo.getInstance().getUserInfo().getId())){  //如果不是自己，送礼成功
                        id_btn_send.setSendSuc(true);
                    }
                    // Fields of the request: g is the gift id, q is a fixed quantity of 1, ti is
                    // the target, gt is 1 for lhType 0 and 2 otherwise, r is the room id, and _sid
                    // is the sid issued for this command. sendUp gets that same sid.
                    JSONObject args = new JSONObject();
                    String cmd = "LivehouseSendGiftV2";
                    String sid = SocketIOClient.getInstance().getSid(cmd);

                    args.put("g", giftInfoBean.id);
                    args.put("q", 1);
                    args.put("ti", targetUserId);
                    args.put("gt", lhType == 0?1:2);
                    args.put("r", mRoomInfo.getRoom().getId());
                    args.put("_sid", sid);
                    sentGiftPrice = giftPrice;
                    SocketIOClient.getInstance().sendUp(sid,cmd,args);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.lf_net_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialogCharge() {

        String mTitle = "余额不足";
        String mContent = "当前星币不足,充值才能继续送礼,是否去充值?";
        String mCancelName = "取消";
        String mDetermineName = "充值";

        // Choosing the confirm button runs charge(), the same path as the recharge link.
        new LFDialog(mTitle,
                mContent,
                mCancelName,
                mDetermineName,
                getActivity(),
                R.style.LF_DialogStyle,
                new LFDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        charge();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored balance on resume, so a balance changed while the fragment was
        // hidden, for example by a recharge, shows up. The null check covers a resume before the
        // view exists.
        if(tv_coins!=null){
            tv_coins.setText(ShowNumberUtils.fixCoinsShow(UserInfo.getInstance().getUserInfo().getCoins())+"星币");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The gift list comes from the cached categories for the room's show id, and only the
        // first category is shown. When nothing is cached, the grid starts from an empty bean, and
        // reFreshGifts fills it once the config arrives.
        ParseGiftDataUtil parseGiftDataUtil = ParseGiftDataUtil.getInstance();
        final ArrayList<CategoryGiftBean> sategoryGiftBean = parseGiftDataUtil.getCategoryGiftInfoBaseShowId(StringUtils.valueOf(mRoomInfo.getRoom().getShowId()));

        CategoryGiftBean categoryGiftBean;

        if(sategoryGiftBean == null || sategoryGiftBean.isEmpty()){
            categoryGiftBean = new CategoryGiftBean();
            reFreshGifts();
        }else{
            categoryGiftBean = sategoryGiftBean.get(0);
        }

        if(categoryGiftBean != null) {
            giftShowAdapter = new GiftShowAdapter4Broadcast(getActivity(), R.layout.lf_broadcast_gift_sel_item, categoryGiftBean.giftInfos);
            mGridView.getRefreshableView().setAdapter(giftShowAdapter);
            // The last selected gid lives in the shared ParseGiftDataUtil instance and can outlast
            // this fragment, so its old highlight is cleared first.
            giftShowAdapter.unSelected(mGridView.getRefreshableView(), ParseGiftDataUtil.getInstance().getLastSelectedGid());

            mGridView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The previous highlight is cleared before the new item is read. A click on an
                    // item that is still checked after this returns without changing the button.
                    giftShowAdapter.unSelected(parent, ParseGiftDataUtil.getInstance().getLastSelectedGid());

                    giftInfoBean = (GiftInfoBean) giftShowAdapter.getItem(position);
                    if (giftInfoBean == null || giftInfoBean.isChecked) {
                        return;
                    }else{
                        // The gid is recorded in the shared instance, so the next click and onStop
                        // can find and clear this highlight.
                        ParseGiftDataUtil.getInstance().setLastSelectedGid(giftInfoBean.id);
                        giftShowAdapter.selected(parent, position);

                        // Send is enabled once a gift and a target are known; lhType 0 needs no
                        // target, as sending falls back to the room master. Half alpha marks the
                        // disabled state.
                        id_btn_send.setEnabled((targetUserId != null || lhType == 0) && giftInfoBean != null);
                        id_btn_send.setAlpha((id_btn_send.isEnabled()) ? 1f : 0.5f);
                        // Reset returns the button to its idle state after the enabled state
                        // changes.
                        id_btn_send.reset();
                    }
                }
            });

            if(lhType == 9 ) {
                   actorHelper = new ActorHelper(new ActorHelper.LoadListener() {
                    @Override
                    public void onComplete(List<ActorInfoBean> data) {
                        // A null or empty result keeps the current list.
                        if (data != null && !data.isEmpty()) {
                            // Results replace the contents of actorInfoBeanList, which
                            // SelectAdapter reads directly.
                            actorInfoBeanList.clear();
                            actorInfoBeanList.addAll(data);
                            selectAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Actors are requested for this room only in mode 9, and the result arrives
                // through onComplete above.
                actorHelper.requsetActors(getActivity(),mRoomInfo.getRoom().getId());
            }
        }
    }

    /**
     * Called only when no cached category was found. The reply fills the grid if the adapter
     * exists by then. The error branch posts an empty runnable, so the grid simply stays empty.
     */
    private void reFreshGifts(){
        GiftConfigRequestUtil2 giftConfigRequestUtil = new GiftConfigRequestUtil2();
        giftConfigRequestUtil.requestGiftConfigWithListener(new GiftConfigRequestUtil2.RequestGiftListerer() {
            @Override
            public void onSucess() {
                ParseGiftDataUtil parseGiftDataUtil = ParseGiftDataUtil.getInstance();
                final ArrayList<CategoryGiftBean> sategoryGiftBean = parseGiftDataUtil.getCategoryGiftInfoBaseShowId(StringUtils.valueOf(mRoomInfo.getRoom().getShowId()));

                if(sategoryGiftBean != null && !sategoryGiftBean.isEmpty()){
                    final CategoryGiftBean categoryGiftBean = sategoryGiftBean.get(0);
                    UIUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(giftShowAdapter!=null){
                                giftShowAdapter.replaceAll(categoryGiftBean.giftInfos);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError() {

                UIUtil.runInMainThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }


    /**
     * Binds actorInfoBeanList to the horizontal picker. actorHelper's last selected id tracks the
     * one checked actor, with -1 meaning none yet. A click makes that actor the gift target,
     * updates the check marks and closes the drag panel.
     */
    public class SelectAdapter extends RecyclerView.Adapter<ActorViewHolder>{

        @Override
        public ActorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated with no parent, so layout params from the parent are not
            // applied.
            return new ActorViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.lf_layout_item_actor,null));
        }

        @Override
        public void onBindViewHolder(ActorViewHolder holder, int position) {

            if (!actorInfoBeanList.isEmpty()) {
                final ActorInfoBean actorInfoBean = actorInfoBeanList.get(position);
                ImageLoader.getInstance().displayImage(actorInfoBean.faceUrl, holder.icon, LFImageLoaderTools.getInstance().getCircleOptionForAnchorIcon());
                holder.nickName.setText(actorInfoBean.anchorName);
                holder.isChecked.setVisibility(actorInfoBean.isChecked? View.VISIBLE :View.GONE);

                // A checked actor gets a yellow ring and name colour, and the others get the
                // unselected background and white text.
                holder.icon.setBackgroundResource(actorInfoBean.isChecked ? R.drawable.lf_background_actor_yellow : R.drawable.lf_background_actor_unselected);

                holder.nickName.setTextColor(actorInfoBean.isChecked ? getResources().getColor(R.color.lf_color_ffd855) : getResources().getColor(R.color.lf_color_white));
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The target is set before the gift check, so picking an actor first is
                        // kept and the toast only asks for a gift.
                        targetUserId = StringUtils.valueOf(actorInfoBean.anchorId);
                        id_btn_send.setEnabled(targetUserId != null && giftInfoBean != null);
                        id_btn_send.setAlpha((id_btn_send.isEnabled()) ? 1f : 0.5f);

                        if(giftInfoBean == null){
                            Toast.makeText(getActivity(),"请选择礼物",Toast.LENGTH_SHORT).show();
                        }

                        // actorHelper is non-null whenever this list has items, since only its
                        // callback fills the list.
                        if(actorHelper!= null){
                            long checkerId = actorHelper.getLastSelectedId();
                            // Example: last id 5, click on anchor 7. Anchor 7 is checked and
                            // becomes the last id. The loop then finds 5, unchecks it, redraws,
                            // shows 7 on the drag view and closes the panel. Clicking the
                            // already-checked actor only closes the panel.
                            if(checkerId != -1){
                               if(checkerId != actorInfoBean.anchorId){
                                   actorInfoBean.isChecked = true;
                                   actorHelper.setLastSelectedId(actorInfoBean.anchorId);

                                   // the panel is only refreshed once the previous selection is found
                                   for(ActorInfoBean actor : actorInfoBeanList){
                                       if(actor.anchorId== checkerId){
                                           actor.isChecked = false;
                                           selectAdapter.notifyDataSetChanged();
                                           actorSelect4Drag.setData(actorInfoBean.faceUrl,actorInfoBean.anchorName);
                                           actorSelect4Drag.closePanel();
                                           return;
                                       }
                                   }
                               }else {
                                   actorSelect4Drag.closePanel();
                               }
                            }else{
                                // First selection: there is nothing to uncheck, so the redraw and
                                // panel update happen at once.
                                actorInfoBean.isChecked = true;
                                actorHelper.setLastSelectedId(actorInfoBean.anchorId);
                                selectAdapter.notifyDataSetChanged();
                                actorSelect4Drag.setData(actorInfoBean.faceUrl,actorInfoBean.anchorName);
                                actorSelect4Drag.closePanel();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return actorInfoBeanList.size();
        }
    }

    public class ActorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one actor item: the avatar, which also takes the click, the nickname and the
         * check mark.
         */
        private final ImageView icon;
        private final TextView nickName;
        private final ImageView isChecked;

        public ActorViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.id_image_icon);
            nickName = (TextView) itemView.findViewById(R.id.id_tv_nickname);
            isChecked = (ImageView) itemView.findViewById(R.id.is_checked);
        }
    }

    /**
     * Builds the empty-state view with the no-content texts, its image and a visible retry button
     * that has a click effect.
     */
    @Override
    public View emptyLayoutView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.lf_fragment_listview_empty,null);

        TextView textViewTitle = (TextView) emptyView.findViewById(R.id.textLoadEmpty);
        TextView textViewSummary = (TextView) emptyView.findViewById(R.id.textLoadEmptySummary);
        Button retryButton = (Button) emptyView.findViewById(R.id.buttonLoadEmpty);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.imageViewEmpty);

        textViewTitle.setText(R.string.lf_text_no_content_title);
        textViewSummary.setText(R.string.lf_text_no_content_summary);

        imageView.setImageDrawable(UIUtil.getDrawable(R.drawable.lf_bg_no_content));

        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText(R.string.lf_text_retry);
        UIUtil.addClickEffect(retryButton);

        return emptyView;
    }

    @Override
    protected void handleFirstLoadRequest() {
        super.handleFirstLoadRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending select-tip runnable, so it cannot reach actorSelect4Drag after the view
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Unregistering here ends all event delivery before the base class is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MainThread
     */

    public void onEventMainThread(ImDownEvents.MicChangeEvent event) {
        MyLog.d("Gift", "Mic Change " + event.responseArgs);
        if(lhType != 9){
            try {
                // A response that is not valid JSON is logged and the current target is kept.
                String body = new JSONObject(event.responseArgs).optString("body");
                MicInfo micInfo = FastJsonTools.deserialize(body, MicInfo.class);
                if(micInfo.mu.u != 0){
                    targetUserId = ""+micInfo.mu.u;
                }else {
                    targetUserId = StringUtils.valueOf(mRoomInfo.getMaster().getId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rule as the mic change: a micUserId of 0 means the room master, and any other id
     * becomes the target. Mode 9 ignores it.
     */
    public void onEventMainThread(LiveRoomEvents.MicUserUpdateEvent event){
        MyLog.d("Gift", "Mic User Update, Mic User Id: " + event.micUserId);
        if(lhType != 9){
            if(event.micUserId == 0){
                targetUserId =StringUtils.valueOf(mRoomInfo.getMaster().getId());
            }else {
                targetUserId = ""+event.micUserId;
            }
        }
    }

    //礼物发送成功
    public void onEventMainThread(ImDownEvents.GiftSendSucEvent events){
        // A cd of 0 means success. Any other code shows the server message m as a toast, and the
        // balance is left unchanged.
        try {
            JSONObject jsonObject = new JSONObject(events.args);
            JSONObject body = jsonObject.optJSONObject("body");
            String m = body.optString("m");
            int cd = body.optInt("cd");  //0成功

            if(cd == 0){
                if(tv_coins!=null){
                    // The new balance is the stored balance minus the price of the last gift
                    // sent. For example, 1000 coins and a price of 300
                    // store 700. It is skipped while tv_coins is null.
                    UserInfo.getInstance().updateCoins(StringUtils.valueOf((StringUtils.parse2Long(UserInfo.getInstance().getUserInfo().getCoins())-sentGiftPrice)));
                    tv_coins.setText(ShowNumberUtils.fixCoinsShow(UserInfo.getInstance().getUserInfo().getCoins())+ "星币");
                }

            }else{
                Toast.makeText(getActivity(),m,Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            // Clears the grid highlight and sets the shared gid to -1, so the next showing starts
            // with no gift highlighted. The catch covers a stop before the adapter or grid exists.
            giftShowAdapter.unSelected(mGridView.getRefreshableView(), ParseGiftDataUtil.getInstance().getLastSelectedGid());
            ParseGiftDataUtil.getInstance().setLastSelectedGid(-1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Shows the balance from the event's room info with a "余额:" prefix, unlike the other places,
     * which read UserInfo.
     */
    public void onEventMainThread(LoginEvent.MultiBroadcastLoginEvent events){
        if(tv_coins!=null){
            tv_coins.setText("余额:"+ShowNumberUtils.fixCoinsShow(events.mRoomInfo.getUser().getCoins())+"星币");
        }
    }

    /**
     * Re-reads the stored balance into the label.
     */
    public void onEventMainThread(MultBroadCastEvents.refreshCoinEvent events){
        tv_coins.setText(ShowNumberUtils.fixCoinsShow(UserInfo.getInstance().getUserInfo().getCoins())+"星币");
    }

    /**
     * Only mode 9 shows the select tip. After 500 ms, isShowSelectTip is saved as false and then
     * the tip is shown. onDestroyView removes the pending runnable.
     */
    public void onEventMainThread(MultBroadCastEvents.showTipsEvents events){
        if(lhType == 9){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SPUtils.saveBoolean(getContext(),"isShowSelectTip", false);
                    actorSelect4Drag.ShowSelectTip();
                }
            }, 500);
        }
    }

    public void onEventMainThread(ImDownEvents.BroadcastEvent event){
        try {
        JSONObject json = new JSONObject(event.responseArgs);
        JSONObject body = json.optJSONObject("body");
        // optInt returns 0 when st is missing, so only an explicit st of 1 keeps the tip, and any
        // other value dismisses it.
        int st = body.optInt("st");
            if(st != 1){
                actorSelect4Drag.disMissTip();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
