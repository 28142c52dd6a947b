package com.garbeto.weexliveroom.activity;

import android.app.Activity;

import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.module.room.quizhouse.activity.QuizRoomActivity;

/**
 * The quiz live room as the lf://quizroom/ protocol names it: the room is QuizRoomActivity.
 */
public class LiveRoomActivity {

    public static void LaunchActivity(Activity activity, int roomId) {
        QuizRoomActivity.launchActivity(activity, StringUtils.valueOf(roomId));
    }
}
