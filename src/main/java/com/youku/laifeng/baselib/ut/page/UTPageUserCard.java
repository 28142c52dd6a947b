/*
 * Makes the half-screen user card analytics page as a lazily created singleton. Every getter uses
 * block "card" and a fixed control name, and the shared entity builder turns them into the event.
 * For example, getHalfPersonalAddfollowEntity gives spm "a2h0m.halfpersonal.card.addfollow" and
 * argument "page_laifenghalfpersonal_addfollow".
 */
package com.youku.laifeng.baselib.ut.page;

import com.youku.laifeng.lib.diff.service.ut.UTEntity;

import java.util.Map;

/** The half-screen user card of a room. */
public class UTPageUserCard extends UTPage {
    private static UTPageUserCard sInstance;

    private UTPageUserCard() {
        super("page_laifenghalfpersonal", "a2h0m.halfpersonal");
    }

    public static synchronized UTPageUserCard getInstance() {
        if (sInstance == null) {
            sInstance = new UTPageUserCard();
        }
        return sInstance;
    }

    /**
     * The params map may be null; the builder then sends only the spm.
     */
    public UTEntity getHalfPersonalAddfollowEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "addfollow", "card", params);
    }

    public UTEntity getHalfPersonalCancelfollowEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "cancelfollow", "card", params);
    }

    public UTEntity getHalfPersonalAddtagEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "addtag", "card", params);
    }

    public UTEntity getHalfPersonalComplainEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "complain", "card", params);
    }

    public UTEntity getHalfPersonalPersonalindexEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "personalindex", "card", params);
    }

    public UTEntity getHalfPersonalPrivatechatEntity(int eventId, Map<String, String> params) {
        return entity(eventId, "privatechat", "card", params);
    }
}
