/*
 * Builds the invitation panel in code and attaches it to the bottom of the room view. A
 * CountDownTimer updates the seconds label while it runs. A click on refuse or accept, or the end
 * of the countdown, funnels into answer(). answer() removes the panel, sends one battle message up
 * the socket and, for a refusal only, posts BattleRefuseEvent on EventBus. mRoot acts as the
 * shared "still pending" flag between the timer and the buttons. It is cleared once the panel is
 * answered, so at most one answer goes out per panel.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.livehouse.pk.bean.BattleReq;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK invitation shown over the anchor's room: the inviter, a countdown of ct seconds, accept and
 * refuse. The answer goes up as battle t 11 ("i" 1 accept, 0 refuse); refusing, or letting the
 * countdown run out, posts BattleRefuseEvent.
 */
public class InvitationPanel {

    /**
     * Sent as "ty" in the answer. TYPE_FRIEND also switches the title to the friend-PK wording;
     * any other value gets the plain PK title.
     */
    public static final int TYPE_INVITE = 1;
    public static final int TYPE_FRIEND = 2;
    /**
     * Tag looked up by open() to find and remove a panel still showing from an earlier invitation.
     */
    private static final String TAG_PANEL = "lf_pk_invitation_panel";
    /**
     * Used when the request's ct is zero or negative.
     */
    private static final int DEFAULT_COUNTDOWN = 10;

    public static class BattleRefuseEvent {
        public BattleReq battleReq;

        public BattleRefuseEvent(BattleReq battleReq) {
            this.battleReq = battleReq;
        }
    }

    private final ViewGroup mParent;
    private final BattleReq mReq;
    private final int mType;
    /**
     * Null once answer() has run. The timer and answer() also treat the panel as finished when it
     * is no longer a child of mParent.
     */
    private View mRoot;
    private TextView mCountView;
    private CountDownTimer mTimer;

    private InvitationPanel(ViewGroup parent, int type, BattleReq req) {
        mParent = parent;
        mType = type;
        mReq = req;
    }

    /**
     * Shows the invitation in root (the room's view). A panel still open there is replaced.
     */
    public static void open(View root, int type, BattleReq req) {
        // A root that is not a ViewGroup, or a null request, shows nothing and sends nothing.
        if (!(root instanceof ViewGroup) || req == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        View old = parent.findViewWithTag(TAG_PANEL);
        // Removing the old panel detaches it from mParent. Its timer then stops at the next tick,
        // and its answer() returns without sending.
        if (old != null) {
            parent.removeView(old);
        }
        new InvitationPanel(parent, type, req).show();
    }

    private void show() {
        LinearLayout panel = new LinearLayout(mParent.getContext());
        panel.setTag(TAG_PANEL);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setBackgroundColor(Color.parseColor("#E6000000"));
        int pad = UIUtil.dip2px(16);
        panel.setPadding(pad, pad, pad, pad);

        ImageView face = new ImageView(mParent.getContext());
        int size = UIUtil.dip2px(56);
        panel.addView(face, new LinearLayout.LayoutParams(size, size));
        ImageLoader.getInstance().displayImage(mReq.atu, face, LFImageLoaderTools.getInstance().getRoundOptionForAnchorIcon());

        TextView title = new TextView(mParent.getContext());
        title.setTextColor(Color.WHITE);
        title.setText(mReq.atn + (mType == TYPE_FRIEND ? " 邀请你进行好友PK" : " 邀请你进行PK"));
        panel.addView(title);

        mCountView = new TextView(mParent.getContext());
        mCountView.setTextColor(Color.parseColor("#FFD855"));
        panel.addView(mCountView);

        LinearLayout buttons = new LinearLayout(mParent.getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView refuse = new TextView(mParent.getContext());
        refuse.setText("拒绝");
        refuse.setTextColor(Color.WHITE);
        refuse.setPadding(pad, pad, pad, pad);
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        TextView accept = new TextView(mParent.getContext());
        accept.setText("接受");
        accept.setTextColor(Color.parseColor("#FF5A5A"));
        accept.setPadding(pad, pad, pad, pad);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        buttons.addView(refuse);
        buttons.addView(accept);
        panel.addView(buttons);

        // Full width and wrapped height, with gravity bottom, so the panel sits along the bottom
        // edge when the parent lays children out as a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mRoot = panel;
        mParent.addView(panel, params);

        // For example, ct 15 gives a 15 s countdown and a "15s" label, while ct 0 falls back to 10
        // s.
        int seconds = mReq.ct > 0 ? mReq.ct : DEFAULT_COUNTDOWN;
        mCountView.setText(seconds + "s");
        // Ticks every 1000 ms. Each tick shows the whole seconds left, rounded down, so 8 700 ms
        // remaining reads "8s".
        mTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The panel was removed elsewhere, for example replaced by a newer open(), so this
                // timer stops without answering.
                if (mRoot == null || mRoot.getParent() != mParent) {
                    cancel();
                    return;
                }
                mCountView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Running out of time counts as a refusal: it sends "i" 0 and posts
                // BattleRefuseEvent.
                answer(false);
            }
        };
        mTimer.start();
    }

    private void answer(boolean accept) {
        // Guards against a second answer, such as a double tap or the timer finishing right after
        // a click. Without it the battle message could be sent twice.
        if (mRoot == null || mRoot.getParent() != mParent) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The panel is removed and mRoot cleared before sending, so any later click or timer
        // callback hits the guard above.
        mParent.removeView(mRoot);
        mRoot = null;
        try {
            JSONObject obj = new JSONObject();
            String key = "battle";
            // The same sid is put in the body as "_sid" and passed to sendUp alongside the
            // "battle" key.
            String sid = SocketIOClient.getInstance().getSid(key);
            obj.put("_sid", sid);
            obj.put("t", 11);
            obj.put("ty", mType);
            obj.put("i", accept ? 1 : 0);
            obj.put("raid", mReq.aaid);
            obj.put("rrid", mReq.arid);
            SocketIOClient.getInstance().sendUp(sid, key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Accepting posts no event. Only the outgoing message reports it.
        if (!accept) {
            EventBus.getDefault().post(new BattleRefuseEvent(mReq));
        }
    }
}
