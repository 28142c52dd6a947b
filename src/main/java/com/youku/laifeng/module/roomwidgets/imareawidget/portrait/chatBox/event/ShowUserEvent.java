/*
 * Bundles a room's id, actor id and type with a target user's id and a report text.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.event;

public class ShowUserEvent {

    public long roomId;
    public long roomActorId;
    public long roomType;
    public long targetUserId; //目标用户id
    public String reportContent; //举报内容

    /**
     * Stores each argument as given, with no checks.
     */
    public ShowUserEvent(long roomId, long roomActorId, long roomType, long targetUserId, String reportContent) {
        this.roomId = roomId;
        this.roomActorId = roomActorId;
        this.roomType = roomType;

        this.targetUserId = targetUserId;
        this.reportContent = reportContent;
    }
}
