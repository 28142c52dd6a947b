/*
 * Builds in-app protocol links by appending ids to the protocol prefixes in LaifengProtocol. Ids
 * are appended unencoded. Only a video title is URI-encoded, and only the replay and video links
 * carry a query.
 */
package com.youku.laifeng.baselib.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.youku.laifeng.baselib.constant.LaifengProtocol;

/**
 * Builds the protocol links that open rooms, replays, user pages and videos.
 */
public class LFProtocolUtil {
    public static String getEnterRoomProtocolByRoomId(String roomId) {
        return LaifengProtocol.GARBETO_PROTOCOL_JUMPTOROOM_INNER + roomId;
    }

    public static String getEnterUserPageProtocol(String userId) {
        return LaifengProtocol.GARBETO_PROTOCOL_SOMEONEPAGE_OUTER + userId;
    }

    public static String getEnterReplayProtocol(String replayId, String roomType) {
        // Gives "<replay prefix><replayId>?<room type param>=<roomType>"; null arguments become
        // the text "null".
        return LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_INNER + replayId + "?"
                + LaifengProtocol.GARBETO_PROTOCOL_JUMPTOREPLAY_PARAMVALE_ROOMTYPE + "=" + roomType;
    }

    public static String getEnterYKVideoProtocol(String videoId, String title) {
        String protocol = LaifengProtocol.GARBETO_PROTOCOL_VIDEO + videoId;
        // A null or empty title leaves the link with no query at all.
        if (!TextUtils.isEmpty(title)) {
            protocol += "?" + LaifengProtocol.GARBETO_PROTOCOL_VIDEO_PARAMNAME_TITLE + "=" + Uri.encode(title);
        }
        return protocol;
    }
}
