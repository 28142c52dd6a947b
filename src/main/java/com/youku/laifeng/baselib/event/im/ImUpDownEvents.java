/*
 * Reply events for upstream IM requests, one class per request kind, each holding the reply's JSON
 * text in responseArgs and a timeout flag in isTimeOut. Every class has the same two constructors.
 * The one-argument form leaves isTimeOut at its Java default of false, while the two-argument form
 * sets it as given. Both fields are public and not final, so any holder of the event can change
 * them.
 */
package com.youku.laifeng.baselib.event.im;

/**
 * IM 上行请求的应答事件：responseArgs 是应答 JSON，isTimeOut 表示请求超时未应答。
 */
public class ImUpDownEvents {

    public static class GetUserInfoEvent {
        public String responseArgs;
        /**
         * Defaults to false, so an event built with the one-argument constructor always reads as
         * not timed out.
         */
        public boolean isTimeOut;

        public GetUserInfoEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        /**
         * Sets both fields; true may be passed with a null or partial text, since nothing here
         * checks the text.
         */
        public GetUserInfoEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Separate from GrabViewerRedPackResponseEvent and GrabRedPackUserListResponseEvent below.
     * Each request kind's reply has its own class, so a handler must be typed on the exact one.
     */
    public static class GrabRedPackResponseEvent {
        public String responseArgs;
        public boolean isTimeOut;

        /**
         * Leaves isTimeOut false; only the two-argument form can mark a timeout.
         */
        public GrabRedPackResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public GrabRedPackResponseEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class GrabRedPackUserListResponseEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public GrabRedPackUserListResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public GrabRedPackUserListResponseEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Unrelated to ImDownEvents.GrabViewerRedPacketEvent, which carries a down message rather than
     * a request reply.
     */
    public static class GrabViewerRedPackResponseEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public GrabViewerRedPackResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public GrabViewerRedPackResponseEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Has the same two fields as the rest, so its timeout is signalled only through isTimeOut.
     */
    public static class NewUserCardPeopleXiuLiveEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public NewUserCardPeopleXiuLiveEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public NewUserCardPeopleXiuLiveEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * The PLU-prefixed classes are types of their own; a reply posted as
     * PLUGrabRedPackUserListResponseEvent does not reach a GrabRedPackUserListResponseEvent
     * handler.
     */
    public static class PLUAssignRedpackResponseEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PLUAssignRedpackResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PLUAssignRedpackResponseEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class PLUGrabRedPackUserListResponseEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PLUGrabRedPackUserListResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PLUGrabRedPackUserListResponseEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * PLURedpackDataEvent and PLURedpackInfoResponseEvent below are separate types with the same
     * fields.
     */
    public static class PLURedpackDataEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PLURedpackDataEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PLURedpackDataEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class PLURedpackInfoResponseEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PLURedpackInfoResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PLURedpackInfoResponseEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * PackChangeEvent, PackConsumeEvent and PackInfoEvent share the same shape but no parent, so
     * each needs its own handler.
     */
    public static class PackChangeEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PackChangeEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PackChangeEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class PackConsumeEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PackConsumeEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PackConsumeEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class PackInfoEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PackInfoEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PackInfoEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Ban and UnBan here, and Kick, KickAll and UnKick below, are five separate reply types with
     * identical fields.
     */
    public static class PeopleXiuLiveCardBanEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PeopleXiuLiveCardBanEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PeopleXiuLiveCardBanEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class PeopleXiuLiveCardKickAllEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PeopleXiuLiveCardKickAllEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PeopleXiuLiveCardKickAllEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Kick and KickAll replies differ only by class; nothing in their fields tells them apart.
     */
    public static class PeopleXiuLiveCardKickEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PeopleXiuLiveCardKickEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PeopleXiuLiveCardKickEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class PeopleXiuLiveCardUnBanEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PeopleXiuLiveCardUnBanEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PeopleXiuLiveCardUnBanEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    public static class PeopleXiuLiveCardUnKickEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PeopleXiuLiveCardUnKickEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PeopleXiuLiveCardUnKickEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * A reply event, distinct from the down message ImDownEvents.PondRemainChangeEvent.
     */
    public static class PondDataEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public PondDataEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public PondDataEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Like every class here, it has no equals override, so equal text does not make two events
     * equal.
     */
    public static class ScreenStatInfoEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public ScreenStatInfoEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public ScreenStatInfoEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * A different type from ImDownEvents.ChatMessageEvent, so a handler for one does not see the
     * other.
     */
    public static class SendChatMessageEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public SendChatMessageEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public SendChatMessageEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Not related to ImDownEvents.SendGiftEvent or GiftSendSucEvent; the text field is named
     * responseArgs here but args there.
     */
    public static class SendGiftResponseEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public SendGiftResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public SendGiftResponseEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * SendGoldHornEvent and ImDownEvents.GoldHornResponseEvent are separate types that store their
     * text under different field names.
     */
    public static class SendGoldHornEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public SendGoldHornEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public SendGoldHornEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Unrelated to ImDownEvents.SendStarImEvent, whose text sits in args rather than responseArgs.
     */
    public static class SendSmallStarEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public SendSmallStarEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public SendSmallStarEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Adding and cancelling a manager are replied to with two classes, so a caller waiting on both
     * must handle each type.
     */
    public static class XiuLiveCardAddManagerEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public XiuLiveCardAddManagerEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public XiuLiveCardAddManagerEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * The fields are public, so a handler reads responseArgs directly rather than through a getter
     * as with the AppEvents state events.
     */
    public static class XiuLiveCardCancelManagerEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public XiuLiveCardCancelManagerEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        public XiuLiveCardCancelManagerEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }

    /**
     * Distinct from ImDownEvents.ForceStopEvent; this one carries a timeout flag and the down
     * message does not.
     */
    public static class XiuLiveCardForceStopEvent {
        public String responseArgs;
        public boolean isTimeOut;

        public XiuLiveCardForceStopEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        /**
         * As in every other two-argument constructor here, isTimeOut takes the given value rather
         * than the false default.
         */
        public XiuLiveCardForceStopEvent(String responseArgs, boolean isTimeOut) {
            this.responseArgs = responseArgs;
            this.isTimeOut = isTimeOut;
        }
    }
}
