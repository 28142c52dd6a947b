/*
 * Bottom sheet shown when a friend PK invite does not go ahead. It reads a PkBattle and an
 * isTimeOut flag from its arguments and picks one of two titles by that flag. It shows the current
 * user's avatar on the left and the battle's btu image on the right. One button pops a single
 * back-stack entry, and the other empties the whole back stack.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;

public class PKFriendMatchFailedPanel extends BaseBottomSheetDialogFragment {

    private ImageView headerleft;
    private ImageView headerright;
    private Button btYhzs;
    private Button continueMatch;
    private TextView statusTv;
    private TextView mTvTitle;
    private PkBattle pkBattle;
    /**
     * Stays false when no arguments are given, which selects the second title.
     */
    private boolean isTimeOut;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Keyed by PkBattle's simple class name, the same key the success panel reads.
            pkBattle = arguments.getParcelable(PkBattle.class.getSimpleName());
            isTimeOut = arguments.getBoolean("isTimeOut");
        }
        setContentView(R.layout.lf_dialog_pk_status_friend_fail);
    }

    @Override
    protected void initView(View rootView) {
        headerleft = (ImageView) rootView.findViewById(R.id.headerleft);
        headerright = (ImageView) rootView.findViewById(R.id.headerright);
        btYhzs = (Button) rootView.findViewById(R.id.yhzs);
        continueMatch = (Button) rootView.findViewById(R.id.continueMatch);
        mTvTitle = (TextView) rootView.findViewById(R.id.titleTv);
        // A true isTimeOut picks the first title and false the second.
        mTvTitle.setText(isTimeOut ? "对方未应战，难道是怂了？" : "对方拒绝了您的疯斗邀请");
        continueMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only the top back-stack entry, returning to whatever panel lies beneath.
                getFragmentManager().popBackStack();
            }
        });
        btYhzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null name with INCLUSIVE pops every entry, so the user leaves the panel flow
                // entirely.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        // The right avatar loads only when a battle with a btu value arrived; otherwise the view
        // keeps its layout image.
        if (pkBattle != null && pkBattle.btu != null) {
            ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        }
    }
}
