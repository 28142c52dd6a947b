/*
 * Holds the feed events as static nested classes. Each carries what a receiver needs to find the
 * affected item: a comment id, a feed key, a liked feed's id and owner, or a sponsor id or count.
 */
package com.youku.laifeng.baselib.event.ugc;

/**
 * 动态（粉丝墙）事件：删评论、删动态、点赞、赞助。
 */
public class DynamicEvents {

    public static class DelCommentEvent {
        /**
         * Final and exposed only through getComId, so the comment id cannot change after the event
         * is built, unlike the public fields of the other classes here.
         */
        private final long comId;

        public DelCommentEvent(long comId) {
            this.comId = comId;
        }

        public long getComId() {
            return comId;
        }
    }

    /**
     * 删除一条动态，key 为动态的唯一标识。
     */
    public static class DelFeedBodyEvent {
        public String key;
        /**
         * Flag stored as given; true marks a deletion that came from a list.
         */
        public boolean fromList;

        public DelFeedBodyEvent(String key, boolean fromList) {
            this.key = key;
            this.fromList = fromList;
        }
    }

    /**
     * 动态点赞：bid 动态 id，type 动态类型，userId 发布人，key 动态唯一标识。
     */
    public static class PariseEventBusObj {
        public long bid;
        public int type;
        public String userId;
        public String key;

        public PariseEventBusObj(long bid, int type, String userId, String key) {
            this.bid = bid;
            this.type = type;
            this.userId = userId;
            this.key = key;
        }
    }

    public static class SponsorAcknowledgeSucceed {
        public String sponsorId;

        public SponsorAcknowledgeSucceed(String sponsorId) {
            this.sponsorId = sponsorId;
        }
    }

    public static class SponsorSucceed {
        public long count;

        public SponsorSucceed(long count) {
            this.count = count;
        }
    }
}
