/*
 * Shows the list of likes for a dynamic post. It styles the status bar, sets a toolbar titled "喜欢"
 * whose left button closes the screen, reads the post and viewer values from the launch intent,
 * and on first creation adds a DynamicDetailLikeFragmentNew to the fl_like container.
 */
package com.youku.laifeng.ugc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;

import com.youku.laifeng.baselib.commonwidget.base.layout.CommonToolBarLayout;
import com.youku.laifeng.baselib.utils.LFStatusBarUtil;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.fragment.DynamicDetailLikeFragmentNew;

public class DynamicDetailLikeActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dynamic_detail_like);

        // The third argument to setColor depends on the result of StatusBarLightMode: 40 when it
        // returns 0, otherwise 0.
        if(LFStatusBarUtil.StatusBarLightMode(DynamicDetailLikeActivity.this) == 0) {
            LFStatusBarUtil.setColor(DynamicDetailLikeActivity.this, getResources().getColor(R.color.lf_statusbar_bg), 40);
        } else {
            LFStatusBarUtil.setColor(DynamicDetailLikeActivity.this, getResources().getColor(R.color.lf_statusbar_bg), 0);
        }

        initActionBar();

        Bundle bundle = getIntent().getExtras();
        // A missing key gives 0 for the numbers (getInt's default for mShowType) and null for the
        // strings.
        long mBid = bundle.getLong("mBid",0);
        int mShowType = bundle.getInt("mShowType");
        String mAnchorId = bundle.getString("mAnchorId");
        int mUserRole = bundle.getInt("mUserRole",0);
        String mRoomId = bundle.getString("mRoomId");
        // After a recreation the fragment manager restores the earlier fragment on its own, so
        // adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The leading 0 is a fixed first argument; the other five values are passed on from
            // the intent unchanged.
            DynamicDetailLikeFragmentNew fragmentLike = DynamicDetailLikeFragmentNew.newInstance(0,mBid,mShowType,mAnchorId,mUserRole,mRoomId);
            transaction.add(R.id.fl_like, fragmentLike);
            transaction.commit();
        }
    }

    private void initActionBar(){
        CommonToolBarLayout frameLayout = (CommonToolBarLayout)findViewById(R.id.lf_actionbar_myattention);
        frameLayout.setCenterTitle(Gravity.CENTER,R.color.lf_navigationbar_title,"喜欢");
        frameLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                DynamicDetailLikeActivity.this.finish();
                // Called straight after finish so that closing this screen plays the left fade
                // animations in place of the default transition.
                DynamicDetailLikeActivity.this.overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            }

            @Override
            public void rightClick(View v) {

            }
        });
    }

}
