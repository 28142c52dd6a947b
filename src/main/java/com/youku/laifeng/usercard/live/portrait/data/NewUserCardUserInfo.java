/*
 * Holds user card data as public fields that are filled in directly, with no logic beyond a
 * toString that prints every field for logs. Implementing Serializable lets whole instances be
 * passed or stored through Java serialization, and the List fields are serialized along with them.
 */
package com.youku.laifeng.usercard.live.portrait.data;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping fields changes it and makes earlier serialized copies unreadable.
 */
public class NewUserCardUserInfo implements Serializable{

    //性别 1,男  2,女 0,未知
    public long gd;

    //sopUserID
    public long u;

    //昵称
    public String n;

    //主播声粉标签名称
    public String f;

    //年龄
    public long ag;

    //主播等级
    public long l;

    //主播身份
    public long ia;

    //用户头像
    public String uc;

    //照片墙1
    public long im1;

    //照片墙2
    public long im2;

    //主播普通等级
    public long al;

    //主播财力等级
    public long r;

    //当前身份
    public long iad;

    //简介
    public String sg;

    //是否是认证主播
    public long ic;
    //是否是骑士
    public long ik;
    //是否是禁言
    public long ib;
    //禁言期限
    public long ibu;
    //骑士是否有效
    public long ika;
    //在线排名
    public long or;

    //直播间状态
    public long rs;

    //总收益
    public long tr;

    //关注人数
    public long atn;
    //粉丝数
    public long fs;
    //是否在直播
    public long il;
    //特殊标记列表选项
    public List<Integer> oms;
    //vipLevel
    public long vi;
    //badgeCount
    public long bk;
    //分享收益总钻石
    public long dc;
    //累积在线多长多久
    public long tt;
    //前三个高亮标记
    public long tgf;
    //禁言
    public long isa;

    public List<String> tgs;

    //守护名称
    public String gn;

    /**
     * Lists every field in a different order from their declarations, with string fields wrapped
     * in single quotes. Null strings and lists print as null, and lists use their own toString,
     * for example oms=[1, 2].
     */
    @Override
    public String toString() {
        return "NewUserCardUserInfo{" +
                "gd=" + gd +
                ", u=" + u +
                ", n='" + n + '\'' +
                ", f='" + f + '\'' +
                ", ag=" + ag +
                ", l=" + l +
                ", ia=" + ia +
                ", uc='" + uc + '\'' +
                ", al=" + al +
                ", r=" + r +
                ", iad=" + iad +
                ", sg='" + sg + '\'' +
                ", ic=" + ic +
                ", im1=" + im1 +
                ", im2=" + im2 +
                ", ik=" + ik +
                ", ib=" + ib +
                ", ibu=" + ibu +
                ", ika=" + ika +
                ", or=" + or +
                ", rs=" + rs +
                ", tr=" + tr +
                ", atn=" + atn +
                ", il=" + il +
                ", oms=" + oms +
                ", vi=" + vi +
                ", bk=" + bk +
                ", fs=" + fs +
                ", dc=" + dc +
                ", tt=" + tt +
                ", tgf=" + tgf +
                ", isa=" + isa +
                ", tgs=" + tgs +
                ", gn='" + gn + '\'' +
                '}';
    }
}
