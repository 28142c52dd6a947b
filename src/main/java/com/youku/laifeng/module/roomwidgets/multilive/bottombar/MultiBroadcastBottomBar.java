/*
 * A bottom toolbar for a multi-person live room: the constructor inflates its layout into this
 * view, and initView registers this object as click listener on the talk icon, share, praise,
 * toggle container and toggle icon. onClick matches the clicked view's id and forwards talk,
 * praise and toggle to the IBottomBarClickListener only when the ILogin service reports a
 * logged-in user, otherwise it opens the login flow. Share is forwarded without a login check. A
 * listener is expected to be set through setBottomClickListener before any click arrives, since
 * onClick calls it directly.
 */
package com.youku.laifeng.module.roomwidgets.multilive.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.module.room.R;

/**
 * 多人直播间底部栏
 */
public class MultiBroadcastBottomBar extends RelativeLayout implements View.OnClickListener {


    private FrameLayout talkView;
    private FrameLayout playShareView;
    private FrameLayout toggleView;
    private FrameLayout praiseView;
    private ImageView talkImageView;
    private ImageView toggleImageView;
    private IBottomBarClickListener bottomBarClickListener;

    /**
     * Looked up once in the constructor and used by every login-gated branch of onClick.
     */
    private ILogin iLoginService;

    public MultiBroadcastBottomBar(Context context) {
        this(context, null);
    }

    public MultiBroadcastBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiBroadcastBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is still null on construction, so each instance fetches the login service
        // exactly once here.
        if (iLoginService == null) {
            iLoginService = LaifengService.getService(ILogin.class);
        }
        // attachToRoot is true, so the inflated children become children of this layout and
        // initView can find them with this view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.lf_view_multi_broadcast_bottom_bar, this, true);
        initView();
    }

    private void initView() {
        // The talk container itself gets no click listener; only the talk icon inside it reacts to
        // taps.
        talkView = (FrameLayout) findViewById(R.id.lf_rw_layout_talk);
        talkImageView = (ImageView) findViewById(R.id.lf_rw_imageView_talk);
        talkImageView.setOnClickListener(this);
        playShareView = (FrameLayout) findViewById(R.id.lf_rw_layout_share);
        playShareView.setOnClickListener(this);
        praiseView = (FrameLayout) findViewById(R.id.lf_rw_layout_praise);
        praiseView.setOnClickListener(this);
        // The toggle has listeners on both the container and the icon, and both lead to
        // onToggleClick.
        toggleView = (FrameLayout) findViewById(R.id.lf_rw_layout_toggle);
        toggleView.setOnClickListener(this);
        toggleImageView = (ImageView) findViewById(R.id.lf_rw_imageView_toggle);
        toggleImageView.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; only one receiver gets the callbacks.
     */
    public void setBottomClickListener(IBottomBarClickListener bottomClickListener) {
        this.bottomBarClickListener = bottomClickListener;
    }

    /**
     * The getters return the container layouts, not the icons, so callers can position or show and
     * hide whole buttons.
     */
    public View getTalkView() {
        return talkView;
    }

    public View getShareView() {
        return playShareView;
    }

    public View getPraiseView() {
        return praiseView;
    }

    public View getToggleView() {
        return toggleView;
    }


    @Override
    public void onClick(View v) {
        // Ids are compared against the stored views in order, so a view whose id matches none of
        // them is ignored.
        if (v.getId() == talkImageView.getId()) {
            if (!iLoginService.isLogin()) {
                iLoginService.login(getContext());
            } else {
                bottomBarClickListener.onTalkClick();
            }
        } else if (v.getId() == playShareView.getId()) {
            // The clicked share container is passed along, for example so the receiver can anchor
            // a popup to it.
            bottomBarClickListener.onShareClick(v);
        } else if (v.getId() == praiseView.getId()) {
            if (!iLoginService.isLogin()) {
                iLoginService.login(getContext());
            } else {
                bottomBarClickListener.onPraiseClick();
            }
        } else if (v.getId() == toggleView.getId()) {
            if (!iLoginService.isLogin()) {
                iLoginService.login(getContext());
            } else {
                bottomBarClickListener.onToggleClick();
            }
        } else if (v.getId() == toggleImageView.getId()) {
            if (!iLoginService.isLogin()) {
                iLoginService.login(getContext());
            } else {
                bottomBarClickListener.onToggleClick();
            }
        }
    }

    /**
     * Callbacks for the four bottom-bar actions; only onShareClick receives the clicked view.
     */
    public interface IBottomBarClickListener {
        public void onTalkClick();

        public void onShareClick(View view);

        public void onPraiseClick();

        public void onToggleClick();
    }

}
