/*
 * Base type for chat-box messages: holds room id, room anchor id, room type and a public replay
 * flag, all set by callers, while each subclass reports its MessageType through getType.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

public abstract class Message {

	private long mRoomType;//房间类型
	/**
	 * Starts false; only callers change it.
	 */
	public boolean isReplay = false;//是否重播；
	/**
	 * 
	 * @return 这条消息的类型
	 */
	public abstract MessageType getType();

    /**
     * 获取当前房间类型；
     */
    public long getRoomType() {
        return mRoomType;
    }

    public void setRoomType(long mRoomType) {
        this.mRoomType = mRoomType;
    }

    private String mRoomId;

    private long mRoomAnchorId;

    public void setRoomId(String roomId) {
    	mRoomId = roomId;
    }
    public String getRoomId() {
		return mRoomId;
	}

    public long getRoomAnchorId() {
        return mRoomAnchorId;
    }

    public void setRoomAnchorId(long mRoomActorId) {
        this.mRoomAnchorId = mRoomActorId;
    }
}
