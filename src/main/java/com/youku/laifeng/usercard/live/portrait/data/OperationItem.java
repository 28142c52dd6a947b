package com.youku.laifeng.usercard.live.portrait.data;

/**
 * Rows of the user card's admin menu; the label is what the row shows (and, for the forced-stop
 * reasons, the reason sent).
 */
public enum OperationItem {
    REPORT("举报"),
    KICK_OUT("踢出"),
    UN_KICK_OUT("解除踢出"),
    KICK_OUT_HOUR("踢出1小时"),
    KICK_OUT_DAY("踢出1天"),
    KICK_OUT_MONTH("踢出1个月"),
    KICK_OUT_YEAR("踢出1年"),
    BAN("禁言"),
    UN_BAN("解除禁言"),
    BAN_10_MIN("禁言10分钟"),
    BAN_30_MIN("禁言30分钟"),
    BAN_HOUR("禁言1小时"),
    BAN_DAY("禁言1天"),
    ADMIN_V1("设为Lv.1 管理员"),
    ADMIN_V2("设为Lv.2 管理员"),
    UN_ADMIN("解除管理员"),
    GLOBAL_KICK_OUT("全站踢出"),
    FORCED_STOP("强制下麦"),
    FORCED_0("色情低俗"),
    FORCED_1("政治敏感"),
    FORCED_2("辱骂攻击"),
    FORCED_3("广告营销"),
    FORCED_4("侵权盗播"),
    FORCED_5("其他违规");

    private final String label;

    OperationItem(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
