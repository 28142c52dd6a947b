package com.youku.laifeng.baselib.commonwidget.ugc.event;

/**
 * Events of publishing posts (pictures) and short videos.
 */
public class UGCPublicEvents {

    /** A mood a post can carry: its id, name and the drawable that shows it. */
    public static class Mood {
        public int id;
        public String name;
        public String drawableName;

        public Mood(int id, String name, String drawableName) {
            this.id = id;
            this.name = name;
            this.drawableName = drawableName;
        }
    }

    /** Base of the picture-post events: {@code index} is the upload task's number. */
    public static class PublicPictureUGCEvent {
        private final String mIndex;

        public PublicPictureUGCEvent(String index) {
            mIndex = index;
        }

        public String getIndex() {
            return mIndex;
        }
    }

    /** A picture post started uploading. */
    public static class PublicPictureUGC_Send_Event extends PublicPictureUGCEvent {
        public PublicPictureUGC_Send_Event(String index) {
            super(index);
        }
    }

    public static class PublicPictureUGC_SendSuccess_Event extends PublicPictureUGCEvent {
        public PublicPictureUGC_SendSuccess_Event(String index) {
            super(index);
        }
    }

    public static class PublicPictureUGC_SendError_Event extends PublicPictureUGCEvent {
        public PublicPictureUGC_SendError_Event(String index) {
            super(index);
        }
    }

    /** The owner deleted post {@code bid} of type {@code type}. */
    public static class PublicPictureUGC_Delete_Success_Event {
        public long bid;
        public int type;

        public PublicPictureUGC_Delete_Success_Event(long bid, int type) {
            this.bid = bid;
            this.type = type;
        }
    }

    /** A short video started uploading; {@code upVid} is its upload task id. */
    public static class PublicVideoUGC_Send_Event {
        public String upVid;

        public PublicVideoUGC_Send_Event(String upVid) {
            this.upVid = upVid;
        }
    }

    public static class PublicVideoUGC_Send_Sucess_Event {
        public String upVid;

        public PublicVideoUGC_Send_Sucess_Event(String upVid) {
            this.upVid = upVid;
        }
    }

    public static class PublicVideoUGC_Fail_Event {
        public String upVid;

        public PublicVideoUGC_Fail_Event(String upVid) {
            this.upVid = upVid;
        }
    }
}
