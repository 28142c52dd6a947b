/*
 * Builds a full-width dialog in code, pinned to the top of the screen, with one equal-width text
 * item per action in a row on a translucent black strip. Each item dismisses the dialog first and
 * runs its action only if setOnClickCallback has supplied a callback. The mute item keeps its own
 * on/off state and label, which start unmuted every time a dialog is built.
 */
package com.youku.laifeng.module.roomwidgets.showlive.watcher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;

/**
 * The top bar's "more" sheet: rank, treasury, fan club, mute / unmute sound, and report (only
 * when the user is not the room's anchor). Each tap closes the sheet and tells the callback.
 */
public class MoreViewDialog extends Dialog {

    public interface OnClickCallback {
        void onRank();

        void onTreasury();

        void onClub();

        void onMute();

        void onUNMute();

        void onReport();
    }

    private final boolean mIsAnchor;
    private OnClickCallback mCallback;
    private boolean mMuted;
    private TextView mMuteItem;

    public MoreViewDialog(Context context, int roomType, long userId, long anchorId) {
        super(context);
        mIsAnchor = userId == anchorId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xCC000000);
        int pad = UIUtil.dip2px(12);
        root.setPadding(pad, pad, pad, pad);
        addItem(root, "排行榜", new Runnable() {
            @Override
            public void run() {
                mCallback.onRank();
            }
        });
        addItem(root, "宝库", new Runnable() {
            @Override
            public void run() {
                mCallback.onTreasury();
            }
        });
        addItem(root, "粉丝团", new Runnable() {
            @Override
            public void run() {
                mCallback.onClub();
            }
        });
        mMuteItem = addItem(root, "静音", new Runnable() {
            @Override
            public void run() {
                // addItem runs this only when a callback is set, so the state and label flip only
                // then; mMuteItem is read at click time, after the assignment that holds this
                // runnable has finished.
                mMuted = !mMuted;
                mMuteItem.setText(mMuted ? "取消静音" : "静音");
                if (mMuted) {
                    mCallback.onMute();
                } else {
                    mCallback.onUNMute();
                }
            }
        });
        if (!mIsAnchor) {
            addItem(root, "举报", new Runnable() {
                @Override
                public void run() {
                    mCallback.onReport();
                }
            });
        }
        setContentView(root);
        // Tapping outside the strip closes it without calling the callback.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background leaves the strip's own colour as the only
            // backdrop; match-parent width with top gravity stretches it across the top of the
            // screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
        }
    }


    private TextView addItem(LinearLayout root, String text, final Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every tap, even when no callback is set.
                dismiss();
                if (mCallback != null) {
                    action.run();
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly, so four or five items each take a quarter
        // or a fifth of it; the height is 48dp converted to pixels.
        root.addView(item, new LinearLayout.LayoutParams(0, UIUtil.dip2px(48), 1));
        return item;
    }

    public void setOnClickCallback(OnClickCallback callback) {
        mCallback = callback;
    }
}
