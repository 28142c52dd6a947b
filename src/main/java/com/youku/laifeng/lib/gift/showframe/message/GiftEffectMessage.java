package com.youku.laifeng.lib.gift.showframe.message;

/**
 * One big-gift effect waiting to play: the gift's resource id, and whether it jumps the queue.
 */
public class GiftEffectMessage {

    private final String id;
    protected boolean isFirst;

    public GiftEffectMessage(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isFirst() {
        return isFirst;
    }
}
