/*
 * Shows a profile card for a room owner, where the viewer can follow or unfollow, report, or open
 * the owner's personal page. Live mode takes a parcelable room bean from the arguments and fills
 * the views from it in setData. Replay mode takes an actor id and room id, fetches the card data
 * over HTTP and fills the views in updateUI. In live mode the follow state is held in
 * mRoomInfo.userAttention; in replay mode it is held as the follow button's tag. The dialog is
 * registered on EventBus from onCreateView to onDestroyView, and those events close it or refresh
 * the follow button.
 */
package com.youku.laifeng.usercard.live.landscape.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.commonwidget.follow.AttentionBottomPopupDialog;
import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.event.user.LoginEvent;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.baselib.support.model.MultiBroadcastRoomInfo;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.usercard.IOwnerUserCardDialog;
import com.youku.laifeng.usercard.R;
import com.youku.laifeng.usercard.live.landscape.bean.RoomInfoToOwnerUserCardBean;
import com.youku.laifeng.usercard.live.portrait.data.NewUserCardUserInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * One click listener serves all three buttons; onClick tells them apart by view id.
 */
public class OwnerUserCardDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "OwnerUserCardDialog";
    /**
     * Read from the arguments in onAttach; it is true only for dialogs built by
     * showDialogForReplay, and it picks the data source for every action.
     */
    private boolean isReplay = false;

    private Button mButtonAtt;//关注按钮
    private Button mButtonGoPage;//去个人页按钮
    private TextView mTitleTv;//用户昵称
    private TextView mSubTitleTv;//用户签名
    private TextView mTextViewAttNum;//动态数
    private TextView mTextViewFansNum;//粉丝数
    private ImageView mAvatarIv,mBtnReport;//用户头像、举报按钮
    private Activity mActivity;
    private RoomInfoToOwnerUserCardBean mRoomInfo;
    private BeanUserInfo userInfo;
    /**
     * The logged-in user's id as a long; setData compares it with ownerId to decide whether the
     * report button is shown.
     */
    private long userId;
    private DisplayImageOptions mDisplayImageOptions;
    private View mLoadingView;
    /**
     * Set only in replay mode; the default of "" stands when the argument keys are absent.
     */
    private String targetUserId = "";
    private String roomId = "";
    private ILogin iLoginService;
    /**
     * Holds the last successful replay response; it is written only in the replay request
     * callback.
     */
    NewUserCardUserInfo newUserCardUserInfo;

    /**
     * A null roomInfo shows nothing, so setData can rely on mRoomInfo being non-null in live mode.
     */
    public static void showDialog(FragmentManager fragmentManager,
                                  RoomInfoToOwnerUserCardBean roomInfo) {
        if (roomInfo != null) {
            OwnerUserCardDialog fooddetailsDialog = new OwnerUserCardDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("RoomInfo", roomInfo);
            fooddetailsDialog.setArguments(bundle);
            fooddetailsDialog.show(fragmentManager, TAG);
        }
    }

    /**
     * No RoomInfo parcelable is put here, so mRoomInfo stays null in replay mode, and the replay
     * paths use targetUserId and roomId instead.
     */
    public static void showDialogForReplay(FragmentManager fragmentManager,String roomActorId,String roomId) {
        OwnerUserCardDialog fooddetailsDialog = new OwnerUserCardDialog();
        Bundle bundle = new Bundle();
        fooddetailsDialog.setArguments(bundle);
        bundle.putString("actorId",roomActorId);
        bundle.putString("roomId",roomId);
        bundle.putBoolean("isReplay",true);
        fooddetailsDialog.show(fragmentManager, TAG);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // All arguments are read here, before onCreateView, so the view setup in initView and
        // onViewCreated already knows the mode and ids.
        mRoomInfo = getArguments().getParcelable("RoomInfo");
        userInfo = UserInfo.getInstance().getUserInfo();
        userId = StringUtils.parse2Long(userInfo.getId());
        isReplay = getArguments().getBoolean("isReplay",false);
        targetUserId = getArguments().getString("actorId","");
        roomId = getArguments().getString("roomId","");
        mDisplayImageOptions = LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE,0);
        iLoginService = LaifengService.getService(ILogin.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard prevents double registration if the view is created again for the same
        // fragment.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.lf_user_card_fragment_multiboradcast_,container,false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.lf_user_card_tv_title);
        mSubTitleTv = (TextView) view.findViewById(R.id.lf_user_card_tv_subtitle);
        mAvatarIv = (ImageView)view.findViewById(R.id.lf_user_card_iv_user_avatar);

        mButtonAtt = (Button)view.findViewById(R.id.lf_user_card_btn_att);
        mButtonAtt.setOnClickListener(this);

        mBtnReport = (ImageView)view.findViewById(R.id.lf_user_card_tv_report);
        mBtnReport.setOnClickListener(this);

        mButtonGoPage = (Button)view.findViewById(R.id.lf_user_card_go_index);
        mButtonGoPage.setOnClickListener(this);
        mLoadingView = view.findViewById(R.id.lf_user_card_loadingView);
        mTextViewAttNum = (TextView)view.findViewById(R.id.tv_attnum);
        mTextViewFansNum = (TextView)view.findViewById(R.id.tv_fansnum);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view is shown until updateUI hides it; an empty targetUserId skips the
        // request, and the loading view stays.
        if(isReplay){
            UIUtil.setGone(false,mLoadingView);
            if(!TextUtils.isEmpty(targetUserId)){
                // The actor id is formatted into the card URL template.
                LFHttpClient.getInstance().get(getActivity(),
                        String.format(RestAPI.getInstance().LF_ANCHOR_CARD_GET,targetUserId),
                        null, new LFHttpClient.RequestListener<NewUserCardUserInfo>(){

                            @Override
                            public void onCompleted(LFHttpClient.OkHttpResponse<NewUserCardUserInfo> response) {
                                // On a failed response a toast shows the server message, or a
                                // fixed text when that message is empty, and the dialog stays
                                // open. A transport exception shows the same toast and then
                                // dismisses the dialog.
                                if(response.isSuccess()){
                                    newUserCardUserInfo = response.response;
                                    updateUI(newUserCardUserInfo);
                                }else{
                                    if(TextUtils.isEmpty(response.responseMessage)){
                                        ToastUtil.showToast(mActivity, "请求用户数据失败");
                                    } else {
                                        ToastUtil.showToast(mActivity, response.responseMessage);
                                    }
                                }
                            }

                            @Override
                            public void onException(LFHttpClient.OkHttpResponse<NewUserCardUserInfo> error) {
                                if(TextUtils.isEmpty(error.responseMessage)){
                                    ToastUtil.showToast(mActivity, "请求用户数据失败");
                                } else {
                                    ToastUtil.showToast(mActivity, error.responseMessage);
                                }
                                dismiss();
                            }
                        });
            }
        }else{
            setData();
        }
    }

    /**
     * Each view is null-checked because onDestroy clears the view fields, so a response arriving
     * after the dialog is destroyed updates nothing. A nonzero iad counts as already followed. For
     * example, iad 0 gives the "+  关注" label and the UNATTENTION tag.
     */
    private void updateUI(final NewUserCardUserInfo newUserCardUserInfo){
        if(mLoadingView!=null){
            UIUtil.setGone(true,mLoadingView);
        }
        // The report button is hidden whenever this runs in replay mode.
        if(isReplay && mBtnReport != null){
                mBtnReport.setVisibility(View.GONE);
        }
        if(mAvatarIv!=null){
            ImageLoader.getInstance().displayImage(newUserCardUserInfo.f, mAvatarIv,mDisplayImageOptions);
        }
        if(mTitleTv!=null){
            // A missing nickname shows an empty title, while a missing signature falls back to a
            // fixed welcome line.
            mTitleTv.setText(TextUtils.isEmpty(newUserCardUserInfo.n) ? "":newUserCardUserInfo.n);
        }

        if(mSubTitleTv!=null){
            mSubTitleTv.setText(TextUtils.isEmpty(newUserCardUserInfo.sg)?"欢迎来看我的直播":newUserCardUserInfo.sg);
        }

        if(mTextViewAttNum!=null){
            mTextViewAttNum.setText("动态数 "+newUserCardUserInfo.dc);
        }
        if(mTextViewFansNum!=null){
            mTextViewFansNum.setText("粉丝数 "+newUserCardUserInfo.fs);
        }
        updateAttentionUi(newUserCardUserInfo.iad != 0L);
    }
    /**
     * Unlike updateFollowStatus, this also sets the button tag, which replay-mode onClick reads to
     * choose between following and unfollowing.
     */
    private void updateAttentionUi(boolean isAttention) {
        if(mButtonAtt == null)return;
        if(isAttention){
            mButtonAtt.setTag("ATTENTION");
            mButtonAtt.setBackgroundResource(R.drawable.lf_user_card_btn_bg_3);
            mButtonAtt.setText("√ 已关注");
            mButtonAtt.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
        }else{
            mButtonAtt.setTag("UNATTENTION");
            mButtonAtt.setBackgroundResource(R.drawable.lf_user_card_btn_bg_2);
            mButtonAtt.setText("+  关注");
            mButtonAtt.setTextColor(getResources().getColorStateList(R.color.lf_user_card_btn_color_2));
        }
    }


    /**
     * Runs only in live mode, with mRoomInfo set by showDialog. For example, userId 100 and
     * ownerId 100 hide the report button, because the viewer is the owner; any other ownerId shows
     * it. Nickname and signature overwrite the layout text only when non-empty.
     */
    private void setData() {

        updateFollowStatus(mRoomInfo.userAttention);

        if(userId != mRoomInfo.ownerId){
            mBtnReport.setVisibility(View.VISIBLE);

        }else{
            mBtnReport.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mRoomInfo.ownerNickName)) {
            mTitleTv.setText(mRoomInfo.ownerNickName);
        }

        if (!TextUtils.isEmpty(mRoomInfo.ownerSign)) {
            mSubTitleTv.setText(mRoomInfo.ownerSign);
        }

        if(mTextViewAttNum!=null){
            mTextViewAttNum.setText("动态数 "+mRoomInfo.dc);
        }
        if(mTextViewFansNum!=null){
            mTextViewFansNum.setText("粉丝数 "+mRoomInfo.fs);
        }

        ImageLoader.getInstance().displayImage(mRoomInfo.ownerFaceUrl, mAvatarIv,mDisplayImageOptions);
    }


    /**
     * 举报
     */
    public void report() {
        // The report goes ahead only when needLogin returns false; it passes the master fields of
        // the room bean, not the owner fields.
        if(!iLoginService.needLogin(getActivity(),"page_laifengperliveroom")){
            LaifengService.getService(IOwnerUserCardDialog.class).report(mActivity,mRoomInfo.masterId, mRoomInfo.masterNickName, mRoomInfo.roomId);
        }
    }

    /**
     * 关注
     */
    private void attention() {
        // Follows only when needLogin returns false. The target id and room id come from the
        // replay arguments or from the room bean, depending on the mode.
        if(!iLoginService.needLogin(getActivity(),"page_laifengperliveroom")){
            LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
            paramsBuilder.add("id", isReplay ? targetUserId : StringUtils.valueOf(mRoomInfo.ownerId));
            paramsBuilder.add("rid", isReplay ? roomId : StringUtils.valueOf(mRoomInfo.roomId));
            LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().LF_ATTENTION_ATT_POST_V2,paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {

                @Override
                public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                    WaitingProgressDialog.close();
                    if (response.isSuccess()) {
                        // In live mode the bean flag and the button are both updated, so the next
                        // click takes the unfollow branch in onClick.
                        if(!isReplay){
                            ToastUtil.showToast(mActivity, "关注成功");
                            if (mRoomInfo != null) {
                                mRoomInfo.userAttention = true;
                            }
                            updateFollowStatus(true);
                            EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(mRoomInfo.ownerId));
                        }else{
                            // If targetUserId is not numeric, parseLong throws after the success
                            // toast, so neither event is posted and the button tag stays
                            // UNATTENTION.
                            try {
                                ToastUtil.showToast(mActivity, "关注成功");
                                EventBus.getDefault().post(new ViewerLiveEvents.AttentionUserEvent(Long.parseLong(targetUserId)));
                                EventBus.getDefault().post(new ViewerLiveEvents.DoAttentionEvent(true));
                                updateAttentionUi(true);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // A server-side failure shows the server's message as it is.
                        ToastUtil.showToast(mActivity, response.responseMessage);
                    }
                }

                @Override
                public void onException(LFHttpClient.OkHttpResponse<String> error) {
                    WaitingProgressDialog.close();
                    ToastUtil.showToast(mActivity, "关注失败");
                }
            });
        }
    }

    /**
     * 取消关注
     */
    private void unAttention() {
        // Asks for confirmation first; the unfollow request is sent only from the popup's click
        // callback, which shows a waiting dialog that both result callbacks close.
        if(!iLoginService.needLogin(getActivity(),"page_laifengperliveroom")){
            AttentionBottomPopupDialog dialog = new AttentionBottomPopupDialog(mActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WaitingProgressDialog.show(mActivity, "取消关注中...", true, true);
                    LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
                    // Unlike the follow request, no room id is sent.
                    paramsBuilder.add("id", isReplay ? targetUserId : StringUtils.valueOf(mRoomInfo.ownerId));
                    LFHttpClient.getInstance().post(mActivity, RestAPI.getInstance().ATTENTION_CANCEL_POST, paramsBuilder.build(), new LFHttpClient.RequestListener<String>() {
                        @Override
                        public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                            WaitingProgressDialog.close();
                            if (response.isSuccess()) {
                                // Live mode posts the unfollow event with ownerId and clears the
                                // bean flag, so the next click follows again.
                                if(!isReplay){
                                    EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(mRoomInfo.ownerId));
                                    ToastUtil.showToast(mActivity, "取消关注成功");
                                    updateFollowStatus(false);
                                    if (mRoomInfo != null) {
                                        mRoomInfo.userAttention = false;
                                    }
                                }else{
                                    // The same parseLong ordering as in attention applies: a bad
                                    // id still shows the toast but skips the events and the button
                                    // update.
                                    try {
                                        ToastUtil.showToast(mActivity, "取消关注成功");
                                        EventBus.getDefault().post(new ViewerLiveEvents.UnAttentionUserEvent(Long.parseLong(targetUserId)));
                                        EventBus.getDefault().post(new ViewerLiveEvents.DoAttentionEvent(false));
                                        updateAttentionUi(false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                ToastUtil.showToast(mActivity, response.responseMessage );
                            }
                        }

                        @Override
                        public void onException(LFHttpClient.OkHttpResponse<String> error) {
                            WaitingProgressDialog.close();
                            ToastUtil.showToast(mActivity, "取消关注失败");
                        }
                    });
                }
            }, null);
            dialog.show();
        }
    }

    /**
     * 根据关注状态，更新ui显示。
     */
    private void updateFollowStatus(boolean isAttention) {
        if(mButtonAtt == null)return;
        if(isAttention){
            mButtonAtt.setBackgroundResource(R.drawable.lf_user_card_btn_bg_3);
            mButtonAtt.setText("√ 已关注");
            mButtonAtt.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
        }else{
            mButtonAtt.setBackgroundResource(R.drawable.lf_user_card_btn_bg_2);
            mButtonAtt.setText("+  关注");

            mButtonAtt.setTextColor(getResources().getColorStateList(R.color.lf_user_card_btn_color_2));
        }
    }

    /**
     * 广播结束时关闭弹窗
     */
    public void onEventMainThread(ImDownEvents.BroadcastEvent event) {
        // The event's argument string is parsed as JSON and body.st is read. Any value other than
        // 1 dismisses the dialog, including a missing st, which optLong reads as 0. A missing body
        // throws inside the try, so the dialog stays open.
        try {
            JSONObject data = new JSONObject(event.responseArgs);
            JSONObject body = data.optJSONObject("body");
            long status = body.optLong("st");
            if(status!=1){//结束广播了
                this.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // The three id checks are independent ifs. In replay mode a tag that is neither ATTENTION
        // nor UNATTENTION, such as before updateUI has run, makes the follow button do nothing.
        if (v.getId() == mButtonAtt.getId()) {
               if(isReplay){
                   String tag = (String)mButtonAtt.getTag();
                    if("ATTENTION".equals(tag)){
                        unAttention();
                    }else if("UNATTENTION".equals(tag)){
                        attention();
                    }
               }else{
                   if(mRoomInfo.userAttention){
                       unAttention();
                   }else{
                       attention();
                   }
               }
        }

        if (v.getId() == mBtnReport.getId()) {
            report();
        }

        // The card closes after the page is opened.
        if(v.getId() == mButtonGoPage.getId()){
            goPage();
            dismiss();


        }
    }

    private void goPage() {
        // Live mode passes ownerId as a string, and replay mode passes targetUserId as it is; the
        // replay call is wrapped so a failure there is only logged.
        if(!isReplay){
            LaifengService.getService(IOwnerUserCardDialog.class).goPage(mActivity,StringUtils.valueOf(mRoomInfo.ownerId));
        }else{
            try{
                LaifengService.getService(IOwnerUserCardDialog.class).goPage(mActivity,targetUserId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the view fields makes late HTTP callbacks that go through updateUI,
        // updateAttentionUi or updateFollowStatus return without touching views.
        super.onDestroy();
        mAvatarIv = null;
        mBtnReport = null;
        mButtonAtt = null;
        mTitleTv = null;
        mSubTitleTv = null;
        mTextViewAttNum = null;
        mTextViewFansNum = null;
    }

    public void onEventMainThread(LoginEvent.MultiBroadcastLoginEvent event) {
        MyLog.i(TAG, "MultBroadCastEvents.LoginEvents");
        // Only handled when LFBaseWidget.isSdk is set; it updates the button and tag and, in live
        // mode, mRoomInfo.userAttention.
        if (LFBaseWidget.isSdk) {
            if (event.mRoomInfo != null) {
                final MultiBroadcastRoomInfo mRoomInfo = event.mRoomInfo;
                if (this.mRoomInfo != null) {
                    this.mRoomInfo.userAttention = mRoomInfo.getUser().isAttention();
                }
                // The user's follow flag in the event decides both the label and the tag, so
                // replay-mode clicks pick up the refreshed state too.
                if (mRoomInfo.getUser().isAttention()) {
                    mButtonAtt.setTag("ATTENTION");
                    mButtonAtt.setBackgroundResource(R.drawable.lf_user_card_btn_bg_3);
                    mButtonAtt.setText("√ 已关注");
                    mButtonAtt.setTextColor(getResources().getColor(R.color.lf_color_9d9e9f));
                } else {
                    mButtonAtt.setTag("UNATTENTION");
                    mButtonAtt.setBackgroundResource(R.drawable.lf_user_card_btn_bg_2);
                    mButtonAtt.setText("+  关注");
                    mButtonAtt.setTextColor(getResources().getColorStateList(R.color.lf_user_card_btn_color_2));
                }


            }
        }
    }

    /**
     * An invalid login token closes the card outright, whatever the mode.
     */
    public void onEventMainThread(LoginEvent.TokenInvalid event) {
        this.dismiss();
    }

}
