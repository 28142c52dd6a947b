/*
 * Drives the anchor's pre-live preparation screen. It wires the title, cover, category, share,
 * camera, beauty, background and live-type controls, and passes each user action to a
 * PreShowPresenter. The presenter calls back through the IPreShowView methods to update views,
 * open pickers and dialogs, or start streaming. The ActorLiveDataHandler obtained in onAttach goes
 * to the presenter in onCreateView and also receives background changes directly from this class.
 * A ViewSwitcher owned by the host activity holds the mode, child 0 for camera show and child 1
 * for screen recording, and several branches test it; most deferred UI work runs through a
 * WeakHandler that is cleared on teardown.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.badoo.mobile.util.WeakHandler;
import com.taobao.phenix.intf.Phenix;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.commonwidget.base.activity.ClipImageActivity;
import com.youku.laifeng.baselib.commonwidget.keyboard.SoftKeyBoardViewGroup;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.imageloader.LFImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShareSupportUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.LFDialog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.lib.diff.service.common.IShareCallBack;
import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.laifeng.module.lfactorliveroom.livehouse.activity.PreCoverEditActivity;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.constants.LFLiveType;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.mapper.LivePreviewModelDataMapper;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorBgModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.ActorCategoryModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model.CoverImageModel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.presenter.PreShowPresenter;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDataUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorDialogUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util.LFActorViewUIUtil;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.ActorCategoryPanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.ActorPublishBgPanel;
import com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.IPreShowView;
import com.youku.laifeng.module.lfactorliveroom.livehouse.controller.actor.ActorLiveDataHandler;
import com.youku.laifeng.module.room.livehouse.activity.ImageSelectorActivity;
import com.youku.laifeng.module.room.livehouse.fragment.LiveBaseFragment;
import com.youku.laifeng.module.room.livehouse.widget.dialog.CheckMobileDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, as the click listener for every control wired in initView, and
 * as the keyboard-visibility listener of the soft keyboard group.
 */
public class PreShowFragment extends LiveBaseFragment<ActorLiveDataHandler> implements SoftKeyBoardViewGroup.SoftKeyBoardVisiablityChangedListener,
        View.OnClickListener, IPreShowView {
    private ScrollView mRootView;
    private ViewSwitcher mLiveTypeViewSwitcher;
    private TextView mRecordScreenTextView;         //start live status

    @Nullable
    private SoftKeyBoardViewGroup softKeyBoardViewGroup;

    @Nullable
    private ImageView mVertifyTag;

    @Nullable
    private ImageView mCameraChange;

    @Nullable
    private ImageView mPageClose;

    @Nullable
    private ImageView mCoverImage;
    private CardView mCoverSet;
    private TextView mCoverState;
    @Nullable
    private LinearLayout mLayoutTitle;
    @Nullable
    private EditText mTextTitle;

    private ImageView mBtnInsstruction;
    private TextView mCategoryText;
    private LinearLayout mChooseCategoryLayout;

    private CheckBox mBtnWeibo;
    private CheckBox mBtnWeixin;
    private CheckBox mBtnQQ;
    private CheckBox mBtnWeixinCircle;
    private RelativeLayout mBtnUpload;
    private FrameLayout mBtnBeginShow;
    @Nullable
    private View mBeautyBtn;

    @Nullable
    private View mChooseShowBg;
    private ImageView mStartBtnBg;
    private ImageView mStartBtnFront;

    private ImageView mCountdownAnimView;

    private TextView mLiveTypeShowBtn;
    private TextView mLiveTypeRecordBtn;

    private View mRecordScreenTipView;

    private View mSwitchLiveTypeLayout;

    private ActorCategoryPanel mActorCategoryPanel;
    private ActorPublishBgPanel mActorPublishBgPanel;

    /**
     * Names shown by the category panel; cleared and rebuilt from the presenter's list on each
     * showCategoryWindow call.
     */
    private ArrayList<String> mCategoryList = new ArrayList<>();

    // 是否是前置摄像头渲染
    private boolean isFront = true;

    /**
     * Screen size captured once in initView and passed to the presenter whenever a remote
     * background URL is chosen.
     */
    private int mWidthPixels;
    private int mHeightPixels;

    /**
     * Queue for the posted runnables (toasts, button state, start-live, countdown setup);
     * removeCallbacksAndMessages(null) in onDestroyView and onDestroy drops anything still
     * pending.
     */
    private WeakHandler mHandler = new WeakHandler();

    private PreShowPresenter mPresenter;

    /**
     * The distance is measured in pixels along X between the fling's first and last events, and
     * the velocity is GestureDetector's pixels-per-second value.
     */
    final int FLING_MIN_DISTANCE = 250;     //最小滑动距离
    final int FLING_MIN_VELOCITY = 1000;    //最小滑动速度

    private GestureDetector rootViewDetector;

    private LivePreviewModelDataMapper mDataMapper;

    /**
     * Reuses the shared data handler singleton unless one is already set, so it exists before
     * onCreateView passes it to the presenter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mDataHandler == null) {
            mDataHandler = ActorLiveDataHandler.getInstance();
        }
    }

    /**
     * The order matters: views are bound first, then the presenter is built with the mapper and
     * data handler and given this fragment as its view, so later lifecycle calls can reach
     * mPresenter.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.lf_fragment_pre_show, container, false);
        initView(v);
        // Pan mode shifts the window rather than resizing it when the keyboard opens for the title
        // field.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mDataMapper = new LivePreviewModelDataMapper();
        mPresenter = new PreShowPresenter(getActivity(), mDataMapper, mDataHandler);
        mPresenter.setView(this);
        return v;
    }

    /**
     * Looks up all controls, registers this fragment as their click listener, sets up title length
     * limiting and focus handling, shows the supported share buttons and starts the start-button
     * animation.
     */
    private void initView(View v) {
        rootViewDetector = new GestureDetector(getContext(), mGestureListener);

        mRootView = (ScrollView) v.findViewById(R.id.root_view);
        softKeyBoardViewGroup = (SoftKeyBoardViewGroup) v.findViewById(R.id.softKeyBoardViewGroup);
        softKeyBoardViewGroup.setSoftKeyBoardVisiablityChangedListener(this);
        // These two views are looked up in the activity rather than in the inflated layout, so the
        // host activity's content must already contain them when onCreateView runs.
        mLiveTypeViewSwitcher = (ViewSwitcher) getActivity().findViewById(R.id.live_view_switcher);
        mRecordScreenTextView = (TextView) getActivity().findViewById(R.id.lf_record_screen_text);
        mVertifyTag = (ImageView) v.findViewById(R.id.tv_anchor_verified_tag);
        mCameraChange = (ImageView) v.findViewById(R.id.btnChangeCamera);
        mPageClose = (ImageView) v.findViewById(R.id.btnClose);

        mCoverImage = (ImageView) v.findViewById(R.id.iv_cover_image);
        mLayoutTitle = (LinearLayout) v.findViewById(R.id.layoutTitle);
        mCoverSet = (CardView) v.findViewById(R.id.ly_change_cover);
        mCoverState = (TextView) v.findViewById(R.id.tv_cover_state);
        mTextTitle = (EditText) v.findViewById(R.id.textTitle);
        mCategoryText = (TextView) v.findViewById(R.id.tv_choose_type);
        mChooseCategoryLayout = (LinearLayout) v.findViewById(R.id.ll_choose_layout);
        mBtnInsstruction = (ImageView) v.findViewById(R.id.btn_instruction);

        mBtnWeibo = (CheckBox) v.findViewById(R.id.btnWeibo);
        mBtnWeixin = (CheckBox) v.findViewById(R.id.btnWeixin);
        mBtnQQ = (CheckBox) v.findViewById(R.id.btnQQ);
        mBtnWeixinCircle = (CheckBox) v.findViewById(R.id.btnWeixinCircle);
        mBtnUpload = (RelativeLayout) v.findViewById(R.id.layoutBtn);
        mBeautyBtn = v.findViewById(R.id.btnBeautyShow);
        mBtnBeginShow = (FrameLayout) v.findViewById(R.id.btnStartShow);
        mChooseShowBg = v.findViewById(R.id.btnSelectBg);
        mStartBtnBg = (ImageView) v.findViewById(R.id.btn_start_bg);
        mStartBtnFront = (ImageView) v.findViewById(R.id.btn_start_front);

        mLiveTypeShowBtn = (TextView) v.findViewById(R.id.tv_live_type_show);
        mLiveTypeRecordBtn = (TextView) v.findViewById(R.id.tv_live_type_record);
        mRecordScreenTipView = v.findViewById(R.id.lf_screen_pop_tip_layout);
        mSwitchLiveTypeLayout = v.findViewById(R.id.lf_swtich_live_type_layout);

        UIUtil.addClickEffect(mBtnBeginShow);

        mBtnInsstruction.setOnClickListener(this);

        mCameraChange.setOnClickListener(this);
        mPageClose.setOnClickListener(this);
        mBtnWeibo.setOnClickListener(this);
        mBtnWeixin.setOnClickListener(this);
        mBtnWeixinCircle.setOnClickListener(this);
        mBtnQQ.setOnClickListener(this);
        mBeautyBtn.setOnClickListener(this);
        mBtnBeginShow.setOnClickListener(this);
        mChooseShowBg.setOnClickListener(this);
        mCoverSet.setOnClickListener(this);
        mCategoryText.setOnClickListener(this);
        mChooseCategoryLayout.setOnClickListener(this);
        mLiveTypeShowBtn.setOnClickListener(this);
        mLiveTypeRecordBtn.setOnClickListener(this);

        // Width and height are stored in pixels for the remote background request made later.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWidthPixels = dm.widthPixels;
        mHeightPixels = dm.heightPixels;

        // Clears the hint while the title is focused; on blur it restores the hint only when the
        // title is empty, then closes the keyboard.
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

        // Registered after the focus listener; the watcher enforces the weighted length limit
        // computed by getStrLength.
        mTextTitle.addTextChangedListener(textWatcher);
        displayShareLayout();
        displayAnimtion();

        // Flags the scroll view and its parents not to intercept the current touch stream, leaving
        // horizontal swipes to the gesture detector below.
        mRootView.requestDisallowInterceptTouchEvent(true);
        // Feeds every touch on the keyboard group to the detector, and its return value tells the
        // framework whether the event was consumed.
        softKeyBoardViewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rootViewDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Loads the front image of the start button and starts the looping breath scale animation on
     * the image behind it.
     */
    private void displayAnimtion() {
        Phenix.instance().load("https://img.alicdn.com/tfs/TB1.LTvnUY1gK0jSZFMXXaWcVXa-196-196.png").into(mStartBtnFront);
        Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.lf_start_live_icon_breath_anim);
        mStartBtnBg.startAnimation(scaleAnim);
    }

    /**
     * Reads the permission response extras that the launching intent carried.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = getActivity().getIntent();
        String data = intent.getStringExtra("intent_permission_response_data");
        String code = intent.getStringExtra("intent_permission_response_code");
        String msg = intent.getStringExtra("intent_permission_response_msg");
        // The presenter is initialised only when the data extra is present; code and msg may still
        // be null.
        if (data != null) {
            mPresenter.init(data, code, msg);
        }
    }

    /**
     * Receives the results of the requests started from this fragment (4 clip, 5 cover edit, 6
     * custom background picker, 101 cover picker) and hands them to the presenter. The overlay
     * request (12) is started on the activity, so its result reaches the activity instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Notifies the presenter and records a page-view event for the prepare page; onPause mirrors
     * both calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
        UTManager.LIVE_ROOM.pv_page_laifengperliveprepare_onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
        UTManager.LIVE_ROOM.pv_page_laifengperliveprepare_onPause(getActivity());
    }

    /**
     * Shows each share checkbox only if the matching app is supported; the Weixin and
     * Weixin-circle buttons share one check.
     */
    private void displayShareLayout() {
        boolean qq = ShareSupportUtil.isSupportQQ(getActivity());
        boolean wx = ShareSupportUtil.isSupportWeixin(getActivity());
        boolean wb = ShareSupportUtil.isSupportWeibo(getActivity());
        mBtnQQ.setVisibility(qq ? View.VISIBLE : View.GONE);
        mBtnWeixin.setVisibility(wx ? View.VISIBLE : View.GONE);
        mBtnWeixinCircle.setVisibility(wx ? View.VISIBLE : View.GONE);
        mBtnWeibo.setVisibility(wb ? View.VISIBLE : View.GONE);
    }

    /**
     * Limit in weighted units, where each character in the getStrLength range counts 2 and any
     * other counts 1, so 20 allows 10 such characters or 20 ASCII ones.
     */
    private int mMaxLength = 20;
    /**
     * Walks the string one char at a time and matches it against a character class from U+0391 to
     * U+FFE5; for example, "ab" plus one CJK character gives 1 + 1 + 2 = 4.
     */
    private int getStrLength(String validateStr) {
        int value_length = 0;
        String chinese = "[\u0391-\uffe5]";
        for (int i = 0; i < validateStr.length(); i++) {
            String temp = validateStr.substring(i, i + 1);
            if (temp.matches(chinese)) {
                value_length += 2;
            } else {
                value_length += 1;
            }
        }
        return value_length;
    }

    /**
     * Enforces mMaxLength on the title as the user types or pastes.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String c = s.toString();
            int length = getStrLength(c);
            // Cuts characters off the end until the weighted length fits; for example, 11 CJK
            // characters weigh 22, so one is removed, leaving 20.
            if (length > mMaxLength) {
                while (getStrLength(c) > mMaxLength)
                    c = c.substring(0, c.length() - 1);

                // setText fires this watcher again, but the new text is within the limit, so the
                // second pass changes nothing.
                mTextTitle.setText(c);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Puts the cursor at the end after every change, including the truncating setText.
            mTextTitle.setSelection(mTextTitle.getText().length());
        }
    };

    /**
     * Routes each click by view id to the matching presenter call after a fast-double-click guard.
     */
    @Override
    public void onClick(View v) {
        // Drops taps that follow another too quickly, so the presenter never sees duplicate
        // actions.
        if (UIUtil.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnClose) {
            mPresenter.onCloseBtnClick();
        } else if (id == R.id.btnChangeCamera) {
            mPresenter.onSwitchCameraBtnClick();
        } else if (id == R.id.btnStartShow) {
            if (!UIUtil.isFastDoubleClick()) {
                hideKeyboard(mTextTitle);
                // Child 1 of the switcher means screen-record mode. That mode first rejects
                // devices on the record blacklist with a toast, then asks for confirmation when a
                // wired headset is plugged in. Camera-show mode starts directly.
                if (mLiveTypeViewSwitcher.getDisplayedChild() == 1) {

                    if (LFActorDataUtil.isRecordScreenDeviceInBlackList()) {
                        showToast("该机型暂时不支持录屏开播功能");
                    } else {

                        // With a wired headset the presenter is called only from the dialog's
                        // confirm button; without one it is called at once.
                        AudioManager localAudioManager = (AudioManager)this.getContext().getSystemService(Context.AUDIO_SERVICE);
                        boolean isHeadSetOn = localAudioManager.isWiredHeadsetOn();
                        if (isHeadSetOn) {
                            LFActorDialogUtil.showHeadsetDialog(getContext(), new LFDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    mPresenter.onStartLiveShowBtnClick();
                                }
                            });
                        }else{
                            mPresenter.onStartLiveShowBtnClick();
                        }
                    }

                } else {
                    mPresenter.onStartLiveShowBtnClick();
                }
            }
        } else if (id == R.id.btnWeibo) {
            // Share target codes: 1 Weibo, 2 Weixin circle, 3 Weixin, 4 QQ; setShareBtn decodes
            // the same values.
            mPresenter.onShareBtnClick(1);
        } else if (id == R.id.btnWeixinCircle) {
            mPresenter.onShareBtnClick(2);
        } else if (id == R.id.btnWeixin) {
            mPresenter.onShareBtnClick(3);
        } else if (id == R.id.btnQQ) {
            mPresenter.onShareBtnClick(4);
        } else if (id == R.id.btnBeautyShow) {
            mPresenter.onBeautyBtnClick();
        } else if (id == R.id.btnSelectBg) {
            mPresenter.onBgSelectBtnClick();
        } else if (id == R.id.ll_choose_layout) {
            mPresenter.onCategoryBtnClick();
        } else if (id == R.id.ly_change_cover) {
            mPresenter.onModifyCoverBtnClick();
        } else if (id == R.id.tv_live_type_show) {
            mPresenter.onLiveTypeShowBtnClick();
        } else if (id == R.id.tv_live_type_record) {
            mPresenter.onLiveTypeRecordBtnClick();
        } else if (id == R.id.btn_instruction) {
            mPresenter.gotoInstructionPage(getActivity());
        }
    }


    /**
     * Checks the box for the given code and unchecks the other three, so any value outside 1 to 4,
     * such as 0, leaves all four unchecked.
     */
    private void setShareBtn(int share) {
        mBtnWeibo.setChecked(share == 1);
        mBtnWeixinCircle.setChecked(share == 2);
        mBtnWeixin.setChecked(share == 3);
        mBtnQQ.setChecked(share == 4);
    }

    /**
     * Does nothing once the fragment is detached, because getActivity() then returns null.
     */
    private void hideKeyboard(View v) {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Opens the crop screen with request code 4; a null path skips it.
     */
    public void gotoClipActivity(String path) {
        if (path != null) {
            ClipImageActivity.goToClipActivity(getActivity(), path, 4);
        }
    }

    /**
     * Removing the pending runnables here stops them from touching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(showPreviewProgressDialog);
        mHandler.removeCallbacks(startSop);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the shared waiting dialog when run; its pending posts are removed in onDestroyView.
     */
    private Runnable showPreviewProgressDialog = new Runnable() {
        @Override
        public void run() {
            WaitingProgressDialog.show(getActivity(), "请稍后...", false, true);
        }
    };

    /**
     * While the keyboard is open the hint is removed and the cursor is shown.
     */
    @Override
    public void onSoftKeyBoardShow(int nowBottom) {
        mTextTitle.setHint(null);
        mTextTitle.setCursorVisible(true);
    }

    /**
     * When the keyboard closes, the white hint returns and the cursor is hidden.
     */
    @Override
    public void onSoftKeyBoardHide(int nowBottom) {
        mTextTitle.setHint("输入标题开启精彩直播");
        mTextTitle.setHintTextColor(getResources().getColor(R.color.lf_color_ffffff));
        mTextTitle.setCursorVisible(false);
    }

    /**
     * Tells the base fragment that this screen does not register for event-bus events.
     */
    @Override
    protected boolean supportEventBus() {
        return false;
    }

    /**
     * Clears the handler queue again in case anything was posted after onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Used during the countdown. It hides the share, upload, title, live-type and verify views
     * with INVISIBLE, so the layout keeps their space. Only the instruction button becomes GONE.
     * It also closes the keyboard.
     */
    public void hideOtherItem() {
        mBtnQQ.setVisibility(View.INVISIBLE);
        mBtnWeixin.setVisibility(View.INVISIBLE);
        mBtnWeixinCircle.setVisibility(View.INVISIBLE);
        mBtnWeibo.setVisibility(View.INVISIBLE);
        mBtnUpload.setVisibility(View.INVISIBLE);
        mLayoutTitle.setVisibility(View.INVISIBLE);
        mSwitchLiveTypeLayout.setVisibility(View.INVISIBLE);
        mVertifyTag.setVisibility(View.INVISIBLE);
        mBtnInsstruction.setVisibility(View.GONE);
        hideKeyboard(mTextTitle);
    }

    /**
     * Restores the views hidden by hideOtherItem, re-checking app support for each share button as
     * displayShareLayout does.
     */
    public void showOtherItem() {
        boolean qq = ShareSupportUtil.isSupportQQ(getActivity());
        boolean wx = ShareSupportUtil.isSupportWeixin(getActivity());
        boolean wb = ShareSupportUtil.isSupportWeibo(getActivity());
        mBtnQQ.setVisibility(qq ? View.VISIBLE : View.GONE);
        mBtnWeixin.setVisibility(wx ? View.VISIBLE : View.GONE);
        mBtnWeixinCircle.setVisibility(wx ? View.VISIBLE : View.GONE);
        mBtnWeibo.setVisibility(wb ? View.VISIBLE : View.GONE);
        mBtnUpload.setVisibility(View.VISIBLE);
        mLayoutTitle.setVisibility(View.VISIBLE);
        mBtnInsstruction.setVisibility(View.VISIBLE);
        mSwitchLiveTypeLayout.setVisibility(View.VISIBLE);
        mVertifyTag.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the keyboard before finishing the activity so the input method does not stay attached
     * to a closing window.
     */
    @Override
    public void close() {
        hideKeyboard(mTextTitle);
        getActivity().finish();
    }

    /**
     * Flips isFront on each call, starting from true, to track which camera the presenter has
     * switched to.
     */
    @Override
    public void switchCamera() {
        if (isFront) {
            Drawable topDrawable = getResources().getDrawable(R.drawable.lf_ic_publish_render_open);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            isFront = false;
        } else {
            Drawable topDrawable = getResources().getDrawable(R.drawable.lf_ic_publish_render_close);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            isFront = true;
        }
    }

    @Override
    public void rotateScreen() {
        //do nothing
    }

    @Override
    public void showBeautyWindow() {
        //do nothing
    }

    /**
     * true hides the preparation controls and false restores them.
     */
    @Override
    public void hideAllView(boolean hide) {
        if (hide) {
            hideOtherItem();
        } else {
            showOtherItem();
        }
    }

    /**
     * Swaps the badge image between the verified and not-verified drawables.
     */
    @Override
    public void displayVerifyIcon(boolean vertify) {
        if (vertify) {
            mVertifyTag.setImageResource(R.drawable.lf_publish_name_veritified);
        } else {
            mVertifyTag.setImageResource(R.drawable.lf_publish_name_not_veritified);
        }
    }

    /**
     * Creates the background panel and its listener only on first use, then on each call refreshes
     * its remote list. It shows the panel and loads the actor's data only when the panel is not
     * already added.
     */
    @Override
    public void showBgSelectWindow(List<ActorBgModel> bgList, final long actorId) {
        if (mActorPublishBgPanel == null) {
            mActorPublishBgPanel = ActorPublishBgPanel.newInstance();
            mActorPublishBgPanel.setOnActorBgItemClickListener(new ActorPublishBgPanel.OnActorBgItemClickListener() {

                @Override
                public void onAddCustomBgBtnClick() {
                    // The picker opens with request code 6 only while the panel allows another
                    // custom image; otherwise a limit toast is shown.
                    if (mActorPublishBgPanel != null && mActorPublishBgPanel.canAddNewBg()) {
                        Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                        startActivityForResult(intent, 6);
                    } else {
                        showToast("最多只能自定义10张背景图哦");
                    }
                }

                @Override
                public void onCustomBgItemClick(String path) {
                    mPresenter.onLocalBgImageSelected(path);
                }

                @Override
                public void onRemoteBgItemClick(String bgUrl) {
                    mPresenter.onRemoteUrlBgSelected(bgUrl, mWidthPixels, mHeightPixels);
                }

                @Override
                public void onBgCancel() {
                    mPresenter.onBgClickCancel();
                }
            });
        }
        // The remote data is replaced on each call, even when the panel is already on screen.
        mActorPublishBgPanel.setRemoteUrlData(bgList);
        if (!mActorPublishBgPanel.isAdded()) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            mActorPublishBgPanel.show(manager, "ActorPublishBgPanel");
            mActorPublishBgPanel.notifyDataChange(actorId);
        }
    }

    /**
     * Ignores a null or empty list. Otherwise it rebuilds the name list from the non-null entries
     * and shows the panel with the current category pre-selected, unless it is already added.
     */
    @Override
    public void showCategoryWindow(List<ActorCategoryModel> categoryList) {
        if (categoryList != null && categoryList.size() != 0) {
            if (mCategoryList != null) {
                mCategoryList.clear();
            }
            for (int i = 0; i < categoryList.size(); i++) {
                if (categoryList.get(i) != null) {
                    String categoryName = categoryList.get(i).name;
                    mCategoryList.add(categoryName);
                }
            }
            if (mActorCategoryPanel == null) {
                mActorCategoryPanel = ActorCategoryPanel.newInstance();
                mActorCategoryPanel.setOnCategoryItemClickListener(new ActorCategoryPanel.OnCategoryItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mPresenter.onCategoryItemClick(position);
                    }
                });
            }
            // The text now shown in the category view is passed so the panel can mark the current
            // choice.
            mActorCategoryPanel.setCategoryName(String.valueOf(mCategoryText.getText()));
            mActorCategoryPanel.setCategoryData(mCategoryList);
            if (!mActorCategoryPanel.isAdded()) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                mActorCategoryPanel.show(manager, "ActorCategoryPanel");
            }
        }
    }

    /**
     * Type 1 opens the mobile-check dialog. Types 2 and 3 open the identity dialog, which reports
     * the same type back to the presenter on confirm. Any other type shows nothing.
     */
    @Override
    public void showCertificationWindow(final int type) {
        switch (type) {
            case 1:
                CheckMobileDialogFragment dialogFragment = new CheckMobileDialogFragment();
                // This dialog uses the platform fragment manager rather than the support manager
                // used by the other panels.
                dialogFragment.show(getActivity().getFragmentManager(), "");
                break;
            case 2:
            case 3:
                LFActorDialogUtil.showIdentityVerifyDialog(getContext(), type, new LFDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        mPresenter.onCertificationBtnClick(type);
                    }
                });
                break;
        }
    }

    /**
     * On confirm, opens the system overlay-permission settings for this package.
     */
    @Override
    public void showFloatWindowPermissionDialog() {
        LFActorDialogUtil.showFloatingWindowDialog(getActivity(), new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                // Started from the activity with request code 12, so the result reaches the
                // activity rather than this fragment's onActivityResult.
                getActivity().startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getActivity()
                        .getPackageName())), 12);
            }
        });

    }

    /**
     * Returns the raw title text, which may be empty.
     */
    @Override
    public String getTitle() {
        return mTextTitle.getText().toString();
    }

    @Override
    public void updateShareBtn(int shareType) {
        setShareBtn(shareType);
    }

    /**
     * Chooses the screen to open. Existing cover images go to the cover editor, a pending local
     * path also goes to the editor (both use request code 5), and with neither the image picker
     * opens with request code 101.
     */
    @Override
    public void modifyCoverImage(CoverImageModel data) {
        if (data.hasCoverImages()) {
            Intent intent = new Intent(getActivity(), PreCoverEditActivity.class);
            intent.putExtra("coverW1H1", data.coverW1H1);
            intent.putExtra("coverW16H9", data.coverW16H9);
            intent.putExtra("coverW9H16", data.coverW9H16);
            startActivityForResult(intent, 5);
        } else if (!TextUtils.isEmpty(data.path)) {
            Intent intent = new Intent(getActivity(), PreCoverEditActivity.class);
            intent.putExtra("coverPath", data.path);
            // The path is cleared once it is in the intent, so the next call will not reopen the
            // same image.
            data.path = "";
            startActivityForResult(intent, 5);
        } else {
            Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
            startActivityForResult(intent, 101);
        }

    }

    /**
     * The state text is always set; the image is loaded with 10-unit rounded corners only when the
     * URL is non-empty.
     */
    @Override
    public void updateCoverImage(String coverUrl, String coverState) {
        mCoverState.setText(coverState);
        if (!TextUtils.isEmpty(coverUrl)) {
            LFImageLoader.displayImage(coverUrl, mCoverImage, LFImageLoaderTools.getInstance().getRoundedRectOption(10));
        }
    }

    /**
     * Forwards the new image only while the panel's dialog is showing; otherwise the call is
     * dropped.
     */
    @Override
    public void addCustomizeBg(String path, long actorId) {
        if (mActorPublishBgPanel != null && mActorPublishBgPanel.getDialog() != null && mActorPublishBgPanel.getDialog().isShowing()) {
            mActorPublishBgPanel.addCustomizeBg(path, actorId);
        }
    }

    /**
     * Reports choice 1 to the presenter, then opens the crop screen for the picked path.
     */
    @Override
    public void onChooseBgBack(String path) {
        mPresenter.onBgCustomizeItemClick(1);
        gotoClipActivity(path);
    }

    @Override
    public void updateCategory(String name) {
        mCategoryText.setText(name);
    }

    @Override
    public void showLoadingView() {
        //do nothing
    }

    /**
     * Cancels any pending delayed start-live runnable and posts closing of the waiting dialog if
     * it is open.
     */
    @Override
    public void hideLoadingView() {
        // If this runs within the 500 ms after a share callback, the start posted by gotoShare
        // will not run.
        mHandler.removeCallbacks(startSop);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (WaitingProgressDialog.isShowingDialog()) {
                    WaitingProgressDialog.close();
                }
            }
        });
    }

    /**
     * Posted through mHandler so the toast is shown from the handler's queue rather than on the
     * caller's stack.
     */
    @Override
    public void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showCenterToast(getContext(), msg);
            }
        });
    }

    /**
     * Posted like showToast, so the enable state changes after any earlier queued work.
     */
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
     * Opens the share flow. When it finishes, live starts 500 ms later through startSop, and the
     * shareBack flag lets only the first finish callback schedule it.
     */
    @Override
    public void gotoShare(LFShare shareData) {
        LaifengService.getService(IShare.class).shareCallBack(getActivity(), 8, shareData, new IShareCallBack() {
            @Override
            public void finish() {
                if (!shareBack) {
                    shareBack = true;
                    mHandler.postDelayed(startSop, 500);
                }
            }
        });
    }

    /**
     * Applying a custom background dims the beauty and camera buttons to 0.6 alpha and disables
     * them before the data handler applies the bitmap; nothing happens if there is no data
     * handler.
     */
    @Override
    public void callToSetActorShowBg(final Bitmap bitmap) {
        if (mDataHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBeautyBtn.setAlpha(.6F);
                    mCameraChange.setAlpha(.6F);
                    mCameraChange.setEnabled(false);
                    mBeautyBtn.setEnabled(false);
                    mDataHandler.callToSetActorShowBg(bitmap);
                }
            });
        }
    }

    /**
     * Reverses callToSetActorShowBg: it restores full alpha and re-enables both buttons, then
     * clears the background in the data handler.
     */
    @Override
    public void callToCancelActorShowBg() {
        if (mDataHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBeautyBtn.setAlpha(1.0F);
                    mCameraChange.setAlpha(1.0F);
                    mCameraChange.setEnabled(true);
                    mBeautyBtn.setEnabled(true);
                    mDataHandler.callToCancelActorShowBg();
                }
            });
        }
    }

    /**
     * Set on the first share finish callback; once true, later finish callbacks schedule nothing.
     */
    boolean shareBack = false;

    /**
     * The retry button reruns the cover change flow through the presenter.
     */
    @Override
    public void showCoverFailDialog() {
        LFActorDialogUtil.showCoverUploadFailDialog(getContext(), new LFDialog.OnClickListener() {
            @Override
            public void onClick() {
                mPresenter.onModifyCoverBtnClick();
            }
        });
    }

    /**
     * Animates the switcher to the chosen mode and updates the tab styling. The camera-only
     * buttons show only in show mode, and the instruction button only in screen-record mode.
     */
    @Override
    public void swtichLiveType(LFLiveType liveType) {
        if (liveType == LFLiveType.LIVE_TYPE_SHOW) {
            mLiveTypeViewSwitcher.setInAnimation(getContext(), R.anim.lf_anim_left_fade_in);
            mLiveTypeViewSwitcher.setOutAnimation(getContext(), R.anim.lf_anim_right_fade_out);
            mLiveTypeViewSwitcher.setDisplayedChild(0);
            mBtnInsstruction.setVisibility(View.GONE);
            LFActorViewUIUtil.liveTypeViewChecked(getContext(), mLiveTypeShowBtn, true);
            LFActorViewUIUtil.liveTypeViewChecked(getContext(), mLiveTypeRecordBtn, false);
            setShowFunctionVisible(true);
        } else if (liveType == LFLiveType.LIVE_TYPE_SCREEN_RECORD) {
            mLiveTypeViewSwitcher.setInAnimation(getContext(), R.anim.lf_anim_right_fade_in);
            mLiveTypeViewSwitcher.setOutAnimation(getContext(), R.anim.lf_anim_left_fade_out);
            mLiveTypeViewSwitcher.setDisplayedChild(1);
            mBtnInsstruction.setVisibility(View.VISIBLE);
            LFActorViewUIUtil.liveTypeViewChecked(getContext(), mLiveTypeShowBtn, false);
            LFActorViewUIUtil.liveTypeViewChecked(getContext(), mLiveTypeRecordBtn, true);
            setShowFunctionVisible(false);
        }
    }

    /**
     * Shows the screen-record tip and hides it again 3000 ms later.
     */
    @Override
    public void showScreenTipView() {
        mRecordScreenTipView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecordScreenTipView.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Reveals the recording label only in screen-record mode (child 1).
     */
    @Override
    public void showStartLiveView() {
        if (mLiveTypeViewSwitcher.getDisplayedChild() == 1) {
            mRecordScreenTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the preparation controls and adds a centred countdown image. After 4 seconds it starts
     * streaming with false, reveals the record label if needed and removes the image.
     */
    @Override
    public void showCountdownView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                hideAllView(true);
                mCountdownAnimView = new ImageView(PreShowFragment.this.getContext());
                Phenix.instance().load("https://img.alicdn.com/tfs/TB1GOjxnQY2gK0jSZFgXXc5OFXa-206-206.png").into(mCountdownAnimView);
                // The image is 103 dp square, converted to pixels, and centred in its parent.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIUtil.dip2px(103), UIUtil.dip2px(103));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                softKeyBoardViewGroup.addView(mCountdownAnimView, lp);
                // This delay is posted on the image view, not on mHandler, so the handler's
                // clearing does not cancel it.
                mCountdownAnimView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.startSopcast(false);
                        showStartLiveView();
                        hideCountdownView();
                    }
                }, 4 * 1000);
            }
        });
    }

    /**
     * When exactly one live type is enabled it is selected through the presenter. With both
     * enabled or both disabled the current tab is kept.
     */
    @Override
    public void updateLiveTypeTab(boolean enableShow, boolean enableRecord) {
        if (enableShow && !enableRecord) {
            mPresenter.onLiveTypeShowBtnClick();
        } else if (!enableShow && enableRecord) {
            mPresenter.onLiveTypeRecordBtnClick();
        }
    }

    /**
     * Turns horizontal flings into live-type tab switches by calling performClick, which passes
     * the click through onClick and its double-click guard.
     */
    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Swiping counts only while both tabs are visible. A left fling from show mode selects
            // record, and a right fling from record mode selects show.
            if (mLiveTypeShowBtn.getVisibility() == View.VISIBLE && mLiveTypeRecordBtn.getVisibility() == View.VISIBLE) {
                if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    if (mLiveTypeViewSwitcher.getDisplayedChild() == 0) {
                        mLiveTypeRecordBtn.performClick();
                    }
                    MyLog.i("jdoe", "Fling left");
                } else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    if (mLiveTypeViewSwitcher.getDisplayedChild() == 1) {
                        mLiveTypeShowBtn.performClick();
                    }
                    MyLog.i("jdoe", "Fling right");
                }
            }
            // Always reports the fling as handled, whether or not a tab changed.
            return true;
        }
    };

    /**
     * Shows or removes (GONE) the beauty, background and camera buttons, which apply only to
     * camera-show mode.
     */
    private void setShowFunctionVisible(boolean visible){
        if (visible) {
            mBeautyBtn.setVisibility(View.VISIBLE);
            mChooseShowBg.setVisibility(View.VISIBLE);
            mCameraChange.setVisibility(View.VISIBLE);
        } else {
            mBeautyBtn.setVisibility(View.GONE);
            mChooseShowBg.setVisibility(View.GONE);
            mCameraChange.setVisibility(View.GONE);
        }
    }

    /**
     * Start path used after sharing. It reveals the record label if needed, then starts streaming
     * with true, whereas the countdown path passes false.
     */
    private Runnable startSop = new Runnable() {
        @Override
        public void run() {
            showStartLiveView();
            mPresenter.startSopcast(true);
        }
    };

    /**
     * Removes the countdown image from whatever ViewGroup holds it; it does nothing if the image
     * was never created or is already detached.
     */
    private void hideCountdownView() {
        if (mCountdownAnimView != null && mCountdownAnimView.getParent() != null && (mCountdownAnimView.getParent() instanceof ViewGroup)) {
            ((ViewGroup) mCountdownAnimView.getParent()).removeView(mCountdownAnimView);
        }
    }
}
