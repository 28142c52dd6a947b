/*
 * Shows a topic's detail page: a collapsing header with the topic's image, creator, summary and
 * activity link sits above a child list fragment. When the view is created, the fragment requests
 * the topic detail over HTTP, moves each callback onto the UI thread and fills the header. The app
 * bar's scroll offset fades the header, shows the action-bar title and sets the canPull flag that
 * the child list reads through PreparePullListener. Tapping the participant button runs a click
 * animation, then a login check, then a server permission check, and only then posts an event that
 * opens the live room. Touch events forwarded by the host show or hide that button. The header
 * switches between a light and a dark palette depending on whether the topic has a background
 * image.
 */
package com.youku.laifeng.module.ugc.SVTopic.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.baselib.support.http.LFHttpClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.ShareUtils;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.baseutil.widget.popupwindow.drawable.TintedBitmapDrawable;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.lib.diff.service.common.IShare;
import com.youku.laifeng.module.ugc.SVTopic.R;
import com.youku.laifeng.module.ugc.SVTopic.listener.PreparePullListener;
import com.youku.laifeng.module.ugc.SVTopic.model.LiveTopicDetailModel;
import com.youku.laifeng.module.ugc.SVTopic.model.TopicDetailModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveDetailTopicFragment extends Fragment implements PreparePullListener {
    private static final String TAG = "LiveDetailTopicFragment";
    private int topicId;
    private String topicName;
    /**
     * Stays false until the app bar listener sees an offset of exactly zero (header fully
     * expanded); canPull() hands this value to the child list.
     */
    private boolean canPull = false;
    /**
     * Blocks a second detail request while one is in flight. Every callback path clears it,
     * including the one where the activity is already gone, so a later requestData can run again.
     */
    private boolean isRefreshing = false;
    /**
     * Overwritten by each successful response and passed on to the child fragment through
     * setExpired.
     */
    private boolean expired = true;
    private String activityUrl;
    /**
     * True only until the first request is sent; every later request adds fresh=true.
     */
    private boolean firstRequest;
    private ImageView mTopBackground;
    private ImageView mTopicIcon;
    private ImageView mTopicTag;
    private ImageView mTopicParticipantBtn;
    private TextView mTopicTitle;
    private TextView mTopicParticipant;
    private TextView mTopicNickName;
    private TextView mTopicSummary;
    private TextView mTopicMore;
    private TextView mTopicActionBarTitle;
    private View mTitleLayout;
    private RelativeLayout mActivityMore;
    private LinearLayout mUserContainer;
    private RelativeLayout mTopicTopContainer;
    private LinearLayout mShare;
    private ImageView mMoreActivtyIcon;
    private ImageView mActionBarBack;
    private String shareUrl = "";
    private ObjectAnimator mSopCastClickAnim;
    /**
     * Set while a permission check is in flight, so a repeat tap cannot start a second one; both
     * permission callbacks clear it.
     */
    private boolean prepareGoLive = false;
    /**
     * Holds the last model whose topic was non-null; setTitle reads the action-bar title from it.
     */
    private LiveTopicDetailModel mModel;
    private AppBarLayout mAppBarLayout;
    LiveTopicListFragment mFragment;
    private String outArgs;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Records which header palette is applied. It starts true, so a first load with an image URL
     * recolors nothing, and a first load without one switches once to the no-background palette.
     */
    private boolean lastBgState = true;
    /**
     * Both callbacks hop to the UI thread before touching views. If the fragment is detached they
     * only clear isRefreshing, so the response is dropped without blocking later requests.
     */
    private LFHttpClient.RequestListener<TopicDetailModel> requestListener = new LFHttpClient.RequestListener<TopicDetailModel>() {
        @Override
        public void onCompleted(final LFHttpClient.OkHttpResponse<TopicDetailModel> okHttpResponse) {
            Activity activity = getActivity();
            if (activity == null) {
                isRefreshing = false;
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleHttpClientCallBack(okHttpResponse, false);
                }
            });
        }

        @Override
        public void onException(final LFHttpClient.OkHttpResponse<TopicDetailModel> okHttpResponse) {
            Activity activity = getActivity();
            if (activity == null) {
                isRefreshing = false;
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleHttpClientCallBack(okHttpResponse, true);
                }
            });
        }
    };

    /**
     * Tinted icons are decoded lazily and reused across palette switches. The *Background fields
     * hold the light tint used over an image; mBack, mShareDrawable and mMoreActDrawable hold the
     * dark tint used without one.
     */
    TintedBitmapDrawable mShareBackground;
    TintedBitmapDrawable mBack;
    TintedBitmapDrawable mBackBackground;
    TintedBitmapDrawable mMoreActDrawable;
    TintedBitmapDrawable mMoreActBackground;
    TintedBitmapDrawable mShareDrawable;

    /**
     * The argument keys must match the ones onCreate reads back; onCreate expects this bundle and
     * has no fallback when it is absent.
     */
    public static LiveDetailTopicFragment newInstance(int topicId, String outArgs) {
        LiveDetailTopicFragment fragment = new LiveDetailTopicFragment();
        Bundle args = new Bundle();
        args.putInt("topicId", topicId);
        args.putString("outArgs", outArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getArguments().getInt("topicId");
        outArgs = getArguments().getString("outArgs");
        // Makes the first requestData after creation omit the fresh parameter.
        firstRequest = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The click animation leaves the button at double scale and fully transparent when it
        // navigates away, so coming back resets it to its normal look.
        initSopCastBtnState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lf_fragment_live_detail_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the child fragment must exist before the request, because the response handler
        // writes to views and calls mFragment.setExpired.
        configContentView(view);
        requestData();
    }

    protected void configContentView(View view) {
        mTopBackground = (ImageView) view.findViewById(R.id.lf_topic_detail_image);
        mTopicIcon = (ImageView) view.findViewById(R.id.lf_topic_detail_icon);
        mTopicTag = (ImageView) view.findViewById(R.id.lf_topic_detail_tag);
        mActionBarBack = (ImageView) view.findViewById(R.id.back);
        mTopicParticipantBtn = (ImageView) view.findViewById(R.id.lf_topic_btn_participant);
        mTopicTitle = (TextView) view.findViewById(R.id.lf_topic_detail_title);
        mTopicParticipant = (TextView) view.findViewById(R.id.lf_topic_detail_participant);
        // Passing an empty string clears the participant text from the layout until the response
        // supplies a duration.
        setText(mTopicParticipant, "");
        mTopicNickName = (TextView) view.findViewById(R.id.lf_topic_detail_nick_name);
        mTopicSummary = (TextView) view.findViewById(R.id.lf_topic_detail_summary);
        mTopicActionBarTitle = (TextView) view.findViewById(R.id.lf_topic_detail_act_title);
        mActivityMore = (RelativeLayout) view.findViewById(R.id.lf_topic_detail_more_act);
        mTopicTopContainer = (RelativeLayout) view.findViewById(R.id.lf_topic_top_container);
        mShare = (LinearLayout) view.findViewById(R.id.id_right_layout);

        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.lf_topic_detail_appbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.lf_topic_detail_collapsing);
        mTitleLayout = view.findViewById(R.id.lf_topic_detail_action_bar);

        // mAppBarOffsetListener is a field initialised at construction, so it is already non-null
        // when registered here.
        mAppBarLayout.addOnOffsetChangedListener(mAppBarOffsetListener);
        mMoreActivtyIcon = (ImageView) view.findViewById(R.id.lf_topic_activity_icon);
        mTopicMore = (TextView) view.findViewById(R.id.lf_topic_detail_tv_more_act);
        mMaskView = view.findViewById(R.id.lf_topic_detail_mask_view);

        mUserContainer = (LinearLayout) view.findViewById(R.id.lf_topic_user_container);
        // Creates the child list before any response can arrive; handleHttpClientCallBack relies
        // on mFragment being set.
        initFragment();
        initActivityMore();
        initActionbar();
        initParticipantBtn();
    }

    private void initFragment() {
        // On a fresh creation topicName is still null here, because only a detail response assigns
        // it, so the child receives a null name.
        mFragment = LiveTopicListFragment.newInstance(topicId, topicName, outArgs);
        mFragment.setCanPullListener(this);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        tr.add(R.id.lf_topic_container, mFragment);
        tr.commit();
    }

    private void initActivityMore() {
        mActivityMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activityUrl is null whenever the topic has no activity link, so taps are ignored
                // in that case.
                if (!TextUtils.isEmpty(activityUrl)) {
                    AppEvents.AppProtocolEvent event = new AppEvents.AppProtocolEvent(getContext(), activityUrl);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    private void initActionbar() {
        mActionBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_left_fade_in, R.anim.activity_left_fade_out);
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerShare();
            }
        });
    }

    private void initParticipantBtn() {
        // The click feedback grows the button to twice its size and fades it out over 300 ms; the
        // live-room flow starts only after this finishes.
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 2.0f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2.0f);
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0f);

        mSopCastClickAnim = ObjectAnimator.ofPropertyValuesHolder(mTopicParticipantBtn, alpha, scaleX, scaleY).setDuration(300);
        mSopCastClickAnim.addListener(new Animator.AnimatorListener() {
            // An Android animator calls onAnimationEnd after onAnimationCancel as well, so this
            // flag keeps a cancelled run from starting prepareGoLiveHouse.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    prepareGoLiveHouse();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mTopicParticipantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the tap only shows a toast and the animation never starts.
                if (!NetWorkUtil.isNetworkConnected(getContext())) {
                    ToastUtil.showToast(getContext(), "网络连接失败，请稍后重试");
                } else {
                    // Cancelling first marks any running animation as canceled, so it cannot
                    // navigate. The reset makes the new run start again from normal scale and
                    // alpha.
                    mSopCastClickAnim.cancel();
                    initSopCastBtnState();
                    mSopCastClickAnim.start();
                }
            }
        });
        UIUtil.addClickEffect(mTopicParticipantBtn);
    }

    private void initSopCastBtnState() {
        mTopicParticipantBtn.setAlpha(1f);
        mTopicParticipantBtn.setScaleX(1f);
        mTopicParticipantBtn.setScaleY(1f);
    }

    /**
     * View.post queues the reset on the button's UI thread, so it is applied there no matter which
     * thread the permission callback runs on.
     */
    private void restoreSopCastBtn() {
        mTopicParticipantBtn.post(new Runnable() {
            @Override
            public void run() {
                initSopCastBtnState();
            }
        });
    }

    /**
     * When a login is required, the login service handles it and the button is reset. Otherwise a
     * permission check starts, unless one is already running.
     */
    private void prepareGoLiveHouse() {
        if (LaifengService.getService(ILogin.class).needLogin(getActivity(), "page_laifengnotification")) {
            MyLog.d(TAG, "participant need login");
            initSopCastBtnState();
        } else if (!prepareGoLive) {
            prepareGoLive = true;
            MyLog.d(TAG, "pre goActLiveHouse");
            goActLiveHouse();
        }
    }

    private void goActLiveHouse() {
        // Posts with no parameters. PL_NO_PERMIT shows the server message and restores the button.
        // FAILED enters the live room only when the reason object carries a non-empty
        // PL_INVAIL_PIC entry. Any other code enters the live room directly.
        LFHttpClient.getInstance().post(null, RestAPI.getInstance().LF_SOPCAST_ACTOR_CHECK_PERMISSION, null, new LFHttpClient.RequestListener<String>() {
            @Override
            public void onCompleted(LFHttpClient.OkHttpResponse<String> response) {
                // Cleared before branching, so a later tap can retry whatever the outcome.
                prepareGoLive = false;
                if (response.responseCode.equals("PL_NO_PERMIT")) {
                    ToastUtil.showToast(getContext(), response.responseMessage);
                    restoreSopCastBtn();
                } else if (response.responseCode.equals("FAILED")) {
                    String responseData = response.responseData;
                    // Unparsable data or a missing "reason" object (optJSONObject returns null, so
                    // the next call throws) is caught, and the button is restored.
                    try {
                        JSONObject json = new JSONObject(responseData);
                        JSONObject reason = json.optJSONObject("reason");
                        String language = reason.optString("PL_INVAIL_PIC");
                        if (!TextUtils.isEmpty(language)) {
                            enterActorLiveHouse(response);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    restoreSopCastBtn();

                } else {
                    // Success and every response code not handled above go straight to the live
                    // room, carrying the full response.
                    enterActorLiveHouse(response);
                }
            }

            @Override
            public void onException(LFHttpClient.OkHttpResponse<String> error) {
                prepareGoLive = false;
                ToastUtil.showToast(getContext(), "检查开播权限失败，请重试");
                restoreSopCastBtn();
            }
        });
    }

    /**
     * Passes the topic name and id as protocol parameters and the serialized permission response
     * in the bundle, so the live-room screen receives the server's answer. It records the click
     * for analytics before posting the event. topicName is null if no detail response has arrived
     * yet.
     */
    private void enterActorLiveHouse(LFHttpClient.OkHttpResponse<String> response) {
        Map<String, String> params = new HashMap<String, String>(16);
        params.put("name", topicName);
        params.put("id", String.valueOf(topicId));
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_permission_response", response);
        AppEvents.AppInnerProtocolEvent event = new AppEvents.AppInnerProtocolEvent(getContext(), "lf://actLiveHouse", bundle);
        event.params = params;
        UTManager.TOPIC.page_laifenglivetopicdetail_click(String.valueOf(topicId));
        EventBus.getDefault().post(event);
    }

    /**
     * The cover image comes from the child list when it has one, otherwise from a fixed default
     * image. Title and platform links come from an asynchronous share-config lookup keyed by
     * topicId.
     */
    private void handlerShare() {
        if (mFragment != null && mFragment.getShareImageUrl() != null) {
            shareUrl = mFragment.getShareImageUrl();
        } else {
            shareUrl = "http://static.media-cdn.example/img/h5/topic/share.jpg";
        }

        ShareUtils.getLiveTopicShare(topicId, new ShareUtils.GetResultListener() {
            @Override
            public void onSuc(HashMap<String, String> map) {
                try {
                    // Closes the shared waiting dialog; nothing in this method opens it.
                    WaitingProgressDialog.close();
                    LFShare shareData = new LFShare();
                    // An absent or empty shareTitle falls back to the built-in promotional title.
                    if (map.containsKey("shareTitle") && !TextUtils.isEmpty(map.get("shareTitle"))) {
                        shareData.title = map.get("shareTitle");
                    } else {
                        shareData.title = "噪起来!动起来！大量主播齐参与,谁是话题大咖等你来转身!";
                    }
                    shareData.content = topicName;
                    shareData.coverUrl = shareUrl;
                    shareData.weixin_url = map.get("weixin_url");
                    shareData.weibo_url = map.get("weibo_url");
                    shareData.other_url = map.get("other_url");
                    Bundle bundle = new Bundle();
                    // The whole config map also travels in extra, so the share service can read
                    // keys beyond the three URLs copied above.
                    bundle.putSerializable("map", map);
                    shareData.extra = bundle;
                    // Hands the assembled data to the share service with the fixed share type 10.
                    LaifengService.getService(IShare.class)
                            .share(getActivity(), 10, shareData);
                } catch (Exception e) {
                }
            }

            @Override
            public void onErr(String err) {
                WaitingProgressDialog.close();
                ToastUtil.showToast(getContext(), err);
            }
        });
    }

    /**
     * A null model or a null topic leaves every view and mModel unchanged. Null text fields keep
     * their previous text because setText skips them.
     */
    private void setupView(LiveTopicDetailModel model) {
        MyLog.d(TAG, "update View");
        if (model != null && model.topic != null) {
            MyLog.d(TAG, "update View successful");
            setHeadImage(model.topic.url);
            loadImage(mTopicIcon, model.topic.creatorIcon, LFImageLoaderTools.getInstance().
                    getRoundOptionForAnchorIcon(), false);
            loadImage(mTopicTag, model.topic.tag, LFImageLoaderTools.getInstance().
                    getRectOptionFadeIn(), true);
            setText(mTopicTitle, model.topic.name);
            setText(mTopicParticipant, model.topic.duration);
            setText(mTopicNickName, model.topic.creatorName);
            setText(mTopicSummary, model.topic.summary);
            // Keeps activityUrl and the "more activity" row in step: both are cleared together
            // when the link is empty.
            if (!TextUtils.isEmpty(model.topic.activity)) {
                activityUrl = model.topic.activity;
                mActivityMore.setVisibility(View.VISIBLE);
            } else {
                activityUrl = null;
                mActivityMore.setVisibility(View.GONE);
            }
            mModel = model;
        }
        MyLog.d(TAG, "update View finish");
    }

    /**
     * Recolors the header only when the background state flips. Example: a first load with an
     * empty URL applies the no-background palette and stores false; a later load with a URL
     * applies the image palette, stores true and loads the image. A repeat of the same state only
     * reloads the image.
     */
    private void setHeadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            if (lastBgState) {
                setHeadTextAndBackgroundColor(false);
            }
            lastBgState = false;
        } else {
            if (!lastBgState) {
                setHeadTextAndBackgroundColor(true);
            }
            lastBgState = true;
            loadImage(mTopBackground, url, LFImageLoaderTools.getInstance().
                    getRectOptionFadeIn(), false);
        }
    }

    /**
     * Null leaves the current text as it is, while an empty string clears the view.
     */
    private void setText(TextView textView, String text) {
        if (text != null) {
            textView.setText(text);
        }
    }

    /**
     * An empty URL hides the view only when hideIfNull is set; only the tag image uses that. Other
     * views keep whatever they showed before.
     */
    private void loadImage(ImageView imageView, String url, DisplayImageOptions displayImageOptions, boolean hideIfNull) {
        if (TextUtils.isEmpty(url)) {
            if (hideIfNull) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(url, imageView, displayImageOptions);
        }
    }

    /**
     * The previous touch point. It is updated on every event, so each move is compared with the
     * last event rather than with the initial press.
     */
    private float mLastX;
    private float mLastY;

    /**
     * The host forwards raw touch events here. Only mostly vertical moves count: a drag downward
     * (Y increasing) shows the participant button and a drag upward hides it. Example: last
     * (100,200), now (105,230) gives dx 5 and dy 30, so it is vertical, and because 200 < 230 the
     * button is shown. When dx equals dy nothing changes.
     */
    public void handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float dx = Math.abs(mLastX - currentX);
                float dy = Math.abs(mLastY - currentY);
                if (Float.compare(dx, dy) < 0) {
                    if (Float.compare(mLastY, currentY) < 0) {
                        showParticipant();
                    } else {
                        hideParticipant();
                    }
                }
                mLastY = ev.getY();
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                mLastY = ev.getY();
                mLastX = ev.getX();
                break;
            default:
                break;
        }
    }

    /**
     * The visibility check keeps a stream of move events from restarting the entry animation each
     * time.
     */
    private void showParticipant() {
        if (mTopicParticipantBtn.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.lf_topic_btn_in);
            mTopicParticipantBtn.setVisibility(View.VISIBLE);
            mTopicParticipantBtn.setAnimation(animation);
        }
    }

    /**
     * Mirrors showParticipant: the exit animation runs only when the button actually goes from
     * shown to gone.
     */
    private void hideParticipant() {
        if (mTopicParticipantBtn.getVisibility() != View.GONE) {
            Animation ainm = AnimationUtils.loadAnimation(getContext(), R.anim.lf_topic_btn_out);
            mTopicParticipantBtn.setVisibility(View.GONE);
            mTopicParticipantBtn.setAnimation(ainm);
        }
    }

    /**
     * percent is the collapsed distance divided by the collapsible range (collapsing layout height
     * minus action-bar height), both converted to dip. Example: a 450 px range and offset -315
     * give 0.7, which is not above 0.7, so the title stays blank; further collapse shows it. The
     * header fades out as percent grows, and canPull is true only at offset 0.
     */
    private AppBarLayout.OnOffsetChangedListener mAppBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int allRange = UIUtil.px2dip(mCollapsingToolbarLayout.getHeight() - mTitleLayout.getHeight());
            int curTilte = UIUtil.px2dip(Math.abs(verticalOffset));
            float percent = curTilte * 1.0f / (allRange * 1.0f);
            mTopicTopContainer.setAlpha(1 - percent);
            mTopicSummary.setAlpha(1 - percent);
            if (Float.compare(percent, 0.7f) > 0) {
                if (!mTextFlag) {
                    mTextFlag = true;
                    setTitle();
                }
            } else {
                if (mTextFlag) {
                    mTopicActionBarTitle.setText("");
                    mTextFlag = false;
                }
            }
            if (Float.compare(0.0f, percent) < 0) {
                canPull = false;
            } else {
                canPull = true;
            }
        }
    };

    /**
     * Whether the action-bar title is showing, so the title text is written only when the state
     * flips and not on every offset change.
     */
    boolean mTextFlag = false;
    private View mMaskView;

    /**
     * Public so the host can trigger a refresh. When offline it only shows a toast and leaves
     * isRefreshing untouched; while a request is in flight the call returns without doing
     * anything.
     */
    public void requestData() {
        MyLog.d(TAG, "request Data,topicId:" + topicId);
        if (!NetWorkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showToast(getContext(), "网络连接失败，请稍后重试");
        } else {
            if (!isRefreshing) {
                isRefreshing = true;
            } else {
                return;
            }
            LFHttpClient.ParamsBuilder paramsBuilder = new LFHttpClient.ParamsBuilder();
            paramsBuilder.add("id", topicId);
            // The first request loads normally; later ones add fresh=true for refreshed data.
            if (firstRequest) {
                firstRequest = false;
            } else {
                paramsBuilder.add("fresh", true);
            }
            LFHttpClient.getInstance().getAsync(getActivity(), RestAPI.getInstance().LF_LIVE_TOPIC_DETAIL, paramsBuilder.build(), requestListener);
        }
    }

    /**
     * A FAILED code shows the server message, even on the exception path. Otherwise, data is
     * parsed only when the call did not fail and a body is present. Every branch ends by clearing
     * isRefreshing.
     */
    private void handleHttpClientCallBack(LFHttpClient.OkHttpResponse<TopicDetailModel> okHttpResponse, boolean isFail) {
        MyLog.d(TAG, "handleHttpClient");
        if (okHttpResponse != null && okHttpResponse.responseCode != null && okHttpResponse.responseCode.equals("FAILED")) {
            if (!TextUtils.isEmpty(okHttpResponse.responseMessage)) {
                ToastUtil.showToast(getContext(), okHttpResponse.responseMessage);
            }
            isRefreshing = false;
        } else {
            if (!isFail && okHttpResponse.responseData != null) {
                LiveTopicDetailModel model = FastJsonTools.deserialize(okHttpResponse.responseData, LiveTopicDetailModel.class);
                // topicName changes only when the response carries a name, so a response without
                // one keeps the earlier name for the share and live-room flows.
                if (model != null && model.topic != null && model.topic.name != null) {
                    topicName = model.topic.name;
                }
                if (model != null && model.topic != null) {
                    expired = model.topic.expired;
                    mFragment.setExpired(expired);
                }
                setupView(model);
            }
            isRefreshing = false;
        }
    }

    /**
     * Reads the name from the stored model, not from topicName. With no model yet, the title stays
     * blank.
     */
    private void setTitle() {
        if (mModel != null && mModel.topic != null && mModel.topic.name != null) {
            mTopicActionBarTitle.setText(mModel.topic.name);
        }
    }

    /**
     * The child list asks this before allowing a pull, so a pull starts only while the header is
     * fully expanded.
     */
    @Override
    public boolean canPull() {
        return canPull;
    }

    /**
     * Called only from setHeadImage, and only when the background state flips.
     */
    private void setHeadTextAndBackgroundColor(boolean hasBackground) {
        if (hasBackground) {
            setColorAtHasBackground();
        } else {
            setColorAtNoBackground();
        }
    }

    /**
     * Dark text, a white mask and the no-background row drawables, plus dark-tinted back, share
     * and more icons. setBackground exists only from API 16, so older devices use
     * setBackgroundDrawable.
     */
    private void setColorAtNoBackground() {
        mTopicActionBarTitle.setTextColor(getResources().getColor(R.color.lf_CTB02));
        mTopicTitle.setTextColor(getResources().getColor(R.color.lf_CTB02));
        mTopicSummary.setTextColor(getResources().getColor(R.color.lf_CTB02));
        mTopicNickName.setTextColor(getResources().getColor(R.color.lf_CTB03));
        mTopicParticipant.setTextColor(getResources().getColor(R.color.lf_CTB03));
        mTopicMore.setTextColor(getResources().getColor(R.color.lf_CTB03));
        mMaskView.setBackgroundColor(getResources().getColor(R.color.lf_color_white));
        if (Build.VERSION.SDK_INT < 16) {
            mUserContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_no_bg));
            mTopicParticipant.setBackgroundDrawable(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_no_bg));
            mActivityMore.setBackgroundDrawable(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_no_bg));
        } else {
            mUserContainer.setBackground(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_no_bg));
            mTopicParticipant.setBackground(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_no_bg));
            mActivityMore.setBackground(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_no_bg));
        }

        if (mBack == null) {
            int picResId = R.drawable.lf_bg_user_page_normal;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picResId);
            mBack = new TintedBitmapDrawable(getResources(), bitmap, getResources().getColor(R.color.lf_black));
        }
        mActionBarBack.setImageDrawable(mBack);

        if (mShareDrawable == null) {
            int picResId = R.drawable.lf_topic_detail_btn_share;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picResId);
            mShareDrawable = new TintedBitmapDrawable(getResources(), bitmap, getResources().getColor(R.color.lf_black));
        }

        if (mMoreActDrawable == null) {
            int picResId = R.drawable.lf_topic_detail_more_activity;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picResId);
            mMoreActDrawable = new TintedBitmapDrawable(getResources(), bitmap, getResources().getColor(R.color.lf_color_99000000));
        }

        ImageView share = (ImageView) mShare.findViewById(R.id.share);
        share.setImageDrawable(mShareDrawable);
        mMoreActivtyIcon.setImageDrawable(mMoreActDrawable);
    }

    /**
     * Light text, a translucent dark mask and the image-background row drawables, plus
     * white-tinted icons, so the header stays readable over the topic image.
     */
    private void setColorAtHasBackground() {
        mTopicActionBarTitle.setTextColor(getResources().getColor(R.color.lf_CTW01));
        mTopicTitle.setTextColor(getResources().getColor(R.color.lf_CTW01));
        mTopicSummary.setTextColor(getResources().getColor(R.color.lf_CTW01));
        mTopicNickName.setTextColor(getResources().getColor(R.color.lf_CTW02));
        mTopicParticipant.setTextColor(getResources().getColor(R.color.lf_CTW02));
        mTopicMore.setTextColor(getResources().getColor(R.color.lf_CTW02));
        mMaskView.setBackgroundColor(getResources().getColor(R.color.lf_color_80000000));
        if (Build.VERSION.SDK_INT < 16) {
            mUserContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_has_bg));
            mTopicParticipant.setBackgroundDrawable(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_has_bg));
            mActivityMore.setBackgroundDrawable(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_has_bg));
        } else {
            mUserContainer.setBackground(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_has_bg));
            mTopicParticipant.setBackground(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_has_bg));
            mActivityMore.setBackground(getResources().getDrawable(R.drawable.lf_bg_topic_head_text_has_bg));
        }

        if (mBackBackground == null) {
            int picResId = R.drawable.lf_bg_user_page_normal;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picResId);
            mBackBackground = new TintedBitmapDrawable(getResources(), bitmap, getResources().getColor(R.color.lf_color_white));
        }
        mActionBarBack.setImageDrawable(mBackBackground);

        if (mShareBackground == null) {
            int picResId = R.drawable.lf_topic_detail_btn_share;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picResId);
            mShareBackground = new TintedBitmapDrawable(getResources(), bitmap, getResources().getColor(R.color.lf_color_white));
        }

        if (mMoreActBackground == null) {
            int picResId = R.drawable.lf_topic_detail_more_activity;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), picResId);
            mMoreActBackground = new TintedBitmapDrawable(getResources(), bitmap, getResources().getColor(R.color.lf_color_99ffffff));
        }

        ImageView share = (ImageView) mShare.findViewById(R.id.share);
        share.setImageDrawable(mShareBackground);
        mMoreActivtyIcon.setImageDrawable(mMoreActBackground);
    }
}
