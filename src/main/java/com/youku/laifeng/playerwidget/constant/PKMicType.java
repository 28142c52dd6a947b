package com.youku.laifeng.playerwidget.constant;

/**
 * Which mic a player plays: the room's own anchor (MAIN, mic 1) or the PK opponent (VICE).
 */
public enum PKMicType {
    MAIN, VICE
}
