/*
 * Carries a gift id plus a time string, a link and a count for a frame gift effect, filled through
 * the constructors and read back through getters.
 */
package com.youku.laifeng.lib.gift.showframe.message;

public class FrameGiftEffectMessage extends GiftEffectMessage {

    private String time;
    private String link;
    private int count;

    /**
     * Leaves time and link null and count zero.
     */
    public FrameGiftEffectMessage(String giftId) {
        super(giftId);
    }

    public FrameGiftEffectMessage(String giftId, String time, String link, int count) {
        // Passes false for the first-appearance flag.
        this(giftId, time, link, count, false);
    }

    public FrameGiftEffectMessage(String giftId, String time, String link, int count, boolean isFirst) {
        super(giftId);
        this.time = time;
        this.link = link;
        this.count = count;
        // isFirst is a field of the parent GiftEffectMessage, set here after the parent
        // constructor has run.
        this.isFirst = isFirst;
    }

    public String getTime() {
        return time;
    }

    public String getLink() {
        return link;
    }

    public int getCount() {
        return count;
    }
}
