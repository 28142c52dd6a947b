/*
 * More value-only nested classes for the user message center: totals and new-message counts, read
 * and delete requests, paging requests, and result lists. Each class only stores what its
 * constructor or the caller assigns. Several fields are left out of the constructors, so they keep
 * Java defaults (0, false, null) unless set afterwards.
 */
package com.youku.laifeng.messagesupport.event;

import com.youku.laifeng.messagesupport.model.UserMessageCategoryBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;

import java.util.HashMap;
import java.util.List;

public class UserCenterEvents {

	public static class AttentionFansEvent{
		public long id;
		public String content;
	}

	public static class AttentionRefreshSuccessedEvent{

	}

	public static class AttentionNewFeedEvent{

	}

	public static class UserMsgCenterTotalEvent{
		public boolean isExist;
		public boolean isLight;
		public long count;
		/**
		 * This constructor leaves isLight false and count 0, so a total built this way reports no
		 * light state and a zero count.
		 */
		public UserMsgCenterTotalEvent(boolean isExist){
			this.isExist = isExist;
		}

		public UserMsgCenterTotalEvent(boolean isExist,boolean isLight,long count){
			this.isExist = isExist;
			this.isLight = isLight;
			this.count = count;
		}

		@Override
		public String toString() {
			return "UserMsgCenterTotalEvent{" +
					"count=" + count +
					", isExist=" + isExist +
					", isLight=" + isLight +
					'}';
		}
	}

	public static class UserMsgCenterSetasReadEvent{
		/**
		 * The constructor sits above the fields it sets; mType is printed under the label
		 * mDataType in toString.
		 */
		public UserMsgCenterSetasReadEvent(int type,long readedCursor){
			mType = type;
			mReadedCursor = readedCursor;
		}
		public int mType;
		public long mReadedCursor;

		@Override
		public String toString() {
			return "UserMsgCenterSetasReadEvent{" +
					"mDataType=" + mType +
					", mReadedCursor=" + mReadedCursor +
					'}';
		}
	}

	public static class UserMsgCenterOperateAllReadedEvent{

	}

	public static class UserMsgCenterOperateReadedEvent{
		public UserMsgCenterOperateReadedEvent(int type){
			this.type = type;
		}
		public int type;
	}

	public static class UserMsgCenterComeNewEvent{

		/**
		 * Argument order is (type, heavy_count, light) while the assignments run in a different
		 * order; all three are int, so swapped positional arguments compile silently.
		 */
		public UserMsgCenterComeNewEvent(int type, int heavy_count,int light){
			this.heavy_count = heavy_count;
			this.type = type;
			this.light = light;
		}
		public int heavy_count;
		public int type;
		public int light;

		@Override
		public String toString() {
			return "UserMsgCenterComeNewEvent{" +
					"heavy_count=" + heavy_count +
					", type=" + type +
					", light=" + light +
					'}';
		}
	}

	/**
	 * Only mNotifyType comes from the constructor; mDeleteIds stays null and mLatestId 0 until the
	 * caller sets them.
	 */
	public static class UserMsgCenterComeDelEvent{
		public UserMsgCenterComeDelEvent(int notifyType){
			mNotifyType = notifyType;
		}
		public int mNotifyType;
		public long[] mDeleteIds;
		public long mLatestId;


	}


	/**
	 * 获取消息入口内容
	 */
	public static class RetUserMessageCategoryEvent{
		public List<UserMessageCategoryBean> list;
	}

	/**
	 * 获取消息入口内容
	 */
	public static class RetUserCenterMsgContentEvent{

		public List<UserMsgContentBean> mData;
	}

	
	public static class GetUserMsgCenterTotalEvent{

	}

	/**
	 * 重新获取消息入口
	 */
	public static class ReGetUserMessageCategoryEvent{

	}

	/**
	 * 获取消息入口
	 */
	public static class GetUserMessageCategoryEvent{

	}

	public static class GetUserCenterMsgContentEvent{
		/**
		 * count is not a constructor argument and stays 20 unless reassigned; pageIndex and
		 * endMessageId together mark where the next page starts.
		 */
		public GetUserCenterMsgContentEvent(int msgType,int pageIndex, long endMessageId){
			this.msgType = msgType;
			this.pageIndex = pageIndex;
			this.endMessageId = endMessageId;
		}
		public int count = 20;
		public int msgType;
		public int pageIndex;
		public long endMessageId;

	}

	public static class FocusLivingEvent{

		public FocusLivingEvent(String anchorName,long anchorId){
			mAnchorName = anchorName;
			mAnchorId = anchorId;
		}
		public String mAnchorName;
		public long mAnchorId;

		@Override
		public String toString() {
			return "FocusLivingEvent{" +
					"mAnchorName=" + mAnchorName +
					", mAnchorId=" + mAnchorId +
					'}';
		}
	}

	public static class DelUserMsgEvent{
		/**
		 * The map is stored as given, not copied, so later changes by the caller show through this
		 * event.
		 */
		public DelUserMsgEvent(HashMap<String, String> map){
			this.map = map;
		}
		public HashMap<String, String> map;
	}

	public static class DelNotifyStatueEvent{

		public DelNotifyStatueEvent(int delCode) {
			this.delCode = delCode;
		}
		public int delCode;
	}

	public static class DeleteNotifyEvent{
		/**
		 * The two constructors take type and flag in opposite orders: (boolean, int) and (int,
		 * boolean, long[]). The first leaves deleteIds null; neither sets latestId, which stays 0.
		 */
		public DeleteNotifyEvent(boolean isDeleteHistory,int type){
			this.isDeleteHistory = isDeleteHistory;
			mType = type;
		}
		public DeleteNotifyEvent(int mType,boolean isDeleteHistory,long[] deleteIds){
			this.mType = mType;
			this.isDeleteHistory = isDeleteHistory;
			this.deleteIds = deleteIds;
		}
		public long latestId;
		public int mType;
		public boolean isDeleteHistory;
		public long[] deleteIds;
	}

}
