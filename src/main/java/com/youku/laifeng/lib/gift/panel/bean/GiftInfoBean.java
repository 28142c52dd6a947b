/*
 * Describes one panel item, which may be an ordinary gift, a glow stick or a red packet, with its
 * price, three icon sizes, node flags and selection state. ParseGiftDataUtil builds most instances
 * by deserializing each entry of the gifts JSON, and convertR2G builds one from a red packet.
 */
package com.youku.laifeng.lib.gift.panel.bean;

import java.io.Serializable;

public class GiftInfoBean implements Serializable {
    //礼物类型
    public static final int TYPE_GIFT = 0; //普通礼物
    public static final int TYPE_STAR = 1; //荧光棒
    public static final int TYPE_RED_PACKET = 2; //红包

    public static final int ID_STAR = -9; //荧光棒礼物ID

    public long id;
    public String name;
    public String desc;
    public long price;
    public String bIcon; //标签为large的图片url, 全屏livehouse的礼物展示动画
    public String mIcon; //标签为middle的图片url, 播放页礼物展示动画
    public String sIcon; //标签为small的图片url, livehouse礼物展示动画
    public boolean lucky; //是否是强节点礼物
    public boolean weak; //是否是弱节点礼物
    public boolean event; //是否为活动礼物
    public long multi;
    /**
     * Filled from the red packet's copies in convertR2G; toString leaves it out.
     */
    public long copies;
    public int type; //礼物类型，普通礼物/荧光棒/红包
    // 礼物面板礼物展示item数据集合
    public boolean isChecked; //被选中的礼物标识
    /**
     * Defaults to 0, the TYPE_GIFT value; convertR2G writes TYPE_RED_PACKET here and leaves type
     * at 0.
     */
    public int girdViewType = 0;

    public boolean vip;
    public boolean god;

    public GiftInfoBean() {
    }

    /**
     * Sets only the name; id stays 0.
     */
    public GiftInfoBean(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        return "GiftInfoBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", price=" + price +
                ", bIcon='" + bIcon + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", sIcon='" + sIcon + '\'' +
                ", lucky=" + lucky +
                ", weak=" + weak +
                ", event=" + event +
                ", multi=" + multi +
                ", type=" + type +
                ", isChecked=" + isChecked +
                ", girdViewType=" + girdViewType +
                ", vip=" + vip +
                ", god=" + god +
                '}';
    }
}
