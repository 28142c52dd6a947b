/*
 * Screen that lists the props a user can receive. It reads a parcelable list from the Intent extra
 * "list", passes it to ReceiveGuardPropView, and finishes when that view reports a close.
 */
package com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.model.BuyGuardPropInfo;
import com.youku.laifeng.module.room.livehouse.more.ranklist.buyguard.widget.ReceiveGuardPropView;

import java.util.List;

public class ReceiveGuardPropActivity extends FragmentActivity {
    List<BuyGuardPropInfo> mPropList;
    ReceiveGuardPropView mReceiveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lf_activity_receive_guard_prop);
        mPropList = getIntent().getParcelableArrayListExtra("list");
        // finish() does not stop onCreate, so the rest still runs. The view's update ignores a
        // null or empty list, so nothing is filled in before the activity goes away.
        if (mPropList == null || mPropList.size() == 0){
            finish();
        }
        mReceiveView = (ReceiveGuardPropView)findViewById(R.id.receive_guard_prop_view);
        mReceiveView.setOnCloseListener(new ReceiveGuardPropView.OnCloseListener() {
            @Override
            public void close() {
                finish();
            }
        });
        mReceiveView.setBuyGuardPropInfoList(mPropList);
    }
}
