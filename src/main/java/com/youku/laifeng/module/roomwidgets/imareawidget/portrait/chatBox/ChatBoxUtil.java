package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import java.util.HashMap;
import java.util.Map;

/**
 * Line counts measured for chat lines, kept per text for the life of a room.
 */
public class ChatBoxUtil {
    private static final Map<CharSequence, Integer> sTextLineCache = new HashMap<CharSequence, Integer>();

    public static void clearTextLineCache() {
        synchronized (sTextLineCache) {
            sTextLineCache.clear();
        }
    }
}
