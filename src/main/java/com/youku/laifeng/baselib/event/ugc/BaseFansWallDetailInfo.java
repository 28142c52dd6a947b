/*
 * A base type holding only an int detail_type, which is zero until assigned.
 */
package com.youku.laifeng.baselib.event.ugc;

/**
 * 动态详情内容的基类，detail_type 区分详情种类。
 */
public class BaseFansWallDetailInfo {
    public int detail_type;

    public BaseFansWallDetailInfo() {
    }
}
