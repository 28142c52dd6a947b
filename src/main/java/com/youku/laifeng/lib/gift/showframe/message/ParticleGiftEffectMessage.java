package com.youku.laifeng.lib.gift.showframe.message;

/**
 * A particle gift effect; the effect queues drop these when particle effects are cleared.
 */
public class ParticleGiftEffectMessage extends GiftEffectMessage {

    public ParticleGiftEffectMessage(String id) {
        super(id);
    }
}
