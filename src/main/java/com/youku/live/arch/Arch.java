/*
 * Static entry point for initializing the arch layer with a Context.
 */
package com.youku.live.arch;

import android.content.Context;

public class Arch {
    public static void initWithContext(Context context) {
    }
}
