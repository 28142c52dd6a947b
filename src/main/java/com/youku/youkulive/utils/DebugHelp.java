package com.youku.youkulive.utils;

/**
 * Whether this is a debuggable build (same answer as the laifeng base library's DebugHelp).
 */
public class DebugHelp {

    public static boolean isDebugBuild() {
        return com.youku.laifeng.baseutil.utils.DebugHelp.isDebugBuild();
    }
}
