package com.youku.laifeng.module.ugc.SVRoom.event;

import com.youku.laifeng.baselib.event.ugc.CommentInfo;

/** Events inside the short-video room. */
public class SVEvents {
    /** A tap on the video at (mClickX, mClickY); a double tap likes. */
    public static class SVClickEvent {
        public int mClickX;
        public int mClickY;

        public SVClickEvent(int x, int y) {
            mClickX = x;
            mClickY = y;
        }
    }

    public static class CommentNumberChangedEvent {
        public long commentCount;

        public CommentNumberChangedEvent(long commentCount) {
            this.commentCount = commentCount;
        }
    }

    public static class SponsorNumberChangedEvent {
    }

    /** The comment request ended; mCommentInfo is the new comment on success. */
    public static class CommentReponseEvent {
        public CommentInfo mCommentInfo;
        public boolean mIsSuccess;

        public CommentReponseEvent(CommentInfo commentInfo, boolean isSuccess) {
            mCommentInfo = commentInfo;
            mIsSuccess = isSuccess;
        }
    }

    /** Open the comment input; toUserName names the user replied to, or null. */
    public static class OpenSendLayout {
        public String toUserName;

        public OpenSendLayout(String toUserName) {
            this.toUserName = toUserName;
        }
    }

    public static class CloseSendlayout {
    }

    public static class SendComment {
        public String content;

        public SendComment(String content) {
            this.content = content;
        }
    }
}
