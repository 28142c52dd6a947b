/*
 * Builds a bottom popup, two thirds of the screen tall, with comment and sponsor tabs over a
 * fragment container and a send box. The two tab fragments are created on the first
 * showPopupWindow and added to the activity's FragmentManager. Their views are then moved into the
 * popup by hand, and tab clicks switch between them with show and hide. From construction the
 * window listens on EventBus: OpenSendLayout opens the input, and the count events refresh the tab
 * titles from the fragments. release unregisters the window, closes the popup and removes both
 * fragments.
 */
package com.youku.laifeng.module.ugc.SVRoom.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.laifeng.module.ugc.SVRoom.activity.SVRoomActivity;
import com.youku.laifeng.module.ugc.SVRoom.event.SVEvents;
import com.youku.laifeng.module.ugc.SVRoom.fragment.SVRoomInteractBaseFragment;
import com.youku.laifeng.module.ugc.SVRoom.fragment.SVRoomInteractCommentFragment;
import com.youku.laifeng.module.ugc.SVRoom.fragment.SVRoomInteractSponsorFragment;

import de.greenrobot.event.EventBus;

/** The bottom sheet with the comment and sponsor tabs of a short video. */
public class SVRoomInteractWindow extends PopupWindow {
    private final SVRoomActivity mActivity;
    private final FragmentManager mFragmentManager;
    private final TextView mCommentTab;
    private final TextView mSponsorTab;
    private final FrameLayout mContainer;
    private final SVRoomSendLayout mSendLayout;
    private SVRoomInteractCommentFragment mCommentFragment;
    private SVRoomInteractSponsorFragment mSponsorFragment;

    public SVRoomInteractWindow(SVRoomActivity activity, FragmentManager fragmentManager) {
        super(activity);
        mActivity = activity;
        mFragmentManager = fragmentManager;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout tabs = new LinearLayout(activity);
        // The index passed here decides what select shows: 0 is the comment tab and 1 the sponsor
        // tab.
        mCommentTab = tab("评论(0)", 0);
        mSponsorTab = tab("赞赏(0)", 1);
        tabs.addView(mCommentTab, new LinearLayout.LayoutParams(0, 120, 1));
        tabs.addView(mSponsorTab, new LinearLayout.LayoutParams(0, 120, 1));
        root.addView(tabs);
        mContainer = new FrameLayout(activity);
        root.addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // the comment tab's own input: it opens on OpenSendLayout and hands the text on as SendComment
        mSendLayout = new SVRoomSendLayout(activity);
        root.addView(mSendLayout);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // On a screen 1920 pixels high this gives 1280.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 2 / 3);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        // Registration happens in the constructor, so every instance stays subscribed until
        // release unregisters it.
        EventBus.getDefault().register(this);
    }

    private TextView tab(String text, final int index) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        return tv;
    }

    public void showPopupWindow() {
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The fragments exist only after the first show, which is why select and the count
        // handlers check for null.
        if (mCommentFragment == null) {
            mCommentFragment = SVRoomInteractCommentFragment.newInstance();
            mSponsorFragment = SVRoomInteractSponsorFragment.newInstance(mActivity.getRoomInfo());
            // commitNow runs the transaction synchronously, so both fragments have made their
            // views before getView is read below. The sponsor tab starts hidden.
            mFragmentManager.beginTransaction()
                    .add(mCommentFragment, null)
                    .add(mSponsorFragment, null)
                    .hide(mSponsorFragment)
                    .commitNowAllowingStateLoss();
            // the activity can't look up a view inside a popup, so the tabs' views are put in by hand
            mContainer.addView(mCommentFragment.getView());
            mContainer.addView(mSponsorFragment.getView());
        }
    }

    private void select(int index) {
        SVRoomInteractBaseFragment<?> show = index == 0 ? mCommentFragment : mSponsorFragment;
        SVRoomInteractBaseFragment<?> hide = index == 0 ? mSponsorFragment : mCommentFragment;
        // Before the first show both fragments are null, so a tab tap does nothing.
        if (show != null) {
            mFragmentManager.beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
        }
    }

    public void onEventMainThread(SVEvents.OpenSendLayout event) {
        mSendLayout.show(event.toUserName);
    }

    public void onEventMainThread(SVEvents.CommentNumberChangedEvent event) {
        if (mCommentFragment != null) {
            // The title text comes from the fragment's getTitle; nothing in the event itself is
            // read.
            mCommentTab.setText(mCommentFragment.getTitle());
        }
    }

    public void onEventMainThread(SVEvents.SponsorNumberChangedEvent event) {
        if (mSponsorFragment != null) {
            mSponsorTab.setText(mSponsorFragment.getTitle());
        }
    }

    public void release() {
        // Unregistering first keeps open and count events from reaching a window that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        if (isShowing()) {
            dismiss();
        }
        if (mCommentFragment != null) {
            mCommentFragment.release();
            mSponsorFragment.release();
            mFragmentManager.beginTransaction().remove(mCommentFragment).remove(mSponsorFragment)
                    .commitAllowingStateLoss();
            mCommentFragment = null;
            mSponsorFragment = null;
        }
    }
}
