/*
 * Hosts the PK flow inside one bottom-sheet dialog by swapping child panels in the R.id.dialogView
 * container, driven by EventBus events from the panels and the PK socket. onCreate registers for
 * events and keeps the raw choose data, and initView rebuilds a back stack that matches the
 * current state field. Each event handler pushes, pops or replaces a panel and then updates state,
 * so that a later rebuild shows the same step. The dialog unregisters when dismissed, and a
 * ready-battle event closes it after a short delay.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.youku.laifeng.baselib.event.room.PkEvents;
import com.youku.laifeng.baselib.event.room.PkSocketEvents;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.widget.dialog.WaitingProgressDialog;
import com.youku.laifeng.capture.utils.WeakHandler;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.Actor;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;
import com.youku.laifeng.module.room.livehouse.pk.utils.BattleParser;
import com.youku.laifeng.module.room.livehouse.pk.utils.PkHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The choose panel is always the root of the child stack and is committed without addToBackStack,
 * so back presses and pops stop at it.
 */
public class PkMainPanel extends BaseBottomSheetDialogFragment {
    /**
     * Raw JSON string taken from the "responseArgs" argument. It is handed unchanged to the choose
     * and melee panels, and its "rt" field is read as the friend-match countdown.
     */
    private String mPkChooseData;

    private PkChoosePanel mPkchoosePanel;
    private PKMeleeMatchingPanel mPKMeleeMatchingPanel;

    private InviteFriendsPanel mInviteFriendsBottomSheetDialogFragment;

    private PKFriendsMatchingPanel mPKFriendsMatchingPanel;

    /**
     * The battle being set up. A friend request creates it, a ready response replaces it, and the
     * friend-failed panel receives it.
     */
    private PkBattle pkBattle;

    private WeakHandler mWeakHandler = new WeakHandler();


    /**
     * Only initPanel and onEventMainThread(BattleReadyResponseEvent) branch on these values; the
     * failure states exist only to make initPanel rebuild a failure screen once.
     */
    public static final int STATE_CHOOSE = 101;
    public static final int STATE_LUAN_MATCHING = 201;
    public static final int STATE_FRIEND_MATCHING = 202;
    public static final int STATE_FRIEND_MATCHING_FAILED = 301;
    public static final int STATE_FRIEND_MATCHING_TIMEOUT_FAILED = 302;

    public static final int STATE_LUAN_MATCHING_FAILED = 303;

    private int state = STATE_CHOOSE;

    /**
     * Callers set a state before the view is created so that initPanel rebuilds that step; setting
     * it afterwards only affects later events and rebuilds.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.lf_layout_pkmain);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPkChooseData = bundle.getString("responseArgs");
        }
    }


    @Override
    protected void initView(View view) {
        initPanel();
    }


    /**
     * Recreates the whole child stack for the current state: the choose panel goes in first as the
     * un-stacked root, and each later panel goes onto the back stack, so back navigation walks
     * back through the earlier steps. Lower layers use enter animation 0, so only the top panel
     * slides up with the bottom fade-in.
     */
    private void initPanel() {
        FragmentTransaction ft = null;
        // Plain case, with only the choose panel shown.
        if (state == STATE_CHOOSE) {
            ft = getChildFragmentManager().beginTransaction();
            if (mPkchoosePanel == null) {
                mPkchoosePanel = new PkChoosePanel();
            }
            Bundle bundle = new Bundle();
            // The choose data is keyed by the receiving panel's simple class name, the same scheme
            // the other child panels use.
            bundle.putString(PkChoosePanel.class.getSimpleName(),
                    mPkChooseData);
            mPkchoosePanel.setArguments(bundle);
            ft.setCustomAnimations(
                    R.anim.lf_anim_bottom_fade_in,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPkchoosePanel);
            ft.commitAllowingStateLoss();
        } else if (state == STATE_LUAN_MATCHING) {
            ft = getChildFragmentManager().beginTransaction();
            if (mPkchoosePanel == null) {
                mPkchoosePanel = new PkChoosePanel();
            }
            Bundle bundle = new Bundle();
            bundle.putString(PkChoosePanel.class.getSimpleName(),
                    mPkChooseData);
            mPkchoosePanel.setArguments(bundle);
            ft.setCustomAnimations(
                    0,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPkchoosePanel);
            ft.commitAllowingStateLoss();

            //add luan matching
            ft = getChildFragmentManager().beginTransaction();
            if (mPKMeleeMatchingPanel == null) {
                mPKMeleeMatchingPanel = new PKMeleeMatchingPanel();
                Bundle bundle_pk = new Bundle();
                bundle_pk.putString(PKMeleeMatchingPanel.class.getSimpleName(), mPkChooseData);
                mPKMeleeMatchingPanel.setArguments(bundle_pk);
            }
            ft.setCustomAnimations(
                    R.anim.lf_anim_bottom_fade_in,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPKMeleeMatchingPanel);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else if (state == STATE_FRIEND_MATCHING) {
            // add pkchoose panel
            ft = getChildFragmentManager().beginTransaction();
            if (mPkchoosePanel == null) {
                mPkchoosePanel = new PkChoosePanel();
            }
            Bundle bundle = new Bundle();
            bundle.putString(PkChoosePanel.class.getSimpleName(),
                    mPkChooseData);
            mPkchoosePanel.setArguments(bundle);
            ft.setCustomAnimations(
                    0,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPkchoosePanel);
            ft.commitAllowingStateLoss();

            // add invite friends panel
            ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(
                    0,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            // Reuses the invite-friends instance created by the friends-response handler; this
            // branch depends on that handler having run first in this fragment.
            ft.replace(R.id.dialogView, mInviteFriendsBottomSheetDialogFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();

            // add  starting count_time panel
            ft = getChildFragmentManager().beginTransaction();
            if (mPKFriendsMatchingPanel == null) {
                mPKFriendsMatchingPanel = new PKFriendsMatchingPanel();
            }
            ft.setCustomAnimations(
                    R.anim.lf_anim_bottom_fade_in,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPKFriendsMatchingPanel);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else if (state == STATE_FRIEND_MATCHING_FAILED || state == STATE_FRIEND_MATCHING_TIMEOUT_FAILED) {
            // add pkchoose panel
            ft = getChildFragmentManager().beginTransaction();
            if (mPkchoosePanel == null) {
                mPkchoosePanel = new PkChoosePanel();
            }
            Bundle bundle = new Bundle();
            bundle.putString(PkChoosePanel.class.getSimpleName(),
                    mPkChooseData);
            mPkchoosePanel.setArguments(bundle);
            ft.setCustomAnimations(
                    0,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPkchoosePanel);
            ft.commitAllowingStateLoss();

            // add invite friends panel
            ft = getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(
                    0,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mInviteFriendsBottomSheetDialogFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();

            //add failed panel
            ft = getChildFragmentManager().beginTransaction();
            PKFriendMatchFailedPanel pkFriendMatchFailedPanel = new PKFriendMatchFailedPanel();
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable(PkBattle.class.getSimpleName(), pkBattle);
            // True only for 302 and false for 301; both share this branch and differ only by this
            // flag.
            bundle1.putBoolean("isTimeOut", state == STATE_FRIEND_MATCHING_TIMEOUT_FAILED);
            pkFriendMatchFailedPanel.setArguments(bundle1);
            ft.setCustomAnimations(
                    R.anim.lf_anim_bottom_fade_in,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, pkFriendMatchFailedPanel);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            // Resetting to choose makes the failure screen a one-off: the next rebuild of this
            // instance shows just the choose panel.
            state = STATE_CHOOSE;
        }else if(state==STATE_LUAN_MATCHING_FAILED){
            // add pkchoose panel
            ft = getChildFragmentManager().beginTransaction();
            if (mPkchoosePanel == null) {
                mPkchoosePanel = new PkChoosePanel();
            }
            Bundle bundle = new Bundle();
            bundle.putString(PkChoosePanel.class.getSimpleName(),
                    mPkChooseData);
            mPkchoosePanel.setArguments(bundle);
            ft.setCustomAnimations(
                    0,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPkchoosePanel);
            ft.commitAllowingStateLoss();

            //add luan matching
            ft = getChildFragmentManager().beginTransaction();
            if (mPKMeleeMatchingPanel == null) {
                mPKMeleeMatchingPanel = new PKMeleeMatchingPanel();
                Bundle bundle_pk = new Bundle();
                bundle_pk.putString(PKMeleeMatchingPanel.class.getSimpleName(), mPkChooseData);
                mPKMeleeMatchingPanel.setArguments(bundle_pk);
            }

            // Writes into the existing arguments bundle, so the melee panel opens in its failed
            // form; the melee button handler clears the flag again.
            mPKMeleeMatchingPanel.getArguments().putBoolean("isFailed", true);

            ft.setCustomAnimations(
                    R.anim.lf_anim_bottom_fade_in,
                    R.anim.lf_anim_left_fade_out,
                    R.anim.lf_anim_left_fade_in,
                    R.anim.lf_anim_right_fade_out);
            ft.replace(R.id.dialogView, mPKMeleeMatchingPanel);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            // Same one-off reset as the friend failure branch.
            state = STATE_CHOOSE;
        }
    }

    //click luan match button
    public void onEventMainThread(PkEvents.MatchModeBtnClickEvent matchModeBtnClickEvent) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mPKMeleeMatchingPanel == null) {
            mPKMeleeMatchingPanel = new PKMeleeMatchingPanel();
            Bundle bundle_pk = new Bundle();
            bundle_pk.putString(PKMeleeMatchingPanel.class.getSimpleName(), mPkChooseData);
            mPKMeleeMatchingPanel.setArguments(bundle_pk);
        }
        // The bundle is reused across openings, so the failed flag left by a rebuild from 303 must
        // be cleared here.
        mPKMeleeMatchingPanel.getArguments().putBoolean("isFailed", false);

        ft.setCustomAnimations(R.anim.lf_anim_right_fade_in, R.anim.lf_anim_left_fade_out, R.anim.lf_anim_left_fade_in,
                R.anim.lf_anim_right_fade_out);
        ft.replace(R.id.dialogView, mPKMeleeMatchingPanel);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        state = STATE_LUAN_MATCHING;
    }

    // friend mode click handler
    public void onEventMainThread(PkEvents.FriendModeBtnClickEvent friendModeBtnClickEvent) {
        WaitingProgressDialog.show(getActivity(), "请稍后", true, true);
        PkHelper.requestFriends();
    }


    // get friends from service
    public void onEventMainThread(PkSocketEvents.BattleFriendsResponseEvent socketEvent) {
        WaitingProgressDialog.close();
        if (mInviteFriendsBottomSheetDialogFragment == null) {
            mInviteFriendsBottomSheetDialogFragment = InviteFriendsPanel.newInstance();
        }

        try {
            JSONObject jsonObject = new JSONObject(socketEvent.responseArgs);
            JSONArray array = jsonObject.optJSONArray("bal");
            ArrayList<Actor> actors = (ArrayList<Actor>) FastJsonTools.deserializeList(array.toString(), Actor.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", actors);
            mInviteFriendsBottomSheetDialogFragment.setArguments(bundle);
            // The panel is pushed only when it is not already attached; otherwise only its
            // arguments are replaced.
            if (!mInviteFriendsBottomSheetDialogFragment.isAdded()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.lf_anim_right_fade_in, R.anim.lf_anim_left_fade_out, R.anim.lf_anim_left_fade_in,
                        R.anim.lf_anim_right_fade_out);
                ft.replace(R.id.dialogView, mInviteFriendsBottomSheetDialogFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pop the whole back stack, back to the choose panel
    public void onEventMainThread(PkEvents.YhzsEvent yhzsEvent) {
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // switch state back to luan matching
    public void onEventMainThread(PkEvents.JXPP jxpp) {
        state = STATE_LUAN_MATCHING;
    }

    /**
     * cancel match
     */
    public void onEventMainThread(PkSocketEvents.BattleCancelMatchEvent cancelMatchEvent) {
        getChildFragmentManager().popBackStack();
        state = STATE_CHOOSE;
    }

    /**
     * cancel friend
     */
    public void onEventMainThread(PkSocketEvents.BattleCancelFriendEvent cancelFriendEvent) {
        getChildFragmentManager().popBackStack();
        state = STATE_CHOOSE;
    }


    // request start friend pk
    public void onEventMainThread(PkEvents.RequestFriendPKEvent friendPKEvent) {
        pkBattle = new PkBattle();
        String faceUrl = friendPKEvent.faceUrl;
        String rid = friendPKEvent.rid;
        String uid = friendPKEvent.uid;
        pkBattle.brid = rid;
        pkBattle.btu = faceUrl;
        pkBattle.baid = uid;

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (mPKFriendsMatchingPanel == null) {
            mPKFriendsMatchingPanel = new PKFriendsMatchingPanel();
        }
        if (mPkChooseData != null) {
            try {
                JSONObject object = new JSONObject(mPkChooseData);
                // optInt returns 0 when "rt" is absent, so the matching panel then gets a zero
                // countdown.
                int ft2 = object.optInt("rt");
                Bundle bundle = new Bundle();
                bundle.putParcelable(PkBattle.class.getSimpleName(), pkBattle);
                bundle.putInt("count_time", ft2);
                mPKFriendsMatchingPanel.setArguments(bundle);
                ft.setCustomAnimations(R.anim.lf_anim_right_fade_in,
                        R.anim.lf_anim_left_fade_out, R.anim.lf_anim_left_fade_in,
                        R.anim.lf_anim_right_fade_out);
                ft.replace(R.id.dialogView, mPKFriendsMatchingPanel);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set even when mPkChooseData is null and no panel was pushed, so a later ready response
        // still picks the friend success panel.
        state = STATE_FRIEND_MATCHING;
    }

    // pk is ready
    public void onEventMainThread(PkSocketEvents.BattleReadyResponseEvent battleReadyResponseEvent) {
        String responseArgs = battleReadyResponseEvent.responseArgs;
        pkBattle = BattleParser.parseBattle4Actor(responseArgs, PkBattle.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PkBattle.class.getSimpleName(), pkBattle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (state == STATE_LUAN_MATCHING) {
            PKMeleeMatchSucPanel matchSucPanel = new PKMeleeMatchSucPanel();
            matchSucPanel.setArguments(bundle);
            // Replaced without addToBackStack and without custom animations, so the success panel
            // cannot be backed out of during the two-second wait.
            ft.replace(R.id.dialogView, matchSucPanel);
            ft.commitAllowingStateLoss();
        } else if (state == STATE_FRIEND_MATCHING) {
            PKFriendsMatchSucPanel friendsMatchSucPanel = new PKFriendsMatchSucPanel();
            friendsMatchSucPanel.setArguments(bundle);
            ft.replace(R.id.dialogView, friendsMatchSucPanel);
            ft.commitAllowingStateLoss();
        }
        // If state is neither matching state, no panel is shown but the delayed dismiss still
        // runs.
        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
        // Reset right after the branch so that a reopened dialog starts from the choose panel.
        state = STATE_CHOOSE;
    }

    /**
     * Lets other components close the dialog through the bus without holding a reference to it.
     */
    public void onEventMainThread(PkEvents.DismissPkMainPanelEvent dismissPkMainPanelEvent){
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mWeakHandler.removeCallbacks(null);
    }
}
