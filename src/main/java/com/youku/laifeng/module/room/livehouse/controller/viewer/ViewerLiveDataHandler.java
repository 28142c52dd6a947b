/*
 * Holds the entry data for the viewer live room as a process-wide singleton. attach reads the
 * launching intent's extras into a default RecommendRoomInfo, plus the out-args, topic id, click
 * start time, empty-room flag and tab data, which the getters then expose. Because the single
 * instance outlives any activity, these values persist until the next attach overwrites them.
 * clear drops only the default room info.
 */
package com.youku.laifeng.module.room.livehouse.controller.viewer;

import android.content.Intent;
import android.os.Bundle;

import com.youku.laifeng.baselib.support.model.RecommendRoomInfo;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.room.livehouse.controller.base.LFViewController;
import com.youku.laifeng.module.room.livehouse.controller.base.LiveHouseBaseDataHandler;

import java.util.ArrayList;

public class ViewerLiveDataHandler extends LiveHouseBaseDataHandler {

    private static ViewerLiveDataHandler mInstance;

    private RecommendRoomInfo mDefaultRoomInfo;
    private String mOutArgs = "";
    private String mTopicId = "";
    private long mClickStartTime = 0;
    private boolean isEmptyRoom;
    private ArrayList<RecommendRoomInfo> tabList;
    private int tabType;

    private ViewerLiveDataHandler() {
    }

    /**
     * Lazily creates the single instance on the first call; later calls return the same object.
     */
    public static ViewerLiveDataHandler getInstance() {
        if (mInstance == null) {
            mInstance = new ViewerLiveDataHandler();
        }
        return mInstance;
    }

    public RecommendRoomInfo getRecommendRoomInfo() {
        return mDefaultRoomInfo;
    }

    public String getOutArgs() {
        return mOutArgs;
    }

    public String getTopicId() {
        return mTopicId;
    }

    public ArrayList<RecommendRoomInfo> getTabList() {
        return tabList;
    }

    public int getTabType() {
        return tabType;
    }

    @Override
    public void attach(LFViewController controller) {
        if (controller.getActivity() != null) {
            Intent intent = controller.getActivity().getIntent();
            // Without extras nothing is reassigned, so the fields keep the values from a previous
            // attach.
            if (intent != null && intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    RecommendRoomInfo roomInfo = new RecommendRoomInfo();
                    // The room id arrives as a string and is converted with StringUtils.parse2Int.
                    roomInfo.roomId = StringUtils.parse2Int(extras.getString("intent.room.id"));
                    roomInfo.coverSourceUrl = extras.getString("intent.data.come.in.room.anchor.url");
                    roomInfo.url_list = extras.getString("intent.data.come.in.room.video.list");
                    roomInfo.definition = extras.getInt("intent.data.come.in.room.video.definition");
                    roomInfo.outArgs = extras.getString("intent.data.room.outargs");
                    // Bundle.getString returns null for a missing key, so mOutArgs and mTopicId
                    // can become null despite their empty-string initial values.
                    mOutArgs = extras.getString("intent.data.room.outargs");
                    mTopicId = extras.getString("intent.data.room.live_topic_id");
                    mClickStartTime = extras.getLong("intent.data.come.in.room.start.time");
                    // Bundle.getLong yields 0 for a missing key. For example, a launch with no
                    // start time gets the current epoch milliseconds instead, and that value is
                    // also pushed to LFBaseWidget.setStartTime.
                    if (mClickStartTime == 0) {
                        mClickStartTime = System.currentTimeMillis();
                    }
                    isEmptyRoom = extras.getBoolean("intent.data.come.in.room.empty.room", false);
                    // The small face image reuses the anchor cover URL.
                    roomInfo.faceUrlSmall = roomInfo.coverSourceUrl;
                    roomInfo.isActor = isActor();
                    mDefaultRoomInfo = roomInfo;
                    LFBaseWidget.setStartTime(mClickStartTime);
                    tabList = (ArrayList<RecommendRoomInfo>) extras.getSerializable("intent.data.come.in.room.tabdata");
                    // Tab type defaults to 1 when the extra is absent. The tab list is cast
                    // without a check from the serializable extra and is null if that extra is
                    // missing.
                    tabType = extras.getInt("intent.data.come.in.room.tabtype", 1);
                }
            }
        }
    }

    @Override
    public void detach(LFViewController controller) {
    }

    @Override
    public void clear() {
        // Only the room info is reset; out-args, topic id, start time, the empty-room flag and tab
        // data stay until the next attach.
        if (mDefaultRoomInfo != null) {
            mDefaultRoomInfo = null;
        }
    }

    public long getClickStartTime() {
        return this.mClickStartTime;
    }

    public boolean isEmptyRoom() {
        return isEmptyRoom;
    }
}
