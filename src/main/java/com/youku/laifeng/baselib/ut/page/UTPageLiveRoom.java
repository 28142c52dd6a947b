/*
 * Makes the viewer live-room analytics page as a lazily created singleton. Each getter passes a
 * fixed control name and one of two blocks, "gift" or "bag", to the shared entity builder, which
 * joins them into the spm. For example, getGiftSentEntity gives spm "a2h0m.liveroom.gift.sent" and
 * argument "page_laifengperliveroom_sent", with the caller's params copied in beside the spm.
 */
package com.youku.laifeng.baselib.ut.page;

import com.youku.laifeng.lib.diff.service.ut.UTEntity;

import java.util.Map;

/** The viewer live room: gift panel and backpack controls. */
public class UTPageLiveRoom extends UTPage {
    private static UTPageLiveRoom sInstance;

    private UTPageLiveRoom() {
        super("page_laifengperliveroom", "a2h0m.liveroom");
    }

    /**
     * Synchronized, so concurrent first calls cannot create two pages.
     */
    public static synchronized UTPageLiveRoom getInstance() {
        if (sInstance == null) {
            sInstance = new UTPageLiveRoom();
        }
        return sInstance;
    }

    public UTEntity getGiftHotEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "hot", "gift", params);
    }

    public UTEntity getGiftLuxuryEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "luxury", "gift", params);
    }

    public UTEntity getGiftVipEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "vip", "gift", params);
    }

    public UTEntity getGiftSentEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "sent", "gift", params);
    }

    public UTEntity getGiftPanelChargeEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "charge", "gift", params);
    }

    public UTEntity getGiftPanelFirstChargeEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "firstcharge", "gift", params);
    }

    /**
     * Backpack controls use block "bag", so their spm reads "a2h0m.liveroom.bag.entry" or
     * "a2h0m.liveroom.bag.crazyprop".
     */
    public UTEntity getBagEntryButtonEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "entry", "bag", params);
    }

    public UTEntity getCrazyPropEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "crazyprop", "bag", params);
    }
}
