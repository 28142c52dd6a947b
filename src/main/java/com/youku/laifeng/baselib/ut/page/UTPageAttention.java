/*
 * Makes the analytics page of the following feed as a lazily created singleton and builds feed-row
 * events through the shared entity builder. For example, position 3 gives control "item_3", spm
 * "a2h0m.attention.feed.item_3" and event argument "page_laifengattention_item_3".
 */
package com.youku.laifeng.baselib.ut.page;

import com.youku.laifeng.lib.diff.service.ut.UTEntity;

import java.util.Map;

/** The attention (following) feed. */
public class UTPageAttention extends UTPage {
    private static UTPageAttention sInstance;

    private UTPageAttention() {
        super("page_laifengattention", "a2h0m.attention");
    }

    /**
     * Synchronized, so threads that race on first use still end up with one instance.
     */
    public static synchronized UTPageAttention getInstance() {
        if (sInstance == null) {
            sInstance = new UTPageAttention();
        }
        return sInstance;
    }

    /** A feed row, {@code position} counted from 1. */
    public UTEntity getPageAttentionEntity(int eventId, Map<String, String> params, int position) {
        return entity(eventId, "item_" + position, "feed", params);
    }
}
