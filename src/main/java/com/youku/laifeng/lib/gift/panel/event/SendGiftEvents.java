/*
 * Groups the gift panel's event objects: panel open or closed, a new visible height, a paid gift
 * send, a backpack gift send and a first blood gift send. Each only carries public fields set in
 * its constructor. GiftVisibleHeightChangeUtil posts SendGiftHeightChange on the default EventBus.
 */
package com.youku.laifeng.lib.gift.panel.event;

public class SendGiftEvents {

   public static class SendGiftOpenCloseEvent {
        public boolean isShow;

        public SendGiftOpenCloseEvent(boolean isShow) {
            this.isShow = isShow;
        }
    }

    public static class SendGiftHeightChange{
        /**
         * Height in pixels; GiftVisibleHeightChangeUtil converts its dp values with Utils.DpToPx
         * before posting.
         */
        public int height;
        public SendGiftHeightChange(int height){
            this.height = height;
        }
    }

    public static class SendGiftUrl {
        public String anchorId;
        public String args;
        public int combCount;
        public String giftUrl;
        public long giftId;
        public long giftPrice;
        public long selectedNum;
        public String roomId;
        public int roomType;
        public String mScreenId;

        /**
         * Parameter order differs from field order: roomId and mScreenId come right after giftUrl,
         * anchorId and roomType near the end, and combCount last, so callers must match by
         * position.
         */
        public SendGiftUrl(String giftUrl, String roomId, String mScreenId, String args, long selectedNum, long giftId, long giftPrice, String anchorId, int roomType,int combCount) {
            this.giftUrl = giftUrl;
            this.roomId = roomId;
            this.mScreenId = mScreenId;
            this.args = args;
            this.selectedNum = selectedNum;
            this.giftId = giftId;
            this.giftPrice = giftPrice;
            this.anchorId = anchorId;
            this.roomType = roomType;
            this.combCount = combCount;
        }
    }

    public static class SendKnapsackGiftUrl {
        public String actorId;
        public long combCount;//连击数
        public long count; //赠送大礼物数量
        public String knapsackGiftUrl;
        public long giftId;
        public String roomID;//房间Id
        public String userID;//用户Id

        /**
         * The giftUrl argument is stored in knapsackGiftUrl; count comes before combCount.
         */
        public SendKnapsackGiftUrl(String giftUrl, String roomID, String userID, String actorId, long giftId, long count, long combCount) {
            this.knapsackGiftUrl = giftUrl;
            this.roomID = roomID;
            this.userID = userID;
            this.actorId = actorId;
            this.giftId = giftId;
            this.count = count;
            this.combCount = combCount;
        }
    }
    public static class SendFirstBloodGiftEvent{
        public long giftId;
        public long giftPrice;
        public long sendNum;

        public SendFirstBloodGiftEvent(long giftId, long giftPrice, long sendNum ){
            this.giftId = giftId;
            this.giftPrice = giftPrice;
            this.sendNum = sendNum;
        }
    }
}
