/*
 * Accepts statistic increments and discards them; no counter is kept, so the context, name and
 * count are all ignored.
 */
package com.youku.youkulive.application.diff.service.impl.adhoc;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.adhoc.IAdHocStatistics;

public class AdHocStatisticsImpl implements IAdHocStatistics {

    @Override
    public void incrementStat(Context context, String statName, int count) {

    }
}
