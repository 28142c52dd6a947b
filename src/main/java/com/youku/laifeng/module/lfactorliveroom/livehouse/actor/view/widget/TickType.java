package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.view.widget;

/**
 * Tick shape constants: none, rectangle and oval.
 */
public interface TickType {
    int NONE = 0;
    int REC = 1;
    int OVAL = 2;
}
