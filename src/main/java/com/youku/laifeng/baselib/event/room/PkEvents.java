/*
 * Lists PK panel interface events as static nested classes. All are field-less signals except
 * PkLoadingStartDownTimeEvent and RequestFriendPKEvent, so a receiver mostly tells them apart by
 * class alone.
 */
package com.youku.laifeng.baselib.event.room;

/**
 * PK 面板内的界面事件。
 */
public class PkEvents {

    public static class DismissPkMainPanelEvent {
        public DismissPkMainPanelEvent() {
        }
    }

    public static class FriendModeBtnClickEvent {
        public FriendModeBtnClickEvent() {
        }
    }

    public static class GradeBtnClickEvent {
        public GradeBtnClickEvent() {
        }
    }

    public static class JXPP {
        public JXPP() {
        }
    }

    public static class MatchModeBtnClickEvent {
        public MatchModeBtnClickEvent() {
        }
    }

    public static class NoticeBtnClickEvent {
        public NoticeBtnClickEvent() {
        }
    }

    public static class PkLoadingStartDownTimeEvent {
        /**
         * Countdown start value. Its unit is not defined here, and the constructor does not reject
         * zero or negative values.
         */
        public int time;

        public PkLoadingStartDownTimeEvent(int time) {
            this.time = time;
        }
    }

    public static class RecordBtnClickEvent {
        public RecordBtnClickEvent() {
        }
    }

    /**
     * Holds the uid, rid and face url strings exactly as given, and any of them may be null.
     */
    public static class RequestFriendPKEvent {
        public String uid;
        public String rid;
        public String faceUrl;

        public RequestFriendPKEvent(String uid, String rid, String faceUrl) {
            this.uid = uid;
            this.rid = rid;
            this.faceUrl = faceUrl;
        }
    }

    public static class ShowPkMainPanelEvent {
        public ShowPkMainPanelEvent() {
        }
    }

    public static class YhzsEvent {
        public YhzsEvent() {
        }
    }

    public static class showPkRanklEvent {
        public showPkRanklEvent() {
        }
    }
}
