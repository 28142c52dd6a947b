package com.youku.laifeng.messagesupport.rongcloud;

import io.rong.imlib.model.Message;

public class IM_Events {

    /** A private message arrived; type is the relation kept for its sender (see IMExtra). */
    public static class IM_Message_Receive {
        private final Message message;
        private final int type;

        public IM_Message_Receive(Message message, int type) {
            this.message = message;
            this.type = type;
        }

        public Message getMessage() {
            return message;
        }

        public int getType() {
            return type;
        }
    }

    public static class IM_Message_Delete {
        public Message message;

        public IM_Message_Delete(Message message) {
            this.message = message;
        }
    }

    /** Unread messages of one target were read; type is its relation when the sender knows it (-1 if not). */
    public static class IM_Message_Clear_Unread_ByTargetId {
        public int type = -1;
        public String targetId;
        public int count;

        public IM_Message_Clear_Unread_ByTargetId(String targetId, int count) {
            this.targetId = targetId;
            this.count = count;
        }

        public IM_Message_Clear_Unread_ByTargetId(int type, String targetId, int count) {
            this.type = type;
            this.targetId = targetId;
            this.count = count;
        }
    }

    public static class IM_Message_Send_Result {
        public int resultCode;
        public String resultText;
        public boolean imAuthFriend;
        public int messageId;

        public IM_Message_Send_Result(int resultCode, String resultText, boolean imAuthFriend, int messageId) {
            this.resultCode = resultCode;
            this.resultText = resultText;
            this.imAuthFriend = imAuthFriend;
            this.messageId = messageId;
        }
    }

    /** Asks the room to open (status given) or refresh its private-chat window. */
    public static class IM_Message_Jump_By_Usercard {
        public String status;

        public IM_Message_Jump_By_Usercard() {
        }

        public IM_Message_Jump_By_Usercard(String status) {
            this.status = status;
        }
    }

    public static class IM_Message_Unread {
    }
}
