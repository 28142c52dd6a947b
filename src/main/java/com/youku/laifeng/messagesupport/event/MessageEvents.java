/*
 * Static nested classes that only carry values: paging requests for message lists, unread counts,
 * result lists, error codes, and classes with no fields, where the class type alone is the signal.
 * None of them holds any logic beyond constructors, accessors and toString, so all meaning comes
 * from how the fields are filled in.
 */
package com.youku.laifeng.messagesupport.event;

import com.youku.laifeng.messagesupport.model.DynamicMessageBean;
import com.youku.laifeng.messagesupport.model.UserMsgContentBean;

import java.util.List;

public class MessageEvents {

	public static class ClosePopupWindowEvent{
	}

	public static class PullNewMessageEvent{
		public static final int COME_FROM_DYNAMIC = 0;
		public static final int COME_FROM_USER_CENTER_MESSAGE = 1;
		/**
		 * The default of 20 applies only with the no-arg constructor; the four-argument
		 * constructor overwrites it with whatever the caller passes.
		 */
		public int count = 20;
		public int pageIndex;
		public long endMessageId;
		/**
		 * Meant to hold COME_FROM_DYNAMIC (0) or COME_FROM_USER_CENTER_MESSAGE (1); with the
		 * no-arg constructor it stays 0, which reads as the dynamic source.
		 */
		public int comeFrom;

		public PullNewMessageEvent(){

		}

		public PullNewMessageEvent(int pageIndex,int count,long endMessageId,int comeFrom){
			this.pageIndex = pageIndex;
			this.count = count;
			this.endMessageId = endMessageId;
			this.comeFrom = comeFrom;
		}

		@Override
		public String toString() {
			// comeFrom is left out of this string, so two events that differ only in source print
			// the same.
			return "PullNewMessageEvent{" +
					"count=" + count +
					", pageIndex=" + pageIndex +
					", endMessageId=" + endMessageId +
					'}';
		}
	}

	public static class NotifyNotReadedCountEvent{

		/**
		 * Kept as a long, while UserCenterEvents.UserMsgCenterComeNewEvent carries its counts as
		 * int.
		 */
		public long mCount;
		public int mNotifyType;

		public NotifyNotReadedCountEvent(){

		}

		public NotifyNotReadedCountEvent(long count,int noticeType){
			mCount = count;
			mNotifyType = noticeType;
		}

	}

	/**
	 * The list is null until setList is called, and pageIndex stays 0 until setPageIndex is
	 * called; DynamicMessageListEvent has the same shape but a different element type.
	 */
	public static class NotifyMessageListEvent{
		private List<UserMsgContentBean> list;
		private int pageIndex;

		public List<UserMsgContentBean> getList() {
			return list;
		}

		public void setList(List<UserMsgContentBean> list) {
			this.list = list;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
	}

	public static class NoticeReadedEvent{
	}

	public static class AnchorReportMQTTDailyEvent{

	}

	public static class AnchorReportMQTTEvent{

	}

	public static class NewMessageEvent{
		public int type;

		public NewMessageEvent(){

		}

		public NewMessageEvent(int type){
			this.type = type;
		}
	}
	
	public static class NewLightFeedsEvent{

	}
	
	public static class NewFeedsEvent{

	}

	/**
	 * errcode takes the negative NETWORK_* values. operateType and notifyMsgType are not
	 * constructor arguments: they stay 0 until the caller assigns them, and 0 matches none of the
	 * OPERATE_TYPE_* constants (1, 2, 3).
	 */
	public static class MessageErrorEvent{
		public static final int NETWORK_ERROR = -1;
		public static final int NETWORK_NONE = -2;
		public static final int OPERATE_TYPE_GET_HISTORY = 1;
		public static final int OPERATE_TYPE_DEL_HISTORY = 2;
		public static final int OPERATE_TYPE_DEL_NOTIFY = 3;
		public int errcode;
		public int operateType;
		public int notifyMsgType;
		public MessageErrorEvent(int errcode){
			this.errcode = errcode;
		}
	}

	public static class DynamicMessageListEvent{
		private List<DynamicMessageBean> list;
		private int pageIndex;

		public List<DynamicMessageBean> getList() {
			return list;
		}

		public void setList(List<DynamicMessageBean> list) {
			this.list = list;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
	}

	public static class ClearLightFeedsEvent{
		
	}
}
