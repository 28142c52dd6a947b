/*
 * Hosts one PK dialog state at a time (quick matching, friend invite waiting, matched or failed)
 * and switches between them as battle socket events arrive. initView registers the view with
 * EventBus, inflates the layout for the requested status, binds its widgets into shared fields and
 * swaps it in as the only child. The two waiting layouts run a countdown and send a cancel message
 * over the socket. The ready, timeout and invite-result handlers move to the success or failed
 * layout, using the PkBattle parsed from the event or given to setPkBattle for the opponent's
 * avatar and name.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.utils.BattleParser;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PkStatusView extends RelativeLayout {

    /**
     * Countdown length in seconds; it is read when the shared timer is first built and again for
     * every start event, so changing it after the first loading view only changes the posted
     * event.
     */
    private int mLoadingTime = 30;

    private final static String TAG = "PkStatusView";

    /**
     * Status codes accepted by initView; any other value inflates nothing and keeps the current
     * content.
     */
    public static final int STATUS_MATCH_LOADING = 1;
    public static final int STATUS_FRIENDS_LOADING = 2;
    public static final int STATUS_SUCCESSED = 200;
    public static final int STATUS_FAILED = -200;
    /**
     * One timer is shared by both loading layouts; its ticks write to whichever countDown field
     * the latest loading layout bound.
     */
    private CountDownTimer countDownTimer;
    private TextView countDown;
    private Button cancelBtn;
    private TextView statusTv;
    private TextView mTvTitle;
    /**
     * headerleft and headerright are rebound by each of the four layouts, so they refer to the
     * avatars of the layout shown last.
     */
    private ImageView headerleft;
    private ImageView headerright;
    private AnimationDrawable mAnimationDrawable;
    private Button continueMatch;
    private Button btYhzs;
    /**
     * Opponent data used for the right avatar and the title; replaced by setPkBattle or by parsing
     * a ready or invite-result event.
     */
    private PkBattle pkBattle;

    public PkStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PkStatusView(Context context) {
        this(context, null);
    }

    public PkStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void initView(int status) {
        // The check keeps repeated initView calls from registering twice; since registration
        // happens here rather than on attach, a view detached and attached again gets events only
        // after the next initView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View layout = null;
        // match loading
        if (status == STATUS_MATCH_LOADING) {
            layout = View.inflate(getContext(), R.layout.lf_dialog_pk_status_matching, null);
            initMatchingView(layout);

        } else if (status == STATUS_SUCCESSED) {
            layout = View.inflate(getContext(), R.layout.lf_dialog_pk_status_success, null);
            initViewSuc(layout);
        } else if (status == STATUS_FAILED) {
            layout = View.inflate(getContext(), R.layout.lf_dialog_pk_status_fail, null);
            initViewFailed(layout);
        } else if (status == STATUS_FRIENDS_LOADING) {
            layout = View.inflate(getContext(), R.layout.lf_dialog_pk_status_friend, null);
            initFriendView(layout);
        }
        // load anim layout
        transitionLayout((ViewGroup) layout);
    }

    private void transitionLayout(ViewGroup layout) {
        // An unknown status arrives here as null; it is only logged and the old layout stays
        // visible.
        if (null == layout) {
            MyLog.e(TAG, "layout status exception!");
        } else {
            // Removing first keeps exactly one status layout as the child.
            removeAllViews();
            addView(layout);
        }
    }

    private void initViewFailed(View layout) {
        headerleft = (ImageView) layout.findViewById(R.id.headerleft);
        headerright = (ImageView) layout.findViewById(R.id.headerright);
        btYhzs = ((Button) layout.findViewById(R.id.yhzs));
        continueMatch = ((Button) layout.findViewById(R.id.continueMatch));
        continueMatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PkEvents.MatchModeBtnClickEvent());
            }
        });
        btYhzs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PkEvents.YhzsEvent());
            }
        });
        // The left avatar is the current user; the right one is loaded only when the opponent's
        // btu is present.
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        if (pkBattle != null && pkBattle.btu != null) {
            ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().
                    getRoundOptionForAvatarImage());
        }
    }

    /**
     * match success view
     */
    private void initViewSuc(View layout) {
        mTvTitle = ((TextView) layout.findViewById(R.id.titleTv));
        headerleft = (ImageView) layout.findViewById(R.id.headerleft);
        headerright = (ImageView) layout.findViewById(R.id.headerright);
        statusTv = (TextView) layout.findViewById(R.id.statusTv);
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().
                getRoundOptionForAvatarImage());
        // pkBattle is read here without a null check, so a PkBattle must be set or parsed before
        // the success status is shown.
        ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().
                getRoundOptionForAvatarImage());
        mTvTitle.setText("与  " + pkBattle.btn);
    }

    /**
     * invite friend view
     */
    private void initFriendView(View layout) {
        cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
        countDown = (TextView) layout.findViewById(R.id.countDown);
        headerleft = (ImageView) layout.findViewById(R.id.headerleft);
        headerright = (ImageView) layout.findViewById(R.id.headerright);
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().
                getRoundOptionForAvatarImage());
        if (pkBattle != null && pkBattle.btu != null) {
            ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().
                    getRoundOptionForAvatarImage());
        } else {
            // With no opponent yet, the right avatar shows a placeholder drawable.
            headerright.setImageResource(R.drawable.lf_my_portrait_mine_logout);
        }
        if (countDownTimer == null) {
            // Ticks every 1000 ms over mLoadingTime seconds; with 30 that is 30000 ms, and integer
            // division shows 2500 ms remaining as 2s. onFinish writes 0s because the last tick can
            // land above zero.
            countDownTimer = new CountDownTimer(mLoadingTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDown.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    countDown.setText("0s");
                }
            };
        } else {
            // An existing timer is cancelled and restarted from its full length instead of being
            // rebuilt.
            countDownTimer.cancel();
        }

        countDownTimer.start();

        // Announces the countdown length in seconds as the timer starts.
        EventBus.getDefault().post(new PkEvents.PkLoadingStartDownTimeEvent(mLoadingTime));

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The cancel request is a JSON object carrying the socket's sid for the battle
                    // tag and a t field of 10, sent up on that same tag.
                    JSONObject jsonObject = new JSONObject();
                    String tag = "battle";
                    String sid = SocketIOClient.getInstance().getSid(tag);
                    jsonObject.put("_sid", sid);
                    jsonObject.put("t", 10);
                    SocketIOClient.getInstance().sendUp(sid, tag, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * quick match view
     */
    private void initMatchingView(View layout) {
        cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
        countDown = (TextView) layout.findViewById(R.id.countDown);
        headerleft = (ImageView) layout.findViewById(R.id.headerleft);
        headerright = (ImageView) layout.findViewById(R.id.headerright);
        headerright.setImageResource(R.drawable.lf_icon_pk_match);
        // The matching icon must be an animation drawable; it is kept so onDetachedFromWindow can
        // stop it.
        mAnimationDrawable = (AnimationDrawable) headerright.getDrawable();
        mAnimationDrawable.start();
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().
                getRoundOptionForAvatarImage());
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(mLoadingTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDown.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    countDown.setText("0s");
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();

        EventBus.getDefault().post(new PkEvents.PkLoadingStartDownTimeEvent(mLoadingTime));

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String tag = "battle";
                    String sid = SocketIOClient.getInstance().getSid(tag);
                    jsonObject.put("_sid", sid);
                    // The quick-match cancel sends t as 3, where the friend layout sends 10.
                    jsonObject.put("t", 3);
                    SocketIOClient.getInstance().sendUp(sid, tag, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering stops socket events from rebuilding layouts on a detached view; the timer
        // and animation are stopped so they no longer update its widgets.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

    /**
     * battle ready message
     */
    public void onEventMainThread(PkSocketEvents.BattleReadyResponseEvent battleReadyResponseEvent) {
        String responseArgs = battleReadyResponseEvent.responseArgs;
        // EventBus calls onEventMainThread handlers on the main thread, so the layout can be
        // swapped directly here.
        pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        initView(STATUS_SUCCESSED);
    }

    public void setPkBattle(PkBattle pkBattle) {
        this.pkBattle = pkBattle;
    }

    /**
     * quick match timeout
     */
    public void onEventMainThread(PkSocketEvents.BattleMatchTimeoutEvent notifyBattleMatchTimeoutEvent) {
        // Both quick-match and friend-invite timeouts end on the failed layout.
        initView(PkStatusView.STATUS_FAILED);
    }

    /**
     * invite friend match timeout
     */
    public void onEventMainThread(PkSocketEvents.BattleFriendTimeoutEvent notifyBattleFriendTimeoutEvent) {
        initView(STATUS_FAILED);
    }

    public void setLoadingTime(int loadingTime) {
        this.mLoadingTime = loadingTime;
    }

    public void onEventMainThread(PkSocketEvents.BattleInvateResultEvent battleInvateResultEvent) {
        String responseArgs = battleInvateResultEvent.responseArgs;
        pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        // r equal to 1 leads to the success layout; any other value leads to the failed one.
        if (pkBattle.r == 1) {
            initView(STATUS_SUCCESSED);
            // These texts override what initViewSuc just set, so they must follow the initView
            // call that binds mTvTitle and statusTv.
            mTvTitle.setText("好友\"" + pkBattle.btn + "\"");
            statusTv.setText("匹配成功");
        } else {
            initView(STATUS_FAILED);
            // Loads the opponent avatar into the failed layout's right header, which
            // initViewFailed has just bound.
            ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().
                    getRoundOptionForAvatarImage());
        }

    }
}
