/*
 * Builds share payloads for a live course room in two forms: an LFShare bean for in-app sharing
 * and a ShareInfo for the share SDK. Both methods compose the same title, description, room link
 * and cover image from the same inputs, so a text change has to be made in both.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.util;

import com.youku.laifeng.lib.diff.bean.LFShare;
import com.youku.share.sdk.shareinterface.ShareInfo;

public class ActorShareUtils {
    public static LFShare getShareData(String nickName,String courseName,String roomId){
        String shareTitle = "给你推荐一堂直播课:";
        // For nickName "Li" and courseName "piano" the content reads "Li教大家piano,快来上课吧!"; a null
        // input is concatenated as the text "null".
        String shareContent = nickName + "教大家" + courseName + ",快来上课吧!";
        String shareRoomUrl = "http://vku.youku.com/live/room?id="+roomId;
        String imageUrl = "https://img.alicdn.com/tfs/TB1YjZcv.T1gK0jSZFhXXaAtVXa-144-144.png";
        LFShare share = new LFShare();
        share.content = shareContent;
        share.title = shareTitle;
        share.coverUrl = imageUrl;
        // One room link serves all three channel URLs.
        share.weixin_url = shareRoomUrl;
        share.weibo_url = shareRoomUrl;
        share.other_url = shareRoomUrl;
        return share;
    }

    public static ShareInfo getShareInfo(String nickName,String courseName, ShareInfo.SHARE_CONTENT_OUTPUT_TYPE type,String roomId){
        String shareTitle = "给你推荐一堂直播课:";
        String shareContent = nickName + "教大家" + courseName + ",快来上课吧!";
        String shareRoomUrl = "http://vku.youku.com/live/room?id="+roomId;
        String imageUrl = "https://img.alicdn.com/tfs/TB1YjZcv.T1gK0jSZFhXXaAtVXa-144-144.png";
        ShareInfo shareInfo = new ShareInfo().setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_YOUKULIVE)
                .setType(type).setTitle(shareTitle).setDescription(shareContent)
                .setUrl(shareRoomUrl).setImageUrl(imageUrl).setContentId(roomId+"");
        return shareInfo;
    }
}
