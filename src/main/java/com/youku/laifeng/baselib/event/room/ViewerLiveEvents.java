/*
 * Gathers audience-side live-room events as static nested classes. Each one either signals by its
 * type alone or carries ids, counts, flags or an ActorRoomInfo in public fields set by its
 * constructor. Values are stored as given with no checks, so zero ids, negative counts or null
 * references pass straight to the receiver. Ids use different types across classes (long user ids,
 * a String user id, an int room id), so a receiver must match the type used by the class it
 * handles.
 */
package com.youku.laifeng.baselib.event.room;

import com.youku.laifeng.baselib.support.model.ActorRoomInfo;

/**
 * 观众直播间事件。
 */
public class ViewerLiveEvents {

    public static class ActorRoomInfoGetEvent {
        /**
         * Stores the ActorRoomInfo reference as given, so the receiver sees the same object the
         * sender built, not a copy.
         */
        public ActorRoomInfo roomInfo;

        public ActorRoomInfoGetEvent(ActorRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }
    }

    public static class ActorStarCountAquiredEvent {
        public long starCount;

        public ActorStarCountAquiredEvent(long starCount) {
            this.starCount = starCount;
        }
    }

    public static class AtUserEvent {
        public String strUserName;

        public AtUserEvent(String strUserName) {
            this.strUserName = strUserName;
        }
    }

    public static class AttentionUserEvent {
        public long mTargetUserId;

        public AttentionUserEvent(long mTargetUserId) {
            this.mTargetUserId = mTargetUserId;
        }
    }

    public static class BitRedPacketShowEvent {
        public BitRedPacketShowEvent() {
        }
    }

    public static class BottomBarItemClickEvent {
        /**
         * Delay before acting, in units agreed between sender and receiver. MoreButtonClickEvent
         * carries the same kind of value in its deleyTime field.
         */
        public long delayTime;

        public BottomBarItemClickEvent(long delayTime) {
            this.delayTime = delayTime;
        }
    }

    public static class ClearScreenEvent {
        /**
         * A type code with no named constants here. ResumeScreenEvent carries an int type of the
         * same form.
         */
        public int type;

        public ClearScreenEvent(int type) {
            this.type = type;
        }
    }

    public static class ClickGiftBoxViewAvatar {
        /**
         * Kept as a String, unlike the long user ids in AttentionUserEvent and LocalKickOutEvent,
         * so a receiver comparing ids must convert one side.
         */
        public String userId;

        public ClickGiftBoxViewAvatar(String userId) {
            this.userId = userId;
        }
    }

    public static class CloseStarSelectorEvent {
        public CloseStarSelectorEvent() {
        }
    }

    public static class CommentLayoutDismissEvent {
        public boolean dismiss;

        public CommentLayoutDismissEvent(boolean dismiss) {
            this.dismiss = dismiss;
        }
    }

    public static class DoAttentionEvent {
        public boolean attention;

        public DoAttentionEvent(boolean attention) {
            this.attention = attention;
        }
    }

    public static class EditBoxClickEvent {
        public EditBoxClickEvent() {
        }
    }

    public static class ExpandStarSelectorEvent {
        public boolean expand;

        public ExpandStarSelectorEvent(boolean expand) {
            this.expand = expand;
        }
    }

    public static class FrozenVerticalFlipTouchEvent {
        /**
         * Like the other single-boolean events here, the flag is the whole message, and true or
         * false selects the receiver's branch.
         */
        public boolean frozen;

        public FrozenVerticalFlipTouchEvent(boolean frozen) {
            this.frozen = frozen;
        }
    }

    public static class FullStarEvent {
        public FullStarEvent() {
        }
    }

    public static class HideSoftKeyBoardEvent {
        public boolean isHide;

        public HideSoftKeyBoardEvent(boolean isHide) {
            this.isHide = isHide;
        }
    }

    public static class LocalKickOutEvent {
        public long userId;

        public LocalKickOutEvent(long userId) {
            this.userId = userId;
        }
    }

    public static class MoreButtonClickEvent {
        public long deleyTime;

        public MoreButtonClickEvent(long deleyTime) {
            this.deleyTime = deleyTime;
        }
    }

    public static class PlayStarEffect {
        /**
         * Star count for the effect; the constructor accepts zero or negative values without a
         * check.
         */
        public int count;

        public PlayStarEffect(int count) {
            this.count = count;
        }
    }

    public static class PreLeaveEvent {
        public PreLeaveEvent() {
        }
    }

    public static class PrizeShareEvent {
        public PrizeShareEvent() {
        }
    }

    public static class RedPacketShareSuccessEvent {
        /**
         * The room id is a long here, while SendStarEvent stores its roomId as an int.
         */
        public long mRoomID;
        public int mType;

        public RedPacketShareSuccessEvent(long mRoomID, int mType) {
            this.mRoomID = mRoomID;
            this.mType = mType;
        }
    }

    public static class ReportEvent {
        public ReportEvent() {
        }
    }

    public static class ResumeScreenEvent {
        public int type;

        public ResumeScreenEvent(int type) {
            this.type = type;
        }
    }

    public static class ScreenChangeClickEvent {
        /**
         * Two independent flags: isLandscape gives the target orientation and isClick says whether
         * a user tap caused the change.
         */
        public boolean isLandscape;
        public boolean isClick;

        public ScreenChangeClickEvent(boolean isLandscape, boolean isClick) {
            this.isLandscape = isLandscape;
            this.isClick = isClick;
        }
    }

    public static class SendStarEvent {
        public int count;
        /**
         * An int room id, so this class cannot carry a room id above Integer.MAX_VALUE.
         */
        public int roomId;

        public SendStarEvent(int count, int roomId) {
            this.count = count;
            this.roomId = roomId;
        }
    }

    public static class StartSopCastEvent {
        /**
         * True when the cast is being restarted rather than started for the first time.
         */
        public boolean isReStartSopCast;

        public StartSopCastEvent(boolean isReStartSopCast) {
            this.isReStartSopCast = isReStartSopCast;
        }
    }

    public static class StopSopCastEvent {
        public StopSopCastEvent() {
        }
    }

    public static class TimerStepForStarEvent {
        /**
         * Both are longs in the sender's units, and the class does not check that step is positive
         * or smaller than duration.
         */
        public long duration;
        public long step;

        public TimerStepForStarEvent(long duration, long step) {
            this.duration = duration;
            this.step = step;
        }
    }

    public static class UnAttentionUserEvent {
        public long mTargetUserId;

        public UnAttentionUserEvent(long mTargetUserId) {
            this.mTargetUserId = mTargetUserId;
        }
    }

    public static class VideoViewClickEvent {
        public boolean isForceHide;

        /**
         * Leaves isForceHide false, the same as calling the other constructor with false.
         */
        public VideoViewClickEvent() {
        }

        public VideoViewClickEvent(boolean isForceHide) {
            this.isForceHide = isForceHide;
        }
    }

    public static class ViewerShareSuccessEvent {
        public ViewerShareSuccessEvent() {
        }
    }

    public static class laheiAvtorEvent {
        public boolean islahei;

        public laheiAvtorEvent(boolean islahei) {
            this.islahei = islahei;
        }
    }

    public static class resumeliveGiftEvent {
        public boolean liveGift;

        public resumeliveGiftEvent(boolean liveGift) {
            this.liveGift = liveGift;
        }
    }
}
