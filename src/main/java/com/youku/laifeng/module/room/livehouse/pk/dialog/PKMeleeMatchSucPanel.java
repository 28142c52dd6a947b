/*
 * Shows a melee match success sheet: the user's portrait on the left, the pkBattle.btu image on
 * the right, and a title quoting pkBattle.btn. onCreate reads the PkBattle from the arguments
 * under its class simple name, and initView dereferences it directly, so it must be present before
 * the view is built.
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

public class PKMeleeMatchSucPanel extends BaseBottomSheetDialogFragment {
    private ImageView headerleft;
    private ImageView headerright;
    private TextView statusTv;
    private TextView mTvTitle;
    private PkBattle pkBattle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            pkBattle = bundle.getParcelable(PkBattle.class.getSimpleName());
        }
        setContentView(R.layout.lf_dialog_pk_status_success);
    }

    @Override
    protected void initView(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.titleTv);
        headerleft = (ImageView) view.findViewById(R.id.headerleft);
        headerright = (ImageView) view.findViewById(R.id.headerright);
        statusTv = (TextView) view.findViewById(R.id.statusTv);
        ImageLoader.getInstance().displayImage(UserInfo.getInstance().getUserInfo().getFaceUrl(), headerleft, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        ImageLoader.getInstance().displayImage(pkBattle.btu, headerright, LFImageLoaderTools.getInstance().getRoundOptionForAvatarImage());
        // The title puts btn in double quotes after a fixed prefix. For btn "abc" the text becomes
        // 与"abc".
        mTvTitle.setText("与\"" + pkBattle.btn + "\"");
    }
}
