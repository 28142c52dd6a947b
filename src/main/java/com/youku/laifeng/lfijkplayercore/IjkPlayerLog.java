package com.youku.laifeng.lfijkplayercore;

/**
 * Whether the ijk player logs in detail.
 */
public class IjkPlayerLog {
    private static boolean sOpen = false;

    public static void isOpen(boolean open) {
        sOpen = open;
    }

    public static boolean isOpen() {
        return sOpen;
    }
}
