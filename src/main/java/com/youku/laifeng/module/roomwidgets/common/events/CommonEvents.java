/*
 * Groups small static nested data holders under one outer class that has no state of its own. Each
 * holder is built in one step: its constructor copies its arguments straight into public fields,
 * and nothing is checked or copied defensively. AttentionEvent is the one exception, with its
 * field private behind a getter. Several holders carry no fields at all, so only their type
 * carries meaning. UpdateCourseIntroductionEvent has a field but a no-argument constructor, so its
 * value must be assigned after construction.
 */
package com.youku.laifeng.module.roomwidgets.common.events;

import com.youku.laifeng.baselib.support.animationview.AnimationImageView;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.module.room.livehouse.pk.bean.FirstBloodBean;
import com.youku.laifeng.module.room.livehouse.pk.bean.RankBean;

import java.util.List;

public class CommonEvents {
    public CommonEvents() {
    }

    /**
     * The constructor takes nothing, so newIntroduction stays null until a caller assigns it
     * directly.
     */
    public static class UpdateCourseIntroductionEvent {
        public String newIntroduction;

        public UpdateCourseIntroductionEvent() {
        }
    }

    /**
     * Pairs the AnimationImageView to play on with an animation id, and keeps the view reference
     * as given.
     */
    public static class ShowPkAniEvent {
        public AnimationImageView view;
        public String aniId;

        public ShowPkAniEvent(AnimationImageView view, String aniId) {
            this.view = view;
            this.aniId = aniId;
        }
    }

    /**
     * Same shape as ShowPkAniEvent, but it holds a FrameAnimatorView instead of an
     * AnimationImageView.
     */
    public static class ShowAniWithViewEvent {
        public FrameAnimatorView view;
        public String aniId;

        public ShowAniWithViewEvent(FrameAnimatorView view, String aniId) {
            this.view = view;
            this.aniId = aniId;
        }
    }

    public static class ShowCountTimeAnim {
        public String giftId;

        public ShowCountTimeAnim(String giftId) {
            this.giftId = giftId;
        }
    }

    /**
     * pkState is stored unchanged; no values for it are defined or checked in this class.
     */
    public static class ShowWinLoseAnim {
        public int pkState;

        public ShowWinLoseAnim(int pkState) {
            this.pkState = pkState;
        }
    }

    public static class ShowTreasureBoxAnim {
        public String giftId;

        public ShowTreasureBoxAnim(String giftId) {
            this.giftId = giftId;
        }
    }

    public static class OpenFirstBloodPanelEvent {
        public FirstBloodBean firstBlood;

        public OpenFirstBloodPanelEvent(FirstBloodBean firstBlood) {
            this.firstBlood = firstBlood;
        }
    }

    /**
     * Both rank lists are stored by reference, so any later change the caller makes to them shows
     * through this object.
     */
    public static class OpenTreasurePanelEvent {
        public List<RankBean> leftRankList;
        public List<RankBean> rightRankList;
        public long openCopperValue;
        public long openSliverValue;
        public long openGoldValue;
        public long pkValue;
        public int type;

        /**
         * Five of the parameters are longs in a row, so swapping two of them still compiles; keep
         * the order openCopper, openSliver, openGold, pkValue, then the int type.
         */
        public OpenTreasurePanelEvent(List<RankBean> leftRankList, List<RankBean> rightRankList,
                                      long openCopperValue, long openSliverValue, long openGoldValue,
                                      long pkValue, int type) {
            this.leftRankList = leftRankList;
            this.rightRankList = rightRankList;
            this.openCopperValue = openCopperValue;
            this.openSliverValue = openSliverValue;
            this.openGoldValue = openGoldValue;
            this.pkValue = pkValue;
            this.type = type;
        }
    }

    /**
     * Carries no data; receivers can tell it apart only by its type, like the other field-less
     * classes here.
     */
    public static class RequestMicPermissionResultEvent {
        public RequestMicPermissionResultEvent() {
        }
    }

    public static class RequestMicPermissionEvent {
        public RequestMicPermissionEvent() {
        }
    }

    // vip飘屏点击事件
    public static class VIPPopupClickEvent {
        public VIPPopupClickEvent() {
        }
    }

    // vip飘屏曝光埋点
    public static class VIPPopupBaoguangEvent {
        public VIPPopupBaoguangEvent() {
        }
    }

    public static class ShowAniEvent {
        public String aniId;

        public ShowAniEvent(String aniId) {
            this.aniId = aniId;
        }
    }

    /**
     * roomActorId is private with no setter, so it cannot be reassigned after construction, unlike
     * the public fields of the other classes.
     */
    public static class AttentionEvent {
        private String roomActorId;

        public AttentionEvent(String roomActorId) {
            this.roomActorId = roomActorId;
        }

        public String getRoomActorId() {
            return roomActorId;
        }
    }

    public static class EnterUserPage {
        public String OwnerId;

        /**
         * The constructor parameter userId is what ends up in OwnerId.
         */
        public EnterUserPage(String userId) {
            this.OwnerId = userId;
        }
    }

    public static class EnterShoppingGoodsList {
        public String strUrl;

        public EnterShoppingGoodsList(String url) {
            this.strUrl = url;
        }
    }

    public static class UpdateAttentionStatus {
        public boolean IsAttented;

        public UpdateAttentionStatus(boolean IsAttented) {
            this.IsAttented = IsAttented;
        }
    }

    /**
     * Five of the six fields are longs, so arguments passed in the wrong order compile silently;
     * match roomID, roomActorId, roomType, targetUserId, reportContent, liveId.
     */
    public static class ShowUserCard {
        public long roomID;
        public long roomActorId;
        public long roomType;
        public long targetUserId;
        public String reportContent;
        public long liveId;

        public ShowUserCard(long roomID, long roomActorId, long roomType, long targetUserId, String reportContent,long liveId) {
            this.roomID = roomID;
            this.roomActorId = roomActorId;
            this.roomType = roomType;
            this.targetUserId = targetUserId;
            this.reportContent = reportContent;
            this.liveId = liveId;
        }
    }
}
