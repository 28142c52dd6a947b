package com.youku.laifeng.baselib.utils;

/**
 * Names of the fan activity stages 1..3 shown on chat medals.
 */
public class ActiveStageDictionaryV2 {
    private static final String[] STAGES = {"", "铁粉", "钢粉", "金粉"};
    private static ActiveStageDictionaryV2 sInstance;

    public static synchronized ActiveStageDictionaryV2 getInstance() {
        if (sInstance == null) {
            sInstance = new ActiveStageDictionaryV2();
        }
        return sInstance;
    }

    /** The stage name, "" outside 1..3. */
    public String getActiveStage(int stage) {
        return stage > 0 && stage < STAGES.length ? STAGES[stage] : "";
    }
}
