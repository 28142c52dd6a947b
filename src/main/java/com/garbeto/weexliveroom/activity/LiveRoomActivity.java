package com.garbeto.weexliveroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.support.data.RestAPI;
import com.youku.laifeng.lib.weex.utils.OrangeServerAPIUtil;
import com.youku.laifeng.lib.weex.widget.WeexView;

/**
 * Weex 做的答题直播间：页面地址由远程配置给出，房间号以 liveId 参数带给页面。
 */
public class LiveRoomActivity extends Activity {

    public static final String INTENT_ROOM_ID = "intent.weex.liveroom.id";
    static final String QUIZ_ROOM_H5 = RestAPI.PROTOCOL_HEAD + RestAPI.BASE_M + "/weex/quizroom";

    private WeexView mWeexView;

    public static void LaunchActivity(Activity activity, int roomId) {
        Intent intent = new Intent(activity, LiveRoomActivity.class);
        intent.putExtra(INTENT_ROOM_ID, roomId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeexView = new WeexView(this);
        setContentView(mWeexView);
        int roomId = getIntent().getIntExtra(INTENT_ROOM_ID, 0);
        String url = OrangeServerAPIUtil.getInstance().getOrangeServerAddress(QUIZ_ROOM_H5);
        mWeexView.setLiveId(String.valueOf(roomId));
        mWeexView.loadWeexPage(url == null ? QUIZ_ROOM_H5 : url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mWeexView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWeexView.onResume();
    }

    @Override
    protected void onPause() {
        mWeexView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mWeexView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mWeexView.onDestroy();
        super.onDestroy();
    }
}
