/*
 * Collects live-room events as static nested classes, so each can be built without a
 * LiveRoomEvents instance. Classes with no fields are pure signals identified by type. The rest
 * carry ids, flags or raw argument strings in public mutable fields set by their constructors.
 * Nothing here validates values, so a receiver gets exactly what the sender passed, including zero
 * ids or null strings.
 */
package com.youku.laifeng.baselib.event.room;

/**
 * 直播间事件。
 */
public class LiveRoomEvents {

    public static class BuyGuardSuccessEvent {
        public BuyGuardSuccessEvent() {
        }
    }

    public static class LiveRoomExitEvent {
        public LiveRoomExitEvent() {
        }
    }

    public static class MicUserUpdateEvent {
        public long micUserId;

        public MicUserUpdateEvent(long micUserId) {
            this.micUserId = micUserId;
        }
    }

    public static class NewAnchorRedPacketComing {
        public NewAnchorRedPacketComing() {
        }
    }

    public static class OpenGiftPanelEvent {
        public long giftId;

        public OpenGiftPanelEvent(long giftId) {
            this.giftId = giftId;
        }
    }

    public static class OpenKnapsackPanelEvent {
        /**
         * Has the same shape as OpenGiftPanelEvent, so only the class type tells a receiver which
         * panel is meant.
         */
        public long giftId;

        public OpenKnapsackPanelEvent(long giftId) {
            this.giftId = giftId;
        }
    }

    public static class PhoneCallEvent {
        public boolean isCallingComing;

        public PhoneCallEvent(boolean isCallingComing) {
            this.isCallingComing = isCallingComing;
        }
    }

    public static class RefreshWebViewEvent {
        public String url;

        /**
         * Leaves url null, so a receiver must handle the case where no address is given.
         */
        public RefreshWebViewEvent() {
        }

        public RefreshWebViewEvent(String url) {
            this.url = url;
        }
    }

    public static class ScreenActionEvent {
        public boolean mScreenOn;

        public ScreenActionEvent(boolean mScreenOn) {
            this.mScreenOn = mScreenOn;
        }
    }

    public static class SetLiveRoomActivityToPortraitEvent {
        public SetLiveRoomActivityToPortraitEvent() {
        }
    }

    public static class ShowQuickRechargeEvent {
        public ShowQuickRechargeEvent() {
        }
    }

    public static class UpdateCoinEvent {
        public UpdateCoinEvent() {
        }
    }

    public static class WidgetCoinEvent {
        /**
         * Raw argument text passed through unparsed; its format is set by whoever sends and reads
         * it, and WidgetConfigEvent carries its text the same way.
         */
        public String args;

        public WidgetCoinEvent(String args) {
            this.args = args;
        }
    }

    public static class WidgetConfigEvent {
        public String args;

        public WidgetConfigEvent(String args) {
            this.args = args;
        }
    }
}
