/*
 * Holds one page of live-room entries plus a flag saying whether another page follows. Each
 * entry's equality and hash depend only on its link string, so two rooms with the same link count
 * as one in sets and maps whatever their other fields hold.
 */
package com.youku.laifeng.module.ugc.SVTopic.model;

import java.io.Serializable;
import java.util.List;

public class LiveTopicListModel implements Serializable {

    public boolean hasNext;

    public List<LiveModel> content;

    public static class LiveModel implements Serializable {

        public int id;
        public int anchorId;
        public String faceUrlSmall;
        public String faceUrlBig;

        public int faceUrlBigWidth;
        public int faceUrlBigHeight;
        public String url_list;
        public String roomDesc;
        public int onlineUsers;
        public String link;

        public String nickName;
        public String gate;
        public int definition;
        public String token;
        public int appId;
        public int type;

        public String alias;
        public String location;

        public boolean useRtp;

        @Override
        public boolean equals(Object o) {
            if (this == o) {//引用相等直接返回true
                return true;
            } else if (o == null) {//不会和null比较
                return false;
            } else {
                if (o instanceof LiveModel) {
                    LiveModel liveModel = (LiveModel) o;
                    // Two entries whose links are both null are equal; otherwise the links are
                    // compared with String.equals and every other field is ignored.
                    return link == null ? liveModel.link == null : link.equals(liveModel.link);//比较link
                } else {
                    // For an object of another type this is Object identity, already ruled out by
                    // the first check, so the result here is false.
                    return super.equals(o);
                }
            }
        }

        //修改过equals()，hashCode()也要与之保持一致，否则HashSet\HashMap中会出现重复对象
        @Override
        public int hashCode() {
            // String.valueOf turns a null link into the text "null", so entries with null links
            // share a hash, matching the null case in equals.
            return String.valueOf(link).hashCode();
        }
    }

}
