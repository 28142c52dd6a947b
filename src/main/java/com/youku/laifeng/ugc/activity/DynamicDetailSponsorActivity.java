/*
 * Shows the sponsor list of a dynamic post. It styles the status bar, sets a toolbar titled "赞助"
 * whose back button closes the screen, reads post, viewer and ownership values (including a
 * parcelled FansWallGraphicObject) from the intent, and hosts a DynamicDetailSponsorFragmentNew in
 * the fl_sponsor container.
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
import com.youku.laifeng.ugc.fragment.DynamicDetailSponsorFragmentNew;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.widget.DynamicDetailSponsorListLayout;

public class DynamicDetailSponsorActivity extends FragmentActivity{
    /**
     * Declared but never assigned in this class.
     */
    private DynamicDetailSponsorListLayout mDynamicWallSponsorListLayout;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_dynamic_detail_sponsor);



        // The third argument to setColor is 40 when StatusBarLightMode returns 0, otherwise 0.
        if(LFStatusBarUtil.StatusBarLightMode(DynamicDetailSponsorActivity.this) == 0) {
            LFStatusBarUtil.setColor(DynamicDetailSponsorActivity.this, getResources().getColor(R.color.lf_statusbar_bg), 40);
        } else {
            LFStatusBarUtil.setColor(DynamicDetailSponsorActivity.this, getResources().getColor(R.color.lf_statusbar_bg), 0);
        }

        initActionBar();

        Bundle bundle = getIntent().getExtras();
        // The bundle needs the app's class loader before getParcelable can rebuild the custom
        // FansWallGraphicObject; without it, unmarshalling that class can fail.
        bundle.setClassLoader(this.getClass().getClassLoader());
        long mBid = bundle.getLong("mBid",0);
        int mShowType = bundle.getInt("mShowType");
        String mAnchorId = bundle.getString("mAnchorId");
        int mUserRole = bundle.getInt("mUserRole",0);
        String mRoomId = bundle.getString("mRoomId");
        String mFeedId = bundle.getString("mFeedId");
        // Defaults to false when the caller leaves the key out, and numbers default to 0; missing
        // strings and the parcelable come back as null and are passed on as they are.
        boolean isMyselfDynamic = bundle.getBoolean("isMyselfDynamic", false);
        String key = bundle.getString("key");
        FansWallGraphicObject fansWallGraphicObject = bundle.getParcelable("mFansWallGraphicObject");


        FragmentManager fragmentManager = getSupportFragmentManager();
        // Checking the container itself, rather than savedInstanceState, also covers a recreation:
        // the restored fragment already sits in fl_sponsor, so no second one is added.
        if (fragmentManager.findFragmentById(R.id.fl_sponsor) == null) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every value read from the intent is passed to the fragment, with mFeedId first and the
        // parcelled object last.
        DynamicDetailSponsorFragmentNew fragmentSponsor = DynamicDetailSponsorFragmentNew.newInstance(mFeedId, mBid, mShowType, mAnchorId, mUserRole, isMyselfDynamic, mRoomId, key,fansWallGraphicObject);

        transaction.add(R.id.fl_sponsor, fragmentSponsor);
        transaction.commit();
        }

    }

    private void initActionBar(){
        CommonToolBarLayout frameLayout = (CommonToolBarLayout)findViewById(R.id.lf_actionbar_myattention);
        frameLayout.setCenterTitle(Gravity.CENTER,R.color.lf_navigationbar_title,"赞助");
        frameLayout.setLeftRightListener(new CommonToolBarLayout.LeftRightListener() {
            @Override
            public void leftClick(View v) {
                DynamicDetailSponsorActivity.this.finish();
                // Runs right after finish so that the exit uses the left fade animations.
                DynamicDetailSponsorActivity.this.overridePendingTransition(R.anim.lf_activity_left_fade_in, R.anim.lf_activity_left_fade_out);
            }

            @Override
            public void rightClick(View v) {

            }
        });
    }

}
