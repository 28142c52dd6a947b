/*
 * Holds a single public int index that callers set and read directly, with no logic.
 */
package com.youku.youkulive.application.event;

public class ChangeHomePageIndexEvent {
    public int index;
}
