package com.youku.laifeng.lib.diff.service.adhoc;

import android.content.Context;

/**
 * Adds an int count to a named statistic, given a Context.
 */
public interface IAdHocStatistics {
    void incrementStat(Context context, String statName, int count);
}
