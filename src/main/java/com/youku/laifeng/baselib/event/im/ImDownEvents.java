/*
 * Wraps each kind of downstream IM message in its own class, so a handler selects messages by
 * event type and receives the message's JSON text unparsed. Depending on the class, the text sits
 * in a public mutable field named either args or responseArgs, and a handler must read the field
 * its class declares. Only EventLuckyGiftEvent looks inside its payload, through checkOPT, to tell
 * whether the message concerns a given room.
 */
package com.youku.laifeng.baselib.event.im;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 下行消息事件：args / responseArgs 是消息的原始 JSON 文本。
 */
public class ImDownEvents {

    public static class AttentionMessageEvent {
        /**
         * Public and not final, so a handler that reassigns it changes what every other handler of
         * the same posted object reads.
         */
        public String args;

        /**
         * Stores the string as given, including null; nothing here validates it.
         */
        public AttentionMessageEvent(String args) {
            this.args = args;
        }
    }

    /**
     * One of the classes that store the text as responseArgs rather than args.
     */
    public static class BroadcastEvent {
        public String responseArgs;

        public BroadcastEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BubbleUserListEvent {
        public String args;

        public BubbleUserListEvent(String args) {
            this.args = args;
        }
    }

    public static class ChatMessageEvent {
        public String args;

        public ChatMessageEvent(String args) {
            this.args = args;
        }
    }

    public static class EnterMessageEvent {
        public String args;

        public EnterMessageEvent(String args) {
            this.args = args;
        }
    }

    public static class EnterRoomEvent {
        public String args;

        public EnterRoomEvent(String args) {
            this.args = args;
        }
    }

    public static class EventLuckyGiftEvent {
        public String responseArgs;

        public EventLuckyGiftEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }

        /**
         * True when the message belongs to the given room (body "rid", or "roomId").
         */
        public boolean checkOPT(String roomId) {
            // A null payload or a null room id gives false without parsing.
            if (responseArgs == null || roomId == null) {
                return false;
            }
            try {
                // Text that is not a JSON object throws JSONException, which is caught below, so
                // malformed input also gives false.
                JSONObject root = new JSONObject(responseArgs);
                JSONObject body = root.optJSONObject("body");
                // When the root has a body object, rid and roomId are read from it; otherwise they
                // are read from the root itself, and a root-level roomId is then never consulted
                // while a body exists.
                JSONObject src = body != null ? body : root;
                // Falls back in order: rid in src, then roomId in src, then lowercase roomid in
                // the root, with each optString falling back when its key is missing. For example,
                // {"body":{"roomId":"123"}} yields 123, and {"body":{},"roomid":"7"} yields 7,
                // read from the root even though body exists. A number, as in {"rid":456}, is
                // turned into the string 456.
                String rid = src.optString("rid", src.optString("roomId", root.optString("roomid")));
                // Exact, case-sensitive comparison with no trimming, so a room id of 0123 does not
                // match 123.
                return roomId.equals(rid);
            } catch (JSONException e) {
                return false;
            }
        }
    }

    public static class ForceStopEvent {
        public String args;

        public ForceStopEvent(String args) {
            this.args = args;
        }
    }

    /**
     * A separate type from ForceStopEvent above, so a handler of one never receives the other.
     */
    public static class ForceWarningEvent {
        public String args;

        public ForceWarningEvent(String args) {
            this.args = args;
        }
    }

    public static class GiftResetEvent {
        public String args;

        public GiftResetEvent(String args) {
            this.args = args;
        }
    }

    public static class GiftSendSucEvent {
        public String args;

        public GiftSendSucEvent(String args) {
            this.args = args;
        }
    }

    public static class GoldHornResponseEvent {
        public String args;

        public GoldHornResponseEvent(String args) {
            this.args = args;
        }
    }

    /**
     * Unrelated to ImUpDownEvents.GrabViewerRedPackResponseEvent; the two types are handled
     * separately and name their text fields the same but live in different classes.
     */
    public static class GrabViewerRedPacketEvent {
        public String responseArgs;

        public GrabViewerRedPacketEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * HornMessageEvent and GoldHornResponseEvent are unrelated types, each with its own args
     * field.
     */
    public static class HornMessageEvent {
        public String args;

        public HornMessageEvent(String args) {
            this.args = args;
        }
    }

    public static class IMRoomShareEvent {
        public String args;

        public IMRoomShareEvent(String args) {
            this.args = args;
        }
    }

    public static class IMUserAttentionEvent {
        public String args;

        public IMUserAttentionEvent(String args) {
            this.args = args;
        }
    }

    /**
     * Unrelated to IMUserAttentionEvent despite the shared prefix; handling one does not handle
     * the other.
     */
    public static class IMUserAttentionOtherEvent {
        public String args;

        public IMUserAttentionOtherEvent(String args) {
            this.args = args;
        }
    }

    public static class LinkMicAgreeEvent {
        public String responseArgs;

        public LinkMicAgreeEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class LinkMicSwitchEvent {
        public String responseArgs;

        public LinkMicSwitchEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class LiveHouseMicOrderChangeEvent {
        public String responseArgs;

        public LiveHouseMicOrderChangeEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * Keeps its text as args, unlike the mic-order event just above, which uses responseArgs.
     */
    public static class LivehourseChatResponseEvent {
        public String args;

        public LivehourseChatResponseEvent(String args) {
            this.args = args;
        }
    }

    public static class LuckyGodEvent {
        public String args;

        public LuckyGodEvent(String args) {
            this.args = args;
        }
    }

    /**
     * LuckyGodEvent and LuckyGodMsgEvent are separate types with no shared parent.
     */
    public static class LuckyGodMsgEvent {
        public String args;

        public LuckyGodMsgEvent(String args) {
            this.args = args;
        }
    }

    public static class MicChangeEvent {
        public String responseArgs;

        public MicChangeEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * Does not extend MicChangeEvent, so a handler written for MicChangeEvent does not receive it.
     */
    public static class MicChangeV2Event {
        public String responseArgs;

        public MicChangeV2Event(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class MultOtherPraiseResponseEvent {
        public String args;

        public MultOtherPraiseResponseEvent(String args) {
            this.args = args;
        }
    }

    public static class NotifyUserRobPacketEvent {
        public String args;

        public NotifyUserRobPacketEvent(String args) {
            this.args = args;
        }
    }

    public static class OtherUserFirstPraiseResonseEvent {
        public String responseArgs;

        public OtherUserFirstPraiseResonseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class PondRemainChangeEvent {
        public String args;

        public PondRemainChangeEvent(String args) {
            this.args = args;
        }
    }

    public static class PopularScreenEvent {
        public String args;

        public PopularScreenEvent(String args) {
            this.args = args;
        }
    }

    public static class PurchaseGuardianEvent {
        public String args;

        public PurchaseGuardianEvent(String args) {
            this.args = args;
        }
    }

    /**
     * Independent of PurchaseGuardianEvent above, though both keep their text in args.
     */
    public static class PurchaseGuardianUpdateEvent {
        public String args;

        public PurchaseGuardianUpdateEvent(String args) {
            this.args = args;
        }
    }

    /**
     * Distinct from RedPackComingResponseEvent below; both keep their text in responseArgs.
     */
    public static class RedPack4ViewerComingResponseEvent {
        public String responseArgs;

        public RedPack4ViewerComingResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class RedPackComingResponseEvent {
        public String responseArgs;

        public RedPackComingResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class RedPackExpiredResponseEvent {
        public String responseArgs;

        public RedPackExpiredResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class RedPackRobbedResponseEvent {
        public String responseArgs;

        public RedPackRobbedResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class RedPacketShare {
        public String args;

        public RedPacketShare(String args) {
            this.args = args;
        }
    }

    public static class RoomHotEvent {
        public String args;

        public RoomHotEvent(String args) {
            this.args = args;
        }
    }

    public static class RoomPopularityTotalEvent {
        public String args;

        public RoomPopularityTotalEvent(String args) {
            this.args = args;
        }
    }

    /**
     * Keeps its text in responseArgs, while RoomHotEvent and the room total events around it use
     * args.
     */
    public static class RoomSystemMessageEvent {
        public String responseArgs;

        public RoomSystemMessageEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class RoomUserViewTotalEvent {
        public String args;

        public RoomUserViewTotalEvent(String args) {
            this.args = args;
        }
    }

    /**
     * SendBigGiftEvent and SendGiftEvent are separate types with no common parent besides Object.
     */
    public static class SendBigGiftEvent {
        public String args;

        public SendBigGiftEvent(String args) {
            this.args = args;
        }
    }

    public static class SendGiftEvent {
        public String args;

        public SendGiftEvent(String args) {
            this.args = args;
        }
    }

    public static class SendStarImEvent {
        public String args;

        public SendStarImEvent(String args) {
            this.args = args;
        }
    }

    /**
     * Keeps its text in responseArgs, like the mic and red-packet events.
     */
    public static class StreamChangeEvent {
        public String responseArgs;

        public StreamChangeEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class UserCountEvent {
        public String args;

        public UserCountEvent(String args) {
            this.args = args;
        }
    }

    public static class UserOtherPraiseResponseEvent {
        public String args;

        public UserOtherPraiseResponseEvent(String args) {
            this.args = args;
        }
    }

    public static class UserRoomKickOutEvent {
        public String args;

        public UserRoomKickOutEvent(String args) {
            this.args = args;
        }
    }

    /**
     * A different class from UserRoomKickOutEvent, so code that handles only UserRoomKickOutEvent
     * never sees this one.
     */
    public static class UserRoomKickOutEventNewV30 {
        public String args;

        public UserRoomKickOutEventNewV30(String args) {
            this.args = args;
        }
    }

    public static class UserRoomManagerEvent {
        public String args;

        public UserRoomManagerEvent(String args) {
            this.args = args;
        }
    }

    /**
     * Like every class here, it has no equals override, so two events holding the same text are
     * still different objects.
     */
    public static class WatchAndReceiveEvent {
        public String args;

        public WatchAndReceiveEvent(String args) {
            this.args = args;
        }
    }
}
