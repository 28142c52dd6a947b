/*
 * Runs the setup screen an education anchor sees before going live. It binds the title box, the
 * subject and course-type pickers, the cover card, the introduction row, the start/end schedule
 * page, the replay toggle and the share buttons, and sends each user action to
 * PreShowEduPresenter. The presenter calls back through the IPreShowEduView methods to fill in
 * user info, preview data, covers, categories and dialogs, and many of these post through a
 * WeakHandler before touching views. Title and introduction are persisted through LFActorSpUtils
 * and reloaded when the view is built, and saved values win over server data. The presenter is
 * built in onCreateView, so onActivityCreated, the lifecycle forwards and click handling all rely
 * on that having run first.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.taobao.phenix.intf.Phenix;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.activity.ClipImageActivity;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.utils.DateUtils;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShareSupportUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.widget.CircleImageView;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.EditCourseIntroductionActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.PreCoverEditActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.mapper.LiveEduPreviewModelDataMapper;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CourseTypeModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.LiveEduPreviewModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.SubCourseCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.newcomer.LiveGuideView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.presenter.PreShowEduPresenter;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share.EduQRCodeSharePanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share.EduShareUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDialogUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorSpUtils;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.ActorCourseCategoryPanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.ActorCourseTypePanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.IPreShowEduView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.activity.ImageSelectorActivity;
import com.youku.laifeng.module.room.livehouse.widget.dialog.CheckMobileDialogFragment;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.widgets.pickerview.builder.TimePickerBuilder;
import com.youku.laifeng.widgets.pickerview.listener.OnTimeSelectListener;
import com.youku.laifeng.widgets.pickerview.view.TimePickerView;
import com.youku.live.animation.SVGAAnimationView;
import com.youku.share.sdk.shareinterface.IShareCallback;
import com.youku.share.sdk.shareinterface.ShareInfo;
import com.youku.youkulive.router.RouterService;
import com.youku.youkulive.service.UTService;
import com.youku.youkulive.service.YKLiveService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the view side of the presenter pair, as the click listener for every bound control,
 * and as the keyboard-visibility listener of the SoftKeyBoardViewGroup.
 */
public class PreShowEduFragment extends BasePreshowFragment implements SoftKeyBoardViewGroup.SoftKeyBoardVisiablityChangedListener, View.OnClickListener, IPreShowEduView {
    private ImageView mActorAvatar;
    private TextView mActorNickName;
    private TextView mActorId;
    private ImageView mVertifyTag;
    private View mTopbarView;
    private ImageView mCameraChange;

    private ImageView mCoverImage;
    private CardView mCoverSet;
    private TextView mCoverState;

    private EditText mTextTitle;

    private TextView mSubjectCategoryText; //科目大类的TextView
    private RelativeLayout mChooseSubjectCategoryLayout; //设置科目RelativeLayout
    private TextView mCourseCategoryText;  //设置科目种类TextView
    private TextView mCourseIntroductionText; //设置科目介绍内容Text
    private RelativeLayout mCourseCategoryLayout;  //设置科目种类RL
    private RelativeLayout mUserIdentityLayout; //去身份认证
    private RelativeLayout mCourceIntroductionLayout; //课程介绍
    private LinearLayout mShareLayout;
    private ImageView mBtnWeixin;
    private ImageView mBtnQQ;
    private ImageView mBtnQZone;
    private ImageView mBtnWeixinCircle;
    private ImageView mBtnDingDing;
    private ImageView mBtnQrCode;

    private LinearLayout mCourseIntroductionLayout;
    private TextView mShowStartTime;
    private RelativeLayout mCourseStartTimeSetting;
    private RelativeLayout mBtnUpload;

    private LinearLayout mSaveVideo;
    private ImageView mSaveVideoStatusView;

    private View mBtnKefuXiaomi;
    private TextView mBtnBeginShow;

    private View mPreTimePage;
    private ImageView mPreTimeBack;
    private CircleImageView mPreActorAvatar;
    private TextView mPreActorNickName;
    private TextView mPreStartTimeTag;
    private LinearLayout mPreStartTimeLayout;
    private TextView mPreStartTime;
    private TextView mPreEndTimeTag;
    private LinearLayout mPreEndTimeLayout;
    private TextView mPreEndTime;
    private TextView mSavePreTime;

    private View mEmptyRetryView;

    /**
     * Built in onCreateView, so it is null before then; afterTextChanged checks for that.
     */
    private PreShowEduPresenter mPresenter;
    private LiveEduPreviewModelDataMapper mDataMapper;
    /**
     * Main subject names in the order the server list gives them; cleared and refilled each time
     * showCourseCategoryWindow runs.
     */
    private ArrayList<String> mMainCategoryList = new ArrayList<>();
    /**
     * Maps each main subject name to its sub-category names. Entries are keyed by name, so a name
     * listed twice keeps the last sub list put for it.
     */
    private HashMap<String, ArrayList<String>> mSubCategoryList = new HashMap<>();
    private ActorCourseTypePanel mActorCourseTypePanel;
    private ActorCourseCategoryPanel mActorCourseCategoryPanel;
    /**
     * Course type names passed to ActorCourseTypePanel; rebuilt from each showCourseTypeWindow
     * call, with null entries skipped.
     */
    private ArrayList<String> mCategoryTypeList = new ArrayList<>();
    private EduQRCodeSharePanel mQRCodeSharePanel;

    private FrameLayout mRootView;  //全屏view
    private SoftKeyBoardViewGroup softKeyBoardViewGroup;

    private boolean isFront = true; //是否前置摄像头

    /**
     * Carries the posted view updates from presenter callbacks. Its queue is emptied in
     * onDestroyView and onDestroy, so queued runnables do not reach views after teardown.
     */
    private WeakHandler mHandler = new WeakHandler();

    /**
     * Whether the replay is kept. The save-video row toggles it, updatePreInfo overwrites it from
     * the preview model, and updateParams sends it to the presenter.
     */
    private boolean saveVideo = true;

    //此字段决定分享布局是否显示
    private boolean hasRoomId = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The base class may already hold a data handler, and the shared ActorLiveDataHandler is
        // used only when it does not. This has to happen before onCreateView, which hands
        // mDataHandler to the presenter.
        if (mDataHandler == null) mDataHandler = ActorLiveDataHandler.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_fragment_pre_show_edu, container, false);

        initView(view);
        // Pan mode shifts the window up for the keyboard instead of resizing the layout, so the
        // full-screen root keeps its size while the title is edited.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The mapper and data handler are shared with the presenter, and setView lets the
        // presenter call back into this fragment through IPreShowEduView.
        mDataMapper = new LiveEduPreviewModelDataMapper();
        mPresenter = new PreShowEduPresenter(getActivity(), mDataMapper, mDataHandler);
        mPresenter.setView(this);

        // initView has already loaded the saved introduction and title into fields, so these calls
        // push them into the views. Setting the title runs the text watcher, and because the
        // presenter now exists, the watcher passes the title on to it.
        updateCourseIntroduction();
        updateCourseTitle();

        return view;
    }

    private void initView(View view) {
        mRootView = (FrameLayout) view.findViewById(R.id.root_view);
        softKeyBoardViewGroup = (SoftKeyBoardViewGroup) view.findViewById(R.id.softKeyBoardViewGroup);
        // Keyboard show and hide events come back to this fragment, which swaps the title hint and
        // caret.
        softKeyBoardViewGroup.setSoftKeyBoardVisiablityChangedListener(this);

        mEmptyRetryView = view.findViewById(R.id.empty_retry_view);
        mActorAvatar = (ImageView) view.findViewById(R.id.iv_anchor_avatar);
        mActorNickName = (TextView) view.findViewById(R.id.tv_anchor_nickname);
        mActorId = (TextView) view.findViewById(R.id.tv_anchor_id);
        mVertifyTag = (ImageView) view.findViewById(R.id.tv_anchor_verified_tag);
        mTopbarView = view.findViewById(R.id.layoutOption);
        mCameraChange = (ImageView) view.findViewById(R.id.btnChangeCamera);

        mCoverImage = (ImageView) view.findViewById(R.id.iv_cover_image);
        mCoverSet = (CardView) view.findViewById(R.id.ly_change_cover);
        mCoverState = (TextView) view.findViewById(R.id.tv_cover_state);

        mTextTitle = (EditText) view.findViewById(R.id.textTitle);

        mSubjectCategoryText = (TextView) view.findViewById(R.id.tv_subject_choose_type);
        mChooseSubjectCategoryLayout = (RelativeLayout) view.findViewById(R.id.ll_subject_choose_layout);
        mCourseCategoryText = (TextView) view.findViewById(R.id.tv_course_choose_type);
        mCourseIntroductionText = (TextView) view.findViewById(R.id.tv_course_introduction_type);
        mCourseCategoryLayout = (RelativeLayout) view.findViewById(R.id.ll_course_choose_layout);
        mUserIdentityLayout = (RelativeLayout) view.findViewById(R.id.ll_goto_indentity);
        mCourceIntroductionLayout = (RelativeLayout) view.findViewById(R.id.rl_course_introduction_layout);

        mShareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        mBtnWeixin = (ImageView) view.findViewById(R.id.btnWeixin);
        mBtnQQ = (ImageView) view.findViewById(R.id.btnQQ);
        mBtnQZone = (ImageView) view.findViewById(R.id.btnQZone);
        mBtnWeixinCircle = (ImageView) view.findViewById(R.id.btnWeixinCircle);
        mBtnDingDing = (ImageView) view.findViewById(R.id.btnDingDing);
        mBtnQrCode = (ImageView) view.findViewById(R.id.btnQrcode);

        mCourseIntroductionLayout = (LinearLayout) view.findViewById(R.id.lf_actor_course_introduction_layout);
        mCourseStartTimeSetting = (RelativeLayout) view.findViewById(R.id.lf_start_time_setting);
        mShowStartTime = (TextView) view.findViewById(R.id.lf_start_time_show_tv);
        mBtnUpload = (RelativeLayout) view.findViewById(R.id.layoutBtn);

        mSaveVideo = (LinearLayout) view.findViewById(R.id.actor_save_video_layout);
        mSaveVideoStatusView = (ImageView) view.findViewById(R.id.info_save_video_check);

        mBtnKefuXiaomi = view.findViewById(R.id.btnKefuXiaomi);
        mBtnBeginShow = (TextView) view.findViewById(R.id.btnStartShow);

        mPreTimePage = view.findViewById(R.id.lf_pre_time_page);
        mPreTimeBack = (ImageView) view.findViewById(R.id.lf_pre_time_back);
        mPreActorAvatar = (CircleImageView) view.findViewById(R.id.lf_pre_time_actor_avatar);
        mPreActorNickName = (TextView) view.findViewById(R.id.lf_pre_time_actor_nick_name);
        mPreStartTimeTag = (TextView) view.findViewById(R.id.lf_pre_time_start_tag);
        mPreStartTimeLayout = (LinearLayout) view.findViewById(R.id.lf_pre_time_start_time_layout);
        mPreStartTime = (TextView) view.findViewById(R.id.lf_pre_time_start_time);
        mPreEndTimeTag = (TextView) view.findViewById(R.id.lf_pre_time_end_tag);
        mPreEndTimeLayout = (LinearLayout) view.findViewById(R.id.lf_pre_time_end_time_layout);
        mPreEndTime = (TextView) view.findViewById(R.id.lf_pre_time_end_time);
        mSavePreTime = (TextView) view.findViewById(R.id.lf_pre_time_save);

        // The click effect is added only to the start button; each view registered below goes to
        // onClick, which tells them apart by id.
        UIUtil.addClickEffect(mBtnBeginShow);

        mPreTimeBack.setOnClickListener(this);
        mPreStartTimeTag.setOnClickListener(this);
        mPreStartTimeLayout.setOnClickListener(this);
        mPreStartTime.setOnClickListener(this);
        mPreEndTimeTag.setOnClickListener(this);
        mPreEndTimeLayout.setOnClickListener(this);
        mPreEndTime.setOnClickListener(this);
        mSavePreTime.setOnClickListener(this);
        mActorAvatar.setOnClickListener(this);
        mActorNickName.setOnClickListener(this);
        mActorId.setOnClickListener(this);
        mVertifyTag.setOnClickListener(this);
        mCourseStartTimeSetting.setOnClickListener(this);
        mEmptyRetryView.setOnClickListener(this);
        mSaveVideo.setOnClickListener(this);
        mCameraChange.setOnClickListener(this);
        mBtnDingDing.setOnClickListener(this);
        mBtnQrCode.setOnClickListener(this);
        mBtnWeixin.setOnClickListener(this);
        mBtnWeixinCircle.setOnClickListener(this);
        mBtnQQ.setOnClickListener(this);
        mBtnQZone.setOnClickListener(this);
        mBtnKefuXiaomi.setOnClickListener(this);
        mBtnBeginShow.setOnClickListener(this);
        mCoverSet.setOnClickListener(this);
        mChooseSubjectCategoryLayout.setOnClickListener(this);
        mCourseCategoryLayout.setOnClickListener(this);
        mUserIdentityLayout.setOnClickListener(this);
        mCourceIntroductionLayout.setOnClickListener(this);
        // setFilters replaces the whole filter array, so this character filter is the only one on
        // the title box. Length is limited separately by the text watcher.
        setEditTextInputSpeChat(mTextTitle);

        // On focus the hint is cleared. On losing focus an empty title gets its hint back and the
        // keyboard closes.
        mTextTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTextTitle.setHint("");
                } else {
                    if (TextUtils.isEmpty(mTextTitle.getText().toString())) {
                        mTextTitle.setHint("输入标题开始精彩直播");
                    }
                    hideKeyboard(v);
                }
            }
        });
        // Trims the title to mMaxLength weighted units and reports each change to the presenter.
        mTextTitle.addTextChangedListener(textWatcher);

        // Share buttons appear only for the platforms that ShareSupportUtil reports as supported.
        displayShareLayout();

        // Asks the root's parents not to intercept touch events that reach the root.
        mRootView.requestDisallowInterceptTouchEvent(true);

        // These are read before the presenter exists; onCreateView later writes them into the
        // views.
        mCurrentCourseIntroductionStr = LFActorSpUtils.getSavedIntroduction();
        mCurrentCourseTitle = LFActorSpUtils.getSavedTitle();

        // LiveGuideView.setup needs a ViewGroup, so a root that is not one is skipped.
        if (view instanceof ViewGroup) {
            LiveGuideView.setup((ViewGroup) view);
        }
    }

    /**
     * 限制EditText只能输入中文，字母，数字，空格，换行和部分符号
     *
     * @param editText 需要限制的输入框
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        // The filter runs on every insert. Returning null keeps the incoming chunk as typed, and
        // returning an empty string drops all of it.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String otherChat ="，。？！《》：；“”‘’-......+-x÷=°±><℃㎡m³∑≥≤≈⊥∩∪∈∵∴%①②③④⑤⑥⑦⑧⑨⑩@/*&#.,?;:\"\"''!";
                String chinese="[\u4e00-\u9fa5]";
                Pattern  chinesePattern=Pattern.compile(chinese);
                Matcher chineseMatcher=chinesePattern.matcher(source.toString());
                String  letter ="[A-Za-z0-9]";
                Pattern letterPattern = Pattern.compile(letter);
                Matcher letterMatcher = letterPattern.matcher(source.toString());
                // A chunk is kept when it contains at least one CJK ideograph or ASCII letter or
                // digit anywhere, when it is a substring of the symbol list, or when it is exactly
                // a space or a newline. For example, typing 'a' is kept and a lone '$' is dropped.
                // A pasted 'a$' is kept whole, because find() needs only one match.
                if (chineseMatcher.find() ||letterMatcher.find()||otherChat.contains(source.toString())||source.toString().equals(" ")||source.toString().contentEquals("\n")){
                    return null;
                }
                return "";
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The permission check result arrives as three extras on the host activity's intent. They
        // go to the presenter built in onCreateView as its starting data.
        Intent intent = getActivity().getIntent();
        String responseData = intent.getStringExtra("intent_permission_response_data");
        String code = intent.getStringExtra("intent_permission_response_code");
        String msg = intent.getStringExtra("intent_permission_response_msg");
        mPresenter.init(responseData, code, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of the activities started with request codes 5 and 101 in modifyCoverImage, and
        // of the clip screen, are all passed to the presenter.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        // Reports the pause of the prepare page to UTManager after the presenter has paused.
        UTManager.LIVE_ROOM.pv_page_laifengperliveprepare_onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

        mPresenter.onStart();
    }

    private void displayShareLayout() {
        // QQ support controls both the QQ and QZone buttons, and WeChat support controls both
        // WeChat buttons; DingDing has its own check.
        boolean supportQQ = ShareSupportUtil.isSupportQQ(getActivity());
        boolean supportWeixin = ShareSupportUtil.isSupportWeixin(getActivity());
        ShareSupportUtil.isSupportWeibo(getActivity());
        boolean supportDingDing = ShareSupportUtil.isSupportDingDing(getActivity());

        mBtnQQ.setVisibility(supportQQ ? View.VISIBLE : View.GONE);
        mBtnQZone.setVisibility(supportQQ ? View.VISIBLE : View.GONE);
        mBtnWeixin.setVisibility(supportWeixin ? View.VISIBLE : View.GONE);
        mBtnWeixinCircle.setVisibility(supportWeixin ? View.VISIBLE : View.GONE);
        mBtnDingDing.setVisibility(supportDingDing ? View.VISIBLE : View.GONE);
    }


    /**
     * Title budget in getStrLength units. 30 allows 15 CJK ideographs, 30 ASCII characters, or a
     * mix such as 10 ideographs plus 10 letters.
     */
    private int mMaxLength = 30;

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int number = mMaxLength;
            String editable = s.toString();

            // When the weighted length exceeds the budget, characters are removed from the end one
            // at a time until the text fits, and the box is reset to the result. For example, 16
            // ideographs weigh 32 and lose one to reach 30. setText runs this watcher again, but
            // the shorter text is within budget, so the loop does not run a second time.
            int strLen = getStrLength(editable);
            if (strLen > number) {
                while (getStrLength(editable) > number) {
                    editable = editable.substring(0, editable.length() - 1);
                }
                mTextTitle.setText(editable);
            }

            int length = editable.length();
            // The caret goes to the end of the inserted text, clamped to the possibly shortened
            // length so that setSelection stays in range.
            mTextTitle.setSelection(start + count > length ? length : start + count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards against text changes before onCreateView has built the presenter. Each edit
            // then updates the presenter's title.
            if (mPresenter != null) {
                mPresenter.updateLivingTitle(getTitle());
            }
        }
    };


    /**
     * Each CJK unified ideograph from U+4E00 to U+9FA5 counts 2 and every other char counts 1. A
     * title of two ideographs plus "ab" weighs 6, and an empty string weighs 0.
     */
    private int getStrLength(String validateStr) {
        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        for (int i = 0; i < validateStr.length(); i++) {
            String temp = validateStr.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    @Override
    public void onClick(View view) {
        // Taps that follow the previous one too quickly are dropped for every control handled
        // here.
        if (UIUtil.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btnChangeCamera) {
            // 功能操作
            mPresenter.onSwitchCameraBtnClick();
        } else if (id == R.id.btnStartShow) {
            // Parameters are saved and pushed before the presenter starts the show, so it sees the
            // current title, introduction, times and replay choice. The keyboard is closed in
            // between.
            updateParams();
            hideKeyboard(mTextTitle);
            mPresenter.onStartLiveShowBtnClick();
        } else if (id == R.id.iv_anchor_avatar || id == R.id.tv_anchor_nickname
                || id == R.id.tv_anchor_id || id == R.id.tv_anchor_verified_tag) {
            // 主播信息
            Uri uri = new Uri.Builder().scheme("yklive").authority("usercenter").build();
            // Any of the four anchor-info views opens the user-center route; only the avatar also
            // reports a click event.
            YKLiveService.getService(RouterService.class).go(getActivity(), uri);
            if (id == R.id.iv_anchor_avatar) {
                YKLiveService.getService(UTService.class).clickPreShowPhoto();
            }
        } else if (id == R.id.actor_save_video_layout) {
            // Flips the replay flag, refreshes the check icon and reports the new state.
            saveVideo = saveVideo ? false : true;
            updateSaveVideo();
            if (saveVideo) {
                YKLiveService.getService(UTService.class).clickPreShowPlaybackOn();
            } else {
                YKLiveService.getService(UTService.class).clickPreShowPlaybackOff();
            }
        } else if (id == R.id.btnWeibo) {
            //分享操作
            mPresenter.onShareBtnClick(1);
        } else if (id == R.id.btnWeixinCircle) {
            // Each share button passes a fixed code for its platform to the presenter.
            mPresenter.onShareBtnClick(2);
        } else if (id == R.id.btnWeixin) {
            mPresenter.onShareBtnClick(3);
        } else if (id == R.id.btnQQ) {
            mPresenter.onShareBtnClick(4);
        } else if (id == R.id.btnQZone) {
            mPresenter.onShareBtnClick(6);
        } else if (id == R.id.btnDingDing) {
            mPresenter.onShareBtnClick(5);
        } else if (id == R.id.btnQrcode) {
            mPresenter.onShareBtnClick(11);
        } else if (id == R.id.btnBeautyShow) {
            mPresenter.onBeautyBtnClick();
        } else if (id == R.id.ll_subject_choose_layout) {
            mPresenter.onCourseCatrgoryBtnClick();
        } else if (id == R.id.ll_course_choose_layout) {
            mPresenter.onCourseTypeBtnClick();
        } else if (id == R.id.ly_change_cover) {
            mPresenter.onModifyCoverBtnClick();
        } else if (id == R.id.lf_start_time_setting) {
            // Only shows the schedule page; its fields keep whatever times were last picked or
            // loaded.
            mPreTimePage.setVisibility(View.VISIBLE);
        } else if (id == R.id.lf_pre_time_back) {
            onPreTimeBackBtnClick();
        } else if (id == R.id.lf_pre_time_start_tag || id == R.id.lf_pre_time_start_time_layout
                || id == R.id.lf_pre_time_start_time) {
            // The picker is built on first use and then reused. The anchor view passed to show
            // comes back to onTimeSelect and decides whether the start or the end time is set.
            if (mTimePickerView == null) {
                initTimePicker();
            }
            mTimePickerView.show(mPreStartTimeLayout);
        } else if (id == R.id.lf_pre_time_end_tag || id == R.id.lf_pre_time_end_time_layout
                || id == R.id.lf_pre_time_end_time) {
            if (mTimePickerView == null) {
                initTimePicker();
            }
            mTimePickerView.show(mPreEndTimeLayout);
        } else if (id == R.id.lf_pre_time_save) {
            // Commits the picked times and, if both are valid, publishes the schedule.
            setUpPreTime();
        } else if (id == R.id.btnKefuXiaomi) {
            //客服
            mPresenter.onXiaomiBtnClick(getActivity());
        } else if (id == R.id.empty_retry_view) {
            mPresenter.onEmptyRetryBtnClick();
        } else if (id == R.id.ll_goto_indentity) {
            mPresenter.onCertificationBtnClick(2);
        } else if (id == R.id.rl_course_introduction_layout) {
            // The editor receives the current introduction. onEventMainThread applies any
            // UpdateCourseIntroductionEvent that carries a new one.
            EditCourseIntroductionActivity.launch(getActivity(), mCurrentCourseIntroductionStr);
        }
    }

    /**
     * Built by initTimePicker on the first tap of a time field.
     */
    TimePickerView mTimePickerView;

    /**
     * When no time has been picked, both values are -1 and the page simply closes. Otherwise a
     * dialog asks what to do: confirming runs setUpPreTime, cancelling restores the last committed
     * times, and both close the page.
     */
    private void onPreTimeBackBtnClick() {
        //判断是否设置了预约时间
        if (mStartLiveMills > 0 || mEndLiveMills > 0) {
            // The isShowing check stops repeated taps or back presses from stacking a second
            // dialog.
            if (mPreTimeDialog == null || !mPreTimeDialog.isShowing()) {
                mPreTimeDialog = LFActorDialogUtil.showPreTimeDialog(getActivity(), new LFDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        setUpPreTime();
                        mPreTimePage.setVisibility(View.GONE);
                    }
                }, new LFDialog.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        resetPreTime();
                        mPreTimePage.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            mPreTimePage.setVisibility(View.GONE);
        }
    }

    /**
     * The last schedule-leave dialog, kept so that a new one is not opened while it is showing.
     */
    LFDialog mPreTimeDialog;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the schedule page is open and handled like the page's own back
        // button; otherwise the base class decides.
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mPreTimePage.getVisibility() == View.VISIBLE) {
            handle = true;
            onPreTimeBackBtnClick();
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * 更新参数
     */
    private void updateParams() {
        // Persists the introduction and title first, then gives the presenter the title,
        // description, start/end times and replay flag. Unset times go as -1.
        mPresenter.updateLivingTitle(String.valueOf(mTextTitle.getText()));
        saveIntroduction();
        saveCourseTitle();
        mPresenter.updateCourseDesc(mCurrentCourseIntroductionStr);
        mPresenter.updatePreStartTime(mStartLiveMills);
        mPresenter.updatePreEndTime(mEndLiveMills);
        mPresenter.updateSaveReplayStatus(saveVideo);
    }

    /**
     * 隐藏预告界面
     */
    @Override
    public void hidePreShowView() {
        mPreTimePage.setVisibility(View.GONE);
    }

    /**
     * Formats both times and records them as the restore point for resetPreTime, then validates
     * them. The restore point is set before validation, so it changes even when the toast is
     * shown.
     */
    private void setUpPreTime() {
        String startTime = DateUtils.format(new Date(mStartLiveMills), DateUtils.FORMAT_LIVE_BOOK_START_DATE);
        String endTime = DateUtils.format(new Date(mEndLiveMills), DateUtils.FORMAT_LIVE_BOOK_END_DATE);
        mPreStartLiveMills = mStartLiveMills;
        mPreEndLiveMills = mEndLiveMills;
        // Either time at zero or below, or a formatted value that is empty or equals the
        // placeholder, stops here with a toast. Valid times are written to the summary row as
        // "start - end", all parameters are pushed, and the presenter publishes the schedule.
        if (mStartLiveMills <= 0 || mEndLiveMills <= 0 || TextUtils.isEmpty(startTime) || "请选择".equals(startTime) || TextUtils.isEmpty(endTime) || "请选择".equals(endTime)) {
            ToastUtil.showCenterToast(getContext(), "请填写上课和下课时间哦");
        } else {
            mShowStartTime.setText(String.format("%s%s%s", startTime, " - ", endTime));
            updateParams();
            mPresenter.publishPreShow();
        }
    }

    /**
     * Undoes unsaved picks by copying the committed values back and rewriting both labels; a
     * committed value of -1 shows the placeholder.
     */
    private void resetPreTime() {
        mStartLiveMills = mPreStartLiveMills;
        if (mStartLiveMills > 0) {
            mPreStartTime.setText(DateUtils.format(new Date(mStartLiveMills), DateUtils.FORMAT_LIVE_DATE));
        } else {
            mPreStartTime.setText("请选择");
        }
        mEndLiveMills = mPreEndLiveMills;
        if (mEndLiveMills > 0) {
            mPreEndTime.setText(DateUtils.format(new Date(mEndLiveMills), DateUtils.FORMAT_LIVE_DATE));
        } else {
            mPreEndTime.setText("请选择");
        }
    }

    /**
     * Selections reach onTimeSelect, which rejects past times, an end before the start and a start
     * after the end, leaving the earlier value in place. -1 marks an unset side, so the first pick
     * on either side skips the ordering check.
     */
    private void initTimePicker() {
        // The flags show year, month, day, hour and minute wheels and hide seconds; the picker
        // opens in its own dialog.
        mTimePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Example: with a start already set at 10:00, picking 09:30 as the end shows a
                // toast and returns, while picking 11:00 sets mEndLiveMills and its label.
                long systemTime = System.currentTimeMillis();
                if (systemTime > date.getTime()) {
                    ToastUtil.showCenterToast(getContext(), "不能选择过去的时间");
                    return;
                }
                if (v.getId() == R.id.lf_pre_time_end_tag || v.getId() == R.id.lf_pre_time_end_time_layout || v.getId() == R.id.lf_pre_time_end_time) {
                    if (mStartLiveMills != -1 && date.getTime() < mStartLiveMills) {
                        ToastUtil.showCenterToast(getContext(), "结束时间不能早于开播时间");
                        return;
                    }
                    mEndLiveMills = date.getTime();
                    mPreEndTime.setText(DateUtils.format(date, DateUtils.FORMAT_LIVE_DATE));
                } else if (v.getId() == R.id.lf_pre_time_start_tag || v.getId() == R.id.lf_pre_time_start_time_layout || v.getId() == R.id.lf_pre_time_start_time) {
                    if (mEndLiveMills != -1 && mEndLiveMills < date.getTime()) {
                        ToastUtil.showCenterToast(getContext(), "结束时间不能早于开播时间");
                        return;
                    }
                    mStartLiveMills = date.getTime();
                    mPreStartTime.setText(DateUtils.format(date, DateUtils.FORMAT_LIVE_DATE));
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimePickerView.dismiss();
                    }
                })
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .setOutSideCancelable(true)
                .build();

        // In dialog mode the content is pinned full-width to the bottom, given a slide animation
        // and a light dim. getDialog and getWindow can return null, so each step is guarded.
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


    private void updateSaveVideo() {
        if (saveVideo) {
            mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_selected_icon_edu);
        } else {
            mSaveVideoStatusView.setImageResource(R.drawable.lf_actor_end_info_unselected_icon_edu);
        }
    }

    /**
     * Committed schedule times in epoch milliseconds, restored by resetPreTime; -1 means never
     * set.
     */
    private long mPreStartLiveMills = -1;
    private long mPreEndLiveMills = -1;
    /**
     * In-progress picks from the time picker, -1 until one is chosen. updateParams sends these
     * values.
     */
    private long mStartLiveMills = -1;
    private long mEndLiveMills = -1;

    /**
     * Needs an attached activity for the input service; the given view supplies the window token.
     */
    private void hideKeyboard(View view) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts the clip screen with request code 4; a null path does nothing.
     */
    public void gotoClipActivity(String path) {
        if (path != null) {
            ClipImageActivity.goToClipActivity(getActivity(), path, 4);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a waiting dialog that is still open and drops queued runnables, so nothing posted
        // later touches destroyed views.
        if (WaitingProgressDialog.isShowingDialog()) {
            WaitingProgressDialog.close();
        }
        mHandler.removeCallbacks(showPreviewProgressDialog);
        mHandler.removeCallbacksAndMessages(null);
    }

    private Runnable showPreviewProgressDialog = new Runnable() {
        @Override
        public void run() {
            WaitingProgressDialog.show(getActivity(), "请稍后...", false, true);
        }
    };

    @Override
    public void onSoftKeyBoardShow(int dy) {
        mTextTitle.setHint(null);
        mTextTitle.setCursorVisible(true);
    }

    @Override
    public void onSoftKeyBoardHide(int dy) {
        // When the keyboard hides, the hint comes back in white and the caret is hidden, whether
        // or not a title was typed.
        mTextTitle.setHint("输入标题开始精彩直播");
        mTextTitle.setHintTextColor(getResources().getColor(R.color.lf_color_ffffff));
        mTextTitle.setCursorVisible(false);
    }

    @Override
    protected boolean supportEventBus() {
        // Returns true so that the base class can register this fragment for events such as
        // UpdateCourseIntroductionEvent.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Used while the countdown plays. Controls become INVISIBLE rather than GONE, so the layout
     * keeps its space; the QZone and DingDing buttons keep their current visibility.
     */
    public void hideOtherItem() {
        mBtnQQ.setVisibility(View.INVISIBLE);
        mBtnWeixin.setVisibility(View.INVISIBLE);
        mBtnWeixinCircle.setVisibility(View.INVISIBLE);

        mCourseIntroductionLayout.setVisibility(View.INVISIBLE);

        mBtnUpload.setVisibility(View.INVISIBLE);
        mSaveVideo.setVisibility(View.INVISIBLE);
        mVertifyTag.setVisibility(View.INVISIBLE);

        mTopbarView.setVisibility(View.INVISIBLE);

        hideKeyboard(mTextTitle);
    }

    @Override
    public void showOtherItem() {
        // Restores what hideOtherItem hid, re-checking app support so that unsupported share
        // buttons stay GONE.
        boolean supportQQ = ShareSupportUtil.isSupportQQ(getActivity());
        boolean supportWeixin = ShareSupportUtil.isSupportWeixin(getActivity());
        ShareSupportUtil.isSupportWeibo(getActivity());
        ShareSupportUtil.isSupportDingDing(getActivity());
        mBtnQQ.setVisibility(supportQQ ? View.VISIBLE : View.GONE);
        mBtnWeixin.setVisibility(supportWeixin ? View.VISIBLE : View.GONE);
        mBtnWeixinCircle.setVisibility(supportWeixin ? View.VISIBLE : View.GONE);

        mCourseIntroductionLayout.setVisibility(View.VISIBLE);

        mBtnUpload.setVisibility(View.VISIBLE);
        mSaveVideo.setVisibility(View.VISIBLE);
        mVertifyTag.setVisibility(View.VISIBLE);

        mTopbarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        // Closes the keyboard before finishing the host activity.
        hideKeyboard(mTextTitle);
        getActivity().finish();
    }

    @Override
    public void switchCamera() {
        // Each call flips isFront and sets the matching render icon to its intrinsic bounds.
        if (isFront) {
            Drawable topDrawable = getResources().getDrawable(
                    R.drawable.lf_ic_publish_render_open);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
                    topDrawable.getMinimumHeight());
            isFront = false;
        } else {
            Drawable topDrawable = getResources().getDrawable(
                    R.drawable.lf_ic_publish_render_close);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
                    topDrawable.getMinimumHeight());
            isFront = true;
        }
    }

    @Override
    public void rotateScreen() {

    }

    @Override
    public void showBeautyWindow() {

    }

    @Override
    public void hideAllView(boolean hide) {
        // true hides the controls and false brings them back.
        if (hide) {
            hideOtherItem();
        } else {
            showOtherItem();
        }
    }

    @Override
    public void updateUserInfo() {
        // Fills both the main header and the schedule page from the presenter's user data.
        String userName = mPresenter.getUserName();
        String userId = mPresenter.getUserid();
        String faceUrl = mPresenter.getUserAvatar();

        // The avatar loads only when the URL is non-empty, so an empty one leaves the previous
        // image in place.
        if (!TextUtils.isEmpty(faceUrl)) {
            Phenix.instance().load(faceUrl).into(mActorAvatar);
            Phenix.instance().load(faceUrl).into(mPreActorAvatar);
        }

        mActorNickName.setText(userName);
        mPreActorNickName.setText(userName);
        mActorId.setText(userId);
    }

    /**
     * Current introduction and title. They are seeded from saved preferences in initView and
     * replaced by events, edits or preview data.
     */
    private String mCurrentCourseIntroductionStr = "";
    private String mCurrentCourseTitle = "";


    @Override
    public void updatePreInfo(LiveEduPreviewModel liveModel) {
        // A null model changes nothing. The server description is used only when no introduction
        // has been saved; a saved one always wins.
        if (liveModel != null) {
            String savedIntroductionStr = LFActorSpUtils.getSavedIntroduction();
            if (savedIntroductionStr == null) {
                mCurrentCourseIntroductionStr = liveModel.courseDesc;
            }
            updateCourseIntroduction();
            // Both times must be positive to count as scheduled. In that case both the in-progress
            // and committed values are set, the picker labels use the full format, and the summary
            // row joins the start and end formats with "-". Otherwise only the in-progress values
            // return to -1, and the labels show placeholders.
            if (liveModel.preStartTime > 0 && liveModel.preEndTime > 0) {
                mStartLiveMills = mPreStartLiveMills = liveModel.preStartTime;
                mEndLiveMills = mPreEndLiveMills = liveModel.preEndTime;
                String originalEndtime = DateUtils.format(new Date(liveModel.preEndTime),
                        DateUtils.FORMAT_LIVE_DATE);
                String originalstartTime = DateUtils.format(new Date(liveModel.preStartTime),
                        DateUtils.FORMAT_LIVE_DATE);
                String startTime = DateUtils.format(new Date(liveModel.preStartTime),
                        DateUtils.FORMAT_LIVE_BOOK_START_DATE);
                String endTime = DateUtils.format(new Date(liveModel.preEndTime),
                        DateUtils.FORMAT_LIVE_BOOK_END_DATE);
                mPreStartTime.setText(originalstartTime);
                mPreEndTime.setText(originalEndtime);
                mShowStartTime.setText(String.format("%s%s%s", startTime, "-", endTime));
            } else {
                mStartLiveMills = -1;
                mEndLiveMills = -1;
                mPreStartTime.setText("请选择");
                mPreEndTime.setText("请选择");
                mShowStartTime.setText("选填");
            }
            // The replay choice follows the server model, and the icon is refreshed to match.
            saveVideo = liveModel.saveReplay;
            updateSaveVideo();
        }
    }

    @Override
    public void displayVerifyIcon(boolean hasVerify) {
        final int iconRes;
        // Verified anchors get the verified icon and lose the identity row; other anchors get the
        // other icon and see the row. The row changes at once, while the icon is set through the
        // handler.
        if (hasVerify) {
            iconRes = R.drawable.lf_publish_name_veritified_edu;
            mUserIdentityLayout.setVisibility(View.GONE);
        } else {
            iconRes = R.drawable.lf_publish_name_not_veritified_edu;
            mUserIdentityLayout.setVisibility(View.VISIBLE);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mVertifyTag.setImageResource(iconRes);
            }
        });
    }

    @Override
    public void showCourseCategoryWindow(List<CourseCategoryModel> data) {
        // Empty or null data does nothing. The panel is created once and reused, and its item
        // clicks go to the presenter as main and sub positions.
        if (data != null && data.size() != 0) {
            if(mActorCourseCategoryPanel==null) {
                mActorCourseCategoryPanel = ActorCourseCategoryPanel.newInstance();
                mActorCourseCategoryPanel.setOnCategoryItemClickListener(new ActorCourseCategoryPanel.OnCategoryItemClickListener() {

                    @Override
                    public void onItemClick(int position, int subPosition) {
                        mPresenter.onCourseCategoryItemClick(position, subPosition);
                    }
                });
            }
            if (mMainCategoryList != null) {
                mMainCategoryList.clear();
            }
            int categorySize = data.size();
            for (int i = 0; i < categorySize; i++) {
                CourseCategoryModel courseCategoryModel = data.get(i);
                // Null entries are skipped. Each kept subject adds its name to the main list and
                // its sub names under that name.
                if (courseCategoryModel != null) {
                    List<SubCourseCategoryModel> subCourseCategory = courseCategoryModel.subCourseCategory;
                    mMainCategoryList.add(courseCategoryModel.name);
                    ArrayList<String> subList = new ArrayList<>();
                    for (int j = 0; j < subCourseCategory.size(); j++) {
                        subList.add(subCourseCategory.get(j).name);
                    }
                    mSubCategoryList.put(courseCategoryModel.name, subList);
                }
            }
            String mainName = "";
            String subName = "";
            // The preselection comes from the subject text's tag, read as "main-sub". For
            // "Math-Algebra", main is "Math" and sub is "Algebra". A null tag becomes the string
            // "null", which has no "-", so like an empty or unselected tag it falls back to the
            // first main subject with no sub.
            String categoryName = String.valueOf(mSubjectCategoryText.getTag());
            if (TextUtils.isEmpty(categoryName) || "未选择".equals(categoryName) || !categoryName.contains("-")) {
                mainName = mMainCategoryList.get(0);
            } else {
                String[] split = categoryName.split("-");
                if (split.length >= 1) {
                    mainName = split[0];
                }
                if (split.length >= 2) {
                    subName = split[1];
                }
            }
            mActorCourseCategoryPanel.setCategoryData(mainName, mMainCategoryList, subName, mSubCategoryList);

            // Any panel already added under this tag is removed first, so only one copy is
            // attached. commitAllowingStateLoss lets the transaction run even after the state has
            // been saved.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("ActorCourseCategoryPanel");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.add(mActorCourseCategoryPanel, "ActorCourseCategoryPanel");
            ft.setCustomAnimations(R.anim.lf_bottom_enter, R.anim.lf_bottom_exit);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void showCourseTypeWindow(List<CourseTypeModel> data) {
        // Empty or null data does nothing. The name list is rebuilt without nulls, and the reused
        // panel gets its item clicks forwarded as positions.
        if (data != null && data.size() != 0) {
            if (mCategoryTypeList != null) {
                mCategoryTypeList.clear();
            }
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                    mCategoryTypeList.add(data.get(i).name);
                }
            }
            if (mActorCourseTypePanel == null) {
                mActorCourseTypePanel = ActorCourseTypePanel.newInstance();
                mActorCourseTypePanel.setOnCategoryItemClickListener(new ActorCourseTypePanel.OnCategoryItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mPresenter.onCourseTypeItemClick(position);
                    }
                });
            }
            // The current type comes from the course text's tag. If no tag was set, it is the
            // string "null".
            mActorCourseTypePanel.setCategoryName(String.valueOf(mCourseCategoryText.getTag()));
            mActorCourseTypePanel.setCategoryData(mCategoryTypeList);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("ActorCourseTypePanel");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.add(mActorCourseTypePanel, "ActorCourseTypePanel");
            ft.setCustomAnimations(R.anim.lf_bottom_enter, R.anim.lf_bottom_exit);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void showCertificationWindow(final int type) {
        // Type 1 opens the mobile check dialog on the activity's framework fragment manager. Type
        // 3 opens the mobile verify dialog, and types 2 and 4 open the identity dialog; confirming
        // either sends the same type back to the presenter. Any other type shows nothing.
        switch (type) {
            case 1:
                CheckMobileDialogFragment dialogFragment = new CheckMobileDialogFragment();
                dialogFragment.show(getActivity().getFragmentManager(), "");
                break;
            case 3:
                LFActorDialogUtil.showMobileVerifyDialog(getContext(), type, new LFDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        mPresenter.onCertificationBtnClick(type);
                    }
                });
                break;
            case 2:
            case 4:
                LFActorDialogUtil.showIdentityVerifyDialog(getContext(), type, new LFDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        mPresenter.onCertificationBtnClick(type);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        return mTextTitle.getText().toString();
    }

    @Override
    public void updateShareState(boolean hide) {
        // A true hide means there is no room id, which hides the share row; the visibility change
        // is posted through the handler.
        hasRoomId = !hide;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mShareLayout.setVisibility(hasRoomId ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void modifyCoverImage(CoverImageModel data) {
        // A null model does nothing; otherwise one of three routes is taken. Existing cover images
        // open the cover editor with all three ratios. Failing that, a pending local path opens
        // the editor with that path and is cleared so the next call does not reuse it. Otherwise
        // the image selector opens. Results return through onActivityResult with code 5 or 101.
        if (data != null) {
            if (data.hasCoverImages()) {
                Intent intent = new Intent(getActivity(), PreCoverEditActivity.class);
                intent.putExtra("coverW1H1", data.coverW1H1);
                intent.putExtra("coverW16H9", data.coverW16H9);
                intent.putExtra("coverW9H16", data.coverW9H16);
                startActivityForResult(intent, 5);
            } else if (!TextUtils.isEmpty(data.path)) {
                Intent intent = new Intent(getActivity(), PreCoverEditActivity.class);
                intent.putExtra("coverPath", data.path);
                data.path = "";
                startActivityForResult(intent, 5);
            } else {
                Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void updateCoverImage(String url, String coverText) {
        // The failed-review status text is shown in red, and any other status in semi-transparent
        // white.
        if ("审核未通过".equals(coverText)) {
            mCoverState.setTextColor(Color.RED);
        } else {
            mCoverState.setTextColor(Color.parseColor("#99FFFFFF"));
        }
        mCoverState.setText(coverText);
        // An empty URL keeps the current image; otherwise the image loads with rounded corners.
        if (!TextUtils.isEmpty(url)) {
            LFImageLoader.displayImage(url, mCoverImage, LFImageLoaderTools.getInstance().getRoundedRectOption(10));
        }
    }

    @Override
    public void updateCover(CoverImageModel imageModel, String coverText, CourseTypeModel typeModel) {
        if (typeModel != null) {
            // Type id "1" shows the cover card with the square cover, or with only the status text
            // when there is no model. "2" and any other id hide the card. A null type leaves the
            // card unchanged.
            switch (typeModel.id) {
                case "1":
                    mCoverSet.setVisibility(View.VISIBLE);
                    if (imageModel == null) {
                        updateCoverImage(null, coverText);
                    } else {
                        updateCoverImage(imageModel.coverW1H1, coverText);
                    }
                    break;
                case "2":
                default:
                    mCoverSet.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void updateCategory(String name) {

    }

    @Override
    public void updateCourseCategory(String name) {
        // Empty names and the unselected marker are ignored, so the previous choice stays. The tag
        // keeps the name for showCourseCategoryWindow's preselection.
        if (!TextUtils.isEmpty(name) && !"未选择".equals(name)) {
            mSubjectCategoryText.setText(name);
            mSubjectCategoryText.setTag(name);
        }
    }

    @Override
    public void updateCourseType(String name) {
        // Empty names and the unselected marker are ignored. The tag is read back by
        // showCourseTypeWindow as the current type.
        if (!TextUtils.isEmpty(name) && !"未选择".equals(name)) {
            mCourseCategoryText.setText(name);
            mCourseCategoryText.setTag(name);
        }
    }

    @Override
    public void showLoadingView() {
        // The dialog opens at once. Closing goes through the handler and happens only if a dialog
        // is showing.
        WaitingProgressDialog.show(getContext(), "加载中...", true, false);
    }

    @Override
    public void hideLoadingView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WaitingProgressDialog.isShowingDialog()) {
                    WaitingProgressDialog.close();
                }
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        // The toast, like the button state, share row and loading close, is applied through
        // mHandler rather than directly.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenterToast(getContext(), msg);
            }
        });
    }

    @Override
    public void enableStartShowBtn(final boolean enable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBtnBeginShow.setEnabled(enable);
            }
        });
    }

    /**
     * 是否正在回调
     */
    boolean shareBack = false;

    @Override
    public void gotoShare(final int shareType, ShareInfo shareInfo) {
        // EduShareUtil chooses the platform from shareType. Cancel and error set shareBack, and
        // completion leaves it as it is.
        EduShareUtil.switchShareType(getActivity(), shareType, shareInfo, new IShareCallback() {
            @Override
            public void onShareComplete(ShareInfo.SHARE_OPENPLATFORM_ID openplatformId) {
                if (shareBack) {
                }
            }

            @Override
            public void onShareCancel(ShareInfo.SHARE_OPENPLATFORM_ID openplatformId) {
                if (!shareBack) {
                    shareBack = true;
                }
            }

            @Override
            public void onShareError(ShareInfo.SHARE_OPENPLATFORM_ID openplatformId) {
                if (!shareBack) {
                    shareBack = true;
                }
            }
        });
    }

    @Override
    public void showCoverFailDialog() {
        // Retrying from the fail dialog starts the cover flow again through the presenter.
        LFActorDialogUtil.showCoverUploadFailDialog(getContext(), new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                mPresenter.onModifyCoverBtnClick();
            }
        });
    }

    private boolean isPlayingCountDown = false;

    @Override
    public void showCountdownView() {
        // On the handler, hides the controls, starts the countdown animation and switches the
        // screen orientation, in that order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideAllView(true);
                playCountdownAnim();
                changeSrceenOrientation(true);
            }
        });
    }

    /**
     * Adds a 250dp square animation view centred in the root, plays it once, and removes it when
     * it finishes.
     */
    public void playCountdownAnim() {
        final SVGAAnimationView animationView = new SVGAAnimationView(getContext());
        int w = UIUtil.dip2px(250);
        int h = UIUtil.dip2px(250);
        animationView.setSize(w, h);
        animationView.setLoops(1);
        animationView.setTag("ANIM_VIEW");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
        mRootView.addView(animationView, layoutParams);

        SVGAParser parse = new SVGAParser(getContext());
        // SVGAParser loads the countdown.svga asset asynchronously, so playback starts only in
        // onComplete. A parse error removes the empty view.
        parse.parse("countdown.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                animationView.setVideoItem(svgaVideoEntity);
                animationView.startAnimation();
            }

            @Override
            public void onError() {
                if (mRootView != null && animationView != null) {
                    mRootView.removeView(animationView);
                }
            }
        });

        // Only onFinished acts; the other callbacks are left empty.
        animationView.setCallback(new SVGACallback() {

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                if (mRootView != null && animationView != null) {
                    mRootView.removeView(animationView);
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
    }

    @Override
    public void showEmptyRetryView(boolean isShow) {
        if (isShow) {
            mEmptyRetryView.setVisibility(View.VISIBLE);
        } else {
            mEmptyRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLiveTitle(String title) {
        // A saved title takes priority over the server title; if both are empty, the box is left
        // untouched.
        String savedTitle = LFActorSpUtils.getSavedTitle();
        if (!TextUtils.isEmpty(savedTitle)) {
            mTextTitle.setText(savedTitle);
        } else if (!TextUtils.isEmpty(title)) {
            mTextTitle.setText(title);
        }
    }

    @Override
    public void showShareQrcodePanel(LFShare shareData, String roomId) {
        // A null share model does nothing. Otherwise any previous panel is removed and a new one
        // is built with the room id and the presenter's main title.
        if (shareData != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("QRcodeSharePanel");
            if (prev != null) {
                ft.remove(prev);
            }
            mQRCodeSharePanel = EduQRCodeSharePanel.newInstance(shareData, roomId, "", 0, mPresenter.getMainTitle());
            ft.add(mQRCodeSharePanel, "QRcodeSharePanel");
            ft.setCustomAnimations(R.anim.lf_right_enter, R.anim.lf_right_exit);
            ft.commitAllowingStateLoss();
        }
    }

    private void setShowFunctionVisible(boolean visible) {
        if (visible) {
            mCameraChange.setVisibility(View.VISIBLE);
        } else {
            mCameraChange.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the root after rotation or any other configuration change.
        mRootView.invalidate();
    }

    public void onEventMainThread(CommonEvents.UpdateCourseIntroductionEvent event) {
        // Stores, persists and displays the new introduction; a null event is ignored.
        if (event != null) {
            mCurrentCourseIntroductionStr = event.newIntroduction;
            saveIntroduction();
            updateCourseIntroduction();
        }
    }


    /**
     * 保存课程内容介绍
     */
    private void saveIntroduction() {
        LFActorSpUtils.putIntroduction(mCurrentCourseIntroductionStr);
    }

    /**
     * 保存课程标题内容
     */
    private void saveCourseTitle() {
        LFActorSpUtils.putTitle(mTextTitle.getText().toString());
    }

    private void updateCourseIntroduction() {
        // An empty introduction shows the placeholder. Texts of 10 or more characters show the
        // first 9 plus "...", so a 12-character text shows 9 and even a 10-character one is cut.
        // Shorter texts are shown in full.
        if (TextUtils.isEmpty(mCurrentCourseIntroductionStr)) {
            mCourseIntroductionText.setText("选填");
        } else if (mCurrentCourseIntroductionStr.length() >= 10) {
            mCourseIntroductionText.setText(mCurrentCourseIntroductionStr.substring(0, 9) + "...");
        } else {
            mCourseIntroductionText.setText(mCurrentCourseIntroductionStr);
        }
    }

    private void updateCourseTitle() {
        // Writes the saved title into the box, using an empty string when there is none. This runs
        // the text watcher, which trims the title to the budget.
        if (TextUtils.isEmpty(mCurrentCourseTitle)) {
            mTextTitle.setText("");
        } else {
            mTextTitle.setText(mCurrentCourseTitle);
        }
    }
}
