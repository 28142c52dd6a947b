/*
 * Shows the anchor's end-of-broadcast screen. It displays the anchor's avatar and nickname, a
 * save-replay toggle and two time rows for the next show. show() must run first: it stores the
 * SopCastInfo and room id, binds the header, and requests fresh viewer and duration stats over
 * mtop. A time picker, built lazily, checks the chosen start and end times against the current
 * time and against each other, then stores them in mStartLiveMills and mEndLiveMills. When the
 * view is detached after show(), updateEndLiveInfo sends the replay choice and the next start time
 * to the room-modify endpoint.
 */
package com.youku.laifeng.module.roomwidgets.showlive.end;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.youku.laifeng.baselib.event.room.ExitToHomeEvent;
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

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class SopCastInfoForActorViewEdu extends RelativeLayout {

    private Button mBtnBack;
    private CircleImageView mImageViewAvatar;
    private TextView mTextNickname;
    private ImageView mSaveVideoStatusView;
    /**
     * Starts true, so init draws the selected icon. The check icon flips it, and it is sent as
     * saveReplay "1" or "0" when the view is detached.
     */
    private boolean saveVideo = true;
    private SopCastEndInfoItemView mLikeNumView;
    private SopCastEndInfoItemView mFansNumView;
    private SopCastEndInfoItemView mDurationView;
    /**
     * Set by show(). The stats request overwrites four of its stat fields in place, so the anchor
     * fields read by initView stay as passed in.
     */
    private SopCastInfo mSopCastInfo;
    /**
     * Stays null until show() gets a non-null info; onDetachedFromWindow uses null to skip the
     * save request.
     */
    private String mRoomId;
    private Activity activity;
    private ImageView mBackView;
    private ViewSwitcher mViewSwitcher;
    private RelativeLayout mDateStartLiveTimeLayout;
    private RelativeLayout mDateEndLiveTimeLayout;
    private TextView mDateStartTimeView;
    private TextView mDateEndTimeView;
    private Button mSaveDateTimeBtn;
    //主播结束页面
    public SopCastInfoForActorViewEdu(Context context, AttributeSet attrs, int defStyleAttr) {
        // The two shorter constructors delegate here, so init runs exactly once per instance.
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SopCastInfoForActorViewEdu(Context context) {
        this(context, null);
    }

    public SopCastInfoForActorViewEdu(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's children are added to this RelativeLayout and
        // every findViewById below searches inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.lf_dialog_sopcast_end_for_actor_edu, this, true);
        mImageViewAvatar = (CircleImageView) view.findViewById(R.id.lf_rw_c_avatar);
        mTextNickname = (TextView) view.findViewById(R.id.lf_rw_text_nickName);
        mBtnBack = (Button) view.findViewById(R.id.lf_rw_button_back);
        mSaveVideoStatusView = (ImageView) view.findViewById(R.id.info_save_video_check);
        if (saveVideo) {
            mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_selected_icon);
        } else {
            mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_unselected_icon);
        }
        mSaveVideoStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local flag and icon change here; nothing reaches the server until the
                // view is detached.
                saveVideo = !saveVideo;
                mSaveVideoStatusView.setImageResource(saveVideo ? R.drawable.lf_actor_end_info_selected_icon : R.drawable.lf_actor_end_info_unselected_icon);
            }
        });
        mBackView = (ImageView) view.findViewById(R.id.lf_iv_back);
        mDurationView = (SopCastEndInfoItemView) view.findViewById(R.id.info_duration);
        mFansNumView = (SopCastEndInfoItemView) view.findViewById(R.id.info_fans);
        mLikeNumView = (SopCastEndInfoItemView) view.findViewById(R.id.info_likes);
        mDateStartLiveTimeLayout = (RelativeLayout) view.findViewById(R.id.actor_date_start_live_time);
        mDateEndLiveTimeLayout = (RelativeLayout) view.findViewById(R.id.actor_date_end_live_time);
        mDateStartTimeView = (TextView) view.findViewById(R.id.start_live_time);
        mDateEndTimeView = (TextView) view.findViewById(R.id.end_live_time);
        mSaveDateTimeBtn = (Button) view.findViewById(R.id.lf_rw_button_save_date);
        mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.actor_info_view_switcher);
        // The back arrow starts hidden. Its own click and the save-date button both hide it again
        // and return the switcher to child 0.
        mBackView.setVisibility(View.INVISIBLE);
    }

    public void show(Activity activity, SopCastInfo sopCastInfo) {
        // A null info only triggers the activity's back press, and the view is never made visible.
        if (sopCastInfo == null) {
            activity.onBackPressed();
            return;
        }
        this.activity = activity;
        mSopCastInfo = sopCastInfo;
        mRoomId = sopCastInfo.roomId;
        // initView reads mSopCastInfo.anchor, so the fields must be stored first. The request is
        // sent after binding so its callback updates views that are already set up.
        initView();
        httpGetSopCastInfo(mRoomId);
        setVisibility(View.VISIBLE);
    }

    private void httpGetSopCastInfo(String roomId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", roomId);
        // Both failure callbacks are empty, so on failure the stat rows keep whatever the layout
        // shows.
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.ilm.getLfScreenStatInfo", params, true, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                JSONObject dataJson = mtopResponse.getDataJsonObject();
                if(dataJson != null) {
                    // The response data is parsed into a throwaway SopCastInfo, and only uv, time,
                    // coinNum and popularNum are copied from its stat.
                    SopCastInfo tempInfo = JSON.parseObject(dataJson.toString(), SopCastInfo.class);
                    if (tempInfo == null)
                        return;
                    mSopCastInfo.stat.uv = tempInfo.stat.uv;
                    mSopCastInfo.stat.time = tempInfo.stat.time;
                    mSopCastInfo.stat.coinNum = tempInfo.stat.coinNum;
                    mSopCastInfo.stat.popularNum = tempInfo.stat.popularNum;
                    updateSopCastInfo();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }
        });
    }

    private void updateSopCastInfo() {
        // Only uv, in the fans row, and time, in the duration row, are displayed. The likes row is
        // not set anywhere in this class.
        mFansNumView.setDesc(ShowNumberUtils.fixCoinsShow(mSopCastInfo.stat.uv));
        mDurationView.setDesc(DateTimeUtils.formatDuring(mSopCastInfo.stat.time));
    }

    private void initView() {
        // Resets to the first page each time show() runs, in case the date page was left open.
        mViewSwitcher.setDisplayedChild(0);
        mTextNickname.setText(mSopCastInfo.anchor.nickName);
        if(StringUtils.isNotEmpty(mSopCastInfo.anchor.faceUrl)) {
            ImageLoader.getInstance().displayImage(mSopCastInfo.anchor.faceUrl, mImageViewAvatar);
        }
        mDateStartLiveTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One picker is created on the first tap and shared by both rows. The tapped row
                // passed to show() comes back as v in onTimeSelect, which picks the field to fill.
                if (mTimePickerView == null)
                    initTimePicker();
                mTimePickerView.show(mDateStartLiveTimeLayout);
            }
        });
        mDateEndLiveTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTimePickerView == null)
                    initTimePicker();
                mTimePickerView.show(mDateEndLiveTimeLayout);
            }
        });
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is left to whoever listens for ExitToHomeEvent on the default EventBus;
                // this view does not hide itself.
                EventBus.getDefault().post(new ExitToHomeEvent());
            }
        });
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBackView.setVisibility(View.INVISIBLE);
                mViewSwitcher.setDisplayedChild(0);
            }
        });
        mSaveDateTimeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateEndTimeView.getText() != null) {
                    String endtext = mDateEndTimeView.getText().toString();
                    if ("请选择".equals(endtext)) {
                    }
                }
                if (mDateStartTimeView.getText() != null) {
                    String starttext = mDateStartTimeView.getText().toString();
                    if ("请选择".equals(starttext)) {
                    }
                }
                // Saving only switches back to the first page. The request that sends the times
                // runs later, in onDetachedFromWindow.
                mBackView.setVisibility(View.INVISIBLE);
                mViewSwitcher.setDisplayedChild(0);
            }
        });
    }
    
    OnBtnContinueClickListener onBtnContinueClickListener;
    public void setOnBtnContinueClickListener(OnBtnContinueClickListener listener) {
        onBtnContinueClickListener = listener;
    }

    public interface OnBtnContinueClickListener {
        void onClick();
    }

    /**
     * -1 means no time chosen yet. The picker's cross-checks skip the comparison while the other
     * value is still -1.
     */
    private long mStartLiveMills = -1;
    private long mEndLiveMills = -1;
    TimePickerView mTimePickerView;

    private void initTimePicker() {
        mTimePickerView = new TimePickerBuilder(getContext()
                , new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Any moment before now is rejected. For example, choosing 09:30 when it is 10:00
                // shows the "can't pick a past time" toast and stores nothing.
                long systemTime = System.currentTimeMillis();
                if (systemTime > date.getTime())
                    ToastUtil.showToast(getContext(), "不能选择过去的时间");
                else if(v.getId() == R.id.actor_date_end_live_time) {
                    // With a start of 20:00 already chosen, an end of 19:00 is rejected; an equal
                    // time is accepted. If no start is set, any future end is taken.
                    if(mStartLiveMills != -1 && date.getTime() < mStartLiveMills)
                        ToastUtil.showToast(getContext(), "结束时间不能早于开播时间");
                    else {
                        mEndLiveMills = date.getTime();
                        mDateEndTimeView.setText(DateUtils.format(date, DateUtils.FORMAT_LIVE_DATE));
                    }
                }
                else if(v.getId() == R.id.actor_date_start_live_time) {
                    // The mirror check for the start row: a start later than the stored end is
                    // rejected, with the same toast text.
                    if (mEndLiveMills != -1 && mEndLiveMills < date.getTime())
                        ToastUtil.showToast(getContext(), "结束时间不能早于开播时间");
                    else {
                        mStartLiveMills = date.getTime();
                        mDateStartTimeView.setText(DateUtils.format(date, DateUtils.FORMAT_LIVE_DATE));
                    }
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .addOnCancelClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerView.dismiss();
                    }
                }).setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setOutSideCancelable(true)
                .build();

        // In dialog mode the container is stretched to full width and pinned to the bottom. The
        // window slides in with a 0.3 dim behind it; each step runs only if the dialog and its
        // window exist.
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

    /* 保存房间回放与下次开播时间 */
    private void updateEndLiveInfo() {
        // roomInfo is a JSON string nested inside the flat params. With the replay kept and no
        // start chosen, it is {"saveReplay":"1","landscape":"1"}. landscape is always "1", and
        // mEndLiveMills is not included.
        Map<String, String> params = new HashMap<>();
        params.put("roomId", mRoomId);
        Map<String, String> info = new HashMap<>();
        info.put("saveReplay", saveVideo ? "1" : "0");
        // Skipped while mStartLiveMills is still -1. When set, the value goes out as a decimal
        // string of epoch milliseconds.
        if(mStartLiveMills > 0)
            info.put("nextShowTime", mStartLiveMills+"");
        info.put("landscape", "1");
        String roomInfo = JSON.toJSONString(info);
        params.put("roomInfo", roomInfo);
        // All three callbacks are empty, so the result of the save is neither checked nor shown.
        LFMtopHttpHelper.getInstance().doRequest("mtop.youku.laifeng.room.modify", params, false, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs on every detach once show() has set a room id, and before super. That lets the
        // latest toggle and picker state be sent while the view still exists.
        if (mRoomId != null)
            updateEndLiveInfo();
        super.onDetachedFromWindow();
    }
}
