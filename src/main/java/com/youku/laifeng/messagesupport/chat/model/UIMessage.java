/*
 * Copies the fields of an IM Message into a list row through obtain, which always sets type 1.
 * Other row types come only from setType. The result code, result text and follow flag stay at 0,
 * null and false until ChatAdapter.updateView writes the server's answer. setSentStatus lets that
 * answer also override the copied status.
 */
package com.youku.laifeng.messagesupport.chat.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * A chat list row: type 1 is a message, type 2 the safety prompt; a sent message also keeps the
 * server's answer (result code and text, whether the target only takes chats from the followed).
 */
public class UIMessage {
    private int type;
    private int messageId;
    private String targetId;
    private String senderUserId;
    private Message.MessageDirection messageDirection;
    private Message.SentStatus sentStatus;
    private long sentTime;
    private long receivedTime;
    private MessageContent content;
    /**
     * 0 means the send succeeded; ChatAdapter.updateView marks any other value FAILED.
     */
    private int resultCode;
    private String resultText;
    private boolean imAuthFriend;

    /**
     * Takes the values at the time of the call; later changes to the source Message do not reach
     * this row.
     */
    public static UIMessage obtain(Message message) {
        UIMessage m = new UIMessage();
        m.type = 1;
        m.messageId = message.getMessageId();
        m.targetId = message.getTargetId();
        m.senderUserId = message.getSenderUserId();
        m.messageDirection = message.getMessageDirection();
        m.sentStatus = message.getSentStatus();
        m.sentTime = message.getSentTime();
        m.receivedTime = message.getReceivedTime();
        m.content = message.getContent();
        return m;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public Message.MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    public boolean isImAuthFriend() {
        return imAuthFriend;
    }

    public void setImAuthFriend(boolean imAuthFriend) {
        this.imAuthFriend = imAuthFriend;
    }
}
