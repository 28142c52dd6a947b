package com.youku.laifeng.ugcpub.effect.bean;

/**
 * One entry of the effect list: its type (SelectEffectView.EFFECT_*), name and whether it is chosen.
 */
public class EffectBean {
    public int type;
    public String name;
    public boolean isSelected;
}
