package com.youku.laifeng.lib.gift.showframe.event;

/**
 * An AR gift's resources are ready; id names the gift resource.
 */
public class ARGiftEvent {
    public final String id;

    public ARGiftEvent(String id) {
        this.id = id;
    }
}
