/*
 * Wraps each kind of PK socket message in its own class, so a receiver can tell message kinds
 * apart by class rather than by inspecting the payload. Every class has the same shape: one public
 * String responseArgs set by the constructor and never parsed here. JSON decoding and error
 * handling therefore fall to whoever reads it. Adding a message kind means adding another class of
 * this shape, because its class is the only thing that separates it from the others.
 */
package com.youku.laifeng.baselib.event.room;

/**
 * PK 长连接消息事件：responseArgs 是消息 JSON 文本。
 */
public class PkSocketEvents {

    public static class BattleBoxEvent {
        /**
         * Not parsed or checked here, so null or malformed JSON reaches the receiver unchanged.
         */
        public String responseArgs;

        public BattleBoxEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * The friend-PK message classes below share this shape, and only the class name tells them
     * apart.
     */
    public static class BattleCancelFriendEvent {
        public String responseArgs;

        public BattleCancelFriendEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * Match outcomes (cancel, failed, test, timeout) each get a separate class, so a receiver can
     * react to one outcome without reading the payload.
     */
    public static class BattleCancelMatchEvent {
        public String responseArgs;

        public BattleCancelMatchEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleCfExitEvent {
        public String responseArgs;

        public BattleCfExitEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleFriendInvateResponseEvent {
        public String responseArgs;

        public BattleFriendInvateResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleFriendTimeoutEvent {
        public String responseArgs;

        public BattleFriendTimeoutEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleFriendsOkEvent {
        public String responseArgs;

        public BattleFriendsOkEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleFriendsResponseEvent {
        public String responseArgs;

        public BattleFriendsResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleGainsEvent {
        public String responseArgs;

        public BattleGainsEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * Game-over, init, ready, start, pking and pkend responses each wrap one stage's message text.
     * Nothing here enforces the order in which those stages arrive.
     */
    public static class BattleGameOverResponseEvent {
        public String responseArgs;

        public BattleGameOverResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleInitResponseEvent {
        public String responseArgs;

        public BattleInitResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * The three invite classes split the invitation, the response to it and its result into
     * separate types that carry the same single field.
     */
    public static class BattleInvateEvent {
        public String responseArgs;

        public BattleInvateEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleInvateResponseEvent {
        public String responseArgs;

        public BattleInvateResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleInvateResultEvent {
        public String responseArgs;

        public BattleInvateResultEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleMatchFailedEvent {
        public String responseArgs;

        public BattleMatchFailedEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleMatchTestEvent {
        public String responseArgs;

        public BattleMatchTestEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleMatchTimeoutEvent {
        public String responseArgs;

        public BattleMatchTimeoutEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattlePkStartResponseEvent {
        public String responseArgs;

        public BattlePkStartResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattlePkendResponseEvent {
        public String responseArgs;

        public BattlePkendResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattlePkingResponseEvent {
        public String responseArgs;

        public BattlePkingResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * Its responseArgs is passed through like the others, and no field here is specific to this
     * message kind.
     */
    public static class BattlePlaySnowballEvent {
        public String responseArgs;

        public BattlePlaySnowballEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleReadyResponseEvent {
        public String responseArgs;

        public BattleReadyResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattleUpdateAcceptResponseEvent {
        public String responseArgs;

        public BattleUpdateAcceptResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * The exit messages (cf exit, vs exit, to-exit response) are separate types, so a receiver can
     * handle each exit path on its own.
     */
    public static class BattleVsExitEvent {
        public String responseArgs;

        public BattleVsExitEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattletoExitResponseEvent {
        public String responseArgs;

        public BattletoExitResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    public static class BattletoFriendResponseEvent {
        public String responseArgs;

        public BattletoFriendResponseEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }

    /**
     * Keeps the same single-field shape as every class above, with responseArgs as its only data.
     */
    public static class BattleRecordEvent {
        public String responseArgs;

        public BattleRecordEvent(String responseArgs) {
            this.responseArgs = responseArgs;
        }
    }
}
