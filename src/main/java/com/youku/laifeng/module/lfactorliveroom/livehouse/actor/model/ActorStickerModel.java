/*
 * Holds one sticker's id and url as parsed by the mapper.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

public class ActorStickerModel {
    public String id;
    public String url;
}
