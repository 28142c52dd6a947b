/*
 * Groups plain payload classes, each filled once through its constructor with the values it
 * carries. AttentionEvent keeps its id private behind a getter; the other data classes expose
 * public fields that can be changed. CloseWeexEvent and the two mic permission classes carry no
 * data, so receivers tell them apart by class alone.
 */
package com.youku.laifeng.baseutil.widget.input;

/**
 * EventBus payloads shared by the room screens and their widgets.
 */
public class CommonEvents {

    /**
     * Its only value is final and read through getRoomActorId.
     */
    public static class AttentionEvent {
        private final String roomActorId;

        public AttentionEvent(String roomActorId) {
            this.roomActorId = roomActorId;
        }

        public String getRoomActorId() {
            return roomActorId;
        }
    }

    public static class EnterUserPage {
        public String OwnerId;

        public EnterUserPage(String userId) {
            this.OwnerId = userId;
        }
    }

    public static class UpdateAttentionStatus {
        public boolean IsAttented;

        public UpdateAttentionStatus(boolean isAttented) {
            this.IsAttented = isAttented;
        }
    }

    public static class ShowAniEvent {
        public String aniId;

        public ShowAniEvent(String aniId) {
            this.aniId = aniId;
        }
    }

    /**
     * The constructor copies its six arguments in order; every id is a long, and reportContent is
     * free text.
     */
    public static class ShowUserCard {
        public long roomID;
        public long roomActorId;
        public long roomType;
        public long targetUserId;
        public String reportContent;
        public long liveId;

        public ShowUserCard(long roomID, long roomActorId, long roomType, long targetUserId,
                            String reportContent, long liveId) {
            this.roomID = roomID;
            this.roomActorId = roomActorId;
            this.roomType = roomType;
            this.targetUserId = targetUserId;
            this.reportContent = reportContent;
            this.liveId = liveId;
        }
    }

    /**
     * No fields: posting an instance is the whole message.
     */
    public static class CloseWeexEvent {
    }

    public static class RequestMicPermissionEvent {
    }

    public static class RequestMicPermissionResultEvent {
    }
}
