/*
 * Bottom sheet shown when a friend accepts a PK invite. It reads a PkBattle from its arguments and
 * shows the current user's avatar beside the battle's btu image, a title built from btn, and a
 * fixed status text.
 */
package com.youku.laifeng.module.room.livehouse.pk.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.pk.bean.PkBattle;

public class PKFriendsMatchSucPanel extends BaseBottomSheetDialogFragment {

    private ImageView headerleft;
    private ImageView headerright;
    private TextView statusTv;
    private TextView mTvTitle;
    private PkBattle pkBattle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // initView reads pkBattle with no null check, so the arguments must carry it under
            // PkBattle's simple class name.
            pkBattle = arguments.getParcelable(PkBattle.class.getSimpleName());
        }
        setContentView(R.layout.lf_dialog_pk_status_success);
    }

    @Override
    protected void initView(View rootView) {
        mTvTitle = (TextView) rootView.findViewById(R.id.titleTv);
        headerleft = (ImageView) rootView.findViewById(R.id.headerleft);
        headerright = (ImageView) rootView.findViewById(R.id.headerright);
        statusTv = (TextView) rootView.findViewById(R.id.statusTv);

        // The left avatar is always the logged-in user, taken from the global UserInfo.
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        // btn is wrapped in escaped double quotes after the fixed prefix, so a btn of abc appears
        // as "abc".
        mTvTitle.setText("好友\"" + pkBattle.btn + "\"");
        statusTv.setText("接受邀请");
    }
}
