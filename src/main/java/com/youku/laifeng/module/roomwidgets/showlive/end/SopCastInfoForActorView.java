/*
 * Shows the end-of-broadcast summary screen for the broadcaster and lets them choose whether to
 * keep the replay and set a next show time. show() fills the stats from the given SopCastInfo,
 * then asks the server for fresher viewer, duration, coin and popularity numbers and redraws them.
 * A ViewSwitcher holds the summary page (child 0) and a start/end time page (child 1), and a time
 * picker built on first use stores the chosen times in millisecond fields and text labels. Once
 * show() has set a room id, detaching the view sends the replay choice and next start time in one
 * room-modify request.
 */
package com.youku.laifeng.module.roomwidgets.showlive.end;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.support.mtop.LFMtopHttpHelper;
import com.youku.laifeng.baselib.utils.DateUtils;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.baseutil.utils.DateTimeUtils;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.SopCastInfo;
import com.youku.laifeng.widgets.pickerview.builder.TimePickerBuilder;
import com.youku.laifeng.widgets.pickerview.listener.OnTimeSelectListener;
import com.youku.laifeng.widgets.pickerview.view.TimePickerView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class SopCastInfoForActorView extends RelativeLayout {
    private Activity activity;
    private SopCastInfo mSopCastInfo;
    private String mRoomId;

    private TextView mTextNickname;
    private CircleImageView mImageViewAvatar;
    private Button mBtnBack;
    private ImageView mSaveVideoStatusView;
    private LinearLayout mSaveVideoBtn;
    private RelativeLayout mDateNextLive;
    private TextView mNextLiveTimeView;

    private ViewSwitcher mViewSwitcher;
    private ImageView mBackView;

    private SopCastEndInfoItemView mDurationView;
    private SopCastEndInfoItemView mCoinView;
    private SopCastEndInfoItemView mFansNumView;
    private SopCastEndInfoItemView mLikeNumView;
    private SopCastEndInfoItemView mHotsView;
    private SopCastEndInfoItemView mPopularView;

    private RelativeLayout mDateStartLiveTimeLayout;
    private RelativeLayout mDateEndLiveTimeLayout;
    private TextView mDateStartTimeView;
    private TextView mDateEndTimeView;
    private Button mSaveDateTimeBtn;

    /**
     * Replay choice, true by default; the save-video row flips it and updateEndLiveInfo sends it
     * as saveReplay "1" or "0".
     */
    private boolean saveVideo = true;
    /**
     * -1 means no time chosen yet; the picker callback checks each of these two fields against the
     * other so that the end time never falls before the start time.
     */
    private long mStartLiveMills = -1;
    private long mEndLiveMills = -1;

    OnBtnContinueClickListener onBtnContinueClickListener;

    public SopCastInfoForActorView(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
        init(context);
    }

    public SopCastInfoForActorView(Context context, AttributeSet attr){
        this(context, attr, -1);
    }

    public SopCastInfoForActorView(Context context){
        this(context, null);
    }

    private void init(Context context){


        // With attachToRoot set to true, inflate returns this view itself, so every findViewById
        // below searches the inflated layout's children.
        View view = LayoutInflater.from(context).inflate(R.layout.lf_dialog_sopcast_end_for_actor, this, true);

        mImageViewAvatar = (CircleImageView)view.findViewById(R.id.lf_rw_c_avatar);

        mTextNickname = (TextView)view.findViewById(R.id.lf_rw_text_nickName);
        mBtnBack = (Button)view.findViewById(R.id.lf_rw_button_back);

        // init save video info
        mSaveVideoStatusView = (ImageView) view.findViewById(R.id.info_save_video_check);
        // Field initializers run before the constructor body, so saveVideo is still true here and
        // the row always starts with the selected icon.
        if ( saveVideo ) {
            mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_selected_icon);
        } else {
            mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_unselected_icon);
        }

        mSaveVideoBtn = (LinearLayout) view.findViewById(R.id.actor_save_video_layout);

        mDateNextLive = (RelativeLayout) view.findViewById(R.id.actor_date_next_live_time);
        mNextLiveTimeView = (TextView)view.findViewById(R.id.next_live_time);

        mBackView = (ImageView)view.findViewById(R.id.lf_iv_back);


        // init live data
        mDurationView = (SopCastEndInfoItemView)view.findViewById(R.id.info_duration);
        mCoinView = (SopCastEndInfoItemView)view.findViewById(R.id.info_coins);
        mFansNumView = (SopCastEndInfoItemView)view.findViewById(R.id.info_fans);
        mLikeNumView = (SopCastEndInfoItemView)view.findViewById(R.id.info_likes);
        mHotsView = (SopCastEndInfoItemView)view.findViewById(R.id.info_hots);
        mPopularView = (SopCastEndInfoItemView)view.findViewById(R.id.info_popular);

        // init time data.
        mDateStartLiveTimeLayout = (RelativeLayout) view.findViewById(R.id.actor_date_start_live_time);
        mDateEndLiveTimeLayout = (RelativeLayout) view.findViewById(R.id.actor_date_end_live_time);
        mDateStartTimeView = (TextView) view.findViewById(R.id.start_live_time);
        mDateEndTimeView = (TextView) view.findViewById(R.id.end_live_time);
        mSaveDateTimeBtn = (Button) view.findViewById(R.id.lf_rw_button_save_date);

        mViewSwitcher = (ViewSwitcher)view.findViewById(R.id.actor_info_view_switcher);

        // The back arrow only makes sense on the time page, so it stays hidden while the summary
        // page (child 0) is shown.
        mBackView.setVisibility(View.INVISIBLE);

    }

    /**
     * 更新下次开播的时间显示
     * */
    public void updateNextLiveTime(String startTimeStr, String endTimeStr) {
        // Shows placeholder text only when both times are empty; if only one is set, the missing
        // side becomes blank, e.g. ("a", null) gives "a - ".
        if ( TextUtils.isEmpty(startTimeStr) && TextUtils.isEmpty(endTimeStr) ) {
            mNextLiveTimeView.setText("暂无预告");
        } else {
            if ( TextUtils.isEmpty(startTimeStr) ) {
                startTimeStr = "";
            }

            if ( TextUtils.isEmpty(endTimeStr) ) {
                endTimeStr = "";
            }

            mNextLiveTimeView.setText(startTimeStr + " - " + endTimeStr);
        }
    }

    /**
     * show the view
     * @param activity
     * @param sopCastInfo
     */
    public void show(Activity activity, SopCastInfo sopCastInfo){

        // With no stats to show, the screen is closed through the activity's back handling and
        // this view is never made visible.
        if(sopCastInfo == null){
            activity.onBackPressed();
            return;
        }

        this.activity = activity;
        this.mSopCastInfo =sopCastInfo;
        mRoomId = sopCastInfo.roomId;
        // initView needs mSopCastInfo set first; the local numbers are drawn at once and later
        // replaced if the remote stat request returns data.
        initView();
        updateSopCastInfo();
        httpGetSopCastInfo(mRoomId);

        this.setVisibility(View.VISIBLE);

    }

    private void httpGetSopCastInfo(String roomId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.getLfScreenStatInfo",
                params, true,
                new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                        // Only uv, time, coinNum and popularNum are copied from the reply; the
                        // anchor and other fields keep their local values. On error the callbacks
                        // do nothing, so the numbers first drawn stay on screen.
                        if(mtopResponse.getDataJsonObject() != null) {
                            SopCastInfo info = JSON.parseObject(mtopResponse.getDataJsonObject().toString(), SopCastInfo.class);
                            if (info != null) {
                                //如果能获取到服务器发过来的本次观看UV,时间,礼物数,则以此数据为准
                                mSopCastInfo.stat.uv = info.stat.uv;
                                mSopCastInfo.stat.time = info.stat.time;
                                mSopCastInfo.stat.coinNum = info.stat.coinNum;
                                mSopCastInfo.stat.popularNum =info.stat.popularNum;
                                updateSopCastInfo();
                            }
                        }
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {

                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

                    }
                });
    }
    private void updateSopCastInfo(){
        // The uv count fills the fans item; counts go through the coin-style number formatter, and
        // the duration uses the during formatter.
        mFansNumView.setDesc(ShowNumberUtils.fixCoinsShow(mSopCastInfo.stat.uv));
        mPopularView.setDesc(ShowNumberUtils.fixCoinsShow(mSopCastInfo.stat.popularNum));
        mCoinView.setDesc(ShowNumberUtils.fixCoinsShow(mSopCastInfo.stat.coinNum));
        mDurationView.setDesc(DateTimeUtils.formatDuring(mSopCastInfo.stat.time));
    }

    private void initView(){
        // Each show starts again on the summary page, even if the time page was open before.
        mViewSwitcher.setDisplayedChild(0);

        mTextNickname.setText(mSopCastInfo.anchor.nickName);

        // The avatar is only loaded for a non-empty URL; otherwise the image view keeps whatever
        // the layout gave it.
        if(StringUtils.isNotEmpty(mSopCastInfo.anchor.faceUrl)){
            ImageLoader.getInstance().displayImage(mSopCastInfo.anchor.faceUrl, mImageViewAvatar);
        }

        mDateStartLiveTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One picker is built on the first tap of either row and then shared by both rows.
                if ( mTimePickerView == null ) {
                    initTimePicker();
                }

                // The row passed here is the view the select callback receives, and that callback
                // picks the start or end field by comparing its id.
                mTimePickerView.show(mDateStartLiveTimeLayout);
            }
        });

        mDateEndLiveTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mTimePickerView == null ) {
                    initTimePicker();
                }

                mTimePickerView.show(mDateEndLiveTimeLayout);
            }
        });

        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackView.setVisibility(View.INVISIBLE);
                mViewSwitcher.setDisplayedChild(0);
            }
        });

        mSaveVideoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // The icon is set for the value the flag is about to take, then the flag is
                // flipped, so the icon always matches the new choice.
                if (saveVideo) {
                    mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_unselected_icon);
                } else {
                    mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_selected_icon);
                }

                saveVideo = !saveVideo;
            }
        });

        mDateNextLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewSwitcher.setDisplayedChild(1);
                mBackView.setVisibility(View.VISIBLE);
            }
        });

        mSaveDateTimeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String endtext = null;
                String starttext = null;
                // A label still showing the prompt text "请选择" counts as no choice and becomes an
                // empty string, so updateNextLiveTime can show its placeholder when neither time
                // was picked.
                if ( mDateEndTimeView.getText() != null ) {
                    endtext = mDateEndTimeView.getText().toString();

                    if ( "请选择".equals(endtext)) {
                        endtext = "";
                    }
                }

                if ( mDateStartTimeView.getText() != null ) {
                    starttext = mDateStartTimeView.getText().toString();

                    if ( "请选择".equals(starttext)) {
                        starttext = "";
                    }
                }

                // Only the summary label changes here; the millisecond fields were already set
                // when each time was picked, and leaving the time page does not reset them.
                updateNextLiveTime(starttext, endtext);

                mBackView.setVisibility(View.INVISIBLE);
                mViewSwitcher.setDisplayedChild(0);
            }
        });
    }

    public void setOnBtnContinueClickListener(OnBtnContinueClickListener listener){
        onBtnContinueClickListener = listener;
    }

    TimePickerView mTimePickerView;
    private void initTimePicker() {
        mTimePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // A time earlier than now is refused with a toast and changes nothing; a time
                // equal to now is accepted.
                long systemTime = System.currentTimeMillis();
                if ( systemTime > date.getTime() ) {
                    ToastUtil.showToast(getContext(), "不能选择过去的时间");
                } else {

                    // For the end row, a time before a chosen start is refused; e.g. with start at
                    // T, an end at T minus one hour shows the toast and leaves mEndLiveMills as it
                    // was.
                    if ( v.getId() == R.id.actor_date_end_live_time ) {
                        if ( mStartLiveMills != -1 &&
                                date.getTime() < mStartLiveMills ) {
                            ToastUtil.showToast(getContext(), "结束时间不能早于开播时间");
                        } else {
                            mEndLiveMills = date.getTime();
                            mDateEndTimeView.setText(DateUtils.format(date, DateUtils.FORMAT_LIVE_DATE));
                        }
                    } else if ( v.getId() == R.id.actor_date_start_live_time ) {

                        // The start row does the reverse check: with an end already set at T, a
                        // start later than T is refused with the same toast.
                        if ( mEndLiveMills != -1 &&
                                mEndLiveMills < date.getTime() ) {
                            ToastUtil.showToast(getContext(), "结束时间不能早于开播时间");
                        } else {
                            mStartLiveMills = date.getTime();
                            mDateStartTimeView.setText(DateUtils.format(date, DateUtils.FORMAT_LIVE_DATE));
                        }
                    }

                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .addOnCancelClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel just closes the dialog; the chosen millisecond fields and labels
                        // keep their values.
                        mTimePickerView.dismiss();
                    }
                })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setOutSideCancelable(true)
                .build();

        // In dialog mode the picker sits in a Dialog; its container is stretched full-width at the
        // bottom and its window gets a slide animation and a light dim.
        Dialog mDialog = mTimePickerView.getDialog();

        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            mTimePickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.lf_picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * 更新主播的结束直播后的信息
     * 是否保存视频,下次开播时间
     * */
    private void updateEndLiveInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", mRoomId);

        Map<String, String> info = new HashMap<String, String>();

        // The replay flag is sent as a string, since every roomInfo value is a string in this map.
        if ( saveVideo ) {
            info.put("saveReplay", "1");
        } else {
            info.put("saveReplay", "0");
        }

        // Only the start time is sent, and only once one has been chosen; -1 fails the > 0 test,
        // so nextShowTime is left out. The end time is never sent.
        if ( mStartLiveMills > 0 ) {
            info.put("nextShowTime", mStartLiveMills +"");
        }
        // landscape is always sent as "1", whatever the other choices are.
        info.put("landscape","1");

        // The map is nested as a JSON string, e.g. with the replay kept and start time T, roomInfo
        // holds saveReplay "1", nextShowTime T and landscape "1"; HashMap does not fix the key
        // order.
        String roomInfo = JSON.toJSONString(info);
        params.put("roomInfo", roomInfo);

        // The result is not handled: success and both error callbacks are empty, so a failed
        // update is not retried or shown.
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.room.modify",
                params, false,
                new IRemoteBaseListener() {
                    @Override
                    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    }

                    @Override
                    public void onError(int i, MtopResponse mtopResponse, Object o) {
                    }

                    @Override
                    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // mRoomId is only set by show(), and clearing it here means the update goes out at most
        // once per show, even if the view is attached and detached again.
        if (mRoomId != null) {
            updateEndLiveInfo();
            mRoomId = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnBtnContinueClickListener{
        public void onClick();
    }

}
