/*
 * An empty marker class, so its type alone is the whole message.
 */
package com.youku.laifeng.baselib.event.room;

public class ExitToHomeEvent {
}
